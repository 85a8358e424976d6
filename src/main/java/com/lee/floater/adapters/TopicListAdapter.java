/*
 * Inflates topic rows into TopicViewHolders and fills them from Topic_Item values. Each bind
 * attaches a new TopicListItemListener carrying the topic's id, title and form, plus the row's
 * badge view. The item itself is stored on the row as its tag. The badge's visibility follows the
 * item's flag, which starts true, so a new item shows its badge.
 */
package com.lee.floater.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lee.floater.R;
import com.lee.floater.items.Topic_Item;
import com.lee.floater.listeners.TopicListItemListener;
import com.lee.floater.support.DraweeViewAttrsManager;

import java.util.ArrayList;

/**
 * One row per topic: icon, title, category icon and post count. A tap opens the topic's page and
 * clears its update badge.
 */
public class TopicListAdapter extends BaseRecyclerAdapter<Topic_Item> {

	/**
	 * Handed to the row listeners and used by the inner holder to set up the topic icon.
	 */
	Context context;

	public TopicListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_list_item, parent, false);
		return new TopicViewHolder(view);
	}

	@Override
	public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, Topic_Item data, ArrayList<Topic_Item> mDatas) {
		// Holders of any other type are left untouched.
		if (viewHolder instanceof TopicViewHolder) {
			TopicViewHolder holder = (TopicViewHolder) viewHolder;
			holder.topic_icon.setImageURI(Uri.parse(data.getTopicIconUri()));
			holder.topic_title.setText(data.getTopicTitle());
			holder.topic_category.setImageResource(data.getTopicCategory());
			// Appending "" turns the long count into decimal text, e.g. 42 becomes "42".
			holder.topic_content_number.setText(data.getTopicContentNumber() + "");
			// INVISIBLE keeps the badge's space, so rows stay aligned whether or not it shows.
			holder.topic_update_number.setVisibility(data.getTopicNumberIsVisible() ? View.VISIBLE : View.INVISIBLE);
			// The listener reads the item back from the row's tag to clear its badge flag.
			holder.topic_item_layout.setTag(data);
			// The topic form comes from the TopicVo, not from the item's category icon.
			holder.topic_item_layout.setOnClickListener(new TopicListItemListener(context,
					holder.topic_update_number, data.getTopic_id(), data.getTopicTitle(), data.getData().getForm()));
		}
	}

	/**
	 * Non-static, so the holder can use the adapter's context for the icon setup.
	 */
	class TopicViewHolder extends Holder {
		RelativeLayout topic_item_layout;
		SimpleDraweeView topic_icon;
		TextView topic_title, topic_content_number, topic_update_number;
		ImageView topic_category;

		public TopicViewHolder(View itemView) {
			super(itemView);
			topic_item_layout = (RelativeLayout) itemView.findViewById(R.id.topic_item_layout);
			topic_icon = (SimpleDraweeView) itemView.findViewById(R.id.topic_icon);
			topic_title = (TextView) itemView.findViewById(R.id.topic_title);
			topic_category = (ImageView) itemView.findViewById(R.id.topic_category);
			topic_content_number = (TextView) itemView.findViewById(R.id.topic_content_number);
			topic_update_number = (TextView) itemView.findViewById(R.id.topic_update_number);
			// The topic icon gets rounded corners with a radius of 10.
			DraweeViewAttrsManager.setWaitingImageAndRoundParams(context, topic_icon, 10);
		}
	}
}
