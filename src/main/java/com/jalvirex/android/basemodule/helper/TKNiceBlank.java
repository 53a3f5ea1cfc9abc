/*
 * Starts activities for result for a platform Activity or Fragment by attaching a headless
 * TKBlankFragment under a fixed tag and forwarding the request to it. The fragment is found or
 * created lazily on the first startActivityForResult call, and this object reuses it after that. A
 * fragment already tagged in the same FragmentManager is reused instead of adding another.
 */
package com.jalvirex.android.basemodule.helper;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

import com.jalvirex.android.basemodule.fragment.TKBlankFragment;
import com.jalvirex.android.basemodule.interf.IRequestCallback;

/**
 * fragment管理类
 */
@SuppressWarnings("all")
public class TKNiceBlank {
    private static final String TAG = "TKNiceBlank";


    /**
     * Created in the constructor, while the fragment itself is fetched only when get() is first
     * called.
     */
    public Lazy<TKBlankFragment> mTKNiceFragment;

    /**
     * Activity 的构造器
     *
     * @param activity
     */
    public TKNiceBlank(@NonNull Activity activity) {
        mTKNiceFragment = getLazySingleton(activity.getFragmentManager());
    }


    /**
     * Fragment 的构造器
     *
     * @param fragment
     */
    public TKNiceBlank(@NonNull Fragment fragment) {
        // Below API 17 the platform Fragment has no child fragment manager, so the parent's
        // manager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mTKNiceFragment = getLazySingleton(fragment.getFragmentManager());
        } else {
            mTKNiceFragment = getLazySingleton(fragment.getChildFragmentManager());
        }
    }

    /**
     * 找到当前的fragment
     *
     * @param fragmentManager
     * @return
     */
    private TKBlankFragment findTKNiceFragment(@NonNull FragmentManager fragmentManager) {
        return (TKBlankFragment) fragmentManager.findFragmentByTag(TAG);
    }

    /**
     * 获取当前的单例
     *
     * @param fragmentManager
     * @return
     */
    @NonNull
    private Lazy<TKBlankFragment> getLazySingleton(@NonNull final FragmentManager fragmentManager) {


        return new Lazy<TKBlankFragment>() {
            private TKBlankFragment tKNiceFragment;


            @Override
            public synchronized TKBlankFragment get() {
                // get is synchronized so concurrent first callers on this holder find or create
                // only one fragment.
                if (tKNiceFragment == null) {
                    tKNiceFragment = getTKBlankFragment(fragmentManager);
                }
                return tKNiceFragment;
            }
        };
    }


    /**
     * 获取当前的fragment
     * @param fragmentManager
     * @return
     */
    private TKBlankFragment getTKBlankFragment(@NonNull FragmentManager fragmentManager) {
        Boolean isNewInstance = false;


        TKBlankFragment tKNiceFragment = findTKNiceFragment(fragmentManager);

        isNewInstance = (tKNiceFragment == null);
        if (isNewInstance) {

            tKNiceFragment = new TKBlankFragment();

            // commitAllowingStateLoss lets the add proceed even after the host saved its state.
            // executePendingTransactions then applies it at once, so a later findFragmentByTag
            // sees it.
            fragmentManager.beginTransaction().add(tKNiceFragment, TAG).commitAllowingStateLoss();

            fragmentManager.executePendingTransactions();
        }
        return tKNiceFragment;
    }


    /**
     * 开启页面
     * @param intent
     * @param requestCode
     * @param callback
     */
    public void startActivityForResult(Intent intent, int requestCode, IRequestCallback callback) {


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
