/*
 * Lists pigeon clock entries with an image, a title and a description, and opens an entry's link
 * with ACTION_VIEW when its row is tapped. The adapter reads the caller's list by position, once
 * while binding and again inside the click handler at tap time. All binding, including setting the
 * click handler, runs inside one try block whose exceptions are only logged.
 */
package com.app.pigeonmarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.model.PigeonClock;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PigeonClockAdapter extends RecyclerView.Adapter<PigeonClockAdapter.HomePageViewHolder> {

    private ArrayList<PigeonClock> pigeonClocks;
    private Context context;

    public PigeonClockAdapter(Context context, ArrayList<PigeonClock> pigeonClockArrayList) {
        this.pigeonClocks = pigeonClockArrayList;
        this.context = context;
    }

    @Override
    public HomePageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_pigeon_clock, parent, false);
        return new HomePageViewHolder(view);
    }


    @Override
    public void onBindViewHolder(HomePageViewHolder holder, final int position) {
        try {
            // An empty image string skips the Glide load, so the view keeps what it showed before.
            if (!pigeonClocks.get(position).getImage().isEmpty()) {
                Glide.with(context)
                        .load(pigeonClocks.get(position).getImage())
                        .fitCenter()
                        .placeholder(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.image_placeholder))
                        .dontAnimate()
                        .into(holder.imgPigeonClock);
            }
            holder.tvPigeonClockName.setText(pigeonClocks.get(position).getTitle());
            holder.tvPigeonClockDesc.setText(pigeonClocks.get(position).getDescription());

            // The handler reads the link from the list when the tap happens, using the position
            // captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String urlString = pigeonClocks.get(position).getLink();
                    // The link must be non-null, non-empty and pass URLUtil.isValidUrl, or the tap
                    // does nothing. A link without a scheme, such as a bare host name, fails this
                    // check.
                    if (urlString != null && !urlString.isEmpty() && URLUtil.isValidUrl(urlString)) {
                        // ACTION_VIEW lets the system choose an app that can handle the URI.
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(pigeonClocks.get(position).getLink()));
                        context.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return pigeonClocks.size();
    }


    /**
     * Caches the three row views so that each bind skips findViewById.
     */
    public class HomePageViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imgPigeonClock;
        private final TextView tvPigeonClockName;
        private final TextView tvPigeonClockDesc;

        public HomePageViewHolder(View itemView) {
            super(itemView);
            imgPigeonClock = itemView.findViewById(R.id.img_pigeon_clock);
            tvPigeonClockName = itemView.findViewById(R.id.tv_pigeon_clock_name);
            tvPigeonClockDesc = itemView.findViewById(R.id.tv_pigeon_clock_desc);
        }
    }

}
