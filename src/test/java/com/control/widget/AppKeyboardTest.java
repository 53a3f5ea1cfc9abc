package com.control.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;

import com.control.widget.keyboard.TztKeyBoardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's own number keyboard and the input field bound to it (stock code, amounts, login). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppKeyboardTest {

    private tztEditText field;
    private TztKeyBoardView keyBoard;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(activity);
        field = new tztEditText(activity);
        keyBoard = new TztKeyBoardView(activity);
        page.addView(field);
        page.addView(keyBoard);
        activity.setContentView(page);
    }

    @Test
    public void aBoundFieldTypesThroughTheKeyboard() {
        field.bindKeyboard(this, field);
        assertFalse(keyBoard.isKeyBoardShowing());
        assertTrue(field.showAppKeyBoard());
        assertTrue(keyBoard.isKeyBoardShowing());
        assertSame(field, keyBoard.getEditText());

        keyBoard.onKey("6");
        keyBoard.onKey("0");
        keyBoard.onKey("0");
        keyBoard.onKey("删除");
        keyBoard.onKey("1");
        assertEquals("601", field.getText().toString());
        keyBoard.onKey("隐藏");
        assertFalse(keyBoard.isKeyBoardShowing());
    }

    @Test
    public void passwordAndLockedFieldsKeepOffTheAppKeyboard() {
        field.bindKeyboard(this, field);
        field.setPasswordKeyBoard(true);
        assertFalse(field.showAppKeyBoard());
        field.setPasswordKeyBoard(false);
        field.setEtEnable(false);
        assertTrue(field.isLocked());
        assertFalse(field.showAppKeyBoard());
        assertFalse(keyBoard.isKeyBoardShowing());
    }

    @Test
    public void theIconShowsAlwaysOrOnlyWithFocusAndText() {
        ColorDrawable icon = new ColorDrawable(0xFF00FF00);
        icon.setBounds(0, 0, 10, 10);
        field.setCompoundImage(icon, false);
        field.onInputChanged(field, "");
        assertNull(field.getCompoundDrawables()[2]);
        field.requestFocus();
        field.setText("600");
        field.onInputChanged(field, "600");
        assertSame(icon, field.getCompoundDrawables()[2]);

        field.clearFocus();
        field.setCompoundImage(icon, true);
        field.onInputChanged(field, "");
        assertSame(icon, field.getCompoundDrawables()[2]);
    }
}
