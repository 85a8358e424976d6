/*
 * Serves a fixed list of ready-built views as ViewPager pages. instantiateItem adds the view at
 * the given position to the container and returns that view as the page key; isViewFromObject
 * compares the key by identity, and destroyItem removes the view again.
 */
package com.lee.floater.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows a fixed list of views as the pages of a ViewPager, in list order.
 */
public class ScreenPagerAdapter extends PagerAdapter {

	List<View> views;

	public ScreenPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
