/*
 * Keeps a shared cached copy of the saved-item list as raw text. The text comes from a decrypted
 * file in the app's files directory, or from the "tztinfotabbar" string resource when the file
 * yields nothing. loadItems fills the cache on first use, rewrites it through formatName and
 * parses it. updateIfChanged rereads the source and replaces the cache only when the parsed
 * title/URL list differs. Both go through parseItems, and reset drops the cache and the shared
 * instance together.
 */
package app.welcome;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import com.tztEncrypt;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存项缓存（本地加密文件，无内容时使用默认配置）
 */
public class SavedItemStore {
    public static SavedItemStore instance;
    
    public static String FILE_NAME = "tztzxitemfile.txt";
    
    /**
     * Cached raw text; empty means not loaded yet, which makes loadItems and updateIfChanged
     * reread the source.
     */
    public String content;
    
    public SavedItemStore() {
        content = "";
    }
    
    public static SavedItemStore getInstance() {
        if (instance == null) {
            instance = new SavedItemStore();
        }
        return instance;
    }

    /**
     * 与本地文件比较，如果数据发生变化则更新
     * @return 是否有变化
     */
    public boolean updateIfChanged(int kanPanTime, int chuQuanTime) {
        // 从本地文件读取
        if (StringUtils.isEmpty(content)) {
            // With no cache there is nothing to compare, so the first call stores the raw text
            // without charset conversion and reports a change.
            content = readFile();
            return true;
        }
        
        List<SavedItem> oldItems = loadItems();
        String newContentStr = readFile();
        
        // An empty read keeps the current cache; readFile already falls back to the resource
        // string, so this happens only when that value is empty too.
        if (StringUtils.isEmpty(newContentStr))
            return false;
        
        String newContent = StringUtils.convertCharset(newContentStr, "utf-8");
        List<SavedItem> newItems = parseItems(newContent);
        // A source that parses to no items also leaves the cache untouched.
        if (newItems == null || newItems.size() < 1)
            return false;
        
        if (oldItems == null || oldItems.size() < 1) {
            content = newContent;
            return true;
        }
        
        // Items are compared by position with null-safe equality of title and URL: if the new text
        // holds the same two items in swapped order, index 0 differs and the new text replaces the
        // cache. A different item count replaces it without comparing.
        if (newItems.size() == oldItems.size()) {
            boolean isIdentical = true;
            for(int i = 0; i < newItems.size(); i++) {
                String newTitle = newItems.get(i).getTitle();
                String oldTitle = oldItems.get(i).getTitle();
                String newUrl = newItems.get(i).getUrl();
                String oldUrl = oldItems.get(i).getUrl();
                if ((newTitle == null ? oldTitle == null : newTitle.equals(oldTitle)) &&
                    (newUrl == null ? oldUrl == null : newUrl.equals(oldUrl))) {
                    continue;
                }
                isIdentical = false;
                break;
            }
            
            if (isIdentical)
                return false;
            else {
                content = newContent;
                return true;
            }
        } else {
            content = newContent;
            return true;
        }
    }
    
    /**
     * 重置实例
     */
    public void reset() {
        content = "";
        instance = null;
    }
    
    /**
     * 加载保存项列表
     * @return 保存项列表
     */
    public List<SavedItem> loadItems() {
        List<SavedItem> items = new ArrayList<SavedItem>();
        
        if (StringUtils.isEmpty(content)) {
            content = readFile();
        }
        
        if (StringUtils.isEmpty(content)) {
            return items;
        }
        
        // The cache is overwritten with the formatName result, so later calls work on the
        // formatted text.
        String tempContent = StringUtils.formatName(content);
        content = tempContent;
        return parseItems(content);
    }
    
    /**
     * 解析保存项字符串
     * 数据格式: 各项以"|"分隔，项内字段(title、url)以"&"分隔
     * @param content 字符串
     * @return 解析后的列表
     */
    public final List<SavedItem> parseItems(String content) {
        List<SavedItem> items = new ArrayList<SavedItem>();
        // split drops trailing empty pieces and the loop skips inner ones: "a||b" yields three
        // pieces and two items, "a|b||" yields two pieces.
        String[] itemArray = content.split("\\|");
        
        if (itemArray == null || itemArray.length < 1)
            return items;
        
        for(String item : itemArray) {
            if (StringUtils.isEmpty(item))
                continue;
            
            Map<String, String> mapValue = new HashMap<String, String>();
            StringUtils.splitParams(item, null, mapValue, "&", false);
            
            SavedItem savedItem = new SavedItem();
            savedItem.setTitle(mapValue.get("title"));
            savedItem.setUrl(mapValue.get("url"));
            items.add(savedItem);
        }
        
        return items;
    }
    
    /**
     * 读文件
     * @return 字符串
     */
    public String readFile() {
        String content = "";
        if (FILE_NAME != null && FILE_NAME.length() > 0) {
            try {
                // The name gets a ".file" suffix; an exception before decryption finishes is
                // swallowed and leaves content empty, so the resource fallback applies.
                File file = new File(AppContext.getApplication().getFilesDir(), FILE_NAME + ".file");
                int size = (int) file.length();
                if (size > 0) {
                    FileInputStream fis = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[size];
                        fis.read(buffer);
                        
                        byte[] body = tztEncrypt.decrypt(buffer);
                        content = new String(body);
                    } finally {
                        fis.close();
                    }
                }
            } catch (Exception e) {
            }
        }
        
        if (StringUtils.isEmpty(content)) {
            content = ResourceUtils.getStringValue(null, "tztinfotabbar");
        }
        
        return content;
    }
}
