package mvp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalvirex.tchat.TChatRoom;
import com.jalvirex.tchat.TChatSdk;

import java.nio.charset.StandardCharsets;

import model.RoomParams;

/**
 * Joins the video witness room through the TChat engine: init, connect, login and enter, each on
 * a worker thread; a step that fails is shown on the screen (the engine answers 0 for success).
 * Once in the room the screen waits for the agent: the engine reports the agent entering (its
 * video is then shown) or leaving, and the message it sends, which ends the witness.
 */
public class VideoWitnessPresenter implements Presenter, TChatRoom.Event {

    private final Context context;
    private final VideoView view;
    private final RoomParams params;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;
    private volatile Thread worker;
    private int agentId;

    public VideoWitnessPresenter(Context context, VideoView view, RoomParams params) {
        this.context = context;
        this.view = view;
        this.params = params;
        view.setPresenter(this);
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public void start() {
        TChatRoom.SetEvent(this);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                join();
            }
        }, "video-witness");
        worker = t;
        t.start();
    }

    private void join() {
        TChatSdk sdk;
        try {
            sdk = TChatSdk.getInstance();
            sdk.init(context.getApplicationContext(), 0);
            if (sdk.Connect(params.getVideoIp(), params.getVideoPort()) != 0) {
                show(0);
                return;
            }
        } catch (Throwable e) {
            // The native engine is missing or failed to start.
            e.printStackTrace();
            show(0);
            return;
        }
        if (sdk.Login(params.getLoginName(), params.getLoginPwd()) != 0) {
            show(1);
        } else if (sdk.EnterRoom(params.getRoomId(), params.getRoomPwd()) != 0) {
            show(2);
        } else {
            synchronized (this) {
                if (worker != Thread.currentThread()) {
                    sdk.Logout();
                    return;
                }
                ready = true;
            }
            show(3);
        }
    }

    private void show(final int step) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (step == 0) view.connectFailure();
                else if (step == 1) view.loginFailure();
                else if (step == 2) view.enterRoomFailure();
                else view.onWaitingSeat(0);
            }
        });
    }

    @Override
    public void OnUserAtRoom(int userId, boolean enter) {
        if (enter) {
            agentId = userId;
            view.enterRoomSuccess(userId);
        } else if (userId == agentId) {
            view.linkClose(true);
        }
    }

    @Override
    public void OnTransBuffer(int userId, byte[] buffer) {
        view.receiverTransbuff(new String(buffer, StandardCharsets.UTF_8));
    }

    @Override
    public void stop() {
        TChatRoom.SetEvent(null);
        synchronized (this) {
            worker = null;
            if (ready) {
                ready = false;
                TChatSdk.getInstance().Logout();
            }
        }
    }
}
