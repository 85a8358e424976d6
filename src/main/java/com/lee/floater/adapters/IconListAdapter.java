/*
 * Shows icons in a RecyclerView, four per row, with each row filled from one Icon_Item's four
 * image URIs. onBind stores each URI as its view's tag. The shared click listener reads that tag,
 * sends it in a local broadcast and finishes the activity. The context passed in must therefore be
 * an Activity. Placeholder and corner rounding are set once, when each holder is created, not on
 * every bind.
 */
package com.lee.floater.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lee.floater.R;
import com.lee.floater.items.Icon_Item;
import com.lee.floater.support.DraweeViewAttrsManager;

import java.util.ArrayList;

public class IconListAdapter extends BaseRecyclerAdapter<Icon_Item> {

    Context context;

    LocalBroadcastManager localBroadcastManager;

    // Broadcasts the tapped icon's URI and closes the picker activity
    View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent("com.lee.floater.SELECTEDICON");
            // The tag was set to a String in onBind, so this cast holds for any view bound there.
            intent.putExtra("icon_uri", (String) v.getTag());
            localBroadcastManager.sendBroadcast(intent);
            ((Activity)context).finish();
        }
    };

    /**
     * The context is later cast to Activity in onClick, so passing a non-Activity context fails on
     * the first tap.
     */
    public IconListAdapter(Context context, LocalBroadcastManager localBroadcastManager) {
        this.context = context;
        this.localBroadcastManager = localBroadcastManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_single_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, Icon_Item data, ArrayList<Icon_Item> mDatas) {
        // Holders of any other type are left untouched.
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder mViewHolder = (ItemViewHolder) viewHolder;

            // Uri.parse throws on a null string, so every one of the four URIs must be non-null.
            // The tag is reassigned on each bind because holders are recycled, so a stale URI is
            // never broadcast.
            mViewHolder.topic_icon_1.setImageURI(Uri.parse(data.getIconUri_1()));
            mViewHolder.topic_icon_1.setTag(data.getIconUri_1());
            mViewHolder.topic_icon_1.setOnClickListener(iconClickListener);
            mViewHolder.topic_icon_2.setImageURI(Uri.parse(data.getIconUri_2()));
            mViewHolder.topic_icon_2.setTag(data.getIconUri_2());
            mViewHolder.topic_icon_2.setOnClickListener(iconClickListener);
            mViewHolder.topic_icon_3.setImageURI(Uri.parse(data.getIconUri_3()));
            mViewHolder.topic_icon_3.setTag(data.getIconUri_3());
            mViewHolder.topic_icon_3.setOnClickListener(iconClickListener);
            mViewHolder.topic_icon_4.setImageURI(Uri.parse(data.getIconUri_4()));
            mViewHolder.topic_icon_4.setTag(data.getIconUri_4());
            mViewHolder.topic_icon_4.setOnClickListener(iconClickListener);
        }
    }

    /**
     * Inner, non-static class, so it can reach the adapter's context field.
     */
    class ItemViewHolder extends Holder {

        SimpleDraweeView topic_icon_1;
        SimpleDraweeView topic_icon_2;
        SimpleDraweeView topic_icon_3;
        SimpleDraweeView topic_icon_4;

        public ItemViewHolder(View itemView) {
            super(itemView);

            topic_icon_1 = (SimpleDraweeView) itemView.findViewById(R.id.topic_icon_1);
            topic_icon_2 = (SimpleDraweeView) itemView.findViewById(R.id.topic_icon_2);
            topic_icon_3 = (SimpleDraweeView) itemView.findViewById(R.id.topic_icon_3);
            topic_icon_4 = (SimpleDraweeView) itemView.findViewById(R.id.topic_icon_4);

            // Radius 10 is applied to all four icons once per holder, so recycled rows keep this
            // styling without repeating it in onBind.
            DraweeViewAttrsManager.setWaitingImageAndRoundParams(context, topic_icon_1, 10);
            DraweeViewAttrsManager.setWaitingImageAndRoundParams(context, topic_icon_2, 10);
            DraweeViewAttrsManager.setWaitingImageAndRoundParams(context, topic_icon_3, 10);
            DraweeViewAttrsManager.setWaitingImageAndRoundParams(context, topic_icon_4, 10);
        }
    }
}
