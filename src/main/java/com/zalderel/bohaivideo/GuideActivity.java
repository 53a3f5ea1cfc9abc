/*
 * Hosts a form whose buttons each send one of three check requests built from the text fields,
 * then open the web page named in the reply. onCreate binds the fields, configures AccountOpener
 * with the server URLs and fills in defaults. Every click reconfigures the URLs from the current
 * field text before building a fresh CheckRequest, so edits to the URL fields take effect on the
 * next click. A successful reply is parsed for its first row, whose ANDROID_URL is stored in url
 * and passed to AccountOpener.openWebPage. The three checks differ in function code, in which
 * AuthFlow calls they chain, in which fields they send and in how failures are reported.
 */
package com.zalderel.bohaivideo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brirovo.sdk.R;

import app.account.open.AccountOpener;
import app.auth2.AuthFlow;
import app.util5.DebugLog;

import request.CheckRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callback.RequestCallback;
import callback.Response;

public class GuideActivity extends Activity implements View.OnClickListener {

    public Button userCheckButton;
	public Button productCheckButton;
	public Button insideProductCheckButton;
	
	public EditText cuacctCodeEdit;
	public EditText custCodeEdit;
	public EditText companyIdEdit;
	public EditText productIdEdit;
	public EditText productComeEdit;
	public EditText companyRegisterEdit;
	public EditText marketEdit;
	public EditText paperEdit;
	public EditText clsEdit;
	
	public EditText interfaceUrlEdit;
	public EditText h5UrlEdit;

	/**
	 * Holds the page address from the latest successful reply of any check; each success
	 * overwrites it before the page is opened.
	 */
	public String url;

	public int retryCount = 0;

