/*
 * Binds the suggested apps from the exit-screen reply to a RecyclerView. onCreateViewHolder
 * inflates item_youmaylike at the fixed size given to the constructor, and Holder looks up its
 * icon and name views once. onBindViewHolder fills those views for a position and makes a tap open
 * the app's link. The list is used as passed in, so getItemCount reads its current size on every
 * call.
 */
package bravetor.pipmirror.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bravetor.pipmirror.R;
import bravetor.pipmirror.splash_webservices.models.ExitScreenResponseBean;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One row for each suggested app, sized height x width: its icon and name; a tap opens its store
 * link.
 */
public class Three_Adp extends RecyclerView.Adapter<Three_Adp.Holder> {
    private Context context;
    private int height, width;
    private List<ExitScreenResponseBean.YoumaylikeBean> apps;

    public Three_Adp(Context context, int height, int width, List<ExitScreenResponseBean.YoumaylikeBean> apps) {
        this.context = context;
        this.height = height;
        this.width = width;
        this.apps = apps;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_youmaylike, parent, false);
        // The inflated size is replaced by the constructor's width and height;
        // RecyclerView.LayoutParams takes the width first.
        view.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ExitScreenResponseBean.YoumaylikeBean app = apps.get(position);
        holder.name.setText(app.getApp_name());
        // Glide fetches the icon from app_icon and shows the launcher icon until it arrives.
        Glide.with(context).load(app.getApp_icon()).placeholder(R.mipmap.ic_launcher).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link string goes to whichever app handles ACTION_VIEW for that uri.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getApp_link())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_app_icon);
            name = view.findViewById(R.id.tv_app_name);
        }
    }
}
