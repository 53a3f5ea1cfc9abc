/*
 * Carries the fields of a share request: title, content, description, image, links, path, user
 * name, type and ticket flag. Each field has a getter and a setter that returns this, so calls can
 * be chained. No field is checked or derived; getters return what was set, or null, 0 or false if
 * it was never set. Reports type code 2.
 */
package com.jalvirex.android.tkhybridsdk.event;

import com.jalvirex.android.basemodule.base.TkBaseEvent;

public class TKShareEvent extends TkBaseEvent {

    private String businessType;
    private String content;
    private String description;
    private String imgUrl;
    private String link;
    /**
     * A plain int, so it reads 0 until setMiniprogramType is called.
     */
    private int miniprogramType;
    private String path;
    /**
     * Kept as one string; this class never splits it into separate types.
     */
    private String shareTypeList;
    private String title;
    private String userName;
    private String webpageUrl;
    /**
     * Defaults to false until setWithShareTicket is called.
     */
    private boolean withShareTicket;

    public String getBusinessType() {
        return businessType;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }

    public int getMiniprogramType() {
        return miniprogramType;
    }

    public String getPath() {
        return path;
    }

    public String getShareTypeList() {
        return shareTypeList;
    }

    public String getTitle() {
        return title;
    }

    public String getUserName() {
        return userName;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public boolean isWithShareTicket() {
        return withShareTicket;
    }

    /**
     * Like every setter here, it stores the value as given, with no trimming or null check, and
     * returns this.
     */
    public TKShareEvent setBusinessType(String businessType) {
        this.businessType = businessType;
        return this;
    }

    public TKShareEvent setContent(String content) {
        this.content = content;
        return this;
    }

    public TKShareEvent setDescription(String description) {
        this.description = description;
        return this;
    }

    public TKShareEvent setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public TKShareEvent setLink(String link) {
        this.link = link;
        return this;
    }

    public TKShareEvent setMiniprogramType(int miniprogramType) {
        this.miniprogramType = miniprogramType;
        return this;
    }

    public TKShareEvent setPath(String path) {
        this.path = path;
        return this;
    }

    public TKShareEvent setShareTypeList(String shareTypeList) {
        this.shareTypeList = shareTypeList;
        return this;
    }

    public TKShareEvent setTitle(String title) {
        this.title = title;
        return this;
    }

    public TKShareEvent setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public TKShareEvent setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
        return this;
    }

    public TKShareEvent setWithShareTicket(boolean withShareTicket) {
        this.withShareTicket = withShareTicket;
        return this;
    }

    @Override
    public int getEventType() {
        return 2;
    }
}
