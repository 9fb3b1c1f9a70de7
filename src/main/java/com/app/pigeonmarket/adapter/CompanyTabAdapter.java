/*
 * Lists companies as image-and-name tiles and opens CompanyDetailsActivity for the tapped company.
 * Data flows from the constructor's list into onBindViewHolder, which loads the image with Glide
 * and sets the decoded name. The click listener puts the whole CompaniesDetail into an Intent
 * extra named "item". Binding errors are caught and logged per row.
 */
package com.app.pigeonmarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.activity.CompanyDetailsActivity;
import com.app.pigeonmarket.model.CompaniesDetail;
import com.app.pigeonmarket.utilities.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class CompanyTabAdapter extends RecyclerView.Adapter<CompanyTabAdapter.HomePageViewHolder> {
    /**
     * Holds the constructor's list by reference; the adapter keeps no copy of its own.
     */
    private ArrayList<CompaniesDetail> compList;
    private Context context;


    public CompanyTabAdapter(Context context, ArrayList<CompaniesDetail> resources) {
        this.compList = resources;
        this.context = context;
    }

    @NonNull
    @Override
    public HomePageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.company_tab_item_row, parent, false);
        return new HomePageViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull HomePageViewHolder holder, final int position) {
        try {
            // Only null counts as missing here, so an empty string is still passed to Glide.
            if (compList.get(position).getImage() != null) {
                Glide.with(context)
                        .load(compList.get(position).getImage())
                        .fitCenter()
                        .placeholder(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.image_placeholder))
                        .dontAnimate()
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .priority(Priority.IMMEDIATE)
                        .into(holder.ivImage);
            } else {
                // Clearing first stops an earlier load aimed at this recycled view from replacing
                // the placeholder.
                Glide.clear(holder.ivImage);
                holder.ivImage.setImageResource(R.drawable.image_placeholder);
            }

            // When the name is null, the label is left unchanged.
            if (compList.get(position).getCompanyName() != null) {
                try {
                    // Decoding failures are caught here, so the image set above stays in place.
                    holder.tvName.setText(Utility.decodeString(compList.get(position).getCompanyName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The position is captured at bind time and used on tap to pick the company.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(context, CompanyDetailsActivity.class);
                    // CompaniesDetail is Serializable, so it goes in whole. If the launch
                    // fails, the tap is only logged and nothing opens.
                    intent.putExtra("item", compList.get(position));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list at call time.
        return compList.size();
    }


    public class HomePageViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivImage;
        private final TextView tvName;

        public HomePageViewHolder(@NonNull View itemView) {
            super(itemView);

            ivImage = itemView.findViewById(R.id.iv_item_image);
            tvName = itemView.findViewById(R.id.tv_item_name);
        }
    }


}
