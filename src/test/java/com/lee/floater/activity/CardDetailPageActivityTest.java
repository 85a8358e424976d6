/*
 * Checks the card detail page end to end: a topic and a card with a one-byte attachment are made
 * through the aldato actions as a fresh user, and the page is opened for that card. The test posts
 * a comment from the page, waits until a row shows it, and confirms with CommentList that the
 * server stored it. It then deletes the comment from its row and confirms both the row and the
 * server copy are gone. The rows of the comment list are found by forcing a layout.
 */
package com.lee.floater.activity;

import static org.junit.Assert.*;
import static testutil.ServerRule.await;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lee.floater.R;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import aldato.action.post.CreatePost;
import aldato.action.topic.CreateTopic;
import aldato.po.PostPo;
import aldato.po.TopicPo;
import aldato.provider.commentlist.CommentList;
import aldato.provider.postlist.PostListByTopic;
import aldato.vo.CommentVo;
import aldato.vo.PostVo;
import testutil.ServerRule;
import testutil.ServerRule.Lst;
import testutil.ServerRule.Obj;

/** A card's detail page: the card, and writing and deleting a comment on it. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailPageActivityTest {
    @BeforeClass
    public static void server() {
        // Starts the server before any test of this class runs.
        ServerRule.start();
    }

    static List<CommentVo> comments(long postId) {
        Lst<CommentVo> out = new Lst<>();
        // The first ten comments of the post, as the server returns them.
        CommentList.get(postId, 0, 10, out);
        return out.get();
    }

    /** Lays the list out and finds the row that shows the comment. */
    static View row(RecyclerView list, String comment) {
        int exactly = View.MeasureSpec.EXACTLY;
        // An exact 720 × 4000 measure and layout makes the RecyclerView create its child rows. The
        // method returns null when no laid-out row shows the text.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, exactly), View.MeasureSpec.makeMeasureSpec(4000, exactly));
        list.layout(0, 0, 720, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.comment_content);
            if (text != null && text.getText().toString().equals(comment)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void commentIsWrittenAndDeleted() throws Exception {
        long me = ServerRule.signIn("detail" + System.nanoTime());
        TopicPo topic = new TopicPo();
        topic.setTitle("detail" + System.nanoTime());
        topic.setForm(0);
        Obj<TopicPo> made = new Obj<>();
        CreateTopic.go(topic, made);
        PostPo po = new PostPo();
        po.setTopicId(made.get().getId());
        po.setContent("a card");
        Obj<Boolean> posted = new Obj<>();
        CreatePost.go(new ByteArrayInputStream(new byte[]{1}), po, posted);
        posted.get();
        Lst<PostVo> posts = new Lst<>();
        PostListByTopic.get(made.get().getId(), 0, 10, posts);
        // The topic holds only this card, so the first post listed is it.
        long cardId = posts.get().get(0).getId();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardDetailPageActivity.class)
                .putExtra("card_id", cardId).putExtra("user_id", me);
        CardDetailPageActivity page = Robolectric.buildActivity(CardDetailPageActivity.class, intent).setup().get();
        TextView cardText = page.findViewById(R.id.card_text_content);
        await(() -> "a card".equals(cardText.getText().toString()));
        // The viewer passed in user_id is the card's author, and the delete-or-chat bar's
        // container must be hidden in that case.
        assertEquals(View.GONE, ((View) page.findViewById(R.id.card_bottom_delete_or_chat_button).getParent()).getVisibility());

        ((TextView) page.findViewById(R.id.comment_edit_text)).setText("nice card");
        page.findViewById(R.id.comment_send_button).performClick();
        RecyclerView list = page.findViewById(R.id.card_detail_comments_recyclerview);
        await(() -> row(list, "nice card") != null);
        assertEquals("nice card", comments(cardId).get(0).getContent());

        // The delete button on the comment's own row is visible for the user who wrote the
        // comment. Clicking it must remove the row and the server copy.
        View delete = row(list, "nice card").findViewById(R.id.comment_delete_button);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        await(() -> row(list, "nice card") == null);
        assertTrue(comments(cardId).isEmpty());
    }
}
