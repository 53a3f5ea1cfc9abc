/*
 * Draws the page indicator as a horizontal row of images, one per page. setViewTypeList stores the
 * page kinds, and setSelection later restyles each child from them, so the list must have an entry
 * for every child before a selection is made.
 */
package com.hq.trendtech.widget.newviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.codes.ResourceUtils;

import java.util.ArrayList;

public class tztViewPagerPointView extends LinearLayout {

    /**
     * Page kinds by position; setSelection reads entry i for child i.
     */
    public ArrayList<Integer> viewTypeList = new ArrayList<Integer>();

    public tztViewPagerPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public ArrayList<Integer> getViewTypeList() {
        return viewTypeList;
    }

    /**
     * Prefers drawables named after each child's kind: the "_sel" variant for the selected
     * position, otherwise the plain one. The generic focused and normal dots are used only when
     * the kind has no plain drawable, so a selected child without a "_sel" image shows the plain
     * one.
     */
    public void setSelection(int position) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            int viewKind = viewTypeList.get(i);
            int normalId = ResourceUtils.getDrawableId(getContext(),"tzt_hqviewflow_" + viewKind);
            int selectedId = ResourceUtils.getDrawableId(getContext(),"tzt_hqviewflow_" + viewKind + "_sel");
            ImageView itemImageView = (ImageView) getChildAt(i);
            if(i == position && selectedId > 0){
                itemImageView.setImageResource(selectedId);
            } else if(normalId > 0){
                itemImageView.setImageResource(normalId);
            } else {
                if(i == position){
                    itemImageView.setImageResource(ResourceUtils.getDrawableId(getContext(),"tztviewpagerpoint_focused"));
                } else {
                    itemImageView.setImageResource(ResourceUtils.getDrawableId(getContext(),"tztviewpagerpoint_normal"));
                }
            }
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, and does not redraw; the change shows on the
     * next setSelection.
     */
    public void setViewTypeList(ArrayList<Integer> viewTypeList) {
        this.viewTypeList = viewTypeList;
    }

    public tztViewPagerPointView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
    }
}
