/*
 * Carries a page's launch settings as one Serializable object, so a caller can fill it through
 * setters and pass it whole as an intent extra. Most members are plain getters and setters over
 * strings. A few getters substitute a fixed default when the stored string is null or empty. Four
 * builder methods turn an ampersand-separated string (requestParam, requestParamFace,
 * requestParamSingle or requestParamVideo) into a map that also holds the url under the key "url".
 * The upload flag is read through two fields, while its setter writes only one of them.
 */
package com.jalvirex.fxc.open.base;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Field initializers supply defaults only for objects built with new. A copy read back from an
 * intent extra holds whatever values the sender had at the time it was written.
 */
public class IntentTransformer implements Serializable {

    private String action;
    private String origin;
    /**
     * Flags are kept as strings, with "1" as the default for both album and camera, so callers
     * compare text rather than booleans.
     */
    private String isAlbum = "1";
    private String isTake = "1";
    /**
     * Plain int with a default of 200; any value passed to setCompressSize replaces it unchanged.
     */
    private int compressSize = 200;

    private String moduleName;
    private String url;
    /**
     * Raw "key=value&key=value" text; it is parsed only when createParameterMap is called.
     */
    private String requestParam;

    private String appId;
    private String orgId;
    private String userId;
    private String customInfo;
    private String userName;
    private String securitiesName;
    private String customId;
    private String shortestTime;
    private String longestTime;
    /**
     * These three strings use the same format as requestParam, and each one is parsed by its own
     * builder method.
     */
    private String requestParamFace;
    private String requestParamSingle;
    private String requestParamVideo;
    private String timeOut;
    private String userType;
    private String customTitleName;

    private String bizType;
    private String level;
    private String videoServerIP;
    private String videoServerPort;
    private int seatId;
    private String isShowHangUp;
    private String showVideoKinds;
    private String isShowHeadRect;
    private String videoTips;
    private String bottomTips;
    private String topTips;
    private String photographButtonText;
    private String watermarkImgName;
    private String lockTips;
    private String themeColor;
    private String serviceTipString;
    /**
     * setIsAppUpload never writes this field, so outside deserialization it keeps its initial 1.
     * getIsAppUpload reads it only to check for 0.
     */
    @Deprecated
    private int isAppUpload = 1;
    /**
     * The value that setIsAppUpload stores, and the one getIsAppUpload returns whenever
     * isAppUpload is not 0.
     */
    private int isUpload = 1;
    private String isCustomView = "1";
    /**
     * A null or empty value makes getFileUploadKey fall back to "file_data".
     */
    private String fileUploadKey;
    private String mainColor = "#2F85FF";
    private String isFace = "1";
    private String videoType;
    private int mRoomId = 0;
    /**
     * Read through both getIsNeedOcrAffirmView and isNeedOcrAffirmView, and written by both
     * setIsNeedOcrAffirmView and setNeedOcrAffirmView; all four touch this one field.
     */
    private boolean isNeedOcrAffirmView = true;
    private String isNeedSample;
    private String isCheckComplete;
    private String isRejectToH5;

    // 是否使用本地ocr
    private String needLocalOcr;

    private String imgType;
    @Deprecated
    private String isMsgAppend;

    // 网络状态
    private String netWorkStatus;

    /**
     * setExtParams stores the reference it is given, so later changes the caller makes to that map
     * show through getExtParams.
     */
    private Map<String, String> extParams;

    /**
     * Builds a new map on each call. For url "u" and requestParam "a=1&b=x=y&c" the result is
     * {url=u, a=1, b=x=y}. The piece "c" has no "=" and is dropped. Keys and values are not
     * URL-decoded.
     */
    public HashMap<String, String> createParameterMap() {
        HashMap<String, String> requestParams = new HashMap<>();
        // url goes in first, so a pair named "url" in requestParam replaces it. A null url is
        // still put, because HashMap accepts null values.
        requestParams.put("url", url);
        try {
            if (!TextUtils.isEmpty(requestParam)) {
                // split drops trailing empty pieces, so "a=1&" yields only "a=1". An inner
                // "a=1&&b=2" yields an empty piece, which has no "=" and is skipped.
                String[] requestPS = requestParam.split("&");

                for (int i = 0; i < requestPS.length; i++) {
                    // A piece with no "=" has no strings[1] and is skipped; the other pairs are
                    // still put. The limit of 2 keeps any further "=" inside the value, and "a="
                    // gives an empty value.
                    String[] strings = requestPS[i].split("=", 2);
                    if (strings.length < 2) {
                        continue;
                    }
                    // Duplicate keys keep the last value: "a=1&a=2" leaves a=2.
                    requestParams.put(strings[0], strings[1]);
                }
            }
        } catch (Exception e) {
            // If anything throws, the map is returned with the entries put so far, including
            // "url".
            e.printStackTrace();
        }
        return requestParams;
    }

