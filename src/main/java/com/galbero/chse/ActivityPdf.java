/*
 * Opens the downloaded document named by the "modelList" extra and shows its pages as images, one
 * below the other. onCreate counts the visit toward a full-screen ad. showPages then renders each
 * page on a worker thread and posts each bitmap to the main thread, where addPage appends it to
 * itemPages. An ad loaded here is handed to showFullscreenAd in onPause, when the reader is left.
 */
package com.galbero.chse;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galbero.chse.admob.HelperAdMob;
import com.galbero.chse.helper.HelperDB;
import com.galbero.chse.helper.HelperDownloader;
import com.galbero.chse.model.ModelList;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

/**
 * PDF reader for the downloaded file of the "modelList" extra. Pages are rendered one by one off
 * the main thread and added below each other.
 */
public class ActivityPdf extends ActivityBase {
    ModelList modelList;
    LinearLayout itemPages;
    HelperAdMob helperAdMob;
    HelperDB helperDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        // The extra is required and is read before any view setup, since both the title and the
        // file name come from it.
        modelList = (ModelList) getIntent().getSerializableExtra("modelList");
        setupTitle(modelList.getTitle());
        setupAppTheme();
        itemPages = findViewById(R.id.itemPages);
        helperDB = new HelperDB(this);
        helperAdMob = new HelperAdMob(this);

        // Same visit counter rule as the downloader, with the reader's own count and settings.
        int adCount = helperDB.getInt("fullscreen_ad_pdf_viewer", 0);
        helperDB.putInt("fullscreen_ad_pdf_viewer", adCount + 1);
        // The count is stored before the check, so each visit advances it once; with a MAIN of 3
        // and a START of 0, the visits counted 0, 3 and 6 load an ad.
        if (adCount % ActivityConfig.AD_FULLSCREEN_PDF_VIEWER_MAIN == ActivityConfig.AD_FULLSCREEN_PDF_VIEWER_START) {
            helperAdMob.loadFullscreenAd(null);
        }

        // The file name is rebuilt from the link the same way HelperDownloader names a download,
        // so it points at the file that download saved.
        File file = new File(getAppFolderForDownloads(this), HelperDownloader.getFileNameFromUrl(modelList.getLink()));
        showPages(file);
    }

    private void setupAppTheme() {
        if (ActivityConfig.DARK_MODE) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    private void showPages(File file) {
        Handler handler = new Handler(Looper.getMainLooper());
        // PDFBox needs its resource loader initialised with a context before a document is loaded.
        PDFBoxResourceLoader.init(getApplicationContext());
        new Thread(() -> {
            try (PDDocument document = PDDocument.load(file)) {
                PDFRenderer renderer = new PDFRenderer(document);
                // isDestroyed is checked before each page, so the thread stops rendering once the
                // screen is gone.
                for (int page = 0; page < document.getNumberOfPages() && !isDestroyed(); page++) {
                    // Scale 2 renders at twice the page's 72 dpi point size, so an A4 page of 595
                    // x 842 points gives a 1190 x 1684 bitmap.
                    Bitmap bitmap = renderer.renderImage(page, 2);
                    // Views may only change on the main thread, so each bitmap goes to addPage
                    // through the main-looper handler, in page order.
                    handler.post(() -> addPage(bitmap));
                }
            } catch (IOException e) {
                Log.d("logActivityPdf", "Open failed: " + e.getMessage());
                // A failed load or render ends the loop; pages already shown stay, and a toast
                // reports the failure.
                handler.post(() -> Toast.makeText(this, "Could not open this document!", Toast.LENGTH_LONG).show());
            }
        }).start();
    }

    private void addPage(Bitmap bitmap) {
        ImageView page = new ImageView(this);
        // adjustViewBounds lets the full-width image take the height of its aspect ratio under
        // WRAP_CONTENT.
        page.setAdjustViewBounds(true);
        page.setImageBitmap(bitmap);
        itemPages.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onPause() {
        super.onPause();
        helperAdMob.showFullscreenAd(this);
    }
}
