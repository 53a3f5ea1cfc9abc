/*
 * Builds and draws a cost-distribution ("chip") histogram for a quote series, with a text panel of
 * summary figures below it. updateData reads an ArrayBundle, ages each day's volume by the later
 * turnover rates and spreads it over the pixel rows between that day's high and low. It then walks
 * the days sorted by low price to get the average cost, the share held at or below the close, and
 * the prices where cumulative volume crosses 5, 15, 85 and 95 percent, and stores the result in
 * chipStats. drawChart reads chipStats and the host's price range to paint one bar per group of
 * rows, plus the panel. startUpdate runs updateData through a DelayedAction and then refreshes the
 * host.
 */
package app.trend.chip;

import PrineVo.tztAjaxLog;

import android.graphics.Color;
import android.graphics.Paint.Align;

import app.codes.DelayedAction;
import app.codes.ResourceUtils;
import app.quote.ArrayBundle;
import com.control.utils.Pub;
import com.hq.trendtech.layout.tztTrendLandScapeLayout;
import ui.canvas.Bounds;
import ui.canvas.Painter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TrendChipChart {
	
	public final String tag = getClass().getSimpleName();
	
	/**
	 * chartRect holds the bars; its height sets the number of histogram rows used by ChipStats and
	 * by both row-mapping formulas.
	 */
	public Bounds chartRect;
	/**
	 * Built by setRects with the chart's left and right edges, so the text panel always lines up
	 * horizontally with the bars.
	 */
	public Bounds volumeRect;
	
	public ChartHost host;
	
	/**
	 * Null until the first successful updateData; drawChart then draws only the two frames.
	 */
	public ChipStats chipStats;
	
	/**
	 * Created lazily by startUpdate and reused on later calls.
	 */
	public DelayedAction updateTask;
	
	public final int upColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_border_color");
	public final int selectColor = ResourceUtils.getColor4(null, "tzt_buttonbar_trend_select_color");
	public final int textYellowColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_text_yellow_color");
	public final int avgCostColor = ResourceUtils.getColor4(null, "tzt_v23_techchipsdistribution_avgcoast");
	public final int labelColor = ResourceUtils.getColor4(null, "tzt_v23_trend_quote_wudang_lable_color");
	public final int volumeColor = ResourceUtils.getColor4(null, "tzt_v23_trend_quote_wudang_volume_color");
	public int labelPadding = ResourceUtils.intDpToPx(5);
	
	/**
	 * One entry per day in the window: price holds that day's low, amount is filled from the day's
	 * time value, and index points back into the ArrayBundle arrays.
	 */
	public class ChipEntry {
		public long price;
		public long amount;
		public int index;
	}
	
	/** 按价格排序筹码数据 */
	public class ChipEntryComparator implements Comparator {
		@Override
		public int compare(Object a, Object b) {
			// Orders ascending by price. Ties return 0, and Collections.sort is stable, so equal
			// lows keep their insertion order, which is newest day first.
			ChipEntry ca = (ChipEntry)a;
			ChipEntry cb = (ChipEntry)b;
			if (ca.price > cb.price)
				return 1;
			if (ca.price < cb.price)
				return -1;
			return 0;
		}
	}
	
	/**
	 * One finished computation. chipCounts is the remaining volume per day index; binWeights is
	 * [age group][row]; series[0] is the price of each row and series[1] the summed weight of each
	 * row.
	 */
	public class ChipStats {
		public ArrayBundle data;
		public int[] chipCounts;
		
		public float[][] binWeights;
		public float[][] series;
		
		public int zeroCount;
		public long closePrice;
		public String closeLabel;
		
		// 集中度95%起始价格
		public int priceAt95Percent;
		// 集中度85%起始价格
		public int priceAt85Percent;
		// 集中度5%起始价格
		public int priceAt5Percent;
		// 集中度15%起始价格
		public int priceAt15Percent;
		// 平均成本
		public float averageCost;
		
		// 未获利筹码
		public float upperVolume;
		// 获利筹码
		public float lowerVolume;

		/**
		 * Arrays are sized from data.high and the current chartRect height, so data must be
		 * non-null and chartRect set. New float arrays start at zero, which the += accumulation in
		 * updateData depends on.
		 */
		public ChipStats(ArrayBundle data, int dataIndex) {
			super();

			this.data = data;

			chipCounts = new int[data.high.length];
            // Five age groups, indexed 0 to 4, with 4 the newest.
            binWeights = new float[5][TrendChipChart.this.chartRect.height()];
			series = new float[2][TrendChipChart.this.chartRect.height()];
		}
	}
	
	public TrendChipChart(ChartHost host, Bounds rectChart, Bounds rectVolume) {
		super();
		this.host = host;
		setRects(rectChart, rectVolume);
	}
	
	public void drawChart(Painter painter) {
		painter.swapStrokeWidth(1);
		painter.setColor(this.upColor);

		painter.drawRectSize(chartRect.left, chartRect.top, chartRect.width(),
				chartRect.height());
		
		// Starts one pixel above chartRect.bottom so the panel frame shares the chart's bottom
		// border line.
		painter.drawRectSize(volumeRect.left, chartRect.bottom - 1, volumeRect.width(),
				volumeRect.bottom - chartRect.bottom);
		
		if (chipStats == null) {
			return;
		}
		
		// The largest row weight becomes the full bar length, so the widest row spans the chart
		// width minus 10dp.
		float maxChipHeight = 0;
		for (float height : chipStats.series[1]) {
			if (maxChipHeight < height) {
				maxChipHeight = height;
			}
		}
		
		final long maxPrice = host.getMaxPrice();
		// Clamped to at least 1 so a flat range cannot divide by zero.
		final float priceRange  = Math.max(maxPrice - host.getMinPrice(), 1);
		final long factor = Pub.powersOfTen[host.getPrecisionIndex()];	
		// Scales averageCost by the Pub.powersOfTen entry two below the precision index, then maps
		// it linearly: maxPrice sits at chartRect.top and maxPrice minus priceRange at the bottom.
		float avgY = chartRect.top + chartRect.height() * 
			(maxPrice - chipStats.averageCost * Pub.powersOfTen[host.getPrecisionIndex() - 2]) / priceRange ;
		
		float fWidthPerPixel = (chartRect.width() - ResourceUtils.intDpToPx(10)) / maxChipHeight;
		float offsetY = chartRect.top;
		// Each bar covers nStep rows, drawn with stroke width nStep-1 to leave a gap. At a density
		// where 1dp is 3px, nStep is 4 and the stroke is 3. Series with fewer than 24 time points
		// use every row.
		int nStep = ResourceUtils.intDpToPx(1) + 1;
		if (chipStats.data.time.length < 24) {
			nStep = 1;
		}
		painter.swapStrokeWidth(nStep - 1);
		painter.setAntiAlias(false);
		
		int avgCostX = 0;									// 当前平均成本的x坐标
		// Only row n's weight within each step is drawn. offsetY advances by nStep in lockstep
		// with n, so it always equals chartRect.top plus n.
		for (int n = 0; n < chipStats.series[1].length; n+=nStep) {
			
			// 只显示大于0的直方图
			if (chipStats.series[1][n] == 0) {
				offsetY += nStep;
				continue;
			}
			
			// Rows priced above the close use Pub.colorGreen; rows at or below it use
			// Pub.colorRed.
			if (chipStats.series[0][n] > chipStats.closePrice) {
				painter.setColor(Pub.colorGreen);
			} else  {
				painter.setColor(Pub.colorRed);
			}
			
			
			float len = fWidthPerPixel * chipStats.series[1][n];
			// Bars of 2px or less fall back to stroke width 1.
			if (len <= 2) {
				painter.swapStrokeWidth(1);
			} else {
				painter.swapStrokeWidth(nStep - 1);
			}

			// Bars grow rightward from the left edge, so left is actually the far end. A length
			// that rounds to 0 is widened to 1px so it stays visible.
			int left = chartRect.left + Math.round(len);
			int right = chartRect.left;
			if (right == left) {
				left++;
			}
			
			// The row group containing the average-cost y is not drawn as a bar. avgY snaps to
			// that group's top, and its length is kept for the avgCostColor line drawn after the
			// loop. If avgY falls on an empty row, avgCostX stays 0 and no line is drawn.
			if (avgY >= offsetY && avgY < (offsetY + nStep)) {
				avgY = offsetY;
				avgCostX = left;
			} else {
				painter.drawLine(right, (int)offsetY, left, (int)offsetY);
			}			

			offsetY += nStep;
		}
		
		if (avgCostX > chartRect.left) {
			painter.setColor(avgCostColor);
			painter.drawLine(chartRect.left, (int)avgY, avgCostX, (int)avgY);
		}

		
		// Two decimals, for example 12.3456 becomes 12.35.
		final DecimalFormat df = new DecimalFormat("######0.00");
		painter.setColor(labelColor);
		
		int textSize = ResourceUtils.intDpToPx(11);
		
		painter.swapTextSize(textSize);
		painter.swapStrokeWidth(1);
		painter.setAntiAlias(true);
		
		//计算底部时间滴点获利比例，平均成本区域的上下左右间距，以及信息框的高度.
		int nGap = (volumeRect.bottom - chartRect.bottom)/6 - ResourceUtils.intDpToPx(1);
		int nTop = chartRect.bottom;
		int nLeft = volumeRect.left + labelPadding;
		int nMiddle = volumeRect.width() / 2;
		int nSpace = ResourceUtils.intDpToPx(10);
		int y = nTop + (nGap + textSize)/2;
		
		painter.drawTextAligned("时间", nLeft, y, Align.LEFT);
		painter.setColor(volumeColor);
		// closeLabel is the time value of the day the distribution was computed for.
		painter.drawTextAligned(chipStats.closeLabel, chartRect.right - labelPadding, y, Align.RIGHT);
		
		y += nGap;
		painter.setColor(labelColor);
		painter.drawTextAligned("获利比率", nLeft, y, Align.LEFT);
		painter.setColor(Pub.colorRed);
		// Profit ratio is the share of volume at or below the close. With lower 300 and upper 100,
		// it shows 75.00%.
		painter.drawTextAligned(df.format(chipStats.lowerVolume*100/(chipStats.lowerVolume + chipStats.upperVolume))+"%", chartRect.right - labelPadding, y, Align.RIGHT);
		
		y += nGap;
		painter.setColor(labelColor);
		painter.drawTextAligned("平均成本", nLeft, y, Align.LEFT);
		painter.setColor(avgCostColor);
		// averageCost was multiplied by the same scale power in updateData, so it is divided out
		// here for display.
		painter.drawTextAligned(df.format(chipStats.averageCost/Pub.powersOfTen[host.getScaleIndex()]), chartRect.right - labelPadding, y, Align.RIGHT);
		
		y += nGap;
		
		// The static flag selects which half of the two-tab box is filled. When true, the left
		// "90%" tab is highlighted and the range uses the 5% and 95% prices. When false, the right
		// "70%" tab is highlighted and the range uses 15% and 85%.
		if (tztTrendLandScapeLayout.sAllowOverlay) {
			painter.setColor(selectColor);
			painter.strokeRoundRect(new Bounds(nLeft, host.getPanelRect().top, 
					chartRect.right - labelPadding, host.getPanelRect().bottom));
			
			painter.fillRoundRectBounds(new Bounds(nLeft, host.getPanelRect().top, 
					chartRect.left + chartRect.width() / 2, 
					host.getPanelRect().bottom), 0xff);
			
			painter.fillRect((chartRect.left + chartRect.width() / 2 - labelPadding +
					ResourceUtils.intDpToPx(1)), host.getPanelRect().top, 
					labelPadding, host.getPanelRect().height());
			
			painter.setColor(Color.WHITE);
			painter.drawTextAligned("90%筹码", volumeRect.left + chartRect.width()/4, 
					y + ((nGap - textSize)/2), Align.CENTER);
			
			painter.setColor(selectColor);
			painter.drawTextAligned("70%筹码", volumeRect.left + chartRect.width()*3/4, 
					y + ((nGap - textSize)/2), Align.CENTER);
			
			painter.setColor(labelColor);
			y += nGap + labelPadding;
			painter.drawTextAligned("成本区间", nLeft, y, Align.LEFT);
			painter.setColor(volumeColor);
			// Raw prices are divided by the precision power to get display units.
			painter.drawTextAligned(df.format((float)chipStats.priceAt5Percent/factor)+"-"+df.format((float)chipStats.priceAt95Percent/factor),
					chartRect.right - labelPadding, y, Align.RIGHT);
			
			painter.setColor(labelColor);
			y += nGap;
			painter.drawTextAligned("集中度", nLeft, y, Align.LEFT);
			painter.setColor(Pub.colorRed);
			// Concentration is (high-low)*100/(high+low). For 900 and 1100, that is 200*100/2000 =
			// 10.00%.
			painter.drawTextAligned(df.format((float)(chipStats.priceAt95Percent - chipStats.priceAt5Percent) * 100 /(chipStats.priceAt95Percent + chipStats.priceAt5Percent))+"%",
					chartRect.right - labelPadding, y, Align.RIGHT);
		} else {
			painter.setColor(selectColor);
			painter.strokeRoundRect(new Bounds(nLeft, host.getPanelRect().top, 
					chartRect.right - labelPadding, host.getPanelRect().bottom));
			
			painter.fillRoundRectBounds(new Bounds(nLeft + chartRect.width()/2 - labelPadding, host.getPanelRect().top, 
					chartRect.right - labelPadding, 
					host.getPanelRect().bottom), 0xff);
			
			painter.fillRect(nLeft + chartRect.width()/2 - labelPadding - ResourceUtils.intDpToPx(1), host.getPanelRect().top, 
					labelPadding, host.getPanelRect().height());
			
			painter.setColor(selectColor);
			painter.drawTextAligned("90%筹码", volumeRect.left + chartRect.width()/4, 
					y + ((nGap - textSize)/2), Align.CENTER);
			
			painter.setColor(Color.WHITE);
			painter.drawTextAligned("70%筹码", volumeRect.left + chartRect.width()*3/4, 
					y + ((nGap - textSize)/2), Align.CENTER);
			
			painter.setColor(labelColor);
			y += nGap + labelPadding;
			painter.drawTextAligned("成本区间", nLeft, y, Align.LEFT);
			painter.setColor(volumeColor);
			painter.drawTextAligned(df.format((float)chipStats.priceAt15Percent/factor)+"-"+df.format((float)chipStats.priceAt85Percent/factor),
					chartRect.right - labelPadding, y, Align.RIGHT);
			
			painter.setColor(labelColor);
			y += nGap;
			painter.drawTextAligned("集中度", nLeft, y, Align.LEFT);
			painter.setColor(Pub.colorRed);
			// Same formula as the other branch, applied to the 15% and 85% prices.
			painter.drawTextAligned(df.format((float)(chipStats.priceAt85Percent - chipStats.priceAt15Percent)* 100 /(chipStats.priceAt85Percent + chipStats.priceAt15Percent))+"%",
					chartRect.right - labelPadding, y, Align.RIGHT);
		}
	}
	
	/**
	 * 计算筹码分布数据
	 * @param data 行情数据
	 */
	public void updateData(ArrayBundle data) {
		if (null == data) {
			return;
		}
		
		// Uses the last index, capped by the host's bin count. With 50 points and getBinCount 30,
		// day 30 is used.
		int checkIndex = Math.min(data.close.length - 1, host.getBinCount());
		ChipStats stats = new ChipStats(data, checkIndex);
		if (stats.data == null) {
			return;
		}
		
		final long maxPrice = host.getMaxPrice();
		final float priceRange  = Math.max(maxPrice - host.getMinPrice(), 1);
		// With range 1000 and height 200, each row covers 5 price units.
		final float perPixel = priceRange / (float)chartRect.height(); // 每个像素点对应的价格
		
		ArrayBundle g = stats.data;				
		// Read before the turnover fallback below, so the close and label always come from the
		// capped index even if checkIndex moves back.
		stats.closePrice = g.close[checkIndex];
		stats.closeLabel = g.time[checkIndex] + "";

		// 计算每个纵轴像素对应的价格
		for (int n = 0; n < stats.series[0].length; n++) {
			// Row 0 is maxPrice and each later row is perPixel lower.
			stats.series[0][n] = maxPrice - n * perPixel;
		}

		// A zero turnover rate makes the search step back to the latest earlier day with a
		// positive rate. If none is found, checkIndex ends at -1 and startIndex falls back to the
		// last index.
		float totalShare = g.turnoverRate[checkIndex];
		if (totalShare == 0) {
			for (; checkIndex >= 0; checkIndex--) {
				if (g.turnoverRate[checkIndex] > 0) {
					totalShare = g.turnoverRate[checkIndex];
					break;
				}
			}
		}
		
		int startIndex = checkIndex;
		if (startIndex < 0)
			startIndex = stats.data.volume.length - 1;
		
		// Turnover is in units of 1/10000, so volume*10000/rate estimates the float. Volume 5000
		// at rate 250 gives 200000.
		float totalChips = Math.round(stats.data.volume[startIndex] * 10000f / totalShare);	// 总筹码数
		final int maxDays = 120;
		// The window spans at most 121 days: startIndex down to startIndex-120 inclusive, not
		// below 0.
		int startIdx = Math.max(0, startIndex - (maxDays));
		
		// Each earlier day's volume is reduced by every later day's turnover up to startIndex.
		// Volume 1000 followed by rates 500 and 1000 keeps 1000*0.95*0.9 = 855. Results below 1
		// become 0.
		for (int k = startIndex; k >= startIdx; k--) {
			float chips = g.volume[k];
			if (k != startIndex) {
				final long[] rates = stats.data.turnoverRate;
				for (int i = k; i < startIndex; i++) {
					chips *= 1 - (rates[i + 1] / (10000f));
				}
				if (chips < 1)
					chips = 0;
			}
			stats.chipCounts[k] = (int)chips;
		}
		
		// Counts days back from startIndex until their remaining chips add up to the estimated
		// float, capped at 120. If the float is not positive, the full 120 days are used.
		int showCount = 0;								// 实际成本区间覆盖天数
		if (totalChips > 0) {
			float chipSum = 0;
			for (int j = startIndex; j >= 0 && showCount < maxDays; j--) {
				chipSum += stats.chipCounts[j];
				showCount++;
				if (chipSum >= totalChips)
					break;
			}
		} else {
			showCount = maxDays;
		}
		

		startIdx = Math.max(startIndex - showCount, 0);
        for (int i = startIndex; i >= startIdx; i--) {
            // Maps a price to a row: row 0 is getMaxPrice() and the bottom row is
            // getMinPrice(). For height 200 and range 1000, a high 50 below the top lands on row
            // 10.
            int upper = (int) ((float) chartRect.height() * (maxPrice - g.high[i]) / priceRange);
            int below = (int) ((float) chartRect.height() * (maxPrice - g.low[i]) / priceRange);
            float chipCount = stats.chipCounts[i];
            // Days whose high or low row falls outside the chart add nothing.
            if (upper >= chartRect.height() || below < 0 || upper < 0 || below > chartRect.height())
                continue;

            // Age group: days are grouped by showCount/5+1. For showCount 20, groups are 5 days
            // wide and the day 12 back from startIndex lands in group 4-2 = 2.
            int colorIdx = 4 - (startIndex - i) / ((showCount / 5) + 1);
            if (colorIdx < 0) {
                continue;
            }

            // A day whose high and low share a row puts a quarter of its chips 10 rows up (toward
            // higher prices) if the previous day's high was higher, and 10 rows down otherwise.
            // Day 0 keeps its row. A shift that leaves the chart drops the chips.
            if (upper == below) { // 最高价与最低价落在同一像素
                chipCount = chipCount / 4;
                for (int j = upper; j <= below; j++) {
                    if (i == 0) {
                        stats.binWeights[colorIdx][j] += chipCount;
                    } else {
                        if (g.high[i - 1] > g.high[i]) {
                            if (j >= 10) {
                                stats.binWeights[colorIdx][j - 10] += chipCount;
                            }
                        } else {
                            if (j + 10 < chartRect.height()) {
                                stats.binWeights[colorIdx][j + 10] += chipCount;
                            }
                        }
                    }
                }
                continue;
            }

            // 三角形分布，中间最多，向两边递减
            int range = below - upper;
            // The weight makes the triangle sum to about chipCount. For range 4 and count 100, the
            // weight is 25 and the rows get 0, 25, 50, 25, totalling 100.
            float weight = chipCount * 4 / (range * range);

            int middle = (upper + below) / 2;

            for (int j = upper; j < middle; j++) {
                stats.binWeights[colorIdx][j] += (j - upper) * weight;
            }

            for (int j = middle; j < below; j++) {
                stats.binWeights[colorIdx][j] += (below - j) * weight;
            }
        }

		// The histogram is the sum of the five age groups; zeroCount tallies rows that stay empty.
		for(int x =0; x < chartRect.height(); x++) {
			stats.series[1][x] = stats.binWeights[0][x] + stats.binWeights[1][x] + 
								stats.binWeights[2][x] + stats.binWeights[3][x] + stats.binWeights[4][x];
			
			if (stats.series[1][x] == 0)
				stats.zeroCount++;
		}
		
		tztAjaxLog.e(tag, "middle="+System.currentTimeMillis());
		
		// 计算平均成本和获利比例
		float totalPrice = 0;						// 总的成本
		float closePrice = stats.closePrice;
		ArrayList<ChipEntry> chipEntries = new ArrayList<ChipEntry>();
		float totalVolume = 0;
		// Covers the same days as the row loop, totalling their remaining chips for the ratio
		// denominator.
		for (int k = startIndex; k >= startIdx; k--) {
			totalVolume += stats.chipCounts[k];
			ChipEntry entry = new ChipEntry();
			entry.price = g.low[k];
			entry.amount = g.time[k];
			entry.index = k;
			chipEntries.add(entry);
		}
		
		// 按最低价排序
		Collections.sort(chipEntries, new ChipEntryComparator());
		
		tztAjaxLog.e(tag, "middle2="+System.currentTimeMillis());
		
		// binCount is the price step for the walk below. It defaults to 2. With more than 30
		// entries it becomes entries*priceRange/500000, clamped to 1..5; for example, 100 entries
		// and a range of 20000 give 4. Series with fewer than 24 time points always use 1.
		final int minBinCount = 30;
		final int maxBinCount = 5;
		int binCount = 2;	
		// 当数据点大于minBinCount个时，往两边均匀计算
		if (chipEntries.size() > minBinCount) {
			final int pixel = 500000;
			binCount = (int)(chipEntries.size() * priceRange / pixel);
			if (binCount <= 0) {
				binCount = 1;
			} else if (binCount > maxBinCount) {
				binCount = maxBinCount;
			}
		}
		
		if (g.time.length < 24) {
			binCount = 1;
		}
		
		tztAjaxLog.e(tag, "step="+binCount);
		
		// Each day's triangle is sampled only every binCount price units, so its samples sum to
		// about volume/binCount. Dividing totalVolume the same way keeps ratio on a 0 to 1 scale.
		float singlePeiceVolume = totalVolume / binCount;
		
		float distVolume = 0;						// 分布筹码
		
		// 计算集中度的辅助标志
		boolean calPriceAt5 = false;
        boolean calPriceAt85 = false;
       	boolean calPriceAt95 = false;
        boolean csclPriceAt15 = false;
		float ratio = 0;
		
        for (int i = 0; i < chipEntries.size(); i++) {
        	
        	int tmpIndex = chipEntries.get(i).index;
        	int lowPrice = (int) g.low[tmpIndex]; 
 
        	
            int highPrice = (int) g.high[tmpIndex];
            
            float volume = stats.chipCounts[tmpIndex];
            
            int midPrice = (lowPrice + highPrice) / 2;
            
            // Spreads the day's volume as a triangle from low to high, peaking at the midpoint,
            // with the same 4/range² weight as the row histogram. For low 100, high 104, volume
            // 100 and step 1, the prices get 0, 25, 50, 25.
            if (lowPrice != highPrice) {				// 前半部份
            	
            	for (int j = lowPrice; j < midPrice; j += binCount) {
            		
            		int price = j;
            		float perVolume = volume*4*(price - lowPrice) / (highPrice - lowPrice) / (highPrice - lowPrice);
            		
	            	// Volume priced at or below the close counts as in profit (lowerVolume); the
	            	// rest counts as upperVolume.
	            	if (price <= closePrice) {
	            		stats.lowerVolume += perVolume;
	            	} else {
	            		stats.upperVolume += perVolume;
	            	}
	            	
	            	// Accumulates price times volume so the average cost is a volume-weighted
	            	// mean.
	            	totalPrice += perVolume * price;
	            	distVolume += perVolume;
	            	ratio = distVolume / singlePeiceVolume;
	            	if (!calPriceAt5) {
	            		calPriceAt5 = ratio >= 0.05f;
	            		if (calPriceAt5) {
	            			stats.priceAt5Percent = price;
	            		}
	            	}
	            	
	            	if (!csclPriceAt15) {
	            		csclPriceAt15 = ratio >= 0.15f;
	            		if (csclPriceAt15) {
	            			stats.priceAt15Percent = price;
	            		}
	            	}
	            	
	            	if (!calPriceAt85) {
	            		calPriceAt85 = ratio >= 0.85f;
	            		if (calPriceAt85) {
	            			stats.priceAt85Percent = price;
	            		}
	            	}
	
	            	if (!calPriceAt95) {
	            		calPriceAt95 = ratio >= 0.95f;
	            		if (calPriceAt95) {
	            			stats.priceAt95Percent = price;
	            		}
	            	}
            	}
            	
            	for (int j = midPrice; j < highPrice; j += binCount) {			// 后半部份
            		
            		int price = j;
            		float perVolume = volume*4*(highPrice - price) / (highPrice - lowPrice) / (highPrice - lowPrice);
	            	
	            	if (price <= closePrice) {
	            		stats.lowerVolume += perVolume;
	            	} else {
	            		stats.upperVolume += perVolume;
	            	}
	            	
	            	totalPrice += perVolume * price;
	            	distVolume += perVolume;
	            	ratio = distVolume / singlePeiceVolume;
	            	if (!calPriceAt5) {
	            		calPriceAt5 = ratio >= 0.05f;
	            		if (calPriceAt5) {
	            			stats.priceAt5Percent = price;
	            		}
	            	}
	            	
	            	if (!csclPriceAt15) {
	            		csclPriceAt15 = ratio >= 0.15f;
	            		if (csclPriceAt15) {
	            			stats.priceAt15Percent = price;
	            		}
	            	}
	            	
	            	if (!calPriceAt85) {
	            		calPriceAt85 = ratio >= 0.85f;
	            		if (calPriceAt85) {
	            			stats.priceAt85Percent = price;
	            		}
	            	}
	
	            	if (!calPriceAt95) {
	            		calPriceAt95 = ratio >= 0.95f;
	            		if (calPriceAt95) {
	            			stats.priceAt95Percent = price;
	            		}
	            	}
            	}
            } else {
            	// A day with no range puts all of its volume at a single price.
            	int price = lowPrice;
            	float perVolume = volume;
            	
            	if (price <= closePrice) {
            		stats.lowerVolume += perVolume;
            	} else {
            		stats.upperVolume += perVolume;
            	}
            	
            	totalPrice += perVolume * price;
            	distVolume += perVolume;
            	ratio = distVolume / singlePeiceVolume;
            	if (!calPriceAt5) {
            		calPriceAt5 = ratio >= 0.05f;
            		if (calPriceAt5) {
            			stats.priceAt5Percent = price;
            		}
            	}
            	
            	if (!csclPriceAt15) {
	            	csclPriceAt15 = ratio >= 0.15f;
	            	if (csclPriceAt15) {
	            		stats.priceAt15Percent = price;
	            	}
            	}
            	
            	if (!calPriceAt85) {
            		calPriceAt85 = ratio >= 0.85f;
            		if (calPriceAt85) {
            			stats.priceAt85Percent = price;
            		}
            	}

            	if (!calPriceAt95) {
            		calPriceAt95 = ratio >= 0.95f;
            		if (calPriceAt95) {
            			stats.priceAt95Percent = price;
            		}
            	}
            }
            
            
        }
    
        long factor1 = Pub.powersOfTen[host.getPrecisionIndex()];
		long factor2 = Pub.powersOfTen[host.getScaleIndex()];
        // The weighted mean price is divided by the precision power and multiplied by the scale
        // power; drawChart divides by the scale power again for the label.
        stats.averageCost = (totalPrice / distVolume / factor1) * factor2;
        // Published only after every field is filled. The early returns above leave the previous
        // stats in place.
        this.chipStats = stats;
	}
	
	/**
	 * Only stores the rectangles. An existing chipStats keeps arrays sized for the old height
	 * until updateData runs again.
	 */
	public void setRects(Bounds rectChart, Bounds rectVolume) {
		chartRect = rectChart;
		volumeRect = new Bounds(rectChart.left, rectVolume.top, rectChart.right, rectVolume.bottom); 
	}
	
	/**
	 * Writes a static flag on the layout class, so the change applies to every chart reading it.
	 * The host refreshes only when the value actually changes.
	 */
	public void setLandscape(boolean land) {
		if (tztTrendLandScapeLayout.sAllowOverlay != land) {
			tztTrendLandScapeLayout.sAllowOverlay = land;
			host.refresh();
		}
	}
	
	public void startUpdate() {
		if (updateTask == null) {
			// Built once. Each run recomputes from host.getData() and then calls host.refresh() so
			// the new stats get drawn.
			updateTask = new DelayedAction(200, true) {
				@Override
				public void doDelayAction() {
					tztAjaxLog.e(tag, "start=" + System.currentTimeMillis());
					updateData(host.getData());
					tztAjaxLog.e(tag, "end=" + System.currentTimeMillis());
					host.refresh();
				}
			};
		}
		updateTask.start();
	}
	
	/** 提供绘图所需数据与刷新的宿主 */
	public interface ChartHost {
		public ArrayBundle getData();
		public void refresh();

		/**
		 * The min/max price pair sets the vertical range shared by updateData and drawChart.
		 */
		public long getMinPrice();
		public long getMaxPrice();
		/**
		 * Both index into Pub.powersOfTen: precision converts raw prices for display, and scale
		 * converts the average cost.
		 */
		public int getPrecisionIndex();
		public int getScaleIndex();
		public Bounds getPanelRect();
		
		/**
		 * Caps the day index that updateData computes the distribution for.
		 */
		int getBinCount();
	}
	
}
