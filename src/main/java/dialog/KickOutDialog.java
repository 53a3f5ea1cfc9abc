/*
 * Shows a notice that the account's phone number is signed in elsewhere. The number is masked
 * before display, and the dialog's callback starts AppContext's relogin. The dialog is reached
 * through a lazily created shared instance.
 */
package dialog;

import com.control.newdialog.DialogStuct;
import com.control.shared.ClientConfig;

import app.codes.AppContext;

import callback.DialogCallback;

public class KickOutDialog {

    public static KickOutDialog instance;

    public static KickOutDialog getInstance() {
        if(instance==null) {
            instance = new KickOutDialog();
        }
        return instance;
    }

    public void showReloginDialog(){

        // Mask the middle digits of the phone number
        char[] phones = ClientConfig.getInstance().mobileCode.toCharArray();
        // Masks indices 3 to length-5. For example, an 11-digit number becomes its first three
        // digits, four asterisks, then its last four digits. Seven or fewer characters stay
        // unmasked.
        for (int i=0;i<phones.length;i++){
            if(i>2 && i < phones.length - 4){
                phones[i] = '*';
            }
        }

        String content = "您的手机号码" + String.valueOf(phones) + "已在其他设备登录";

        // bulid() returns a DialogBuilder, so the chain fills one struct. The title is left empty
        // and the left button carries action 204.
        DialogBuilder dialog = DialogStuct
        .bulid()
        .setTitle("")
        .setContent(content)
        .setLeftText("重新登录")
        .setRightText("知道了")
        .setLeftAction(204);
        // The callback ignores actionId and paramsId, so any action reported to it triggers
        // relogin.
        dialog.setListener(new DialogCallback() {

            @Override
            public void onAction(int actionId, int paramsId) {

                AppContext.getInstance().getListener().relogin();
            }
        });
        dialog.show();
    }

}
