/*
 * Re-exports the auto-fitting text view's styleable array and attribute indexes from the app's R
 * class.
 */
package res;

import com.jalrevo.activity.R;

/**
 * The attributes of the auto-fitting text views (declare-styleable AutofitTextView).
 */
public final class AutofitStyleable {
    /**
     * Pass to obtainStyledAttributes; the three indexes below address into it.
     */
    public static final int[] AutofitTextView = R.styleable.AutofitTextView;
    public static final int AutofitTextView_enabled = R.styleable.AutofitTextView_enabled;
    public static final int AutofitTextView_maxTextSize = R.styleable.AutofitTextView_maxTextSize;
    public static final int AutofitTextView_precision = R.styleable.AutofitTextView_precision;
}
