/*
 * Shows market pigeons in RecyclerView rows with an image, a euro price, a decoded name and a sold
 * badge, and sends a tapped row's item to the OnItemClickListener given at construction. The
 * adapter reads the caller's list by position and keeps no copy of it. onBindViewHolder splits its
 * work into three try blocks for content, click and badge. An exception in one of them is logged
 * and the others still run.
 */
package com.app.pigeonmarket.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.model.PigeonList_Details;
import com.app.pigeonmarket.utilities.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class PigeonListAdapter extends RecyclerView.Adapter<PigeonListAdapter.PigeonListViewHolder> {

    /**
     * Shared with the caller, so changes made to it need a notify call on this adapter before the
     * list shows them.
     */
    private ArrayList<PigeonList_Details> pigeonList;
    private Context context;
    private final OnItemClickListener listener;

    public PigeonListAdapter(Context context, ArrayList<PigeonList_Details> pigeonArrayList, OnItemClickListener listener) {
        this.pigeonList = pigeonArrayList;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Receives the item at the position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(PigeonList_Details item);
    }

    @Override
    public PigeonListAdapter.PigeonListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pigeon_item_row, parent, false);
        return new PigeonListViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(PigeonListAdapter.PigeonListViewHolder holder, final int position) {
        try {
            // A null entry skips the image and text updates for this row.
            if (pigeonList.get(position) != null) {
                if (pigeonList.get(position).getImage() != null) {

                    // DiskCacheStrategy.SOURCE stores the original download on disk, and
                    // Priority.IMMEDIATE starts this load ahead of lower-priority ones. fitCenter
                    // keeps the whole picture inside the view.
                    Glide.with(context)
                            .load(pigeonList.get(position).getImage())
                            .fitCenter()
                            .placeholder(R.drawable.image_placeholder)
                            .dontAnimate().fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .priority(Priority.IMMEDIATE)
                            .into(holder.ivPigeon);
                } else {
                    // Glide.clear cancels any load still pending on this recycled view, so an
                    // older request cannot replace the placeholder that is set next.
                    Glide.clear(holder.ivPigeon);
                    holder.ivPigeon.setImageResource(R.drawable.image_placeholder);
                }
                // The name is set only when a price is present. A row with a null price clears
                // both text views, so a recycled holder shows nothing of its last pigeon.
                if (pigeonList.get(position).getPigeonPrice() != null) {
                    // The price follows a euro sign and a space, so a price of "250" shows as "€
                    // 250".
                    holder.tvPrice.setText("\u20ac "+pigeonList.get(position).getPigeonPrice());
                    try {
                        // The decode has its own try block, so a name that fails to decode still
                        // leaves the price shown.
                        holder.tvName.setText(Utility.decodeString(pigeonList.get(position).getPigeonName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.tvPrice.setText("");
                    holder.tvName.setText("");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set outside the content try block, so the row stays clickable even when its content
        // failed to bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    listener.onItemClick(pigeonList.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Handled in its own try block so a failure above does not stop the badge update. Only the
        // string "1" means sold. A null value hides the badge.
        try {
            if (pigeonList.get(position).getSold() != null) {
                if (pigeonList.get(position).getSold().equals("1")) {
                    holder.ivSoldOut.setVisibility(View.VISIBLE);
                } else {
                    holder.ivSoldOut.setVisibility(View.GONE);
                }
            } else {
                holder.ivSoldOut.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return pigeonList.size();
    }

    public class PigeonListViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivPigeon;
        private final ImageView ivSoldOut;
        private final TextView tvPrice;
        private final TextView tvName;

        public PigeonListViewHolder(View itemView) {
            super(itemView);
            ivPigeon = (ImageView) itemView.findViewById(R.id.iv_pigeon);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            // iv_sold_out must exist in pigeon_item_row, or the badge block below fails and only
            // logs.
            ivSoldOut = itemView.findViewById(R.id.iv_sold_out);
        }
    }
}
