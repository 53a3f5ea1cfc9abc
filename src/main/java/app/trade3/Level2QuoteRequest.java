/*
 * Turns a level-2 quote answer into a QuoteTab holding a price, a summary grid, a depth grid and
 * colours that line up with both grids. When a request's answer arrives, onResult runs buildQuote,
 * then selectGridIndex, then hands the finished tab to the subclass through onQuoteReady.
 * addCommonParams fills the default request fields and then calls setupParams so a subclass can
 * override them. Only after that does it pick the link, which depends on the final WTACCOUNTTYPE
 * value.
 */
package app.trade3;

import PrineVo.tztAjaxLog;

import app.context.RequestContext;

import android.support.annotation.NonNull;
import android.util.Base64;

import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import app.quote.StockDataParser;
import app.quote5.QuoteTab;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import app.account.RightsInfo;
import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ReflectionInvoker;
import app.codes.StringUtils;

public abstract class Level2QuoteRequest extends LinkRequest {

  /**
   * Sets the tab's enabled flag and picks which account row it starts on. The row is the first
   * entry in the account list whose column 1 matches the current account type, ignoring case, and
   * whose column 0 equals the current account number. If the list is null or no row matches, the
   * tab gets rank 0.
   */
  public final QuoteTab selectGridIndex(QuoteTab tab) {
      StockDataParser parser = tab.getQuoteData();
      // The tab stays enabled whenever there is no parser or no stock data. Otherwise the
      // account's selectAccount check on the stock's hk trade flag decides.
      tab.setEnabled((parser == null)
              || (tab.getQuoteData().getStockData() == null)
              || TradeAccountManager.tradeAccount.getAccountInfo().selectAccount(tab.getQuoteData().getStockData().getStock_hk_canTradeFlag()));
      String[][] rows = TradeAccountManager.tradeAccount.getAccountInfo().getAccountList();
      int gridIndex = 0;

      if (rows != null) {
          for (int i = 0; i < rows.length; i++) {
              if (rows[i][1].toLowerCase().equals(TradeAccountManager.tradeAccount.getAccountInfo().getAccountType().toLowerCase())
                      && rows[i][0].equals(TradeAccountManager.tradeAccount.getAccountInfo().getAccountNo())) {
                  gridIndex = i;
                  break;
              }
          }
      }

      tab.setRank(gridIndex);
      return tab;
  }

  /**
   * Compares a price with a reference after both are scaled to integers by dropping the decimal
   * point. For example, "10.50" becomes 1050; with last 1000 the result is red, with last 1100 it
   * is green, and with 1050 it is the border colour.
   */
  public int priceColor(String value, int last) {
      int r;
      try {
          int v = StringUtils.toInt(stripDecimalPoint(value));
          // A negative scaled value is not coloured as a rise or a fall.
          if (v < 0) {
              r = Pub.colorBorder;
          } else {
              if (v > last) {
                  r = Pub.colorRed;
              } else if (v < last) {
                  r = Pub.colorGreen;
              } else {
                  r = Pub.colorBorder;
              }
          }
      } catch (Exception ex) {
          // Any failure, such as a null from stripDecimalPoint, falls back to the neutral border
          // colour.
          r = Pub.colorBorder;
      }

      return r;
  }

  /**
   * Removes only the first '.', so "12.345" becomes "12345". If value is null or has no '.', the
   * substring call throws and the method returns null.
   */
  public String stripDecimalPoint(String value) {
      String v = null;
      try {
          v = value.substring(0, value.indexOf('.')) + value.substring(value.indexOf('.')+1);
      } catch (Exception ex) {

      }
      return v;
  }

  /**
   * Subclass hook that addCommonParams calls after it has written the defaults, so values set here
   * win.
   */
  public abstract void setupParams(LinkRequest p1);

