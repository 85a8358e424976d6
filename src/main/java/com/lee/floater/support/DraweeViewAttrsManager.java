/*
 * Gives a SimpleDraweeView a freshly built Fresco hierarchy with a 200 ms fade and a placeholder
 * picked at random from LauncherActivity.waitingColors. The three methods build the same hierarchy
 * and differ only in rounding: a corner radius, a full circle, or none. Each call makes a new
 * random pick, so views placed side by side usually get different placeholders.
 */
package com.lee.floater.support;

import android.content.Context;
import android.content.res.Resources;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import java.util.Random;

public class DraweeViewAttrsManager {
	static Random random = new Random();
	/**
	 * Holds the array reference that LauncherActivity.waitingColors had when this class was first
	 * loaded. An empty array makes random.nextInt throw IllegalArgumentException.
	 */
	static int[] waitingColors = LauncherActivity.waitingColors;

	public static void setWaitingImageAndRoundParams(Context context,
			SimpleDraweeView mDraweeView, float roundParam) {
		int length = waitingColors.length;
		int randomNumber = random.nextInt(length);
		Resources resources = context.getResources();
		GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(
				resources);
		RoundingParams roundingParams = RoundingParams
				.fromCornersRadius(roundParam);
		GenericDraweeHierarchy hierarchy = builder.setFadeDuration(200)
				.setRoundingParams(roundingParams).build();
		// The placeholder is set on the built hierarchy before the hierarchy is attached to the
		// view.
		hierarchy.setPlaceholderImage(waitingColors[randomNumber]);
		mDraweeView.setHierarchy(hierarchy);
	}

	public static void setWaitingImageAndCircle(Context context,
			SimpleDraweeView mDraweeView) {
		int length = waitingColors.length;
		int randomNumber = random.nextInt(length);
		Resources resources = context.getResources();
		GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(
				resources);
		RoundingParams roundingParams = RoundingParams.asCircle();
		GenericDraweeHierarchy hierarchy = builder.setFadeDuration(200)
				.setRoundingParams(roundingParams).build();
		hierarchy.setPlaceholderImage(waitingColors[randomNumber]);
		mDraweeView.setHierarchy(hierarchy);
	}

	public static void setWaitingImage(Context context,
			SimpleDraweeView mDraweeView) {
		int length = waitingColors.length;
		int randomNumber = random.nextInt(length);
		Resources resources = context.getResources();
		GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(
				resources);
		GenericDraweeHierarchy hierarchy = builder.setFadeDuration(200).build();
		hierarchy.setPlaceholderImage(waitingColors[randomNumber]);
		mDraweeView.setHierarchy(hierarchy);
	}
}
