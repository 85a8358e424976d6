/*
 * Shows one post and its comments in a single RecyclerView: the post is bound into a header view
 * through the lists' CardListAdapter, the comments fill the rows, and a footer shows load-more
 * progress. onCreate wires the views, builds the adapter, then asks for the post and for the first
 * page of comments. Pull-to-refresh and a sent comment repeat both loads; a delete reloads only
 * the post. Paging runs through one scroll listener that is removed while a page loads and added
 * back afterwards, and a static reference to the resumed page lets the audio service move its
 * playback indicator.
 */
package com.lee.floater.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lee.floater.R;
import com.lee.floater.adapters.BaseRecyclerAdapter;
import com.lee.floater.adapters.CardListAdapter;
import com.lee.floater.items.Card_Item;
import com.lee.floater.support.DraweeViewAttrsManager;
import com.lee.floater.support.PlayFlashView;
import com.lee.floater.support.SystemBarTintManager;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import converter.Converter;

import java.util.ArrayList;
import java.util.List;

import aldato.action.comment.CreateComment;
import aldato.action.comment.DeleteComment;
import aldato.po.CommentPo;
import aldato.provider.ListListener;
import aldato.provider.MyClient;
import aldato.provider.ObjectListener;
import aldato.provider.PostDetail;
import aldato.provider.commentlist.CommentList;
import aldato.util.NetWork;
import aldato.util.Util;
import aldato.vo.CommentVo;
import aldato.vo.PostVo;

/**
 * One card with its comments: the card on top (bound like a card of a list), who praised it, the
 * comments ten at a time, a box to write one, and a delete button on one's own comments. Started
 * with the extras "card_id" and "user_id" (the card's user), which PostDetail is asked with.
 */
public class CardDetailPageActivity extends Activity implements View.OnClickListener {

	/**
	 * Both come from the launching intent's extras and are 0 when missing; cardId keys the post,
	 * its comment pages and new comments.
	 */
	long cardId, userId;

	Button card_detail_page_back_button, comment_send_button;
	EditText comment_edit_text;
	TextView card_detail_praise_list_text, card_detail_comment_title;
	RelativeLayout night_theme_shader, loadingPage;
	/**
	 * card_detail_head is the list's header holding the bound card; refresh_footer_view is the
	 * list's footer, shown during load-more.
	 */
	View card_detail_head, refresh_footer_view;
	SwipeRefreshLayout refresh_bar_for_card_detail_page;
	RecyclerView card_detail_comments_recyclerview;
	LinearLayoutManager linearLayoutManager;
	/**
	 * A single instance reused for paging: it is removed before each comment request and added
	 * back when a request ends.
	 */
	CommentOnScrollListener commentOnScrollListener = new CommentOnScrollListener();

	CardListAdapter cardAdapter;
	/**
	 * Holder built by hand around card_detail_head so cardAdapter's onBind can fill the header as
	 * if it were a card row.
	 */
	CardListAdapter.CardViewHolder cardHolder;
	CommentListAdapter adapter;
	/**
	 * The page's own list of loaded comments; the adapter keeps a separate copy, so both are
	 * changed together, in the same order, as loadMoreComments and deleteComment do.
	 */
	ArrayList<CommentVo> comment_items = new ArrayList<CommentVo>();

	SystemBarTintManager tintManager;
	InputMethodManager imm;

