/*
 * Builds and fills a fixed header row for a quote table: a block with a name and a latest value,
 * plus either four labelled market figures or rise, fall and flat counts. bindData picks one of
 * four binders from the configured fix-line style. Each binder builds its child views only on its
 * first call, while mainValue is still null, and on every call writes text and colours into them.
 * All sizes come from width and height, so setSize must run before the first bind. Row values
 * arrive as a string array with a parallel int colour array, and the counts come from a
 * JSONObject.
 */
package com.hq.paihang.widget.newtable;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.utils.Pub;
import com.control.widget.autofitTextView.tztAutoFitTextView;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.model.ColumnIndex;

import org.json.JSONObject;

/**
 * A LinearLayout whose children are created in code rather than inflated; the view fields below
 * stay null until a bind method builds them, and later calls reuse them.
 */
public class tztTableFixLineLayout extends LinearLayout {
    /**
     * Shared app settings instance that supplies the font sizes for every TextView created here.
     */
    public AppContext style = AppContext.getInstance();
    /**
     * Pixel sizes set by setSize; every child size is derived from them. They are zero until
     * setSize is called, so views built before then get zero-sized params.
     */
    public int width = 0;
    public int height = 0;
    /**
     * Column positions set by bindData and read by the neutral, auto-fit and label binders; when
     * null, those binders show "--" and the border colour.
     */
    public ColumnIndex columns;

    /**
     * mainValue doubles as the "already built" flag checked by all four binders, so the view tree
     * is built once, by whichever binder runs first. subValue and the count views are created only
     * by the neutral, auto-fit and label binders.
     */
    public TextView mainValue, subValue;
    public TextView riseCountView, fallCountView, flatCountView; // 上涨、下跌、平盘数
    public TextView highView, lowView, openView, turnoverView; // 默认布局的换、高、开、低

    public tztTableFixLineLayout(Context context, AttributeSet attrs) {
        // Adds no children; the tree is built lazily by the bind methods.
        super(context, attrs);
    }

    public void setSize(int w, int h) {
        // Stores the size only and does not resize views already built, because the binders read
        // width and height only while building.
        this.width = w;
        this.height = h;
    }

    /**
     * 设置标题背景
     */
    public void applyTitleBackground() {
        // Resolves the drawable by name at run time; it is the same background bindAutoFitLayout
        // applies when it builds its tree.
        this.setBackgroundResource(ResourceUtils.getDrawableId(AppContext.getApplication(),
                "tzt_shichang_blockfixtitle_bg"));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams param) {
        // Only forwards to LinearLayout and adds no behaviour.
        super.setLayoutParams(param);
    }

