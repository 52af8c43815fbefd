/*
 * Shows notifications as rows with an image, a title and a relative time, with a divider between
 * rows but not after the last. The image comes from the notification's image value when that value
 * is longer than 8 characters, and falls back to the logo otherwise. A tap opens the
 * notification's link in an external viewer when the link is longer than 8 characters. Otherwise
 * the tap opens ActivityPostDetail with the notification under "modelPost".
 */
package com.galbero.chse.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galbero.chse.ActivityPostDetail;
import com.galbero.chse.R;
import com.galbero.chse.helper.HelperTime;
import com.galbero.chse.model.ModelNotification;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterNotification extends RecyclerView.Adapter<AdapterNotification.MyViewHolder> {

    Context context;
    ArrayList<ModelNotification> modelNotificationList;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView itemImage;
        TextView itemTitle, itemTime;
        View itemDivider;
        LinearLayout itemLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.itemLayout);
            itemDivider = itemView.findViewById(R.id.itemDivider);
            itemImage = itemView.findViewById(R.id.itemImage);
            itemTitle = itemView.findViewById(R.id.itemTitle);
            itemTime = itemView.findViewById(R.id.itemTime);
        }
    }

    public AdapterNotification(Context context, ArrayList<ModelNotification> modelNotificationList) {
        this.context = context;
        this.modelNotificationList = modelNotificationList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // The item is fetched by the holder's current adapter position, while the divider check
        // below uses the bound position argument.
        final ModelNotification modelNotification = modelNotificationList.get(holder.getAdapterPosition());

        holder.itemTitle.setText(modelNotification.getTitle());
        // HelperTime turns the stored timestamp into the time text shown, using the adapter's
        // context.
        holder.itemTime.setText(HelperTime.getTimeAgo(modelNotification.getTimestamp(), context));

        // Only the final row hides its divider: with 5 items, position 4 gives 4 + 1 == 5 and the
        // divider goes, while positions 0 to 3 show it.
        if (position + 1 == modelNotificationList.size()) {
            holder.itemDivider.setVisibility(View.GONE);
        } else {
            holder.itemDivider.setVisibility(View.VISIBLE);
        }

        // The image is loaded only when the value is longer than 8 characters. Empty or shorter
        // values skip the load and put back the layout's logo, since holders are recycled.
        if (modelNotification.getImage() != null && modelNotification.getImage().length() > 8) {
            Glide.with(context).load(modelNotification.getImage()).into(holder.itemImage);
        } else {
            Glide.with(context).clear(holder.itemImage);
            holder.itemImage.setImageResource(R.drawable.ic_logo);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again at tap time from the holder's current position, so a row
                // that moved since binding opens the item now shown there.
                final ModelNotification modelNotification = modelNotificationList.get(holder.getAdapterPosition());

                // Links of 9 or more characters open through ACTION_VIEW; null, empty or shorter
                // values fall through to the in-app post screen.
                if (modelNotification.getLink() != null && modelNotification.getLink().length()>8) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(modelNotification.getLink())));
                } else {
                    context.startActivity(new Intent(context, ActivityPostDetail.class).putExtra("modelPost", modelNotification));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelNotificationList.size();
    }

}