  /**
   * Builds the tab in order: depth level, parsed stock data, trade price, level-2 levels 6 to 10,
   * then the summary and depth grids. The depth grid shows `level` sell rows and `level` buy rows.
   */
  public QuoteTab buildQuote(LinkRequest link) throws Exception {
      int level;
      // Mode 3 gives 10 levels. Mode 2 gives 10 only when getRightsEndDate is "1", otherwise 1.
      // Mode 4 gives 1. Any other mode uses the answer's "zxid" value, which defaults to 1.
      switch (AppContext.session.settings.store.getMode()) {
          case 3: {
              level = 10;
              break;
          }
          case 2: {
              level = RightsInfo.getInstance().getRightsEndDate().equals("1") ? 10 : 1;
              break;
          }
          case 4: {
              level = 1;
              break;
          }
          default: {
              level = link.answer.GetInt("zxid", 1);
          }
      }

      QuoteTab tab = new QuoteTab(level);

      tztStockStruct stock = new tztStockStruct(link.request.GetString("StockCode"), "",
              StringUtils.toInt(link.answer.GetString("NewMarketNo")));

      StockDataParser parser = new StockDataParser();
      // The parser fills the stock data, precision, market, lot size and quote values from the
      // answer; everything below reads those results.
      parser.parseStockData(link, stock);
      tab.setQuoteData(parser);

      tztStockData data = parser.getStockData();

      SoftReference<RequestContext> r = view;
      // If there is no view, or its soft reference has been cleared, the page type is 0 and the
      // sell-1 price is used.
      int type = ((r == null) || (r.get() == null)) ? 0 : view.get().getPageType();
      // Page types 16011 and 16016 take the best buy price; all others take the best sell price.
      String price = type == 16011 || type == 16016 ? data.getStock_Buy1() : data.getStock_Sell1();

      // A "--" or negative price falls back to the latest price, and then, by the same test, to
      // yesterday's price.
      if (price.equals("--") || StringUtils.toFloat(price) < 0) {
          price = data.getStock_NewPrice();
      }

      if (price.equals("--") || StringUtils.toFloat(price) < 0) {
          price = data.getStock_YesTodayPrice();
      }

      tab.setPrice(price);
      tab.setStockCode(data.getStock_Code());
      tab.setStockName(data.getStock_Name());
      tab.setMarketNo(data.getStock_Type());

      byte[] bytes = link.answer.GetBytes("Level2Bin");
      // An absent field gives -1 and an empty one gives 0; neither is decoded, so level2 stays
      // null and the summary's level-2 flag is "0".
      int count = bytes == null ? -1 : bytes.length;
      long[] level2 = null;

      // Base64 block of 27 four-byte values; the first 20 are price/volume pairs for bid levels 6-10, then ask levels 6-10
      if (count > 0) {
          level2 = new long[27];
          int index = 0;
          // The loop reads 27 four-byte values, 108 bytes from the decoded block, starting at
          // offset 0.
          bytes = Base64.decode(bytes, 0, count, Base64.DEFAULT);

          for (int i = 0; i < 27; i++) {
              level2[i] = link.readBcd(bytes, index, 4);
              index += 4;
          }
      }

      if (level2 != null) {
          int precision = parser.getPrecision();
          int market = parser.getMarket();
          // The first quote value is the reference that colorFor compares each level-2 price
          // against.
          long last = parser.getQuoteValues()[0];
          int trans = parser.getLotSize();

          data.setStock_Buy6(StringUtils.formatPrice(level2[0], false, true, precision, market));
          data.setColor_Buy6(StringUtils.colorFor(level2[0], last));
          data.setStock_long_Buy6Vol(level2[1]);
          data.setStock_Buy6Vol(StringUtils.formatVolume(level2[1], trans, 1, true) + "");
          data.setStock_Buy7(StringUtils.formatPrice(level2[2], false, true, precision, market));
          data.setColor_Buy7(StringUtils.colorFor(level2[2], last));
          data.setStock_long_Buy7Vol(level2[3]);
          data.setStock_Buy7Vol(StringUtils.formatVolume(level2[3], trans, 1, true) + "");
          data.setStock_Buy8(StringUtils.formatPrice(level2[4], false, true, precision, market));
          data.setColor_Buy8(StringUtils.colorFor(level2[4], last));
          data.setStock_long_Buy8Vol(level2[5]);
          data.setStock_Buy8Vol(StringUtils.formatVolume(level2[5], trans, 1, true) + "");
          data.setStock_Buy9(StringUtils.formatPrice(level2[6], false, true, precision, market));
          data.setColor_Buy9(StringUtils.colorFor(level2[6], last));
          data.setStock_long_Buy9Vol(level2[7]);
          data.setStock_Buy9Vol(StringUtils.formatVolume(level2[7], trans, 1, true) + "");
          data.setStock_Buy10(StringUtils.formatPrice(level2[8], false, true, precision, market));
          data.setColor_Buy10(StringUtils.colorFor(level2[8], last));
          data.setStock_long_Buy10Vol(level2[9]);
          data.setStock_Buy10Vol(StringUtils.formatVolume(level2[9], trans, 1, true) + "");
          data.setStock_Sell6(StringUtils.formatPrice(level2[10], false, true, precision, market));
          data.setColor_Sell6(StringUtils.colorFor(level2[10], last));
          data.setStock_long_Sell6Vol(level2[11]);
          data.setStock_Sell6Vol(StringUtils.formatVolume(level2[11], trans, 1, true) + "");
          data.setStock_Sell7(StringUtils.formatPrice(level2[12], false, true, precision, market));
          data.setColor_Sell7(StringUtils.colorFor(level2[12], last));
          data.setStock_long_Sell7Vol(level2[13]);
          data.setStock_Sell7Vol(StringUtils.formatVolume(level2[13], trans, 1, true) + "");
          data.setStock_Sell8(StringUtils.formatPrice(level2[14], false, true, precision, market));
          data.setColor_Sell8(StringUtils.colorFor(level2[14], last));
          data.setStock_long_Sell8Vol(level2[15]);
          data.setStock_Sell8Vol(StringUtils.formatVolume(level2[15], trans, 1, true) + "");
          data.setStock_Sell9(StringUtils.formatPrice(level2[16], false, true, precision, market));
          data.setColor_Sell9(StringUtils.colorFor(level2[16], last));
          data.setStock_long_Sell9Vol(level2[17]);
          data.setStock_Sell9Vol(StringUtils.formatVolume(level2[17], trans, 1, true) + "");
          data.setStock_Sell10(StringUtils.formatPrice(level2[18], false, true, precision, market));
          data.setColor_Sell10(StringUtils.colorFor(level2[18], last));
          data.setStock_long_Sell10Vol(level2[19]);
          data.setStock_Sell10Vol(StringUtils.formatVolume(level2[19], trans, 1, true) + "");
      }

      // Yesterday's price is scaled the same way as the values priceColor compares, so both sides
      // lose their decimal point together.
      int last = StringUtils.toInt(stripDecimalPoint(data.getStock_YesTodayPrice()));
      // The grid has two rows of six cells, label then value. The cell after "十档" is "1" when
      // level-2 bytes were decoded, otherwise "0".
      tab.setSummaryGrid(new String[][]{{"最新", tab.getPrice(), "涨幅", data.getStock_PriceRange(), "十档",
              (level2 == null ? 0 : 1) + ""},
              {"涨停", data.getStock_TradingPrice(), "跌停", data.getStock_LimitPrice(),
                      "总量", data.getStock_TradingVolume()}});

      // The colour rows match the grid cell for cell: only the value cells get a rise or fall
      // colour, and labels keep the border colour.
      tab.setSummaryColors(new int[][]{
              new int[]{Pub.colorBorder, priceColor(tab.getPrice(), last), Pub.colorBorder, priceColor(tab.getPrice(), last), Pub.colorBorder, Pub.colorBorder},
              new int[]{Pub.colorBorder, priceColor(data.getStock_TradingPrice(), last), Pub.colorBorder, priceColor(data.getStock_LimitPrice(), last), Pub.colorBorder, Pub.colorBorder}});

      List<String[]> rows = new ArrayList<>();
      List<int[]> colors = new ArrayList<>();

      // This blank row is the divider between sells and buys. Its colour row is red, 0 and green.
      rows.add(new String[]{"", "", ""});
      colors.add(new int[]{Pub.colorRed, 0, Pub.colorGreen});

      // Sell rows are inserted at the top and buy rows appended at the bottom, so higher levels
      // end up farther from the divider. With level 2 the order is sell2, sell1, divider, buy1,
      // buy2.
      for (int i = 0; i < level; i++) {
          rows.add(0, new String[]{"卖" + (i + 1),
                  (String) ReflectionInvoker.invokeNoArgMethod(data, "getStock_Sell" + (i + 1), 0),
                  ReflectionInvoker.invokeNoArgMethod(data, "getStock_long_Sell" + (i + 1) + "Vol", 1) + ""});

          rows.add(new String[]{"买" + (i + 1),
                  (String) ReflectionInvoker.invokeNoArgMethod(data, "getStock_Buy" + (i + 1), 0),
                  ReflectionInvoker.invokeNoArgMethod(data, "getStock_long_Buy" + (i + 1) + "Vol", 1) + ""});

          // Colour rows use the same top and bottom insertion, which keeps colours[k] paired with
          // rows[k].
          colors.add(0, new int[]{Pub.colorBorder, (Integer) ReflectionInvoker.invokeNoArgMethod(data, "getColor_Sell" + (i + 1), 1), Pub.colorBorder});
          colors.add(new int[]{Pub.colorBorder, (Integer) ReflectionInvoker.invokeNoArgMethod(data, "getColor_Buy" + (i + 1), 1), Pub.colorBorder});
      }

      tab.setDepthGrid(rows);
      tab.setDepthColors(colors);
      return tab;
  }

