/*
 * Shows a member's pigeons as image-only rows in a RecyclerView and hands a tapped row's
 * PigeonList_Details to the listener given at construction. The adapter keeps the caller's list
 * reference and reads it by position, so after the caller changes that list it must notify the
 * adapter before rows reflect it. onCreateViewHolder inflates the row and caches its image view.
 * onBindViewHolder loads the picture with Glide and sets the click handler.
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

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.model.PigeonList_Details;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MembersPigeonListAdapter extends RecyclerView.Adapter<MembersPigeonListAdapter.MembersPigeonListViewHolder> {

    private ArrayList<PigeonList_Details> pigeonList;
    private Context context;
    private final OnItemClickListener listener;

    public MembersPigeonListAdapter(Context context, ArrayList<PigeonList_Details> pigeonArrayList, OnItemClickListener listener) {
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
    public MembersPigeonListAdapter.MembersPigeonListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.member_pigeon_item_row, parent, false);
        return new MembersPigeonListViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(MembersPigeonListAdapter.MembersPigeonListViewHolder holder, final int position) {
        try {
            // A null entry or a null image skips the load, so the image view keeps whatever it
            // showed before.
            if (pigeonList.get(position) != null) {
                if (pigeonList.get(position).getImage() != null) {

                    // fitCenter scales the picture to fit inside the view, the placeholder shows
                    // until the load finishes, and dontAnimate drops Glide's fade-in.
                    Glide.with(context)
                            .load(pigeonList.get(position).getImage())
                            .fitCenter()
                            .placeholder(R.drawable.image_placeholder)
                            .dontAnimate()
                            .into(holder.ivPigeon);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler is set again on every bind, so a recycled row reports the item for its new
        // position. Any exception from get or from the listener is caught and only logged.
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


    }

    @Override
    public int getItemCount() {
        return pigeonList.size();
    }

    public class MembersPigeonListViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivPigeon;

        public MembersPigeonListViewHolder(View itemView) {
            super(itemView);
            // iv_pigeon must exist in member_pigeon_item_row, or ivPigeon is null and the Glide
            // call fails inside the bind's try block.
            ivPigeon = (ImageView) itemView.findViewById(R.id.iv_pigeon);
        }
    }
}
