/*
 * Drives the capture of one or two sides of an identity card, reads each side's fields and image
 * into idJsonObj, and returns the collected data to the H5 module as message 60050. onCreate
 * starts either the auto scanner (TkIDScannerActivity) or the photo screen
 * (IdentityPhotoActivity). For a photo, recPhoto reads the card on a background thread and passes
 * the result through mHandle to onRecSuccess. onRecSuccess saves the card image and fills the
 * JSON, then either uploads the image (uploadImg) or goes straight on (onUploadSuccess).
 * currentImageIndex steps through image_types: onUploadSuccess rescans until every requested side
 * is done, and then posts the message and finishes.
 */
package com.jalvirex.mobile.account.idscaner.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.mobile.account.idscaner.R;
import com.jalvirex.account.v4.mobile.account.data.IdentityCard;
import com.jalvirex.mobile.account.idscaner.requests.UploadOcrFileRequest;

import dalravex.cardrec.RecCardManager;
import dalravex.engine.EngineManager;
import dalravex.exocrengine.CardInfo;
import dalravex.exocrengine.EXIDCardResult;

import app.util.BitmapUtils;
import app.util.StorageDirectory;
import app.util.BitmapUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import json.GsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.SdkKeys;
import app.sdk.ViewUtils;
import app.sdk.AccountPluginHub;

public class TKIDScannerMainActivity extends OpenAcBaseActivity {

    /**
     * Request codes for the two child screens; onActivityResult routes on them.
     */
    private static final int REQ_CODE_CAPTURE = 0x64;
    private static final int REQ_CODE_TAKEPIC = 0x65;
    /**
     * Message codes that recPhoto's background callbacks send to mHandle, which handles them on
     * the main thread.
     */
    private static final int MSG_PHOTO_REC_SUCCESS = 0x00;
    private static final int MSG_PHOTO_REC_FAILED = -0x01;
    private ImageView image;
    private String img_type;
	/**
	 * Side codes split from img_type, in scan order; "4" is the portrait side and "5" the emblem
	 * side.
	 */
	private String[] image_types;
    /**
     * Index into image_types of the side being scanned now. onRecSuccess raises it once a side's
     * image is saved, so later steps use index - 1 for that side, and onOCRResult lowers it again
     * to rescan the same side.
     */
    private int currentImageIndex =0;

    /**
     * Static path of the last saved card image; displayPhoto sets it, and onRecSuccess clears it
     * first so uploadImg rejects a pass that saved no image.
     */
    private static String filePath;
    private String PATH;
    private boolean isAutoMode = true; //是否使用自动拍照识别

    /**
     * 1 uploads the image through uploadImg; any other value goes straight to onUploadSuccess
     * without uploading.
     */
    private int uploadType = 1; //1为在app端直接上传照片，0为在h5通过ocr识别上传照片

    public String base64Str = null;
    
    /**
     * Collects the fields from both sides across passes and is sent whole by postMessageToH5; a
     * value for a key that is already present replaces the old one.
     */
    private JSONObject idJsonObj = new JSONObject();
    
    @Override
    public void findViews() {
    }
    
    
    /**
     * Splits the comma-separated types, so "4,5" requests the portrait side and then the emblem
     * side. Only one or two types are accepted; any other count shows an error and finishes.
     */
    private void dispatchImageType(String imgTypes){
    	String[] types = imgTypes.split(",");
    	image_types = types;
    	if(image_types.length <=0 || image_types.length > 2){
    			Toast.makeText(this,"数据异常",Toast.LENGTH_SHORT).show();
                finish();
    	}
    }

    @Override
    public void setListeners() {
    }

