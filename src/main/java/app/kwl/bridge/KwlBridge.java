/*
 * Opens an account web page and returns H5 results to a Cordova-style callback. A single shared
 * instance holds the current CallbackContext. The static sendResult maps a result flag onto
 * success or error. openAccountWeb pushes optional data into KwlOpenConfig before it shows the
 * page.
 */
package app.kwl.bridge;

import android.content.Context;

import com.brirovo.sdk.KwlNativeListener;
import com.brirovo.sdk.KwlOpenConfig;
import com.brirovo.sdk.activity.KwlWebActivity;
import com.brirovo.sdk.bean.OpenAccountBean;

import java.util.Map;

import org.apache.kwlcordova.CallbackContext;

public class KwlBridge {

    /**
     * Created lazily by getInstance on first use and kept for the life of the process.
     */
    public static KwlBridge instance = null;

    public CallbackContext callbackContext;

    public static KwlBridge getInstance(){
        if (instance == null){
            instance = new KwlBridge();
        }
        return instance;
    }

    public CallbackContext getCallbackContext(){
        return callbackContext;
    }

    public void setNativeListener(KwlNativeListener listener){
        KwlOpenConfig.getInstance().setKwlNativeListener(listener);
    }

    public void setCallbackContext(CallbackContext callbackContext){
        this.callbackContext = callbackContext;
    }

    /**
     * H5页面返回数据回调
     *
     * @param callbackContext
     * @param result：       "1" 回调 success，其他回调 error
     * @param data：         返回的数据
     */
    public static void sendResult(CallbackContext callbackContext, String result, String data){
        // Only the exact string "1" reaches success; "0", "", "true" and every other value go to
        // error. A null result throws NullPointerException, because Java's switch on a String
        // calls hashCode on it.
        switch (result) {
            case "1":
                callbackContext.success(data);
                break;
            default:
                callbackContext.error(data);
                break;
        }
    }

    /**
     * The page always opens with its title bar hidden. The map is handed to initDatas only when it
     * is non-null; a null map skips that call and the page still opens.
     */
    public void openAccountWeb(final Context mContext, final String continueUrl, Map datas) {
        OpenAccountBean bean = new OpenAccountBean();
        bean.setShowTitleBar(false);
        bean.setUrl(continueUrl);

        if (datas != null){
            KwlOpenConfig.getInstance().initDatas(datas);
        }
        KwlWebActivity.show(mContext, bean);
    }
}
