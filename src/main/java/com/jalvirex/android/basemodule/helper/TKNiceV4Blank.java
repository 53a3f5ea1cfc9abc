/*
 * The support-library counterpart of the platform helper. It attaches a headless TKBlankV4Fragment
 * under a fixed tag to a FragmentActivity's or Fragment's manager and forwards
 * startActivityForResult to it, and that fragment's startForResult stores the callback by request
 * code. The fragment is found or created lazily on first use, then cached in this object.
 */
package com.jalvirex.android.basemodule.helper;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.jalvirex.android.basemodule.fragment.TKBlankV4Fragment;
import com.jalvirex.android.basemodule.interf.IRequestCallback;

/**
 * frament v4的管理类
 *
 */
public class TKNiceV4Blank {
    /**
     * Differs from the platform helper's tag and is the key that lets later helpers on the same
     * manager find and reuse the existing fragment.
     */
    private static final String TAG = "TKNiceV4Blank";


    public Lazy<TKBlankV4Fragment> mTKNiceFragment;

    /**
     * v4的activity构造
     *
     * @param activity
     */
    public TKNiceV4Blank(@NonNull FragmentActivity activity) {
        mTKNiceFragment = getLazySingleton(activity.getSupportFragmentManager());
    }

    /**
     * v4的fragment构造
     *
     * @param fragment
     */
    public TKNiceV4Blank(@NonNull Fragment fragment) {
        // The child manager makes the blank fragment belong to this fragment rather than to its
        // activity.
        mTKNiceFragment = getLazySingleton(fragment.getChildFragmentManager());
    }

    /**
     * 找到当前的fragment
     *
     * @param fragmentManager
     * @return
     */
    private TKBlankV4Fragment findTKNiceFragment(@NonNull FragmentManager fragmentManager) {
        return (TKBlankV4Fragment) fragmentManager.findFragmentByTag(TAG);
    }

    /**
     * 获取当前的单例
     *
     * @param fragmentManager
     * @return
     */
    @NonNull
    private Lazy<TKBlankV4Fragment> getLazySingleton(@NonNull final FragmentManager fragmentManager) {


        return new Lazy<TKBlankV4Fragment>() {
            private TKBlankV4Fragment tKNiceFragment;

            @Override
            public synchronized TKBlankV4Fragment get() {
                if (tKNiceFragment == null) {
                    tKNiceFragment = getTKBlankV4Fragment(fragmentManager);
                }
                return tKNiceFragment;
            }
        };
    }


    /**
     * 获取当前的fragment
     *
     * @param fragmentManager
     * @return
     */
    private TKBlankV4Fragment getTKBlankV4Fragment(@NonNull FragmentManager fragmentManager) {
        Boolean isNewInstance = false;


        TKBlankV4Fragment tKNiceFragment = findTKNiceFragment(fragmentManager);

        isNewInstance = (tKNiceFragment == null);
        if (isNewInstance) {

            tKNiceFragment = new TKBlankV4Fragment();

            // Committed with state loss allowed and executed right away, so the fragment is
            // attached before startForResult launches, and a later lookup finds it by tag.
            fragmentManager.beginTransaction().add(tKNiceFragment, TAG).commitAllowingStateLoss();

            fragmentManager.executePendingTransactions();
        }
        return tKNiceFragment;
    }


    /**
     * 开启页面
     *
     * @param intent
     * @param requestCode
     * @param callback
     */
    public void startActivityForResult(Intent intent, int requestCode, IRequestCallback callback) {

        // The result comes back in TKBlankV4Fragment.onActivityResult, which removes and runs the
        // callback stored for this request code.
        mTKNiceFragment.get().startForResult(intent, requestCode, callback);
    }


    /**
     * 懒加载接口
     *
     * @param <V>
     */
    @FunctionalInterface
    public interface Lazy<V> {
        V get();
    }
}
