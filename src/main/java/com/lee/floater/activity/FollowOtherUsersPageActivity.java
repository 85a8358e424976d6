/*
 * Shows a paged, pull-to-refresh list of the users that the user named by the intent's "user_id"
 * follows. onCreate binds the views, builds the RecyclerView and its adapter, then fetches the
 * first 10 users through CaredUserList. The scroll listener starts loadMoreUsers when scrolling
 * stops on the adapter's last position. It unregisters first, so only one page request runs at a
 * time, and the callbacks register it again, except when a page comes back empty, which stops
 * paging until a pull-to-refresh. onResume applies the day or night shader and status bar tint
 * from LauncherActivity.isNightTheme.
 */
package com.lee.floater.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lee.floater.R;
import com.lee.floater.adapters.UserListAdapter;
import com.lee.floater.items.User_Item;
import com.lee.floater.support.SystemBarTintManager;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import java.util.ArrayList;
import java.util.List;

import aldato.provider.ListListener;
import aldato.provider.userlist.CaredUserList;
import aldato.vo.UserVo;
import aldato.provider.MyClient;

public class FollowOtherUsersPageActivity extends Activity implements View.OnClickListener{

	/**
	 * Passed to the adapter in setFollowUsersRecyclerView; loadFollowUsersItem clears it,
	 * loadMoreUsers appends to it, and its size is the offset of the next page.
	 */
	ArrayList<User_Item> follow_users_items = new ArrayList<User_Item>();
	RecyclerView follow_users_list_recyclerview;
	SwipeRefreshLayout refresh_bar_for_follow_users_page;
	/**
	 * One instance is kept so it can be removed with clearOnScrollListeners and added again
	 * without making a new listener each time.
	 */
	FollowUsersPageOnScrollListener followUsersPageOnScrollListener = new FollowUsersPageOnScrollListener();
	public View refresh_footer_view;
	Button follow_users_page_back_button;
	SystemBarTintManager tintManager;
	RelativeLayout night_theme_shader;
	UserListAdapter adapter;
	LinearLayoutManager linearLayoutManager;
	RelativeLayout loadingPage;
	RelativeLayout emptyPage;
	long userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tintManager is only created on KitKat and later, so every method that uses it checks the
		// same version first; older versions just drop the title bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.status);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.follow_other_users_for_personal_page);
		// Falls back to 0 when the launching intent has no "user_id" extra.
		userId = getIntent().getLongExtra("user_id",0);
		// Order matters: views must be found before the RecyclerView is set up, and the adapter
		// must exist before the request callback calls refreshPullDown on it.
		FindAllViewById();
		setFollowUsersRecyclerView();
		loadFollowUsersItem();
	}
	public void FindAllViewById(){
		night_theme_shader = (RelativeLayout) findViewById(R.id.night_theme_shader);
		night_theme_shader.setVisibility(View.GONE);
		// Inflated without a parent and hidden; setFollowUsersRecyclerView hands it to the adapter
		// as the list footer, and the scroll listener shows it while a page loads.
		refresh_footer_view = LayoutInflater.from(FollowOtherUsersPageActivity.this).inflate(R.layout.refresh_footer_view, null);
		refresh_footer_view.setVisibility(View.GONE);
		follow_users_page_back_button = (Button) findViewById(R.id.follow_users_page_back_button);
		follow_users_page_back_button.setOnClickListener(this);
		refresh_bar_for_follow_users_page = (SwipeRefreshLayout) findViewById(R.id.refresh_bar_for_follow_users_page);
		follow_users_list_recyclerview = (RecyclerView) findViewById(R.id.follow_users_list_recyclerview);
		refresh_bar_for_follow_users_page.setColorSchemeResources(R.color.color1,R.color.color2,R.color.color3,R.color.color4);
		refresh_bar_for_follow_users_page.setOnRefreshListener(new FollowUsersPageRefreshListene());
		follow_users_list_recyclerview.addOnScrollListener(followUsersPageOnScrollListener);
		loadingPage = (RelativeLayout) findViewById(R.id.full_screen_loading_page);
		emptyPage = (RelativeLayout) findViewById(R.id.empty_page);
		// The full-screen loading page stays visible; only the first request's callbacks hide it.
		emptyPage.setVisibility(View.GONE);
	}
	public void loadFollowUsersItem(){
		// Cleared before the request is sent, so a refresh replaces the list instead of appending
		// to it.
		follow_users_items.clear();
		CaredUserList.get(userId,0, 10, new ListListener<UserVo>() {
			@Override
			public void succeed(List<UserVo> data) {
				// Both branches pass the list to refreshPullDown and stop the spinner; only an
				// empty result shows the empty page.
				if(data.size()!=0){
					for(UserVo d:data){
						User_Item item = new User_Item();
						item.setData(d);
						// The icon address is MyClient.imageUrl with the head image appended;
						// school and major are joined with no separator.
						item.setUserIconUri(MyClient.imageUrl+d.getHeadImage());
						item.setUserName(d.getName());
						item.setUserUniversity(d.getSchool()+d.getMajor());
						follow_users_items.add(item);
					}
					adapter.refreshPullDown(follow_users_items);
					emptyPage.setVisibility(View.GONE);
					loadingPage.setVisibility(View.GONE);
					refresh_bar_for_follow_users_page.setRefreshing(false);
					
				}else{
					adapter.refreshPullDown(follow_users_items);
					emptyPage.setVisibility(View.VISIBLE);
					loadingPage.setVisibility(View.GONE);
					refresh_bar_for_follow_users_page.setRefreshing(false);
				}
			}
			@Override
			public void failed() {
				loadingPage.setVisibility(View.GONE);
				refresh_bar_for_follow_users_page.setRefreshing(false);
				Toast.makeText(FollowOtherUsersPageActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	public void setFollowUsersRecyclerView(){
		follow_users_list_recyclerview.setItemAnimator(new DefaultItemAnimator());
		linearLayoutManager = new LinearLayoutManager(FollowOtherUsersPageActivity.this,LinearLayoutManager.VERTICAL,false);
		follow_users_list_recyclerview.setLayoutManager(linearLayoutManager);
		follow_users_list_recyclerview.setHasFixedSize(true);
		adapter = new UserListAdapter(FollowOtherUsersPageActivity.this);
		adapter.addDatas(follow_users_items);
		adapter.setFooterView(refresh_footer_view);
		follow_users_list_recyclerview.setAdapter(adapter);
	}
	/**
	 * Pages by offset: with 10 users shown, this asks for 10 more starting at offset 10. It sends
	 * no request when the list is empty, so an empty first page never starts paging.
	 */
	public void loadMoreUsers(){
		if(follow_users_items.size() > 0){
			CaredUserList.get(userId,follow_users_items.size(), 10, new ListListener<UserVo>() {
				@Override
				public void succeed(List<UserVo> data) {
					if(data.size()!=0){
						ArrayList<User_Item> more_users_items = new ArrayList<User_Item>();
						for(UserVo d:data){
							User_Item item = new User_Item();
							item.setData(d);
							item.setUserIconUri(MyClient.imageUrl+d.getHeadImage());
							item.setUserName(d.getName());
							item.setUserUniversity(d.getSchool()+d.getMajor());
							more_users_items.add(item);
						}
						// The adapter gets only the new page; appending it to follow_users_items
						// afterwards moves the next offset, e.g. 10 shown plus 7 returned makes
						// the next request start at 17.
						adapter.refreshPushUp(more_users_items);
						follow_users_items.addAll(more_users_items);
						follow_users_list_recyclerview.addOnScrollListener(followUsersPageOnScrollListener);
					}else{
						// An empty page is treated as the end: the footer hides and all scroll
						// listeners are removed, so only onRefresh can start paging again.
						refresh_footer_view.setVisibility(View.INVISIBLE);
						follow_users_list_recyclerview.clearOnScrollListeners();
					}
				}
				@Override
				public void failed() {
					// The listener is added back without changing the list, so scrolling to the
					// end again retries the same offset.
					refresh_footer_view.setVisibility(View.INVISIBLE);
					follow_users_list_recyclerview.addOnScrollListener(followUsersPageOnScrollListener);
				}
			});
			
		}else{
			// Nothing to page on (an empty list, or a pull-to-refresh pending): no request, load-more re-armed.
			refresh_footer_view.setVisibility(View.INVISIBLE);
			follow_users_list_recyclerview.addOnScrollListener(followUsersPageOnScrollListener);
		}
		
	}

	class FollowUsersPageOnScrollListener extends RecyclerView.OnScrollListener{
		/**
		 * Updated on every scroll and read once the scroll goes idle.
		 */
		int lastVisibleItem;
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView,int newState) {
			super.onScrollStateChanged(recyclerView,newState);
			// Fires when the last visible position is the adapter's final position, e.g. with
			// getItemCount() 11 the listener loads when lastVisibleItem is 10.
			if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
				// Removed before the request so further idle states during the load cannot start a
				// second one.
				follow_users_list_recyclerview.clearOnScrollListeners();
				refresh_footer_view.setVisibility(View.VISIBLE);
				TextView text = (TextView) refresh_footer_view.findViewById(R.id.fresh_footer_text);
				text.setText("努力加载中...");
				loadMoreUsers();
			}
		}
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
		}
		
	}
	class FollowUsersPageRefreshListene implements SwipeRefreshLayout.OnRefreshListener{
		@Override
		public void onRefresh() {
			// Clearing first leaves exactly one registration, whether paging had stopped or the
			// listener was still attached.
			follow_users_list_recyclerview.clearOnScrollListeners();
			follow_users_list_recyclerview.addOnScrollListener(followUsersPageOnScrollListener);
			loadFollowUsersItem();
		}
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.follow_users_page_back_button:
				finish();
				break;
		}
	}
	/**
	 * Both setStateBar methods pick the tint by the current theme; they use the tintManager
	 * created in onCreate.
	 */
	public void setStateBarLight(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (LauncherActivity.isNightTheme) {
				tintManager.setStatusBarTintResource(R.color.night_theme_bar);
			} else {
				tintManager.setStatusBarTintResource(R.color.status);
			}
		}
	}
	
	public void setStateBarDark(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (LauncherActivity.isNightTheme) {
				tintManager.setStatusBarTintResource(R.color.nightdeepbark);
			} else {
				tintManager.setStatusBarTintResource(R.color.deepbark);
			}
		}
	}
	
	public void setStateBarNight(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			tintManager.setStatusBarTintResource(R.color.night_theme_bar);
		}
	}
	
	public void toggleDayOrNightTheme() {
		if (LauncherActivity.isNightTheme) {
			setStateBarNight();
			night_theme_shader.setVisibility(View.VISIBLE);
		} else if (LauncherActivity.isNightTheme == false) {
			night_theme_shader.setVisibility(View.GONE);
			setStateBarLight();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a theme change made while this screen was paused shows when it
		// returns.
		toggleDayOrNightTheme();
	}
}
