package app.push.store;

/**
 * The push switches from the app's config (AppStates.PushFlags.pushSettings). Each set bit turns
 * one default away: 1 push off, 2 sound off, 4 vibration off, 8 Wi-Fi preferred; 0 is push on
 * with sound and vibration. Also whether the user is logged in, as the host tells push.
 */
public class PushConfig {
    private final Settings settings;
    private final LoginState loginState = new LoginState();

    public PushConfig(int flags) {
        settings = new Settings(flags);
    }

    public Settings getSettings() {
        return settings;
    }

    public LoginState getLoginState() {
        return loginState;
    }

    public static class LoginState {
        private volatile boolean loggedIn;

        public boolean isLoggedIn() {
            return loggedIn;
        }

        public void setLoggedIn(boolean loggedIn) {
            this.loggedIn = loggedIn;
        }
    }

    public static class Settings {
        private final int flags;

        public Settings(int flags) {
            this.flags = flags;
        }

        public boolean isPushEnabled() {
            return (flags & 1) == 0;
        }

        public boolean isSoundEnabled() {
            return (flags & 2) == 0;
        }

        public boolean isVibrateEnabled() {
            return (flags & 4) == 0;
        }

        public boolean isWifiPreferred() {
            return (flags & 8) != 0;
        }
    }
}
