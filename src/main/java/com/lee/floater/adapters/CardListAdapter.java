/*
 * Turns each Card_Item of a post list into a card row. onCreate inflates the card layout into a
 * CardViewHolder, and onBind fills it from the item and the PostVo it wraps, giving every button a
 * new listener on each bind. Praise and forward state is copied from the post into the item only
 * on the item's first bind; after that the item's own values win, so what the listeners write into
 * it survives rebinding. The audio branch reads and writes LauncherActivity's static play state
 * (cardId, isPlaying, curAudioPage, audioPageMap), which it shares with the page hosting the list.
 * Every listener receives the adapter field, which is this adapter unless passAdapter has replaced
 * it.
 */
package com.lee.floater.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lee.floater.R;
import com.lee.floater.items.Card_Item;
import com.lee.floater.listeners.AudioPlayerListener;
import com.lee.floater.listeners.CardListItemListener;
import com.lee.floater.listeners.DeleteOrChatActionListener;
import com.lee.floater.listeners.ForwardActionListener;
import com.lee.floater.listeners.PraiseActionListener;
import com.lee.floater.listeners.TopicListItemListener;
import com.lee.floater.support.DraweeViewAttrsManager;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import aldato.vo.PostVo;

/**
 * Binds a Card_Item to one card: author, text, picture (image/text topics) or play button (audio
 * topics), topic link and the comment, forward, praise and delete-or-chat buttons. fromPage names
 * the page that holds the list ("MainPage", "TopicPage", "PersonalPage"); the listeners use it to
 * reach that page's audio bar and delete dialog. The card detail page ("CardDetailPage") has
 * neither, and binds its one card at position -1.
 */
public class CardListAdapter extends BaseRecyclerAdapter<Card_Item> {

	/**
	 * Handed to every listener. The inner CardViewHolder also uses it to set up its image views.
	 */
	Context context;
	/**
	 * Passed on to AudioPlayerListener, CardListItemListener and DeleteOrChatActionListener, which
	 * need it to find the hosting page.
	 */
	String fromPage;
	/**
	 * Starts as this adapter. Each listener captures the value current at bind time, so
	 * passAdapter only affects rows bound after the call.
	 */
	BaseRecyclerAdapter<Card_Item> adapter = this;
	/** Cards whose praise and forward state has been taken from their post. */
	Set<Card_Item> initialisedCards = new HashSet<Card_Item>();

	/**
	 * The adapter does nothing with context or fromPage itself; it keeps them only to pass on to
	 * the holders and listeners it creates.
	 */
	public CardListAdapter(Context context, String fromPage) {
		this.context = context;
		this.fromPage = fromPage;
	}

	/**
	 * The adapter the card listeners refresh and remove rows from.
	 */
	public void passAdapter(BaseRecyclerAdapter<Card_Item> adapter) {
		// Rows that are already bound keep the old adapter in their listeners until they are bound
		// again.
		this.adapter = adapter;
	}

