/*
 * Base class for request/reply exchanges over a tztLinkThread link, plus decoders for
 * little-endian binary reply fields. A subclass is built with a function number and LinkType (the
 * view-taking constructors also call bindView); send() then fills common parameters and the
 * session token, passes RequestLinkChecker and sends. The link callback stores the reply and
 * request on the instance and runs onLinkAnswer, which classifies ErrorNo, saves or clears the
 * static token slot chosen by tradeKind for TRADE links, then calls onResult or shows the error,
 * and finally closes the progress bar. The static token fields are shared by every instance in the
 * process.
 */
package app.codes;

import PrineVo.tztAjaxLog;

import TelneTia.CallBackInterface;
import TelneTia.HS2013;
import TelneTia.NameValue;
import TelneTia.Request;

import app.account.EntryCache;
import app.account.HoldingRegistry;
import app.account.RightsInfo;
import app.account.TradeAccountManager;
import org.greenrobot.eventbus.EventBus;
import app.context.RequestContext;
import auth.RequestLinkChecker;
import com.control.shared.ClientConfig;

import android.support.annotation.NonNull;
import android.util.Log;

import com.control.tools.tztEventBusEvent;
import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.addressManager.tztLinkThread.LinkType;

import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * 连接请求基类
 */

public abstract class LinkRequest extends Request {
	//应答数据对象
	public HS2013 answer = null;
	//请求数据对象
	public HS2013 request = null;
	//View对象
	public SoftReference<RequestContext> view = null;
	//为true时不显示进度条
	public boolean processing = false;
	//请求类型
	public LinkType linkType;
	//错误号
	public int errorNo;
	//错误信息
	public String errorMessage;
	//行为属性
	public int action;
	//交易账号选择类型
	public int tradeKind = 0;

	/**
	 * One token slot per trade kind, shared by all requests: tradeKind 1 uses tokenHq, 2, 3, 8 and
	 * 9 use their numbered slots, and any other value uses tokenDefault; saveToken fills them,
	 * clearToken empties them and addRequestParams sends them as the Token field.
	 */
	public static String tokenDefault = "";
	public static String tokenHq = "";
	public static String tokenTrade2 = "";
	public static String tokenTrade3 = "";
	public static String tokenTrade8 = "";
	public static String tokenLevel9 = "";

	//处理应答
	public static void onAnswer(LinkRequest linkRequest, HS2013 answer) {
		// The reply is already in the answer field when this runs, because the callback stores it
		// first.
		linkRequest.onLinkAnswer(answer);
	}

	/**
	 * Called only when checkErrorNo accepts the reply, after the token has been handled; anything
	 * it throws is logged and the progress bar is still closed afterwards.
	 */
	public abstract void onResult(LinkRequest answer);

	/**
	 * Passes no link and function number -1; action stays 0, so doSend neither adds parameters nor
	 * sends.
	 */
	public LinkRequest() {
		super(null, -1, null);
	}

