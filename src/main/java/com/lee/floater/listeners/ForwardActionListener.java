/*
 * Forwards the post held in the clicked button's tag and updates the forward count text. A local
 * check blocks posts already forwarded and the user's own posts. Otherwise it shows a full-screen
 * loading layout while ForwardPost.go runs, hides it on either result, and on a true result raises
 * the count by one.
 */
package com.lee.floater.listeners;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lee.floater.items.Card_Item;

import aldato.action.post.ForwardPost;
import aldato.provider.ObjectListener;
import aldato.util.NetWork;
import aldato.util.Util;
import aldato.vo.PostVo;

public class ForwardActionListener implements View.OnClickListener {
Context context;
PostVo post;
TextView forward_Text;
RelativeLayout full_screen_loading_layout;
int forwardNumber;

public ForwardActionListener(Context context, PostVo post,
		TextView forward_Text, RelativeLayout full_screen_loading_layout) {
	super();
	this.context = context;
	this.forward_Text = forward_Text;
	this.full_screen_loading_layout = full_screen_loading_layout;
	this.post = post;
}

@Override
public void onClick(View v) {
	NetWork netUtil = new NetWork(context);
	if (!netUtil.isNetworkConnected()) {
		Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
	} else {
		// v must be a Button whose tag is a Card_Item.
		Button btn = (Button) v;
		final Card_Item card = (Card_Item) btn.getTag();
		// This local post is the tagged card's post; it is used for the checks and the request.
		PostVo post = card.getData();
		if (post.getHasForwarded() || post.getAuthorId().equals(Util.getMyId()))
			Toast.makeText(context, "已经发过了", Toast.LENGTH_SHORT).show();
		else {
			full_screen_loading_layout.setVisibility(View.VISIBLE);
			ForwardPost.go(post.getId(), post.getUser().getId(),
					new ObjectListener<Boolean>() {
						@Override
						public void succeed(Boolean data) {
							full_screen_loading_layout.setVisibility(View.GONE);
							// A false result means the server did not count a new forward, so the
							// count is left unchanged.
							if (!data)
								Toast.makeText(context, "已经发过了",
										Toast.LENGTH_SHORT).show();
							else {
								// ChangeNumber adds to the count of the post given to the
								// constructor, then the card stores the new value.
								ChangeNumber(1);
								card.setForwardCount(forwardNumber);
								Toast.makeText(context, "转发成功",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void failed() {
							Toast.makeText(context, "请检查网络",
									Toast.LENGTH_SHORT).show();
							full_screen_loading_layout.setVisibility(View.GONE);
						}
					});

		}
	}
}

public void ChangeNumber(int delta) {
	// Example: a count of 5 becomes 6 and shows "6"; 99 becomes 100 and shows "99+". A result of 0
	// or less shows the plain label.
	forwardNumber = post.getForwardCount().intValue() + delta;
	if (forwardNumber <= 0)
		forward_Text.setText("转发");
	else if (forwardNumber < 100)
		forward_Text.setText(forwardNumber + "");
	else
		forward_Text.setText("99+");
}
}
