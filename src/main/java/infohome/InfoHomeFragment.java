/*
 * Page that hosts one child fragment under a top layout and a TabLayout. newInstance stores the
 * page type in the arguments. The first onCreateView inflates the layout, and setupViews then asks
 * AppContext's listener for the fragment under key "1," and places it in the container through the
 * child FragmentManager. Later onCreateView calls keep the same root view and only call
 * onViewReused. applySkin recolours the top background and the tab text, and releaseContent hands
 * the child fragment back to the listener's handleBack.
 */
package infohome;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.ui2.ActionHandler;

public class InfoHomeFragment extends ActionHandler
{
	/**
	 * 顶部layout，换皮肤使用
	 */
	public LinearLayout topLayout;
	public TabLayout tabLayout;
	public Fragment contentFragment;

	public static InfoHomeFragment newInstance( int pageType )
	{
		InfoHomeFragment fragment = new InfoHomeFragment();

		//创建参数，传递参数
		Bundle arguments = new Bundle();
		arguments.putInt( "PARAM_PAGETYPE", pageType );
		//通过setArguments()传递参数，fragment被销毁后，重新生成的话，参数还能保持不会丢失
		fragment.setArguments( arguments );

		return fragment;
	}

	public void setupViews()
	{
		topLayout = (LinearLayout) rootView.findViewById( ResourceUtils.getViewId( getContext(),
				"tzt_infohome_toplayout" ) );
		tabLayout = (TabLayout) rootView.findViewById( ResourceUtils.getViewId( getContext(),
				"tzt_infohome_tablayout" ) );

		FragmentManager fragmentManager = getChildFragmentManager();
		String key = "1,";
		int containerId = ResourceUtils.getViewId( getActivity(), "tzt_fragment_container" );

		contentFragment = AppContext.getInstance().getListener().findTabFragment( key );
		// replace removes any fragment already in the container. commit only schedules the
		// transaction, so the child is not attached when setupViews returns.
		fragmentManager.beginTransaction().replace( containerId, contentFragment ).commit();
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState )
	{
		// rootView survives view recreation, so setupViews runs once per instance.
		if( rootView == null )

		{
			int layoutId = ResourceUtils.getLayoutId( null, "tzt_fragment_infohome_layout" );
			rootView = inflater.inflate( layoutId, null );
			onRootViewCreated();
			setupViews();
		}
		else
		{
			onViewReused();
		}

		return rootView;
	}

	@Override
	public void applySkin()
	{
		super.applySkin();
		// Both views stay null until setupViews runs, so a skin change before that only does the
		// base work.
		if( topLayout != null )
		{
			topLayout.setBackgroundColor(
					ResourceUtils.getColor( getActivity(), "tzt_v23_tabbar_background_color" ) );
		}
		if( tabLayout != null )
		{
			tabLayout.setTabTextColors(
					ResourceUtils.getColor( getActivity(), "tzt_v23_tabbar_text_color" ),
					ResourceUtils.getColor( getActivity(),
							"tzt_v23_tabbar_text_select_color" ) );
		}
	}

	@Override
	public void onVisibilityChanged( boolean hideViewNow )
	{
		super.onVisibilityChanged( hideViewNow );
	}

	@Override
	public String getPageId()
	{
		return super.getPageId();
	}

	public void releaseContent()
	{
		// Passes contentFragment, which is null if setupViews never ran.
		AppContext.getInstance().getListener().handleBack( contentFragment );
	}

	@Override
	public int getPageType()
	{
		return super.getPageType();
	}

	@Override
	public void onAttach( Context context )
	{
		super.onAttach( context );
	}

	@Override
	public void onAttachFragment( Fragment fragment )
	{
		super.onAttachFragment( fragment );
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach( activity );
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}
}
