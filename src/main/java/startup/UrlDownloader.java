package startup;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads a file the welcome ad links to (an APK) with the system's download manager, into the
 * public Download folder, with a notification that opens it when done.
 */
public class UrlDownloader {
    public final Context context;
    public final String url;

    public UrlDownloader(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public long execute() {
        Uri uri = Uri.parse(url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}
