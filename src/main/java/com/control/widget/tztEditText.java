package com.control.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.control.widget.keyboard.TztKeyBoardView;

/**
 * The app's input field. Bound to a page (bindKeyboard), a number field types through the page's
 * own keyboard (TztKeyBoardView) when the layout has one; password fields keep the system one.
 * It can show an icon at its right end (setCompoundImage): always, or only while it has focus
 * and text, as a clear or pick button; taps on it go to a CompoundImageClickListener. It keeps
 * the time of its last two text changes.
 */
public class tztEditText extends EditText {
    public interface CompoundImageClickListener {
        void onImageClick();

        void onImageRelease();
    }

    public Object page;
    public boolean keyBoardBound;
    public boolean passwordKeyBoard;
    public boolean tradeKeyBoard;
    public boolean locked;
    public Drawable compoundImage;
    public boolean compoundImageAlways;
    public CompoundImageClickListener compoundImageClickListener;
    public long lastChangeTime;
    public long prevChangeTime;

    public tztEditText(Context context) {
        super(context);
        watchChanges();
    }

    public tztEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        watchChanges();
    }

    public tztEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        watchChanges();
    }

    /** A tap on the icon goes to its listener; other taps show the app keyboard. The pages' own touch listeners run first. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (onCompoundImageTouched(event)) {
                return true;
            }
            if (keyBoardBound) {
                showAppKeyBoard();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && keyBoardBound) {
            showAppKeyBoard();
        }
    }

    private void watchChanges() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                prevChangeTime = lastChangeTime;
                lastChangeTime = System.currentTimeMillis();
                if (compoundImage != null) {
                    onInputChanged(tztEditText.this, s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Makes the field type through the app keyboard of its window, shown when it gets focus or a
     * tap; page is the page that owns the field.
     */
    public void bindKeyboard(Object page, tztEditText editText) {
        editText.page = page;
        editText.keyBoardBound = true;
    }

    /** Binds the page keyboard unless this is a password field; true when it did. */
    public boolean showAppKeyBoard() {
        if (passwordKeyBoard || locked) {
            return false;
        }
        TztKeyBoardView keyBoard = findKeyBoard(getRootView());
        if (keyBoard == null) {
            return false;
        }
        setShowSoftInputOnFocus(false);
        keyBoard.bindEditText(this, page);
        return true;
    }

    private static TztKeyBoardView findKeyBoard(View view) {
        if (view instanceof TztKeyBoardView) {
            return (TztKeyBoardView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TztKeyBoardView found = findKeyBoard(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setPasswordKeyBoard(boolean passwordKeyBoard) {
        this.passwordKeyBoard = passwordKeyBoard;
    }

    public void setTradeKeyBoard(boolean tradeKeyBoard) {
        this.tradeKeyBoard = tradeKeyBoard;
    }

    /** Enables or locks the field; a locked field ignores taps on its icon. */
    public void setEtEnable(boolean enable) {
        locked = !enable;
        setFocusable(enable);
        setFocusableInTouchMode(enable);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setCompoundImage(Drawable image, boolean always) {
        compoundImage = image;
        compoundImageAlways = always;
        if (image != null && image.getBounds().isEmpty()) {
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        }
        onInputChanged(this, getText().toString());
    }

    public void setOnCompoundImageClickListener(CompoundImageClickListener listener) {
        this.compoundImageClickListener = listener;
    }

    /** Shows the icon when it is always shown, or while the field has focus and text. */
    public void onInputChanged(tztEditText editText, String text) {
        boolean show = compoundImage != null
                && (compoundImageAlways || (editText.hasFocus() && text != null && text.length() > 0));
        Drawable[] drawables = editText.getCompoundDrawables();
        editText.setCompoundDrawables(drawables[0], drawables[1], show ? compoundImage : null, drawables[3]);
    }

    /** A tap that ends on the right-hand icon goes to the icon's listener. */
    public boolean onCompoundImageTouched(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (right == null || compoundImageClickListener == null || locked
                || event.getX() < getWidth() - getPaddingRight() - right.getBounds().width()) {
            return false;
        }
        compoundImageClickListener.onImageClick();
        compoundImageClickListener.onImageRelease();
        return true;
    }
}
