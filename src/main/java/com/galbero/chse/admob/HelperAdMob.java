/*
 * Creates banner, interstitial and rewarded ads from the Mobile Ads SDK for one activity. The
 * banner methods build an AdView with a unit ID picked at random from ActivityConfig.ADMOB_BANNER
 * and add it to a caller's LinearLayout; the adaptive variant sizes the AdView from the container
 * width in dp. Interstitial and rewarded ads follow a load-then-show order: a load callback stores
 * the ad in itemAdInterstitial or itemRewardAd and notifies a ListenerAdMob, a check method
 * reports whether an ad is held, and showing or dismissal clears the field, so a new load is
 * needed before the next show.
 */
package com.galbero.chse.admob;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.galbero.chse.ActivityConfig;
import com.galbero.chse.listener.ListenerAdMob;
import com.galbero.chse.model.ModelAdMob;

import java.util.Random;

public class HelperAdMob {
  /**
   * Serves as the context for new AdViews and display metrics, and as the host activity when a
   * rewarded ad is shown.
   */
  Activity activity;
  InterstitialAd  itemAdInterstitial;
  ModelAdMob modelAdMob;
  RewardedAd itemRewardAd;

  public HelperAdMob(Activity activity) {
    this.activity = activity;
    modelAdMob = new ModelAdMob();
  }