	/**
	 * Only the link is chosen from linkType here; the linkType field is set by bindView, so with
	 * this constructor alone it stays null and the TRADE-only and HQ-only branches elsewhere are
	 * skipped.
	 */
	public LinkRequest(int functionNo, LinkType linkType) {
		//通讯线程的回调函数
		super(tztLinkThread.getLink(linkType), functionNo, new CallBackInterface() {
			public void OnError(Object o, HS2013 request, String strCause) {
				// Logs the function number and every request field, masking Token values as ***,
				// then forwards to onError on the request passed as o.
				tztAjaxLog.e("linkres", "OnError****************************************功能号" + functionNo + "数据请求START*********************************");
				String strReq = "\r\n";
				for (Map.Entry<String, NameValue> entry : request.mHS2013.entrySet()) {
					NameValue FieldNameValue = entry.getValue();
					strReq = strReq + FieldNameValue.Name + '=' + ("Token".equals(FieldNameValue.Name) ? "***" : new String(FieldNameValue.Value)) + "\r\n";
				}
				tztAjaxLog.e("linkres", strReq);
				try {
					((LinkRequest) o).onError(o, request, strCause);
				} catch (Exception e) {
					tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
				}
			}

			@Override
			public void OnAns(Object o, HS2013 request, HS2013 answer) {
				try {
					// Logs both reply and request the same way, with Token masked.
					tztAjaxLog.e("linkres", "OnAns1****************************************功能号" + functionNo + "数据应答START****************************************");
					String strRes = "\r\n";
					for (Map.Entry<String, NameValue> entry : answer.mHS2013.entrySet()) {
						NameValue FieldNameValue = entry.getValue();
						strRes = strRes + FieldNameValue.Name + '=' + ("Token".equals(FieldNameValue.Name) ? "***" : new String(FieldNameValue.Value)) + "\r\n";
					}
					tztAjaxLog.e("linkres", strRes);
					tztAjaxLog.e("linkreq", "OnAns2****************************************功能号" + functionNo + "数据请求START****************************************");
					String strReq = "\r\n";
					for (Map.Entry<String, NameValue> entry : request.mHS2013.entrySet()) {
						NameValue FieldNameValue = entry.getValue();
						strReq = strReq + FieldNameValue.Name + '=' + ("Token".equals(FieldNameValue.Name) ? "***" : new String(FieldNameValue.Value)) + "\r\n";
					}
					tztAjaxLog.e("linkreq", strReq);
					((LinkRequest) o).answer = answer;
					((LinkRequest) o).request = request;
					// onLinkAnswer reads the answer field set just above rather than its argument,
					// so those assignments must come before this call; the stored request is what
					// saveToken compares tokens against.
					LinkRequest.onAnswer((LinkRequest) o, request);
				} catch (Exception e) {
					tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
				}
			}
		});
	}

	/**
	 * 功能号+连接类型为参数的构造函数，相对于单参数构造函数，绑定参数数据
	 *
	 * @param functionNo 功能号
	 * @param linkType   连接类型
	 * @param view       请求数据时的view对象
	 */
	public LinkRequest(int functionNo, LinkType linkType, @NonNull RequestContext view) {
		// The two-argument constructor wires the link first; bindView then records the view, sets
		// action to the function number and stores linkType.
		this(functionNo, linkType);
		bindView(functionNo, view, linkType);
	}

	/**
	 * 功能号+连接类型+交易账号类型为参数的构造函数
	 *
	 * @param functionNo 功能号
	 * @param linkType   连接类型
	 * @param view       请求数据时的view对象
	 * @param tradeKind  交易账号类型
	 */
	public LinkRequest(int functionNo, LinkType linkType, @NonNull RequestContext view, int tradeKind) {
		// Set after construction, so the default slot (tradeKind 0, tokenDefault) applies unless a
		// caller picks another kind.
		this(functionNo, linkType, view);
		this.tradeKind = tradeKind;
	}

	public void showLinkError(LinkRequest linkRequest) {

		// Does nothing when no view was bound or it has been reclaimed; quote links show the
		// message inline, and other links open dialog 1901 with it.
		if (view != null && view.get() != null) {
			if (isHqType()) {
				Log.d("YXD", "直行道了这里");
				view.get().showErrorMessage(linkRequest.errorMessage);
			} else {
				view.get().startDialog(1901, "", linkRequest.errorMessage, 1, null);
			}
		}

	}

