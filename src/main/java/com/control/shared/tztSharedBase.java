package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tztEncrypt;

import app.codes.StringUtils;

/**
 * Each tztSharedStruct name is used as its own SharedPreferences file. The whole payload sits
 * under the single key "data", stored as Base64 of the tztEncrypt.crypt output.
 */
public class tztSharedBase {
	/**sharedPrefences数据存放节点枚举*/
	public static enum tztSharedStruct {
		tztWebTextSize, 					//webTextSize数据
		tztIntroPage,
		tztRcParam,
		tztAddressConfig,
		tztMobileCodeRegist,//存储注册手机信息的shared
		tztUserL2WelcomeFlag,				//L2注册后开机画面标识数据
		tztWelcomeImageData,				//欢迎图片参数数据
		tztMsgPushUniqueID,				//消息推送唯一ID数据
		tztUUID, 							//设备UUid数据
		tztMsgSupportPushType,//推送状态
		tztMsgPushSetting,
		tztMsgPushNoRead,		// 是否有消息未阅读
		tztHqMenuInfo,		//行情menu是否被有更新
		tztHqMenuContent,			//行情menu头部菜单内容列表
		tztDDAjaxUrl,						//大单手动设置域名
		tztUserStockList,					//自选股数据
		tztUserStockGgqqList,
		tztRecentStockList,         //最近看过
		tztJYLoginedAccount,// 交易之前登录的账号
		tztRZRQLoginedAccount,// 融资融券登录的账号
		tztGGQQLoginedAccount,
		tztDefultHomePageSetting,
		tztSoftUpdateTipInfo,               //软件更新信息
		tztBuriedPoint,                     //埋点配置变量
		tztLevel2Token,                     //level2免登token和时间戳存储
		tztCoastPrice,
		tztKLineParam,                     //kLine参数  周期等
		tztShortTermRadar,				 //短线雷达
		tztUserStockGroup,                   //用户新自选分组
		tztPasswordLock,                      //密码锁
		tztSuperLevel2TrendParam,			 //超级的超大单,L2趋势图保存的东西
		tztSuperLevel2DaDanSet,				 //超级的超大单,算法切换的保存标记
		tztWindowFlagParamShared,             //windowflag 相关参数
		tztPersonalCenterShared,               //个人中心相关参数
		tztDrawLineShared,               //画线
		tztHighLowOpenLine,				//竞价界面高开低收线
		tztSHWTAccountShared,                //上海委托账号
		tztSZWTAccountShared,                 //深圳委托账号
		Shared_Trade_SoftUpdateTipInfo	//交易软件更新提示信息
	}
	public final String charsetName = "UTF-8"; //默认编码集为UTF-8
	
	/**
	 * Returns "" for a null context, an empty name, or any failure while decoding. Callers treat
	 * "" as nothing stored.
	 */
	public String load(Context context, String sharednane){
		String ret = "";
		if(context == null || StringUtils.isEmpty(sharednane)) return ret;
		try {
			SharedPreferences shared = context.getSharedPreferences(sharednane, Context.MODE_PRIVATE);
			String temp = shared.getString("data", "");
			// The decoded bytes go through the same crypt call that save applies, so the two sides
			// must stay paired.
			ret = new String(tztEncrypt.crypt(Base64.decode(temp, Base64.DEFAULT)));
			tztAjaxLog.e("sharednaneJSON","get:"+sharednane);
		} catch (Exception e) {
			return "";
		}
		return ret;
	}
	
	/**
	 * The value is in the store at once, so a load right after save sees it, and it goes to disk in
	 * the background (apply), saves to one node in the order made. A null value is ignored, while ""
	 * is stored.
	 */
	public void save(final Context context, final String sharednane, final String value){
		if(context == null ||value == null || StringUtils.isEmpty(sharednane)) return ;
		try{
			String temp = Base64.encodeToString(tztEncrypt.crypt(value.getBytes()), Base64.DEFAULT);
			SharedPreferences shared = context.getSharedPreferences(sharednane, Context.MODE_PRIVATE);
			SharedPreferences.Editor  mEditor = shared.edit();
			mEditor.putString("data", temp);
			mEditor.apply();
			tztAjaxLog.e("sharednaneJSON","set:"+sharednane);
		} catch (Exception e) {
			tztAjaxLog.e("error",tztAjaxLog.getStackTraceString(e));
		}
	}
		
}
