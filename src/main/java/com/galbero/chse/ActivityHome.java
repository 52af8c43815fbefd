/*
 * Builds the home screen in onCreate in a fixed order: theme, enter fade, navigation drawer, logo
 * and title animations, image slider, quick-action cards, then the notification permission
 * request. The book list is built again on every onPostResume from the shared
 * ActivityConfig.modelApp data, so changes made on other screens show when this one returns.
 * Drawer choices open in-app screens, store pages, or email and share choosers after a short
 * delay. A per-day boolean in HelperDB records whether the screen has been resumed on the current
 * date. The looping title animator is kept in a field so onDestroy can stop it.
 */
package com.galbero.chse;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Fade;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.onesignal.Continue;
import com.onesignal.OneSignal;
import com.galbero.chse.adapter.AdapterList;
import com.galbero.chse.adapter.AdapterSlider;
import com.galbero.chse.helper.HelperCode;
import com.galbero.chse.helper.HelperDB;
import com.galbero.chse.helper.HelperDownloader;
import com.galbero.chse.listener.ListenerLibrary;
import com.galbero.chse.model.ModelList;
import com.galbero.chse.model.ModelSlider;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;

public class ActivityHome extends AppCompatActivity {

    ImageView itemSplashLogo, itemMenuDrawer;
    DrawerLayout itemDrawer;
    NavigationView itemNavigation;

    /**
     * Starts empty and is replaced by the slider list from ActivityConfig.modelApp in
     * setupImageSlider.
     */
    ArrayList<ModelSlider> modelSliderList = new ArrayList<>();
    AdapterList adapterList;
    AdapterSlider adapterSlider;
    SliderView itemSlider;

    HelperDownloader helperDownloader;
    HelperDB helperDB;
    /**
     * Holds the infinitely repeating title gradient animator so that onDestroy can cancel it.
     */
    ValueAnimator gradientAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the setup methods below, because they all look up views
        // with findViewById.
        setContentView(R.layout.activity_home);

        // Both helpers are created first because the delete callback in setupBookList and the date
        // flag read in onPostResume use them.
        helperDB = new HelperDB(this);
        helperDownloader = new HelperDownloader(this);

        // Must run before setupViewAnimation, because it assigns itemSplashLogo, which the scale
        // animators target.
        setupAppTheme();

        // Setup the custom effect
        Fade fade = new Fade();
        fade.setDuration(600);
        // A 600 ms fade is used as the window's enter transition.
        getWindow().setEnterTransition(fade);

        setupNavigationBar();
        setupViewAnimation();
        setupImageSlider();
        setupQuickCards();

