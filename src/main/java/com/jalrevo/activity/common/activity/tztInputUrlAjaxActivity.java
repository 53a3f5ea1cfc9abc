/*
 * Provides a test screen that opens either an in-app page by numeric action code or an arbitrary
 * web address, and remembers the last entry across sessions. onInit builds the layout and
 * pre-fills both input fields with defaults. onCreate restores the saved entry through the inner
 * AjaxUrlStore and writes it into whichever field it belongs to. The confirm button records the
 * entry it used in mLastUrl, and onStop saves that value back to shared storage.
 */
package com.jalrevo.activity.common.activity;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.control.shared.tztSharedBase;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.jalrevo.app.tztActivityBase;

import app.codes.ResourceUtils;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.web.WebAjaxEngine;

public class tztInputUrlAjaxActivity extends tztActivityBase{
	//基本变量
    public String baseUrl = WebAjaxEngine.getBaseUrl() + "/";
    /**
     * Last entry the user confirmed, and the only value onStop saves. It stays empty until one is
     * restored or confirmed, and an empty value is never written into the fields.
     */
    public String mLastUrl = "";
	
    //界面
    public EditText urlInput;
    public EditText baseUrlInput;
    public Button confirmButton;

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//提取Url
		new AjaxUrlStore().restoreUrl(this);
		applyLastUrl();
	}

	//把上次的url填入输入框
	private void applyLastUrl() {
		if (StringUtils.isEmpty(mLastUrl)) {
			return;
		}
		if (mLastUrl.startsWith("http://action:") || !mLastUrl.contains("://")) {
			urlInput.setText(mLastUrl);
		} else {
			baseUrlInput.setText(mLastUrl);
		}
	}
	
	@Override
	public void onInit(){
		LayoutInflater mInflater = LayoutInflater.from(this);
		mBodyLayout = (tztRelativeLayout) mInflater.inflate(ResourceUtils.getLayoutId(this, "tzt_activity_inputurlajax_layout"),null);
		mBodyLayout.initLayout(this, this);
		setContentView(mBodyLayout);
		
		
		
		//读取重要控件
		urlInput = (EditText) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_inputajax_edit2"));
		urlInput.setText("http://action:");
		baseUrlInput = (EditText) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_inputajax_edit3"));
		baseUrlInput.setText(baseUrl);
		confirmButton = (Button) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_inputajax_confirm"));
        confirmButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = urlInput.getText().toString();
                String baseUrlInputStr = baseUrlInput.getText().toString();
                if(baseUrl.equals(baseUrlInputStr)) {
                	//如果是系统内接口
                	mLastUrl = url;
                	url = url.replace("http://action:", "");
                	int action = StringUtils.toInt(url);
                	changePage(null, action, true);
                }else {
	            	// Any change to the base field, even an added space, sends that text to the
	            	// web client instead, and it becomes the remembered entry.
	            	mLastUrl = baseUrlInputStr;
	            	mBodyLayout.getAjaxWebClientUrlLis().changePage(tztInputUrlAjaxActivity.this, null, 1608, baseUrlInputStr, false);
            	}
            }
        });
        
        setTitle();
	}

	//保存url存入共享内存
	@Override
	    public void onStop() {
	        super.onStop();
	        // Saving on every stop keeps the stored entry in step with the last confirmed one.
	        new AjaxUrlStore().saveUrl(this);
	}

	public void setTitle() {
        String title = "测试Ajax";
        mTitle = title;
        setTitle(title);
	}
	
	//url存储工具
	public class AjaxUrlStore extends tztSharedBase {
		
		public void restoreUrl(Context context) {
			if(context == null){
				return;
			}
			
            String strRouteParam = super.load(context, tztSharedStruct.tztDDAjaxUrl.name());
            // When nothing is stored yet, mLastUrl stays empty. A malformed JSON string is logged
            // and also leaves it unchanged.
            if(!StringUtils.isEmpty(strRouteParam)){
            	try {
	            	JSONObject jRouteParam = new SafeJsonObject(strRouteParam);
	            	if(jRouteParam.has("url")){
	            		mLastUrl = jRouteParam.getString("url");
	            	}
            	}catch (JSONException e) {
            		tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		        }
            }

		}
		
		public void saveUrl(Context context) {
			if(context == null){
				return;
			}
			try {
				JSONObject jRouteParam = new SafeJsonObject();
				jRouteParam.put("url", mLastUrl);
				super.save(context, tztSharedStruct.tztDDAjaxUrl.name(), jRouteParam.toString());
			}catch (JSONException e) {
				tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
	        }
		}
	}


}