    /**
     * Uses the same parsing steps and "url" entry as createParameterMap, but reads
     * requestParamFace.
     */
    public HashMap<String, String> createParameterMapFace() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("url", url);
        try {
            if (!TextUtils.isEmpty(requestParamFace)) {
                String[] requestPS = requestParamFace.split("&");

                for (int i = 0; i < requestPS.length; i++) {
                    String[] strings = requestPS[i].split("=", 2);
                    if (strings.length < 2) {
                        continue;
                    }
                    requestParams.put(strings[0], strings[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestParams;
    }

    /**
     * Uses the same parsing steps and "url" entry as createParameterMap, but reads
     * requestParamSingle.
     */
    public HashMap<String, String> createParameterSingle() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("url", url);
        try {
            if (!TextUtils.isEmpty(requestParamSingle)) {
                String[] requestPS = requestParamSingle.split("&");

                for (int i = 0; i < requestPS.length; i++) {
                    String[] strings = requestPS[i].split("=", 2);
                    if (strings.length < 2) {
                        continue;
                    }
                    requestParams.put(strings[0], strings[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestParams;
    }

    /**
     * Uses the same parsing steps and "url" entry as createParameterMap, but reads
     * requestParamVideo.
     */
    public HashMap<String, String> createParameterVideo() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("url", url);
        try {
            if (!TextUtils.isEmpty(requestParamVideo)) {
                String[] requestPS = requestParamVideo.split("&");

                for (int i = 0; i < requestPS.length; i++) {
                    String[] strings = requestPS[i].split("=", 2);
                    if (strings.length < 2) {
                        continue;
                    }
                    requestParams.put(strings[0], strings[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestParams;
    }

    public String getAction() {
        return action;
    }

    public String getAppId() {
        return appId;
    }

    public String getBizType() {
        return bizType;
    }

    public String getBottomTips() {
        return bottomTips;
    }

    public int getCompressSize() {
        return compressSize;
    }

    public String getCustomId() {
        return customId;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public String getCustomTitleName() {
        return customTitleName;
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    /**
     * An empty string is treated like null here, so setting "" still yields "file_data".
     */
    public String getFileUploadKey() {
        return TextUtils.isEmpty(fileUploadKey) ? "file_data" : fileUploadKey;
    }

    public String getImgType() {
        return imgType;
    }

    public String getIsAlbum() {
        return isAlbum;
    }

    /**
     * Returns 0 only when isAppUpload was 0; otherwise the value set through setIsAppUpload is
     * returned, with 1 by default.
     */
    public int getIsAppUpload() {
        if (isAppUpload == 0) {
            return isAppUpload;
        }
        return isUpload;
    }

    public String getIsCheckComplete() {
        return isCheckComplete;
    }

    public String getIsCustomView() {
        return isCustomView;
    }

    public String getIsFace() {
        return isFace;
    }

    @Deprecated
    public String getIsMsgAppend() {
        return isMsgAppend;
    }

    public boolean getIsNeedOcrAffirmView() {
        return isNeedOcrAffirmView;
    }

    public String getIsNeedSample() {
        return isNeedSample;
    }

    /**
     * A null or empty value reads as "0".
     */
    public String getIsRejectToH5() {
        return TextUtils.isEmpty(isRejectToH5) ? "0": isRejectToH5;
    }

    public String getIsShowHangUp() {
        return isShowHangUp;
    }

    public String getIsShowHeadRect() {
        return isShowHeadRect;
    }

    public String getIsTake() {
        return isTake;
    }

    public String getLevel() {
        return level;
    }

    /**
     * Falls back to a fixed waiting message when nothing, or an empty string, was set.
     */
    public String getLockTips() {
        return TextUtils.isEmpty(lockTips) ? "正在努力识别, 请稍等..." : lockTips;
    }

    public String getLongestTime() {
        return longestTime;
    }

    public String getMainColor() {
        return mainColor;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getNeedLocalOcr() {
        return needLocalOcr;
    }

    public String getNetWorkStatus() {
        return netWorkStatus;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrigin() {
        return origin;
    }

    /**
     * Falls back to a fixed button label when the stored text is null or empty.
     */
    public String getPhotographButtonText() {
        return TextUtils.isEmpty(photographButtonText) ? "识别" : photographButtonText;
    }

    public String getRequestParam() {
        return requestParam;
    }

    public String getRequestParamFace() {
        return requestParamFace;
    }

    public String getRequestParamSingle() {
        return requestParamSingle;
    }

    public String getRequestParamVideo() {
        return requestParamVideo;
    }

    public int getSeatId() {
        return seatId;
    }

    public String getSecuritiesName() {
        return securitiesName;
    }

    public String getServiceTipString() {
        return serviceTipString;
    }

    public String getShortestTime() {
        return shortestTime;
    }

    public String getShowVideoKinds() {
        return showVideoKinds;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public String getTopTips() {
        return topTips;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    public String getVideoServerIP() {
        return videoServerIP;
    }

    public String getVideoServerPort() {
        return videoServerPort;
    }

    public String getVideoTips() {
        return videoTips;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getWatermarkImgName() {
        return watermarkImgName;
    }

    public int getmRoomId() {
        return mRoomId;
    }

    /**
     * Returns the same field as getIsNeedOcrAffirmView.
     */
    public boolean isNeedOcrAffirmView() {
        return isNeedOcrAffirmView;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setBottomTips(String bottomTips) {
        this.bottomTips = bottomTips;
    }

    public void setCompressSize(int compressSize) {
        this.compressSize = compressSize;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setCustomTitleName(String customTitleName) {
        this.customTitleName = customTitleName;
    }

    public void setExtParams(Map<String, String> extParams) {
        this.extParams = extParams;
    }

    public void setFileUploadKey(String fileUploadKey) {
        this.fileUploadKey = fileUploadKey;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public void setIsAlbum(String isAlbum) {
        this.isAlbum = isAlbum;
    }

    /**
     * Writes isUpload rather than the field named in the parameter; getIsAppUpload then returns
     * this value unless isAppUpload is 0.
     */
    public void setIsAppUpload(int isAppUpload) {
        this.isUpload = isAppUpload;
    }

    public void setIsCheckComplete(String isCheckComplete) {
        this.isCheckComplete = isCheckComplete;
    }

    public void setIsCustomView(String isCustomView) {
        this.isCustomView = isCustomView;
    }

    public void setIsFace(String isFace) {
        this.isFace = isFace;
    }

    @Deprecated
    public void setIsMsgAppend(String isMsgAppend) {
        this.isMsgAppend = isMsgAppend;
    }

    public void setIsNeedOcrAffirmView(boolean isNeedOcrAffirmView) {
        this.isNeedOcrAffirmView = isNeedOcrAffirmView;
    }

    public void setIsNeedSample(String isNeedSample) {
        this.isNeedSample = isNeedSample;
    }

    public void setIsRejectToH5(String isRejectToH5) {
        this.isRejectToH5 = isRejectToH5;
    }

    public void setIsShowHangUp(String isShowHangUp) {
        this.isShowHangUp = isShowHangUp;
    }

    public void setIsShowHeadRect(String isShowHeadRect) {
        this.isShowHeadRect = isShowHeadRect;
    }

    public void setIsTake(String isTake) {
        this.isTake = isTake;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLockTips(String lockTips) {
        this.lockTips = lockTips;
    }

    public void setLongestTime(String longestTime) {
        this.longestTime = longestTime;
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setNeedLocalOcr(String needLocalOcr) {
        this.needLocalOcr = needLocalOcr;
    }

    /**
     * Writes the same field as setIsNeedOcrAffirmView.
     */
    public void setNeedOcrAffirmView(boolean needOcrAffirmView) {
        isNeedOcrAffirmView = needOcrAffirmView;
    }

    public void setNetWorkStatus(String netWorkStatus) {
        this.netWorkStatus = netWorkStatus;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setPhotographButtonText(String photographButtonText) {
        this.photographButtonText = photographButtonText;
    }

    public void setRequestParam(String requestParam) {
        this.requestParam = requestParam;
    }

    public void setRequestParamFace(String requestParamFace) {
        this.requestParamFace = requestParamFace;
    }

    public void setRequestParamSingle(String requestParamSingle) {
        this.requestParamSingle = requestParamSingle;
    }

    public void setRequestParamVideo(String requestParamVideo) {
        this.requestParamVideo = requestParamVideo;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public void setSecuritiesName(String securitiesName) {
        this.securitiesName = securitiesName;
    }

    public void setServiceTipString(String serviceTipString) {
        this.serviceTipString = serviceTipString;
    }

    public void setShortestTime(String shortestTime) {
        this.shortestTime = shortestTime;
    }

    public void setShowVideoKinds(String showVideoKinds) {
        this.showVideoKinds = showVideoKinds;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    public void setTopTips(String topTips) {
        this.topTips = topTips;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setVideoServerIP(String videoServerIP) {
        this.videoServerIP = videoServerIP;
    }

    public void setVideoServerPort(String videoServerPort) {
        this.videoServerPort = videoServerPort;
    }

    public void setVideoTips(String videoTips) {
        this.videoTips = videoTips;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setWatermarkImgName(String watermarkImgName) {
        this.watermarkImgName = watermarkImgName;
    }

    public void setmRoomId(int mRoomId) {
        this.mRoomId = mRoomId;
    }
}