        // The permission request runs last, after the whole screen has been set up.
        setupNotificationPermission();
    }

    private void setupQuickCards() {
        LinearLayout itemCardWhatsApp = findViewById(R.id.itemCardWhatsApp);
        LinearLayout itemCardNotification = findViewById(R.id.itemCardNotification);

        itemCardWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatsAppChatWithUs();
            }
        });

        itemCardNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityHome.this, ActivityNotification.class));
            }
        });
    }

    private void setupAppTheme() {
        itemSplashLogo = findViewById(R.id.imageView);
        if (ActivityConfig.DARK_MODE) {
            // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears any system UI flags set on the decor
            // view in dark mode. The logo is also tinted white.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            itemSplashLogo.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        }
    }

    private void setupNavigationBar() {
        itemDrawer = findViewById(R.id.itemDrawer);
        itemMenuDrawer = findViewById(R.id.itemMenuDrawer);
        itemNavigation = findViewById(R.id.itemNavigation);
        // A null tint list makes the drawer icons keep their own colours instead of taking the
        // menu tint.
        itemNavigation.setItemIconTintList(null);

        // Marks Dashboard as the current entry, since this activity is the dashboard.
        itemNavigation.setCheckedItem(R.id.itemDashboard);

        itemMenuDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button toggles the start-side drawer: it opens the drawer when closed
                // and closes it when open.
                if (!itemDrawer.isDrawerOpen(GravityCompat.START)) {
                    itemDrawer.openDrawer(GravityCompat.START);
                } else {
                    itemDrawer.closeDrawer(GravityCompat.START);
                }
            }
        });

        itemNavigation.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer starts closing at once, and the chosen action runs 200 ms later on
                // the main thread's Handler, so the close animation begins before a new screen or
                // chooser covers it.
                itemDrawer.closeDrawer(GravityCompat.START);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Dashboard needs no action because this screen is already showing.
                        if (item.getItemId() == R.id.itemDashboard) {

                        } else if (item.getItemId() == R.id.itemLibrary) {
                            // Each drawer entry that opens an in-app activity sets
                            // CAN_DISPLAY_APP_OPEN_AD to false before starting it. Store, email,
                            // share and rate entries leave the flag unchanged.
                            ActivityConfig.CAN_DISPLAY_APP_OPEN_AD = false;
                            startActivity(new Intent(ActivityHome.this, ActivityLibrary.class));
                        } else if (item.getItemId() == R.id.itemTranslation) {
                            ActivityConfig.CAN_DISPLAY_APP_OPEN_AD = false;
                            startActivity(new Intent(ActivityHome.this, ActivityTranslation.class));
                        } else if (item.getItemId() == R.id.itemNotification) {
                            ActivityConfig.CAN_DISPLAY_APP_OPEN_AD = false;
                            startActivity(new Intent(ActivityHome.this, ActivityNotification.class));
                        } else if (item.getItemId() == R.id.itemInstall_ignou) {
                            openAppOnStore("com.galbero.ignou");
                        } else if (item.getItemId() == R.id.itemInstall_oav) {
                            openAppOnStore("com.galbero.oav");
                        } else if (item.getItemId() == R.id.itemInstall_all) {
                            openAppOnStore("com.galbero.allbooks");
                        } else if (item.getItemId() == R.id.itemNavigationSettings) {
                            ActivityConfig.CAN_DISPLAY_APP_OPEN_AD = false;
                            startActivity(new Intent(ActivityHome.this, ActivitySettings.class));
                        } else if (item.getItemId() == R.id.itemNavigationFeedback) {
                            Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
                            // The mailto selector limits the apps offered to email handlers, while
                            // the ACTION_SEND intent carries the recipient, subject and body
                            // extras.
                            selectorIntent.setData(Uri.parse("mailto:"));

                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ActivityConfig.SUPPORT_EMAIL});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "CHSE Books " + getString(R.string.app_name) + " app");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "Hello! I am here to talk about the...");
                            emailIntent.setSelector(selectorIntent);

                            startActivity(Intent.createChooser(emailIntent, "Send feedback..."));
                        } else if (item.getItemId() == R.id.itemNavigationShare) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                            startActivity(Intent.createChooser(shareIntent, "Share app..."));
                        } else if (item.getItemId() == R.id.itemNavigationRate) {
                            String appPackageName = getPackageName();
                            try {
                                // This tries the store's market scheme first. If no app can handle
                                // it, ActivityNotFoundException falls back to the web page for the
                                // same package.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    }
                }, 200);

                // Returning false keeps the tapped item from being shown as checked, so Dashboard
                // stays highlighted.
                return false;
            }
        });
    }

    private void setupViewAnimation() {
        // View bounce animation (start small, overshoot, then settle at full size)
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(itemSplashLogo, "scaleX", 0.7f, 1.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(itemSplashLogo, "scaleY", 0.7f, 1.3f, 1f);

        // Create an AnimatorSet to combine the scale animations
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(900); // Duration for the whole animation
        animatorSet.start();

        // The title gets the moving gradient once the logo bounce has started.
        TextView textView = findViewById(R.id.itemTopBarTitle);
        animateGradientText(textView);
    }

    private void setupImageSlider() {
        itemSlider = findViewById(R.id.itemSlider);

        // The slider shows the list from the shared app model, so its content depends on
        // ActivityConfig.modelApp being filled before this activity starts.
        modelSliderList = ActivityConfig.modelApp.getModelSliderList();
        adapterSlider = new AdapterSlider(ActivityHome.this, modelSliderList);
        itemSlider.setSliderAdapter(adapterSlider);

        itemSlider.setIndicatorAnimation(IndicatorAnimationType.THIN_WORM);
        itemSlider.setSliderTransformAnimation(SliderAnimations.DEPTHTRANSFORMATION);
        // Auto cycling runs forward to the last slide and then back, changing slides every 3
        // seconds.
        itemSlider.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
        itemSlider.setIndicatorSelectedColor(Color.WHITE);
        itemSlider.setIndicatorUnselectedColor(Color.GRAY);
        itemSlider.setScrollTimeInSec(3); // set scroll delay in seconds
        itemSlider.startAutoCycle();
    }

    /**
     * Called from every onPostResume, so each resume builds a fresh adapter over the current
     * shared list. This keeps each row's downloaded state up to date.
     */
    private void setupBookList() {
        RecyclerView itemList = findViewById(R.id.itemList);
        ArrayList<ModelList> modelListList = ActivityConfig.modelApp.getModelListList();
        // The list is labelled "Home" and passed false for the premium flag.
        adapterList = new AdapterList(ActivityHome.this, modelListList, "Home", false, new ListenerLibrary() {
            @Override
            public void onClick(int position) {
                // A tap only clears the app-open-ad flag here before the adapter's own handling
                // continues.
                ActivityConfig.CAN_DISPLAY_APP_OPEN_AD = false;
            }

            @Override
            public void onDelete(int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityHome.this);
                builder.setTitle("Delete document");
                builder.setMessage("Are you sure you want to delete this document file?");
                builder.setCancelable(true);
                builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        ModelList modelList = modelListList.get(position);
                        // The local file name comes from the item's download link, inside the
                        // app's download folder.
                        String filename = helperDownloader.getFileNameFromUrl(modelList.getLink());
                        String downloadFolderPath = ActivityBase.getAppFolderForDownloads(ActivityHome.this).getPath();
                        File file = new File(downloadFolderPath, filename);
                        // The library entry is removed and the row redrawn only when the file
                        // exists; if the file is missing, nothing changes.
                        if (file.exists()) {
                            file.delete();
                            helperDB.removeFromListLibrary(modelListList.get(position));
                            // The item stays in the home list, so only its row is rebound to show
                            // the not-downloaded state rather than being removed.
                            adapterList.notifyItemChanged(position);
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        });
        itemList.setLayoutManager(new LinearLayoutManager(ActivityHome.this));
        itemList.setNestedScrollingEnabled(false);
        itemList.setHasFixedSize(true);
        itemList.setAdapter(adapterList);
    }

    /**
     * Uses the same market-scheme-first, web-fallback approach as the rate entry, for another
     * package name.
     */
    private void openAppOnStore(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void animateGradientText(TextView textView) {
        // The text width is measured when this is called, and one gradient period spans exactly
        // that width.
        int textWidth = (int) textView.getPaint().measureText(textView.getText().toString());
        // The first and last stops are equal, so the three stops at 0, 0.5 and 1 are symmetric in
        // both colour sets.
        int[] gradientColors = {0xFFFF5900, 0xFFFF0000, 0xFFFF5900};
        if (ActivityConfig.DARK_MODE)
            gradientColors = new int[]{Color.WHITE, 0xFF2FB3DD, Color.WHITE};

        // With MIRROR tiling, the copy next to the base span is reversed. Because the stops are
        // symmetric, it looks identical to the original, so shifting by one full width gives the
        // same picture as no shift.
        LinearGradient linearGradient = new LinearGradient(
                0, 0, textWidth, 0,
                gradientColors,
                new float[]{0, 0.5f, 1},
                Shader.TileMode.MIRROR
        );

        textView.getPaint().setShader(linearGradient);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(4000); // Duration of one cycle of the animation
        animator.setInterpolator(new LinearInterpolator());
        // The animation repeats until onDestroy cancels it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            Matrix matrix = new Matrix();
            // Each frame shifts the gradient by value times the width. For example, with a 200 px
            // title at value 0.5, the shift is 100 px. At value 1 the shift equals the full width,
            // which looks the same as 0, so each 4-second cycle wraps with no visible jump.
            matrix.setTranslate(value * textWidth, 0);
            linearGradient.setLocalMatrix(matrix);
            // The shader changes only through its local matrix, so the view must be invalidated
            // for the new offset to be drawn.
            textView.invalidate(); // Request a redraw
        });
        animator.start();
        gradientAnimator = animator;
    }

    private void setupNotificationPermission() {
        // Reads OneSignal's current notification permission. The system prompt is requested only
        // when permission is not already granted, and the result is only logged.
        boolean isNotify = OneSignal.getNotifications().getPermission();
        if (isNotify) {
            Log.d("logActNotifyHome", "Notification permission granted");
        } else {
            Log.d("logActNotifyHome", "Notification permission not granted or maybe not asked");

            OneSignal.getNotifications().requestPermission(true, Continue.with(r -> {
                Log.d("logActNotifyHome", "Notification Request Permission");
                if (r.isSuccess()) {
                    Log.d("logActNotifyHome", "Notification Permission Granted");

                } else {
                    Log.d("logActNotifyHome", "Notification Permission Not Granted");
                }
            }));
        }
    }

    private void whatsAppChatWithUs() {
        // Builds a chat link with the configured number and the configured message, URL-encoded by
        // HelperCode.
        String url = "https://api.whatsapp.com/send?phone=" + ActivityConfig.WHATSAPP_NUMBER + "&text=" + HelperCode.convertToUrlFormat(ActivityConfig.WHATSAPP_MESSAGE);
        try {
            PackageManager pm = getPackageManager();
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // sends control to the toast instead of starting the intent.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Restricting the VIEW intent to that package opens the link in the chat app rather
            // than in a browser.
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "WhatsApp not installed!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Rebuilding the list here picks up downloads or deletions made while another screen was
        // in front.
        setupBookList();
        // canShowAd is logged before markAdAsShown runs. It is true only on the first resume of a
        // date; every later resume that day logs false.
        Log.d("logHomeDatay", "CAN_SHOW: " + canShowAd());
        markAdAsShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gradientAnimator != null) gradientAnimator.cancel();
    }

    /**
     * The key is "Home_Ad_" followed by the device's local date in yyyy-MM-dd form, so a new key,
     * unset by default, starts each day.
     */
    public boolean canShowAd() {
        String todayDate = LocalDate.now().toString(); // ISO date, yyyy-MM-dd
        return !helperDB.getBoolean("Home_Ad_" + todayDate, false); // true if NOT shown yet
    }

    public void markAdAsShown() {
        String todayDate = LocalDate.now().toString();
        // Stores true under today's key. Keys from earlier dates stay in HelperDB and are no
        // longer read.
        helperDB.putBoolean("Home_Ad_" + todayDate, true);
    }
}
