/*
 * Opens the main page for one topic by passing its id, title and form as intent extras. Only the
 * constructor that takes a TextView also clears that topic's update badge on click. It does so by
 * hiding the badge view and marking the row's Topic_Item as not showing it.
 */
package com.lee.floater.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lee.floater.activity.TopicMainPageActivity;
import com.lee.floater.adapters.BaseRecyclerAdapter;
import com.lee.floater.items.Card_Item;
import com.lee.floater.items.Topic_Item;

public class TopicListItemListener implements View.OnClickListener {
	TextView topic_update_number = null;
	Context context;
	long topicId;
	String topicTitle;
	int form;
	int realPosition;
	BaseRecyclerAdapter<Card_Item> adapter;

	public TopicListItemListener(Context context, long topicId,String topicTitle, int form) {
		this.context = context;
		this.topicId = topicId;
		this.topicTitle = topicTitle;
		this.form = form;
		this.topic_update_number = null;
		// A realPosition of -1 and a null adapter mark that no list position was given.
		this.realPosition = -1;
		this.adapter = null;
	}

	public TopicListItemListener(Context context, long topicId,String topicTitle, int form, 
			int RealPosition, BaseRecyclerAdapter<Card_Item> adapter) {
		this.context = context;
		this.topicId = topicId;
		this.topicTitle = topicTitle;
		this.form = form;
		this.topic_update_number = null;
		this.realPosition = RealPosition;
		this.adapter = adapter;
	}
	public TopicListItemListener(Context context,TextView topic_update_number, long topicId,String topicTitle, int form) {
		this.context = context;
		this.topicId = topicId;
		this.topicTitle = topicTitle;
		this.form = form;
		this.topic_update_number = topic_update_number;
		this.realPosition = -1;
		this.adapter = null;
	}
	@Override
	public void onClick(View v) {
		// In the badge case the clicked view must be a RelativeLayout tagged with its Topic_Item.
		// The flag is cleared on the data item as well as the view, so the two agree.
		if (topic_update_number != null) {
			RelativeLayout layout = (RelativeLayout)v;
			Topic_Item topic = (Topic_Item)layout.getTag();
			topic.setTopicNumberIsVisible(false);
			topic_update_number.setVisibility(View.INVISIBLE);
		}
		Intent intent = new Intent();
		intent.setClass(context, TopicMainPageActivity.class);
		// The extras use the keys topic_id, topic_title and topic_form, and the receiving page
		// must read the same names.
		intent.putExtra("topic_id", topicId);
		intent.putExtra("topic_title", topicTitle);
		intent.putExtra("topic_form", form);
		context.startActivity(intent);
	}
}