	/**
	 * The page on screen, whose playback indicator handleMove moves: the volume bars of the audio
	 * card shown (audioCardId, -1 for an image/text card) and the line that follows playback.
	 */
	static CardDetailPageActivity current;
	RelativeLayout card_detail_audio_layout;
	PlayFlashView pflashView;
	ImageView timer_line;
	/**
	 * -1 while no audio card is loaded, so moveIndicator finds no match for it.
	 */
	long audioCardId = -1;
	/**
	 * Length in milliseconds of one indicator sweep, set for each audio card in loadCardDetail.
	 */
	int playTime;
	/**
	 * Moves the line from the parent's left edge to 40% of its width with no vertical motion; the
	 * same object is reused for every play.
	 */
	TranslateAnimation lineAnimation = new TranslateAnimation(
			Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.4f,
			Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.status);
		}
		// requestWindowFeature must run before setContentView.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.card_detail_page);
		cardId = getIntent().getLongExtra("card_id", 0);
		userId = getIntent().getLongExtra("user_id", 0);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Order matters: this finds the list and makes the footer, setCommentRecyclerView then
		// builds the header and adapter from them, and only then can the loads bind into those
		// views.
		FindAllViewById();
		setCommentRecyclerView();
		loadCardDetail();
		loadCommentItems();
	}

	public void FindAllViewById() {
		LayoutInflater inflater = LayoutInflater.from(this);
		night_theme_shader = (RelativeLayout) findViewById(R.id.night_theme_shader);
		// Hidden here; onResume shows it when night mode is on.
		night_theme_shader.setVisibility(View.GONE);
		loadingPage = (RelativeLayout) findViewById(R.id.full_screen_loading_page);

		card_detail_page_back_button = (Button) findViewById(R.id.card_detail_page_back_button);
		card_detail_page_back_button.setOnClickListener(this);
		comment_send_button = (Button) findViewById(R.id.comment_send_button);
		comment_send_button.setOnClickListener(this);
		comment_edit_text = (EditText) findViewById(R.id.comment_edit_text);

		card_detail_comments_recyclerview = (RecyclerView) findViewById(R.id.card_detail_comments_recyclerview);
		refresh_bar_for_card_detail_page = (SwipeRefreshLayout) findViewById(R.id.refresh_bar_for_card_detail_page);
		refresh_bar_for_card_detail_page.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		// Pull-to-refresh repeats both loads; only loadCardDetail's callbacks stop the spinner, so
		// a failing post load still ends it while the comment load does not.
		refresh_bar_for_card_detail_page.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadCardDetail();
				loadCommentItems();
			}
		});

		// Inflated with no parent, so BaseRecyclerAdapter gives it full-width layout params when
		// it makes its holder.
		refresh_footer_view = inflater.inflate(R.layout.refresh_footer_view, null);
		// Stays hidden until the scroll listener starts a load-more.
		refresh_footer_view.setVisibility(View.GONE);
	}

	public void setCommentRecyclerView() {
		card_detail_comments_recyclerview.setItemAnimator(new DefaultItemAnimator());
		linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		card_detail_comments_recyclerview.setLayoutManager(linearLayoutManager);
		// Inflated against the list (which needs its layout manager for that) to keep its full width.
		card_detail_head = LayoutInflater.from(this).inflate(R.layout.card_detail_head, card_detail_comments_recyclerview, false);
		// INVISIBLE rather than GONE, so it keeps its space until loadCardDetail shows it with the
		// post.
		card_detail_head.setVisibility(View.INVISIBLE);
		card_detail_praise_list_text = (TextView) card_detail_head.findViewById(R.id.card_detail_praise_list_text);
		card_detail_praise_list_text.setOnClickListener(this);
		card_detail_comment_title = (TextView) card_detail_head.findViewById(R.id.card_detail_comment_title);
		card_detail_audio_layout = (RelativeLayout) card_detail_head.findViewById(R.id.card_detail_audio_layout);
		pflashView = (PlayFlashView) card_detail_head.findViewById(R.id.play_flash);
		timer_line = (ImageView) card_detail_head.findViewById(R.id.timer_line);
		// Shown only while moveIndicator plays the sweep.
		timer_line.setVisibility(View.GONE);
		cardAdapter = new CardListAdapter(this, "CardDetailPage");
		cardAdapter.passAdapter(cardAdapter);
		// An inner-class holder created on cardAdapter, so the card adapter's view fields are
		// found inside this header.
		cardHolder = cardAdapter.new CardViewHolder(card_detail_head);
		adapter = new CommentListAdapter();
		// Copies the still empty list; from here on the adapter's rows and comment_items are two
		// separate lists.
		adapter.addDatas(comment_items);
		// Header before footer, so the footer lands after it; adapter positions then count the
		// header, while positions given to onBind do not.
		adapter.setHeaderView(card_detail_head);
		adapter.setFooterView(refresh_footer_view);
		card_detail_comments_recyclerview.setAdapter(adapter);
	}

	/**
	 * Fetches the post and binds it into the header; runs on start, on refresh, after a sent
	 * comment and after a delete.
	 */
	public void loadCardDetail() {
		PostDetail.get(userId, cardId, new ObjectListener<PostVo>() {
			@Override
			public void succeed(PostVo data) {
				Card_Item card = Converter.getCardItemFromData(data);
				// Position -1, since this card sits in no list here.
				cardAdapter.onBind(cardHolder, -1, card, null);
				// The card is already open: its body and comment button lead to the comment box.
				cardHolder.card_item_layout.setOnClickListener(null);
				cardHolder.card_bottom_comment_button.setOnClickListener(CardDetailPageActivity.this);
				// Cards are deleted from the lists (DeleteOrChatActionListener knows no other page): one's
				// own card offers no 删除 here, others' cards keep their chat.
				((View) card_detail_head.findViewById(R.id.card_bottom_delete_or_chat_button).getParent())
						.setVisibility(card.getCardBottomOperateDelete() != 0 ? View.GONE : View.VISIBLE);
				// Form 1 is audio: the volume bars are shown, and this card's id and sweep length
				// are kept for moveIndicator.
				if (data.getTopic().getForm() == 1) {
					card_detail_audio_layout.setVisibility(View.VISIBLE);
					pflashView.init(card.getVolumnArray(), card.getVolumnRate());
					// For example a volume rate of 0.5 gives 3000 ms, and a rate of 1 gives 6000
					// ms.
					playTime = (int) (6000 * card.getVolumnRate());
					audioCardId = data.getId();
				} else {
					card_detail_audio_layout.setVisibility(View.GONE);
					audioCardId = -1;
				}
				// Uses the server's count, so after a send or a delete the heading changes with
				// this reload, not with the local list.
				card_detail_comment_title.setText("评论 " + data.getCommentCount());
				card_detail_head.setVisibility(View.VISIBLE);
				// The full-screen loading page and the refresh spinner are cleared on both
				// outcomes, since this method also serves pull-to-refresh.
				loadingPage.setVisibility(View.GONE);
				refresh_bar_for_card_detail_page.setRefreshing(false);
			}

			@Override
			public void failed() {
				loadingPage.setVisibility(View.GONE);
				refresh_bar_for_card_detail_page.setRefreshing(false);
				Toast.makeText(CardDetailPageActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void loadCommentItems() {
		// A full reload replaces the comments; load-more is re-armed for the new first page.
		card_detail_comments_recyclerview.clearOnScrollListeners();
		// The adapter holds its own copy, so the old rows stay on screen until refreshPullDown
		// replaces them.
		comment_items.clear();
		// Offset 0, ten comments: the first page.
		CommentList.get(cardId, 0, 10, new ListListener<CommentVo>() {
			@Override
			public void succeed(List<CommentVo> data) {
				comment_items.addAll(data);
				adapter.refreshPullDown(comment_items);
				// An empty first page attaches no listener, which leaves load-more off until the
				// next full reload.
				if (data.size() != 0)
					card_detail_comments_recyclerview.addOnScrollListener(commentOnScrollListener);
			}

			@Override
			public void failed() {
			}
		});
	}

	/**
	 * Fetches the ten comments after those already held, e.g. offset 20 after two full pages, and
	 * appends them.
	 */
	public void loadMoreComments() {
		// The offset is the number of comments already held, ten more at a time.
		CommentList.get(cardId, comment_items.size(), 10, new ListListener<CommentVo>() {
			@Override
			public void succeed(List<CommentVo> data) {
				// An empty page means the end: the listener stays removed, and the footer turns
				// INVISIBLE, so it keeps its space but shows nothing.
				if (data.size() != 0) {
					ArrayList<CommentVo> more_comment_items = new ArrayList<CommentVo>(data);
					// The adapter is given its own copy of the page, and comment_items grows by
					// the same rows, so the next offset matches what is shown.
					adapter.refreshPushUp(more_comment_items);
					comment_items.addAll(more_comment_items);
					card_detail_comments_recyclerview.addOnScrollListener(commentOnScrollListener);
				} else {
					refresh_footer_view.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void failed() {
				// A failed page hides the footer but adds the listener back, so scrolling to the
				// end again retries the same offset.
				refresh_footer_view.setVisibility(View.INVISIBLE);
				card_detail_comments_recyclerview.addOnScrollListener(commentOnScrollListener);
			}
		});
	}

	/**
	 * Checks the box and the network, then sends the comment for cardId.
	 */
	public void sendComment() {
		// Trimmed, so text made only of whitespace counts as empty.
		String content = comment_edit_text.getText().toString().trim();
		if (content.isEmpty()) {
			Toast.makeText(this, "写点什么吧", Toast.LENGTH_SHORT).show();
			return;
		}
		// Checked before the request, so a missing connection is reported without sending
		// anything.
		if (!new NetWork(this).isNetworkConnected()) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		CommentPo comment = new CommentPo();
		comment.setPostId(cardId);
		comment.setContent(content);
		// Disabled until either callback runs, so repeated taps cannot send the same comment
		// twice.
		comment_send_button.setEnabled(false);
		CreateComment.go(comment, new ObjectListener<Boolean>() {
			@Override
			public void succeed(Boolean obj) {
				comment_send_button.setEnabled(true);
				comment_edit_text.setText("");
				imm.hideSoftInputFromWindow(comment_edit_text.getWindowToken(), 0);
				Toast.makeText(CardDetailPageActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
				// Both reloads: the post for its new comment count, the comments for the new row.
				loadCardDetail();
				loadCommentItems();
			}

			@Override
			public void failed() {
				comment_send_button.setEnabled(true);
				Toast.makeText(CardDetailPageActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Deletes on the server, then removes the same object from both lists.
	 */
	public void deleteComment(final CommentVo comment) {
		DeleteComment.go(comment.getId(), new ObjectListener<Boolean>() {
			@Override
			public void succeed(Boolean obj) {
				// CommentVo defines no equals, so this finds the very object bound to the row; -1
				// means a reload has replaced the list meanwhile, and nothing is removed.
				int position = comment_items.indexOf(comment);
				if (position != -1) {
					comment_items.remove(position);
					// The same index works here because both lists hold the same rows in order;
					// the adapter adds the header offset itself.
					adapter.removeSingleItem(position);
				}
				Toast.makeText(CardDetailPageActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				// Only the post reloads, to update the comment count; the rows stay as edited
				// locally.
				loadCardDetail();
			}

			@Override
			public void failed() {
				Toast.makeText(CardDetailPageActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_detail_page_back_button:
			finish();
			break;
		case R.id.comment_send_button:
			sendComment();
			break;
		// The card's own comment button, wired in loadCardDetail, focuses the box and opens the
		// keyboard.
		case R.id.card_bottom_comment_button:
			comment_edit_text.requestFocus();
			imm.showSoftInput(comment_edit_text, 0);
			break;
		case R.id.card_detail_praise_list_text:
			Intent intent = new Intent(this, PraiseListPageActivity.class);
			// The praise page is keyed by the same card id.
			intent.putExtra("card_id", cardId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts or stops the playback indicator (a moving line over the volume bars) of the audio
	 * card shown. PlayAudioService calls it while this page is the current one; audio of another
	 * card leaves the indicator still.
	 */
	public static void handleMove(boolean isMove) {
		// Does nothing when no page has been resumed yet or the last one has been destroyed.
		if (current != null)
			current.moveIndicator(isMove);
	}

	void moveIndicator(boolean isMove) {
		// Starts only when the card being played (LauncherActivity.cardId) is this page's audio
		// card; a stop request always stops, whatever card it came from.
		if (isMove && audioCardId == LauncherActivity.cardId) {
			// A linear sweep over playTime milliseconds that holds its end position when done.
			lineAnimation.setDuration(playTime);
			lineAnimation.setInterpolator(new LinearInterpolator());
			lineAnimation.setFillAfter(true);
			timer_line.setAnimation(lineAnimation);
			timer_line.setVisibility(View.VISIBLE);
			lineAnimation.startNow();
			// The volume bars move over the same duration as the line.
			pflashView.startMove(playTime);
		} else if (!isMove) {
			// Hides the line, stops the bars and drops the held end position of the sweep.
			timer_line.setVisibility(View.GONE);
			pflashView.stopMove();
			timer_line.clearAnimation();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this page's name in LauncherActivity.curPage; it is the same tag cardAdapter was
		// built with.
		LauncherActivity.curPage = "CardDetailPage";
		// Set on resume, not on create, so the most recently resumed page receives indicator
		// calls.
		current = this;
		// Re-checked on every resume, so a theme switched on another page shows here too.
		toggleDayOrNightTheme();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only while it still points here, so a newer page that has already resumed keeps
		// its place.
		if (current == this)
			current = null;
	}

	/**
	 * Picks the bar colour from the current theme: the night colour when
	 * LauncherActivity.isNightTheme is set, else the normal one; guarded like onCreate, the only
	 * place tintManager is made.
	 */
	public void setStateBarLight() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (LauncherActivity.isNightTheme) {
				tintManager.setStatusBarTintResource(R.color.night_theme_bar);
			} else {
				tintManager.setStatusBarTintResource(R.color.status);
			}
		}
	}

	/**
	 * Same KitKat guard, since tintManager exists only from that version on.
	 */
	public void setStateBarNight() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			tintManager.setStatusBarTintResource(R.color.night_theme_bar);
		}
	}

	public void toggleDayOrNightTheme() {
		if (LauncherActivity.isNightTheme) {
			setStateBarNight();
			night_theme_shader.setVisibility(View.VISIBLE);
		} else {
			night_theme_shader.setVisibility(View.GONE);
			setStateBarLight();
		}
	}

	/**
	 * Starts a load-more when scrolling stops with the last row, the footer, in view.
	 */
	class CommentOnScrollListener extends RecyclerView.OnScrollListener {
		/**
		 * Adapter position of the last visible row, header and footer counted; with a header, 10
		 * comments and the footer there are 12 items, so stopping with position 11 visible starts
		 * a load.
		 */
		int lastVisibleItem;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// Detached before loading so that a second idle event cannot ask for the same page.
			if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
				card_detail_comments_recyclerview.clearOnScrollListeners();
				// The footer row becomes visible with its loading text while the next page is
				// fetched.
				refresh_footer_view.setVisibility(View.VISIBLE);
				((TextView) refresh_footer_view.findViewById(R.id.fresh_footer_text)).setText("努力加载中...");
				loadMoreComments();
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// Updated on every scroll, so the idle check sees the final position.
			lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
		}
	}

	/**
	 * One row per comment: author, time, text, and a delete button on one's own comments.
	 */
	class CommentListAdapter extends BaseRecyclerAdapter<CommentVo> {

		@Override
		public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
			// Inflated against the parent, so the row takes its layout params from the list.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_item, parent, false);
			return new CommentViewHolder(view);
		}

		@Override
		public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, final CommentVo data, ArrayList<CommentVo> mDatas) {
			CommentViewHolder holder = (CommentViewHolder) viewHolder;
			// The head-image path is prefixed with the server's image base URL.
			holder.comment_user_icon.setImageURI(Uri.parse(MyClient.imageUrl + data.getUser().getHeadImage()));
			holder.comment_user_name.setText(data.getUser().getName());
			holder.comment_time.setText(Util.getTimeString(data.getTime()));
			holder.comment_content.setText(data.getContent());
			// Only the signed-in user's own comments offer a delete; the ids are compared with
			// equals, not ==.
			if (data.getUser().getId().equals(Util.getMyId())) {
				holder.comment_delete_button.setVisibility(View.VISIBLE);
				// A new listener on each bind captures this row's comment, since holders are
				// reused for other rows.
				holder.comment_delete_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteComment(data);
					}
				});
			} else {
				// Hidden explicitly because a reused holder may still show it from an earlier row.
				holder.comment_delete_button.setVisibility(View.GONE);
			}
		}

		class CommentViewHolder extends Holder {
			SimpleDraweeView comment_user_icon;
			TextView comment_user_name, comment_time, comment_content;
			Button comment_delete_button;

			public CommentViewHolder(View itemView) {
				super(itemView);
				comment_user_icon = (SimpleDraweeView) itemView.findViewById(R.id.comment_user_icon);
				comment_user_name = (TextView) itemView.findViewById(R.id.comment_user_name);
				comment_time = (TextView) itemView.findViewById(R.id.comment_time);
				comment_content = (TextView) itemView.findViewById(R.id.comment_content);
				comment_delete_button = (Button) itemView.findViewById(R.id.comment_delete_button);
				// The placeholder and circular shape are set once per holder, when it is created.
				DraweeViewAttrsManager.setWaitingImageAndCircle(CardDetailPageActivity.this, comment_user_icon);
			}
		}
	}
}
