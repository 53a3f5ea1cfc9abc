/*
 * A LinearLayout that fills its parent and centers its children. Its background is the drawable
 * whose resource name is passed in, looked up at run time.
 */
package app.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.codes.ResourceUtils;

public class BackgroundLinearLayout extends LinearLayout {
	public BackgroundLinearLayout(Context context, String imgName) {
		super(context);
		setBackgroundResource(ResourceUtils.getDrawableId(getContext(),
				imgName));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		setGravity(Gravity.CENTER);
	}

}
