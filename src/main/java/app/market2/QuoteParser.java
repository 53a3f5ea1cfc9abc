/*
 * Decodes quote pushes into a MarketSnapshotResponse. parseQuoteData routes "v3" data to
 * BaseStockFragment and any other version to parseQuoteSections. parseQuoteSections reads up to
 * five sections: quote rows, a detail grid, up/same/down counts, contract fields and a fund type.
 * Sections after the first write onto the first quote, so the rows must be parsed first. Every
 * result passes through filterHkQuote, which may empty the queue and broker lists.
 */
package app.market2;

import android.text.TextUtils;

import app.config2.PermissionMarketResolver;
import app.net.model.MarketSnapshotResponse;
import app.session.CodeIdUtils;
import app.util4.NumberUtils;
import app.util4.ShortCodeMapper;
import com.drateto.core.QuoteItem;
import com.drateto.util.Base93;

import java.util.ArrayList;

public class QuoteParser {

	/**
	 * Position i of a record's items is stored under quoteFieldNames[i] through setNamedField. The
	 * table holds 62 names, and parseQuoteRows ignores items beyond that.
	 */
	public static final String[] quoteFieldNames =
			{"0", "1", "2", "3", "4",
					"5", "6", "7", "8", "9",
					"10", "11", "12", "13", "14",
					"15", "16", "17", "18", "19",
					"20", "21", "22", "23", "24",
					"25", "26", "27", "28", "PE",
					"30", "31", "32", "33", "34",
					"35", "36", "37", "38", "contractID",
					"objectID", "stockSymble", "stockType", "stockUnit", "exePrice",
					"startDate", "endDate", "exeDate", "delDate", "expDate",
					"version", "presetPrice", "setPrice", "stockClose", "stockLast",
					"isLimit", "marginUnit", "roundLot", "inVal", "timeVal", "preInterest","openInterest"};


	public static final String[] quotaFieldNames =
			{"shInitialQuota", "shRemainQuota", "shStatus",
					"szInitialQuota", "szRemainQuota",
					"szStatus"};

	public static final int[] fieldIndexes = new int[]{
			0, 1, 2, 3, 4,
			5, 6, 7, 8, 9,
			10, 11, 12, 13, 14,
			15, 16, 17, 18, 19,
			20, 21, 22, 23, 24,
			25, 26, 27, 28, 29,
			30, 31, 32, 33, 34,
			35, 36, 37, 38, 39,
			40, 41, 42, 43, 44,
			45, 46, 47, 48, 49};

	/**
	 * Returns an empty response when data is null or empty; otherwise pusherVersion must be
	 * non-null. In the v3 branch, ticks are built only when quotes exist, from the passed fields
	 * rather than resolvedFields. A null result from parseV3Quotes is passed on and returned as
	 * null.
	 */
	public static MarketSnapshotResponse parseQuoteData(int[] codes,
			int[] fields, String data,String pusherVersion) {
		MarketSnapshotResponse quoteResponse = new MarketSnapshotResponse();
		if (data != null && data.length() > 0) {
			int[] resolvedFields = CodeIdUtils.resolveCodes(codes, fields);
			if (pusherVersion.equals("v3")) {
				// 数据解析
				quoteResponse = BaseStockFragment.parseV3Quotes(resolvedFields, data);
				if (quoteResponse != null && quoteResponse.quotes != null
						&& quoteResponse.quotes.size() > 0) {
					// 明细
					quoteResponse.ticks = BaseStockFragment.buildTicks(fields, quoteResponse.quotes);
				}

			} else {
				quoteResponse.quotes = new ArrayList<QuoteItem>();
				parseQuoteSections(quoteResponse.quotes, data);
			}
		}
		return filterHkQuote(quoteResponse);
	}

	/**
	 * Indexes 0, 1 and 2 fill the up, same and down counts; any other index is ignored.
	 */
	public static void setStringField(int index, QuoteItem quote,
			String value) {
		if (index == 0) {
			quote.upCount = value;
		} else if (index == 1) {
			quote.sameCount = value;
		} else if (index == 2) {
			quote.downCount = value;
		}
	}

	public static void setNamedField(String name, QuoteItem quote, String value) {
		BaseStockFragment.setNamedField(name,quote, value);
	}


