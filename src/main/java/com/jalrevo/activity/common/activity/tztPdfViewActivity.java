/*
 * Shows a PDF from a content or file address, titled with the file name and the current page.
 * onInit takes the address from the PARAM_URI extra, and initView either loads it or shows an
 * error when it is missing. openFile and pickFile offer a second route: ask for storage read
 * permission, open a system PDF picker, and load the chosen document from onActivityResult. The
 * viewer calls back into onPageChanged, which keeps pageIndex and the title current, and into
 * loadComplete, which logs the document's metadata and outline.
 */
package com.jalrevo.activity.common.activity;

import PrineVo.tztAjaxLog;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.jalrevo.app.tztActivityBase;
import com.shockwave.pdfium.PdfDocument;

import java.util.List;

import app.codes.ResourceUtils;

public class tztPdfViewActivity extends tztActivityBase implements OnPageChangeListener, OnLoadCompleteListener {
    public static final String TAG = tztPdfViewActivity.class.getSimpleName();
    public static final String SAMPLE_FILE = "sample.pdf";
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    /**
     * The same number is passed to requestPermissions in openFile, so onRequestPermissionsResult
     * can recognise its own reply.
     */
    public static final int PERMISSION_CODE = 42042;
    
    
	public PDFView pdfView;
    /**
     * Zero-based page last shown. loadFile passes it as the starting page, so a document picked
     * later opens at that page number.
     */
    public Integer pageIndex = 0;
    public Uri fileUri;

    public String fileName = "";

    //初始化窗口
    @Override
	public void onInit() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		mBodyLayout = (tztRelativeLayout) mInflater.inflate(ResourceUtils.getLayoutId(this, "tzt_activity_pdfview_layout"), null);
		mBodyLayout.initLayout(this, this);
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				mBundle = bundle;
				// Expects the address as a string. When there is no bundle, fileUri stays null,
				// and initView reports that as an error.
				fileUri = Uri.parse(bundle.getString("PARAM_URI"));
			}
		}
		
		pdfView = (PDFView) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "pdfView"));
		
		setContentView(mBodyLayout);
		
		//初始化界面
		initView();
		
	}
    
    public final void initView(){
    	pdfView.setBackgroundColor(Color.LTGRAY);
        if (fileUri != null) {
            loadFile(fileUri);
			// loadFile sets fileName synchronously before rendering, so the name is ready here.
			// onPageChanged later replaces this title with a page counter.
			setTitle(fileName);
        }else
			showErrorMessage("Uri传参失败");
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Reacts to any request that returns RESULT_OK. The picker started by pickFile with
            // code 42 is the source shown here.
            fileUri = data.getData();
            loadFile(fileUri);
        }
    }

    public final void loadFile(Uri fileUri) {
        fileName = getFileName(fileUri);
        // The builder registers this activity as both the page-change and the load-complete
        // listener, and nothing loads until the final load() call.
        pdfView.fromUri(fileUri)
                .defaultPage(pageIndex)
                .onPageChange(this)
                .enableSwipe(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10)
                .load();
    }

	public String getFileName(Uri uri) {
		String result = null;
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if (result == null) {
			result = uri.getLastPathSegment();
		}
		return result;
	}

    public void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");

        try {
            startActivityForResult(intent, 42);
        }catch (ActivityNotFoundException e) {
            Toast.makeText(this, "无法选择文件，请检查文件是否存在", Toast.LENGTH_LONG).show();
        }
    }

    public void openFile() {

        // Without read permission the picker is put off. The answer arrives in
        // onRequestPermissionsResult, which opens the picker only if permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 42042);
            return;
        }

        pickFile();
    }

    @Override
    public void loadComplete(int nbPages) {
        PdfDocument.Meta meta = pdfView.getDocumentMeta();
        tztAjaxLog.e(TAG, "title = " + meta.getTitle());
        tztAjaxLog.e(TAG, "author = " + meta.getAuthor());
        tztAjaxLog.e(TAG, "subject = " + meta.getSubject());
        tztAjaxLog.e(TAG, "keywords = " + meta.getKeywords());
        tztAjaxLog.e(TAG, "creator = " + meta.getCreator());
        tztAjaxLog.e(TAG, "producer = " + meta.getProducer());
        tztAjaxLog.e(TAG, "creationDate = " + meta.getCreationDate());
        tztAjaxLog.e(TAG, "modDate = " + meta.getModDate());

        // Starts the outline dump with a single dash for top-level entries.
        printBookmarksTree(pdfView.getTableOfContents(), "-");

    }

    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        // Each nesting level adds one more dash, so a child of a top-level bookmark is logged as
        // "-- title, p" followed by its page index.
        for (PdfDocument.Bookmark b : tree) {
            Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));
            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_CODE) {
            // An empty result array, as when the request is interrupted, counts as a denial, and
            // nothing opens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFile();
            }
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageIndex = page;
        // The page number is zero-based, so page 0 of a 12-page file shows as "a.pdf 1 / 12".
        setTitle(String.format("%s %s / %s", fileName, page + 1, pageCount));
    }
}
