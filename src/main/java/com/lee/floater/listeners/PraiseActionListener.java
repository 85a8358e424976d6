/*
 * Handles a tap on a card's praise button by toggling the praise on the server and then updating
 * the icons, the count label and the card data. The current state is read from the gray icon's
 * visibility, not from the card: a hidden gray icon means "praised", so the tap sends a cancel,
 * otherwise it sends a praise. Icons and count change only in the success callbacks. praiseNumber
 * is this listener's own running count: ChangeNumber adjusts and displays it, then it is copied
 * onto the card.
 */
package com.lee.floater.listeners;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lee.floater.R;
import com.lee.floater.items.Card_Item;

import aldato.action.post.CancelPraisePost;
import aldato.action.post.PraisePost;
import aldato.provider.ObjectListener;
import aldato.util.NetWork;

public class PraiseActionListener implements View.OnClickListener {
	
	/**
	 * The animation is loaded once here, so every successful praise replays the same instance.
	 * praiseNumber is the starting count that later clicks build on.
	 */
	public PraiseActionListener(Context context, long cardId,ImageView gray_praise_icon,
			ImageView red_praise_icon,TextView praise_number_text,
			int praiseNumber){
		this.cardId = cardId;
		this.gray_praise_icon = gray_praise_icon;
		this.red_praise_icon = red_praise_icon;
		this.praise_number_text = praise_number_text;
		this.context = context;
		this.praiseNumber = praiseNumber;
		animation = AnimationUtils.loadAnimation(context, R.anim.praise_animation);
	}
	
	long cardId;
	ImageView gray_praise_icon;
	ImageView red_praise_icon;
	TextView praise_number_text;
	Context context;
	int  praiseNumber;
	private Animation animation;
	
	@Override
	public void onClick(View v) {
		// With no connection the method returns before any request, so icons and count stay as
		// they were.
		NetWork netUtil = new NetWork(context);
		if (!netUtil.isNetworkConnected()) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		Button btn = (Button)v;
		// The clicked view must be a Button whose tag holds the Card_Item. The card is changed
		// only after the server succeeds.
		final Card_Item card = (Card_Item)(btn.getTag());
		// A hidden gray icon means the card is already praised, so the click cancels it
		if (gray_praise_icon.getVisibility() == View.INVISIBLE ) {
			CancelPraisePost.go(cardId, new ObjectListener<Boolean>() {
				@Override
				public void succeed(Boolean obj) {
					card.setIsParise(0);
					red_praise_icon.setVisibility(View.INVISIBLE);
					gray_praise_icon.setVisibility(View.VISIBLE);
					// The count is changed before it is copied to the card, so the card receives
					// the new value, for example 5 becomes 4.
					ChangeNumber(-1);
					card.setPariseCount(praiseNumber);
				}

				@Override
				public void failed() {
					// On failure nothing changes, so the next tap retries the same action.
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			PraisePost.go(cardId, new ObjectListener<Boolean>() {
				@Override
				public void succeed(Boolean obj) {
					card.setIsParise(1);
					red_praise_icon.setVisibility(View.VISIBLE);
					// The animation plays only when praising, not when cancelling.
					red_praise_icon.startAnimation(animation);
					gray_praise_icon.setVisibility(View.INVISIBLE);
					ChangeNumber(1);
					card.setPariseCount(praiseNumber);
				}
				@Override
				public void failed() {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * Adds delta to the cached count and shows it: zero or below shows "Nice", 1 to 99 the number,
	 * 100 or more "99+". For example, 99 plus 1 shows "99+".
	 */
	public void ChangeNumber(int delta) {
		praiseNumber += delta;
		if (praiseNumber <= 0) {
			praise_number_text.setText("Nice");
		}else if (praiseNumber < 100) {
			praise_number_text.setText(""+praiseNumber);
		}else {
			praise_number_text.setText("99+");
		}
	}
}
