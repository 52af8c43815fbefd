/*
 * Shows one document from the incoming Intent as a card and downloads it, gating premium documents
 * behind a rewarded ad at most once per calendar day. onCreate reads the extras, binds views,
 * animates the ad area and bumps a visit counter that decides whether a fullscreen ad is
 * preloaded. For premium documents it also starts loading the reward ad and blocks taps until that
 * load settles. A tap goes through setupDownloader: with a loaded reward ad, the download starts
 * on the ad's impression and ends by revealing an open button; otherwise it starts at once and
 * opens ActivityPdf when done. onPause asks HelperAdMob to show the fullscreen ad.
 */
package com.galbero.chse;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.Progress;
import com.google.android.material.card.MaterialCardView;
import com.galbero.chse.admob.HelperAdMob;
import com.galbero.chse.helper.HelperApp;
import com.galbero.chse.helper.HelperDB;
import com.galbero.chse.helper.HelperDownloader;
import com.galbero.chse.listener.ListenerAdMob;
import com.galbero.chse.listener.ListenerClick;
import com.galbero.chse.listener.ListenerDownloader;
import com.galbero.chse.model.ModelList;

import java.time.LocalDate;

public class ActivityDownloader extends ActivityBase {

    /**
     * Comes from the Serializable extra "modelList". setupFileCard reads its title right away, so
     * the Intent must carry it.
     */
    ModelList modelList;
    MaterialCardView itemCard;
    TextView itemCardTitle;
    ImageView itemCardDownload;
    boolean isPremium;
    LinearLayout itemRewardAdInfo;
    MaterialCardView itemAdLayoutCard;
    ProgressBar itemCardDownloadProgress;
    MaterialCardView itemDownloaderCard;
    TextView itemDownloaderPercentage;
    ProgressBar itemDownloaderPercentageBar;
    TextView itemDownloaderDocumentOpen;
    // Database
    HelperDB helperDB;
    HelperAdMob helperAdMob;
    /**
     * True only while the reward ad request is pending; both tap handlers refuse to start a
     * download while it is set.
     */
    boolean isAdLoading = false;
    /**
     * Decided once in onCreate. onDownloadComplete reads it again to decide whether to swap the
     * download icon for the open button.
     */
    boolean canShowRewardAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloader);
        // A missing "premium" extra treats the document as free.
        isPremium = getIntent().getBooleanExtra("premium", false);
        // Get Model List
        modelList = (ModelList) getIntent().getSerializableExtra("modelList");
        // Setup Title and Back Button
        setupTitle("Downloader");
        Log.d("logDownloaderS", "Premium: " + isPremium);
        helperDB = new HelperDB(this);
        helperAdMob = new HelperAdMob(this);
        itemCard = findViewById(R.id.itemCard);
        itemCardTitle = findViewById(R.id.itemCardTitle);
        itemCardDownload = findViewById(R.id.itemCardDownload);
        itemRewardAdInfo = findViewById(R.id.itemRewardAdInfo);
        itemAdLayoutCard = findViewById(R.id.itemAdLayoutCard);
        itemCardDownloadProgress = findViewById(R.id.itemCardDownloadProgress);
        itemDownloaderCard = findViewById(R.id.itemDownloaderCard);
        itemDownloaderPercentage = findViewById(R.id.itemDownloaderPercentage);
        itemDownloaderPercentageBar = findViewById(R.id.itemDownloaderPercentageBar);
        itemDownloaderDocumentOpen = findViewById(R.id.itemDownloaderDocumentOpen);
        setupAppTheme();
        setupFileCard();
        setupAdLayout();
        setupDownloadPopup();
        // The counter is saved already incremented, but the test uses the old value. With the
        // default config, the first visit (0 % 3 == 0) preloads an ad, then the fourth (3), the
        // seventh (6), and so on.
        int adCount = helperDB.getInt("fullscreen_ad_downloader", 0);
        helperDB.putInt("fullscreen_ad_downloader", adCount + 1);
        if (adCount % ActivityConfig.AD_FULLSCREEN_DOWNLOADER_MAIN == ActivityConfig.AD_FULLSCREEN_DOWNLOADER_START) {
            // Only preloaded here, with no listener; showing it is left to onPause.
            helperAdMob.loadFullscreenAd(null);
        }
        helperAdMob.loadBannerRectangle(findViewById(R.id.itemAdLayout));
        // Reward ad for premium documents, once per day
        canShowRewardAd = isPremium && canShowAd();
        if (canShowRewardAd) {
            itemRewardAdInfo.setVisibility(View.VISIBLE);
            // Until the request settles, the download icon is swapped for a spinner so the user
            // sees why taps are refused.
            itemCardDownload.setVisibility(View.INVISIBLE);
            itemCardDownloadProgress.setVisibility(View.VISIBLE);
            isAdLoading = true;
            helperAdMob.loadRewardAd(new ListenerAdMob() {
                @Override
                public void onAdLoaded() {
                    isAdLoading = false;
                    itemCardDownload.setVisibility(View.VISIBLE);
                    itemCardDownloadProgress.setVisibility(View.INVISIBLE);
                    Log.d("logDownloadaerData", "onAdLoaded");
                }

                @Override
                public void onAdFailed() {
                    // Failure restores the same UI as success, so the download stays reachable.
                    // setupDownloader then finds no loaded ad and downloads directly.
                    isAdLoading = false;
                    itemCardDownload.setVisibility(View.VISIBLE);
                    itemCardDownloadProgress.setVisibility(View.INVISIBLE);
                    Log.d("logDownloadaerData", "onAdFailed");
                }

                @Override
                public void onAdImpression() {
                    Log.d("logDownloadaerData", "onAdImpression");
                    // An impression reported through this listener sets today's flag, so canShowAd
                    // returns false until the date changes.
                    markAdAsShown();
                }
            });
        }
    }

    private void setupAppTheme() {
        // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every system UI flag set on the decor
        // view.
        if (ActivityConfig.DARK_MODE) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    private void setupFileCard() {
        itemCardTitle.setText(modelList.getTitle());
        // The icon and the whole card below lead to the same checks. The card path runs 310 ms
        // after the tap, because animateViewBubble delays its listener.
        itemCardDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdLoading) {
                    Toast.makeText(ActivityDownloader.this, "Please wait while the ad is loaded!", Toast.LENGTH_SHORT).show();
                    return;
                }
                setupDownloader();
            }
        });

        animateViewBubble(itemCard, new ListenerClick() {
            @Override
            public void onClick(View view) {
                if (isAdLoading) {
                    Toast.makeText(ActivityDownloader.this, "Please wait while the ad is loaded!", Toast.LENGTH_SHORT).show();
                    return;
                }
                setupDownloader();
            }
        });
        itemDownloaderDocumentOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button appears only after an ad-gated download. It opens the viewer with
                // the same extras the automatic path uses and closes this screen.
                startActivity(new Intent(ActivityDownloader.this, ActivityPdf.class)
                        .putExtra("fromDownloader", true)
                        .putExtra("modelList", modelList));
                finish();
            }
        });
    }

    private void setupDownloader() {
        // When HelperAdMob reports a loaded reward ad, the download waits for the ad's impression.
        // Otherwise (a free document, an ad already shown today, or a failed load) it starts at
        // once and opens the file when done.
        if (helperAdMob.isRewardAdLoaded()) {
            helperAdMob.showRewardAd(new ListenerAdMob() {
                @Override
                public void onAdLoaded() {
                    Log.d("logDownloadaerData", "onAdLoaded");
                }

                @Override
                public void onAdFailed() {
                    Log.d("logDownloadaerData", "onAdFailed");
                }

                @Override
                public void onAdImpression() {
                    Log.d("logDownloadaerData", "onAdImpression");
                    // The flag is set before the download starts, so today's ad counts even if the
                    // user leaves mid-download.
                    markAdAsShown();
                    // The reward is earned: download without opening, the open button follows.
                    startDownloader(false);
                }
            });
        } else startDownloader(true);
    }

    private void startDownloader(boolean openFile) {
        // A fresh HelperDownloader is made on each call, and this card shows progress from the
        // callbacks below.
        itemDownloaderCard.setVisibility(View.VISIBLE);
        HelperDownloader helperDownloader = new HelperDownloader(this);
        helperDownloader.downloadDocument(modelList, new ListenerDownloader() {
            @Override
            public void onDownloadExist() {
                Log.d("logDownloaderActivty", "onDownloadExist");
            }

            @Override
            public void onDownloadStart() {
                Log.d("logDownloaderActivty", "onDownloadStart");
            }

            @Override
            public void onDownloadPause() {
                Log.d("logDownloaderActivty", "onDownloadPause");
            }

            @Override
            public void onDownloadCancel() {
                Log.d("logDownloaderActivty", "onDownloadCancel");
            }

            @Override
            public void onDownloadProgress(Progress progress) {
                // Integer percent of bytes received: 512 of 2048 bytes gives 51200 / 2048 = 25.
                // The multiply is done in long, so large files don't overflow before the divide.
                long progressPercentage = progress.currentBytes * 100 / progress.totalBytes;
                itemDownloaderPercentageBar.setProgress((int) progressPercentage);
                itemDownloaderPercentage.setText(progressPercentage + "%");
            }

            @Override
            public void onDownloadComplete(Uri uri) {
                // Only an ad-gated screen swaps the icon for the open button. The download started
                // from the ad's impression passes openFile as false, so this button is how the
                // user reaches the viewer.
                if (canShowRewardAd) {
                    itemCardDownload.setVisibility(View.GONE);
                    itemDownloaderDocumentOpen.setVisibility(View.VISIBLE);
                }

                // The callback can arrive after the screen is gone; isDestroyed keeps ActivityPdf
                // from being started from a dead activity.
                if (!isDestroyed() && openFile) {
                    startActivity(new Intent(ActivityDownloader.this, ActivityPdf.class)
                            .putExtra("fromDownloader", true)
                            .putExtra("modelList", modelList));
                    finish();
                }
            }

            @Override
            public void onDownloadError(com.downloader.Error error) {
                Log.d("logDownloaderActivty", "onDownloadError: " + error.getServerErrorMessage());
            }
        });
    }

    private void setupAdLayout() {
        itemAdLayoutCard.setVisibility(View.VISIBLE);
        // Grows the ad card's height from 0 to 250 dp over 1.2 s, writing the layout params on
        // each frame. The overshoot tension of 1.6 lets the height pass 250 dp briefly before it
        // settles.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, new HelperApp(this).dpToPx(250));
        valueAnimator.addUpdateListener(animation -> {
            int height = (int) animation.getAnimatedValue();
            itemAdLayoutCard.getLayoutParams().height = height;
            itemAdLayoutCard.requestLayout();
        });
        valueAnimator.setInterpolator(new OvershootInterpolator(1.6f)); // Elastic effect
        valueAnimator.setDuration(1200);
        valueAnimator.start();
    }

    private void setupDownloadPopup() {
        // The flag defaults to true, so the tip appears on the first visit only. It is cleared
        // before the 1 s delay, so the tip is not retried even if the screen closes first.
        if (helperDB.getBoolean("shownPdfDownloadTip", true)) {
            helperDB.putBoolean("shownPdfDownloadTip", false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCustomTooltip(itemCardDownload);
                }
            }, 1000);
        }
    }

    public void showCustomTooltip(View anchorView) {
        // Inflate the tooltip layout
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tooltipView = inflater.inflate(R.layout.dialog_suggestion_popup, null);

        // Create the PopupWindow
        final PopupWindow popupWindow = new PopupWindow(tooltipView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // Set outside-touch and touchable behavior
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        // Post to run after the anchor view is laid out
        anchorView.post(() -> {
            // Get the anchor view's location on the screen
            int[] location = new int[2];
            // Posting to the anchor defers this read until the anchor has been laid out, so the
            // screen coordinates are real. The popup is then placed at x = 100 px, 50 px above the
            // anchor's top: an anchor at y 900 puts it at 850.
            anchorView.getLocationOnScreen(location);

            // Position slightly above the anchor view
            int y = location[1] - 50;

            // Debugging logs
            Log.d("logDownloadLayout", "A: " + location[0]);
            Log.d("logDownloadLayout", "B: " + location[1]);

            // Show the popup at a fixed x and the calculated y
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 100, y);
        });

        // Auto-dismiss the tooltip after a delay
        tooltipView.postDelayed(() -> {
            // The isShowing check skips popups already closed by an outside touch.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }, 3000); // Dismiss after 3 seconds
    }

    /**
     * The key embeds LocalDate.now() in ISO form (yyyy-MM-dd, in the device time zone). Each
     * calendar day therefore starts with no flag, and the reward ad is allowed again.
     */
    public boolean canShowAd() {
        String todayDate = LocalDate.now().toString();
        return !helperDB.getBoolean("Downloader_Reward_Ad_" + todayDate, false);
    }

    public void markAdAsShown() {
        String todayDate = LocalDate.now().toString();
        // The key must be built exactly as in canShowAd; a different key would let the ad repeat
        // on the same day.
        helperDB.putBoolean("Downloader_Reward_Ad_" + todayDate, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when the screen hands off to ActivityPdf; whether an ad
        // appears depends on what HelperAdMob has loaded.
        helperAdMob.showFullscreenAd(this);
    }
}
