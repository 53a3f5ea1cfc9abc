package app.countdown;

import android.os.CountDownTimer;

import app.codes.LinkRequest;
import app.context.ActivityHost;

/**
 * Activity host that also exposes a countdown timer, two strings and a link listener.
 */
public interface CountdownHost extends ActivityHost {
    CountDownTimer getTimer();

    String getText2();

    String getTitle();

    void setListener(LinkRequest codeButtonClick);
}
