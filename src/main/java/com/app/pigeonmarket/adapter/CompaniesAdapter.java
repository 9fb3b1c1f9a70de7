/*
 * Binds company entries into rows that show a logo, decoded name, labelled email and phone,
 * country code and country flag, and hands the tapped entry to a caller-supplied listener. Each
 * text and image field is set when its value is non-empty and reset to blank or a placeholder
 * otherwise, so a recycled row does not keep the previous company's data. Images load through
 * Glide and show a placeholder drawable while loading. Exceptions during binding are caught and
 * logged, so one bad entry does not stop the list.
 */
package com.app.pigeonmarket.adapter;

import android.content.Context;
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
import com.app.pigeonmarket.model.CompaniesDetail;
import com.app.pigeonmarket.utilities.Utility;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CompaniesAdapter extends RecyclerView.Adapter<CompaniesAdapter.CompaniesViewHolder> {
    private ArrayList<CompaniesDetail> companyDetails;
    private Context context;
    /**
     * Receives the CompaniesDetail behind a row when that row is tapped; if it is null, a tap only
     * logs the resulting exception.
     */
    private final OnItemClickListener listener;

    public CompaniesAdapter(Context context, ArrayList<CompaniesDetail> companyDetails, OnItemClickListener listener) {
        this.companyDetails = companyDetails;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CompaniesAdapter.CompaniesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.company_item_row, parent, false);
        return new CompaniesAdapter.CompaniesViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull final CompaniesAdapter.CompaniesViewHolder holder, final int position) {
        try {
            // A null entry skips all field binding, and only the click listener below is set.
            if (companyDetails.get(position) != null) {

                // With no image URL, Glide is not called and the view shows the placeholder.
                if (!companyDetails.get(position).getImage().isEmpty()) {
                    Glide.with(context).load(companyDetails.get(position).getImage())
                            .fitCenter()
                            .placeholder(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.image_placeholder))
                            .dontAnimate()
                            .into(holder.ivCompany);
                } else {
                    // Glide.clear cancels any pending load into this recycled view before the
                    // placeholder goes in, so an earlier, slower request cannot overwrite it.
                    Glide.clear(holder.ivCompany);
                    holder.ivCompany.setImageResource(R.drawable.image_placeholder);
                }

                if (!companyDetails.get(position).getCompanyName().isEmpty()) {
                    try {
                        // The name passes through Utility.decodeString; if decoding throws, the
                        // error is logged and the label keeps its current text.
                        holder.tvName.setText("" + Utility.decodeString(companyDetails.get(position).getCompanyName()));
                    } catch (Exception e) {e.printStackTrace();}
                } else {
                    holder.tvName.setText("");
                }

                if (!companyDetails.get(position).getCompanyEmail().isEmpty()) {
                    holder.tvEmail.setText(context.getResources().getString(R.string.email) + ": " + companyDetails.get(position).getCompanyEmail());
                } else {
                    holder.tvEmail.setText("");
                }

                if (!companyDetails.get(position).getCompanyPhone().isEmpty()) {
                    holder.tvMobile.setText(context.getResources().getString(R.string.phone) + ": " + companyDetails.get(position).getCompanyPhone());
                } else {
                    holder.tvMobile.setText("");
                }

                if (!companyDetails.get(position).getCountryCode().isEmpty()) {
                    // The value was already tested with isEmpty, so String.valueOf gives the same
                    // text.
                    holder.tvCountryCode.setText(String.valueOf(companyDetails.get(position).getCountryCode()));
                } else {
                    holder.tvCountryCode.setText("");
                }

                if (!companyDetails.get(position).getCountryFlag().isEmpty()) {
                    Glide.with(context).load(companyDetails.get(position).getCountryFlag())
                            .fitCenter()
                            .placeholder(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.image_placeholder))
                            .dontAnimate()
                            .into(holder.ivFlag);
                } else {
                    Glide.clear(holder.ivFlag);
                    // Unlike the logo, a missing flag leaves the view empty rather than showing a
                    // placeholder.
                    holder.ivFlag.setImageDrawable(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener captures position as it was at bind time, and a later rebind replaces the
        // listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Exceptions from the listener or from an out-of-range position are caught and
                    // logged.
                    listener.onItemClick(companyDetails.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return companyDetails.size();
    }


    public class CompaniesViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView ivCompany;
        private final TextView tvName, tvEmail, tvMobile, tvCountryCode;
        private final ImageView ivFlag;

        public CompaniesViewHolder(@NonNull View itemView) {
            super(itemView);

            ivCompany = itemView.findViewById(R.id.civ_company);

            tvName = itemView.findViewById(R.id.tv_name);
            tvEmail = itemView.findViewById(R.id.tv_email);
            tvMobile = itemView.findViewById(R.id.tv_mobile);

            ivFlag = itemView.findViewById(R.id.iv_flag);
            tvCountryCode = itemView.findViewById(R.id.tv_county_code);
        }
    }

    /**
     * Implemented by the caller to react to row taps; it receives the tapped CompaniesDetail.
     */
    public interface OnItemClickListener {
        void onItemClick(CompaniesDetail item);
    }
}