    /**
     * Saves the bitmap as a JPEG named userId_type.jpg under PATH, stores that path in filePath,
     * then reads the file back and returns it as a data URI. It reads
     * image_types[currentImageIndex - 1], so the index must already have been raised.
     */
    private String displayPhoto(Bitmap oldBit, boolean isWriteName) {
    	Bitmap newBitmap = oldBit;
        if (isWriteName) { //裁剪出身份证区域
            int w = newBitmap.getWidth(), h = newBitmap.getHeight();
            // Crops fixed fractions of the frame. For example, 1000x800 gives x=145, y=98,
            // width=728 and height=611.
            int x = (int) (w * 0.145);
            int y = (int) (h * 0.123);
            int width = (int) (w * 0.728);
            int height = (int) (h * 0.764);
            newBitmap = Bitmap.createBitmap(newBitmap,x,y,width,height);
            Log.e("asos","corners  [ "+x+", "+y+", "+width+", "+height+"]");
        }

		String imgPath = BitmapUtil.compressDefault(this, newBitmap, PATH, transformer.getUserId() + "_" + image_types[currentImageIndex-1] + ".jpg");
        filePath = imgPath;
        Bitmap myBitmap = BitmapUtil.decodeFile(imgPath);
        // The Base64 comes from the compressed file, not the source bitmap, so it matches the
        // image that is uploaded.
        return "data:image/jpg;base64," + BitmapUtils.encodeBitmapToBase64(myBitmap);
    }

    /**
     * Card result shared between the scanner's return path and onRecSuccess; onActivityResult only
     * continues when it is non-null.
     */
    public static EXIDCardResult result;

