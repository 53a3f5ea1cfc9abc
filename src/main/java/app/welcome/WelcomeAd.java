/*
 * Fetches a welcome-screen ad description from a URL chosen by screen width and the current link
 * address. It downloads the ad image only when the server's version differs from the one recorded
 * locally. In fetchWelcome, buildWelcomeUrl yields the URL and parseConfig reads the XML into this
 * object's fields. A background thread then calls downloadImage, stores the bitmap through
 * WelcomeImageStore, and records version, click target and pause time with L2WelcomeFlagShared.
 * That thread reads the shared fields through the static accessors when it runs, not when it is
 * created.
 */
package app.welcome;

import PrineVo.tztAjaxLog;

import TelneTia.Link;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.control.shared.L2WelcomeFlagShared;
import com.control.utils.addressManager.AddressManager;
import com.control.utils.addressManager.tztLinkThread;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.config.ByteFileWriter;
import app.xml.XmlLoader;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WelcomeAd {
    /**
     * Ad fields filled by parseConfig; each keeps its previous value when its tag is absent from
     * the response.
     */
    public String imgUrl = "";
    public String imgClick = "";
    public String needUpdate = "";
    public String imgVersion = "";
    public String pauseTime = "";
    public static boolean enabled = true;
    public WelcomeImageStore imageStore = new WelcomeImageStore();
    
    /**
     * Returns null when the URL is malformed, the connection or read throws, or the stream does
     * not decode as an image; the connection is disconnected in every case.
     */
    public Bitmap downloadImage(String urlString) {
        Bitmap bitmap = null;
        HttpURLConnection con = null;
        try {
            URL url = new URL(urlString);
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(0);
            con.setDoInput(true);
            con.connect();

            InputStream is = con.getInputStream();
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return bitmap;
    }
    
    public void parseConfig(String config) {
        XmlLoader userInfoProvider = new XmlLoader();
        String temp = userInfoProvider.loadText(config);
        if (StringUtils.isEmpty(temp)) {
            return;
        }
        
        Document document = userInfoProvider.parseDocument(temp);
        if (document == null) {
            return;
        }
        
        NodeList elementsErrorNo = document.getElementsByTagName("errorno");
        if (elementsErrorNo == null) {
            return;
        }
        
        // Only the first element of each tag is read.
        NodeList elementImgUrl = document.getElementsByTagName("img_url");
        if (elementImgUrl != null && elementImgUrl.getLength() > 0) {
            Node node = elementImgUrl.item(0);
            imgUrl = userInfoProvider.getNodeValue(node);
        }
        
        NodeList elementImgClick = document.getElementsByTagName("img_click");
        if (elementImgClick != null && elementImgClick.getLength() > 0) {
            Node node = elementImgClick.item(0);
            imgClick = userInfoProvider.getNodeValue(node);
            
            // One leading and one trailing double quote are stripped, so "abc" in quotes becomes
            // abc. A lone quote becomes empty because the second check then sees an empty string.
            if (!StringUtils.isEmpty(imgClick)) {
                String tempStr = "\"";
                if(imgClick.startsWith(tempStr)) {
                    imgClick = imgClick.substring(1, imgClick.length());
                }
                if(imgClick.endsWith(tempStr)) {
                    imgClick = imgClick.substring(0, imgClick.length() - 1);
                }
            }
        }
        
        NodeList elementNeedUpdate = document.getElementsByTagName("need_update");
        if (elementNeedUpdate != null && elementNeedUpdate.getLength() > 0) {
            Node node = elementNeedUpdate.item(0);
            needUpdate = userInfoProvider.getNodeValue(node);
        }
        
        NodeList elementImgVersion = document.getElementsByTagName("img_version");
        if (elementImgVersion != null && elementImgVersion.getLength() > 0) {
            Node node = elementImgVersion.item(0);
            imgVersion = userInfoProvider.getNodeValue(node);
        }
        
        NodeList elementPauseTime = document.getElementsByTagName("pause_time");
        if (elementPauseTime != null && elementPauseTime.getLength() > 0) {
            Node node = elementPauseTime.item(0);
            pauseTime = userInfoProvider.getNodeValue(node);
        }
    }
    
    /**
     * 构建欢迎页URL
     * @return URL字符串，失败返回空字符串
     */
    public String buildWelcomeUrl() {
        // 获取屏幕宽度，选择合适的URL模板
        int osWidth = ResourceUtils.getScreenWidth();
        String strUrl = "";
        
        // Width picks the template: 1080 and up uses tztwelcomeurl800, 480 to 1079 uses
        // tztwelcomeurl480, below that tztwelcomeurl320, so a 720-pixel screen gets the 480
        // template.
        if(osWidth >= 1080) {
            strUrl = ResourceUtils.getStringValue(AppContext.getApplication(), "tztwelcomeurl800");
        } else if (osWidth >= 480) {
            strUrl = ResourceUtils.getStringValue(AppContext.getApplication(), "tztwelcomeurl480");
        } else {
            strUrl = ResourceUtils.getStringValue(AppContext.getApplication(), "tztwelcomeurl320");
        }
        
        // 从AddressManager获取可用地址
        if (tztLinkThread.currentLink == null) {
            // Addresses are initialised only when no current link exists, and the link is read
            // again afterwards.
            AddressManager.getInstance().initAddresses();
        }
        Link address = tztLinkThread.currentLink;
        // The current address and port are substituted into the template with String.format;
        // without a link or address the empty result makes fetchWelcome stop.
        if (address != null && !StringUtils.isEmpty(address.getCurrAddressPort())) {
            strUrl = String.format(strUrl, tztLinkThread.currentLink.getCurrAddressPort());
        } else {
            return "";
        }
        
        return strUrl;
    }
    
    public void fetchWelcome() {
        // 构建URL
        String url = buildWelcomeUrl();
        if (StringUtils.isEmpty(url))
            return;
        
        final L2WelcomeFlagShared flagShared = new L2WelcomeFlagShared();
        final L2WelcomeFlagShared.L2WelcomeFlagInfo flagInfo = flagShared.loadFlag(AppContext.getApplication());
        // With no saved flag the local version is empty, so any non-empty server version triggers
        // a download.
        String localVersion = flagInfo != null ? flagInfo.getVersion() : "";

        parseConfig(url);
        // An empty image URL or version skips the download, and an equal version means the stored
        // image is kept.
        if (!imgUrl.equals("") && !imgVersion.equals("") && !imgVersion.equals(localVersion)) {
            final Thread loadBanner = new Thread() {
                public void run() {
                    Bitmap bitmap = downloadImage(WelcomeAd.getImgUrl(WelcomeAd.this));
                    if (bitmap != null) {
                        try {
                            // The same 23 is passed to ByteFileWriter below and in
                            // WelcomeImageStore.loadImage, tying the saved image to the existence
                            // check and to later loads.
                            WelcomeAd.getImageStore(WelcomeAd.this).saveImage(23, bitmap);
                            // update flag
                            ByteFileWriter bitWriter = new ByteFileWriter(23, false);
                            // The flag is written only once the image file exists. A failed
                            // download therefore keeps the old version recorded, and the next
                            // fetch tries again.
                            if (bitWriter.file.exists()) {
                                // save to image flag file
                                L2WelcomeFlagShared.L2WelcomeFlagInfo info = new L2WelcomeFlagShared.L2WelcomeFlagInfo(WelcomeAd.getImgVersion(WelcomeAd.this), WelcomeAd.getImgClick(WelcomeAd.this), WelcomeAd.getPauseTime(WelcomeAd.this));
                                flagShared.saveFlag(AppContext.getApplication(), info);
                            }
                            bitWriter.close();
                        } catch (Exception ex) {
                            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
                        }
                    }
                }
            };
            loadBanner.start();
        }
    }
    
    public static String getImgUrl(WelcomeAd welcomeAd) {
        return welcomeAd.imgUrl;
    }
    
    public static WelcomeImageStore getImageStore(WelcomeAd welcomeAd) {
        return welcomeAd.imageStore;
    }
    
    public static String getImgVersion(WelcomeAd welcomeAd) {
        return welcomeAd.imgVersion;
    }
    
    public static String getImgClick(WelcomeAd welcomeAd) {
        return welcomeAd.imgClick;
    }
    
    public static String getPauseTime(WelcomeAd welcomeAd) {
        return welcomeAd.pauseTime;
    }
}
