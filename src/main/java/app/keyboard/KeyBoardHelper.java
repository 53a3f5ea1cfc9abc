package app.keyboard;

import android.app.Activity;
import android.view.View;

import com.control.widget.keyboard.TztKeyBoardView;

/**
 * Shows and hides a page's own keypad (TztKeyBoardView); the page says where the keypad is and
 * how to bring it up for its input.
 */
public class KeyBoardHelper {
    public interface KeyBoardCallback {
        Activity getActivity();

        View provideRootView();

        TztKeyBoardView provideKeyBoardView();

        void requestKeyBoard();
    }

    public KeyBoardCallback callback;

    public KeyBoardHelper(KeyBoardCallback callback) {
        this.callback = callback;
    }

    public void show(int pageType) {
        TztKeyBoardView keyBoard = callback.provideKeyBoardView();
        if (keyBoard == null || !keyBoard.isKeyBoardShowing()) {
            callback.requestKeyBoard();
        }
    }

    public void hide(int pageType) {
        TztKeyBoardView keyBoard = callback.provideKeyBoardView();
        if (keyBoard != null && keyBoard.isKeyBoardShowing()) {
            keyBoard.hideKeyBoard();
        }
    }
}
