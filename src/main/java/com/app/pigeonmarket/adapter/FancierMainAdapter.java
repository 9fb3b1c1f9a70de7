/*
 * Binds fancier records into rows with an avatar, decoded name, labelled email and mobile number,
 * and pigeon count, and forwards the tapped record to a caller-supplied listener. Each field is
 * set when non-null and otherwise cleared to an empty label or the default user icon, so a
 * recycled row does not show its previous record. Avatars load through Glide with the user icon as
 * a placeholder. Binding and click errors are caught and logged rather than thrown.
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
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.model.FancierDetail;
import com.app.pigeonmarket.utilities.Utility;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FancierMainAdapter extends RecyclerView.Adapter<FancierMainAdapter.FancierMainViewHolder> {
    private ArrayList<FancierDetail> fanciersDetails;
    private Context context;
    /**
     * Set once in the constructor and called from each row's click handler.
     */
    private final OnItemClickListener listener;

    public FancierMainAdapter(Context context, ArrayList<FancierDetail> fanciersDetails, OnItemClickListener listener) {
        this.fanciersDetails = fanciersDetails;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FancierMainAdapter.FancierMainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fanciers_main_item_row, parent, false);
        return new FancierMainAdapter.FancierMainViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull FancierMainAdapter.FancierMainViewHolder holder, final int position) {
        try {
            // A null record skips all field binding, and only the click listener is attached.
            if (fanciersDetails.get(position) != null) {

                // Only null counts as missing, so an empty image string is still handed to Glide.
                if (fanciersDetails.get(position).getImage() != null) {
                    Glide.with(context).load(fanciersDetails.get(position).getImage())
                            .fitCenter()
                            .placeholder(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.usericon))
                            .dontAnimate()
                            .into(holder.ivUser);
                } else {
                    // Clearing cancels any pending load for this recycled view, so it cannot
                    // overwrite the default icon.
                    Glide.clear(holder.ivUser);
                    holder.ivUser.setImageResource(R.drawable.usericon);
                }

                if (fanciersDetails.get(position).getName() != null) {
                    // Utility.decodeString has no local catch here; if it throws, the outer catch
                    // skips the rest of this row's fields.
                    holder.tvName.setText(Utility.decodeString(fanciersDetails.get(position).getName()));
                } else {
                    holder.tvName.setText("");
                }

                if (fanciersDetails.get(position).getEmail() != null) {
                    holder.tvEmail.setText(context.getResources().getString(R.string.email) + ": " + fanciersDetails.get(position).getEmail());
                } else {
                    holder.tvEmail.setText("");
                }

                if (fanciersDetails.get(position).getMobile() != null) {
                    holder.tvMobile.setText(context.getResources().getString(R.string.mob_no) + ": " + fanciersDetails.get(position).getMobile());
                } else {
                    holder.tvMobile.setText("");
                }

                if (fanciersDetails.get(position).getPigeonCount() != null) {
                    // String.valueOf renders the count object as text.
                    holder.tvCount.setText(String.valueOf(fanciersDetails.get(position).getPigeonCount()));
                } else {
                    holder.tvCount.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Passes the record at the position captured when this row was bound.
                    listener.onItemClick(fanciersDetails.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fanciersDetails.size();
    }


    public class FancierMainViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView ivUser;
        private final TextView tvName, tvEmail, tvMobile, tvCount;

        public FancierMainViewHolder(@NonNull View itemView) {
            super(itemView);

            ivUser = itemView.findViewById(R.id.civ_user);

            tvName = itemView.findViewById(R.id.tv_name);
            tvEmail = itemView.findViewById(R.id.tv_email);
            tvMobile = itemView.findViewById(R.id.tv_mobile);
            tvCount = itemView.findViewById(R.id.tv_pigeon_count);
        }
    }

    /**
     * Implemented by the caller to react to a tapped fancier.
     */
    public interface OnItemClickListener {
        void onItemClick(FancierDetail item);
    }
}
