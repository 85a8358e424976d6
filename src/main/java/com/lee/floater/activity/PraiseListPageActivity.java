/*
 * Lists the users who praised one card, read from the "card_id" extra, in a pull-to-refresh
 * RecyclerView fed ten users per server page. The flow matches the participated-topic page: first
 * load, then paging at the bottom, gated by registering or removing one shared scroll listener.
 * The list of loaded items gives the paging offset, and onResume re-applies the day or night theme
 * from LauncherActivity.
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
import aldato.provider.userlist.PraiseUserList;
import aldato.vo.UserVo;
import aldato.provider.MyClient;

public class PraiseListPageActivity extends Activity implements View.OnClickListener {

	/**
	 * Card whose praisers are listed; 0 if the intent carries no "card_id".
	 */
	long cardId;

	Button praise_list_page_back_button;

	RecyclerView praise_list_recyclerview;
	UserListAdapter adapter;
	SwipeRefreshLayout refresh_bar_for_praise_list_page;
	LinearLayoutManager linearLayoutManager;
	/**
	 * Shared listener instance; registering it enables load-more and clearing the listeners
	 * disables it.
	 */
	PraiseListPageOnScrollListener praiseListPageOnScrollListener = new PraiseListPageOnScrollListener();

	public View refresh_footer_view;

	/**
	 * Every loaded user item; its size is the offset of the next page.
	 */
	ArrayList<User_Item> praise_list_items = new ArrayList<User_Item>();

	SystemBarTintManager tintManager;
	RelativeLayout night_theme_shader;
	RelativeLayout loadingPage, emptyPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On systems older than KitKat tintManager stays null, so the status-bar methods guard
		// with the same SDK check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.status);
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// Must precede setContentView to take effect.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		setContentView(R.layout.praise_list_for_card_detail);
		cardId = getIntent().getLongExtra("card_id", 0);
		// Views and footer must exist before the adapter is set up with the footer, and the
		// adapter before the first load's callback runs.
		FindAllViewById();
		setPraiseListRecyclerView();
		loadPraiseListItem();
	}

	public void FindAllViewById() {

		night_theme_shader = (RelativeLayout) findViewById(R.id.night_theme_shader);
		night_theme_shader.setVisibility(View.GONE);

		refresh_footer_view = LayoutInflater.from(this).inflate(
				R.layout.refresh_footer_view, null);
		refresh_footer_view.setVisibility(View.GONE);

		praise_list_page_back_button = (Button) findViewById(R.id.praise_list_page_back_button);
		praise_list_page_back_button.setOnClickListener(this);

		refresh_bar_for_praise_list_page = (SwipeRefreshLayout) findViewById(R.id.refresh_bar_for_praise_list_page);
		praise_list_recyclerview = (RecyclerView) findViewById(R.id.praise_list_recyclerview);
		refresh_bar_for_praise_list_page.setColorSchemeResources(
				R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		refresh_bar_for_praise_list_page
				.setOnRefreshListener(new PraiseListPageRefreshListene());

		praise_list_recyclerview
				.addOnScrollListener(praiseListPageOnScrollListener);

		loadingPage  = (RelativeLayout)findViewById(R.id.full_screen_loading_page);
		emptyPage = (RelativeLayout) findViewById(R.id.empty_page);
		emptyPage.setVisibility(View.GONE);
	}

	class PraiseListPageRefreshListene implements
			SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh() {
			// Clear then add leaves the listener registered once, even if reaching the end had
			// removed it; a double registration would request the next page twice.
			praise_list_recyclerview.clearOnScrollListeners();
			praise_list_recyclerview
					.addOnScrollListener(praiseListPageOnScrollListener);
			loadPraiseListItem();
		}

	}

	public void loadPraiseListItem() {
		// Emptied up front; until the reply arrives, loadMorePraiseUsers sees size 0 and sends no
		// request.
		praise_list_items.clear();
		// First page: offset 0, at most 10 users.
		PraiseUserList.get(cardId, 0 , 10 ,new ListListener<UserVo>() {
			@Override
			public void succeed(List<UserVo> data) {
				if (data.size()!= 0) {
					for (UserVo d : data) {
						User_Item item = new User_Item();
						item.setData(d);
						item.setUserIconUri(
								MyClient.imageUrl + d.getHeadImage());
						item.setUserName(d.getName());
						// School and major are joined with no separator to form the university
						// line.
						item.setUserUniversity(d.getSchool() + d.getMajor());
						praise_list_items.add(item);
					}
					adapter.refreshPullDown(praise_list_items);

					emptyPage.setVisibility(View.GONE);
					loadingPage.setVisibility(View.GONE);
					refresh_bar_for_praise_list_page.setRefreshing(false);
				}else{
					// The cleared list still goes to the adapter so stale rows disappear, and the
					// empty page is shown.
					adapter.refreshPullDown(praise_list_items);
					emptyPage.setVisibility(View.VISIBLE);
					loadingPage.setVisibility(View.GONE);
					refresh_bar_for_praise_list_page.setRefreshing(false);
				}
			}

			@Override
			public void failed() {
				// A failed first load keeps whatever rows were already shown and only stops the
				// spinners.
				loadingPage.setVisibility(View.GONE);
				refresh_bar_for_praise_list_page.setRefreshing(false);
				Toast.makeText(PraiseListPageActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void loadMorePraiseUsers(){
		if(praise_list_items.size()>0){
			// Offset equals items held, e.g. 10 users loaded request offset 10 and count 10.
			PraiseUserList.get(cardId, praise_list_items.size(), 10, new ListListener<UserVo>() {

				@Override
				public void succeed(List<UserVo> data) {
					if (data.size()!= 0) {
						ArrayList<User_Item> more_users_items = new ArrayList<User_Item>();

						for (UserVo d : data) {
							User_Item item = new User_Item();
							item.setData(d);
							item.setUserIconUri(
									MyClient.imageUrl + d.getHeadImage());
							item.setUserName(d.getName());
							item.setUserUniversity(d.getSchool() + d.getMajor());
							more_users_items.add(item);
						}
						// Both adapter and backing list grow by the same items, keeping the size
						// equal to the next offset.
						adapter.refreshPushUp(more_users_items);
						praise_list_items.addAll(more_users_items);
						// Listener was removed when the load started; adding it back allows the
						// following page.
						praise_list_recyclerview
								.addOnScrollListener(praiseListPageOnScrollListener);
					}else{
						// No more users: the listener stays removed, so scrolling loads nothing
						// until a pull-down refresh re-adds it.
						refresh_footer_view.setVisibility(View.INVISIBLE);
						praise_list_recyclerview.clearOnScrollListeners();
					}
				}

				@Override
				public void failed() {
					// After a failure the listener is re-added, so reaching the bottom again
					// retries the same offset.
					refresh_footer_view.setVisibility(View.INVISIBLE);
					praise_list_recyclerview.addOnScrollListener(praiseListPageOnScrollListener);
				}
			});
		}else{
			// Nothing to page on (an empty list, or a pull-down refresh pending): no request, load-more re-armed.
			refresh_footer_view.setVisibility(View.INVISIBLE);
			praise_list_recyclerview.addOnScrollListener(praiseListPageOnScrollListener);
		}
	}

	class PraiseListPageOnScrollListener extends RecyclerView.OnScrollListener{

		/**
		 * Last visible position, refreshed on every scroll; 0 before any scroll.
		 */
		int lastVisibleItem;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView,
		                                 int newState) {
			super.onScrollStateChanged(recyclerView, newState);

			// True only once scrolling has stopped with the adapter's final row on screen, e.g.
			// getItemCount() 7 needs position 6 as the last visible one.
			if (newState == RecyclerView.SCROLL_STATE_IDLE
					&& lastVisibleItem + 1 == adapter.getItemCount()) {
				// Removed first so repeated idle events cannot start a second request for the same
				// page.
				praise_list_recyclerview.clearOnScrollListeners();
				refresh_footer_view.setVisibility(View.VISIBLE);
				TextView footer_view_text = (TextView) refresh_footer_view.findViewById(R.id.fresh_footer_text);
				footer_view_text.setText("努力加载中...");
				loadMorePraiseUsers();
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			lastVisibleItem = linearLayoutManager
					.findLastVisibleItemPosition();
		}
	}

	public void setPraiseListRecyclerView() {
		// 设置改变数据的时候会自动设置展示动画
		praise_list_recyclerview.setItemAnimator(new DefaultItemAnimator());
		// 设置布局管理器
		linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
		praise_list_recyclerview.setLayoutManager(linearLayoutManager);
		// Item changes do not resize the RecyclerView itself.
		praise_list_recyclerview.setHasFixedSize(true);

		// 设置适配器
		adapter = new UserListAdapter(this);
		// Starts with the still-empty backing list; rows arrive through refreshPullDown and
		// refreshPushUp.
		adapter.addDatas(praise_list_items);
		adapter.setFooterView(refresh_footer_view);
		praise_list_recyclerview.setAdapter(adapter);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.praise_list_page_back_button:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Picks the night bar colour if the night flag is set, else the normal status colour.
	 */
	public void setStateBarLight(){

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if(LauncherActivity.isNightTheme){
				tintManager.setStatusBarTintResource(R.color.night_theme_bar);
			}else{
				tintManager.setStatusBarTintResource(R.color.status);
			}
		}
	}
	/**
	 * Deeper bar colour, with a night variant.
	 */
	public void setStateBarDark(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if(LauncherActivity.isNightTheme){
				tintManager.setStatusBarTintResource(R.color.nightdeepbark);
			}else{
				tintManager.setStatusBarTintResource(R.color.deepbark);
			}
		}
	}

	public void setStateBarNight(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			tintManager.setStatusBarTintResource(R.color.night_theme_bar);
		}
	}

	/**
	 * Night shows the shader over the page and tints the bar for night; day hides the shader and
	 * restores the day colour.
	 */
	public void toggleDayOrNightTheme(){
		if(LauncherActivity.isNightTheme){
			setStateBarNight();
			this.night_theme_shader.setVisibility(View.VISIBLE);
		}else if(!LauncherActivity.isNightTheme){
			night_theme_shader.setVisibility(View.GONE);
			setStateBarLight();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the static night flag each time the page comes back to the front.
		toggleDayOrNightTheme();
	}
}