	/**
	 * 校验错误号，返回应答是否按正常结果处理
	 */
	public final boolean checkErrorNo(int errorNo) {
		// Non-negative codes always pass. A negative code passes when the account is locked
		// (action also becomes 32), when it is a token error, or when it is an invalid-parameter,
		// session-expired or timeout code that got past the earlier checks. Bad requests fail
		// unless ClientConfig.ignoreBadRequest is set, retryable errors fail after calling
		// checkPageAccess, network timeouts fail and mark the network unavailable, and every other
		// negative code fails.
		if (errorNo < 0) {
			if (ErrorCodes.isAccountLocked(errorNo)) {
				action = 32;
			} else if (!ErrorCodes.isTokenError(errorNo)) {
				if (ErrorCodes.isBadRequest(errorNo) &&
						!ClientConfig.getInstance().ignoreBadRequest) {
					return false;
				}
				if (ErrorCodes.isRetryableError(errorNo)) {
					TradeAccountManager.getInstance().checkPageAccess(this);
					return false;
				}
				if (!ErrorCodes.isInvalidParam(errorNo) &&
						!ErrorCodes.isSessionExpired(errorNo) &&
						!ErrorCodes.isTimeoutError(errorNo)) {
					if (ErrorCodes.isNetworkTimeout(errorNo)) {
						ClientConfig.getInstance().networkAvailable = false;
						return false;
					}
					ErrorCodes.isDeviceError(errorNo);
					return false;
				}
			}
		}
		return true;
	}

	public final void onLinkAnswer(HS2013 anwser) {
		// Values come from the stored answer, so action is overwritten with the reply's Action and
		// the token logic below uses that value.
		action = answer.GetInt("Action");
		errorNo = answer.GetInt("ErrorNo");
		errorMessage = answer.GetString("ErrorMessage");
		tztAjaxLog.e("Link", action + "====in LinkOnAns()");
		boolean bCheckErrorNo = checkErrorNo(errorNo);
		tztAjaxLog.e("YXD_LINK", bCheckErrorNo + "====bCheckErrorNo");

		// Tokens are updated before onResult runs, so a follow-up request sent from onResult
		// already carries the new token.
		dispatchResult(bCheckErrorNo);

		if (bCheckErrorNo) {
			//数据合法，数据处理
			tztAjaxLog.e("YXD_LINK", "STEP1");
			try {
				tztAjaxLog.e("YXD_LINK", "STEP1.1");
				onResult(this);

			} catch (Exception e) {
				tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			}
		} else {
			//数据不合法，显示错误信息
			showLinkError(this);
		}
		//是否显示进度条（处理当前的进度条）
		if (view != null && view.get() != null && !processing) {
			// The bar is closed on both outcomes unless the request was sent in processing mode,
			// matching doSend, which opens it only outside that mode.
			if (view.get() != null) {
				view.get().showProcessBar(100);  //关闭进度条
			}
		}
	}

	/**
	 * 结果派发：交易请求时按结果保存或清除token
	 */
	public final void dispatchResult(boolean result) {
		// Only TRADE links touch tokens; on a rejected reply clearToken empties the slot only for
		// actions 100, 101, 104 and 105 and otherwise still saves.
		if (linkType == LinkType.TRADE) {
			if (result) {
				saveToken(request, answer, tradeKind);
			} else {
				clearToken(request, answer, tradeKind, action);
			}
		}
	}

	/**
	 * 请求失败处理
	 */
	public void onError(Object o, HS2013 request, String strCause) {

		// o is the request the link reported on; in processing mode the bar is left alone and no
		// error is shown, otherwise the bar is closed and the cause is handed to the view.
		LinkRequest taskAnswer = (LinkRequest) o;
		//是否显示进度条（处理当前的进度条）
		if (!taskAnswer.processing) {
			if (view != null && taskAnswer.view.get() != null) {
				if (taskAnswer.view.get() != null) {
					taskAnswer.view.get().showProcessBar(100);  //关闭进度条
				}
				taskAnswer.view.get().setLinkError(strCause, taskAnswer);
			}
		}
	}

