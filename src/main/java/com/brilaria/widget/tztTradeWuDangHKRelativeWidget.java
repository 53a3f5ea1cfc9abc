/*
 * Shows quote depth rows in a recycler view whose height is set explicitly to fit up to five rows
 * on each side plus one more row. initView computes the row height, binds the recycler and
 * adapter, and calls reload. reload pulls the depth grid and colors from a new QuoteTab and passes
 * them to updateData when non-empty. updateData resizes the recycler from the row count and hands
 * the data to the adapter.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.control.widget.recyclerView.tztRecyclerView;

import quote.BaseQuoteTable;
import app.quote5.QuoteTab;

import java.util.ArrayList;

import app.codes.ResourceUtils;

public class tztTradeWuDangHKRelativeWidget extends tztTradeWuDangRelativeWidget {

    public tztTradeWuDangHKRelativeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztTradeWuDangHKRelativeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void scrollWuDang() {
    	int itemCount = adapter.getItemCount();
    	// Scrolls so the middle of the list is in view. With 20 items, top is 10 and the recycler
    	// scrolls to item 5; with 11 or fewer items, no scroll happens.
    	int top = itemCount/2;
    	if (top > 5) {
    		wuDangRecycler.scrollToItem(top - 5);
		}
    }

    @Override
    public void initView() {
    	int visiableCount = 5;
    	// Row height is sized for 11 rows: five on each side plus one.
    	computeRowHeight(visiableCount*2+1);
    	wuDangRecycler = (tztRecyclerView) findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_wudang_recyclerView"));

        // Starts collapsed to a three-row height until data arrives.
        setVisibleRowCount(1);
        
        adapter = new WuDangAdapter(getContext());
        wuDangRecycler.setAdapter(adapter);
        
        reload();
    }

    @Override
    public void reload() {
    	setVisibleRowCount(1);
    	BaseQuoteTable quote = new QuoteTab(1);
        // Only a non-empty depth grid is pushed; otherwise the recycler keeps its collapsed
        // height.
        if (quote.getDepthGrid() != null && !quote.getDepthGrid().isEmpty()) {
            updateData(quote.getDepthGrid(), quote.getDepthColors());
        }
    }

    @Override
    public void updateData(ArrayList<String[]> data, ArrayList<int[]> atts) {
        // A null list triggers reload, which calls back here only with a non-empty grid.
        if (data == null) {
            reload();
            return;
        }
        
    	// Half the row count sets each side's height, capped at five. For example, 6 rows give 3
    	// per side and a height of rowHeight*7.
    	if (data.size()/2 < 5) {
    		setVisibleRowCount(data.size()/2);
		}else {
			setVisibleRowCount(5);
		}
        adapter.setData(data, atts);
        adapter.notifyDataSetChanged();

    }

    public final void setVisibleRowCount(int row) {
    	ViewGroup.LayoutParams params = wuDangRecycler.getLayoutParams();
    	// The height covers row rows on each side plus one, so row 5 gives 11 row heights.
    	params.height = rowHeight*(row*2+1);
		wuDangRecycler.setLayoutParams(params);
	}

}
