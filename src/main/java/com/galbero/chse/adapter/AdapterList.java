/*
 * Lists a mix of folder and file entries, choosing the row layout from each item's isFolder flag.
 * Folder rows show a serial number, title and child count; a tap animates the row and, after 300
 * ms, opens ActivityList with the folder's files. File rows look for a downloaded copy in the
 * app's download folder to decide between showing the download icon or the delete icon. A tap on a
 * file row reports the position to the listener, animates, and after 200 ms opens ActivityPdf for
 * a downloaded file, or ActivityDownloader with a shared-element transition otherwise. Each opened
 * screen gets a premium flag derived from the adapter flag and the item's own.
 */
package com.galbero.chse.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.galbero.chse.ActivityBase;
import com.galbero.chse.ActivityDownloader;
import com.galbero.chse.ActivityList;
import com.galbero.chse.ActivityPdf;
import com.galbero.chse.R;
import com.galbero.chse.helper.HelperDownloader;
import com.galbero.chse.listener.ListenerLibrary;
import com.galbero.chse.model.ModelList;

import java.io.File;
import java.util.ArrayList;

public class AdapterList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ListenerLibrary listener;
    /**
     * When true, every screen opened from this list receives premium true; when false, each item's
     * own isPremium value is passed instead.
     */
    boolean isPremium;
    /**
     * Copied into a file item's description just before that item is sent to ActivityDownloader.
     */
    String parentTitle;
    ArrayList<ModelList> modelListList;
    /**
     * Set in onCreateViewHolder and read when binding file rows; RecyclerView creates a holder
     * before binding it, so the field is set by the first bind.
     */
    HelperDownloader helperDownloader;

    public static class MyViewHolderFolder extends RecyclerView.ViewHolder {
        TextView itemSlNo, itemTitle, itemCount;
        MaterialCardView itemCard;

        public MyViewHolderFolder(@NonNull View itemView) {
            super(itemView);
            itemCard = itemView.findViewById(R.id.itemCard);
            itemSlNo = itemView.findViewById(R.id.itemSlNo);
            itemTitle = itemView.findViewById(R.id.itemTitle);
            itemCount = itemView.findViewById(R.id.itemCount);
        }
    }

    public static class MyViewHolderFile extends RecyclerView.ViewHolder {
        TextView itemSlNo, itemTitle;
        ImageView itemDelete, itemDownload;
        MaterialCardView itemCard;

        public MyViewHolderFile(@NonNull View itemView) {
            super(itemView);
            itemSlNo = itemView.findViewById(R.id.itemSlNo);
            itemCard = itemView.findViewById(R.id.itemCard);
            itemTitle = itemView.findViewById(R.id.itemTitle);
            itemDelete = itemView.findViewById(R.id.itemDelete);
            itemDownload = itemView.findViewById(R.id.itemDownload);
        }
    }

    public AdapterList(Context context, ArrayList<ModelList> list, String parentTitle, boolean isPremium, ListenerLibrary listener) {
        this.context = context;
        this.listener = listener;
        this.isPremium = isPremium;
        this.parentTitle = parentTitle;
        this.modelListList = list;
    }

    /**
     * Type 0 means folder and 1 means file; onCreateViewHolder and onBindViewHolder branch on
     * these same two values, so all three must stay in step.
     */
    @Override
    public int getItemViewType(int position) {
        if (modelListList.get(position).isFolder()) {
            return 0;
        } else {
            return 1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        helperDownloader = new HelperDownloader(context);
        if (viewType == 0) {
            // Folder
            return new MyViewHolderFolder(LayoutInflater.from(context).inflate(R.layout.item_list_folder, parent, false));
        } else {
            // File
            return new MyViewHolderFile(LayoutInflater.from(context).inflate(R.layout.item_list_file, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Branching on the holder's own type keeps the cast below matched to the layout that was
        // inflated for it.
        if (holder.getItemViewType() == 0) {
            // IF FOLDER
            MyViewHolderFolder myViewHolder = (MyViewHolderFolder) holder;
            // The serial number is the position plus one, so the folder at position 0 is shown as
            // "1".
            final ModelList modelList = modelListList.get(position);

            // sl no
            myViewHolder.itemSlNo.setText(String.valueOf(position + 1));

            // title
            myViewHolder.itemTitle.setText(modelList.getTitle());

            // total count
            myViewHolder.itemCount.setText(String.valueOf(modelList.getCount()));
            // The count is made visible on every bind, whatever state the reused holder's view was
            // left in.
            myViewHolder.itemCount.setVisibility(View.VISIBLE);

            // click
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateViewBubbleA(v);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Premium is resolved at tap time: with the adapter flag true the
                            // result is true; with it false, an item marked premium yields true
                            // and an unmarked one yields false.
                            boolean premiumSystem = isPremium;
                            if (!isPremium) {
                                premiumSystem = modelList.isPremium();
                            }
                            // The folder's child entries are passed under the "list" extra, along
                            // with its title and the resolved premium flag.
                            context.startActivity(new Intent(context, ActivityList.class)
                                    .putExtra("premium", premiumSystem)
                                    .putExtra("title", modelList.getTitle())
                                    .putExtra("list", modelList.getFiles()));
                        }
                    }, 300);
                }
            });
        } else {
            // IF FILE
            final MyViewHolderFile myViewHolder = (MyViewHolderFile) holder;
            final ModelList modelList = modelListList.get(position);

            // title
            myViewHolder.itemTitle.setText(modelList.getTitle());

            // download or open button
            myViewHolder.itemDownload.setVisibility(View.VISIBLE);

            // sl no
            myViewHolder.itemSlNo.setText(String.valueOf(position + 1));

            // check if file exists or not
            final String link = modelList.getLink();
            // The local copy is located by joining the app download folder with the file name
            // HelperDownloader derives from the item's link.
            final String fileName = helperDownloader.getFileNameFromUrl(link);
            final String path = ActivityBase.getAppFolderForDownloads(context).getPath();
            final File fileDownload = new File(path, fileName);
            // Both the download and delete visibilities are set in each branch because a recycled
            // holder may carry the other state from an earlier item.
            if (fileDownload.exists()) {
                // file exists
                // Set the open icon for the download button
                myViewHolder.itemDownload.setImageResource(R.drawable.ic_document_open);
                // A downloaded file hides the download button, after setting its open icon, and
                // shows delete in its place.
                myViewHolder.itemDownload.setVisibility(View.GONE);
                myViewHolder.itemDelete.setVisibility(View.VISIBLE);
            } else {
                // file does not exist
                // Set the download icon for the download button
                myViewHolder.itemDownload.setImageResource(R.drawable.ic_list_download);
                myViewHolder.itemDownload.setVisibility(View.VISIBLE);
                myViewHolder.itemDelete.setVisibility(View.GONE);
            }

            myViewHolder.itemDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is left to the listener; the adapter only reports the position
                    // captured at bind time.
                    listener.onDelete(position);
                }
            });

            // click
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears about the tap at once, before the animation and the 200
                    // ms delay.
                    listener.onClick(position);

                    animateViewBubbleA(v);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean premiumSystem = isPremium;
                            if (!isPremium) {
                                premiumSystem = modelList.isPremium();
                            }

                            Log.d("logDownloadaerData", "CLICK PREMIUMB: " + premiumSystem);

                            if (modelList.isFolder()) {
                                context.startActivity(new Intent(context, ActivityList.class)
                                        .putExtra("premium", premiumSystem)
                                        .putExtra("title", modelList.getTitle())
                                        .putExtra("list", modelList.getFiles()));
                            } else {
                                // Existence is checked again here rather than reusing the
                                // bind-time result, so a file downloaded after the row was bound
                                // opens directly as a PDF.
                                if (fileDownload.exists()) {
                                    // file exists
                                    context.startActivity(new Intent(context, ActivityPdf.class).putExtra("premium", premiumSystem).putExtra("modelList", modelList));
                                } else {
                                    // shared element transition into the downloader
                                    Pair[] pairs = new Pair[4];
                                    // Each view is paired with a transition name; the views in
                                    // ActivityDownloader need the same names for the
                                    // shared-element animation to link them.
                                    pairs[0] = new Pair<View, String>(myViewHolder.itemCard, "itemCard");
                                    pairs[1] = new Pair<View, String>(myViewHolder.itemSlNo, "itemSlNo");
                                    pairs[2] = new Pair<View, String>(myViewHolder.itemTitle, "itemTitle");
                                    pairs[3] = new Pair<View, String>(myViewHolder.itemDownload, "itemDownload");
                                    // The cast requires the adapter's context to be an Activity;
                                    // any other Context throws ClassCastException here.
                                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, pairs);
                                    // This changes the item object held in the adapter's own list,
                                    // not only the copy that goes into the intent.
                                    modelList.setDescription(parentTitle);
                                    Log.d("logAdapterList", "A: " + parentTitle);
                                    Log.d("logAdapterList", "B: " + modelList.getDescription());
                                    Intent intent = new Intent(context, ActivityDownloader.class)
                                            .putExtra("premium", premiumSystem)
                                            .putExtra("modelList", modelList);
                                    // The options bundle carries the scene transition built from
                                    // the four pairs.
                                    context.startActivity(intent, options.toBundle());
                                }
                            }
                        }
                    }, 200);
                }
            });
        }
    }

    /**
     * Makes the view visible, then scales it from 90% to full size about its centre over 280 ms;
     * the overshoot interpolator carries it briefly past full size before it settles.
     */
    public static void animateViewBubbleA(View view) {
        view.setVisibility(View.VISIBLE);

        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.9f, 1.0f, 0.9f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        scaleAnimation.setDuration(280);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        view.startAnimation(scaleAnimation);
    }

    @Override
    public int getItemCount() {
        // The count is the size of the mixed list, folders and files together.
        return modelListList.size();
    }

}
