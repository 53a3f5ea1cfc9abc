/*
 * Plain mutable holder for one saved tab's title and URL; parsing leaves a field null when its key
 * is missing.
 */
package app.welcome;

/**
 * 保存的标签页项
 */
public class SavedItem {
    public String title;      // 标签标题
    public String url;        // 标签URL

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