	/**
	 * 从offset处查找分隔符'|'的位置，未找到时返回offset
	 */
	public static int findSeparator(byte[] byMsg, int iOffset) {
		// Example: for the bytes a b | c and offset 0 it returns 2; because a miss also returns
		// offset, a result equal to offset cannot tell a separator at offset from no separator.
		for (int i = iOffset; i < byMsg.length; i++) {
			if (byMsg[i] == '|') {
				iOffset = i;
				break;
			}
		}
		return iOffset;
	}

	/**
	 * 处理从网络返回的4字节浮点数据，返回其整数部分
	 *
	 * @param byMsg   网络返回数据
	 * @param iOffSet 从响应字段的起始
	 */
	public long readFloat(byte byMsg[], int iOffSet) throws Exception {
		// Decodes a little-endian IEEE-754 single and keeps only its integer part: byte 3 holds
		// the sign and high exponent bits, and byte 2 holds the low exponent bit and the top
		// mantissa bits. Example: 100.0f arrives as 00 00 C8 42; the exponent is (0x42 << 1) + 1 -
		// 127 = 6, the mantissa is 0xC8 | 0x80 = 200, and 200 >> (7 - 6) = 100.
		long iPre = byMsg[iOffSet];
		long iSuf = byMsg[iOffSet + 1];
		long iTmpPre = byMsg[iOffSet + 2];
		long iHigh = byMsg[iOffSet + 3];
		// An arithmetic shift of the signed byte gives -1 when the sign bit is set and 0
		// otherwise.
		long iMulti = iHigh >> 7;
		if (iPre < 0) iPre = iPre + 256;
		if (iSuf < 0) iSuf = iSuf + 256;
		if (iTmpPre < 0) iTmpPre = iTmpPre + 256;
		if (iHigh <= 0) iHigh = iHigh + 256;
		long iLong = ((iMulti < 0 ? iHigh ^ 0x80 : iHigh) << 1) + (iTmpPre >> 7) - 127;
		long iMantissa = iTmpPre | 0x80;
		long iTmp;
		// Each branch lines the mantissa bytes up with the binary point, shifting bits below it
		// right and bits above it left, depending on how far the exponent reaches into the lower
		// bytes.
		if (iLong <= 7)
			iTmp = iMantissa >> (7 - iLong);
		else if (iLong > 7 && iLong <= 15)
			iTmp = (iSuf >> (15 - iLong)) + (iMantissa << (iLong - 7));
		else if (iLong > 15 && iLong <= 23)
			iTmp = (iPre >> (23 - iLong)) + (iSuf << (iLong - 15)) + (iMantissa << (iLong - 7));
		else if (iLong > 23)
			iTmp = (iPre << (iLong - 23)) + (iSuf << (iLong - 15)) + (iMantissa << (iLong - 7));
		else
			iTmp = 0;
		// A set sign bit makes iMulti -1, so the result is negated.
		return iMulti < 0 ? iTmp * iMulti : iTmp;
	}

	/**
	 * 处理从网络返回的 BCD 码
	 *
	 * @param byte_4  BCD码组成的字段数组
	 * @param iOffSet 起始
	 * @param iLen    BCD码占字节长度
	 */
	public int readBcd(byte[] byte_4, int iOffSet, int iLen) throws Exception {
		// Each byte contributes its high and low nibble at their own bit positions, so the bytes
		// combine little-endian: {0x34, 0x12} with length 2 gives 0x1234, which is 4660.
		long iLong = 0;
		for (int i = 0; i < iLen; i++) {

			int iBCD = (byte_4[i + iOffSet] >> 4) & 0xF;
			iLong += (iBCD) << ((i * 8) + 4);
			iBCD = (byte_4[i + iOffSet]) & 0xf;
			iLong += (iBCD) << (i * 8);
		}
		return (int) iLong;
	}

