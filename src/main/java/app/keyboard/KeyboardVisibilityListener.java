/*
 * Detects the soft keyboard by watching global layouts of the activity's decor view and comparing
 * the visible window frame height with the last recorded one. The constructor registers that
 * layout listener at once and never removes it. attach builds an instance and sets the
 * KeyboardListener, which receives the size of each change.
 */
package app.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityListener {

    /**
     * Holds the last recorded visible-frame height, not a keyboard height; 0 means nothing has
     * been recorded yet.
     */
    public int keyboardHeight;
    public View rootView;
    public KeyboardListener listener;


    public KeyboardVisibilityListener(final Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int newKeyboardHeight = r.height();
                if (keyboardHeight == 0) {
                    // 第一次布局的时候，记录下可见区域的高度
                    keyboardHeight = newKeyboardHeight;
                } else {
                    // Example: recorded 1800 and new 1000 give onKeyboardShown(800) and record
                    // 1000; going back to 1800 gives onKeyboardHidden(800). A shrink of exactly
                    // 200 counts as shown, but a growth of exactly 200 does not. A smaller change
                    // keeps the old recorded value, so later changes are still measured against
                    // it.
                    if (keyboardHeight == newKeyboardHeight) {
                        // 高度未变化，不处理
                    } else if (keyboardHeight - newKeyboardHeight >= 200) {
                        // 可见区域高度减少至少200，通知监听器
                        if (listener != null) {
                            listener.onKeyboardShown(keyboardHeight - newKeyboardHeight);
                        }
                        // 记录本次布局的可见高度，以供下次布局的时候使用
                        keyboardHeight = newKeyboardHeight;
                    } else if (newKeyboardHeight - keyboardHeight > 200) {
                        // 可见区域高度增加超过200，通知监听器
                        if (listener != null) {
                            listener.onKeyboardHidden(newKeyboardHeight - keyboardHeight);
                        }
                        // 记录本次布局的可见高度，以供下次布局的时候使用
                        keyboardHeight = newKeyboardHeight;
                    }
                }
            }
        });
    }

    public static void attach(Activity activity, KeyboardListener listener) {
        new KeyboardVisibilityListener(activity).setListener(listener);
    }

    /**
     * Changes arriving while listener is null are not reported, but the recorded height still
     * updates.
     */
    public final void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {

        public void onKeyboardShown(int height);

        public void onKeyboardHidden(int height);

    }

}
