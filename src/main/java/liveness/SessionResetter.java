package liveness;

/**
 * The liveness screen's side of a check: the action to show, hints on the face's position and
 * light, and how the check ended.
 */
public interface SessionResetter {
    void onActionChanged(int count, int action);

    void onHintCleared(int scene);

    void onTooDark();

    void onTooBright();

    void onTooFar();

    void onTooClose();

    void onFaceIncomplete();

    void onMoveTooFast();

    void onMultiFaces();

    void onFinished(String action, String picturePath);

    void onFailed(String message);

    void onError(String message);
}
