/*
 * Resizes an activity's root content view when the soft keyboard opens or closes, using a global
 * layout listener on that view. Each layout pass compares the visible window height with the
 * content height and, when the visible height changes, sets the view's layout height to fit.
 * Calling assistActivity after setContentView is enough, because the listener registration keeps
 * the instance reachable.
 */
package app.seekbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 设置键盘输入类
 */
public class SoftInputAdjuster {
    public int statusBarHeight = 0; //状态栏的高度
    public View contentView;
    public int prevUsableHeight = 0;
    public int extraPadding = 0;
    public FrameLayout.LayoutParams contentParams;

    /**
     * Has to be called after the layout is set, otherwise the content frame has no child and
     * nothing is registered.
     */
    public static void assistActivity(Activity activity) {
        new SoftInputAdjuster(activity);
    }

    public SoftInputAdjuster(final Activity activity) {
        this.statusBarHeight = computeStatusBarHeight(activity);
        FrameLayout content = activity.findViewById(android.R.id.content);

        //获取view树的最顶层View
        contentView = content.getChildAt(0);
        /**
         * 如果没有view直接退出
         */
        if (contentView == null) {
            return;
        }
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Views that already fit system windows are left alone.
                if (contentView.getFitsSystemWindows()) return; //contentView.getFitsSystemWindows()返回布尔值，当fitsSystemWindows 用于设置系统块是否需要额外处理的值。
                content.getRootView().getHeight();

                int contentViewHeight = content.getHeight();//获取content的高度
                int usableHeight = computeUsableHeight();
                //只有高度发生改变时才进行处理
                if (usableHeight != prevUsableHeight) {
                    prevUsableHeight = usableHeight;
                    //计算得出键盘的高度
                    int heightDifference = contentViewHeight - usableHeight;
                    // In multi-window mode any positive difference shrinks the view, because the
                    // window itself can be small and the quarter threshold would not apply.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) { //大于等于android7.0且是多窗口模式
                        if (heightDifference > 0) {
                            setContentHeight(contentViewHeight - heightDifference);
                        } else {
                            setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        }
                    } else {
                        if (heightDifference > (contentViewHeight / 4)) { //判断键盘是否显示而不是隐藏
                            // keyboard probably just became visible
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                // Adds the status bar height back, since the visible frame
                                // excludes it. With a 60 px status bar the example above gives
                                // 2000 - 800 + 60 = 1260.
                                setContentHeight(contentViewHeight - heightDifference + statusBarHeight);
                            } else {
                                //重新计算布局高度
                                setContentHeight(contentViewHeight - heightDifference);
                            }
                        } else {
                            setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                            // keyboard probably just became hidden
                        }
                    }
                }
            }
        });

    }

    //读取系统dimen资源的像素值
    public static int getDimenResource(Context ctx, String resName) {
        // getIdentifier returns 0 for an unknown name, and getDimensionPixelSize then throws
        // Resources.NotFoundException, so a missing resource fails the constructor.
        int idStatusBarHeight = ctx.getResources().getIdentifier(resName, "dimen", "android");
        return ctx.getResources().getDimensionPixelSize(idStatusBarHeight);
    }

    //计算出状态栏高度
    public static int computeStatusBarHeight(Activity activity) {
        return getDimenResource(activity, "status_bar_height");
    }

    /**
     * 计算视图可视高度
     * ***/
    public final int computeUsableHeight() {
        Rect frame = new Rect();
        contentView.getWindowVisibleDisplayFrame(frame);
        // Height of the part of the window that is visible, which shrinks while the keyboard
        // covers it.
        return (frame.bottom - frame.top);
    }

    public final void setContentHeight(int val) {
        // 获取frameLayout的子View布局参数
        // 将传入的val设置成子View的高
        if (contentParams.height != val) {
            contentParams.height = val;
            contentView.requestLayout();
        }
    }

}