    /**
     * 创建Label
     */
    public final TextView createLabel(String str) {
        // Builds the one-character caption used in the default layout: 20dp wide, with a 10dp gap
        // before its value cell. Text and background colours are looked up from named colour
        // resources.
        TextView tv = new TextView(AppContext.getApplication());
        LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(ResourceUtils.intDpToPx(20), ViewGroup.LayoutParams.WRAP_CONTENT);
        lay.gravity = Gravity.CENTER;
        lay.rightMargin = ResourceUtils.intDpToPx(10);
        tv.setLayoutParams(lay);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(style.getHqCanvasFontSize());
        tv.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(),
                "tzt_TztTableFixLine_textview_lablecolor"));
        tv.setText(str);
        tv.setBackgroundColor(ResourceUtils.getColor4(AppContext.getApplication(),
                "tzt_TztTableFixLine_textview_bgcolor"));
        return tv;
    }

    /**
     * 创建一行
     */
    public final LinearLayout createRow() {
        // Each row requests the full width with weight 1, so the two rows placed in one horizontal
        // line get equal weight. Content is packed left and centred vertically.
        LinearLayout navBarLayout = new LinearLayout(AppContext.getApplication());
        LayoutParams param1 = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        param1.weight = 1;
        navBarLayout.setLayoutParams(param1);
        navBarLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        navBarLayout.setOrientation(LinearLayout.HORIZONTAL);

        return navBarLayout;
    }

    /**
     * 创建一个值显示
     */
    public final TextView createValueView() {
        // Value cell 60dp wide with a 10dp right margin; it shows "0.00" until bindDefaultLayout
        // writes the real figure.
        LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(ResourceUtils.intDpToPx(60),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lay.gravity = Gravity.CENTER;
        lay.rightMargin = ResourceUtils.intDpToPx(10);
        TextView tv = new TextView(AppContext.getApplication());
        tv.setLayoutParams(lay);
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tv.setTextSize(style.getHqCanvasFontSize());
        tv.setText("0.00");
        return tv;
    }

    /**
     * 填充数据内容
     */
    public void bindDefaultLayout(String[] data, int[] colors, JSONObject ext) {

        // Built once: the row is split 40/60 horizontally. For example, width 500 gives part0 =
        // 200 for mainValue and part1 = 300 for a vertical column that holds two half-height
        // lines. The top line pairs the 换 and 高 cells, and the bottom line pairs 开 and 低.
        if (mainValue == null) {
            //设置默认格式
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setBackgroundColor(Pub.colorWhite);
            int part0 = width * 4 / 10;
            int part1 = width - part0;
            mainValue = new TextView(AppContext.getApplication());
            mainValue.setLayoutParams(new LayoutParams(part0, height));
            mainValue.setBackgroundColor(ResourceUtils.getColor4(AppContext.getApplication(),
                    "tzt_TztTableFixLine_lefthalf_bgcolor"));
            mainValue.setGravity(Gravity.CENTER);
            this.addView(mainValue);


            LinearLayout part1Layout = new LinearLayout(AppContext.getApplication());
            part1Layout.setLayoutParams(new LayoutParams(part1, height));
            part1Layout.setOrientation(LinearLayout.VERTICAL);
            part1Layout.setBackgroundColor(ResourceUtils.getColor4(AppContext.getApplication(),
                    "tzt_TztTableFixLine_righthalf_bgcolor"));
            part1Layout.setGravity(Gravity.CENTER);

            // Each half-line is height / 2 tall with integer division, e.g. height 81 gives 40 for
            // each line and leaves one pixel unused.
            LinearLayout upLayout = new LinearLayout(AppContext.getApplication());
            upLayout.setLayoutParams(new LayoutParams(part1, height / 2));
            upLayout.setOrientation(LinearLayout.HORIZONTAL);
            upLayout.setGravity(Gravity.CENTER);

            LinearLayout fallLayout2 = createRow();
            TextView turnoverLabel = createLabel("换");
            fallLayout2.addView(turnoverLabel);
            turnoverView = createValueView();
            fallLayout2.addView(turnoverView);

            LinearLayout fallLayout3 = createRow();
            TextView highLabel = createLabel("高");
            fallLayout3.addView(highLabel);
            highView = createValueView();
            fallLayout3.addView(highView);
            upLayout.addView(fallLayout2);
            upLayout.addView(fallLayout3);

            LinearLayout flatLayout = new LinearLayout(AppContext.getApplication());
            flatLayout.setLayoutParams(new LayoutParams(part1, height / 2));
            flatLayout.setOrientation(LinearLayout.HORIZONTAL);
            flatLayout.setGravity(Gravity.CENTER);

            LinearLayout flatLayout2 = createRow();
            TextView openLabel = createLabel("开");
            flatLayout2.addView(openLabel);
            openView = createValueView();
            flatLayout2.addView(openView);

            LinearLayout flatLayout3 = createRow();
            TextView lowLabel = createLabel("低");
            flatLayout3.addView(lowLabel);
            lowView = createValueView();
            flatLayout3.addView(lowView);

            flatLayout.addView(flatLayout2);
            flatLayout.addView(flatLayout3);

            part1Layout.addView(upLayout);
            part1Layout.addView(flatLayout);


            this.addView(part1Layout);
        }


        // Nothing is written when data or colors is null or empty; the views keep their previous
        // text.
        if (data != null && data.length > 0 && colors != null && colors.length > 0) {
            // A first field that contains a dot stops the update here, before mainValue or any
            // cell is touched.
            if (data[0].contains(".")) {
                return;
            }
            // Fields 1, 3 and 2 form two lines. For example, "A", "+1.2%" and "10.5" give
            // "A\r\n+1.2%  10.5", and the first line is sized and coloured separately from the
            // second.
            String defaultDisplayText = data[1] + "\r\n" + data[3] + "  " + data[2];
            // 颜色紧跟在数据之后存放
            int defaultNameColor = colors[data.length + 1];
            int defaultValueColor = colors[data.length + 3];

            SpannableString spString = new SpannableString(defaultDisplayText);
            // The colour and size spans both split at the line break, which is counted with the
            // second line. AbsoluteSizeSpan sizes are pixels, so the first line is drawn at 40px
            // and the rest at 30px on any screen density.
            spString.setSpan(new ForegroundColorSpan(defaultNameColor), 0,
                    defaultDisplayText.indexOf("\r\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spString.setSpan(new ForegroundColorSpan(defaultValueColor),
                    defaultDisplayText.indexOf("\r\n"), defaultDisplayText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spString.setSpan(new AbsoluteSizeSpan(40), 0,
                    defaultDisplayText.indexOf("\r\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spString.setSpan(new AbsoluteSizeSpan(30),
                    defaultDisplayText.indexOf("\r\n"), defaultDisplayText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mainValue.setText(spString);


            // Each cell shows its field only when the array reaches that index: turnover needs at
            // least 13 fields, high 7, low 8 and open 6. Shorter arrays show "0" in white instead.
            if (12 < data.length) {
                turnoverView.setText(data[12]);
                // The colour index uses the same data.length offset, e.g. with 13 fields the
                // turnover colour is colors[25].
                turnoverView.setTextColor(colors[data.length + 12]);
            } else {
                // The fallback colour is plain white rather than a resource colour, and it applies
                // to the value cell only, not its caption.
                turnoverView.setText("0");
                turnoverView.setTextColor(Color.WHITE);
            }


            if (6 < data.length) {
                highView.setText(data[6]);
                highView.setTextColor(colors[data.length + 6]);
            } else {
                highView.setText("0");
                highView.setTextColor(Color.WHITE);
            }

            if (7 < data.length) {
                lowView.setText(data[7]);
                lowView.setTextColor(colors[data.length + 7]);
            } else {
                lowView.setText("0");
                lowView.setTextColor(Color.WHITE);
            }


            // Open is filled last, but its cell sits in the bottom line beside low; the order of
            // these writes does not affect placement, which was fixed when the tree was built.
            if (5 < data.length) {
                openView.setText(data[5]);
                openView.setTextColor(colors[data.length + 5]);
            } else {
                openView.setText("0");
                openView.setTextColor(Color.WHITE);
            }


        }


    }


    /**
     * 填充数据内容，按配置的样式选择布局
     */
    public void bindData(String[] data, int[] colors, ColumnIndex columns, JSONObject ext) {

        // Stored before dispatch because the non-default binders read this field rather than a
        // parameter; the default layout does not use it.
        this.columns = columns;


        // The style is read from the session quote config on each call: 0 is auto-fit, 1 neutral,
        // 2 label, and any other value the default layout. Views are built only once, so a style
        // change after the first successful bind keeps the tree built by the earlier style.
        if (AppContext.session.quoteConfig.tableConfig.getFixLineStyle() == 0) {
            bindAutoFitLayout(data, colors, ext);
        } else if (AppContext.session.quoteConfig.tableConfig.getFixLineStyle() == 1) {
            bindNeutralLayout(data, colors, ext);
        } else if (AppContext.session.quoteConfig.tableConfig.getFixLineStyle() == 2) {
            bindLabelLayout(data, colors, ext);
        } else {
            bindDefaultLayout(data, colors, ext);
        }

    }


    /**
     * 中立样式布局
     */
    public void bindNeutralLayout(String[] data, int[] colors, JSONObject ext) {

        // Built once: two half-height rows stacked vertically. The top row, on a white background,
        // holds mainValue and subValue, each a third of the width. The bottom row holds the rise,
        // fall and flat cells.
        if (mainValue == null) {
            //设置默认格式
            this.setOrientation(LinearLayout.VERTICAL);
            this.setBackgroundColor(ResourceUtils.getColor4(AppContext.getApplication(),
                    "tzt_TztTableFixLine_bgcolor"));

            LinearLayout navBarLayout = new LinearLayout(AppContext.getApplication());
            // Integer division rounds down, e.g. height 81 gives 40 for each half.
            LayoutParams param1 = new LayoutParams(width, height * 1 / 2);
            navBarLayout.setLayoutParams(param1);
            navBarLayout.setOrientation(LinearLayout.HORIZONTAL);
            navBarLayout.setBackgroundColor(Pub.colorWhite);
            navBarLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            mainValue = new TextView(AppContext.getApplication());
            mainValue.setLayoutParams(new LayoutParams(width / 3, LayoutParams.WRAP_CONTENT));
            mainValue.setGravity(Gravity.CENTER);
            mainValue.setTextSize(style.getMainCanvasFontSize() + 4);
            mainValue.getPaint().setFakeBoldText(true);

            subValue = new TextView(AppContext.getApplication());
            subValue.setLayoutParams(new LayoutParams(width / 3, LayoutParams.WRAP_CONTENT));
            subValue.setPadding(0, 0, 0, 0);
            subValue.setGravity(Gravity.CENTER);
            subValue.setTextSize(style.getMainCanvasFontSize());
            subValue.getPaint().setFakeBoldText(true);

            navBarLayout.addView(mainValue);
            navBarLayout.addView(subValue);

            LinearLayout navBarLayout2 = new LinearLayout(AppContext.getApplication());
            LayoutParams param2 = new LayoutParams(width, height * 1 / 2 - 0);
            param2.setMargins(0, 0, 0, 0);
            navBarLayout2.setLayoutParams(param2);
            navBarLayout2.setOrientation(LinearLayout.HORIZONTAL);
            navBarLayout2.setGravity(Gravity.CENTER);
            // One LayoutParams instance is shared by all three count cells, each width / 3 wide
            // (width 361 gives 120 each). Editing param3 later changes all three cells.
            LayoutParams param3 = new LayoutParams(width / 3 - 0, height * 1 / 2);
            param3.setMargins(0, 0, 0, 0);
            riseCountView = new TextView(AppContext.getApplication());
            riseCountView.setLayoutParams(param3);
            riseCountView.setGravity(Gravity.CENTER);
            riseCountView.setBackgroundColor(Pub.colorWhite);
            riseCountView.setTextColor(Pub.colorBorder);
            riseCountView.setTextSize(style.getHqCanvasFontSize());


            fallCountView = new TextView(AppContext.getApplication());
            fallCountView.setLayoutParams(param3);
            fallCountView.setGravity(Gravity.CENTER);
            fallCountView.setBackgroundColor(Pub.colorWhite);
            fallCountView.setTextColor(Pub.colorBorder);
            fallCountView.setTextSize(style.getHqCanvasFontSize());

            flatCountView = new TextView(AppContext.getApplication());
            flatCountView.setLayoutParams(param3);
            flatCountView.setGravity(Gravity.CENTER);
            flatCountView.setBackgroundColor(Pub.colorWhite);
            flatCountView.setTextColor(Pub.colorBorder);
            flatCountView.setTextSize(style.getHqCanvasFontSize());

            navBarLayout2.addView(riseCountView);
            navBarLayout2.addView(fallCountView);
            navBarLayout2.addView(flatCountView);


            this.addView(navBarLayout);
            this.addView(navBarLayout2);

        }

        // The name and the price both take the price column's colour, read at colors[data.length +
        // priceIndex]; without columns, colors or data, the border colour is kept.
        int nameCol = Pub.colorBorder;
        if (columns != null && columns.priceIndex >= 0 && colors != null && data != null) {
            nameCol = colors[columns.priceIndex + data.length];
        }
        String deaultCol = "--";
        // The name falls back to "--" only when columns is missing or nameIndex is negative; data
        // is indexed directly here.
        if (columns != null && columns.nameIndex >= 0) {
            deaultCol = data[columns.nameIndex];
        }
        mainValue.setTextColor(nameCol);//标题
        mainValue.setText(deaultCol);

        deaultCol = "--";
        // subValue shows the price field in the same colour as the name.
        if (columns != null && columns.priceIndex >= 0 && data != null) {
            deaultCol = data[columns.priceIndex];
        }

        subValue.setTextColor(nameCol); //最新;
        subValue.setText(deaultCol);

        //显示涨跌平家数
        String countInfo = "上涨个股: " + ext.optString("Price", "0");
        SpannableString spString = new SpannableString(countInfo);
        // The colour span starts one past the colon. In "上涨个股: 12" the colon is at index 4, so
        // characters 5 to the end (the space and the number) are red, and the caption keeps the
        // cell's border colour.
        spString.setSpan(new ForegroundColorSpan(Pub.colorRed),
                countInfo.indexOf(":") + 1, countInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        riseCountView.setText(spString);
        countInfo = "下跌个股: " + ext.optString("Volume", "0");
        spString = new SpannableString(countInfo);
        spString.setSpan(new ForegroundColorSpan(Pub.colorGreen),
                countInfo.indexOf(":") + 1, countInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fallCountView.setText(spString);
        countInfo = "平盘个股: " + ext.optString("ContactID", "0");
        spString = new SpannableString(countInfo);
        spString.setSpan(new ForegroundColorSpan(Pub.colorFlat),
                countInfo.indexOf(":") + 1, countInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        flatCountView.setText(spString);
    }

    /**
     * 自适应布局
     */
    public void bindAutoFitLayout(String[] data, int[] colors, JSONObject ext) {
        // Returns before building anything when data, colors or ext is null. On that path
        // mainValue stays null, so the next bind of any style still builds its own tree.
        if (data == null || colors == null || ext == null)
            return;

        // Built once with the title background drawable. The top row is height / 2 minus 5dp with
        // 2dp of top padding, and the bottom row is height / 2 with 5dp of bottom padding.
        if (mainValue == null) {


            //设置默认格式
            this.setOrientation(LinearLayout.VERTICAL);
            this.setBackgroundResource(ResourceUtils.getDrawableId(AppContext.getApplication(),
                    "tzt_shichang_blockfixtitle_bg"));

            LinearLayout navBarLayout = new LinearLayout(AppContext.getApplication());
            navBarLayout.setPadding(0, ResourceUtils.intDpToPx(2), 0, 0);
            LayoutParams param1 = new LayoutParams(width, height / 2 - ResourceUtils.intDpToPx(5));
            navBarLayout.setLayoutParams(param1);
            navBarLayout.setOrientation(LinearLayout.HORIZONTAL);
            navBarLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            mainValue = new TextView(AppContext.getApplication());
            mainValue.setLayoutParams(new LayoutParams(width / 3, LayoutParams.WRAP_CONTENT));
            mainValue.setGravity(Gravity.CENTER);
            mainValue.setTextSize(style.getMainCanvasFontSize() + 4);
            mainValue.getPaint().setFakeBoldText(true);

            subValue = new TextView(AppContext.getApplication());
            subValue.setLayoutParams(new LayoutParams(width / 3, LayoutParams.WRAP_CONTENT));
            subValue.setPadding(0, 0, 0, 0);
            subValue.setGravity(Gravity.CENTER);
            subValue.setTextSize(style.getMainCanvasFontSize());
            subValue.getPaint().setFakeBoldText(true);

            navBarLayout.addView(mainValue);
            navBarLayout.addView(subValue);

            LinearLayout navBarLayout2 = new LinearLayout(AppContext.getApplication());
            navBarLayout2.setPadding(0, 0, 0, ResourceUtils.intDpToPx(5));
            LayoutParams param2 = new LayoutParams(width, height / 2 - 0);
            navBarLayout2.setLayoutParams(param2);
            navBarLayout2.setOrientation(LinearLayout.HORIZONTAL);
            navBarLayout2.setGravity(Gravity.CENTER);
            // Each count cell is a third of the width after 5dp is taken off. For example, width
            // 360 with 5dp converting to 15px gives (360 - 15) / 3 = 115.
            int defaultWidth = (width - 0 - ResourceUtils.intDpToPx(5)) / 3 - 0;
            LayoutParams param3 = new LayoutParams(defaultWidth,
                    height / 2);
            param3.setMargins(0, 0, 0, 0);
            // The count cells are tztAutoFitTextView instances held in TextView fields, each
            // limited to one line; all three share param3.
            riseCountView = new tztAutoFitTextView(AppContext.getApplication());
            riseCountView.setLayoutParams(param3);
            riseCountView.setGravity(Gravity.CENTER);
            riseCountView.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(),
                    "tzt_v23_table_group_header_text_color"));
            riseCountView.setTextSize(style.getHqCanvasFontSize());
            riseCountView.setLines(1);
            fallCountView = new tztAutoFitTextView(AppContext.getApplication());
            fallCountView.setLayoutParams(param3);
            fallCountView.setGravity(Gravity.CENTER);
            fallCountView.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(),
                    "tzt_v23_table_group_header_text_color"));
            fallCountView.setTextSize(style.getHqCanvasFontSize());
            fallCountView.setLines(1);


            flatCountView = new tztAutoFitTextView(AppContext.getApplication());
            flatCountView.setLayoutParams(param3);
            flatCountView.setGravity(Gravity.CENTER);
            flatCountView.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(),
                    "tzt_v23_table_group_header_text_color"));
            flatCountView.setTextSize(style.getHqCanvasFontSize());
            flatCountView.setLines(1);
            navBarLayout2.addView(riseCountView);
            navBarLayout2.addView(fallCountView);
            navBarLayout2.addView(flatCountView);


            this.addView(navBarLayout);
            this.addView(navBarLayout2);

        }

        // Here the colour is read at colors[priceIndex] without the data.length offset, and only
        // columns is checked. The name and the price share that colour.
        int nameCol = Pub.colorBorder;
        if (columns != null && columns.priceIndex >= 0) {
            nameCol = colors[columns.priceIndex];
        }
        String deaultCol = "--";
        if (columns != null && columns.nameIndex >= 0) {
            deaultCol = data[columns.nameIndex];
        }
        mainValue.setTextColor(nameCol);//标题
        mainValue.setText(deaultCol);

        deaultCol = "--";
        if (columns != null && columns.priceIndex >= 0) {
            deaultCol = data[columns.priceIndex];
        }

        subValue.setTextColor(nameCol); //最新;
        subValue.setText(deaultCol);

        //显示涨跌平家数
        String countInfo = "上涨个股: " + ext.optString("Price", "0");
        SpannableString spString = new SpannableString(countInfo);
        spString.setSpan(new ForegroundColorSpan(Pub.colorRed),
                countInfo.indexOf(":") + 1, countInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        riseCountView.setText(spString);
        countInfo = "下跌个股: " + ext.optString("Volume", "0");
        spString = new SpannableString(countInfo);
        spString.setSpan(new ForegroundColorSpan(Pub.colorGreen),
                countInfo.indexOf(":") + 1, countInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fallCountView.setText(spString);
        countInfo = "平盘个股: " + ext.optString("ContactID", "0");
        spString = new SpannableString(countInfo);
        spString.setSpan(new ForegroundColorSpan(Pub.colorFlat),
                countInfo.indexOf(":") + 1, countInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        flatCountView.setText(spString);

    }


    /**
     * 标签样式布局
     */
    public void bindLabelLayout(String[] data, int[] colors, JSONObject ext) {
        // Built once. The top row holds a wide name cell (two thirds of the width, double the main
        // font size) and a left-aligned sub cell (one third, 10dp left padding). The bottom row
        // holds three count cells.
        if (mainValue == null) {
            //设置默认格式
            this.setOrientation(LinearLayout.VERTICAL);
            this.setBackgroundColor(ResourceUtils.getColor4(AppContext.getApplication(),
                    "tzt_TztTableFixLine_bgcolor"));
            LinearLayout navBarLayout = new LinearLayout(AppContext.getApplication());
            LayoutParams param1 = new LayoutParams(width, height * 1 / 2);
            navBarLayout.setLayoutParams(param1);
            navBarLayout.setOrientation(LinearLayout.HORIZONTAL);
            navBarLayout.setBackgroundColor(Pub.colorWhite);
            navBarLayout.setGravity(Gravity.CENTER);

            mainValue = new TextView(AppContext.getApplication());
            mainValue.setLayoutParams(new LayoutParams(width * 2 / 3, LayoutParams.WRAP_CONTENT));
            mainValue.setGravity(Gravity.CENTER);
            mainValue.setTextSize(style.getMainCanvasFontSize() * 2);
            mainValue.getPaint().setFakeBoldText(true);

            subValue = new TextView(AppContext.getApplication());
            subValue.setLayoutParams(new LayoutParams(width / 3, LayoutParams.WRAP_CONTENT));
            subValue.setPadding(ResourceUtils.intDpToPx(10), 0, 0, 0);
            subValue.setGravity(Gravity.LEFT);
            subValue.setTextSize(style.getMainCanvasFontSize());
            subValue.getPaint().setFakeBoldText(true);

            navBarLayout.addView(mainValue);
            navBarLayout.addView(subValue);


            // Spacing unit of 1dp. The bottom row is height / 2 minus 2dp, with a 1dp margin above
            // and below, so the row plus its margins still equals height / 2.
            int pader = ResourceUtils.intDpToPx(1);
            LinearLayout navBarLayout2 = new LinearLayout(AppContext.getApplication());
            LayoutParams param2 = new LayoutParams(width, height * 1 / 2 - pader * 2);
            param2.setMargins(0, pader, 0, pader);
            navBarLayout2.setLayoutParams(param2);
            navBarLayout2.setOrientation(LinearLayout.HORIZONTAL);
            navBarLayout2.setGravity(Gravity.CENTER);

            // Each count cell is width / 3 minus 1dp with a 1dp right margin, so a cell plus its
            // margin is a third of the width. For example, width 300 with 1dp as 2px gives 98 + 2
            // = 100 per cell.
            LayoutParams param3 = new LayoutParams(width / 3 - pader, height * 1 / 2);
            param3.setMargins(0, 0, pader, 0);
            riseCountView = new TextView(AppContext.getApplication());
            riseCountView.setLayoutParams(param3);
            riseCountView.setGravity(Gravity.CENTER);
            riseCountView.setBackgroundColor(Pub.colorWhite);
            riseCountView.setTextSize(style.getHqCanvasFontSize());


            fallCountView = new TextView(AppContext.getApplication());
            fallCountView.setLayoutParams(param3);
            fallCountView.setGravity(Gravity.CENTER);
            fallCountView.setBackgroundColor(Pub.colorWhite);
            fallCountView.setTextSize(style.getHqCanvasFontSize());

            flatCountView = new TextView(AppContext.getApplication());
            flatCountView.setLayoutParams(param3);
            flatCountView.setGravity(Gravity.CENTER);
            flatCountView.setBackgroundColor(Pub.colorWhite);
            flatCountView.setTextSize(style.getHqCanvasFontSize());

            navBarLayout2.addView(riseCountView);
            navBarLayout2.addView(fallCountView);
            navBarLayout2.addView(flatCountView);

            this.addView(navBarLayout);
            this.addView(navBarLayout2);
        }
        int nameCol = Pub.colorBorder;
        if (columns != null && columns.priceIndex >= 0 && colors != null && data != null) {
            // The price column's colour, read with the data.length offset, is used for both the
            // name and the sub text.
            nameCol = colors[data.length + columns.priceIndex];
        }
        String deaultCol = "--";
        if (columns != null && columns.nameIndex >= 0) {
            deaultCol = data[columns.nameIndex];
        }

        mainValue.setTextColor(nameCol);//标题
        mainValue.setText(deaultCol);

        deaultCol = "--";
        // subValue shows two lines: the range field, then the price field, e.g. "+1.2%\r\n10.5".
        // Each line falls back to "--" on its own.
        if (columns != null && columns.rangeIndex >= 0 && data != null) {
            deaultCol = data[columns.rangeIndex];
        }

        deaultCol = deaultCol + "\r\n";
        if (columns != null && columns.priceIndex >= 0) {
            deaultCol = deaultCol + data[columns.priceIndex];//最新;
        } else {
            deaultCol += "--";
        }
        subValue.setTextColor(nameCol);
        subValue.setText(deaultCol);

        //显示涨跌平家数
        String countInfo = "上涨数\r\n" + ext.optString("Price", "0");


        // Here the span starts at the line break (index 3 in "上涨数\r\n5"), so only the count line
        // below the caption is coloured.
        SpannableString spString = new SpannableString(countInfo);
        spString.setSpan(new ForegroundColorSpan(Pub.colorRed),
                countInfo.indexOf("\r\n"), countInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        riseCountView.setText(spString);
        countInfo = "下跌数\r\n" + ext.optString("Volume", "0");
        spString = new SpannableString(countInfo);
        spString.setSpan(new ForegroundColorSpan(Pub.colorGreen),
                countInfo.indexOf("\r\n"), countInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fallCountView.setText(spString);
        countInfo = "平盘数\r\n" + ext.optString("ContactID", "0");
        spString = new SpannableString(countInfo);
        spString.setSpan(new ForegroundColorSpan(Pub.colorFlat),
                countInfo.indexOf("\r\n"), countInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        flatCountView.setText(spString);
    }


}
