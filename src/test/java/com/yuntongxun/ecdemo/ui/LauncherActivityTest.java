/*
 * Checks sign-in on the launcher and the home feed: through the aldato actions, an author posts a
 * card and a reader follows that author. The reader then signs in through the login form. The test
 * expects the login layout to close, the app's user id to be the reader's, the author's card to
 * appear on screen, and the reader's name to show under the "mine" tab. The screen is searched by
 * laying out the whole window and walking its views.
 */
package com.yuntongxun.ecdemo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.ServerRule.await;
import static testutil.ServerRule.signIn;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lee.floater.R;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.ECPreferenceSettings;
import com.yuntongxun.ecdemo.common.utils.ECPreferences;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import aldato.action.post.CreatePost;
import aldato.action.topic.CreateTopic;
import aldato.action.user.CareUser;
import aldato.po.PostPo;
import aldato.po.TopicPo;
import testutil.ServerRule.Obj;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    @Test
    public void signsInAndShowsTheFollowedUsersCards() throws Exception {
        String suffix = "" + System.nanoTime();
        long author = signIn("author" + suffix);
        TopicPo topic = new TopicPo();
        topic.setTitle("launcher" + suffix);
        topic.setForm(0);
        Obj<TopicPo> created = new Obj<>();
        CreateTopic.go(topic, created);
        PostPo post = new PostPo();
        post.setTopicId(created.get().getId());
        post.setContent("hello from " + suffix);
        Obj<Boolean> posted = new Obj<>();
        CreatePost.go(new ByteArrayInputStream(new byte[] {1}), post, posted);
        posted.get();
        long reader = signIn("reader" + suffix);
        Obj<Boolean> cared = new Obj<>();
        CareUser.go(author, cared);
        cared.get();
        // Stores this preference before the launcher is built, so the activity reads it on start.
        ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, "", true);

        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        View login = activity.findViewById(R.id.login_layout);
        assertEquals(View.VISIBLE, login.getVisibility());
        activity.findViewById(R.id.login_button).performClick();
        // An empty name is refused with the toast "please enter user name".
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.login_name_edit)).setText("reader" + suffix);
        activity.findViewById(R.id.login_button).performClick();
        await(() -> login.getVisibility() == View.GONE);
        // CCPAppManager holds the user id as a string, so the reader's numeric id is compared in
        // text form.
        assertEquals("" + reader, CCPAppManager.getUserId());
        View screen = activity.getWindow().getDecorView();
        await(() -> shows(screen, "hello from " + suffix));
        activity.findViewById(R.id.tab_mine).performClick();
        assertTrue(shows(screen, "reader" + suffix));
    }

    /** Lays the screen out as a frame would and looks for a view showing the text. */
    static boolean shows(View screen, String text) {
        // An exact 1080 × 1920 measure and layout gives every view a size, so rows that are only
        // added during layout exist to be found.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        return find(screen, text);
    }

    static boolean find(View view, String text) {
        // Depth-first search. isShown also requires every ancestor to be visible, so text on
        // hidden tabs or layouts does not count, and contentEquals compares the TextView's
        // CharSequence by content.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