	/**
	 * 字节转化成 Unsigned int
	 */
	public final long readUInt32(byte[] byMsg, int iOffset) {
		// Each byte is masked to 0..255 before shifting so sign extension cannot spill into higher
		// bytes, and the final mask keeps the value unsigned: FF FF FF FF gives 4294967295.
		int iTmp;
		int iRet;
		long iLong;

		iTmp = byMsg[iOffset];
		iTmp = iTmp & 0x000000ff;

		iRet = iTmp;

		iTmp = byMsg[iOffset + 1];
		iTmp = iTmp & 0x000000ff;
		iTmp = iTmp << 8;
		iRet = iRet | iTmp;

		iTmp = byMsg[iOffset + 2];
		iTmp = iTmp & 0x000000ff;
		iTmp = iTmp << 16;
		iRet = iRet | iTmp;

		iTmp = byMsg[iOffset + 3];
		iTmp = iTmp & 0x000000ff;

		iTmp = iTmp << 24;
		iRet = iRet | iTmp;

		iLong = iRet & 0x0FFFFFFFFl;

		return iLong;
	}

	/**
	 * 整形到Unsigned 整形的转化
	 *
	 */
	public long unsignedInt(int i) {
		long lTmp;
		int iTmp = i;
		// Example: -1 becomes 4294967295, and non-negative ints are unchanged.
		lTmp = iTmp & 0xffffffffL;
		return lTmp;
	}

	public long readLong(byte[] byMsg, int iOffset, int iLen) {
		// Only lengths 4 and 8 are read; any other length, or an offset running past the array,
		// returns 0 because the exceptions are swallowed. With length 4 the bytes are
		// little-endian and unsigned: 01 00 00 00 gives 1.
		long lVal = 0l;
		if (iLen == 4) {
			try {
				lVal = (byMsg[iOffset + 3] & 0xFFL) << 24 | (byMsg[iOffset + 2] & 0xFFL) << 16 | (byMsg[iOffset + 1] & 0xFFL) << 8 |
						(byMsg[iOffset] & 0xFFL) << 0;
			} catch (Exception e) {
			}
		} else if (iLen == 8) {
			try {
				long lBuff = 0xff;
				long lTmp = 0l;
				for (int i = 0; i < 8; i++) {
					lTmp = ((lBuff << (i << 3) & (long) byMsg[iOffset + i] << (i << 3)) | lTmp);
				}
				return lTmp;
			} catch (Exception e) {
			}
		}
		return lVal;
	}

	/**
	 * 从指定offset处读取字符串 返回文的字节转化成 文字符串
	 */
	public String readString(byte[] byte_4, int iOffSet, int iLen, boolean bChinese) throws Exception {
		// With bChinese, iLen counts bytes and each pair is a little-endian UTF-16 unit, so an odd
		// last byte is dropped; otherwise each byte becomes one char. Reading stops at the first
		// zero unit: 41 00 42 00 00 00 with length 6 gives AB.
		StringBuilder sTmp = new StringBuilder();
		int iTmp;
		int i;
		if (bChinese)
			iLen = iLen / 2;
		for (i = 0; i < iLen; i++) {
			if (bChinese) {
				iTmp = (byte_4[i * 2 + iOffSet] & 0x00ff) | (byte_4[i * 2 + 1 + iOffSet] << 8);
			} else {
				iTmp = byte_4[i + iOffSet];

			}
			if (iTmp == 0x0000)
				break;
			if (bChinese) {
				sTmp.append((char) iTmp);
			} else {
				sTmp.append((char) iTmp);
			}
		}
		return sTmp.toString();
	}

	//读取以双字节0结尾的GBK字符串，未找到结尾时返回空串
	public String readGbkString(byte[] body, int true_length) throws Exception {
		String rettitle = "";
		// A null body, or one shorter than true_length, also gives an empty string.
		if (body == null || body.length < true_length) {
			return rettitle;
		}
		int len = 0;
		int last_length = true_length;
		// Only even offsets are tested for the two zero bytes, matching a double-byte encoding;
		// the text before them is decoded as GBK.
		for (int i = 0; i < last_length; i += 2) {
			if (body[i] == 0 && body[i + 1] == 0) {
				len = i;
				break;
			}
		}
		rettitle = new String(body, 0, len, "GBK");
		return rettitle;

	}

