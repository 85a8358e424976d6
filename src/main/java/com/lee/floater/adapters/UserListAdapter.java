/*
 * Inflates user rows into UserViewHolders and fills each from a User_Item's photo address, name
 * and school. Each bind attaches a new click listener that opens PersonalPageActivity for the
 * row's user.
 */
package com.lee.floater.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lee.floater.R;
import com.lee.floater.activity.PersonalPageActivity;
import com.lee.floater.items.User_Item;
import com.lee.floater.support.DraweeViewAttrsManager;

import java.util.ArrayList;

/**
 * One row per user: photo, name and school. A tap opens that user's personal page.
 */
public class UserListAdapter extends BaseRecyclerAdapter<User_Item> {

	Context context;

	public UserListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_item, parent, false);
		return new UserViewHolder(view);
	}

	@Override
	public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, final User_Item data, ArrayList<User_Item> mDatas) {
		if (viewHolder instanceof UserViewHolder) {
			UserViewHolder holder = (UserViewHolder) viewHolder;
			holder.user_icon.setImageURI(Uri.parse(data.getUserIconUri()));
			holder.user_name.setText(data.getUserName());
			holder.user_university.setText(data.getUserUniversity());
			// The listener captures the item, which is declared final for this, so the tap uses
			// the user bound at that time.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PersonalPageActivity.class);
					// The id is unboxed to a long under the key "user_id", the same key the own
					// page uses for its own id.
					intent.putExtra("user_id", data.getData().getId().longValue());
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Non-static, so the holder can use the adapter's context for the photo setup.
	 */
	class UserViewHolder extends Holder {
		SimpleDraweeView user_icon;
		TextView user_name, user_university;

		public UserViewHolder(View itemView) {
			super(itemView);
			user_icon = (SimpleDraweeView) itemView.findViewById(R.id.user_icon);
			user_name = (TextView) itemView.findViewById(R.id.user_name);
			user_university = (TextView) itemView.findViewById(R.id.user_university);
			// User photos are drawn as circles.
			DraweeViewAttrsManager.setWaitingImageAndCircle(context, user_icon);
		}
	}
}
