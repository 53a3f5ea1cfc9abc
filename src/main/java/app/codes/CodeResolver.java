/*
 * Maps server error codes to follow-up codes from the static login flags in TradeAccountManager,
 * the lock state in SharedState, ClientConfig and AppContext.session, and string flags carried in
 * the caller's Bundle. resolveResultCode first lets blocked codes through untouched, turns
 * everything else into 2001 for an unverified client, and otherwise tries its categories in a
 * fixed order: retry, trade, the 17601 band, the 4790 band, then 65534. The range predicates are
 * shaped so each code lands in at most one of those branches. needsDateType writes PARAM_DATE_TYPR
 * into the bundle, and the checks that follow read it back, so the order of calls matters.
 * resolveUnlockCode separately decides whether to answer 4905, storing the original code in
 * PARAM_UNLOCKPASSWORDNEXTPAGETYPE for later.
 */
package app.codes;

import android.os.Bundle;

import app.account.TradeAccountManager;
import com.control.shared.ClientConfig;
import com.control.shared.SharedState;

public class CodeResolver {

    /**
     * Lock mode 0 and every other mode reach the same outcomes: the code unchanged, or 4905 with
     * the original code stored in the bundle. They differ in when the lock timer is refreshed and
     * whether the unlock state is set. Example, mode 0 with a trade login: if SharedState treats
     * 2130 as a lock code and isLocked is true after checkLockTime, the bundle gets "2130" and
     * 4905 is returned.
     */
    public static int resolveUnlockCode(Bundle bundle, int resultCode) {
        if (SharedState.getInstance().getLockMode() == 0) {
            // True when an earlier call has already stored a code in this bundle, so a later pass
            // with the same bundle still takes the lock path even for a non-lock code.
            boolean isGoPage = bundle != null ? StringUtils.isEmpty(bundle
                    .getString("PARAM_UNLOCKPASSWORDNEXTPAGETYPE")) == false : false;

            // 没有任何账户登录时不处理
            if (TradeAccountManager.tradeLoggedIn == false
                    && TradeAccountManager.creditLoggedIn == false
                    && TradeAccountManager.ggqqLoggedIn == false
                    && TradeAccountManager.futuresLoggedIn == false) {
                return resultCode;
            }

            // A non-lock code with nothing pending, or 4905 itself, counts as activity: the timer
            // is refreshed and the unlock state set to true before the code is returned unchanged.
            if ((!SharedState.getInstance().isLockCode(resultCode) && !isGoPage) || resultCode == 4905) {
                SharedState.getInstance().refreshLockTime();
                SharedState.getInstance().setUnlockState(true);
                return resultCode;
            }

            // Only lock codes or pending pages get here; checkLockTime runs right before isLocked
            // is read, and when not locked the unlock state is cleared and the code returned as
            // is.
            SharedState.getInstance().checkLockTime();
            if (!SharedState.getInstance().isLocked()) {
                SharedState.getInstance().setUnlockState(false);
                return resultCode;
            }

            // 记住原错误码，解锁后再处理
            if (bundle != null) {
                // Stored as a decimal string, e.g. 2130 becomes "2130", which makes isGoPage true
                // on the next call with this bundle.
                bundle.putString("PARAM_UNLOCKPASSWORDNEXTPAGETYPE", resultCode + "");
            }
        }
        else {
            // In the other lock modes any logged-in account refreshes the timer before the lock
            // test below, whereas mode 0 refreshes only on its non-lock path.
            if (TradeAccountManager.tradeLoggedIn || TradeAccountManager.creditLoggedIn
                    || TradeAccountManager.ggqqLoggedIn || TradeAccountManager.futuresLoggedIn) {
                SharedState.getInstance().refreshLockTime();
            }

            boolean isGoPage = bundle != null ? StringUtils.isEmpty(bundle
                    .getString("PARAM_UNLOCKPASSWORDNEXTPAGETYPE")) == false : false;

            // With no login, or a non-lock code and nothing pending, the code goes back unchanged
            // (the else below); 4905 is also returned unchanged inside this branch.
            if ((TradeAccountManager.tradeLoggedIn || TradeAccountManager.creditLoggedIn
                    || TradeAccountManager.ggqqLoggedIn || TradeAccountManager.futuresLoggedIn)
                    && (SharedState.getInstance().isLockCode(resultCode) || isGoPage)) {
                if (resultCode == 4905) {
                    return resultCode;
                }

                SharedState.getInstance().checkLockTime();
                if (!SharedState.getInstance().isLocked()) {
                    return resultCode;
                }

                if (bundle != null) {
                    bundle.putString("PARAM_UNLOCKPASSWORDNEXTPAGETYPE", resultCode + "");
                }
            } else {
                return resultCode;
            }
        }

        // 跳转到解锁界面
        return 4905;
    }

