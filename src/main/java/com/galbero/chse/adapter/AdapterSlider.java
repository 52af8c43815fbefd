/*
 * Feeds an image slider with pages that show an image and an optional title and description. The
 * page list can be swapped whole or changed one item at a time, and each change is followed by
 * notifyDataSetChanged so the slider redraws. A tap opens ActivityPostDetail for items flagged as
 * posts. For other items, a tap opens the item's link externally when that link is longer than 8
 * characters.
 */
package com.galbero.chse.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.galbero.chse.ActivityPostDetail;
import com.galbero.chse.R;
import com.galbero.chse.model.ModelSlider;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

public class AdapterSlider extends SliderViewAdapter<AdapterSlider.MyViewHolder> {

    Context context;
    ArrayList<ModelSlider> modelSliderList;

    public static class MyViewHolder extends SliderViewAdapter.ViewHolder {
        TextView itemTitle, itemDescription;
        ImageView itemImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.itemImage);
            itemTitle = itemView.findViewById(R.id.itemTitle);
            itemDescription = itemView.findViewById(R.id.itemDescription);
        }
    }

    public AdapterSlider(Context context, ArrayList<ModelSlider> modelSliderList) {
        this.context = context;
        this.modelSliderList = modelSliderList;
    }

    public void renewItems(ArrayList<ModelSlider> modelSliderList) {
        // The new list replaces the old reference instead of being copied into it, so later
        // addItem and deleteItem calls change the caller's list.
        this.modelSliderList = modelSliderList;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // Removal is by index, so an index outside 0 to size minus one throws
        // IndexOutOfBoundsException from ArrayList.
        this.modelSliderList.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(ModelSlider modelSlider) {
        this.modelSliderList.add(modelSlider);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent) {
        // The view is inflated without a parent, and the parent is used only for its context.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final ModelSlider modelSlider = modelSliderList.get(position);

        // check title
        if (modelSlider.getTitle() != null && modelSlider.getTitle().length()>=1) {
            holder.itemTitle.setText(modelSlider.getTitle());
            holder.itemTitle.setVisibility(View.VISIBLE);
        } else {
            holder.itemTitle.setVisibility(View.GONE);
        }

        // check description
        if (modelSlider.getDescription() != null && modelSlider.getDescription().length()>=1) {
            holder.itemDescription.setText(modelSlider.getDescription());
            holder.itemDescription.setVisibility(View.VISIBLE);
        } else {
            holder.itemDescription.setVisibility(View.GONE);
        }

        // image slider
        Glide.with(context)
                .load(modelSliderList.get(position).getImage())
                .placeholder(R.color.colorDivider)
                .into(holder.itemImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Post items go to the post detail screen with the slider item itself under
                // "modelPost". Other items need a link of 9 or more characters, and a tap on one
                // with a shorter or missing link does nothing.
                if (modelSlider.isPost()) {
                    // post
                    context.startActivity(new Intent(context, ActivityPostDetail.class).putExtra("modelPost", modelSlider));
                } else {
                    // link
                    if (modelSlider.getLink() != null && modelSlider.getLink().length()>8) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(modelSlider.getLink())));
                    }
                }
            }
        });
    }

    @Override
    public int getCount() {
        // The slider's page count follows the current list, including after renewItems swaps it.
        return modelSliderList.size();
    }

}