    /**
     * Only this check sends market, paper and cls. It is a single loginAndSign call, and a failure
     * shows the server message as a toast.
     */
    public final void submitInsideProductCheck() {
        // A new request is built on every call, so values never carry over between clicks; each
        // field is read as a plain string, and an empty field is sent as an empty string.
        CheckRequest request = new CheckRequest();
        request.setCuacctCode(cuacctCodeEdit.getText().toString());
        request.setCustCode(custCodeEdit.getText().toString());
        request.setCompanyId(companyIdEdit.getText().toString());
        request.setProductId(productIdEdit.getText().toString());
        request.setProductCome(productComeEdit.getText().toString());
        request.setCompanyRegister(companyRegisterEdit.getText().toString());
        request.setMarket(marketEdit.getText().toString());
        request.setPaper(paperEdit.getText().toString());
        request.setCls(clsEdit.getText().toString());

        // 公共参数
        request.setAppCode("RBSX");
        request.setFunctionCode("3101");

        AuthFlow.loginAndSign(GuideActivity.this, request, new RequestCallback() {

            @Override
            public void onSuccess(String tag, Response response) {
                try {
                    // The reply data must be a JSON array of arrays. An empty outer or inner
                    // array, or a first row without ANDROID_URL, throws JSONException, which is
                    // only printed, so no page opens and no toast appears.
                    JSONArray rows = new JSONArray(response.getData());
                    JSONObject firstRow = rows.getJSONArray(0).getJSONObject(0);
                    url = firstRow.getString("ANDROID_URL");

                    AccountOpener.openWebPage(GuideActivity.this, url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String tag, String code, String message) {
                Toast.makeText(GuideActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }, 3);
    }

	/**
	 * Two steps: the redirect request reuses the same request object and is sent only after the
	 * session request succeeds. A failure in either step shows the server message as a toast.
	 */
	public final void submitProductCheck() {
		CheckRequest request = new CheckRequest();
		request.setCuacctCode(cuacctCodeEdit.getText().toString());
		request.setCustCode(custCodeEdit.getText().toString());
		request.setCompanyId(companyIdEdit.getText().toString());
		request.setProductId(productIdEdit.getText().toString());
		request.setProductCome(productComeEdit.getText().toString());
		request.setCompanyRegister(companyRegisterEdit.getText().toString());

		// 公共参数
		request.setAppCode("RBSX");
		request.setFunctionCode("3001");

		AuthFlow.sendSessionRequest(GuideActivity.this, request, new RequestCallback() {

			@Override
			public void onSuccess(String tag, Response response) {
                // This runs only inside the session success callback, so the redirect request
                // never goes out before the first step has answered. The anonymous callback
                // captures request, so that variable must not be reassigned.
                AuthFlow.sendRedirectQrBasic(GuideActivity.this, request, new RequestCallback() {
                    @Override
                    public void onSuccess(String tag, Response response) {
                        try {
                            JSONArray rows = new JSONArray(response.getData());
                            JSONObject firstRow = rows.getJSONArray(0).getJSONObject(0);
                            url = firstRow.getString("ANDROID_URL");

//                              打开外部H5页面
                            AccountOpener.openWebPage(GuideActivity.this, url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String tag, String code, String message) {
                        Toast.makeText(GuideActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }, 0);
			}

			@Override
			public void onFailure(String tag, String code, String message) {
				Toast.makeText(GuideActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}, 3);
	}

	/**
	 * Sends a business request and, on success, the same redirect step that submitProductCheck
	 * uses. Unlike the other checks, a failure of the first step is only logged, so the user sees
	 * no message; a failure of the redirect step still shows a toast.
	 */
	public final void submitUserCheck() {
		CheckRequest request = new CheckRequest();
		request.setCuacctCode(cuacctCodeEdit.getText().toString());
		request.setCustCode(custCodeEdit.getText().toString());
		request.setCompanyId(companyIdEdit.getText().toString());
		request.setProductId(productIdEdit.getText().toString());
		request.setProductCome(productComeEdit.getText().toString());
		request.setCompanyRegister(companyRegisterEdit.getText().toString());

		// 公共参数
		request.setAppCode("RBSX");
		request.setFunctionCode("3000");

		AuthFlow.sendBusinessRequest(GuideActivity.this, request, new RequestCallback() {

			@Override
			public void onSuccess(String tag, Response response) {
                DebugLog.info("success" + response.getData());
                AuthFlow.sendRedirectQrBasic(GuideActivity.this, request, new RequestCallback() {
                    @Override
                    public void onSuccess(String tag, Response response) {
                        try {
                            JSONArray rows = new JSONArray(response.getData());
                            JSONObject firstRow = rows.getJSONArray(0).getJSONObject(0);
                            url = firstRow.getString("ANDROID_URL");

//                              打开外部H5页面
                            AccountOpener.openWebPage(GuideActivity.this, url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String tag, String code, String message) {
                        Toast.makeText(GuideActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }, 0);
			}

			@Override
			public void onFailure(String tag, String code, String message) {
                DebugLog.info("failure" + message);
			}
		}, 0);
	}

	/**
	 * Prefills only the six fields that all three checks send; market, paper and cls are left
	 * untouched, so submitInsideProductCheck sends whatever those fields hold.
	 */
	public final void fillDefaultValues() {
		cuacctCodeEdit.setText("10118170315");
		custCodeEdit.setText("10118170315");
		companyIdEdit.setText("0101");
		productIdEdit.setText("S52288");
		productComeEdit.setText("2");
		companyRegisterEdit.setText("80");
	}

	/**
	 * Reads both URL fields and substitutes a fixed address for each one left empty. Only an
	 * exactly empty string falls back, so a field holding just spaces is passed on as it is. The
	 * third argument goes to AccountOpener.configure unchanged.
	 */
	public final void initServerUrls() {
		String interfaceUrl = interfaceUrlEdit.getText().toString();
		String h5Url = h5UrlEdit.getText().toString();
		if(interfaceUrl.equals("")) {
			interfaceUrl = "http://203.0.113.10:8880/kams/kjdp_ajax?returnType=json";
		}
		if(h5Url.equals("")) {
			h5Url = "http://203.0.113.11:9087/";
		}
		AccountOpener.configure(interfaceUrl, h5Url, 15748424);
	}

	/**
	 * Must run after setContentView, because every later method reads these fields. A missing
	 * button id makes setOnClickListener fail here at once, while a missing edit id leaves its
	 * field null until first use.
	 */
	public final void bindViews() {
		userCheckButton = (Button)findViewById(R.id.tv_user_proper_check);
		userCheckButton.setOnClickListener(this);
		productCheckButton = (Button)findViewById(R.id.tv_product_proper_check);
		productCheckButton.setOnClickListener(this);
		insideProductCheckButton = (Button)findViewById(R.id.tv_inside_product_proper_check);
		insideProductCheckButton.setOnClickListener(this);

		cuacctCodeEdit = (EditText)findViewById(R.id.et_cuacct_code);
		custCodeEdit = (EditText)findViewById(R.id.et_cust_code);
		companyIdEdit = (EditText)findViewById(R.id.et_company_id);
		productIdEdit = (EditText)findViewById(R.id.et_product_id);
		productComeEdit = (EditText)findViewById(R.id.et_product_come);
		companyRegisterEdit = (EditText)findViewById(R.id.et_company_register);
		marketEdit = (EditText)findViewById(R.id.et_market);
		paperEdit = (EditText)findViewById(R.id.et_paper);
		clsEdit = (EditText)findViewById(R.id.et_cls);

		interfaceUrlEdit = (EditText)findViewById(R.id.et_interface_url);
		h5UrlEdit = (EditText)findViewById(R.id.et_h5_url);
	}
	
	@Override
	public void onClick(View v) {
		// Each button refreshes the server URLs before submitting, so a check uses what the URL
		// fields hold at click time; a click from any other view does nothing.
		if(v.getId() == R.id.tv_user_proper_check) {
			initServerUrls();
			submitUserCheck();
		} else if(v.getId() == R.id.tv_product_proper_check) {
			initServerUrls();
			submitProductCheck();
		} else if(v.getId() == R.id.tv_inside_product_proper_check) {
            initServerUrls();
            submitInsideProductCheck();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here: the views must be bound before initServerUrls and fillDefaultValues
		// touch them. Configuring the URLs at this point sets up AccountOpener before any click.
		setContentView(R.layout.activity_guide);
		bindViews();
		initServerUrls();
		fillDefaultValues();
	}
}
