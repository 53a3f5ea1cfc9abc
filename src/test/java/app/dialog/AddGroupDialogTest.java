package app.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import app.trend.toolbar.AddStockGroupPopup;

import com.control.shared.StockGroupShared;
import com.control.utils.tztStockStruct;
import com.control.utils.userstockgroup.datastruct.tztStockGroupData;
import com.jalrevo.app.tztActivityManager;

import model2.AppInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A dialog on the one base (MessageDialog) opened by its caller: the stock page's add-to-group popup asks for a
 * new group's name, and, logged out, the named group is kept locally.
 */
@RunWith(RobolectricTestRunner.class)
public class AddGroupDialogTest {

    private static int id(Dialog d, String name) {
        return d.getContext().getResources().getIdentifier(name, "id", d.getContext().getPackageName());
    }

    @Test
    public void theNewGroupDialogNamesAGroup() {
        tztActivityManager.getInstance().initListener();
        new AppInitializer(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new AddStockGroupPopup(page, new tztStockStruct("贵州茅台", "600519", 0x1101), null).openCreateGroup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        ((EditText) dialog.findViewById(id(dialog, "tzt_edittext"))).setText("长线持有");
        dialog.findViewById(id(dialog, "tzt_confirm")).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        boolean kept = false;
        for (tztStockGroupData g : StockGroupShared.getInstance().getGroups()) {
            kept |= "长线持有".equals(g.name);
        }
        assertTrue(kept);
        assertTrue(!dialog.isShowing());
    }
}
