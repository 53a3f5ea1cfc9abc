package com.control.widget.keyboard;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;


/**
 * The app's own number keyboard for stock-code and amount fields: a page binds a field to it,
 * the keys type into that field, and it hides again. It lives in the page's layout
 * (tztRelativeLayout.getKeyBoardView).
 */
public class TztKeyBoardView extends LinearLayout {
    public static final String[][] KEYS = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"隐藏", "0", "删除"}};
    public EditText editText;
    public Object page;

    public TztKeyBoardView(Context context) {
        this(context, null);
    }

    public TztKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            for (final String key : row) {
                Button button = new Button(context);
                button.setText(key);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(key);
                    }
                });
                line.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setVisibility(GONE);
    }

    /** Types into the given field from now on and shows the keyboard. */
    public void bindEditText(EditText editText, Object page) {
        this.editText = editText;
        this.page = page;
        setVisibility(VISIBLE);
    }

    public EditText getEditText() {
        return editText;
    }

    public boolean isKeyBoardShowing() {
        return getVisibility() == VISIBLE;
    }

    /** How far a field above the keyboard must move up: its height while it shows. */
    public int getScrollToValue() {
        return isKeyBoardShowing() ? getHeight() : 0;
    }

    public void hideKeyBoard() {
        setVisibility(GONE);
    }

    public void onKey(String key) {
        if ("隐藏".equals(key)) {
            hideKeyBoard();
            return;
        }
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        if ("删除".equals(key)) {
            if (start != end) {
                text.delete(Math.min(start, end), Math.max(start, end));
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else {
            text.replace(Math.min(start, end), Math.max(start, end), key);
        }
    }
}
