/*
 * Builds and fills a quote summary panel for one security inside a LinearLayout. refreshData is
 * the entry point: it reads a fresh tztStockData from the callback and hands work to a
 * MainThreadCallback when it is called off the main thread or before the layout exists. initViews
 * inflates one shared layout, makes one of three sections visible (stock, index/futures or Hong
 * Kong) by the current stock type, and caches that section's views in the public fields.
 * updateViews then copies strings and colours from stockData into whichever cached views are
 * non-null. A null pankouLayout is the shared flag for "views not built yet", and reset clears it
 * to force a rebuild.
 */
package app.hq.view;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.canvas.Bounds;
import com.control.utils.Pub;
import com.hq.trendtech.layout.tztTrendLayoutBase;
import com.rentarex.hq.trendtech.datastruct.tztStockData;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.quote.StockDataParser;
import model2.MainThreadCallback;

/** 盘口 */
public class QuotePankouView extends LinearLayout {

	/** 数据源回调 */
	public com.hq.trendtech.layout.tztTrendLayoutBase.TrendDataSource callback;

	/**
	 * Gives the panel width: initViews sizes the inflated layout to width() plus 5 dp on each
	 * side.
	 */
	public Bounds layoutHelper;

	/**
	 * Row holding the limit-up and limit-down prices. The stock section hides it for
	 * isSpecialStock5 types and shows it otherwise, and the Kechuang section shows it as well.
	 */
	public LinearLayout zhangDieTingLayout;
	/** 加权平均价 */
	public LinearLayout weightedAvgPriceLayout, weightedAvgPriceUpDownBpLayout, yesterdayWeightedAvgPriceLayout, updownBpLayout;
	/** 国债逆回购管理类型 */
	public LinearLayout managementTypeLayout;
	/** 加权平均价相关 */
	public TextView weightedAvgPrice, weightedAvgPriceUpDownBp, yesterdayWeightedAvgPrice, updownBp, managementType;
	/** 沪港通/深港通 */
	public LinearLayout hgtLayout, sgtLayout;
	/** 沪港通 */
	public TextView hgtRemainingAmount, hgtBalanceStatus;
	/** 深港通*/
	public TextView sgtRemainingAmount, sgtBalanceStatus;

	// *****变量*****
	public int stockStructType;
	/**
	 * Snapshot last read from the callback in refreshData. If none exists yet, initViews creates
	 * an empty one that carries only the struct type, so its type still chooses which section gets
	 * built.
	 */
	public tztStockData stockData;

	/** 盘口布局 */
	public LinearLayout pankouLayout;

	// 今开
	public TextView todayOpenPrice, yesTodayPrice, zhangTingPrice, transactionAmount, dieTingPrice;
	// 外盘/内盘/总量
	public TextView outerVolume, innerVolume, totalVolume;
	// 委差/委比/现量
	public TextView weiCha, weiBi, curVolume;
	// 动态市盈率/静态市盈率
	public TextView dynamicPe, staticPe;
	// 当日量比
	public TextView volumeRatio;
	// 每股净资产
	public TextView netAssetPerShare;
	/** 收益lable/收益 */
	public TextView earningsLabel, earningsValue;
	// 市净率
	public TextView pbRatio;
	/**
	 * Total shares, float shares, total market value and float market value; only the stock
	 * section of initViews binds these.
	 */
	public TextView totalShares, floatShares, totalMarketValue, floatMarketValue;
	// 委买/委卖
	public TextView weiMaiBuy, weiMaiSell;
	// 换手率
	public TextView turnoverRate;
	/** 成交量(股数) */
	public TextView tradingVolume;
	/** 较上一笔涨跌 */
	public LinearLayout updownAmountLayout;
	/**
	 * updateViews fills these only for isSpecialStock5 types and blanks them for every other stock
	 * type.
	 */
	public TextView updownAmountLabel, updownAmountValue;
	// 涨家数/平盘家数/跌家数
	public TextView upStocks, flatStocks, downStocks;

	// 重新定价
	public LinearLayout referPriceLayout;
	// 参考价
	public TextView referPrice;

	/** 科创板 */
	public View kechuangLayout;

	/**
	 * updateViews hides this whenever it shows the Kechuang section.
	 */
	public View divider;

	// 涨停价/跌停价
	public TextView kcZhangTingPrice, kcDieTingPrice;

	// 成交额
	public TextView kcTurnover;

	// 外盘
	public TextView kcOuterVolume;
	// 内盘
	public TextView kcInnerVolume;
	// 量比
	public TextView kcVolumeRatio;

	// 动态市盈率/静态市盈率
	public TextView kcDynamicPe, kcStaticPe;

	/** 收益lable/收益 */
	public TextView kcEarningsLabel, kcEarningsValue;

