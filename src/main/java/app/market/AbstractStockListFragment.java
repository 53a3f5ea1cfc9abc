/*
 * Base for market stock-list screens built on a RecyclerView. setupRecyclerView loads theme
 * values, attaches a SectorAdapter, runs the subclass's setupData and issues a first
 * createReq(true). It then routes the adapter's bind, create and tag-click callbacks to the
 * abstract bindRow, createRowView and onItemTagClick, so subclasses define every row. A scroll
 * listener keeps `scrolling` current and issues another createReq(true) each time scrolling stops.
 * shouldRefreshGroup finds a group in stockGroups by its body text and checks whether its header
 * or member rows lie on screen. jumpToStockDetail packs a stock list into a string table for the
 * detail page.
 */
package app.market;

import PrineVo.tztAjaxLog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import app.adapter.SectorAdapter;
import app.adapter.SectorAdapter.OnItemEventListener;
import app.codes.AppContext;
import app.codes.CodeResolver;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.quote.QuoteResult;
import app.model.Request2;
import app.quote.StockDataParser;
import app.ui2.ActionHandler;

import com.control.utils.Pub;
import com.control.utils.tztSerializableBean;
import com.control.utils.tztStockStruct;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票行情表抽象类
 */
public abstract class AbstractStockListFragment extends ActionHandler
{
	/**
	 * Attached in setupRecyclerView; stays null until then.
	 */
	public RecyclerView stockRecyclerView;
	public StockDataParser request = new StockDataParser();
	public SectorAdapter adapter;
	public View emptyView = null;
	/**
	 * True while the list is dragging or settling and false once it goes idle; only the scroll
	 * listener and setupRecyclerView write it.
	 */
	public boolean scrolling;
	public int pageSize = AppContext.getInstance().getTableLineHeight();

	public abstract void setupData();

	public int groupHeaderTextColor;//栏目头 - 文字颜色

	public int groupHeaderBackgroundColor;//栏目头 - 背景颜色

	/**
	 * 大类关闭时的标题
	 */
	public int closeStockGroupTitle;

	/**
	 * 大类打开时的标题
	 */
	public int openStockGroupTitle;
	public int tabTitleBackgroundColor;//表头 - 背景

	public int tabTitleTextColor;//表头 - 文字颜色

	public int bigGroupHeaderTextColor;//栏目头 - 文字颜色

	public int bigGroupHeaderBackgroundColor;//栏目头 - 背景颜色

	public int backgroundColor;//表体 - 背景颜色

	/**
	 * 分割线高度
	 */
	public int blockSplitHeight;

	/**
	 * 分割线高度
	 */
	public int secondBlockSplitHeight;

	public ArrayList<Request2> stockGroups = new ArrayList<>();
	public ArrayList<Request2> stockItems = new ArrayList<>();
	public final int spacing = ResourceUtils.intDpToPx( 5 );

	public int topAnswerHeight = ResourceUtils.getDimenPixelSize( null, "tzt_shichang_topdapan_height" );

	public final int topLayoutHeight = ResourceUtils.intDpToPx( 188 );
	public boolean refreshing = false;
	public boolean requested = false;

	public abstract void onItemTagClick( View v, String tag );

	public abstract View createRowView( View v, int itemType );

	public abstract void bindRow( SectorAdapter.IndexViewHolder holder, int position );

	/**
	 * Even positions get Pub.currentIndex and odd ones Pub.selectedIndex, so rows alternate:
	 * positions 0 and 2 share one background and position 1 uses the other.
	 */
	public static void setRowBackground( View itemView, int position )
	{
		itemView.setBackgroundResource( position % 2 == 0 ? Pub.currentIndex : Pub.selectedIndex );
	}

