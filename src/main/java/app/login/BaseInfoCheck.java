/*
 * Runs the post-login base-information check for a trade account. onResult hands the answer to
 * applyUserInfo, which fills the fields and sets needCheck. For personal accounts a
 * RiskLevelRequest follows, then fetchUserInfo queries a user service by ID number to set
 * digitalCertFlag. Institutional accounts go straight to checkBaseInfo. checkBaseInfo then shows a
 * dialog whose URL carries every field, or posts a loginBack event. The steps share state only
 * through this object's fields, and needCheck is only ever set to true, so any step can raise the
 * check but none clears it.
 */
package app.login;

import PrineVo.tztAjaxLog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.control.shared.ClientConfig;
import com.control.tools.tztEventBusEvent;
import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;

import app.account.HttpMessage;
import app.account.TradeAccountManager;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import org.greenrobot.eventbus.EventBus;
import app.context.RequestContext;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfoCheck extends LinkRequest
{
    public Activity activity;
    public RequestContext session;
    public String personalInfoDone;//个人信息是否完善
    public String expectRiskLevel = "";//风险测评-量化预期类型
    public String riskEvalDone;//风险测评是否有效
    public String riskEvalDate;//风险测评生效开始日期
    public String riskEvalEndDate;//风险测评生效结束日期
    public String riskLevel = "";//风险等级
    public String digitalCertFlag;//是否数字证书可用
    public String singleFlag;//1机构   0个人
    public String organPropFlag;//组织
    public String idExpired;//证件状态是否过期
    public String idType = "";//证件类型
    public String idNo;//证件号码
    public String idExpireDate;//证件有效期
    public String professionalInvestor;//是否专业投资者，0：否，1：是
    public String phoneNo;//手机号

    public boolean needCheck = false;//是否需要进行补录
    public boolean pending = false;

    public BaseInfoCheck(@NonNull RequestContext session, int tradeKind, final Activity activity)
    {
        // getLinkId maps trade kind 0 to 6796, 1 to 7212 and anything else to -1.
        super(getLinkId(tradeKind), tztLinkThread.LinkType.TRADE, session, tradeKind);
        this.activity = activity;
        this.session = session;
    }

    public static void refreshUserInfo(BaseInfoCheck check, boolean force)
    {
        check.fetchUserInfo(force);
    }

    @Override
    public void showLinkError(LinkRequest link)
    {
        super.showLinkError(link);
        // After the default error handling, a loginBack event returns the user from the login
        // page.
        EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_LoginPageBack, "loginBack",""));
    }

    public final void applyUserInfo(LinkRequest answer)
    {
        try
        {
            // Both flags start empty and take the account's raw organPropFlag when a trade account
            // exists; they are then normalised to "1" for institutions or "0" for individuals.
            singleFlag = "";
            organPropFlag = "";
            HttpMessage tradeAccount = TradeAccountManager.tradeAccount;
            if (tradeAccount != null)
            {
                singleFlag = tradeAccount.organPropFlag;
                organPropFlag = tradeAccount.organPropFlag;
            }

            professionalInvestor = answer.answer.GetString("IsProfessionalInvestor");

            // The config value is expected as "x|y", and the part before the first "|" lists raw
            // codes treated as institutional. For example "1,3|0,2" with raw flag "3" gives
            // strSingle "1,3", which contains "3", so the account becomes "1". organPropFlag can
            // only be non-empty here if tradeAccount was non-null, so the direct static access
            // below does not meet a null account.
            String tzttradeusertype = ResourceUtils.getStringValue(null, "tzttradeusertype");
            if(!TextUtils.isEmpty(tzttradeusertype) && tzttradeusertype.contains("|") && !TextUtils.isEmpty(organPropFlag))
            {
                //系统配置了开户类型且格式正确，按照配置的开户类型来切分Single
                String strSingle = tzttradeusertype.split("\\|")[0];
                if (strSingle.contains(organPropFlag)) {
                    singleFlag = "1";
                    organPropFlag = "1";
                    TradeAccountManager.tradeAccount.organPropFlag = "1";
                }
                else {
                    singleFlag = "0";
                    organPropFlag = "0";
                    TradeAccountManager.tradeAccount.organPropFlag = "0";
                }
            }
            else //没有配置开户类型或者没有配置正确
            {
                // 1、3、5 按机构账户处理
                if ("1,3,5".contains(organPropFlag)) {
                    singleFlag = "1";
                    organPropFlag = "1";
                    if (tradeAccount != null) tradeAccount.organPropFlag = "1";
                }//机构账户
                else {
                    singleFlag = "0";
                    organPropFlag = "0";
                    if (tradeAccount != null) tradeAccount.organPropFlag = "0";
                }//个人账户
            }

            // Personal accounts are always reported as not professional, which makes the
            // risk-evaluation test further down apply to them.
            if ("0".equals(organPropFlag))
            {
                professionalInvestor = "0";
            }

            // 证件状态是否过期
            idExpired = answer.answer.GetString("IsIDExpired");
            idExpireDate = answer.answer.GetString("IDExpireDate");
            idType = answer.answer.GetString("idtype");
            idNo = answer.answer.GetString("IDNO");

            personalInfoDone = answer.answer.GetString("IsPersonalInfoCompleted");
            riskEvalDone = answer.answer.GetString("IsRiskEvaluationCompleted");
            riskEvalDate = answer.answer.GetString("RiskEvaluationDate");
            riskEvalEndDate = answer.answer.GetString("RiskEvaluationEndDate");
            // RiskLevel is read as an int and turned into text, for example 4 becomes "4", so it
            // can be compared with the expected level string.
            riskLevel = "" + answer.answer.GetInt("RiskLevel");
            phoneNo = "" + answer.answer.GetString("CellPhoneNo");

            // 补录
            if (personalInfoDone.contains("0"))
            {
                needCheck = true;
            }

            if (organPropFlag.equals("0"))
            {
                 //**个人身份证号则判断是否是18位的**
                if ("00".equals(idType) && !TextUtils.isEmpty(idNo) && idNo.length() < 18) {//身份证且长度不足18位
                    needCheck = true;
                }

                // Expiry status "1" or "2" forces the check for personal accounts.
                if (idExpired.equals("1") || idExpired.equals("2"))
                {
                    needCheck = true;
                }
            }

            // 风险测评
            if (professionalInvestor.equals("0")
                    && (riskEvalDone.equals("0") || riskEvalDone.equals("2")))
            {
                needCheck = true;
            }

            if ("0".equals(organPropFlag)) {//是个人账户的时候进行风险等级校验
                // The expected risk level is fetched asynchronously. On error, expectRiskLevel is
                // cleared and fetchUserInfo runs with force, which guarantees the dialog. On
                // success, a non-empty expected level that differs from riskLevel sets needCheck
                // before the unforced fetch.
                new RiskLevelRequest(session)
                {
                    @Override
                    public void showLinkError(LinkRequest link)
                    {
                        expectRiskLevel = "";
                        refreshUserInfo(BaseInfoCheck.this, true);
                    }

                    @Override
                    public void onResult(LinkRequest answer, String riskLevel)
                    {
                        expectRiskLevel = riskLevel;
                        if (!StringUtils.isEmpty(riskLevel) &&
                                !expectRiskLevel.equals(BaseInfoCheck.this.riskLevel))
                        {
                            needCheck = true;
                        }

                        refreshUserInfo(BaseInfoCheck.this, false);
                    }

                    @Override
                    public void setExtraParams(LinkRequest link)
                    {
                        // Only personal accounts reach this request, so "31" is normally sent;
                        // "32" would apply to an institution.
                        String strContactID = "";
                        if ("0".equals(organPropFlag)) {
                            //个人
                            strContactID = "31";
                        } else if ("1".equals(organPropFlag)) {
                            //机构
                            strContactID = "32";
                        }

                        SetString("mobilecode", ClientConfig.getInstance().mobileCode);
                        SetString("ContactID", strContactID);
                    }
                }.doSend(processing);
            } else {//机构账户不进行风险等级校验
                checkBaseInfo();
            }
        }
        catch (Exception e)
        {
            // Any failure while applying the answer sends the user back through a loginBack event.
            e.printStackTrace();
            EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_LoginPageBack, "loginBack",""));
        }
    }

    public final void fetchUserInfo(final boolean force)
    {
        // Looks up the user by identity number through the service path "/user/getBy"; the result
        // only decides digitalCertFlag and then always reaches checkBaseInfo.
        new ServiceRequest(session)
        {
            @Override
            public void showLinkError(LinkRequest link)
            {
                // A failed lookup counts as no usable certificate and forces the check.
                digitalCertFlag = "0";
                needCheck = true;
                checkBaseInfo();
            }

            @Override
            public void onResult(LinkRequest answer, String response)
            {
                try
                {
                    JSONObject obj = new JSONObject(response);
                    // A missing "user" object or key throws JSONException and is handled like a
                    // link error.
                    JSONObject user = obj.getJSONObject("user");
                    String userId = user.getString("userId");
                    String mobile = user.getString("mobile");
                    // digitalCertFlag becomes "1" only when a userId exists and the mobile matches
                    // phoneNo; otherwise it keeps its earlier value, null on the first pass.
                    if (!StringUtils.isEmpty(userId) && mobile.equals(phoneNo))
                    {
                        digitalCertFlag = "1";
                    }

                    checkBaseInfo();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    digitalCertFlag = "0";
                    needCheck = true;
                    checkBaseInfo();
                }
            }

            @Override
            public void setExtraParams(LinkRequest link)
            {
                link.SetString("servicePath", "/user/getBy");
                // The ID field is chosen by type: "00" sends idCardNum, "01" or "06" sends
                // passportNum, and "0b" or "0c" sends mtpNum; other types send no ID.
                switch (idType) {
                    case "00":
                        link.SetString("idCardNum", idNo);
                        break;
                    case "01":
                    case "06":
                        link.SetString("passportNum", idNo);
                        break;
                    case "0b":
                    case "0c":
                        link.SetString("mtpNum", idNo);
                        break;
                }

                // Forcing clears processing and sets needCheck so that checkBaseInfo is not
                // blocked and shows the dialog.
                if (force)
                {
                    processing = false;
                    needCheck = true;
                }
            }
        }.doSend(processing);
    }


    public void checkBaseInfo()
    {
        // The dialog appears only when no request is processing and some step set needCheck; every
        // other path posts loginBack.
        if (!processing && needCheck)
        {
            String flag = "0";
            // flag is "1" when a known expected risk level differs from riskLevel on a
            // non-institutional account. It is computed before expectRiskLevel may be cleared
            // below, so the mismatch survives into expectresult.
            if (!TextUtils.isEmpty(expectRiskLevel) && !expectRiskLevel.equals(riskLevel) && !"1".equals(organPropFlag))
                flag = "1";
            String baseinfocheckurl = ResourceUtils.getStringValue(null, "baseinfocheckurl");
            if(!TextUtils.isEmpty(baseinfocheckurl))
            {
                // The configured URL is a format pattern that receives tradeKind.
                String url = String.format(baseinfocheckurl, tradeKind);
                // In line style 0 the expected level is blanked in the URL and expectresult stays
                // "0".
                if (Pub.lineStyle == 0)
                    expectRiskLevel = "";

                // Values are concatenated as they are, so a null field shows as the text "null",
                // for example "&IsDigitalCertificateCompleted=null".
                url += "&IsProfessionalInvestor=" + professionalInvestor +
                        "&OrganPropFlag=" + organPropFlag +
                        "&IsIDExpired=" + idExpired +
                        "&IDExpireDate=" + idExpireDate +
                        "&IDNO=" + idNo +
                        "&IsPersonalInfoCompleted=" + personalInfoDone +
                        "&IsRiskEvaluationCompleted=" + riskEvalDone +
                        "&RiskEvaluationDate=" + riskEvalDate +
                        "&RiskEvaluationEndDate=" + riskEvalEndDate +
                        "&IsDigitalCertificateCompleted=" + digitalCertFlag +
                        "&ExpectRiskLevel=" + expectRiskLevel +
                        "&RiskLevel=" + riskLevel +
                        "&SingleFlag=" + singleFlag +
                        "&phonenum=" + phoneNo +
                        "&idtype=" + idType;

                Log.d("YXD_URL", baseinfocheckurl);

                String expectresult = "0";
                if (Pub.lineStyle != 0)
                    expectresult = flag;

                // The dialog spec is a list of key=value pairs joined by "&&", with the full check
                // URL last as contenturl.
                String message = "title=基本信息校验&&message=&&OrganPropFlag="+organPropFlag+"&&exceptresult=" + expectresult + "&&lefttext=确定&&righttext=&&contenturl=" + url;

                // 弹框提示基本信息校验结果
                app.codes.AppContext.getInstance().getListener().showDialogOnOtherActivity(message, null);
            }
            else
            {
                EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_LoginPageBack, "loginBack",""));
            }
        }
        else
        {
            EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_LoginPageBack, "loginBack",""));
        }
    }

    @Override
    public void onResult(LinkRequest answer)
    {
        try
        {
            // applyUserInfo catches its own exceptions, so this catch only logs what escapes it.
            applyUserInfo(answer);
        }
        catch (Exception e)
        {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();
    }

    public static int getLinkId(int tradeKind) {
        return tradeKind == 0 ? 6796 : (tradeKind == 1 ? 7212 : -1);
    }
}
