package app.countdown;

import android.os.CountDownTimer;

import app.codes.LinkRequest;
import app.context.ActivityHost;

/**
 * Activity host that also exposes a countdown timer, the entered phone number and code, the user
 * name and a link listener.
 */
public interface CountdownHost extends ActivityHost {
    CountDownTimer getTimer();

    String getText2();

    String getVerifyCode();

    String getUserInfo();

    void setListener(LinkRequest codeButtonClick);
}
