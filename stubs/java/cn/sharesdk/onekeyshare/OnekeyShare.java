// Stand-in for the one-key share screen (vendor SDK, no registry serves it): the content, the platform list to pick
// from (a plain list dialog) unless a platform was set, the per-platform hook, then the platform's share.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private String title, titleUrl, text, url, siteUrl, imageUrl, imagePath, platform;
    private Bitmap imageData;
    private View viewToShare;
    private boolean silent;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    /**
     * The body is empty in this stub, whereas ShareSDK's one-key share turns off client single
     * sign-on, so that authorization goes through its web page.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void setViewToShare(View view) {
        this.viewToShare = view;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void show(Context context) {
        if (platform != null) {
            shareTo(platform);
            return;
        }
        final String[] names = ShareSDK.getPlatformNames();
        new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shareTo(names[which]);
            }
        }).show();
    }

    private void shareTo(String name) {
        Platform p = ShareSDK.getPlatform(name);
        if (p == null) return;
        // Only the title, text, image path and image URL reach the share parameters here. The
        // title URL, URL, site URL, bitmap and view to share are dropped, whereas ShareSDK's
        // one-key share passes them on to the platform.
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setImagePath(imagePath);
        params.setImageUrl(imageUrl);
        if (customizeCallback != null) customizeCallback.onShare(p, params);
        ShareSDK.share(p, params, callback);
    }
}
