/*
 * Runs the own page on the main screen. The constructor looks up the views and registers this
 * object as click listener on the night switch and three buttons. Handle loads the own user detail
 * and shows the photo, name and school, keeping the detail in me. onClick starts the personal
 * page, the modify screen filled from me, or the settings screen, or flips LauncherActivity's
 * static night flag and asks the host activity to switch theme. The modify button does nothing
 * until Handle has succeeded.
 */
package com.lee.floater.handler;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lee.floater.R;
import com.lee.floater.activity.ConfigurationActivity;
import com.lee.floater.activity.ModifyInformationActivity;
import com.lee.floater.activity.PersonalPageActivity;
import com.lee.floater.support.DraweeViewAttrsManager;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import aldato.provider.MyClient;
import aldato.provider.ObjectListener;
import aldato.provider.UserDetail;
import aldato.util.Util;
import aldato.vo.UserVo;

/**
 * Drives the own page on the main screen: the own detail, the ways to the own personal page, to
 * modifying one's information and to the settings, and the day/night switch.
 */
public class MineMainPageHandler implements View.OnClickListener {
	/**
	 * Address of the own head image, once the own detail has loaded.
	 */
	public static String minePhotoUri;
	/**
	 * Used both to start activities and, for the theme switch, cast to LauncherActivity.
	 */
	Context context;
	View mine_view;
	SimpleDraweeView mine_photo;
	TextView mine_user_name, mine_user_university, mine_night_switch;
	/**
	 * Null until the first successful load; the modify button checks it.
	 */
	UserVo me;

	public MineMainPageHandler(View mine_view, Context context) {
		this.mine_view = mine_view;
		this.context = context;
		FindAllViewById();
	}

	/**
	 * Called by the constructor, so the views exist before Handle writes to them.
	 */
	public void FindAllViewById() {
		mine_photo = (SimpleDraweeView) mine_view.findViewById(R.id.mine_photo);
		DraweeViewAttrsManager.setWaitingImageAndCircle(context, mine_photo);
		mine_user_name = (TextView) mine_view.findViewById(R.id.mine_user_name);
		mine_user_university = (TextView) mine_view.findViewById(R.id.mine_user_university);
		mine_night_switch = (TextView) mine_view.findViewById(R.id.mine_night_switch);
		mine_night_switch.setOnClickListener(this);
		mine_view.findViewById(R.id.mine_personal_page_button).setOnClickListener(this);
		mine_view.findViewById(R.id.mine_modify_button).setOnClickListener(this);
		mine_view.findViewById(R.id.mine_configuration_button).setOnClickListener(this);
	}

	/**
	 * Loads the own detail; offline, UserDetail serves the cached one.
	 */
	public void Handle() {
		// Works asynchronously. On failure nothing changes, so me stays null and the modify button
		// stays inactive.
		UserDetail.get(Util.getMyId(), new ObjectListener<UserVo>() {
			@Override
			public void succeed(UserVo data) {
				me = data;
				// The photo address is the client's image base plus the head image name. It is
				// static, so other code can read it once a load has succeeded.
				minePhotoUri = MyClient.imageUrl + data.getHeadImage();
				mine_photo.setImageURI(android.net.Uri.parse(minePhotoUri));
				mine_user_name.setText(data.getName());
				mine_user_university.setText(data.getSchool());
			}

			@Override
			public void failed() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every case, and each case sets its own target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.mine_personal_page_button:
			intent.setClass(context, PersonalPageActivity.class);
			intent.putExtra("user_id", Util.getMyId());
			context.startActivity(intent);
			break;
		case R.id.mine_modify_button:
			// Before the detail has loaded there is nothing to prefill, so the tap is ignored.
			if (me == null) {
				return;
			}
			intent.setClass(context, ModifyInformationActivity.class);
			// minePhotoUri and me are set in the same callback, so once me exists the address is
			// present too.
			intent.putExtra("photoUri", minePhotoUri);
			intent.putExtra("userName", me.getName());
			intent.putExtra("userGender", me.getSex());
			intent.putExtra("school", me.getSchool());
			intent.putExtra("major", me.getMajor());
			context.startActivity(intent);
			break;
		case R.id.mine_configuration_button:
			intent.setClass(context, ConfigurationActivity.class);
			context.startActivity(intent);
			break;
		case R.id.mine_night_switch:
			// The flag is flipped first, so the label then names the other mode: with night on it
			// reads "日间模式".
			LauncherActivity.isNightTheme = !LauncherActivity.isNightTheme;
			mine_night_switch.setText(LauncherActivity.isNightTheme ? "日间模式" : "夜间模式");
			((LauncherActivity) context).toggleDayOrNightTheme();
			break;
		default:
			break;
		}
	}
}
