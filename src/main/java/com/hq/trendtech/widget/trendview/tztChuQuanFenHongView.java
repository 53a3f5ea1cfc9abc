/*
 * Popup body listing dated records from a ChartData. initView inflates a fixed-size container
 * holding a tztRecyclerView and a cancel text. setData hands the chart's points to the inner
 * adapter, stores the selected date and the FloatPopup to close, and scrolls to the row whose code
 * matches that date. The adapter shows each StringRecord as a reformatted date plus its name and
 * draws the selected row in a highlight colour.
 */
package com.hq.trendtech.widget.trendview;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.widget.recyclerView.tztRecyclerView;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.market.model.ChartData;
import app.popup.FloatPopup;
import app.quote.StringRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class tztChuQuanFenHongView extends LinearLayout {

    public tztRecyclerView recyclerView;
    public ChuQuanFenHongAdapter adapter;
    public ChartData dataModel;
    public FloatPopup callback;
    /**
     * Code of the record to highlight; the adapter compares it with each row's getCode.
     */
    public String selectedDate = "";
    /**
     * Row height applied to every row by ItemHolder.
     */
    public int itemHeight = ResourceUtils.intDpToPx(20);
    /**
     * The container size is read only inside initView, so the setters below change the shown
     * container only if initView runs again.
     */
    public int layoutWidth = ResourceUtils.intDpToPx(313);
    public int layoutHeight = ResourceUtils.intDpToPx(200);






    public tztChuQuanFenHongView(Context context){
        this(context, null);
    }

    public tztChuQuanFenHongView(Context context, @Nullable AttributeSet attrs) {
        super(AppContext.getApplication(), attrs);
        initView();
    }

    public void initView(){

        LinearLayout container = (LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate
                (ResourceUtils.getLayoutId(AppContext.getApplication(),"tzt_v23_teachchuquanfenhong"), null);
        // Centred box sized from layoutWidth and layoutHeight as they stand when this runs.
        LayoutParams paramsContainer = new LayoutParams(layoutWidth,layoutHeight);
        paramsContainer.gravity = Gravity.CENTER;
        container.setLayoutParams(paramsContainer);
        recyclerView = (tztRecyclerView) container.findViewById(ResourceUtils.getViewId(null,"tzt_chuquanfenhongreccyclerview"));
        adapter = new ChuQuanFenHongAdapter(AppContext.getApplication());
        recyclerView.setAdapter(adapter);
        TextView okButton = (TextView) container.findViewById(ResourceUtils.getViewId(null,"tzt_chuquanfenhongcancel"));
        // The cancel text closes the popup given to setData; before setData is called, callback is
        // null and a tap does nothing.
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.dismiss();
                }
            }
        });
        addView(container);

    }

    public void setData(ChartData item, String reportDate, FloatPopup obj){
        dataModel =  item;
        selectedDate = reportDate;
        callback =  obj;
        // The fields are stored before this check, so a null item still replaces the callback and
        // selected date, while the adapter keeps its earlier items.
        if( item == null || dataModel.getPoints() == null){
            return;
        }

        int i,n;
        n = 0;
        int selectIndex = -1;
        // i and n advance together, so n always equals i. Each match overwrites selectIndex,
        // leaving the last row whose code equals reportDate. An empty reportDate leaves
        // selectIndex at -1 and no scroll happens. Each point is cast to StringRecord, the same
        // type the adapter reads.
        for(i=0;i<dataModel.getPoints().size();i++,n++){
            if(!StringUtils.isEmpty(reportDate) && reportDate.equals(((StringRecord) dataModel.getPoints().get(i)).getCode())){
                selectIndex = n;

            }
        }

        // The adapter holds this list object itself, and the full redraw re-applies the highlight
        // for the new selectedDate.
        adapter.setItems(dataModel.getPoints());
        adapter.notifyDataSetChanged();

        if(selectIndex >= 0 && recyclerView != null){
            recyclerView.scrollToPosition(selectIndex);
        }

    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public void setLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
    }

    public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    public class ChuQuanFenHongAdapter extends RecyclerView.Adapter<ChuQuanFenHongAdapter.ItemHolder>{

        /**
         * Same list object as the chart's points; null counts as zero rows.
         */
        public List<StringRecord> items;
        public LayoutInflater inflater = null;
        /**
         * Highlight and normal text colours are resolved once per adapter.
         */
        public int selectedColor = ResourceUtils.getColor4(null,"tzt_v23_datapicker_select_text_color");
        public int normalColor = ResourceUtils.getColor4(null,"tzt_v23_datapicker_text_color");
        public Context context;

        public ChuQuanFenHongAdapter(Context context){
            inflater = LayoutInflater.from(context);
            this.context = context;
        };

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated without a parent, so the root usually has no layout params and ItemHolder
            // builds them.
            View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(null,"tzt_v23_teachchuquanfenhong_item"),null);
            ItemHolder holder = new ItemHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ItemHolder itemHolder, int position) {
            // Skips positions outside the current list, such as after items was replaced or
            // emptied.
            if(position < 0 || items == null || items.size() <1 || position >= items.size()){
                return;
            }
            final StringRecord mData = items.get(position);
            if(mData == null){
                return ;
            }
            String date = mData.getCode();
            // Codes stored as yyyyMMdd are shown as yyyy-MM-dd. A code that does not parse is
            // shown unchanged, because date still holds the raw code when the exception is caught.
            try {
                SimpleDateFormat outdateFormat = new SimpleDateFormat("yyyyMMdd");
                Date parsed = outdateFormat.parse(date);
                outdateFormat = new SimpleDateFormat("yyyy-MM-dd");
                date = outdateFormat.format(parsed);
            } catch (ParseException e) {
                tztAjaxLog.getStackTraceString(e);
            }

            itemHolder.dateView.setText(date);
            itemHolder.otherView.setText(mData.name);

            // The row whose code equals selectedDate gets the select colour, and every other row
            // is reset to the normal colour; the reset matters because a recycled holder keeps its
            // previous row's colour.
            if(!StringUtils.isEmpty(selectedDate) && selectedDate.equals(mData.getCode())){
                itemHolder.dateView.setTextColor(selectedColor);
                itemHolder.otherView.setTextColor(selectedColor);
            }else{
                itemHolder.dateView.setTextColor(normalColor);
                itemHolder.otherView.setTextColor(normalColor);
            }

        }

        public void setItems(List<StringRecord> items){
            this.items = items;
        }
        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public class ItemHolder extends RecyclerView.ViewHolder {

            public View rootView;
            public TextView dateView;
            public TextView otherView;


            public ItemHolder(View view){
                super(view);
                rootView = view;
                dateView = (TextView) view.findViewById(ResourceUtils.getViewId(null,"tzt_chuquanfenhong_item_dateview"));
                otherView = (TextView) view.findViewById(ResourceUtils.getViewId(null,"tzt_chuquanfenhong_item_otherview"));
                // After a parent-less inflate the params are usually null, so new ones are made
                // with -1 (MATCH_PARENT) width and itemHeight height. In both cases a 15dp top
                // margin separates the rows.
                ViewGroup.MarginLayoutParams layoutParams = ((RecyclerView.LayoutParams)rootView.getLayoutParams());
                if(layoutParams == null){
                    layoutParams = new RecyclerView.LayoutParams(-1, itemHeight);
                }else {
                    layoutParams.height = itemHeight;
                }
                layoutParams.setMargins(0, ResourceUtils.intDpToPx(15), 0, 0);
                rootView.setLayoutParams(layoutParams);
            }
        }

    }

}
