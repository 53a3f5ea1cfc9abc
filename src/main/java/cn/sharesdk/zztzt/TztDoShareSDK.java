/*
 * Opens a one-key share dialog from either a "&&"-separated message or a View. The message path
 * parses items into an upper-cased map, maps SHARETYPE 0-5 to a share platform name, and maps
 * SHOWCONTENTEDIT to whether the edit page shows. It hands all of this to showShare, which fills
 * OnekeyShare with the view, or with title, links, text and an image, and shows it.
 */
package cn.sharesdk.zztzt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.utils.ShareFunc;
import cn.sharesdk.utils.ShareRes;

import java.util.HashMap;
import java.util.Map;

//第三方分享处理类
public class TztDoShareSDK {
    public static int pagetype = 1709;

    //doShare 分享函数
    // context：上下文，objDoShareInfo： 报文或者View分享信息
    public static void doShare(Context context, Object objDoShareInfo) {
        // Objects of any other type are ignored; a View is shared with no fixed platform and with
        // the edit page shown.
        if (objDoShareInfo instanceof String) {
            doShare(context, (String) objDoShareInfo, null);
        } else if (objDoShareInfo instanceof View) {
            showShare(context, null, true, null, (View) objDoShareInfo);
        }
    }

    //context：上下文，注释：mDoShareInfo = {SHARETYPE:分享类型,[分享类型定义  0=微信，1=微信朋友圈，2=QQ，3=QQ空间，4=腾讯微博，5=新浪微博]
    //SHOWCONTENTEDIT:显示分享页面，[是否显示分享页面 0=否，1=是]
    //TITLE:分享标题
    //URL:分享网页地址
    //MESSAGE:分享内容
    //IMG_URL:图片地址
    //IMG_PATH:图片本地路径 }
    // doShare分享函数
    // context：上下文，mDoShareInfo： 报文分享信息，shareViewLayout：所需要分享的View
    public static void doShare(Context context, String mDoShareInfo, View shareViewLayout) {
        Map<String, String> mTmpValue = new HashMap<String, String>();
        mTmpValue.clear();
        ShareFunc.getMapValue(mDoShareInfo, null, mTmpValue, "&&", true);
        String strPlatForm = null;
        // A missing or non-numeric SHARETYPE parses to -1, leaving the platform null so none is
        // set.
        int nValue = ShareFunc.parseInt(mTmpValue.get("SHARETYPE"));
        switch (nValue) {
            case 0://微信
                strPlatForm = "Wechat";
                break;
            case 1://微信朋友圈
                strPlatForm = "WechatMoments";
                break;
            case 2://QQ
                strPlatForm = "QQ";
                break;
            case 3://Qzone
                strPlatForm = "QZone";
                break;
            case 4://腾讯微博
                strPlatForm = "TencentWeibo";
                break;
            case 5://Sina微博
                strPlatForm = "SinaWeibo";
                break;
            default:
                break;
        }
        // Any value except 0, including a missing key (-1), counts as showing the edit page.
        boolean silent = ShareFunc.parseInt(mTmpValue.get("SHOWCONTENTEDIT")) == 0 ? false : true;
        showShare(context, strPlatForm, silent, mTmpValue, shareViewLayout);
    }

    //showShare 分享函数真正的执行函数
    // context：上下文，strType：分享方式（使用第三方的定义[新浪微博：SinaWeibo;微信好友：Wechat;微信朋友圈：WechatMoments;
    // qq好友：QQ;qq空间：QZone;腾讯微博：TencentWeibo]）,silent:是否显示分享编辑页面，
    // mValueInfo：分享参数,shareViewLayout:所需要分享的View
    public static void showShare(Context context, String strType, boolean silent, Map<String, String> mValueInfo, View shareViewLayout) {
        final OnekeyShare oks = new OnekeyShare();
        // Inverted because the parameter means show the edit page, the opposite of setSilent.
        oks.setSilent(!silent);//是否直接分享无界面，true为直接分享
        if (!ShareFunc.IsStringEmpty(strType)) {
            oks.setPlatform(strType);//1:类型分享确定
        }
        // A view wins over the message fields, which are then not read, so mValueInfo may be null
        // only when a view is given.
        if (shareViewLayout != null) {//2:View分享
            oks.setViewToShare(shareViewLayout);
        } else {//3:报文项分享
            oks.setTitle(mValueInfo.get("TITLE"));  //分享标题
            final String url = mValueInfo.get("URL");
            oks.setTitleUrl(url); // 点击标题的跳转链接
            oks.setUrl(url);      // 点击内容的跳转链接
            oks.setSiteUrl(url);  // 站点链接
            oks.setText(mValueInfo.get("MESSAGE"));  //分享内容
            // Image choice goes in order: a non-blank IMG_URL, else a non-blank IMG_PATH, else the
            // bundled tzt_sharesdk_logo drawable.
            if (mValueInfo.containsKey("IMG_URL") && !ShareFunc.IsStringEmpty(mValueInfo.get("IMG_URL"))) {
                oks.setImageUrl(mValueInfo.get("IMG_URL")); //分享图片的url
            } else if (mValueInfo.containsKey("IMG_PATH") && !ShareFunc.IsStringEmpty(mValueInfo.get("IMG_PATH"))) {
                oks.setImagePath(mValueInfo.get("IMG_PATH")); //分享图片的路径
            } else {
                // Any failure while loading the fallback logo is only printed, and the dialog
                // still opens.
                try {
                    Bitmap logo = BitmapFactory.decodeResource(context.getResources(),
                            ShareRes.getDrawabelID(context, "tzt_sharesdk_logo"));
                    oks.setImageData(logo);//默认logo
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        oks.show(context);
    }

}
