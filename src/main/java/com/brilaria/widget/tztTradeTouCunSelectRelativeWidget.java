/*
 * A row for picking one entry from positionList, where each row is read as [id, display text,
 * extra text]. setBuySellTouCunCallBack must run after the children are inflated: it stores the
 * callback, binds spinnerView and makes the whole widget clickable. A click builds one label per
 * row, shows a BottomListPopup over the callback's anchor view and dims the host window until the
 * popup is dismissed. A pick goes through onItemSelected with cid 3909, which updates
 * selectedIndex and the shown text. getCurrPositionId reads the same selectedIndex.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.utils.Pub;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

import base.BaseFragment;

import app.codes.AppContext;
import app.codes.ResourceUtils;

import app.popup.BottomListPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 头寸选择控件
 */
public class tztTradeTouCunSelectRelativeWidget extends RelativeLayout implements com.brilaria.trade.fragment.Refreshable{
	
  	/**
  	 * Null until initView runs, which is why most writers check it first.
  	 */
  	public TextView spinnerView;//头寸下拉文本
    /**
     * Written only by selectPosition.
     */
    public String selectedText;
    /**
     * Index into positionList; set to 0 by setPositionList when a different array arrives, and by
     * clear.
     */
    public int selectedIndex;
    
    public int hintColor;
    
    public interface TouCunCallback{
        public View getAnchorView();
        public BaseFragment getFragment();
    }
    public String[][] positionList;
    public TouCunCallback callback;

    public tztTradeTouCunSelectRelativeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
    }

    public tztTradeTouCunSelectRelativeWidget(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    //初始化头寸下拉框
    public void initView(Context context){

        // Loads the hint color before the child is looked up, so applyTheme has a value even if
        // called right after.
        loadHintColor();
    	spinnerView = (TextView) findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_widgetspinner_toucun"));
    	// The listener is set on the whole widget, so a tap anywhere on the row opens the popup.
    	setOnClickListener(spinnerClickListener);

    }

    public OnClickListener spinnerClickListener = new OnClickListener() {
        public void onClick(View v) {
            // Labels are built in positionList order, so a popup index equals a row index.
            List strList = new ArrayList();
            if(positionList != null){
                for (int i = 0; i < positionList.length; i++) {
                    String[] pairs = positionList[i];
                    // Example: row {"1000", a, b} gives "共享头寸(1000)"; row {"2001", a, "x"} gives
                    // "尊享头寸(2001),x". Column 2 is read only for rows whose id is not "1000".
                    if ("1000".equals(pairs[0])) {
                        strList.add("共享头寸(" + pairs[0] + ")");
                    } else {
                        strList.add("尊享头寸(" + pairs[0] + ")" + "," + pairs[2]);
                    }
                }
            } else
                return;

        	// The current selectedIndex is passed in as the preselected item.
        	PopupWindow popupWindow = new BottomListPopup(AppContext.getApplication(), strList, selectedIndex, 0,
                    new BottomListPopup.OnItemSelectListener(){
                        @Override
                        public void onItemSelected(int sIndex) {
                            tztTradeTouCunSelectRelativeWidget.this.onItemSelected(3909, null, sIndex);
                        }
                    });
        	// Needs callback to be set, since the anchor view and the fragment both come from it.
        	popupWindow.showAtLocation(tztTradeTouCunSelectRelativeWidget.this.callback.getAnchorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        	//设置背景半透明
            WindowManager.LayoutParams lp = tztTradeTouCunSelectRelativeWidget.this.callback.getFragment().getActivity().getWindow().getAttributes();
            // Dims the activity window to 0.7 while the popup shows; the dismiss listener below
            // puts it back to 1.
            lp.alpha = 0.7f;
            tztTradeTouCunSelectRelativeWidget.this.callback.getFragment().getActivity().getWindow().setAttributes(lp);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = tztTradeTouCunSelectRelativeWidget.this.callback.getFragment().getActivity().getWindow().getAttributes();
                    lp.alpha = 1f;
                    tztTradeTouCunSelectRelativeWidget.this.callback.getFragment().getActivity().getWindow().setAttributes(lp);
                }
            });
        }
    };

    /**
     * Only cid 3909 is handled, and data is ignored.
     */
    public void onItemSelected(int cid, String[][] data, int index) {
        switch (cid) {
            case 3909: {
                // selectedIndex is stored even when out of range, while the text changes only for
                // a valid index; getCurrPositionId then returns null.
                selectedIndex = index;
                if (positionList != null && positionList.length > index && index >= 0) {
                    spinnerView.setText(positionList[index][1]);
                }
                break;
            }
            default:break;
        }
    }

    public void selectPosition(int position, boolean isShareHead) {
        if (positionList == null || positionList.length == 0) {
            if (spinnerView != null) {
                spinnerView.setText("");
            }
            return;
        }
        // A negative position means "choose by type": column 1 of every row in the caller's array
        // is overwritten with a category label. The last matching row wins. If no row matches, the
        // old selectedIndex stays.
        if (position < 0) {
            for(int i = 0; i < positionList.length; i++) {
                if (isShareHead) {
                    // 共享头寸
                    if ("1000".equals(positionList[i][0])) {
                        selectedIndex = i;
                        positionList[i][1] = "共享头寸";
                    } else {
                        positionList[i][1] = "尊享头寸";
                    }
                } else {
                    if ("1000".equals(positionList[i][0])) {
                        positionList[i][1] = "共享头寸";
                    } else {
                        selectedIndex = i;
                        positionList[i][1] = "尊享头寸";
                    }
                }

            }
        } else {
            selectedIndex = position;
        }
        if (spinnerView != null) {
            spinnerView.setText(selectedText = positionList[selectedIndex][1]);
        }
    }

    public String getCurrPositionId() {
        if (positionList != null && positionList.length > selectedIndex && selectedIndex >= 0) {
            return positionList[selectedIndex][0];
        }
        return null;
    }

    public void setPositionList(String[][] positionList) {
        // equals on arrays compares identity, so passing the same instance keeps the selection. A
        // new array, even with equal contents, resets it to 0.
        if (positionList != null && !positionList.equals(this.positionList)) {
            selectedIndex = 0;
        }
        this.positionList = positionList;
    }

    /**
     * Call this after inflation, because initView finds its child by id.
     */
    public void setBuySellTouCunCallBack(TouCunCallback callBack) {
        this.callback = callBack;
        initView(getContext());
    }

    @Override
    public void applyTheme() {
        setBackgroundColor(Pub.colorWhite);
        loadHintColor();
        if (null != spinnerView) {
            spinnerView.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_v23_spinnerup"));
            spinnerView.setHintTextColor(Pub.colorGrid);
            // The text uses hintColor, which is reloaded from resources on each theme pass.
            spinnerView.setTextColor(hintColor);
        }
    }

    public void loadHintColor() {
        hintColor = ResourceUtils.getColor(getContext(), "tzt_select_hintcolor");
    }

    public void clear() {
        spinnerView.setText("");
        positionList = null;
        selectedIndex = 0;
    }
}