    /**
     * Only the photo path uses this method. It decodes the file, starts the engine on a new thread
     * and runs recognition there. The callbacks shut the engine down and then send either the
     * result or an error text to mHandle.
     */
    private void recPhoto(final String path) {
        final Bitmap bitmap = BitmapUtil.decodeFile(path);
        if (bitmap != null) {
            setLockTips("正在识别，请稍等");
            showProgress();
            // 子线程中调用图片识别
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The engine is set up for each call and finished in every callback path
                    // before its message is sent.
                    EngineManager en = EngineManager.getInstance();
                    en.initEngine(TKIDScannerMainActivity.this);
                    RecCardManager.getInstance().recPhoto(new RecCardManager.PhotoCallBack() {
                        @Override
                        public void onPhotoRecParticularSuccess(Parcelable _result) {
                            // 识别成功方法2，可以获取各种类型的身份证所有信息。具体查看EXIDCardResult类
                            if (_result != null && _result instanceof EXIDCardResult) {
                                EXIDCardResult recResult = (EXIDCardResult) _result;
                                //通知界面，停止加载的壳子
                                dismissProgress();
                                //关闭引擎
                                EngineManager.getInstance().finishEngine();
                                Message message;
                                // A type of 0 means no card was read. Any other type is still
                                // checked against the side that was requested.
                                if (recResult.type == 0) {
                                    message = mHandle.obtainMessage(MSG_PHOTO_REC_FAILED);
                                    message.obj = "识别失败";
                                } else {
                                    String checkResult = checkOrientation(recResult);
                                    if (checkResult != null) {
                                        message = mHandle.obtainMessage(MSG_PHOTO_REC_FAILED);
                                        message.obj = checkResult;
                                    } else {
                                        message = mHandle.obtainMessage(MSG_PHOTO_REC_SUCCESS);
                                        message.obj = recResult;
                                    }
                                }
                                // The callback may run off the main thread, so the UI work is
                                // handed to the main-looper handler.
                                mHandle.sendMessage(message);
                            } else {
                                onPhotoRecFailed(null);
                            }
                        }

                        @Override
                        public void onPhotoRecSuccess(CardInfo cardInfo) {
                            // 识别成功方法1，可以获取所有类型的身份证正面信息
                        }

                        @Override
                        public void onPhotoRecFailed(Bitmap bm) {
                            //通知界面，停止加载的壳子
                            dismissProgress();
                            //关闭引擎
                            EngineManager.getInstance().finishEngine();
                            //识别失败，提示识别失败，并finishThis
                            Message message = mHandle.obtainMessage(MSG_PHOTO_REC_FAILED);
                            message.obj = "识别失败";
                            mHandle.sendMessage(message);
                        }

                        // Checks that the card matches image_types[currentImageIndex], before the
                        // index is raised. Type 1 must match "4" and type 2 must match "5"; any
                        // other side code passes. Returns the hint to show, or null when the side
                        // is correct.
                        private String checkOrientation(EXIDCardResult result) {
                        	 String curImageType2 = image_types[currentImageIndex];
                        	 if(curImageType2.equals("4")){ //人脸面
                        		if(result.type != 1){
                        			return "请扫描身份证人像面";
                        		}
                        	 }else if(curImageType2.equals("5")){ //国徽面
                        		 if(result.type != 2){
                             			return "请扫描身份证国徽面";
                             		}
                        	 }
                            return null;
                        }
                    }, bitmap, RecCardManager.cardType.DALRAVEXCardTypeIDCARD);
                }
            }).start();
        } else {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bound to the main looper, so onRecSuccess and the toasts run on the UI thread. A failure
     * shows the message text, or a default, and closes the activity.
     */
    private Handler mHandle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PHOTO_REC_SUCCESS: {
                    onRecSuccess((EXIDCardResult) msg.obj);
                }
                break;
                case MSG_PHOTO_REC_FAILED: {
                    String message = "识别失败";
                    if (msg.obj != null) {
                        message = msg.obj + "";
                    }
                    Toast.makeText(TKIDScannerMainActivity.this, message, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理身份证识别结果，并根据上传方式上传照片或直接进入下一步
     */
    public void onRecSuccess(final EXIDCardResult result1) {
    	// Stores the result in the static field as well, so later code and the capture return path
    	// see this result.
    	result = result1;
    	filePath = null;
    	Bitmap stdCardIm_vertical = result.stdCardIm;
		try {
        	if (stdCardIm_vertical == null) {
        		Log.e("asos","newBitmap == null");
            } else {
            	Log.e("asos","newBitmap != null");
            	// The index only rises when a standardized card image exists. When none exists,
            	// filePath stays null and uploadImg finishes the activity.
            	currentImageIndex++;
    			// Passes false, so the standardized card image is saved without the fixed-fraction
    			// crop.
    			base64Str = displayPhoto(stdCardIm_vertical,   false);
    		}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Toast.makeText(this, "识别失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "识别失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
        
        // Type 1 is the portrait side and fills the person fields plus frontBase64. Every other
        // type is handled as the emblem side.
        if(result.type == 1){
//	  		对应身份证正面,认证成功之后返回所有参数
			try {
				idJsonObj.put("errorNo", "0");
				idJsonObj.put("img_type", "4");// 4正面 5反面
				idJsonObj.put("idNo", result.cardnum);
				idJsonObj.put("custName", result.name);
				idJsonObj.put("native", result.address);
				idJsonObj.put("birthday", result.birth);
				idJsonObj.put("ethnicName", result.nation);
				idJsonObj.put("userSex", result.sex);
				idJsonObj.put("frontBase64", base64Str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }else{
        	//	  		对应身份证反面
            String validatedRetValue = result.validdate;
			try {
				// Expects the validity as two dates joined by "-", for example
				// "20200101-20300101". If there is no second part, the exception is caught after
				// img_type and policeOrg are stored, so both dates are left out.
				String[] split = validatedRetValue.split("-");
				idJsonObj.put("img_type", "5");// 4正面 5反面
				idJsonObj.put("policeOrg", result.office);

				String strToDateFormat = formatDate(split[0]);
				String strToDateFormat2 = formatDate(split[1]);

				idJsonObj.put("idbeginDate", strToDateFormat);
				idJsonObj.put("idendDate", strToDateFormat2);

				idJsonObj.put("backBase64", base64Str);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        
		// In both branches, onUploadSuccess is what moves on to the next side or returns the data.
		if (1 == uploadType) {
			uploadImg();
		} else {
			onUploadSuccess();
		}
    }

    /**
     * Turns yyyyMMdd into yyyy-MM-dd, for example "20200101" becomes "2020-01-01". If the text
     * cannot be parsed, it is returned unchanged.
     */
    private String formatDate(String time) {
        SimpleDateFormat from = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat to = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date parse = from.parse(time);
            return to.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }

	@Override
	public void initViews() {
		setLockTips("正在识别身份证照片,请稍后...");
	}

    /**
     * Called after a side is fully handled. When currentImageIndex has reached the number of
     * types, every side is done; otherwise the scanner reopens for the next side after a 666 ms
     * delay.
     */
    private void onUploadSuccess(){
    	//进行下一轮上传
		setLockTips("身份证识别成功");
    	if(currentImageIndex >= image_types.length){
            //照片已经上传完成，回传信息
    		postMessageToH5();
	    }else{
	    	//延迟一下，因为可能用户还没有反应过来
            JalvirexInitializer.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    startAutoScanner();
                }
            },666);
	    }
	}

    private void postMessageToH5() {
	    // Sends the accumulated idJsonObj as message 60050 to the module named by transformer, and
	    // closes the activity 666 ms later.
	    AppMessage appMessage = new AppMessage(transformer.getModuleName(), 60050, idJsonObj);
	    MessageManager.getInstance(this).sendMessage(appMessage);
        JalvirexInitializer.getInstance().getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				finish();
			}
		},666);
    }
	
    /**
     * Handles an upload response in non-auto mode by copying results[0] into idJsonObj for the
     * side just captured. When error_no is not "0", it shows the error, lowers the index and
     * rescans the same side. When the JSON cannot be parsed, it only logs, and the activity stays
     * open.
     */
    private void onOCRResult(String response) {
    	GsonHelper helper = new GsonHelper();
    	String curImageType = image_types[currentImageIndex-1];
//    	判断图片类型
    	 if(curImageType.equals("4")){ //人脸面
	     	try {
	     		JSONObject jsonObject = new JSONObject(response);
	             String error_no = jsonObject.getString("error_no");
	             String error_info = jsonObject.getString("error_info");
	             if ("0".equals(error_no)) {
	            	 JSONArray jsonArray = jsonObject.getJSONArray("results");
	            	 JSONObject json = jsonArray.getJSONObject(0);
	            	 IdentityCard objectVo = helper.fromJson(json.toString(), IdentityCard.class);
	            	 
	            	 
	            	 idJsonObj.put("errorNo", "0");
	            	 idJsonObj.put("idNo", objectVo.getIdno());
	            	 idJsonObj.put("custName", objectVo.getCustname());
	            	 idJsonObj.put("native", objectVo.getNativeAdress());
	            	 idJsonObj.put("birthday", objectVo.getBirthday());
	            	 idJsonObj.put("ethnicName", objectVo.getEthnicname());
	            	 idJsonObj.put("frontBase64", base64Str);

	            	 idJsonObj.put("frontFilePath", objectVo.getFilepath());
	            	 idJsonObj.put("frontSecret", objectVo.getSecret());

					onUploadSuccess();
	            }else{
	            	ViewUtils.showShortToast(this, error_info);
					currentImageIndex = currentImageIndex - 1; //识别失败，加载回去
	            	startAutoScanner();
	            }
	         } catch (JSONException e) {
	        	 e.printStackTrace();
	         }
		}else if(curImageType.equals("5")){ //国徽面
			 try {
        		 JSONObject jsonObject = new JSONObject(response);
	             String error_no = jsonObject.getString("error_no");
	             String error_info = jsonObject.getString("error_info");
	             if ("0".equals(error_no)) {
	            	 JSONArray jsonArray = jsonObject.getJSONArray("results");
	            	 JSONObject json = jsonArray.getJSONObject(0);
	            	 IdentityCard objectVo = helper.fromJson(json.toString(), IdentityCard.class);
	            	 
	            	 
	            	 idJsonObj.put("errorNo", "0");
	            	 idJsonObj.put("policeOrg", objectVo.getPoliceorg());
	            	 idJsonObj.put("idbeginDate", objectVo.getIdbegindate()); //身份证有效开始时间
	            	 idJsonObj.put("idendDate", objectVo.getIdenddate());
	            	 idJsonObj.put("backBase64", base64Str);

	            	 idJsonObj.put("backFilePath", objectVo.getFilepath());
	            	 idJsonObj.put("backSecret", objectVo.getSecret());

					 onUploadSuccess();
	            	
	            }else{
	            	ViewUtils.showShortToast(TKIDScannerMainActivity.this, error_info);
					currentImageIndex = currentImageIndex - 1; //识别失败，加载回去
	            	startAutoScanner();
	            }
	         } catch (JSONException e) {
	        	 e.printStackTrace();
	         }
		}
    }

    /**
     * Uploads the saved image, sending idfrontimg for side "4" and idbackimg for any other side.
     * On success it adds the server's file path and secret to idJsonObj and continues. On a
     * network error it finishes.
     */
    private void uploadImg() {
    	
		// filePath is empty when onRecSuccess saved no image in this pass, so there would be
		// nothing to upload.
		if (TextUtils.isEmpty(filePath)) {
			ViewUtils.showShortToast(this, "图片路径异常,请重试!");
			finish();
			return;
		}
		setLockTips("正在上传身份证照片,请稍后...");
		showProgress();
		HashMap<String, String> params = transformer.createParameterMap();
		String curImageType = image_types[currentImageIndex-1];
		if(curImageType.equals("4")){ //人脸面
			params.put("image_type", "idfrontimg");
		}else{
			params.put("image_type", "idbackimg");
		}

		//是否开启参数ocr识别
		params.put("is_ocr", "0");

		// The same saved path is sent as both filePath and fileName.
		params.put("filePath", filePath);
		params.put("fileUploadKey", transformer.getFileUploadKey());
		params.put("fileName", filePath);
		startTask(new UploadOcrFileRequest(params,
				new ResponseListener<JSONObject>() {
					@Override
					public void onErrorResponse(Exception error) {
						dismissProgress();
						Toast.makeText(TKIDScannerMainActivity.this, "网络异常了，请重试！", Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							// 响应中包含证件信息和文件密钥，只记录错误码
							Log.e("asos", "error_no == " + jsonObject.optString("error_no", "-1"));
							String error_no = jsonObject.optString("error_no", "-1");
							String msg = jsonObject.optString("error_info", "上传照片失败");
							if (error_no.equals("0")) {
								// Auto mode keeps the locally read fields and takes only the file
								// path and secret from the response. Other modes pass the whole
								// response to onOCRResult, which also takes the card fields from
								// the server.
								if (isAutoMode) {
									JSONArray jsonArray = jsonObject.getJSONArray("results");
					            	 JSONObject json = jsonArray.getJSONObject(0);
					            	 IdentityCard objectVo = new GsonHelper().fromJson(json.toString(), IdentityCard.class);
					            	 String filePath = objectVo.getFilepath();
					            	 String secret = objectVo.getSecret();


									String curImageType = image_types[currentImageIndex-1];
									if(curImageType.equals("4")){ //人脸面
										idJsonObj.put("frontFilePath", filePath);
										idJsonObj.put("frontSecret", secret);
									}else if(curImageType.equals("5")){
										idJsonObj.put("backFilePath", objectVo.getFilepath());
										idJsonObj.put("backSecret", objectVo.getSecret());
									}

									onUploadSuccess();
									return;
								} else {
					                onOCRResult(jsonObject.toString());
					                return;
				            	}
				            } else if (error_no.equals("-999")) {
								//获取返回的错误码， -999表示未登陆，其他就是别的错误
								if(!AccountPluginHub.runInterceptors(TKIDScannerMainActivity.this, transformer.getUrl())) {
									// -999 means the user is not logged in. The dialog is shown
									// only when no interceptor handled the URL, and the activity
									// still finishes below.
									showLogoutNoticeDialog(-999, "您还未登录");
								}
							} else{
								ViewUtils.showShortToast(TKIDScannerMainActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after every response that was not handed on to the next step, and
						// ends the activity.
						dismissProgress();
						finish();
					}
				}));
	}
	
	@Override
    public int getLayoutId() {
        return R.layout.fxc_kh_id_card_view;
    }

    @Override
    public void initData() {
    	super.initData();
        try {
            // Images are saved under the storage directory plus the configured VIDEO_SAVE_PATH. If
            // the storage directory cannot be read, the error is shown and the activity finishes.
            PATH = StorageDirectory.getStorageDirectory() + ConfigManager.getInstance().getSystemConfigValue("VIDEO_SAVE_PATH");
        } catch (IOException e) {
            Toast.makeText(this, "启动拍照失败，请检查是否开启SD卡读写权限", Toast.LENGTH_SHORT).show();
            finish();
        }
    	
        String imgTypes;
        try {
            if(transformer != null){
                img_type = transformer.getImgType();
                uploadType = transformer.getIsAppUpload();
                Log.e("asos","img_type == "+img_type);
            }else {
                Toast.makeText(this, "参数异常!", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            Toast.makeText(this, "参数异常!",Toast.LENGTH_SHORT).show();
        }
		// If transformer is missing or throws, img_type keeps its earlier value before it is
		// split.
		imgTypes = img_type;

		dispatchImageType(imgTypes);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is being recreated, so a restored instance does not open the
        // scanner or camera a second time.
        if (savedInstanceState == null) {
            isAutoMode = getIntent().getBooleanExtra("isAutoMode", true);
            if (isAutoMode) {
                //启动拍照
                startAutoScanner();
            }else {
                startTakePhoto();
            }
        }
    }

    private void startAutoScanner() {
        // Any value other than "0", null included, turns on the custom layout.
        boolean isCustomView = !"0".equals(transformer.getIsCustomView());

        Intent intent = new Intent(this, TkIDScannerActivity.class);
        //是否从相册中选择
        intent.putExtra("IS_ALBUM", transformer.getIsAlbum());
        //是否自定义布局
        intent.putExtra("isCustomView", isCustomView);
        intent.putExtra("timeOut", transformer.getTimeOut());
        // Tells the scanner which side to expect. Because it reads image_types[currentImageIndex],
        // dispatchImageType must have run, and the index must still be within range.
        intent.putExtra("ORIENTATION_ID", image_types[currentImageIndex]);
        startActivityForResult(intent, REQ_CODE_CAPTURE);
    }

    private void startTakePhoto(){
		Intent intent = new Intent(this, IdentityPhotoActivity.class);
		intent.putExtra("result_type",1);
		intent.putExtra(SdkKeys.KEY_INTENT_PARAMS, transformer);
		startActivityForResult(intent, REQ_CODE_TAKEPIC);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_CAPTURE) {
            // -1 is RESULT_OK. It continues only if the static result has been filled; otherwise a
            // result_type of 1 in the reply falls back to the photo screen, and any other reply
            // finishes.
            if (resultCode == -1 && result != null) {
                onRecSuccess(result);
            } else {
                //如果自动模式，没有遇到成功，那就重新调用拍照
                if (data!= null && data.getIntExtra("result_type", 0) == 1) {
                    startTakePhoto();
                }else {
                    finish();
                }
            }
        } else if (requestCode == REQ_CODE_TAKEPIC) {
            // The photo screen returns the saved image path in the filePath extra, and recPhoto
            // reads the card from it.
            if (resultCode == -1 && data != null) {
                String path = data.getStringExtra("filePath");
                recPhoto(path);
            } else {
                finish();
            }
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation, on every path that closes this activity.
        overridePendingTransition(0,0);
    }
}
