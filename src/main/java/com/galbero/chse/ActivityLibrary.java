/*
 * Lists the books in HelperDB's library list whose files are still in the app download folder, and
 * lets the user delete them. On each onPostResume, setupLibraryList filters the stored entries
 * into modelListList. setupBookList then builds a new adapter over that same list and updates the
 * empty-state view. The delete dialog removes the file, the library entry and the list item
 * together, and keeps adapter positions in step.
 */
package com.galbero.chse;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbero.chse.adapter.AdapterLibrary;
import com.galbero.chse.helper.HelperDB;
import com.galbero.chse.listener.ListenerLibrary;
import com.galbero.chse.model.ModelList;

import java.io.File;
import java.util.ArrayList;

public class ActivityLibrary extends ActivityBase {

    RecyclerView itemList;
    LinearLayout itemEmpty;

    HelperDB helperDB;
    AdapterLibrary adapterLibrary;
    /**
     * This list is shared with the adapter by reference. It is cleared and refilled on each resume
     * and shrinks when the user deletes an item.
     */
    ArrayList<ModelList> modelListList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);

        setupTitle("Book Library");

        itemList = findViewById(R.id.itemList);
        itemEmpty = findViewById(R.id.itemEmpty);

        helperDB = new HelperDB(this);

        setupAppTheme();
    }

    private void setupAppTheme() {
        if (ActivityConfig.DARK_MODE) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    private void setupLibraryList() {
        ArrayList<ModelList> libraryList = helperDB.getListLibrary();
        String downloadFolderPath = getAppFolderForDownloads(ActivityLibrary.this).getPath();
        // Clearing first stops repeated resumes from adding the same entries again.
        modelListList.clear();
        for (ModelList modelList : libraryList) {
            File file = new File(downloadFolderPath, modelList.getFileName());
            // Entries whose file is missing are only hidden here and stay in the stored library
            // list.
            if (file.exists())
                modelListList.add(modelList);
        }
        setupBookList();
    }

    private void setupBookList() {
        adapterLibrary = new AdapterLibrary(this, modelListList, new ListenerLibrary() {
            @Override
            public void onClick(int position) {

            }

            @Override
            public void onDelete(int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLibrary.this);
                builder.setTitle("Delete document");
                builder.setMessage("Are you sure you want to delete this document file?");
                builder.setCancelable(true);
                builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        String downloadFolderPath = getAppFolderForDownloads(ActivityLibrary.this).getPath();
                        File file = new File(downloadFolderPath, modelListList.get(position).getFileName());
                        if (file.exists()) {
                            file.delete();
                            // The stored entry is removed before the list item, because
                            // removeFromListLibrary needs the element at this position.
                            helperDB.removeFromListLibrary(modelListList.get(position));
                            modelListList.remove(position);
                            adapterLibrary.notifyItemRemoved(position);
                            // After the removal, rows from this position onward have shifted up,
                            // so they are rebound with their new positions. For example, deleting
                            // position 1 of 4 leaves 3 items, and the range from 1 covers every
                            // shifted row.
                            adapterLibrary.notifyItemRangeChanged(position, modelListList.size());
                        }

                        // Runs whether or not a file was deleted, so the empty view always matches
                        // the adapter count.
                        setupListEmpty();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        });
        itemList.setLayoutManager(new LinearLayoutManager(ActivityLibrary.this));
        itemList.setItemAnimator(new DefaultItemAnimator());
        itemList.setNestedScrollingEnabled(false);
        itemList.setHasFixedSize(true);
        itemList.setAdapter(adapterLibrary);

        setupListEmpty();
    }

    private void setupListEmpty() {
        // The empty-state layout is shown only when the adapter has no items.
        int emptyStatus = adapterLibrary.getItemCount() > 0 ? View.GONE : View.VISIBLE;
        itemEmpty.setVisibility(emptyStatus);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reloading on every resume reflects files downloaded or deleted on other screens.
        setupLibraryList();
    }
}