	@Override
	public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row to its parent itself; the parent
		// is passed only so the layout params resolve.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_item, parent, false);
		return new CardViewHolder(view);
	}

	@Override
	public void onBind(RecyclerView.ViewHolder viewHolder, final int RealPosition, Card_Item data, ArrayList<Card_Item> mDatas) {
		// Holders of any other type are left untouched.
		if (!(viewHolder instanceof CardViewHolder))
			return;
		CardViewHolder holder = (CardViewHolder) viewHolder;
		PostVo post = data.getData();
		// The praise and forward listeners keep these on the card, so the post gives them only once.
		if (initialisedCards.add(data)) {
			// The flag is 1 when the post is praised and 0 otherwise; later in onBind, 1 shows the
			// red praise icon.
			data.setIsParise(post.getHasPraised() ? 1 : 0);
			data.setPariseCount(post.getPraiseCount());
			data.setForwardCount(post.getForwardCount());
		}

		holder.card_user_icon.setImageURI(Uri.parse(data.getCardUserIconUri()));
		holder.card_user_name.setText(data.getCardUserName());
		setTextOrHide(holder.card_user_university, data.getCardUserUniversity());
		// A drawable id of 0 means the item has none, so the icon is hidden. GONE also frees its
		// space in the layout.
		if (data.getCardSmallForwardIcon() != 0) {
			holder.card_small_forward_icon.setImageResource(data.getCardSmallForwardIcon());
			holder.card_small_forward_icon.setVisibility(View.VISIBLE);
		} else {
			holder.card_small_forward_icon.setVisibility(View.GONE);
		}
		// setTextOrHide hides each of these rows when its text is null or empty, e.g. a post that
		// was never forwarded has no previous user.
		setTextOrHide(holder.card_first_author, data.getCardFirstAuthor());
		setTextOrHide(holder.card_previous_user_name, data.getCardPreviousUserName());
		holder.card_post_time.setText(data.getCardPostTime());
		setTextOrHide(holder.card_text_content, data.getCardTextContent());
		setTextOrHide(holder.card_from_topic, data.getCardFromTopic());
		// The topic listener gets this card's position and the adapter as well as the topic's id,
		// title and form.
		holder.card_from_topic.setOnClickListener(new TopicListItemListener(context, post.getTopic().getId(),
				post.getTopic().getTitle(), post.getTopic().getForm(), RealPosition, adapter));

		// Image/text topics show the picture (if the post has one), audio topics the play button and the length.
		if (post.getTopic().getForm() == 0) {
			// Whether the picture shows depends on the post's media path, while the picture's
			// address comes from the item.
			holder.card_img_text_picture.setVisibility(post.getMediaPath() == null ? View.GONE : View.VISIBLE);
			holder.card_audio_layout.setVisibility(View.GONE);
			if (post.getMediaPath() != null)
				holder.card_img_text_picture.setImageURI(Uri.parse(data.getCardImgTextPictureUri()));
		} else {
			holder.card_img_text_picture.setVisibility(View.GONE);
			holder.card_audio_layout.setVisibility(View.VISIBLE);
			holder.card_record_time.setText(data.getRecordTime());
			// The page's refreshPage redraws the playing card from the position kept for the page.
			if (post.getId() == LauncherActivity.cardId && RealPosition >= 0)
				LauncherActivity.audioPageMap.put(LauncherActivity.curAudioPage, RealPosition);
			// This is recomputed on every bind, so a recycled holder always resets both icons.
			// E.g. with cardId 7 and isPlaying true, only the card whose post id is 7 shows the
			// stop icon.
			boolean playing = post.getId() == LauncherActivity.cardId && LauncherActivity.isPlaying;
			// INVISIBLE rather than GONE keeps each icon's space in the layout.
			holder.audio_play_icon.setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
			holder.audio_stop_icon.setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
			// Built once per bind and declared final so the click wrapper below can call it.
			final AudioPlayerListener audioPlayerListener = new AudioPlayerListener(context, post, post.getId(),
					RealPosition, holder.audio_play_icon, holder.audio_stop_icon, adapter, fromPage);
			// The wrapper records this card's position for the current audio page before
			// delegating. The map is therefore up to date even when this card was not the playing
			// one at bind time.
			holder.card_audio_play_stop_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (RealPosition >= 0)
						LauncherActivity.audioPageMap.put(LauncherActivity.curAudioPage, RealPosition);
					audioPlayerListener.onClick(v);
				}
			});
		}

		// One listener serves both the whole card and its comment button.
		CardListItemListener cardListItemListener = new CardListItemListener(context, data, adapter, RealPosition, fromPage);
		holder.card_item_layout.setOnClickListener(cardListItemListener);
		holder.card_bottom_comment_button.setOnClickListener(cardListItemListener);
		// The comment label is taken from the item as given, not counted.
		holder.card_bottom_text_comment.setText(data.getCardBottomTextComment());

		// E.g. forward count 0 shows the label "转发", 5 shows "5", and 120 shows "99+".
		holder.card_bottom_text_forward.setText(countText(data.getForwardCount(), "转发"));
		// The item rides on the button as its tag; the forward listener itself is built from the
		// post, not the item.
		holder.card_bottom_forward_button.setTag(data);
		holder.card_bottom_forward_button.setOnClickListener(new ForwardActionListener(context, post,
				holder.card_bottom_text_forward, holder.card_loading_layout));

		// Both praise drawables are always set; the flag only decides which of the two image views
		// is visible.
		holder.card_bottom_operate_praise.setImageResource(data.getCardBottomOperatePraise());
		holder.card_bottom_operate_praise_red.setImageResource(data.getCardBottomOperatePraiseRed());
		boolean praised = data.getIsParise() == 1;
		holder.card_bottom_operate_praise.setVisibility(praised ? View.INVISIBLE : View.VISIBLE);
		holder.card_bottom_operate_praise_red.setVisibility(praised ? View.VISIBLE : View.INVISIBLE);
		// E.g. praise count 0 shows "Nice", and 42 shows "42".
		holder.card_bottom_text_praise.setText(countText(data.getPariseCount(), "Nice"));
		holder.card_bottom_praise_button.setTag(data);
		// The listener starts from the praise count as it stands at bind time.
		holder.card_bottom_praise_button.setOnClickListener(new PraiseActionListener(context, post.getId(),
				holder.card_bottom_operate_praise, holder.card_bottom_operate_praise_red,
				holder.card_bottom_text_praise, data.getPariseCount()));

		// Own cards show delete, others' cards chat.
		if (data.getCardBottomOperateDelete() != 0) {
			holder.card_bottom_operate_delete_or_chat.setImageResource(data.getCardBottomOperateDelete());
			holder.card_bottom_text_delete_or_chat.setText(data.getCardBottomTextDelete());
		} else {
			holder.card_bottom_operate_delete_or_chat.setImageResource(data.getCardBottomOperateChart());
			holder.card_bottom_text_delete_or_chat.setText(data.getCardBottomTextHello());
		}
		// The same listener class serves both the delete case and the chat case; it gets the
		// position, adapter and fromPage for either.
		holder.card_bottom_delete_or_chat_button.setOnClickListener(new DeleteOrChatActionListener(context, post,
				RealPosition, adapter, fromPage));
	}

	/**
	 * A count as the listeners show it: the label at 0 or below, the number up to 99, then "99+".
	 */
	static String countText(int count, String label) {
		// Zero and negative counts both fall back to the label, e.g. -3 shows the label.
		if (count <= 0)
			return label;
		// E.g. 99 gives "99" and 100 gives "99+".
		return count < 100 ? "" + count : "99+";
	}

	static void setTextOrHide(TextView view, String text) {
		// Null and "" both hide the view. The text is still set when hidden, so a recycled view
		// never keeps an earlier card's text.
		view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
		view.setText(text);
	}

	/**
	 * Public so that a page can bind a single card held outside a list (the detail page's head).
	 */
	public class CardViewHolder extends Holder {
		/**
		 * These three layouts and the comment button are public so that the page holding a
		 * detached card can reach them.
		 */
		public RelativeLayout card_item_layout, card_audio_layout, card_loading_layout;
		SimpleDraweeView card_user_icon, card_img_text_picture;
		TextView card_user_name, card_user_university, card_first_author, card_previous_user_name,
				card_post_time, card_text_content, card_from_topic, card_record_time,
				card_bottom_text_comment, card_bottom_text_forward, card_bottom_text_praise,
				card_bottom_text_delete_or_chat;
		ImageView card_small_forward_icon, audio_play_icon, audio_stop_icon, card_bottom_operate_praise,
				card_bottom_operate_praise_red, card_bottom_operate_delete_or_chat;
		public Button card_bottom_comment_button;
		Button card_audio_play_stop_button, card_bottom_forward_button, card_bottom_praise_button,
				card_bottom_delete_or_chat_button;

		/**
		 * Resolves every view once per holder, so onBind only assigns values and never searches
		 * the layout.
		 */
		public CardViewHolder(View itemView) {
			super(itemView);
			card_item_layout = (RelativeLayout) itemView.findViewById(R.id.card_item_layout);
			card_audio_layout = (RelativeLayout) itemView.findViewById(R.id.card_audio_layout);
			card_loading_layout = (RelativeLayout) itemView.findViewById(R.id.card_loading_layout);
			// The loading overlay starts hidden; of the listeners, only ForwardActionListener is
			// handed it.
			card_loading_layout.setVisibility(View.GONE);
			card_user_icon = (SimpleDraweeView) itemView.findViewById(R.id.card_user_icon);
			card_img_text_picture = (SimpleDraweeView) itemView.findViewById(R.id.card_img_text_picture);
			card_user_name = (TextView) itemView.findViewById(R.id.card_user_name);
			card_user_university = (TextView) itemView.findViewById(R.id.card_user_university);
			card_first_author = (TextView) itemView.findViewById(R.id.card_first_author);
			card_previous_user_name = (TextView) itemView.findViewById(R.id.card_previous_user_name);
			card_post_time = (TextView) itemView.findViewById(R.id.card_post_time);
			card_text_content = (TextView) itemView.findViewById(R.id.card_text_content);
			card_from_topic = (TextView) itemView.findViewById(R.id.card_from_topic);
			card_record_time = (TextView) itemView.findViewById(R.id.card_record_time);
			card_bottom_text_comment = (TextView) itemView.findViewById(R.id.card_bottom_text_comment);
			card_bottom_text_forward = (TextView) itemView.findViewById(R.id.card_bottom_text_forward);
			card_bottom_text_praise = (TextView) itemView.findViewById(R.id.card_bottom_text_praise);
			card_bottom_text_delete_or_chat = (TextView) itemView.findViewById(R.id.card_bottom_text_delete_or_chat);
			card_small_forward_icon = (ImageView) itemView.findViewById(R.id.card_small_forward_icon);
			audio_play_icon = (ImageView) itemView.findViewById(R.id.audio_play_icon);
			audio_stop_icon = (ImageView) itemView.findViewById(R.id.audio_stop_icon);
			card_bottom_operate_praise = (ImageView) itemView.findViewById(R.id.card_bottom_operate_praise);
			card_bottom_operate_praise_red = (ImageView) itemView.findViewById(R.id.card_bottom_operate_praise_red);
			card_bottom_operate_delete_or_chat = (ImageView) itemView.findViewById(R.id.card_bottom_operate_delete_or_chat);
			card_bottom_comment_button = (Button) itemView.findViewById(R.id.card_bottom_comment_button);
			card_audio_play_stop_button = (Button) itemView.findViewById(R.id.card_audio_play_stop_button);
			card_bottom_forward_button = (Button) itemView.findViewById(R.id.card_bottom_forward_button);
			card_bottom_praise_button = (Button) itemView.findViewById(R.id.card_bottom_praise_button);
			card_bottom_delete_or_chat_button = (Button) itemView.findViewById(R.id.card_bottom_delete_or_chat_button);
			// Author photos are drawn as circles, and post pictures get rounded corners with a
			// radius of 10.
			DraweeViewAttrsManager.setWaitingImageAndCircle(context, card_user_icon);
			DraweeViewAttrsManager.setWaitingImageAndRoundParams(context, card_img_text_picture, 10);
		}
	}
}
