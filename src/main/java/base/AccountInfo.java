package base;

import com.control.widget.tztEditText;

/**
 * The trade page that owns the fields bound to the app keyboard (tztEditText.bindKeyboard): the
 * keyboard's ratio keys (1/4, 1/3, 1/2, all) fill the count field through it.
 */
public interface AccountInfo {
    void applyCountRatio(tztEditText editText, int count);
}
