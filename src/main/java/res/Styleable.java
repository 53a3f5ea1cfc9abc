/*
 * Re-exports the pie view's styleable array and attribute indexes from the app's R class, for
 * reading its XML attributes.
 */
package res;

import com.jalrevo.activity.R;

/**
 * The attributes of the fund-flow pie view (declare-styleable tztPieView).
 */
public final class Styleable {
    /**
     * The array to pass to obtainStyledAttributes; each tztPieView_ index below picks one
     * attribute out of the returned TypedArray.
     */
    public static final int[] tztPieView = R.styleable.tztPieView;
    public static final int tztPieView_tztCenterText = R.styleable.tztPieView_tztCenterText;
    public static final int tztPieView_tztCenterHintText = R.styleable.tztPieView_tztCenterHintText;
    public static final int tztPieView_tztCenterTextColor = R.styleable.tztPieView_tztCenterTextColor;
    public static final int tztPieView_tztCenterTextSize = R.styleable.tztPieView_tztCenterTextSize;
    public static final int tztPieView_tztCenterBackgroundColor = R.styleable.tztPieView_tztCenterBackgroundColor;
    public static final int tztPieView_tztInsideCircleRRatio = R.styleable.tztPieView_tztInsideCircleRRatio;
    public static final int tztPieView_tztStartAngle = R.styleable.tztPieView_tztStartAngle;
}