	/**
	 * rootView must already be inflated, because the RecyclerView is looked up through it.
	 * loadThemeValues runs first so the colour fields are filled before any row binds.
	 */
	public void setupRecyclerView()
	{
		loadThemeValues();
		stockRecyclerView = (RecyclerView) rootView.findViewById( ResourceUtils.getViewId( null, "tztShiChangRecyclerView" ) );
		stockRecyclerView.setLayoutManager( new LinearLayoutManager( getActivity() ) );
		adapter = new SectorAdapter();
		stockRecyclerView.setAdapter( adapter );
		stockRecyclerView.setVerticalFadingEdgeEnabled( false );
		stockRecyclerView.setHorizontalFadingEdgeEnabled( false );
		scrolling = false;
		setupData();
		createReq( true );// 加载数据
		// The listener is attached after the first createReq(true) call.
		adapter.setOnItemEventListener( new OnItemEventListener()
		{
			@Override
			public void onBindItem( SectorAdapter.IndexViewHolder holder, int position )
			{
				bindRow( holder, position );
			}

			@Override
			public View onCreateItemView( View itemView, int type )
			{
				return createRowView( itemView, type );
			}

			@Override
			public void onTagClick( View itemView, String tag )
			{
				onItemTagClick( itemView, tag );
			}
		} );
		stockRecyclerView.addOnScrollListener( new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged( RecyclerView recyclerView, int newState )
			{
				super.onScrollStateChanged( recyclerView, newState );
				tztAjaxLog.e( "ly", "onScrollStateChanged" );

				// 停止移动时再请求数据
				if( newState == RecyclerView.SCROLL_STATE_DRAGGING ||
						newState == RecyclerView.SCROLL_STATE_SETTLING )
				{
					scrolling = true;
				}

				if( newState == RecyclerView.SCROLL_STATE_IDLE )
				{
					scrolling = false;
					createReq( true );
				}

				// getChildAt(0) is the first child currently laid out, not necessarily item 0. An
				// empty list counts as top 0, so rootView is enabled; a negative top means that
				// child is partly scrolled off, and rootView is disabled.
				int topRowVerticalPosition =
						recyclerView == null || recyclerView.getChildCount() == 0 ? 0 : recyclerView.getChildAt( 0 ).getTop();
				rootView.setEnabled( topRowVerticalPosition < 0 ? false : true );
			}
		} );
	}

	@Override
	public void applySkin()
	{
		super.applySkin();
		// Requests data again and reloads theme values, then notifyDataSetChanged rebinds every
		// row so bindRow reads the new colours.
		createReq( true );
		loadThemeValues();

		RecyclerView.Adapter adapter = this.adapter;
		// Null until setupRecyclerView has run.
		if( adapter != null )
		{

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 查找某个大类名称在大类列表中的索引
	 *
	 * @param stockGroupName 大类名称
	 *
	 * @return 返回大类在列表中的位置n
	 */
	public final int indexOfGroup( String stockGroupName )
	{
		// Linear scan that returns the first group whose getBody() equals the name. It returns -1
		// when nothing matches or when the name or the list is null.
		int index = -1;
		if( stockGroups != null && stockGroupName != null )
		{
			for( int i = 0; i < stockGroups.size(); i++ )
			{
				if( stockGroupName.equals( stockGroups.get( i ).getBody() ) )
				{
					index = i;
					break;
				}
			}
		}
		return index;
	}


	/**
	 * Looks each value up by resource name. tabTitleBackgroundColor receives a drawable id, not a
	 * colour. blockSplitHeight and secondBlockSplitHeight read the same dimension, so they end up
	 * equal.
	 */
	public void loadThemeValues()
	{
		groupHeaderTextColor = ResourceUtils.getColor( null, "tzt_v23_table_group_header_text_color" );
		groupHeaderBackgroundColor = ResourceUtils.getColor( null, "tzt_v23_table_group_header_background_color" );
		closeStockGroupTitle = ResourceUtils.getDrawableId( null, "tzt_v23_shichang_grouptitle_closestocklist" );
		openStockGroupTitle = ResourceUtils.getDrawableId( null, "tzt_v23_shichang_grouptitle_openstocklist" );
		tabTitleBackgroundColor = ResourceUtils.getDrawableId( null, "tzt_v23_tabletitle_background_selector" );
		tabTitleTextColor = ResourceUtils.getColor( null, "tzt_v23_table_text_color" );
		bigGroupHeaderTextColor = ResourceUtils.getColor( null, "tzt_v23_table_biggroup_header_text_color" );
		bigGroupHeaderBackgroundColor = ResourceUtils.getColor( null, "tzt_v23_table_biggroup_header_background_color" );
		backgroundColor = ResourceUtils.getColor( null, "tzt_v23_table_background_color" );
		blockSplitHeight = ResourceUtils.getDimenPixelSize( null, "tzt_blocksplit_height" );
		secondBlockSplitHeight = ResourceUtils.getDimenPixelSize( null, "tzt_blocksplit_height" );
	}

	/**
	 * Returns true as soon as one member row tagged name plus 0 through 9 passes isViewOffscreen;
	 * tags with higher suffixes are not checked. A row that is not attached gives null from
	 * findViewWithTag and counts as false.
	 */
	public final boolean isGroupOffscreen( String stockGroupName )
	{
		// 检查大类成员（tag为大类名称加序号0~9）
		for( int i = 0; i < 10; i++ )
		{
			// Needs stockRecyclerView to be non-null; shouldRefreshGroup checks that before
			// calling.
			View item = stockRecyclerView.findViewWithTag( stockGroupName + i );
			if( isViewOffscreen( item ) ) return true;
		}
		return false;
	}

	public final boolean isViewOffscreen( View view )
	{
		if( view == null ) return false;
		int[] xy = new int[ 2 ];
		view.getLocationOnScreen( xy );
		int height = view.getHeight();
		// Returns true when the view overlaps the band between twice the title bar height and the
		// screen height minus the toolbar height. With a 50px title bar, a 1920px screen and a
		// 120px toolbar, the band is 100 to 1800. A 40px view at y 80 gives 120 > 100 and 80 <
		// 1800, so true; at y 1850 it gives false.
		if( xy[ 1 ] + height > AppContext.getInstance().getTitleBarHeight() * 2 &&
				xy[ 1 ] < ResourceUtils.getScreenHeight() - AppContext.getInstance().getToolBarHeight() ) return true;
		return false;
	}

	public boolean shouldRefreshGroup( String stockGroupName )
	{
		// Starts at true and is cleared when the recycler is null, when the group is disabled, or
		// when neither its header nor its members are in the band. An unknown name makes
		// stockGroups.get(-1) throw; the catch leaves should at true.
		boolean should = true;

		try
		{
			if( stockRecyclerView != null )
			{
				int n = indexOfGroup( stockGroupName );
				if( stockRecyclerView != null && stockGroups.get( n ).isEnabled() )
				{
					// The group header is tagged with the bare name, while member rows add a digit
					// suffix.
					View group = stockRecyclerView.findViewWithTag( stockGroupName );
					// 大类标题和大类成员的检查都不成立时，不进行请求
					if( !isViewOffscreen( group ) && !isGroupOffscreen( stockGroupName ) )
					{
						should = false;
					}
				}
				else
				{
					should = false;
				}
			}
			else
			{
				should = false;
			}
		} catch( Exception e )
		{
			//防止查找时数组下标越界, 导致程序直接崩溃
		}

		if( should ) tztAjaxLog.e( "RefreshGroup", "tag=" + stockGroupName );

		return should;
	}

	public void jumpToStockDetail( View view, List<tztShiChangStockListStruct> list, int i )
	{
		// Rows whose code is "--" or empty are labels, so the method returns without navigating.
		if( list.get( i ).getCode().equals( "--" ) ) return;
		if( TextUtils.isEmpty( list.get( i ).getCode() ) ) return;// 纯粹的标签项

		String[][] array;
		int length = list.size();
		// When the final entry's code fails isValidStockCode it is left out: six entries then give
		// a five-row table. Earlier entries are copied whether they are valid or not, each as
		// code, name, type, subtype and mark.
		if( !StringUtils.isValidStockCode( list.get( list.size() - 1 ).getCode() ) ) length = list.size() - 1;
		array = new String[ length ][ 5 ];
		for( int j = 0, k = 0; j < length; j++ )
		{
			array[ k ][ 0 ] = list.get( j ).getCode();
			array[ k ][ 1 ] = list.get( j ).getStockName();
			array[ k ][ 2 ] = "" + list.get( j ).getType();
			array[ k ][ 3 ] = "" + list.get( j ).getSubType();
			array[ k ][ 4 ] = "" + list.get( j ).getMark();
			k++;
		}

		Bundle bundle = new Bundle();
		tztShiChangStockListStruct struct = list.get( i );
		// The tapped row goes in as a parcelable tztStockStruct and the whole table goes in as a
		// serializable bean, then changePage opens page type 1600.
		tztStockStruct stock = new tztStockStruct( struct.getStockName(), struct.getCode(), struct.getType(), struct.getSubType() );
		stock.setMark( struct.getMark() );
		bundle.putParcelable( "PARAM_STOCKSTRUCT", stock );
		bundle.putSerializable( "PARAM_STOCK2DARRAY", new tztSerializableBean( array ) );
		changePage( bundle, 1600, true );
	}

	public void openNewsPage()
	{
		Bundle bundle = new Bundle();
		// The URL is the tzthqnewsurl string resource with the secondtype=9 query appended.
		bundle.putString( "PARAM_HTTPServer",
				ResourceUtils.getStringValue( null, "tzthqnewsurl" ) + "?secondtype=9" );
		bundle.putString( "PARAM_TITLETYPE", "" + CodeResolver.tradeFlag( 1608 ) );
		bundle.putBoolean( "is_hide", true );
		changePage( bundle, 10061, true );
	}

	/**
	 * 生成指定行数的空白数据
	 */
	public QuoteResult getQuoteData( int rowCount )
	{
		// Fills the result with rowCount default rows; zero or a negative count leaves the list
		// empty.
		QuoteResult data = new QuoteResult();
		List<tztShiChangStockListStruct> rows = new ArrayList<>();
		for( int i = 0; i < rowCount; i++ )
		{
			rows.add( new tztShiChangStockListStruct() );
		}
		data.setList( rows );
		return data;
	}

	/**
	 * Empty hook for subclasses to override.
	 */
	public void onRefreshFinished()
	{

	}

	/**
	 * Lets a page release what it holds besides its views when they go (a block's timer, a
	 * listener); called from onDestroyView.
	 */
	public void onPageDestroy()
	{
	}

	@Override
	public void onDestroyView()
	{
		// The subclass hook runs before super.onDestroyView, while the base still holds its views.
		onPageDestroy();
		super.onDestroyView();
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
	}

	// 记录当前的Fragment是显示还是隐藏  false 隐藏  true  显示
	@Override
	public void setUserVisibleHint( boolean showedValue )
	{
		super.setUserVisibleHint( showedValue );
		// Only becoming visible triggers work; hiding makes no call. A background thread waits
		// 100ms if rootView is still null, or 1ms otherwise. The finally block then calls
		// onVisibilityChanged on that thread, even when the sleep is interrupted, passing true
		// only if rootView exists by then.
		if( showedValue )
		{
			new Thread( new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// 根视图未创建时延时更久
						Thread.sleep( rootView == null ? 100 : 1 );
					} catch( InterruptedException e )
					{
						e.printStackTrace();
					} finally
					{
						// 根视图已创建时才通知为可见
						onVisibilityChanged( rootView == null ? false : true );
					}
				}
			} ).start();
		}
	}

}
