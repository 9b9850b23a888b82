/*
 * Shows a scrolling set of greeting images and opens the chosen one in GreetingSet. Each row loads
 * its picture with Glide from the image host address followed by the item's name. A progress bar
 * stays visible until a Glide listener swaps it for the image, or for the error view if loading
 * fails. A tap reads the row's current adapter position to build the extras for GreetingSet, so
 * rows stay correct after the list shifts.
 */
package com.hp.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hp.dataset.GreetingModel;
import com.hp.hpbw.GreetingSet;
import com.hp.hpbw.R;

import java.util.List;

public class GreetingCard extends RecyclerView.Adapter<GreetingCard.SecondViewHolder> {

    /**
     * Backing list, read by position on every bind and every click, and never copied.
     */
    List<GreetingModel.ImageData> imageData;
    Context context;
    /**
     * Prefix put in front of each item name to form its image address.
     */
    String base_url;
    /**
     * Written on every bind, so it holds the address of whichever row was bound last, not of any
     * particular row.
     */
    String img_url;
    ProgressDialog dialog;
    String category;

    public GreetingCard(Context context, List<GreetingModel.ImageData> imageData,String category) {
        this.context = context;
        this.imageData = imageData;
        // The image host is a setting (system property hpbw.greeting_server); the resource is the default.
        base_url = System.getProperty("hpbw.greeting_server", context.getString(R.string.base_url));
        this.dialog = new ProgressDialog(context);
        this.category=category;
    }

    @NonNull
    @Override
    public SecondViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.greeting_card, parent, false);
        return new SecondViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SecondViewHolder holder, int position) {

        // Plain concatenation with no separator added: a base ending in "/img/" and the name
        // "rose.png" give "/img/rose.png", so the base or the name must supply the slash.
        img_url = base_url + imageData.get(position).name;

        Log.d("Img_Url", "Url=" + img_url);
        // A recycled row may still show the last item's failure: back to the laid-out state.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.icon.setVisibility(View.INVISIBLE);
        holder.error.setVisibility(View.GONE);
        // The listener only toggles visibility, while Glide itself writes the drawable into the
        // icon.
        Glide.with(context)
                .load(img_url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.d("GreetingCArd", "onLoadFailed");
                        holder.progressBar.setVisibility(View.GONE);
                        holder.icon.setVisibility(View.GONE);
                        holder.error.setVisibility(View.VISIBLE);
                        // Returning false lets Glide still place the ic_image_not_found drawable
                        // into the icon, which stays hidden because the icon is gone.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d("GreetingCArd", "onResourceReady");
                        holder.progressBar.setVisibility(View.GONE);
                        holder.icon.setVisibility(View.VISIBLE);
                        // Returning false lets Glide set the loaded drawable on the icon as usual.
                        return false;
                    }
                }).error(R.drawable.ic_image_not_found).into(holder.icon);
        // The address is rebuilt from the holder's current position, not from the img_url field,
        // which may belong to another row by now.
        holder.icon.setOnClickListener(v -> {
            Intent intent = new Intent(context, GreetingSet.class);
            // Category plus position, so the fourth item of "birthday" is sent as "birthday/3".
            intent.putExtra("GName",category+"/"+holder.getAdapterPosition());
            intent.putExtra("GUrl", base_url+imageData.get(holder.getAdapterPosition()).name);
            intent.putExtra("GColor", imageData.get(holder.getAdapterPosition()).getColor());
            context.startActivity(intent);
            Log.d("Img_Url", img_url);
        });
    }

    @Override
    public int getItemCount() {
        return imageData.size();
    }

    public class SecondViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView error;
        ProgressBar progressBar;
        TextView title;

        public SecondViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            error = itemView.findViewById(R.id.error_imm);
            title = itemView.findViewById(R.id.title);
            progressBar = itemView.findViewById(R.id.progress);
        }
    }


}
