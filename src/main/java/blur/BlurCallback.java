package blur;

/** Told when BlurBehind has taken the blurred picture of the page behind. */
public interface BlurCallback {
    void onBlurComplete();
}
