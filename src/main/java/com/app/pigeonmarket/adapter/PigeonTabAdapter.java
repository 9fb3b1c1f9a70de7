/*
 * Shows MyPigeonList_Details items as rows with an image, a decoded name and a sold badge, and
 * opens PigeonDetailsActivity for a tapped row. The list reference comes from the caller and is
 * read by position on each bind and click. Binding is split into try blocks for content, click and
 * badge, so an exception in one is logged and the others still run.
 */
package com.app.pigeonmarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.activity.PigeonDetailsActivity;
import com.app.pigeonmarket.model.MyPigeonList_Details;
import com.app.pigeonmarket.utilities.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class PigeonTabAdapter extends RecyclerView.Adapter<PigeonTabAdapter.HomePageViewHolder> {

    /**
     * Read directly by position, so the caller must notify the adapter after changing it.
     */
    private ArrayList<MyPigeonList_Details> pigeonList;
    private Context context;

    public PigeonTabAdapter(Context context, ArrayList<MyPigeonList_Details> pigeonList) {
        this.pigeonList = pigeonList;
        this.context = context;
    }

    @Override
    public HomePageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.company_tab_item_row, parent, false);
        return new HomePageViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final HomePageViewHolder holder, final int position) {
        try {
            if (pigeonList.get(position).getImage() != null) {
                // The placeholder comes from the application context's resources. SOURCE disk
                // caching and IMMEDIATE priority match the market list adapter.
                Glide.with(context)
                        .load(pigeonList.get(position).getImage())
                        .fitCenter()
                        .placeholder(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.image_placeholder))
                        .dontAnimate()
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .priority(Priority.IMMEDIATE)
                        .into(holder.ivImage);
            } else {
                // Cancels any load pending on the recycled view before the placeholder is set, so
                // an old image cannot arrive afterwards.
                Glide.clear(holder.ivImage);
                holder.ivImage.setImageResource(R.drawable.image_placeholder);
            }

            // A null name clears the text view. A decode failure is caught here so the sold badge
            // below is still updated.
            if (pigeonList.get(position).getPigeonName() != null) {
                try {
                    holder.tvName.setText(Utility.decodeString(pigeonList.get(position).getPigeonName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.tvName.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // An explicit Intent for PigeonDetailsActivity, started from the context
                    // passed to the constructor.
                    Intent intent = new Intent(context, PigeonDetailsActivity.class);
                    // MyPigeonList_Details is Serializable, so it goes in whole. Renaming the
                    // "item" key needs the same change wherever
                    // the extra is read.
                    intent.putExtra("item", pigeonList.get(position));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // getSold is used as a boolean here: true shows the badge and false hides it. Both
            // branches set the visibility, so a recycled row does not keep its old badge state.
            if (pigeonList.get(position).getSold()) {
                holder.ivSoldOut.setVisibility(View.VISIBLE);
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

    public class HomePageViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivImage;
        private final ImageView ivSoldOut;
        private final TextView tvName;

        /**
         * Looks the three views up once per inflated row, and each later bind reuses them.
         */
        public HomePageViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_item_image);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_name);
            ivSoldOut = itemView.findViewById(R.id.iv_sold_out);
        }
    }
}
