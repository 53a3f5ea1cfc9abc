/*
 * Web page fragment that fades two background views supplied from outside as its content scrolls.
 * Each scroll change clamps the vertical offset to 0 through 255 and applies it as the alpha of
 * both backgrounds. The setters apply the last alpha right away.
 */
package infohome;

import PrineVo.tztAjaxLog;

import android.os.Bundle;
import android.view.View;

import com.control.widget.webview.TztWebViewEx;
import com.info.fragment.tztWebView10061Fragment;

public class ScrollAlphaWebFragment extends tztWebView10061Fragment
{
	private View topBackground;
	private View bottomBackground;
	private int alpha = 0;

	public static ScrollAlphaWebFragment newInstance( int pageType, int skinType )
	{
		ScrollAlphaWebFragment fragment = new ScrollAlphaWebFragment();

		Bundle arguments = new Bundle();
		arguments.putInt( "PARAM_PAGETYPE", pageType );
		arguments.putInt( "PARAM_SKINTYPE", skinType );
		fragment.setArguments( arguments );

		return fragment;
	}

	@Override
	public void setupViews()
	{
		super.setupViews();

		webView.setScrollChangeListener( new TztWebViewEx.ScrollChangeListener()
		{
			@Override
			public void onScrollChanged( int l, int t, int oldl, int oldt )
			{
				// Only topBackground is checked, so bottomBackground must be set whenever
				// topBackground is.
				if( topBackground == null ) return;
				// mutate() gives this view its own drawable state, so the alpha change does not
				// reach other users of the same drawable.
				topBackground.getBackground().mutate().setAlpha( getAlpha( t ) );
				bottomBackground.getBackground().mutate().setAlpha( getAlpha( t ) );
				tztAjaxLog.d( "scrollChange", "getAlpha(t)" + getAlpha( t ) + "\t" + t );
			}
		} );
	}

	private int getAlpha( int y )
	{
		// t 300 gives 255, t -10 gives 0 and t 120 gives 120. The result is also kept in alpha for
		// later setter calls.
		if( y > 255 )
		{
			alpha = 255;
			return alpha;
		}

		if( y < 0 )
		{
			alpha = 0;
			return alpha;
		}

		alpha = y;
		return alpha;
	}

	public void setBottomBackground( View bottomBackground )
	{
		this.bottomBackground = bottomBackground;
		bottomBackground.getBackground().mutate().setAlpha( alpha );
	}

	public void setTopBackground( View topBackground )
	{
		this.topBackground = topBackground;
		topBackground.getBackground().mutate().setAlpha( alpha );
	}
}