	/** 市净率/每股净资产 */
	public TextView kcPbRatio, kcNetAssetPerShare;

	// 总股本/流通股本
	public TextView kcTotalShares, kcFloatShares;

	// 总市值/流通市值
	public TextView kcTotalMarketValue, kcFloatMarketValue;

	/** 盘后量 */
	public TextView kcAfterVolume;
	/** 盘后额 */
	public TextView kcAfterTurnover;

	/**
	 * Nothing is inflated here; only the callback and layoutHelper are kept. The view is created
	 * on the application context from AppContext. The layout is built later by initViews, through
	 * refreshData or reset, and the type it is built for is read from the callback at that time.
	 */
	public QuotePankouView(Context context, com.hq.trendtech.layout.tztTrendLayoutBase.TrendDataSource callback, int stockStructType, Bounds layoutHelper) {
		super(AppContext.getApplication());

		this.callback = callback;
		this.layoutHelper = layoutHelper;
	}

	/**
	 * Clearing pankouLayout first makes initViews remove the old children, inflate a new layout
	 * and rebind the fields for the current stockData type. The update that follows then fills the
	 * new views from the data already held, without reading the callback again.
	 */
	public void reset() {
		pankouLayout = null;
		initViews();
		updateViews(1541);
	}

	/**
	 * Both paths that do not return early end by reading callback.getStockData() and calling
	 * updateViews. updateViews does nothing while pankouLayout is null, so a call from a worker
	 * thread before the layout exists only stores the data. refreshUI is only passed along on the
	 * hop to the main thread.
	 */
	public void refreshData(final boolean refreshUI) {
		// Once the layout exists, a refresh from another thread runs again on the main thread,
		// where the views below may be filled.
		if (pankouLayout != null && !StringUtils.isMainThread()) {
			new MainThreadCallback() {
				@Override
				public void callBack() {
					refreshData(refreshUI);
				}
			};
			// Returning here keeps the rest of this method, which writes to views, off the calling
			// thread.
			return;
		}
		// Until the layout exists it is built only once StringUtils.isMainThread() holds. Another
		// refresh is queued 1.5 s later, and because that refresh re-enters this branch, retries
		// repeat every 1.5 s while pankouLayout stays null.
		if (pankouLayout == null) {
			if (StringUtils.isMainThread()) {
				initViews();
			}
			// 1.5秒后再次刷新
			new MainThreadCallback(1500L) {
				@Override
				public void callBack() {
					refreshData(true);
				}
			};
		}
		// Any exception from the callback or from filling the views is logged and swallowed, so a
		// failed refresh leaves the previous values on screen.
		try {
			// This read happens after initViews in the same call. On the first build, initViews
			// therefore saw either the previous data or a placeholder carrying the callback's
			// struct type, and not this fresh snapshot.
			this.stockData = callback.getStockData();
			updateViews(0);
		} catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}

