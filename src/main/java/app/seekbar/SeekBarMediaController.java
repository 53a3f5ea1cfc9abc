/*
 * Extends MediaController so that it reports show and hide to a listener, keeps itself visible
 * while touched, and replaces the built-in progress bar with a SeekBar inflated from an app
 * layout. The replacement is done through reflection on MediaController's private fields after the
 * superclass has built its views. The stock seek listener is reused, so dragging still seeks the
 * player.
 */
package app.seekbar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;

import com.jalvirex.mobile.account.R;

import java.lang.reflect.Field;

/**
 * 控制器带seekbar
 */
public class SeekBarMediaController extends MediaController {
    public ControllerListener listener;
    public Activity activity;

    public SeekBarMediaController(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * 控制器显示的时候调用
     */
    @Override
    public void show(int timeout) {
        super.show(timeout);
        if (null != listener) {
            listener.onShow();
        }
    }

    /**
     * 控制器隐藏的时候调用
     */
    @Override
    public void hide() {
        super.hide();
        if (null != listener) {
            listener.onHide();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press keeps the controller visible with no timeout. Lifting the finger restarts a 3000
        // ms auto-hide, and a cancelled gesture hides it at once. The event is always consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                show(0);//显示
                break;
            case MotionEvent.ACTION_UP:
                //延迟3s后执行隐藏
                show(3000);
                break;
            case MotionEvent.ACTION_CANCEL:
                hide();//隐藏
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * 为MediaController装上自己的SeekBar.
     */
    @Override
    public void setAnchorView(View view) {

        // The superclass builds the controller view here, so mRoot only exists once this call
        // returns.
        super.setAnchorView(view);
        try {
            // 拿到MediaController中的进度条并设置到自定义的布局
            SeekBar seek = (SeekBar) LayoutInflater.from(getContext()).inflate(R.layout.fxc_kh_video_seekbar, null);

            Field mRoot = MediaController.class.getDeclaredField("mRoot");
            mRoot.setAccessible(true);
            View mRootView = (View) mRoot.get(this);

            // If no SeekBar is found, parentView is null and the next call throws. The catch below
            // then leaves the stock controller in place.
            ViewGroup parentView = findSeekBarParent((ViewGroup) mRootView);
            // Falls back to position 1 only if the parent has no direct SeekBar child, which
            // findSeekBarParent's result rules out.
            int index = 1;
            for (int i = 0; i < parentView.getChildCount(); i++) {
                if (parentView.getChildAt(i) instanceof SeekBar) {
                    index = i;
                    break;
                }
            }
            parentView.removeViewAt(index);
            // Assumes the parent is a LinearLayout. Weight 1 lets the new bar take the width left
            // over by its siblings.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            parentView.addView(seek, index, lp);

            Field mProgress = MediaController.class.getDeclaredField("mProgress");
            mProgress.setAccessible(true);
            // Points the controller's private progress field at the new bar, so its periodic
            // progress updates move this bar instead of the removed one.
            mProgress.set(this, seek);

            Field mSeekListener = MediaController.class.getDeclaredField("mSeekListener");
            mSeekListener.setAccessible(true);
            SeekBar.OnSeekBarChangeListener listener = (SeekBar.OnSeekBarChangeListener) mSeekListener.get(this);
            seek.setOnSeekBarChangeListener(listener);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first search that returns the parent of the first SeekBar found, or null if the tree
     * has none.
     */
    public final ViewGroup findSeekBarParent(ViewGroup viewGroup) {
        ViewGroup seekBarParent = null;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof SeekBar) {
                seekBarParent = (ViewGroup) viewGroup.getChildAt(i).getParent();
                break;
            } else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                seekBarParent = findSeekBarParent((ViewGroup) viewGroup.getChildAt(i));
                if (seekBarParent != null) {
                    break;
                }
            }
        }
        return seekBarParent;
    }


    /**
     * 设置listener
     */
    public void setMediaControllerListener(ControllerListener listener) {
        this.listener = listener;
    }

    /**
     * 自定义接口
     */
    public interface ControllerListener {
        public void onShow();

        public void onHide();
    }
}