  public abstract void onQuoteReady(LinkRequest request, QuoteTab quote);

  /**
   * If building fails, the exception is logged and onQuoteReady is not called for this answer.
   */
  @Override
  public void onResult(LinkRequest request) {

      try {
        onQuoteReady(request, selectGridIndex(buildQuote(request)));
      } catch (Exception ex) {
          tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
      }

  }

  @Override
  public void addCommonParams() {
      // The fields below are written after the base class's common fields, and setupParams then
      // runs after them.
      super.addCommonParams();

      try {

          SetString("StockCode", "");
          SetString("NewMarketNo", "0");

          SetString("AccountIndex", "2");
          SetString("Level", AppContext.session.dataService.settings.resolveLoginHint(RightsInfo.getInstance().getRightsEndDate()));
          // Ggt_Rights is "1" only when resolveLoginHint returns "2".
          SetString("Ggt_Rights", "2".equals(AppContext.session.dataService.settings.resolveLoginHint(RightsInfo.getInstance().getRightsEndDate())) ? "1" : "0");

          if (!StringUtils.isEmpty(RightsInfo.getInstance().getRightsLevel())) {
              SetString("Ggt_RightsEndDate", RightsInfo.getInstance().getRightsLevel());
          }

          // Account is sent only when trading is logged in and the account string is not empty.
          if (TradeAccountManager.tradeLoggedIn && !StringUtils.isEmpty(TradeAccountManager.tradeAccount.account)) {
              SetString("Account", "" + TradeAccountManager.tradeAccount.account);
          }

      } catch (Exception ex) {
          tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
      }

      // setupParams runs even if setting the defaults threw, because the catch above only logs.
      setupParams(this);
      // The link is chosen after setupParams, so it uses the WTACCOUNTTYPE value the subclass set,
      // parsed as an int.
      link = tztLinkThread.getLink(Action, StringUtils.toInt(GetString("WTACCOUNTTYPE")));

  }

  public Level2QuoteRequest(@NonNull RequestContext view) {
      this(view, 0);
  }

  public Level2QuoteRequest(@NonNull RequestContext view, int attr) {
      // Action 43 sent on the HQ link type; the one-argument constructor passes attr 0.
      super(43, tztLinkThread.LinkType.HQ, view, attr);
  }
}
