// Stand-in for the share/sign-in SDK's platform (vendor SDK; the sign-in and share services are not rebuilt).
// There is no platform client here: signing in (showUser) fails unless a test has handed in the account that signs
// in next (handIn); sharing fails, as there is no client to share to.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int SHARE = 9;

    public static class ShareParams {
        private String text, title, imagePath, imageUrl;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    public static class PlatformDb {
        private String userId, userName;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private String[] nextAccount;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** The account that signs in next on this platform: a test's own call. */
    public void handIn(String userId, String userName) {
        nextAccount = new String[]{userId, userName};
    }

    public boolean isAuthValid() {
        return db.userId != null;
    }

    public void removeAccount(boolean clear) {
        db.userId = null;
        db.userName = null;
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in and reads the user. */
    public void showUser(String account) {
        if (listener == null) return;
        if (nextAccount == null) {
            listener.onError(this, ACTION_USER_INFOR, new Throwable("no " + name + " client on this device"));
            return;
        }
        db.userId = nextAccount[0];
        db.userName = nextAccount[1];
        nextAccount = null;
        HashMap<String, Object> user = new HashMap<>();
        user.put("userId", db.userId);
        user.put("nickname", db.userName);
        listener.onComplete(this, ACTION_USER_INFOR, user);
    }

    void share(ShareParams params, PlatformActionListener callback) {
        if (callback != null) callback.onError(this, SHARE, new Throwable("no " + name + " client on this device"));
    }
}