  /**
   * Adds a fixed standard-size banner; the request starts before the view is added, and the ad
   * fills in once the SDK responds.
   */
  public void loadBanner(LinearLayout linearLayout){
    AdView adView = new AdView(activity);
    adView.setAdUnitId(getAdUnitBanner());
    adView.setAdSize(AdSize.BANNER);
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);
    linearLayout.addView(adView);

  }

  /**
   * Builds the same standard banner as loadBanner.
   */
  public void loadBannerBar(LinearLayout linearLayout){
      AdView adView = new AdView(activity);
      adView.setAdUnitId(getAdUnitBanner());
      adView.setAdSize(AdSize.BANNER);
      AdRequest adRequest = new AdRequest.Builder().build();
      adView.loadAd(adRequest);
      linearLayout.addView(adView);
  }

  /**
   * Uses the 300 by 250 dp medium rectangle size.
   */
  public void loadBannerRectangle(LinearLayout linearLayout){
    AdView adView = new AdView(activity);
    adView.setAdUnitId(getAdUnitBanner());
    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);
    linearLayout.addView(adView);
  }

  public void loadBannerAdaptive(LinearLayout linearLayout){
    // The counter is a static field of ActivityConfig, so every HelperAdMob instance in the
    // process shares it.
    ActivityConfig.AD_BANNER_ADAPTIVE_COUNT += 1;
    // A banner loads only when the count leaves remainder 2 after division by 6, for example at 2,
    // 8 and 14; at any other count the method returns and leaves the layout untouched.
    if(ActivityConfig.AD_BANNER_ADAPTIVE_COUNT % 6 != 2){
      return;
    }
    AdView adView = new AdView(activity);
    adView.setAdUnitId(getAdUnitBanner());
    adView.setAdSize(getAdSizeInlinePortrait(linearLayout));
    Bundle extras = new Bundle();
    // This network extra asks AdMob for a collapsible banner anchored at the bottom edge.
    extras.putString("collapsible", "bottom");
    AdRequest adRequest = new AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
            .build();

    // The listener is attached before loadAd, so both load outcomes are logged.
    adView.setAdListener(
            new AdListener() {
              @Override
              public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("logAdMobHelper","FailedA: " + loadAdError.getDomain());
                Log.d("logAdMobHelper","FailedB: " + loadAdError.getMessage());
                Log.d("logAdMobHelper","FailedC: " + loadAdError.getResponseInfo());
              }

              @Override
              public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("logAdMobHelper","Ad Loaded");
              }
            }
    );
    // Clearing the container first makes repeated calls replace the banner instead of stacking
    // banners.
    linearLayout.removeAllViews();
    linearLayout.addView(adView);
    adView.loadAd(adRequest);
  }

  private AdSize getAdSizeAnchored(View adContainerView) {
    Display display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float density = outMetrics.density;
    float adWidthPixels = adContainerView.getWidth();

    // The cast requires the container to sit in a LinearLayout; the margins are only logged.
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adContainerView.getLayoutParams();
    Log.d("logAdmobhelpersize","Margin Left: " + layoutParams.leftMargin);
    Log.d("logAdmobhelpersize","Margin Righ: " + layoutParams.rightMargin);

    // A view that is not laid out yet reports width 0, so the full display width is used instead.
    if (adWidthPixels == 0) {
      adWidthPixels = outMetrics.widthPixels;
    }
    // Converts pixels to dp; for example, 1080 px at density 2.75 gives 392.7, which truncates to
    // 392 dp.
    int adWidth = (int) (adWidthPixels / density);

    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
  }


  /**
   * Uses the same width rule as getAdSizeAnchored, but asks for a portrait inline adaptive size,
   * whose height the SDK chooses.
   */
  private AdSize getAdSizeInlinePortrait(View adContainerView) {
    Display display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);
    float density = outMetrics.density;
    float adWidthPixels = adContainerView.getWidth();
    if (adWidthPixels == 0) {
      adWidthPixels = outMetrics.widthPixels;
    }

    int adWidth = (int) (adWidthPixels / density);

    return AdSize.getPortraitInlineAdaptiveBannerAdSize(activity, adWidth);
  }



  /**
   * Identical to getAdSizeInlinePortrait except that the size comes from the landscape inline
   * variant.
   */
  private AdSize getAdSizeInlineLandscape(View adContainerView) {
    Display display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);
    float density = outMetrics.density;
    float adWidthPixels = adContainerView.getWidth();
    if (adWidthPixels == 0) {
      adWidthPixels = outMetrics.widthPixels;
    }

    int adWidth = (int) (adWidthPixels / density);

    return AdSize.getLandscapeInlineAdaptiveBannerAdSize(activity, adWidth);
  }

  /**
   * Width and height are converted to dp and logged, but the returned size is always the fixed 600
   * by 600 dp inline adaptive size.
   */
  private AdSize getAdSizeInlineFixed(View adContainerView) {
    Display display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);
    float density = outMetrics.density;
    float adWidthPixels = adContainerView.getWidth();
    float adHeightPixels = adContainerView.getHeight();

    if (adWidthPixels == 0) {
      adWidthPixels = outMetrics.widthPixels;
    }
    if (adHeightPixels == 0) {
      adHeightPixels = outMetrics.heightPixels;
    }

    int adWidth = (int) (adWidthPixels / density);
    int adHeight = (int) (adHeightPixels / density);
    Log.d("logAdmobData","Width: " + adWidth);
    Log.d("logAdmobData","Height: " + adHeight);
    return AdSize.getInlineAdaptiveBannerAdSize(600,600);
  }


  public void loadFullscreenAd(ListenerAdMob listener){
    // Clearing the previous ad first makes fullscreenAdLoaded return false until this request
    // succeeds, and it stays false after a failed load.
    itemAdInterstitial = null;
    AdRequest adRequestInterstitial = new AdRequest.Builder().build();
    InterstitialAd.load(activity,getAdUnitInterstitial(), adRequestInterstitial,
            new InterstitialAdLoadCallback() {
              @Override
              public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("logAdMobHelper","Failed To Load Ad");
                if(listener != null){
                  listener.onAdFailed();
                }
              }

              @Override
              public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                Log.d("logAdMobHelper","Fullscreen Ad Loaded");
                // The ad is stored before the listener is told, so a listener can call
                // showFullscreenAd straight away.
                HelperAdMob.this.itemAdInterstitial = interstitialAd;
                if(listener != null){
                  listener.onAdLoaded();
                }
              }
            });
  }

  public boolean fullscreenAdLoaded(){
    if(itemAdInterstitial != null){
      return true;
    } else {
      return false;
    }
  }

  /**
   * Shows over the given activity, which may differ from the activity the helper was built with.
   */
  public void showFullscreenAd(Activity context){
    Log.d("logAdMobHelper","Show Fullscreen Request");
    if (itemAdInterstitial != null) {
      Log.d("logAdMobHelper","Show Fullscreen Request Case A");
      itemAdInterstitial.show(context);
      // Cleared right after show, so the same ad is never shown twice and the caller must call
      // loadFullscreenAd again.
      itemAdInterstitial = null;
    } else {
      Log.d("logAdMobHelper","Show Fullscreen Request Case B");
    }
  }

  public String getAdUnitBanner(){
    int length = ActivityConfig.ADMOB_BANNER.length;
    // nextInt throws IllegalArgumentException when the array is empty; with three IDs, each of the
    // indexes 0, 1 and 2 is equally likely.
    int randomIndex = new Random().nextInt(length);
    return ActivityConfig.ADMOB_BANNER[randomIndex];
  }
  public String getAdUnitInterstitial(){
    int length = ActivityConfig.ADMOB_INTERSTITIAL.length;
    int randomIndex = new Random().nextInt(length);
    return ActivityConfig.ADMOB_INTERSTITIAL[randomIndex];
  }


  public void loadRewardAd(ListenerAdMob listener){
    AdRequest adRequest = new AdRequest.Builder().build();
    // Rewarded ads always use the first ID in ADMOB_REWARD_AD, unlike the random pick for banners
    // and interstitials.
    RewardedAd.load(activity,ActivityConfig.ADMOB_REWARD_AD[0], adRequest,
            new RewardedAdLoadCallback() {
      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError) {
        // A failed load also drops any earlier rewarded ad, so isRewardAdLoaded reports false
        // afterwards.
        itemRewardAd = null;
        if(listener != null){
          listener.onAdFailed();
        }
      }
      @Override
      public void onAdLoaded(RewardedAd rewardedAd) {
        Log.d("logHelperAdMReward","onAdLoaded");
        itemRewardAd = rewardedAd;
        if(listener != null){
          listener.onAdLoaded();
        }
      }
    });
  }

  public boolean isRewardAdLoaded(){
    return itemRewardAd != null;
  }

  /**
   * Only the reward event reaches the listener; dismissal and show failure just clear
   * itemRewardAd, and with no ad loaded the call only logs.
   */
  public void showRewardAd(ListenerAdMob listener){
    if (itemRewardAd != null) {
      itemRewardAd.show(activity, new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
          Log.d("logHelperAdMReward","onAdFailedToShowFullScreenContent");
          if(listener != null){
            // Earning the reward is reported through onAdImpression. The amount and type are not
            // passed to the listener.
            listener.onAdImpression();
          }
        }
      });
      itemRewardAd.setFullScreenContentCallback(new FullScreenContentCallback(){
        @Override
        public void onAdClicked() {
          Log.d("logHelperAdMReward","onAdClicked");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
          Log.d("logHelperAdMReward","onAdDismissedFullScreenContent");
          // Clearing the ad on dismissal or failure makes isRewardAdLoaded false until
          // loadRewardAd succeeds again.
          itemRewardAd = null;
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
          Log.d("logHelperAdMReward","onAdFailedToShowFullScreenContent");
          itemRewardAd = null;
        }

        @Override
        public void onAdImpression() {
          Log.d("logHelperAdMReward","onAdFailedToShowFullScreenContent");
        }

        @Override
        public void onAdShowedFullScreenContent() {
          Log.d("logHelperAdMReward","onAdFailedToShowFullScreenContent");
        }
      });

    } else {
      Log.d("logHelperAdMReward","onAdFailedToShowFullScreenContent");
    }

  }
}