	public String readTime(byte[] byte_5, int iOffset) throws Exception {
		byte hour = byte_5[iOffset];
		byte mins = byte_5[iOffset + 1];
		String sTime = "";

		// Each byte is split into two decimal digits by /10 and %10 plus the character 0: hour 9
		// and minute 5 give 09:05.
		sTime = sTime + (char) ((hour / 10) + 0x30) + (char) ((hour % 10) + 0x30) + ":";
		sTime = sTime + (char) ((mins / 10) + 0x30) + (char) ((mins % 10) + 0x30);
		return sTime;
	}

	public int readShort(byte[] byteArray, int iOffset) throws Exception {
		// The first byte counts as hundreds: {12, 34} gives 1234; bytes are signed, so values
		// above 127 come in negative.
		return byteArray[iOffset] * 100 + byteArray[iOffset + 1];
	}

	//取低32位的无符号值
	public long lowBits(long x) {

		// Keeps the low 32 bits as unsigned: 0x100000005 gives 5, and -1 gives 4294967295.
		return readUInt32(toBytes(x), 0);
	}

	public final byte[] toBytes(long x) {
		// Low byte first; bits above the lowest 32 are discarded.
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++)
			b[i] = (byte) (x >> (i * 8));
		return b;
	}

	public final void bindView(int functionNo, @NonNull RequestContext view, LinkType linkType) {
		// The SoftReference lets the view be reclaimed while the request is in flight, which is
		// why every use checks get() again. Setting action here is what lets doSend add parameters
		// and send, since both need action > 0.
		this.view = new SoftReference<>(view);
		this.action = functionNo;
		this.linkType = linkType;
	}

	/**
	 * 判断是否为行情类型
	 */
	public final boolean isHqType() {
		// Picks showLinkError's inline message path; TRADE and an unset linkType both count as
		// non-quote.
		return linkType == LinkType.HQ
				|| linkType == LinkType.HQ_Level2SH
				|| linkType == LinkType.HQ_Level2SZ
				|| linkType == LinkType.HQLEVEL2;
	}

	public void clearToken(HS2013 hs2013, HS2013 answer, int tradeType, int action) {
		// Actions 100, 104, 101 and 105 empty the slot for tradeType; any other failed action goes
		// through saveToken with the reply instead.
		if (action == 100
				|| action == 104
				|| action == 101
				|| action == 105) {
			switch (tradeType) {
				case 1:
					tokenHq = "";
					break;
				case 2:
					tokenTrade2 = "";
					break;
				case 3:
					tokenTrade3 = "";
					break;
				case 8:
					tokenTrade8 = "";
					break;
				case 9:
					tokenLevel9 = "";
					break;
				default:
					tokenDefault = "";
					break;
			}
		} else {
			// 重新设置token
			saveToken(hs2013, answer, tradeType);
		}
	}

	public void saveToken(HS2013 hs2013, HS2013 answer,
							 int tradeType) {
		//check if token modified
		String token = answer.GetString("Token", "");
		// A reply that echoes the non-empty token that was sent changes nothing, so an unchanged
		// token is not registered again.
		if (token.length() > 0
				&& hs2013
				.GetString("Token", "")
				.equals(token)) {
			//没有修改token,不需要继续设置
			return;
		}
		// The slot takes the reply's token and keeps its current value when the reply has none.
		// Slots 1, 2, 8 and default also register the token with HoldingRegistry unless the
		// reply's Action is that slot's paired code (104, 101, 105, 100); slots 3 and 9 are never
		// registered.
		int lastAction = answer.GetInt("Action");
		// 设置token
		switch (tradeType) {
			case 1:
				tokenHq = answer.GetString("Token", tokenHq);
				if (lastAction != 104)
					HoldingRegistry.getInstance().setCode(answer.GetString("Token", tokenHq), 1);
				break;
			case 2:
				tokenTrade2 = answer.GetString("Token", tokenTrade2);
				if (lastAction != 101)
					HoldingRegistry.getInstance().setCode(answer.GetString("Token", tokenTrade2), 2);
				break;
			case 3:
				tokenTrade3 = answer.GetString("Token", tokenTrade3);
				break;
			case 8:
				tokenTrade8 = answer.GetString("Token", tokenTrade8);
				if (lastAction != 105)
					HoldingRegistry.getInstance().setCode(answer.GetString("Token", tokenTrade8), 8);
				break;
			case 9:
				tokenLevel9 = answer.GetString("Token", tokenLevel9);
				break;
			default:
				tokenDefault = answer.GetString("Token", tokenDefault);
				if (lastAction != 100)
					HoldingRegistry.getInstance().setCode(answer.GetString("Token", tokenDefault), 0);
				break;
		}
	}

	/**
	 * 默认的发送方式
	 */
	public void send() {
		// The normal path: it shows the progress bar, and onLinkAnswer later closes it.
		doSend(false);
	}

	/**
	 * processing is stored on the instance so that onLinkAnswer and onError know whether the bar
	 * was opened.
	 */
	public void doSend(boolean isProcessing) {
		//是否是进度条请求
		processing = isProcessing;
		try {
			tztAjaxLog.e("linkrec", "====mAction====>>>" + action);
			if (!isProcessing) {

				if (view != null && view.get() != null) {
					//是否显示进度条（处理当前的进度条）

					if (view.get() != null) {
						// 显示正在加载进度条
						view.get().showProcessBar(0);
					}
				}
			}
			if (action > 0) {
				addCommonParams();
			}
			if (linkType == LinkType.TRADE) {
				// When the network is up, refreshes the EntryCache entry of the account for
				// tradeKind, except on that kind's paired action; tradeKind 3 has no case and
				// refreshes the default account, and 9 refreshes nothing.
				switch (tradeKind) {
					case 2:
						if (AppContext.session.state.network.getNetWorkState()) {
							if (TradeAccountManager.futuresAccount != null &&
									action != 101) {
								EntryCache.updateEntry(
										TradeAccountManager.futuresAccount.accountId,
										2,
										TradeAccountManager.futuresAccount.timeoutMinutes);
							}
						}
						break;
					case 1:
						// 设置TOKEN数据
						if (AppContext.session.state.network.getNetWorkState()) {
							if (TradeAccountManager.creditAccount != null &&
									action != 104) {
								EntryCache.updateEntry(
										TradeAccountManager.creditAccount.accountId,
										1,
										TradeAccountManager.creditAccount.timeoutMinutes);
							}
						}
						break;
					case 8:
						// 设置TOKEN数据
						if (AppContext.session.state.network.getNetWorkState()) {
							if (TradeAccountManager.ggqqAccount != null &&
									action != 105) {
								EntryCache.updateEntry(
										TradeAccountManager.ggqqAccount.accountId,
										8,
										TradeAccountManager.ggqqAccount.timeoutMinutes);
							}
						}
						break;
					case 9:
						break;
					default:
						// 设置TOKEN数据
						if (AppContext.session.state.network.getNetWorkState()) {
							if (TradeAccountManager.tradeAccount != null &&
									action != 100) {
								EntryCache.updateEntry(
										TradeAccountManager.tradeAccount.accountId,
										0,
										TradeAccountManager.tradeAccount.timeoutMinutes);
							}
						}
						break;
				}
			}
		} catch (Exception e) {
			// A failure while adding parameters is only logged; the send below still goes ahead.
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
		//action大于0时才校验并发送请求
		if (action > 0) {
			// RequestLinkChecker can veto the send, and the request goes out only when a link
			// exists.
			RequestLinkChecker checker = new RequestLinkChecker();
			if (!checker.canSend(action, linkType, this))
				return;
			// 发送请求
			if (link != null) {
				super.SendReq();
			}
			// After sending, an event asks listeners to close the system keyboard, except in
			// processing mode or for action 32.
			if (view != null && !isProcessing && action > 0 && action != 32) {
				// 关闭系统键盘
				EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_CloseSysKeyBoard, "", ""));
			}
		}
	}

	/**
	 * 添加通用请求参数
	 * 网络请求参数集合
	 */
	public void addCommonParams() {
		// Uses ClientConfig.mobileCode as the MobileCode value.
		addRequestParams(ClientConfig.getInstance().mobileCode);
	}

	public void addRequestParams(String sKey) {
		// Quote links never get MobileCode, and every link gets CFrom and TFrom. TRADE links add
		// newindex=1 and the token of their tradeKind slot, except that tradeKind 1 with action
		// 104 under QsId 1600 or 1602 sends an empty token.
		try {
			//登录
			if (linkType != LinkType.HQ && linkType != LinkType.HQLEVEL2
					&& linkType != LinkType.HQ_Level2SH
					&& linkType != LinkType.HQ_Level2SZ) {
				//登录
				SetString("MobileCode", sKey);
			}
			SetString("CFrom", AppContext.session.getCFrom());
			SetString("TFrom", AppContext.session.getTFrom());
			//交易请求
			if (linkType == LinkType.TRADE) {
				SetString("newindex", "1");
				//交易请求
				switch (tradeKind) {
					case 1:
						// 设置TOKEN数据
						if (action == 104 && (AppContext.session.getQsId() == 1600 || AppContext.session.getQsId() == 1602)) {
							SetString("Token", "");
						} else
							SetString("Token", tokenHq);
						break;
					case 2:
						// 设置TOKEN数据
						SetString("Token", tokenTrade2);
						break;
					case 3:
						// 设置TOKEN数据
						SetString("Token", tokenTrade3);
						break;
					case 8:
						// 设置TOKEN数据
						SetString("Token", tokenTrade8);
						break;
					case 9:
						// 设置TOKEN数据
						SetString("Token", tokenLevel9);
						break;
					default:
						// 设置TOKEN数据
						SetString("Token", tokenDefault);
						break;
				}
			} else if (linkType == LinkType.HQ) {
				//最近登录交易账号
				if (action != 32
						&& !StringUtils.isEmpty(RightsInfo.getInstance().getRightsPeriod())
						&& !TradeAccountManager.getInstance().quitting) {
					// Only plain HQ links, not the Level2 variants, get these three RightsInfo
					// values, and only when the rights period is set, TradeAccountManager.quitting
					// is false and action is not 32.
					SetString("Account", RightsInfo.getInstance().getRightsPeriod());
					SetString("Ggt_Rights", RightsInfo.getInstance().getRightsEndDate());
					SetString("Ggt_RightsEndDate", RightsInfo.getInstance().getRightsLevel());
				}
			}
			// TRADE links and function 44802 also carry the configuration version and tztversion.
			if (linkType == LinkType.TRADE ||
					action == 44802) {
				// 添加券商的配置文件的版本号
				ConfigManager2.getInstance().addConfigVersion(this);
				SetString("tztversion", AppContext.session.getTztVersion());

			}
			//填充
			SetString("clientversion", AppContext.session.getVersionName());
			//增加发版号
			SetString("BuildNo", "57138");
			//添加设备ID
			if (AppContext.getInstance().getListener() != null &&
					!StringUtils.isEmpty(AppContext.getInstance().getListener().getUniqueId())) {
				SetString("uniqueid", AppContext.getInstance().getListener().getUniqueId());
			}
			// dispatchRequest runs last, after every common field is set, so the session sees the
			// complete request.
			if (AppContext.session != null) {
				AppContext.session.dispatchRequest(this);
			}
		} catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}

}
