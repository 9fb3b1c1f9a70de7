/*
 * Shows one row per bundled drawable resource and, on tap, opens ItemsContainerActivity with the
 * tapped position. The position travels as an int under Constants.POSITION inside a Bundle, which
 * goes into the intent under Constants.BUNDLE, so the opened screen learns which tile was picked.
 */
package com.app.pigeonmarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.activity.ItemsContainerActivity;
import com.app.pigeonmarket.utilities.Constants;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomePageViewHolder> {
    /**
     * Drawable resource ids in display order; the list index equals the position sent on tap.
     */
    private ArrayList<Integer> resources;
    private Context context;


    public HomeAdapter(Context context, ArrayList<Integer> resources) {
        this.resources = resources;
        this.context = context;
    }

    @NonNull
    @Override
    public HomePageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_row, parent, false);
        return new HomePageViewHolder(view);
    }

    /**
     * Context.getDrawable(int) needs API 21, which is why the method is annotated.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull HomePageViewHolder holder, final int position) {
        // An invalid resource id here throws out of onBindViewHolder; only the launch below is
        // guarded.
        holder.ivItem.setImageDrawable(context.getDrawable(resources.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Bundle bundle = new Bundle();
                    // Example: tapping the first tile puts 0 under Constants.POSITION.
                    bundle.putInt(Constants.POSITION, position);

                    Intent intent = new Intent(context, ItemsContainerActivity.class);
                    intent.putExtra(Constants.BUNDLE, bundle);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }


    public class HomePageViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivItem;

        public HomePageViewHolder(@NonNull View itemView) {
            super(itemView);

            ivItem = itemView.findViewById(R.id.iv_item);
        }
    }
}