	/**
	 * Maps the position of a contract-section item to a field. Positions 4 to 15 are decoded with
	 * Base93.getDecodeNumber, the rest are stored as received, and positions above 26 are ignored.
	 */
	public static void setQuoteField(int index, QuoteItem quote,
			String value) {
		if (index == 0) {
			quote.contractID = value;
		} else if (index == 1) {
			quote.objectID = value;
		} else if (index == 2) {
			quote.stockSymbol = value;
		} else if (index == 3) {
			quote.stockType = value;
		} else if (index == 4) {
			quote.stockUnit = Base93.getDecodeNumber(value);
		} else if (index == 5) {
			quote.exePrice = Base93.getDecodeNumber(value);
		} else if (index == 6) {
			quote.startDate = Base93.getDecodeNumber(value);
		} else if (index == 7) {
			quote.endDate2 = Base93.getDecodeNumber(value);
		} else if (index == 8) {
			quote.exeDate = Base93.getDecodeNumber(value);
		} else if (index == 9) {
			quote.delDate = Base93.getDecodeNumber(value);
		} else if (index == 10) {
			quote.expDate = Base93.getDecodeNumber(value);
		} else if (index == 11) {
			quote.version2 = Base93.getDecodeNumber(value);
		} else if (index == 12) {
			quote.presetPrice = Base93.getDecodeNumber(value);
		} else if (index == 13) {
			quote.setPrice = Base93.getDecodeNumber(value);
		} else if (index == 14) {
			quote.stockClose = Base93.getDecodeNumber(value);
		} else if (index == 15) {
			quote.stockLast = Base93.getDecodeNumber(value);
		} else if (index == 16) {
			quote.isLimit = value;
		} else if (index == 17) {
			quote.marginUnit = value;
		} else if (index == 18) {
			quote.roundLot = value;
		} else if (index == 19) {
			quote.inVal = value;
		} else if (index == 20) {
			quote.timeVal = value;
		} else if (index == 21) {
			quote.preInterest = value;
		} else if (index == 22) {
			quote.openInterest = value;
		}else if(index == 23){
			//tradePhase
			quote.tradePhase = value;
		}else if(index == 24){
			//remainDate
			quote.remainDate = value;
		}else if(index == 25) {
			// 杠杆
			quote.leverage = value;
		}else if(index == 26){
			//溢价率
			quote.premium = value;
		}
	}

