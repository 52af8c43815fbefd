/*
 * Shows a book list passed in through the intent extras "title", "premium" and "list", with an
 * adaptive banner ad below it. The adapter gets the title and premium flag. A tap records the row
 * position, and onPostResume redraws that row so changes made on the screen it opened show on
 * return. Deleting removes the downloaded file and its library entry but keeps the row in the
 * list, only redrawing it.
 */
package com.galbero.chse;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbero.chse.adapter.AdapterList;
import com.galbero.chse.admob.HelperAdMob;
import com.galbero.chse.helper.HelperDB;
import com.galbero.chse.helper.HelperDownloader;
import com.galbero.chse.listener.ListenerLibrary;
import com.galbero.chse.model.ModelList;

import java.io.File;
import java.util.ArrayList;

public class ActivityList extends ActivityBase {

    String title;
    boolean isPremium;
    ArrayList<ModelList> modelListList = new ArrayList<>();

    HelperDownloader helperDownloader;
    HelperDB helperDB;
    HelperAdMob helperAdMob;
    AdapterList adapterList;

    /**
     * Defaults to 0, so the resume that follows onCreate redraws the first row.
     */
    int listItemSelected = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        setupBackButton();

        title = getIntent().getStringExtra("title");
        isPremium = getIntent().getBooleanExtra("premium", false);
        // The list comes from the serializable "list" extra, and the adapter is built over it.
        modelListList = (ArrayList<ModelList>) getIntent().getSerializableExtra("list");

        Log.d("logDownloadaerData", "LIST PREMIUM: " + isPremium);

        helperDownloader = new HelperDownloader(this);
        helperDB = new HelperDB(this);
        helperAdMob = new HelperAdMob(this);

        setupAppTheme();
        setupTitle(title);
        setupBookList();

        LinearLayout itemAdLayout = findViewById(R.id.itemAdLayout);
        // The banner is loaded into itemAdLayout through HelperAdMob after the list is set up.
        helperAdMob.loadBannerAdaptive(itemAdLayout);
    }

    private void setupAppTheme() {
        if (ActivityConfig.DARK_MODE) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    private void setupBookList() {
        RecyclerView itemList = findViewById(R.id.itemList);

        adapterList = new AdapterList(ActivityList.this, modelListList, title, isPremium, new ListenerLibrary() {
            @Override
            public void onClick(int position) {
                // The tapped position is remembered so only that row needs rebinding when this
                // activity resumes.
                listItemSelected = position;

            }

            @Override
            public void onDelete(int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityList.this);
                builder.setTitle("Delete document");
                builder.setMessage("Are you sure you want to delete this document file?");
                builder.setCancelable(true);
                builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        ModelList modelList = modelListList.get(position);
                        // The file name comes from the item's download link, the same way the home
                        // screen finds it.
                        String filename = helperDownloader.getFileNameFromUrl(modelList.getLink());
                        String downloadFolderPath = getAppFolderForDownloads(ActivityList.this).getPath();
                        File file = new File(downloadFolderPath, filename);
                        // The file and library entry are removed only if the file exists. The item
                        // stays in this list, so notifyItemChanged just rebinds its row to show
                        // the not-downloaded state.
                        if (file.exists()) {
                            file.delete();
                            helperDB.removeFromListLibrary(modelListList.get(position));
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
        itemList.setLayoutManager(new LinearLayoutManager(ActivityList.this));
        itemList.setItemAnimator(new DefaultItemAnimator());
        itemList.setNestedScrollingEnabled(false);
        itemList.setHasFixedSize(true);
        itemList.setAdapter(adapterList);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Rebinds only the last tapped row rather than the whole list. This reflects a download or
        // deletion made after that tap.
        adapterList.notifyItemChanged(listItemSelected);
    }
}
