/*
 * Inflates a footer view from a layout resource looked up by name through the application context,
 * and returns it sized to full width and content height.
 */
package app.zalvaza;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.codes.AppContext;
import app.codes.ResourceUtils;

public class FooterView
{
	public LinearLayout _footerLayout;

	public FooterView()
	{
		initView();
	}
	
	public LinearLayout getFooterLayout()
	{
		return _footerLayout;
	}
	
	public void initView()
	{
		// The view is inflated with a null parent, so no parent supplies layout params. The next
		// line sets them explicitly.
		_footerLayout = (LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate(
				ResourceUtils.getLayoutId(AppContext.getApplication(), "cs_hq_hk_footer_layout"), null);
		_footerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