    /**
     * 错误码的逻辑处理
     *
     * @param bundle
     *            每个界面传的数据
     * @param code
     *            接口返回的错误码
     * @param isAjaxTrade
     *            暂时没用
     * @param isConvert
     *            为 true 时才检查日期字段
     * @return 处理后的错误码
     */
    public static int resolveResultCode(Bundle bundle, int code, boolean isAjaxTrade,
                                        boolean isConvert) {
        // Runs before any TradeAccountManager login flag is read below.
        TradeAccountManager.getInstance().checkLoginStatus();

        // With loginOption enabled, verified is forced true, so the 2001 conversion below cannot
        // be taken.
        if (AppContext.session.settings.loginOption.isEnabled()) {
            ClientConfig.getInstance().verified = true;
        }

        // Blocked codes (the passthrough list or a session flag) are returned untouched and skip
        // every login check.
        if (!isBlockedCode(code)) {
            if (!ClientConfig.getInstance().verified && !ClientConfig.getInstance().isUserLogin) {
                // Every non-blocked code becomes 2001 until the client is verified or phone-logged-in.
                // 2001 is itself a passthrough code, so a second pass keeps it.
                code = 2001;

            } else {
                // 强制重新登录
                if (isRetryCode(code, 0) && !isCode4790Range(code)) {
                    // Retry codes in the 4790–4889 band also satisfy isRetryCode and are excluded
                    // above, so futures codes reach their own branch; without a trade login any
                    // other retry code becomes 2050.
                    if (!TradeAccountManager.tradeLoggedIn) {
                        code = 2050;
                    } else if (isTradeCode(code) && !TradeAccountManager.creditLoggedIn) {
                        // 信用没有登录而查询信用的
                        code = 4020;
                    } else if (!needsDateType(bundle, code) || !isConvert || bundle == null) {
                        if (TradeAccountManager.tradeLoggedIn) {
                            isCode16000Range(code);
                        }
                    } else {
                        // needsDateType already ran in the condition above and, with a non-null
                        // bundle, either found PARAM_DATE_TYPR as 1 or 2 or wrote 1 into it.
                        // Example: trade logged in, isConvert true, code 2123: it is a retry code
                        // (2101–3899, not 2116), needsDateType lists 2123 and writes 1, so code
                        // becomes 2116. isRetryCode excludes 2116, so a second pass leaves it
                        // alone.
                        if (!StringUtils.isEmpty(bundle.getString("PARAM_DATE_TYPR"))) {
                            code = 2116;
                        }
                    }
                }
                // 判断交易
                else if (isTradeCode(code)) {
                    // Trade codes (4000–4199 except 4020, plus 4912, 15031, 15032) fall outside
                    // every isRetryCode range, so they arrive here; adjustTradeCode applies the
                    // credit and option login checks.
                    code = adjustTradeCode(bundle, code, isAjaxTrade, isConvert);
                }
                else if (isErrorRange(code)) {
                    // Codes 17601–17998 are kept out of isReloginCode and land here; without an
                    // option login they become 17997, which isErrorRange excludes, so a repeat
                    // pass leaves 17997 unchanged.
                    if (!TradeAccountManager.ggqqLoggedIn) {
                        code = 17997;
                    } else {
                        if (!needsDateType(bundle, code) || !isConvert || bundle == null) {
                        } else {
                            // Same date-field rule as the retry branch: needsDateType has just set
                            // or found PARAM_DATE_TYPR.
                            if (!StringUtils.isEmpty(bundle.getString("PARAM_DATE_TYPR"))) {
                                code = 2116;
                            }
                        }
                    }
                }
                // 期货交易
                else if (isCode4790Range(code)) {
                    // 4791 lies inside the same band, so a repeat pass with futures still logged
                    // out keeps 4791.
                    if (!TradeAccountManager.futuresLoggedIn) {
                        code = 4791;
                    }
                } else if (code == 65534) {

                    // isReloginCode excludes 65534 so it reaches this branch; needsDateType is not
                    // called here, so only a PARAM_DATE_TYPR value already in the bundle turns it
                    // into 2116.
                    if (bundle != null) {
                        String type = bundle.getString("PARAM_DATE_TYPR");
                        if (!StringUtils.isEmpty(type)) {
                            code = 2116;
                        }
                    }
                }
            }
        }
        return code;
    }

