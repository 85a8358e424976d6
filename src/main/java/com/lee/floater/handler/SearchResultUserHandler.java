/*
 * Shows paged user search results in a RecyclerView, with a loading page, an empty page and a
 * footer that appears while the next page loads. Handle starts a search: it clears user_items,
 * shows the loading page and requests 10 users from offset 0. Scrolling to the last position makes
 * the scroll listener detach itself, show the footer and call loadMoreUser, which requests the
 * next 10 at offset user_items.size(). The listener is attached again after a non-empty page or a
 * failure, and stays off after an empty page, which ends paging for that search.
 */
package com.lee.floater.handler;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lee.floater.R;
import com.lee.floater.adapters.UserListAdapter;
import com.lee.floater.items.User_Item;

import java.util.ArrayList;
import java.util.List;

import aldato.provider.ListListener;
import aldato.provider.userlist.UserListByNameOrSchool;
import aldato.vo.UserVo;
import aldato.provider.MyClient;

public class SearchResultUserHandler {
Context context;
public View refresh_footer_view, user_result_view;
RecyclerView user_list_recyclerview;
RelativeLayout loadingPage, emptyPage;
UserListAdapter adapter;
LinearLayoutManager linearLayoutManager;
ArrayList<User_Item> user_items = new ArrayList<>();

UserPageOnScrollListener userPageOnScrollListener;
String key;
// Counts the searches started, so a response of an earlier search is dropped.
int searches = 0;

/**
 * key stays null until Handle runs; FindAllViewById must finish here because Handle and the
 * listener use the views and adapter it sets up.
 */
public SearchResultUserHandler(View user_result_view, Context context) {
	super();
	userPageOnScrollListener = new UserPageOnScrollListener();
	key = null;
	this.context = context;
	this.user_result_view = user_result_view;
	FindAllViewById();
}

/**
 * The footer is inflated with no parent so it can be handed to the adapter; footer, empty page and
 * loading page all start hidden.
 */
public void FindAllViewById() {
	user_list_recyclerview = (RecyclerView) user_result_view.findViewById(R.id.user_list_recyclerview);
	refresh_footer_view = LayoutInflater.from(context)
			.inflate(R.layout.refresh_footer_view, null);
	refresh_footer_view.setVisibility(View.GONE);
	loadingPage = (RelativeLayout) user_result_view.findViewById(R.id.full_screen_loading_page);
	emptyPage = (RelativeLayout) user_result_view.findViewById(R.id.empty_page);
	emptyPage.setVisibility(View.GONE);
	loadingPage.setVisibility(View.GONE);
	setUserRecyclerView();
}

public void Handle(String key) {
	this.key = key;
	// The same list object is reused, so the old results are dropped before the new ones arrive.
	user_items.clear();
	loadingPage.setVisibility(View.VISIBLE);
	emptyPage.setVisibility(View.GONE);
	// Clearing first leaves exactly one copy of the listener attached, whether the last search
	// left it on or removed it.
	user_list_recyclerview.clearOnScrollListeners();
	user_list_recyclerview.addOnScrollListener(userPageOnScrollListener);
	// Example: searching "a" and then "ab" makes searches 2, so the reply for "a" carries 1 and
	// returns early at the check below.
	final int search = ++searches;
	UserListByNameOrSchool.get(key, 0, 10, new ListListener<UserVo>() {
		@Override
		public void succeed(List<UserVo> data) {
			if (search != searches) return;
			// An empty first page shows the empty page and leaves user_items empty, so
			// loadMoreUser later does nothing.
			if (data.size() != 0) {
				for (UserVo userVo : data) {
					User_Item item = new User_Item();
					item.setData(userVo);
					// Icon URL is MyClient.imageUrl plus the head image path; the second line
					// joins school and major with no separator.
					item.setUserIconUri(MyClient.imageUrl + userVo.getHeadImage());
					item.setUserName(userVo.getName());
					item.setUserUniversity(userVo.getSchool() + userVo.getMajor());
					user_items.add(item);
				}
				adapter.refreshPullDown(user_items);
				loadingPage.setVisibility(View.GONE);
			} else {
				emptyPage.setVisibility(View.VISIBLE);
				loadingPage.setVisibility(View.GONE);
			}
		}

		@Override
		public void failed() {
			if (search != searches) return;
			// Only the loading page is hidden; the list stays empty and nothing retries.
			loadingPage.setVisibility(View.GONE);
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	});
}

/**
 * Paging offset is the current item count: after a first page of 10, this asks for offset 10,
 * count 10. It keeps searches unchanged, so a newer Handle voids this reply.
 */
public void loadMoreUser() {
	if (user_items.size() > 0) {
		final int search = searches;
		UserListByNameOrSchool.get(key, user_items.size(), 10, new ListListener<UserVo>() {
			@Override
			public void succeed(List<UserVo> data) {
				if (search != searches) return;
				if (data.size() != 0) {
					ArrayList<User_Item> more_users_items = new ArrayList<>();
					for (UserVo userVo : data) {
						User_Item item = new User_Item();
						item.setData(userVo);
						item.setUserIconUri(MyClient.imageUrl + userVo.getHeadImage());
						item.setUserName(userVo.getName());
						item.setUserUniversity(userVo.getSchool() + userVo.getMajor());
						more_users_items.add(item);
					}
					// The adapter is updated before user_items grows, and the grown size becomes
					// the next offset.
					adapter.refreshPushUp(more_users_items);
					user_items.addAll(more_users_items);
					// Re-attached because the listener removed itself before this request started.
					user_list_recyclerview.addOnScrollListener(userPageOnScrollListener);
				}
				else {
					// An empty page means no more results; the listener stays removed until the
					// next Handle.
					refresh_footer_view.setVisibility(View.INVISIBLE);
					user_list_recyclerview.clearOnScrollListeners();
				}
			}
			
			@Override
			public void failed() {
				if (search != searches) return;
				// Re-attaching after a failure lets the next scroll to the end retry the same
				// offset.
				refresh_footer_view.setVisibility(View.INVISIBLE);
				user_list_recyclerview.addOnScrollListener(userPageOnScrollListener);
			}
		});

	}
}

public void setUserRecyclerView() {
	user_list_recyclerview.setItemAnimator(new DefaultItemAnimator());
	linearLayoutManager = new LinearLayoutManager(context,
			LinearLayoutManager.VERTICAL, false);
	user_list_recyclerview.setLayoutManager(linearLayoutManager);
	// Vertical list, with the footer and user_items given to the adapter before it is set on the
	// view.
	user_list_recyclerview.setHasFixedSize(true);
	adapter = new UserListAdapter(context);
	adapter.addDatas(user_items);
	adapter.setFooterView(refresh_footer_view);
	user_list_recyclerview.setAdapter(adapter);
}

/**
 * Starts a load when scrolling stops while the last visible position is the adapter's final
 * position.
 */
class UserPageOnScrollListener extends RecyclerView.OnScrollListener {
	int lastVisibleItem ;
	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		// Example: if getItemCount() is 11, the load starts only when lastVisibleItem is 10 and
		// the list is idle.
		if (newState == RecyclerView.SCROLL_STATE_IDLE &&
				lastVisibleItem + 1 == adapter.getItemCount()) {
			// Removing listeners first stops further idle events from firing more loads while this
			// one is pending.
			user_list_recyclerview.clearOnScrollListeners();
			refresh_footer_view.setVisibility(View.VISIBLE);
			((TextView) refresh_footer_view.findViewById(R.id.fresh_footer_text))
					.setText("努力加载中...");
			loadMoreUser();
		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);

		// Updated on every scroll step so the idle check above uses the latest position.
		lastVisibleItem = linearLayoutManager
				.findLastVisibleItemPosition();
	}
}
}
