/*
 * Binds a list of EvaluationProductInfo items to RecyclerView rows, each with a product name and a
 * like/dislike icon pair. onCreateViewHolder inflates the row, and the holder looks up its three
 * views once. onBindViewHolder sets the name, draws the icons from the item's like flag and
 * attaches click handlers that write the choice back into that item. Because the list is held by
 * reference, the caller's objects carry the user's choices after the list has been shown.
 */
package com.dd369.doying.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd369.doying.domain.EvaluationProductInfo;
import com.example.doying.R;

import java.util.ArrayList;

public class RestaurantOrderEvaluationProductAdapter extends RecyclerView.Adapter<RestaurantOrderEvaluationProductAdapter.RestaurantOrderEvaluationProductViewHolder> {

    /**
     * This is the list passed to the constructor, not a copy. getItemCount and onBindViewHolder
     * read it directly, so a null list throws on first use.
     */
    public ArrayList<EvaluationProductInfo> data = null;

    public RestaurantOrderEvaluationProductAdapter(ArrayList<EvaluationProductInfo> mdata) {
        this.data = mdata;
    }

    @Override
    public RestaurantOrderEvaluationProductAdapter.RestaurantOrderEvaluationProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_restaurant_order_evaluation_product, parent, false);

        return new RestaurantOrderEvaluationProductAdapter.RestaurantOrderEvaluationProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RestaurantOrderEvaluationProductAdapter.RestaurantOrderEvaluationProductViewHolder viewHolder, int i) {
        final EvaluationProductInfo bean = data.get(i);



            // The listeners are replaced on every bind, so a recycled holder updates the item it
            // now shows rather than the one it was first bound to. Each listener captures the
            // current bean and holder.
            viewHolder.ivDislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is written into the item before the icons change, so a later
                    // rebind after scrolling draws the same state again.
                    bean.like = false;
                    viewHolder.ivLike.setImageResource(R.drawable.like_n);
                    viewHolder.ivDislike.setImageResource(R.drawable.dislike_y);
                }
            });

            viewHolder.ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bean.like = true;
                    viewHolder.ivLike.setImageResource(R.drawable.like_y);
                    viewHolder.ivDislike.setImageResource(R.drawable.dislike_n);
                }
            });

            viewHolder.tvProductName.setText(bean.name);
            // Exactly one icon is drawn in its selected form. When like is true, like_y is shown
            // with dislike_n; when false, the reverse. These are the same pairs the click handlers
            // set.
            if (bean.like == true) {
                viewHolder.ivLike.setImageResource(R.drawable.like_y);
                viewHolder.ivDislike.setImageResource(R.drawable.dislike_n);
            } else {
                viewHolder.ivLike.setImageResource(R.drawable.like_n);
                viewHolder.ivDislike.setImageResource(R.drawable.dislike_y);
            }

    }


    class RestaurantOrderEvaluationProductViewHolder extends RecyclerView.ViewHolder {

        ImageView ivLike;
        ImageView ivDislike;
        TextView tvProductName;

        public RestaurantOrderEvaluationProductViewHolder(View itemView) {
            super(itemView);
            // The three views are looked up once per holder here, so onBindViewHolder only sets
            // values on them.
            ivLike = (ImageView) itemView.findViewById(R.id.ivLike);
            ivDislike = (ImageView) itemView.findViewById(R.id.ivDislike);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);

        }
    }
    @Override
    public int getItemCount()
    {
        // Returns the list size at the moment of the call; the adapter does not watch the list for
        // changes.
        return data.size();
    }

}
