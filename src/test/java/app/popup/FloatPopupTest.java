package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ui.canvas.Bounds;

/** The pick lists of the charts and trade forms (indicator, rights mode, contract). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FloatPopupTest {

    @Test
    public void theSelectedValueIsCheckedAndATapReportsTheRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] picked = {-1, -1};
        final String[][] items = {{"MACD", "1"}, {"KDJ", "2"}, {"RSI", "3"}};
        FloatPopup popup = new FloatPopup(activity);
        popup.show(activity, new Bounds(10, 20, 210, 320), items, 3, "2", 0);
        popup.setOnItemClickListener(new FloatPopup.OnItemClickListener() {
            @Override
            public void onItemClick(int mode, String[][] rows, int index) {
                picked[0] = mode;
                picked[1] = index;
                assertEquals(items, rows);
            }
        });
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals(1, list.getCheckedItemPosition());

        list.performItemClick(null, 2, 2);
        assertEquals(3, picked[0]);
        assertEquals(2, picked[1]);
        assertFalse(popup.isShowing());
    }
}
