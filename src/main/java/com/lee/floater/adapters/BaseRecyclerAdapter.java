package com.lee.floater.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A RecyclerView adapter with an optional header view above the data rows and an optional footer
 * view below them. Subclasses create and bind the data rows only. Positions handed to subclasses
 * and taken by notifyItemChange and removeSingleItem are data positions (the header not counted).
 * The adapter keeps its own copy of the data, so a page may go on filling its own list.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static final int TYPE_HEADER = 0;
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_FOOTER = 2;

	private ArrayList<T> mDatas = new ArrayList<T>();
	private View mHeaderView;
	private View mFooterView;

	public void setHeaderView(View headerView) {
		mHeaderView = headerView;
		notifyItemInserted(0);
	}

	public void setFooterView(View footerView) {
		mFooterView = footerView;
		notifyItemInserted(getItemCount() - 1);
	}

	public void addDatas(ArrayList<T> datas) {
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}

	/** Replaces all rows with datas (a pull-down refresh). */
	public void refreshPullDown(ArrayList<T> datas) {
		mDatas.clear();
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}

	/** Appends datas below the rows already shown (a load of the next page). */
	public void refreshPushUp(ArrayList<T> datas) {
		int start = mDatas.size();
		mDatas.addAll(datas);
		notifyItemRangeInserted(start + headerCount(), datas.size());
	}

	/** Redraws a card; a position past the cards (the footer of a list with a header) is left alone. */
	public void notifyItemChange(int realPosition) {
		if (realPosition < mDatas.size())
			notifyItemChanged(realPosition + headerCount());
	}

	/** Removes one row; the rows below it are bound again so their positions stay right. */
	public void removeSingleItem(int realPosition) {
		mDatas.remove(realPosition);
		notifyItemRemoved(realPosition + headerCount());
		notifyItemRangeChanged(realPosition + headerCount(), mDatas.size() - realPosition);
	}

	private int headerCount() {
		return mHeaderView == null ? 0 : 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (mHeaderView != null && position == 0)
			return TYPE_HEADER;
		if (mFooterView != null && position == getItemCount() - 1)
			return TYPE_FOOTER;
		return TYPE_NORMAL;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_NORMAL)
			return onCreate(parent, viewType);
		View view = viewType == TYPE_HEADER ? mHeaderView : mFooterView;
		// one inflated with no parent has no layout params: it spans the list's width
		if (view.getLayoutParams() == null)
			view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (getItemViewType(position) != TYPE_NORMAL)
			return;
		int realPosition = position - headerCount();
		onBind(viewHolder, realPosition, mDatas.get(realPosition), mDatas);
	}

	@Override
	public int getItemCount() {
		return mDatas.size() + headerCount() + (mFooterView == null ? 0 : 1);
	}

	public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

	public abstract void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, T data, ArrayList<T> mDatas);

	public class Holder extends RecyclerView.ViewHolder {
		public Holder(View itemView) {
			super(itemView);
		}
	}
}
