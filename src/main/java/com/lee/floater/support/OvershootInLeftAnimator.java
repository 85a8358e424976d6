/*
 * Animates RecyclerView item additions by sliding each new item in from past the left edge with an
 * overshoot, and leaves removals, moves and changes to DefaultItemAnimator. animateAdd only moves
 * the view off screen and queues it, and runPendingAnimations, which RecyclerView calls
 * afterwards, starts the slides. Adds wait in pendingAdds, then move to runningAdds while they
 * slide. isRunning, endAnimation and endAnimations check both lists along with the superclass
 * state, so each add is reported finished once.
 */
package com.lee.floater.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator whose new items slide in from the left edge and overshoot a little before they
 * settle. Removals, moves and changes are animated as DefaultItemAnimator does.
 */
public class OvershootInLeftAnimator extends DefaultItemAnimator {
	/**
	 * Holds adds queued by animateAdd that have not started; runPendingAnimations empties it.
	 */
	private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<RecyclerView.ViewHolder>();
	/**
	 * Holds adds whose slide has started; an entry leaves when its slide ends or endAnimation
	 * stops it.
	 */
	private final List<RecyclerView.ViewHolder> runningAdds = new ArrayList<RecyclerView.ViewHolder>();

	@Override
	public boolean animateAdd(RecyclerView.ViewHolder holder) {
		// Stops any animation still on a recycled holder, so an old translation or listener cannot
		// outlive the new add.
		endAnimation(holder);
		View view = holder.itemView;
		// Shifts the item left by the wider of the root view and the item itself, so it starts
		// fully off screen even when the root has not been laid out yet and reports a width of 0.
		view.setTranslationX(-Math.max(view.getRootView().getWidth(), view.getWidth()));
		pendingAdds.add(holder);
		// Returning true asks RecyclerView to call runPendingAnimations later.
		return true;
	}

	@Override
	public void runPendingAnimations() {
		super.runPendingAnimations();
		// Works on a copy and clears the queue first, so adds queued while this loop runs wait for
		// the next call instead of changing the list being walked.
		List<RecyclerView.ViewHolder> adds = new ArrayList<RecyclerView.ViewHolder>(pendingAdds);
		pendingAdds.clear();
		for (final RecyclerView.ViewHolder holder : adds) {
			runningAdds.add(holder);
			dispatchAddStarting(holder);
			holder.itemView.animate().translationX(0).setDuration(getAddDuration())
					.setInterpolator(new OvershootInterpolator())
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// Drops the listener so later animate() calls on this recycled view do
							// not run it again.
							holder.itemView.animate().setListener(null);
							holder.itemView.setTranslationX(0);
							// Only the first of this listener and endAnimation to remove the
							// holder dispatches, so an add is never reported finished twice.
							if (runningAdds.remove(holder)) {
								dispatchAddFinished(holder);
								dispatchFinishedWhenDone();
							}
						}
					});
		}
	}

	@Override
	public void endAnimation(RecyclerView.ViewHolder holder) {
		holder.itemView.animate().cancel();
		if (pendingAdds.remove(holder) || runningAdds.remove(holder)) {
			holder.itemView.setTranslationX(0);
			dispatchAddFinished(holder);
		}
		super.endAnimation(holder);
	}

	@Override
	public void endAnimations() {
		// Both loops go over copies because endAnimation removes entries from the lists.
		for (RecyclerView.ViewHolder holder : new ArrayList<RecyclerView.ViewHolder>(pendingAdds))
			endAnimation(holder);
		for (RecyclerView.ViewHolder holder : new ArrayList<RecyclerView.ViewHolder>(runningAdds))
			endAnimation(holder);
		super.endAnimations();
	}

	@Override
	public boolean isRunning() {
		return !pendingAdds.isEmpty() || !runningAdds.isEmpty() || super.isRunning();
	}

	private void dispatchFinishedWhenDone() {
		if (!isRunning())
			dispatchAnimationsFinished();
	}
}
