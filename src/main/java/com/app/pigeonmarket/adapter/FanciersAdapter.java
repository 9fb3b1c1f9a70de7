/*
 * Shows one row per country, with its flag image and a count, and hands the tapped CountryDetail
 * to a listener. updateList swaps in a new list and refreshes every row. Binding and click errors
 * are logged, not thrown.
 */
package com.app.pigeonmarket.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.model.CountryDetail;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FanciersAdapter extends RecyclerView.Adapter<FanciersAdapter.FanciersViewHolder> {
    /**
     * Not final, because updateList replaces it; the adapter keeps the caller's list without
     * copying it.
     */
    private ArrayList<CountryDetail> countryDetails;
    private Context context;
    private final OnItemClickListener listener;

    public FanciersAdapter(Context context, ArrayList<CountryDetail> countryDetails, OnItemClickListener listener) {
        this.countryDetails = countryDetails;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FanciersAdapter.FanciersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fanciers_item_row, parent, false);
        return new FanciersAdapter.FanciersViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull final FanciersAdapter.FanciersViewHolder holder, final int position) {
        try {
            if (countryDetails.get(position) != null) {
                // No placeholder is set for the flag load.
                if (countryDetails.get(position).getCountryFlag() != null) {
                    Glide.with(context).load(countryDetails.get(position).getCountryFlag())
                            .fitCenter()
                            .dontAnimate()
                            .into(holder.ivFlag);
                } else {
                    // Clearing cancels any earlier load into this recycled view, and the null
                    // drawable then leaves it blank.
                    Glide.clear(holder.ivFlag);
                    holder.ivFlag.setImageDrawable(null);
                }

                // Both counts write to tvFancierCount. When both are non-null, the companies count
                // is the one shown; when both are null, the label is empty.
                holder.tvFancierCount.setText("");
                if (countryDetails.get(position).getFancierCount() != null) {
                    holder.tvFancierCount.setText(String.valueOf(countryDetails.get(position).getFancierCount()));
                }

                if (countryDetails.get(position).getCompaniesCount() != null) {
                    // Example: a fancier count of 12 with a companies count of 3 shows "3", and a
                    // fancier count of 12 alone shows "12".
                    holder.tvFancierCount.setText(String.valueOf(countryDetails.get(position).getCompaniesCount()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The click handler is set even when binding failed, and it uses the position captured at
        // bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                   listener.onItemClick(countryDetails.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the current list, so the count reflects the latest updateList call.
        return countryDetails.size();
    }


    /**
     * Keeps the given list by reference; the adapter is not told of later changes made to it.
     */
    public void updateList(ArrayList<CountryDetail> newList) {
        countryDetails = newList;
        notifyDataSetChanged();
    }

    public class FanciersViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivFlag;
        private final TextView tvFancierCount;

        public FanciersViewHolder(@NonNull View itemView) {
            super(itemView);

            ivFlag = itemView.findViewById(R.id.iv_cflag);
            tvFancierCount = itemView.findViewById(R.id.tv_fancier_count);
        }
    }

    /**
     * Receives the CountryDetail of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(CountryDetail item);
    }
}
