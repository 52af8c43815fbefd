/*
 * Shows a list of ModelList items as cards with a title and a description. Tapping a row waits 280
 * ms, then passes the row position to the listener's onClick and opens ActivityPdf with the item
 * under the "modelList" extra. Tapping the delete icon passes the position to onDelete at once.
 * Rows and count come straight from the list given to the constructor, which the adapter keeps
 * rather than copies.
 */
package com.galbero.chse.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.galbero.chse.ActivityPdf;
import com.galbero.chse.R;
import com.galbero.chse.helper.HelperDownloader;
import com.galbero.chse.listener.ListenerLibrary;
import com.galbero.chse.model.ModelList;

import java.util.ArrayList;

public class AdapterLibrary extends RecyclerView.Adapter<AdapterLibrary.MyViewHolder> {

    Context context;
    ListenerLibrary listener;
    ArrayList<ModelList> modelListList;
    HelperDownloader helperDownloader;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView itemIcon, itemDelete;
        TextView itemTitle, itemDescription;
        MaterialCardView itemCard;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemIcon = itemView.findViewById(R.id.itemIcon);
            itemCard = itemView.findViewById(R.id.itemCard);
            itemTitle = itemView.findViewById(R.id.itemTitle);
            itemDelete = itemView.findViewById(R.id.itemDelete);
            itemDescription = itemView.findViewById(R.id.itemDescription);
        }
    }

    public AdapterLibrary(Context context, ArrayList<ModelList> list, ListenerLibrary listener) {
        this.context = context;
        this.listener = listener;
        this.modelListList = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The field is replaced with a new HelperDownloader every time a row view is inflated.
        helperDownloader = new HelperDownloader(context);
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_library, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position)  {
        // The bound position is captured by both click listeners below, so each callback reports
        // the index this row had when it was bound.
        final ModelList modelList = modelListList.get(position);
        holder.itemTitle.setText(modelList.getTitle());
        holder.itemDescription.setText(modelList.getDescription());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is handled 280 ms later on the looper of the thread that delivered the
                // click, and the listener is told before the PDF screen starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClick(position);
                        context.startActivity(new Intent(context, ActivityPdf.class).putExtra("modelList", modelList));
                    }
                },280);
            }
        });

        holder.itemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(position);
            }
        });
    }

    @Override
    public int getItemCount(){
        // An empty list gives a count of 0 and no rows.
        return modelListList.size();
    }

}