    /**
     * 判断是否需要重新登录的错误码
     * @param code 错误码号
     * @param data 为1时2050和4020也算需要重新登录
     * @return
     */
    public static boolean isRetryCode(int code, int data) {
        // data 1 also counts 2050 and 4020, the codes resolveResultCode assigns for missing
        // logins; with data 0, as resolveResultCode passes, both return false.
        if (data == 1 && (code == 2050 || code == 4020)) {
            return true;
        } else if (code > 2100 && code < 3900 && code != 2116) {
            return true;
        } else if (code > 4200 && code < 4600) {
            return true;
        } else if (code >= 4200 && code < 10000 && code != 4912 && code != 4905) {
            return true;
        }
        // The last test also accepts isReloginCode's band (12301–99999 with its exclusions) and
        // 10086.
        if ((code >= 4770 && code < 4790) || isReloginCode(code) || code == 10086) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断错误号是否为需要特殊处理的
     *
     * @param errorcode
     *            错误码
     * @return ture 需要特殊处理 false
     */
    public static boolean isSpecialCode(int errorcode) {
        // True only for 4026, and only when the date range type is 0 or the qs id is 1900;
        // adjustTradeCode uses it to send 4026 to 4058 without a stock option login.
        if ((errorcode == 4026)
                && (AppContext.session.getDateRangeType() == 0 || AppContext.session.getQsId() == 1900)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否需要重新登录带日期字段
     *
     * @param bundle
     *            需要传递数据
     * @param errorcode
     *            错误码
     * @return ture 需要重新登录 false 不需要重新登录
     */
    public static boolean needsDateType(Bundle bundle, int errorcode) {
        // A PARAM_DATE_TYPR of 1 or 2 already in the bundle returns true at once and leaves the
        // bundle unchanged.
        if (bundle != null) {
            // 判断录入用户是否输入了日期字段
            int dataType = StringUtils.toInt(bundle.getString("PARAM_DATE_TYPR"));
            if (dataType == 1 || dataType == 2) {
                return true;
            }
        }

        boolean needFlag = false;
        // Listed codes set PARAM_DATE_TYPR to 1 after the switch and return true; callers evaluate
        // this call first in their conditions, so the write happens even when isConvert is false.
        switch (errorcode) {
            case 2116:
            case 2121:
            case 2123:
            case 2124:
            case 2125:
            case 2137:
            case 2141:
            case 2153:
            case 2154:
            case 2155:
            case 2520:
            case 2521:
            case 2623:
            case 2626:
            case 2655:
            case 2657:
            case 3505:
            case 3506:
            case 4018:
            case 4027:
            case 4028:
            case 4029:
            case 4030:
            case 4034:
            case 4039:
            case 4040:
            case 4050:
            case 4055:
            case 4057:
            case 4059:
            case 4079:
            case 4080:
            case 4081:
            case 4093:
            case 4094:
            case 4217:
            case 4257:
            case 4258:
            case 4371:
            case 4372:
            case 4373:
            case 4374:
            case 4720:
            case 4721:
            case 4799:
            case 12384:
            case 12385:
            case 12850:
            case 12851:
            case 17625:
            case 17626:
            case 17627:
            case 17655:
            case 17660:
            case 17661:
            case 17662:
            case 17663:
            case 17683:
            case 17684:
            case 65534:
            case 65535:
                needFlag = true;
                break;
            // 4031 needs the date field only when the date range type is neither 0 nor 1; the
            // early return skips the bundle write.
            case 4031:
                // 如果配置的是日期是一周内或者一个月内的，返回false
                if (AppContext.session.getDateRangeType() == 0 || AppContext.session.getDateRangeType() == 1) {
                    return false;
                }
                needFlag = true;
                break;
            default:
                // For codes outside the list the result is isJumpDatePage, and the bundle is
                // written only when it holds.
                boolean isJumpDatePage = AppContext.session.getDateRangeType() == 2
                        && errorcode == 2141;
                if (bundle != null && isJumpDatePage) {
                    bundle.putString("PARAM_DATE_TYPR", "1");
                }
                return isJumpDatePage;
        }
        if (bundle != null) {
            bundle.putString("PARAM_DATE_TYPR", "1");
        }
        return needFlag;
    }
    
    /**
     * True for the explicit list or any isSuppressedCode value; reads no session state.
     */
    public static boolean isKnownCode(int code) {
        if (code == 1003 || code == 1107 || code == 1208 || code == 1505 || code == 1511
                || code == 1518 || code == 1621 || code == 1627 || code == 2118 || code == 50523
                || code == 1020 || code == 1021 || code == 1024 || code == 1025 || code == 1540
                || code == 1541
                || code == 1243 || code == 1244 || code == 1245 || code == 1246 || code == 1247
                || code == 1248 || code == 1249 || code == 1250 || code == 1251 || code == 1252
                || code == 1253 || code == 1254 || code == 1255 || code == 1256 || code == 1257
                || code == 1258 || code == 1600 || code == 1601 || code == 1602 || code == 1603
                || code == 1604 || code == 1605 || code == 1606 || isSuppressedCode(code)) {
            return true;
        }
        return false;
    }
    
    /**
     * 检查错误号是否需要特殊处理
     *
     * @param code
     *            错误号
     * @return ture 需要特殊处理 false 不需要
     */
    public static boolean isNotifyCode(int code) {
        // True for 1001, 1516 or any isAlertCode value.
        if (code == 1001 || code == 1516 || isAlertCode(code))
            return true;
        return false;
    }

    /**
     * 判断是否需要阻塞的错误码
     *
     * @param code
     *            错误码
     * @return ture 表示需要阻塞错误 false 表示走正常流程
     */
    public static boolean isBlockedCode(int code) {
        // Only codes missing from the passthrough list are handed to the session's checkFlag.
        boolean bBlock = isPassthroughCode(code);

        if (!bBlock) {
            bBlock = AppContext.session.checkFlag(code);
        }

        return bBlock;
    }

    /**
     * 将该类型的错误码直接透传
     */
    public static boolean isPassthroughCode(int code) {
        // Checked in two stages: this fixed list, then the switch below for runs of neighbouring
        // codes and the one conditional code.
        boolean bCall = (code == 1003 || code == 1004 || code == 1020 || code == 1021
                || code == 1106 || code == 1107
                || code == 1015 || code == 1029 || code == 1035 || code == 1131
                || code == 1187 || code == 1188 || code == 1189 || code == 1190
                || code == 1191 || code == 1192 || code == 1193 || code == 1194
                || code == 1195 || code == 1196 || code == 1197 || code == 1198
                || code == 1199 || code == 1200 || code == 1201 || code == 1202
                || code == 1203 || code == 1204 || code == 1205 || code == 1206
                || code == 1207 || code == 1208 || code == 1209
                || code == 1251 || code == 1283 || code == 1287 || code == 1294
                || code == 1505 || code == 1510 || code == 1514 || code == 1516
                || code == 1523 || code == 1527 || code == 1589 || code == 1608
                || code == 1625 || code == 1626 || code == 1627 || code == 1632
                || code == 1636 || code == 1639 || code == 1641
                || code == 1703 || code == 1708 || code == 1908
                || code == 1953 || code == 1956 || code == 1958 || code == 1968
                || code == 1979 || code == 1980 || code == 1981
                || code == 2001 || code == 2004 || code == 2008 || code == 2533
                || code == 4480
                || code == 10054 || code == 10061 || code == 10110 || code == 10332
                || code == 11123
                || code == 12020 || code == 12021 || code == 12030 || code == 12032
                || code == 12102 || code == 12401
                || code == 17601 || code == 17603
                || code == 50501 || code == 50521 || code == 50523
                || code == 100300 || code == 100400
                || code == 123600
                || code == 123700
                || code == 123800
                || code == 123900
                || code == 124000
                || code == 124100
                || code == 124200
                );

        if (bCall == false) {

            switch (code) {
                case 1007:
                case 1008:
                case 1009:
                case 1010:

                case 1024:
                case 1025:
                case 1026:

                case 1031:
                case 1032:
                case 1033:

                case 1172:
                case 1173:
                case 1174:
                case 1175:
                case 1176:
                case 1177:
                case 1178:
                case 1179:

                case 1236:
                case 1237:
                case 1238:
                case 1239:
                case 1240:
                case 1241:
                case 1242:

                case 1600:
                case 1601:
                case 1602:
                case 1603:
                    bCall = true;
                    break;

                // 1518 passes through only while the trade lock option is off; with it on,
                // isBlockedCode falls back to checkFlag and resolveResultCode may convert it.
                case 1518:

                    if (!AppContext.session.tradeSettings.lockOption.isEnabled()) {
                        bCall = true;
                    }

                    break;

                default:
                    break;
            }
        }

        return bCall;

    }

    /**
     * 检查信用交易的错误号
     *
     * @param code
     *            错误号
     * @param isAjaxTrade
     *            未使用
     * @param isConvert
     *            为 true 时才检查日期字段
     * @return code 转换后
     */
    public static int adjustTradeCode(Bundle bundle, int code, boolean isAjaxTrade,
                                      boolean isConvert) {
        // 否则判断是不是信用交易
        if (TradeAccountManager.creditLoggedIn == false) {
            // Without a credit login the code becomes 4020, except for qs id 1500, which gets 2050
            // and has PARAM_TRADE_LOGINTYPE set to "1" in the bundle.
            code = 4020;


            if(AppContext.session.getQsId() == 1500){
                code = 2050;
                if (null != bundle){
                    bundle.putString("PARAM_TRADE_LOGINTYPE", "1");
                }

            }

        } else if (CodeResolver.isSpecialCode(code) == true
                && TradeAccountManager.stockOptionLoggedIn == false) {
            // With credit logged in, a code that passes isSpecialCode (only 4026) becomes 4058
            // when no stock option account is logged in.
            code = 4058;
        }
        else if (needsDateType(bundle, code) == false
                || isConvert == false
                || (AppContext.session.getPageConfig() != null
                && StringUtils.isEmpty(AppContext.session.getPageConfig().getConfigValue(code))
                == false)) {
            // 什么也不做
        } else {
            // Reached when needsDateType is true, isConvert is true and the page config has no
            // non-empty value for this code. Example: credit logged in, code 4027, no config
            // entry: needsDateType writes 1, so code becomes 2116.
            if (bundle != null) {
                if (!StringUtils.isEmpty(bundle
                        .getString("PARAM_DATE_TYPR"))) {
                    code = 2116;
                }
            }
        }
        return code;
    }

    /**
     *
     * @param code
     *            错误码
     * @return 交易类错误码或4020返回1，否则返回0
     */

    public static int tradeFlag(int code) {
        int tradeFlag = 0;
        // isTradeCode excludes 4020, so it is tested separately: 4020 and 4912 give 1, while 2050
        // gives 0.
        if (code == 4020 || isTradeCode(code)) {
            return 1;
        } else {
            return tradeFlag;
        }
    }

    public static boolean isWarningCode(int errorcode) {
        if (errorcode == 2105 || errorcode == 2108 || errorcode == 2109) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAlertCode(int code) {
        // Every code here also makes isNotifyCode true.
        if (code == 1008 || code == 1009 || code == 1131 || code == 1177
                || code == 1179 || code == 1208 || code == 1505 || code == 1181
                || code == 1182 || code == 1027 || code == 1028 || code == 1029) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断错误码是否在4790 ~ 4889范围内
     *
     * @param code
     * @return
     */
    public static boolean isCode4790Range(int code) {
        // This band overlaps isRetryCode's 4200–9999 range, which is why resolveResultCode keeps
        // it out of its retry branch.
        return (code >= 4790 && code < 4890);
    }

    /**
     * 判断错误码是否在17601 ~ 17998范围内（17997除外）或为10120
     * @param code 错误号
     * @return
     */
    public static boolean isErrorRange(int code) {
        // 17997 is left out because resolveResultCode assigns it for a missing option login.
        return (code >= 17601 && code < 17999 && code != 17997) || code == 10120;
    }

    /**
     * 判断错误码是否在16000 ~ 16499范围内
     *
     * @param code
     * @return
     */
    public static boolean isCode16000Range(int code) {
        // Every code in this band also satisfies isReloginCode.
        return (code >= 16000 && code < 16500);
    }

    /**
     * 需要重新登录的错误码
     *
     * @param code
     *            错误码
     * @return true 需要重新登陆 false 不需要重新登陆
     */
    public static boolean isReloginCode(int code) {
        // Leaves out 17601–17998 (isErrorRange's band), 15031 and 15032 (trade codes), 50501 and
        // 65534, so resolveResultCode sends those to other branches or lets them pass.
        return (code > 12300 && code < 100000 && (code <= 17600 || code >= 17999)
                && code != 15031 && code != 50501 && code != 15032 && code != 65534);
    }

    /**
     * 过滤特殊的错误码
     *
     * @param code
     *            错误码
     * @return true 需要重新登陆 false 不需要重新登陆
     */
    public static boolean isTradeCode(int code) {
        // 4020 is excluded, so the 4020 assigned for a missing credit login is not treated as a
        // trade code on a later pass.
        boolean bRegin = (code >= 4000 && code < 4200 && code != 4020)
                || code == 4912
                || code == 15031
                || code == 15032
                || code == 4081;

        return bRegin;
    }

    // 根据错误码过滤报错
    public static boolean isSuppressedCode(int code) {
        // In this class the list is read only through isKnownCode.
        return (code == 1001 || code == 1516 || code == 50523
                || code == 1171 || code == 1172 || code == 1173 || code == 1174
                || code == 1175 || code == 1176 || code == 1177 || code == 1178
                || code == 1179 || code == 1180 || code == 1187 || code == 1188
                || code == 1189 || code == 1190 || code == 1191 || code == 1193
                || code == 1194 || code == 1195 || code == 1196 || code == 1197
                || code == 1198 || code == 1199 || code == 1205 || code == 1206
                || code == 1207);
    }
}
