package mvp;

/**
 * The logic behind a video witness screen.
 */
public interface Presenter {
    void start();

    void stop();
}