	/**
	 * Checks only the first quote. If its market2 is "hk" in any case and its formatted id does
	 * not end in "10", the five queue and broker lists are emptied in place, keeping the same list
	 * objects. Exceptions are printed, and the same response object, or null for null input, is
	 * returned.
	 */
	public static MarketSnapshotResponse filterHkQuote(MarketSnapshotResponse qResp) {
		if (qResp != null) {
			try {
				if (qResp.quotes != null && !qResp.quotes.isEmpty()) {
					QuoteItem quote = qResp.quotes.get(0);
					if (quote != null && !TextUtils.isEmpty(quote.market2)
							&& !TextUtils.isEmpty(quote.id)) {
						if (quote.market2.equalsIgnoreCase("hk")) {
							try {
								if (!PermissionMarketResolver.getInstance()
										.formatCode(quote.id).endsWith("10")) {
									// 如果是非港股通产品代码，则队列、经纪队列、卖盘经纪队列均移除
									if (qResp.totalQuantities != null) {
										qResp.totalQuantities.removeAll(qResp.totalQuantities);
									}
									if (qResp.buyQuantities != null) {
										qResp.buyQuantities.removeAll(qResp.buyQuantities);
									}
									if (qResp.sellQuantities != null) {
										qResp.sellQuantities.removeAll(qResp.sellQuantities);
									}
									if (qResp.sellBrokers != null) {
										qResp.sellBrokers.removeAll(qResp.sellBrokers);
									}
									if (qResp.buyBrokers != null) {
										qResp.buyBrokers.removeAll(qResp.buyBrokers);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return qResp;
	}

	/**
	 * Each record yields one QuoteItem. After its fields are set, the steps run in a fixed order:
	 * trimDepthLists, computeDerivedB, computeDerivedC, then clearVolumeForHkSubtype.
	 */
	public static void parseQuoteRows(ArrayList<QuoteItem> list, String data) {
		// 数据解析
		String[] ss_A = data.split(Separators.RECORD_SEPARATOR);
		if (ss_A.length > 0) {
			for (String item_s : ss_A) {
				QuoteItem item = new QuoteItem();
				String[] item_A = item_s.split(Separators.ITEM_SEPARATOR);
				for (int i = 0; i < item_A.length; i++) {
					if (i < quoteFieldNames.length) {
						setNamedField(quoteFieldNames[i], item, item_A[i]);
					}
				}
				finalizeItem(item);
				computeDerivedB(item);
				computeDerivedC(item);
				finalizeFirst(item);
				list.add(item);
			}
		}
	}

	/**
	 * Sections are cut on SUB_SEPARATOR and handled by position, and any past the fifth are
	 * ignored. Sections 1 to 4 call list.get(0), so they rely on section 0 having added a quote.
	 */
	public static void parseQuoteSections(ArrayList<QuoteItem> list, String data) {
		String[] ss_B = data.split(Separators.SUB_SEPARATOR);
		for (int i = 0; i < ss_B.length; i++) {
			if (i == 0) {
				parseQuoteRows(list, ss_B[0]);
			} else if (i == 1) {
				// 明细表，每行最多 5 列
				String[] grid_A = ss_B[1].split(Separators.RECORD_SEPARATOR);
				int grid_len = grid_A.length;
				if (grid_len > 0) {
					QuoteItem quote = list.get(0);
					// The grid is grid_len rows by 5 columns. Rows with fewer items leave null
					// cells, and items past the fifth are dropped.
					quote.quoteGrid = new String[grid_len][5];
					for (int m = 0; m < grid_len; m++) {
						String[] grid_item = grid_A[m]
								.split(Separators.ITEM_SEPARATOR);
						int item_len = grid_item.length > 5 ? 5 : grid_item.length;
						for (int n = 0; n < item_len; n++) {
							// Column 0 is kept raw; every other column is Base93-decoded first.
							// Column 1 is then zero-padded to eight digits (decoded "93000"
							// becomes "00093000"). Column 2 goes through divideByConfigScale,
							// column 3 through applyConfigScale and column 4 through
							// ShortCodeMapper.codeToLetter.
							if (n == 3) {
								grid_item[n] = Base93
										.getDecodeNumber(grid_item[n]);
								quote.quoteGrid[m][n] = NumberUtils.applyConfigScale(
										grid_item[n], quote.market2,
										quote.subtype);
							} else if(n == 1){
								grid_item[n] = Base93.getDecodeNumber(grid_item[n]);
								grid_item[n] = String.format("%08d", NumberUtils.parseLongSafe(grid_item[n]));
								quote.quoteGrid[m][n] = grid_item[n];
							}else {
								if(n == 4) {
									grid_item[n] = Base93.getDecodeNumber(grid_item[n]);
									quote.quoteGrid[m][n] = ShortCodeMapper.codeToLetter(grid_item[n]);
								}else if(n == 0) {
									quote.quoteGrid[m][n] = grid_item[n];
								}else if(n == 2) {
									grid_item[n] = Base93.getDecodeNumber(grid_item[n]);
									quote.quoteGrid[m][n] = NumberUtils.divideByConfigScale(
											grid_item[n], quote.market2,
											quote.subtype);
								}else {
									grid_item[n] = Base93.getDecodeNumber(grid_item[n]);
									quote.quoteGrid[m][n] = grid_item[n];
								}
							}
						}
					}
				}
			} else if (i == 2) {
				// 涨、平、跌家数
				String string_S = ss_B[2];
				// A blank section leaves the counts untouched; extra items beyond the third are
				// ignored by setStringField.
				if (string_S.trim().length() > 0) {
					String[] string_A = string_S.split(Separators.ITEM_SEPARATOR);
					QuoteItem quote = list.get(0);
					for (int m = 0; m < string_A.length; m++) {
						setStringField(m, quote, string_A[m]);
					}
				}
			} else if (i == 3) {
				// 合约
				String quote_S = ss_B[3];
				// A blank contract section leaves every contract field untouched.
				if (quote_S.trim().length() > 0) {
					String[] quote_A = quote_S.split(Separators.ITEM_SEPARATOR);
					QuoteItem quote = list.get(0);
					for (int m = 0; m < quote_A.length; m++) {
						setQuoteField(m, quote, quote_A[m]);
					}
				}
			} else if (i == 4) {
				QuoteItem quote = list.get(0);
				// The fund type is the raw section text, without trimming.
				quote.fundType = ss_B[4];
			}
		}

	}

	public static void computeDerivedB(QuoteItem item) {
		BaseStockFragment.computeDerivedB(item);
	}
	public static void computeDerivedC(QuoteItem item) {
		BaseStockFragment.computeDerivedC(item);
	}

	/**
	 * Returns the same item it was given, or null for null.
	 */
	public static QuoteItem finalizeItem(QuoteItem item) {
		if (item != null) {
			item.trimDepthLists();
		}
		return item;
	}

	public static void finalizeFirst(QuoteItem item) {
		if(item != null) {
			item.clearVolumeForHkSubtype();
		}
	}

}
