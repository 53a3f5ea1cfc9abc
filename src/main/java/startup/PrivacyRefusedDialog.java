package startup;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shown when the privacy policy is refused, as the app closes: a notice that outlives the
 * closing splash (a toast).
 */
public class PrivacyRefusedDialog {
    public TextView messageView;

    public void initView() {
    }

    public void showDialog(Activity activity) {
        messageView = new TextView(activity.getApplicationContext());
        messageView.setText("您未同意隐私政策，应用已退出");
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(40, 24, 40, 24);
        messageView.setTextColor(0xFFFFFFFF);
        messageView.setBackgroundColor(0xCC333333);
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setView(messageView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