	/**
	 * Fills only the section that matches the current stockData type, using the same type tests in
	 * the same order as initViews. Every view is null-checked because only the chosen section's
	 * fields get bound; fields of other sections are null or left over from an earlier build. The
	 * method does nothing when there is no data or no layout.
	 */
	public void updateViews(int updateType) {

		if (stockData == null) {
			return;
		}

		if (pankouLayout == null) {
			return;
		}

		// A stock type of 0 also takes the stock section here, the same as in initViews.
		if (StockCodeUtil.isStockType(stockData.getStock_Type()) || stockData.getStock_Type() == 0) {
			// 今开
			if (todayOpenPrice != null) {
				todayOpenPrice.setTextColor(stockData.getColor_StartPrice());
				todayOpenPrice.setText(stockData.getStock_StartPrice());
			}

			// 昨收
			if (yesTodayPrice != null) {
				yesTodayPrice.setText(stockData.getStock_YesTodayPrice());
			}

			// 成交额
			if (transactionAmount != null) {
				transactionAmount.setText(stockData.getStock_TransactionAmount());
			}

			if (StockCodeUtil.isSpecialStock5(stockData.getStock_Type())) { // 特殊板块隐藏涨跌停
				if (zhangDieTingLayout != null) {
					zhangDieTingLayout.setVisibility(View.GONE); // 隐藏涨跌停
				}
			} else {
				// 涨停价
				if (zhangTingPrice != null) {
					zhangTingPrice.setTextColor(Pub.colorRed);
					zhangTingPrice.setText(stockData.getStock_ZhangTingPrice());
				}

				// 跌停价
				if (dieTingPrice != null) {
					dieTingPrice.setTextColor(Pub.colorGreen);
					dieTingPrice.setText(stockData.getStock_DieTingPrice());
				}

				if (zhangDieTingLayout != null) {
					zhangDieTingLayout.setVisibility(View.VISIBLE);
				}
			}

			// 外盘
			if (outerVolume != null) {
				outerVolume.setText(stockData.getStock_WaiPan());
			}

			// 动态市盈率
			if (dynamicPe != null) {
				dynamicPe.setText(stockData.getStock_PE());
			}

			// 内盘
			if (innerVolume != null) {
				innerVolume.setText(stockData.getStock_NeiPan());
			}

			// 静态市盈率
			if (staticPe != null) {
				staticPe.setText(stockData.getStock_JingTaiShiYingLv());
			}

			// 量比
			if (volumeRatio != null) {
				volumeRatio.setText(stockData.getStock_VolumeRatio());
			}

			// 净资产
			if (netAssetPerShare != null) {
				netAssetPerShare.setText(stockData.getStock_MeiGuJingZiChan());
			}

			// The report-period number becomes a quarter suffix: 3→一, 6→二, 9→三, 12→四. For example,
			// JiBao "9" gives the label 收益(三):. Any other number leaves the suffix empty, and the
			// label is plain 收益:.
			String dateType = ""; // 日期后缀
			int jibao = StringUtils.toInt(stockData.getStock_JiBao());
			switch (jibao) {
			case 3:
				dateType = "一";
				break;
			case 6:
				dateType = "二";
				break;
			case 9:
				dateType = "三";
				break;
			case 12:
				dateType = "四";
				break;
			default:
				break;
			}
			// 收益
			if (earningsLabel != null) {
				if (StringUtils.isEmpty(dateType)) {
					earningsLabel.setText("收益:");
				} else {
					earningsLabel.setText("收益(" + dateType + "):"); // 收益二
				}
			}
			if (earningsValue != null) {
				earningsValue.setText(stockData.getStock_MeiGuShouYi());
			}

			// 市净率
			if (pbRatio != null) {
				pbRatio.setText(stockData.getStock_ShiJingLv());
			}

			// 总股本
			if (totalShares != null) {
				totalShares.setText(stockData.getStock_ZongGuBen());
			}

			// 流通股本
			if (floatShares != null) {
				floatShares.setText(stockData.getStock_LiuTongPan());
			}

			// 总市值
			if (totalMarketValue != null) {
				totalMarketValue.setText(stockData.getStock_ZongShiZhi());
			}

			// 流通市值
			if (floatMarketValue != null) {
				floatMarketValue.setText(stockData.getStock_LiuTongShiZhi());
			}

			// The four weighted-average rows appear only for codes accepted by isPrefix131 while
			// the pledged-repo setting is on. Otherwise all four are set to GONE, so moving from
			// such a code to another hides them again.
			if (StockCodeUtil.isPrefix131(stockData.getStock_Type(), stockData.getStock_Code()) && AppContext.session.config.quoteSettings.isPledgedRepoEnabled()) {
				if (weightedAvgPrice != null) {
					weightedAvgPrice.setText(stockData.getStock_PledgedRepo_WeightedAvgPrice());
				}
				if (weightedAvgPriceUpDownBp != null) {
					weightedAvgPriceUpDownBp.setText(stockData.getStock_PledgedRepo_WeightedAvgPriceUpDown());
				}
				if (yesterdayWeightedAvgPrice != null) {
					yesterdayWeightedAvgPrice.setText(stockData.getStock_PledgedRepo_YesterdayWeightedAvgPrice());
				}
				if (updownBp != null) {
					updownBp.setText(stockData.getStock_PledgedRepo_UpDown());
				}
				if (weightedAvgPriceLayout != null) {
					weightedAvgPriceLayout.setVisibility(VISIBLE);
				}
				if (weightedAvgPriceUpDownBpLayout != null) {
					weightedAvgPriceUpDownBpLayout.setVisibility(VISIBLE);
				}
				if (yesterdayWeightedAvgPriceLayout != null) {
					yesterdayWeightedAvgPriceLayout.setVisibility(VISIBLE);
				}
				if (updownBpLayout != null) {
					updownBpLayout.setVisibility(VISIBLE);
				}
			} else {
				if (weightedAvgPriceLayout != null) {
					weightedAvgPriceLayout.setVisibility(GONE);
				}
				if (weightedAvgPriceUpDownBpLayout != null) {
					weightedAvgPriceUpDownBpLayout.setVisibility(GONE);
				}
				if (yesterdayWeightedAvgPriceLayout != null) {
					yesterdayWeightedAvgPriceLayout.setVisibility(GONE);
				}
				if (updownBpLayout != null) {
					updownBpLayout.setVisibility(GONE);
				}
			}
			//国债逆回购管理类型
			if (AppContext.session.config.quoteSettings.isManagementTypeEnabled()) {
				if (managementTypeLayout != null && managementType != null) {
					if (!StringUtils.isEmpty(stockData.getStock_ManagementType()) && stockData.getStock_ManagementType().equals("1")) {
						managementTypeLayout.setVisibility(VISIBLE);
						managementType.setText(AppContext.getApplication().getString(ResourceUtils.getStringId(null, "tzt_ManagementTypeOne")));
					} else if (!StringUtils.isEmpty(stockData.getStock_ManagementType()) && stockData.getStock_ManagementType().equals("2")) {
						managementTypeLayout.setVisibility(VISIBLE);
						managementType.setText(AppContext.getApplication().getString(ResourceUtils.getStringId(null, "tzt_ManagementTypeTwo")));
					} else {
						managementTypeLayout.setVisibility(GONE);
					}
				}
			} else {
				managementTypeLayout.setVisibility(GONE);
			}

			//较上一笔涨跌
			if (updownAmountLayout != null && updownAmountLabel != null && updownAmountValue != null) {
				if (StockCodeUtil.isSpecialStock5(stockData.getStock_Type())) {
					updownAmountLayout.setVisibility(VISIBLE);
					updownAmountLabel.setText("较上一笔涨跌:");
					updownAmountValue.setText(stockData.getStock_UpDowunAmount());
				} else {
					updownAmountLayout.setVisibility(INVISIBLE);
					updownAmountLabel.setText("");
					updownAmountValue.setText("");
				}
			}

		} else if (StockCodeUtil.isAssetType(stockData.getStock_Type()) || StockCodeUtil.isFuturesCode(stockData.getStock_Type())) { // 指数或者期货板块
			// 成交量(股数)
			if (tradingVolume != null) {
				// Index and futures section: these fields were bound from the index container by
				// initViews, which uses the same type test.
				tradingVolume.setText(stockData.getStock_TradingVolume());
			}

			// 昨收或昨结算
			if (yesTodayPrice != null) {
				yesTodayPrice.setText(stockData.getStock_YesTodayPrice());
			}

			// 委买/委卖
			if (weiMaiBuy != null) {
				// The buy and sell order values take their colours from the data as well as their
				// text.
				weiMaiBuy.setText(stockData.getStock_WBuy());
				weiMaiBuy.setTextColor(stockData.getColor_WBuy());
			}
			if (weiMaiSell != null) {
				weiMaiSell.setText(stockData.getStock_WSell());
				weiMaiSell.setTextColor(stockData.getColor_WSell());
			}

			//  量比
			if (volumeRatio != null) {
				volumeRatio.setText(stockData.getStock_VolumeRatio());
			}

			//  换手率
			if (turnoverRate != null) {
				turnoverRate.setText(stockData.getStock_HuanShou());
			}

			//  涨家数
			if (upStocks != null) {
				upStocks.setText(stockData.getStock_UpStocks());
			}

			//  跌家数
			if (downStocks != null) {
				downStocks.setText(stockData.getStock_DownStocks());
			}

			// 平盘家数
			if (flatStocks != null) {
				flatStocks.setText(stockData.getStock_FlatStocks());
			}

		} else if (StockCodeUtil.isHkType(stockData.getStock_Type())) { // 港股板块
			// curVolume is bound only by the HK part of initViews. If it is null, the layout was
			// built for another type, for instance from a placeholder before real data arrived.
			// The layout is then rebuilt so that initViews, now seeing an HK type, binds the HK
			// views.
			if (curVolume == null) {
				pankouLayout = null;
				initViews();
			}
			// 今开
			if (todayOpenPrice != null) {
				todayOpenPrice.setTextColor(stockData.getColor_StartPrice());
				todayOpenPrice.setText(stockData.getStock_StartPrice());
			}

			// 昨收
			if (yesTodayPrice != null) {
				yesTodayPrice.setText(stockData.getStock_YesTodayPrice());
			}

			//现量
			if (curVolume != null) {
				curVolume.setText(stockData.getStock_NowVolume());
				// The text size in sp drops by one for each character beyond 8, with a floor of 8.
				// For example, a 12-character value gives 15-(12-8)=11, and a 20-character value
				// gives 3, which is raised to 8. A value of up to 8 characters, or null, is drawn
				// at 15.
				if (stockData.getStock_NowVolume() != null && stockData.getStock_NowVolume().length() > 8) {
					int result = 15 - (stockData.getStock_NowVolume().length() - 8);
					if (result < 8) {
						result = 8;
					}
					curVolume.setTextSize(result);
				} else {
					curVolume.setTextSize(15);
				}
			}

			//总量
			if (totalVolume != null) {
				// Same sizing rule as the current volume above: 15 sp, minus one per character
				// beyond 8, never below 8.
				totalVolume.setText(stockData.getStock_TradingVolume()); // 成交量(用于港股)
				if (stockData.getStock_TradingVolume() != null && stockData.getStock_TradingVolume().length() > 8) {
					int result = 15 - (stockData.getStock_TradingVolume().length() - 8);
					if (result < 8) {
						result = 8;
					}
					totalVolume.setTextSize(result);
				} else {
					totalVolume.setTextSize(15);
				}
			}

			//量比
			if (volumeRatio != null) {
				volumeRatio.setText(stockData.getStock_VolumeRatio());
			}

			//委差/委比
			if (weiCha != null) {
				weiCha.setText(stockData.getStock_WCha());
				weiCha.setTextColor(stockData.getColor_WCha());
			}

			if (weiBi != null) {
				weiBi.setText(stockData.getStock_WRange());
				weiBi.setTextColor(stockData.getColor_WRange());
			}

			// 参考价
			if (referPriceLayout != null && referPrice != null) {
				// The intraday market-mechanism reference price is preferred. Its min and max
				// prices are not displayed; they only count toward whether the set is complete.
				String referPriceString = stockData.getStock_MarketMechanismReferPrice();
				String minPriceStr = stockData.getStock_MarketMechanismMinPrice();
				String maxPriceStr = stockData.getStock_MarketMechanismMaxPrice();
				int referPriceColor = stockData.getColor_MarketMechanismReferPrice();
				// If any of the three intraday values is empty, the whole set, colour included, is
				// replaced by the closing call-auction set.
				if (StringUtils.isEmpty(referPriceString) || StringUtils.isEmpty(minPriceStr) || StringUtils.isEmpty(maxPriceStr)) {
					// 没有盘中重新定价的数据，取集合竞价数据
					referPriceString = stockData.getStock_CloseJHJJReferPrice();
					minPriceStr = stockData.getStock_CloseJHJJMinPrice();
					maxPriceStr = stockData.getStock_CloseJHJJMaxPrice();
					referPriceColor = stockData.getColor_CloseJHJJReferPrice(); // 集合竞价参考价颜色
				}

				// If the fallback set is also incomplete, the price is blanked and the border
				// colour is chosen, so the check below hides the row.
				if (StringUtils.isEmpty(referPriceString) || StringUtils.isEmpty(minPriceStr) || StringUtils.isEmpty(maxPriceStr)) { // 集合竞价也没有则不显示参考价
					referPriceString = "";
					referPriceColor = Pub.colorBorder;
				}

				// The row is shown only for a non-empty price other than "--". INVISIBLE keeps the
				// row's space, so the grid does not shift.
				if (!StringUtils.isEmpty(referPriceString) && !referPriceString.equals("--")) {
					referPriceLayout.setVisibility(VISIBLE);
					referPrice.setText(referPriceString);
					referPrice.setTextColor(referPriceColor);
				} else {
					referPriceLayout.setVisibility(INVISIBLE);
				}
			}

			//沪港通
			String HKCanTradeFlag = stockData.getStock_hk_canTradeFlag();
			// The trade-flag string must have at least 9 characters. The character at index 7
			// controls the Shanghai link row and the one at index 8 the Shenzhen link row, and
			// each row is shown when its digit parses above 0. For example, "000000010" shows the
			// Shanghai row and hides the Shenzhen one. A shorter string leaves both rows as they
			// were.
			if (HKCanTradeFlag.length() >= 9) {
				String hgtFlag = HKCanTradeFlag.substring(7, 8); // 沪港通标志
				if (StringUtils.toInt(hgtFlag) > 0) {
					if (hgtLayout != null) {
						hgtLayout.setVisibility(VISIBLE);
					}
					if (hgtRemainingAmount != null) {
						// Concatenating with "" turns the remaining amount into text whatever its
						// type.
						hgtRemainingAmount.setText("" + stockData.getStock_HGTRemainingAmount());
					}
					if (hgtBalanceStatus != null) {
						// The status code is turned into a readable label by getBalanceStatusText.
						// An unknown or empty code leaves the field blank.
						hgtBalanceStatus.setText(getBalanceStatusText(stockData.getStock_HGTBalanceStatus()));
					}
				} else {
					if (hgtLayout != null) {
						hgtLayout.setVisibility(GONE);
					}
				}
				// 深港通
				String sgtFlag = HKCanTradeFlag.substring(8, 9); // 深港通标志
				if (StringUtils.toInt(sgtFlag) > 0) {
					if (sgtLayout != null) {
						sgtLayout.setVisibility(VISIBLE);
					}
					if (sgtRemainingAmount != null) {
						sgtRemainingAmount.setText("" + stockData.getStock_SGTRemainingAmount());
					}
					if (sgtBalanceStatus != null) {
						sgtBalanceStatus.setText(getBalanceStatusText(stockData.getStock_SGTBalanceStatus()));
					}
				} else {
					if (sgtLayout != null) {
						sgtLayout.setVisibility(GONE);
					}
				}
			}

			//科创板
			if (StockDataParser.isKcBlock(stockData.getStock_hk_canTradeFlag()) || stockData.getStock_Type() != stockStructType) {
				if (divider != null) {
					divider.setVisibility(View.GONE);
				}
				// kechuangLayout is assigned in initViews in the same step as pankouLayout, which
				// the early return above guarantees is set.
				kechuangLayout.setVisibility(View.VISIBLE);
				// 涨停价
				if (kcZhangTingPrice != null) {
					kcZhangTingPrice.setTextColor(Pub.colorRed);
					kcZhangTingPrice.setText(stockData.getStock_ZhangTingPrice());
				}

				// 跌停价
				if (kcDieTingPrice != null) {
					kcDieTingPrice.setTextColor(Pub.colorGreen);
					kcDieTingPrice.setText(stockData.getStock_DieTingPrice());
				}

				// zhangDieTingLayout is bound only by the stock part of initViews. On an HK-built
				// layout it is null or still refers to a row from an earlier build.
				if (zhangDieTingLayout != null) {
					zhangDieTingLayout.setVisibility(VISIBLE);
				}

				// 外盘
				if (kcOuterVolume != null) {
					kcOuterVolume.setText(stockData.getStock_WaiPan());
				}

				// 动态市盈率
				if (kcDynamicPe != null) {
					kcDynamicPe.setText(stockData.getStock_PE());
				}

				// 内盘
				if (kcInnerVolume != null) {
					kcInnerVolume.setText(stockData.getStock_NeiPan());
				}

				// 静态市盈率
				if (kcStaticPe != null) {
					kcStaticPe.setText(stockData.getStock_JingTaiShiYingLv());
				}

				// 量比
				if (kcVolumeRatio != null) {
					kcVolumeRatio.setText(stockData.getStock_VolumeRatio());
				}

				// 每股净资产
				if (kcNetAssetPerShare != null) {
					kcNetAssetPerShare.setText(stockData.getStock_MeiGuJingZiChan());
				}

				// Same quarter-suffix mapping as in the stock section: 3, 6, 9 and 12 become 一 to
				// 四, and anything else gives the plain label.
				String dateType = ""; // 日期后缀
				int jibao = StringUtils.toInt(stockData.getStock_JiBao());
				switch (jibao) {
				case 3:
					dateType = "一";
					break;
				case 6:
					dateType = "二";
					break;
				case 9:
					dateType = "三";
					break;
				case 12:
					dateType = "四";
					break;
				default:
					break;
				}

				// 收益lable
				if (kcEarningsLabel != null) {
					if (StringUtils.isEmpty(dateType)) {
						kcEarningsLabel.setText("收益:");
					} else {
						kcEarningsLabel.setText("收益(" + dateType + "):"); // 收益二
					}
				}

				// 收益
				if (kcEarningsValue != null) {
					kcEarningsValue.setText(stockData.getStock_MeiGuShouYi());
				}

				// 市净率
				if (kcPbRatio != null) {
					kcPbRatio.setText(stockData.getStock_ShiJingLv());
				}

				// 总股本
				if (kcTotalShares != null) {
					kcTotalShares.setText(stockData.getStock_ZongGuBen());
				}

				// 流通股本
				if (kcFloatShares != null) {
					kcFloatShares.setText(stockData.getStock_LiuTongPan());
				}

				// 总市值
				if (kcTotalMarketValue != null) {
					kcTotalMarketValue.setText(stockData.getStock_ZongShiZhi());
				}

				// 流通市值
				if (kcFloatMarketValue != null) {
					kcFloatMarketValue.setText(stockData.getStock_LiuTongShiZhi());
				}

				// 盘后量
				if (kcAfterVolume != null) {
					// After-hours volume and turnover appear only in this Kechuang block.
					kcAfterVolume.setText(stockData.getStock_KCBlock_KCAfterVolume());
				}

				// 盘后额
				if (kcAfterTurnover != null) {
					kcAfterTurnover.setText(stockData.getStock_KCBlock_KCAfterTurnover());
				}
			}
		}
	}
	/**
	 * Maps the link balance status code to a label: "1" and "2" get their texts, while empty or
	 * any other code gives an empty string. The same mapping serves both the Shanghai and Shenzhen
	 * rows.
	 */
	public final String getBalanceStatusText(String balanceStatus) {
		if (StringUtils.isEmpty(balanceStatus)) {
			return "";
		}
		switch (balanceStatus) {
		case "1":
			return "额度不可用";
		case "2":
			return "额度可用";
		default:
			return "";
		}
	}
	/**
	 * removeAllViews runs on every call, but inflation happens only while pankouLayout is null.
	 * Callers therefore clear pankouLayout first, as reset and the HK branch of updateViews do;
	 * with a layout already present, the call only empties this view.
	 */
	public void initViews() {

		removeAllViews();

		if (pankouLayout == null) {
			// The layout resource is looked up by name and inflated on the application context
			// with no parent; layout parameters are set right after.
			pankouLayout = (LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_trendtechdetail_quote5pankou"), null);
			// Width is layoutHelper.width() plus 5 dp of padding on each side, converted to px.
			// For example, a width of 300 with 5 dp equal to 10 px gives 320 px. Height wraps the
			// content.
			pankouLayout.setLayoutParams(new LinearLayout.LayoutParams(layoutHelper.width() + ResourceUtils.intDpToPx(5) * 2, LayoutParams.WRAP_CONTENT));

			// Without data, a placeholder carrying only the struct type lets the type tests below
			// choose a section. refreshData replaces it with real data later.
			if (stockData == null) {
				stockData = new tztStockData();
				stockData.setStock_Type(callback.getStockStruct().getType());
			}
			// Recorded on every build; updateViews compares the data's type with it to decide
			// whether to show the Kechuang block.
			stockStructType = callback.getStockStruct().getType();

			// Exactly one section container is made visible, chosen in this order: stock (type 0
			// included), index/futures, then HK. A type matching none binds no section fields but
			// still gets the Kechuang block below.
			if (StockCodeUtil.isStockType(stockData.getStock_Type()) || stockData.getStock_Type() == 0) {
				pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankoulayout_quote5")).setVisibility(View.VISIBLE);

				// 今开
				todayOpenPrice = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_todayopenjia")));
				// 昨收
				yesTodayPrice = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_yestodayprice")));
				// 涨停
				zhangTingPrice = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_zhangtingjia")));
				// 成交额
				transactionAmount = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_chengjiaoe")));
				// 跌停
				dieTingPrice = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_dietingjia")));
				// 外盘
				outerVolume = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_waipan")));
				// 动态市盈率
				dynamicPe = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_dongtaishiyinglv")));
				// 内盘
				innerVolume = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_neipan")));
				// 静态市盈率
				staticPe = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_jingtaishiyinglv")));
				// 量比
				volumeRatio = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_liangbi")));
				// 净资产
				netAssetPerShare = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_jingzhiben")));
				// 收益Lable
				earningsLabel = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_shouyilable")));
				// 收益
				earningsValue = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_shouyivalue")));
				// 市净率
				pbRatio = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_shijinglv")));
				// 总股本
				totalShares = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_zongguben")));
				// 流通股本
				floatShares = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_liutongguben")));
				// 总市值
				totalMarketValue = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_zongshizhi")));
				// 流通市值
				floatMarketValue = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_liutongshizhi")));
				// 涨跌停Layout
				zhangDieTingLayout = (LinearLayout) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_zhangdieting_linear"));
				// 加权平均价Layout
				weightedAvgPriceLayout = (LinearLayout) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_weightedavgpricelayout"));
				// 加权升跌BPLayout
				weightedAvgPriceUpDownBpLayout = (LinearLayout) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_weightedavgpriceupdownbplayout"));
				// 昨加权平均价Layout
				yesterdayWeightedAvgPriceLayout = (LinearLayout) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_yesterdayweightedavgpricelayout"));
				// 涨跌BPLayout
				updownBpLayout = (LinearLayout) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_updownbplayout"));
				// 国债逆回购管理类型
				managementTypeLayout = (LinearLayout) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_managementypelayout"));
				//加权平均价
				weightedAvgPrice = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_weightedavgprice")));
				//加权升跌BP
				weightedAvgPriceUpDownBp = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_weightedavgpriceupdownbp")));
				//昨加权平均价
				yesterdayWeightedAvgPrice = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_yesterdayweightedavgprice")));
				//涨跌BP
				updownBp = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_updownbp")));
				//管理类型
				managementType = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_managementype")));

				//较上一笔涨跌
				updownAmountLayout = (LinearLayout) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_updownamountlayout"));
				updownAmountLabel = (TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_updownamountlable"));
				updownAmountValue = (TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_updownamountvalue"));
			} else if (StockCodeUtil.isAssetType(stockData.getStock_Type()) || StockCodeUtil.isFuturesCode(stockData.getStock_Type())) {
				// Index and futures section: it binds volume, previous close or settlement, buy
				// and sell orders, volume ratio, turnover rate and the up/down/flat counts.
				pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankoulayout_index")).setVisibility(View.VISIBLE);

				//成交量
				tradingVolume = (TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_chengjiaoliang"));
				//昨收或昨结算
				yesTodayPrice = (TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_dapanzuoshoujia"));
				//委买/委卖
				weiMaiBuy = (TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_weimaibuy"));
				weiMaiSell = (TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_weimaisell"));
				//量比
				volumeRatio = (TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_dapanliangbi"));
				//换手率
				turnoverRate = (TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_huanshoulv"));
				//涨家数
				upStocks = (TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_shangzhagnjiashu"));
				//跌家数
				downStocks = (TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_xiadiejiashu"));
				//平盘家数
				flatStocks = (TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_pingpanjiashu"));

			} else if (StockCodeUtil.isHkType(stockData.getStock_Type())) {
				// HK section: binding curVolume here is what updateViews checks to see whether the
				// layout was built for HK.
				pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankoulayout_hk")).setVisibility(View.VISIBLE);

				// 今开
				todayOpenPrice = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_hkJinKaiPrice")));
				//昨收
				yesTodayPrice = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_hkzuoshoujia")));
				//现量
				curVolume = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_xianliang")));
				//总量
				totalVolume = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_zongliang")));
				//量比
				volumeRatio = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_hkliangbi")));
				//委差
				weiCha = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_weicha")));
				//委比
				weiBi = ((TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_weibi")));
				//参考价(重新定价)
				referPriceLayout = (LinearLayout) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_layout_referprice"));
				referPrice = (TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_referprice"));
				//沪港通/深港通的余额
				hgtLayout = (LinearLayout) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_layout_hgt"));
				// These two links each have a row, an amount and a status text, shown or hidden by
				// the trade-flag digits in updateViews.
				hgtRemainingAmount = (TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_hgt_remainingamount"));
				hgtBalanceStatus = (TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_hgt_balancestatus"));
				sgtLayout = (LinearLayout) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_layout_sgt"));
				sgtRemainingAmount = (TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_sgt_remainingamount"));
				sgtBalanceStatus = (TextView) pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_sgt_balancestatus"));
			}

			//科创板
			kechuangLayout = pankouLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankoulayout_kechuang"));
			// The Kechuang block is bound for every type and starts hidden; only the HK branch of
			// updateViews can show it.
			kechuangLayout.setVisibility(View.GONE);
			// 涨停
			kcZhangTingPrice = ((TextView) kechuangLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_zhangtingjia_kechuang")));
			// 成交额
			kcTurnover = ((TextView) kechuangLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_chengjiaoe_kechuang")));
			// 跌停
			kcDieTingPrice = ((TextView) kechuangLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_dietingjia_kechuang")));
			// 外盘
			kcOuterVolume = ((TextView) kechuangLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_waipan_kechuang")));
			// 动态市盈率
			kcDynamicPe = ((TextView) kechuangLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_dongtaishiyinglv_kechuang")));
			// 内盘
			kcInnerVolume = ((TextView) kechuangLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_neipan_kechuang")));
			// 静态市盈率
			kcStaticPe = ((TextView) kechuangLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_jingtaishiyinglv_kechuang")));
			// 量比
			kcVolumeRatio = ((TextView) kechuangLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_liangbi_kechuang")));
			// 净资产
			kcNetAssetPerShare = ((TextView) kechuangLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_jingzhiben_kechuang")));
			// 收益lable
			kcEarningsLabel = ((TextView) kechuangLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_shouyilable_kechuang")));
			// 收益
			kcEarningsValue = ((TextView) kechuangLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_shouyivalue_kechuang")));
			// 市净率
			kcPbRatio = ((TextView) kechuangLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_shijinglv_kechuang")));
			// 总股本
			kcTotalShares = ((TextView) kechuangLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_zongguben_kechuang")));
			// 流通股本
			kcFloatShares = ((TextView) kechuangLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_liutongguben_kechuang")));
			// 总市值
			kcTotalMarketValue = ((TextView) kechuangLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_zongshizhi_kechuang")));
			// 流通市值
			kcFloatMarketValue = ((TextView) kechuangLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_liutongshizhi_kechuang")));
			// 盘后量
			kcAfterVolume = ((TextView) kechuangLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_panhouliang_kechuang")));
			// 盘后额
			kcAfterTurnover = ((TextView) kechuangLayout.findViewById(ResourceUtils.getViewId(null, "tzt_pankouvalue_panhoue_kechuang")));

			// The new layout is attached once per build; the removeAllViews call at the top keeps
			// rebuilt layouts from piling up.
			addView(pankouLayout);
		}
	}
}
