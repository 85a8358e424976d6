/*
 * Walks through the app's card screens under Robolectric as a user would, against the server that
 * ServerRule provides. Data is made through the client library with topic and post; then
 * activities are opened, clicked, and polled with await until the server's answer shows on screen.
 * click idles the main looper after each press so posted UI work runs, and card scrolls a list
 * until the card with a given text is laid out. Sound is faked at both ends, with Microphone
 * feeding recordings and SPEAKER pacing AudioTrack writes. tearDown clears both, along with
 * LauncherActivity's static audio state that the pages share.
 */
package com.lee.floater;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testutil.ServerRule.await;
import static testutil.ServerRule.signIn;
import static testutil.ServerRule.unreachable;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.example.soundtouchdemo.SoundTouchRecorder;
import com.lee.floater.activity.*;
import com.lee.floater.service.PlayAudioService;
import com.soundcloud.android.crop.CropImageActivity;
import com.yuntongxun.ecdemo.ui.LauncherActivity;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

import java.io.*;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.util.DataSource;

import converter.Converter;

import aldato.action.post.*;
import aldato.action.topic.CreateTopic;
import aldato.action.user.CareUser;
import aldato.po.*;
import aldato.provider.*;
import aldato.provider.postlist.PostListByTopic;
import aldato.util.Util;
import aldato.vo.*;
import testutil.Microphone;
import testutil.ServerRule.*;

/** The card jobs as a user goes: post image/text and audio cards, play, praise, forward, delete, chat. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    /**
     * Shared by all tests, so uniq never repeats within a run.
     */
    static int count;
    /**
     * Set by twoCards and by the tests: other is the first account, and topicId is the topic under
     * test.
     */
    long other, topicId;

    /**
     * Total bytes written to the speaker; playback is judged to be running while this grows.
     */
    static final AtomicLong PLAYED = new AtomicLong();
    /** A speaker (Robolectric has none): a write returns once its 8 kHz 16-bit sound has played. */
    static final ShadowAudioTrack.OnAudioDataWrittenListener SPEAKER = (track, data, format) -> {
        PLAYED.addAndGet(data.length);
        try {
            // 8000 samples of 2 bytes each per second is 16 bytes per millisecond, so e.g. a
            // 3200-byte write blocks for 200 ms, about as long as it would take to play.
            Thread.sleep(data.length / 16);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the writing thread can still see it.
            Thread.currentThread().interrupt();
        }
    };

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.removeAudioDataListener(SPEAKER);
        // LauncherActivity keeps the current card and the play state in static fields, reset here
        // so the next test starts with nothing playing or loading.
        LauncherActivity.currentAudioCard = null;
        LauncherActivity.isPlaying = LauncherActivity.isLoading = false;
    }

    static String uniq(String s) {
        // The last eight digits of nanoTime plus a counter, e.g. t12345678_0; the counter keeps
        // names apart even when two calls land on the same digits.
        return s + System.nanoTime() % 100000000 + "_" + count++;
    }

    static long topic(int form) {
        TopicPo po = new TopicPo();
        po.setTitle(uniq("t"));
        po.setForm(form);
        Obj<TopicPo> out = new Obj<>();
        CreateTopic.go(po, out);
        // The topic is made by whoever is signed in at the time.
        return out.get().getId();
    }

    static PostVo post(long topicId, String text, byte[] media) {
        PostPo po = new PostPo();
        po.setTopicId(topicId);
        po.setContent(text);
        Obj<Boolean> done = new Obj<>();
        // A null media makes a text-only post; done.get() waits until the call has reported.
        CreatePost.go(media == null ? null : new ByteArrayInputStream(media), po, done);
        done.get();
        // New posts head the topic's list, so item 0 is the one just made.
        return postsOf(topicId).get(0);
    }

    static List<PostVo> postsOf(long topicId) {
        Lst<PostVo> list = new Lst<>();
        PostListByTopic.get(topicId, 0, 10, list);
        return list.get();
    }

    static PostVo onServer(long author, long postId) {
        Obj<PostVo> out = new Obj<>();
        // Looked up as the signed-in user, so flags such as hasPraised are that user's.
        PostDetail.get(author, postId, out);
        return out.get();
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() takes the activity through create, start and resume, so its views are ready for
        // clicks.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent topicIntent(long topicId, int form) {
        return new Intent().putExtra("topic_id", topicId).putExtra("topic_form", form).putExtra("topic_title", "t");
    }

    static void click(View v) {
        v.performClick();
        // Idling the main looper runs what the click posted, such as toasts and view changes,
        // before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void back(Activity a) {
        // Calls onKeyDown directly, so the activity's own back handling runs, such as showing its
        // leave warning.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The card showing text in a page's list, once the list has laid it out. */
    static View card(Activity page, int listId, String text) {
        RecyclerView list = page.findViewById(listId);
        View[] found = new View[1];
        // Each round advances the main looper's clock by 20 ms so queued layout and loading can
        // run, then scans the laid-out children for a card_text_content showing text.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.card_text_content);
                if (t != null && t.getText().toString().equals(text)) found[0] = list.getChildAt(i);
            }
            // When the card is not among the laid-out children yet, scrolling to the last item
            // makes the list lay out more cards for the next round.
            if (found[0] == null) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void postImageTextCard() throws Exception {
        signIn(uniq("poster"));
        topicId = topic(0);
        EditAndPostImgTxtCardActivity a = open(EditAndPostImgTxtCardActivity.class, topicIntent(topicId, 0));
        click(a, R.id.edit_and_post_imgtxt_page_submit_layout);
        // Submitting with no text and no picture only shows a toast.
        assertEquals("请添加文字或者图片", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edit_and_post_imgtxt_page_edittext)).setText("just words");
        // With text entered, back shows the leave warning, and its cancel button keeps the user on
        // the page.
        back(a);
        assertEquals(View.VISIBLE, shown(a, R.id.cancel_shader));
        click(a, R.id.waring_cancel_button);
        // While the server is unreachable the submit fails with a toast; finally makes the server
        // reachable again even if await gives up.
        unreachable(true);
        try {
            click(a, R.id.edit_and_post_imgtxt_page_submit_layout);
            await(() -> "创建失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            unreachable(false);
        }
        assertEquals(View.GONE, shown(a, R.id.full_screen_loading_layout)); // free to submit again
        click(a, R.id.edit_and_post_imgtxt_page_submit_layout);
        // A successful post finishes the editor.
        await(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // A picture from the album: the album hands back a file, the served crop screen crops it.
        a = open(EditAndPostImgTxtCardActivity.class, topicIntent(topicId, 0));
        // The picture button offers a choice, and the album choice starts a GET_CONTENT pick for a
        // result.
        click(a, R.id.add_picture_button);
        click(a, R.id.album_button);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(a.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick returns a 300 by 200 PNG file, and the editor responds by starting the crop
        // screen for a result.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // The crop screen is opened with the intent the editor sent, and its result is handed back
        // to the editor by hand.
        CropImageActivity c = open(CropImageActivity.class, crop.intent);
        View done = c.findViewById(com.soundcloud.android.crop.R.id.btn_done);
        await(() -> done.performClick() && c.isFinishing()); // "done" works once the crop frame is up
        shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertTrue(((ImageView) a.findViewById(R.id.add_picture_button)).getDrawable() instanceof BitmapDrawable);
        back(a);
        assertEquals(View.VISIBLE, shown(a, R.id.cancel_shader)); // a picture is a change, too
        click(a, R.id.waring_cancel_button);
        click(a, R.id.edit_and_post_imgtxt_page_submit_layout);
        await(a::isFinishing);

        List<PostVo> posts = postsOf(topicId);
        // Newest first: index 0 is the picture post with no text, and index 1 is the text post.
        assertEquals("just words", posts.get(1).getContent());
        assertEquals("", posts.get(0).getContent());
        byte[] jpeg = fetch(MyClient.imageUrl + posts.get(0).getMediaPath());
        Bitmap posted = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The server holds a square image, although the album gave 300 by 200.
        assertEquals(posted.getWidth(), posted.getHeight());
        View words = card(open(TopicMainPageActivity.class, topicIntent(topicId, 0)), R.id.topic_main_page_cards_recyclerview, "just words");
        // A card without a picture hides its picture view.
        assertEquals(View.GONE, words.findViewById(R.id.card_img_text_picture).getVisibility());
    }

    static void drag(SeekBar bar, int to) {
        // Calls the bar's listener around setProgress, as a finger would, so the activity's
        // handlers for the start and end of a drag run.
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(to);
        l.onStopTrackingTouch(bar);
    }

    @Test
    public void recordAndPostAudioCard() throws Exception {
        signIn(uniq("singer"));
        topicId = topic(1);
        RecordingAudioPageActivity r = open(RecordingAudioPageActivity.class, topicIntent(topicId, 1));
        // Submitting before any recording only shows a toast.
        click(r, R.id.recording_audio_page_submit_layout);
        assertEquals("请点击录制", ShadowToast.getTextOfLatestToast());
        // What a phone gives: a speaker, a microphone (2 s of a 60 dB square wave); storage comes later.
        ShadowAudioTrack.addAudioDataListener(SPEAKER);
        // The square wave lasts 2 s at 60 dB, and given counts the samples handed out so far.
        AtomicInteger given = Microphone.squareWave();
        // This button starts the recording, and the state text changes to the recording state.
        click(r, R.id.recording_stop_button);
        assertEquals("正在录制", text(r, R.id.recording_state_text));
        // Waits until the whole wave has been handed out and the timer has passed one second.
        await(() -> given.get() == Microphone.SAMPLES && text(r, R.id.recording_audio_timer).startsWith("00:01"));
        // The notice button ends the recording, and the state text then offers to record again.
        click(r, R.id.recording_notice_button);
        assertEquals("点击重录", text(r, R.id.recording_state_text));
        click(r, R.id.recording_page_change_button); // preview, on the tempo/pitch panel
        SeekBar tempo = r.findViewById(R.id.seek_bar_change_tempo), pitch = r.findViewById(R.id.seek_bar_change_pitch);
        drag(tempo, 3000);
        drag(pitch, 1300);
        click(r, R.id.recording_page_reset_button);
        // Reset puts the tempo back to 5000 and the pitch back to 1000.
        assertEquals(5000, tempo.getProgress());
        assertEquals(1000, pitch.getProgress());
        drag(tempo, 7500); // 25 % faster: the preview is made again
        String[] timer = text(r, R.id.recording_audio_timer).split(":"); // on the real clock
        // The timer reads minutes:seconds:hundredths, so e.g. 00:01:95 gives 1000 + 950 = 1950 ms.
        long ms = Long.parseLong(timer[1]) * 1000 + Long.parseLong(timer[2]) * 10;
        // The volume rate the posted card must carry, 5000/7500 × 1.4 ≈ 0.9333; it also scales ms
        // to the expected length, e.g. 1950 ms gives 1820 ms.
        float rate = 5000f / 7500 * 1.4f;
        click(r, R.id.recording_audio_page_submit_layout); // nowhere to save: the recording stays
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown(r, R.id.full_screen_loading_layout));
        // With external storage mounted, the same submit saves, finishes the page, and starts the
        // audio editor.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(r, R.id.recording_audio_page_submit_layout);
        assertTrue(r.isFinishing());

        Intent edit = shadowOf(r).getNextStartedActivity();
        ActivityController<EditAndPostAudioCardActivity> ec = Robolectric.buildActivity(EditAndPostAudioCardActivity.class, edit).setup();
        EditAndPostAudioCardActivity e = ec.get();
        String length = text(e, R.id.record_time);
        // The timer shows whole hundredths, so the true time lies up to 9 ms above ms, and either
        // end scaled by rate may be what is shown.
        assertTrue(length, length.equals(Converter.toHourString((long) (ms * rate)))
                || length.equals(Converter.toHourString((long) ((ms + 9) * rate))));
        click(e, R.id.audio_play_stop_button);
        assertEquals(View.VISIBLE, shown(e, R.id.audio_stop_icon));
        assertEquals(View.VISIBLE, shown(e, R.id.timer_line));
        // Pausing the editor stops the sound, so no bytes reach the speaker for 500 ms; resuming
        // makes them flow again.
        ec.pause(); // home: the sound stops, and plays again on return
        long played = PLAYED.get();
        Thread.sleep(500);
        assertEquals(played, PLAYED.get());
        ec.resume();
        await(() -> PLAYED.get() > played);
        click(e, R.id.audio_play_stop_button);
        assertEquals(View.VISIBLE, shown(e, R.id.audio_play_icon));
        assertEquals(View.GONE, shown(e, R.id.timer_line));
        ((EditText) e.findViewById(R.id.post_audio_page_edittext)).setText("la la");
        click(e, R.id.post_audio_page_submit_layout);
        await(e::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        PostVo post = postsOf(topicId).get(0);
        // An audio card's content is the AudioVo as JSON: the text, one volume of 60 per 250 ms
        // block, and the rate.
        AudioVo audio = JSON.parseObject(post.getContent(), AudioVo.class);
        assertEquals("la la", audio.getText());
        assertArrayEquals(new int[] {60, 60, 60, 60, 60, 60, 60, 60}, audio.getVolumeArray());
        assertEquals(rate, audio.getVolumeRate(), 1e-4);
        byte[] wav = fetch(MyClient.audioUrl + post.getMediaPath());
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // 44 header bytes plus 32000 data bytes at 25 % faster is about 0.8 of the data, so the
        // data part must lie between 24000 and 27200 bytes.
        assertTrue(wav.length + " bytes", wav.length > 44 + 32000 * 0.75 && wav.length < 44 + 32000 * 0.85);

        // With no volume entries at all, playing in the editor for 7 s of looper time must not
        // throw.
        SoundTouchRecorder.volumnArrayIndex = 0; // what a recording under 250 ms leaves
        e = open(EditAndPostAudioCardActivity.class, edit);
        click(e, R.id.audio_play_stop_button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // the bars' first steps
        click(e, R.id.audio_play_stop_button);

        ActivityController<RecordingAudioPageActivity> gone = Robolectric.buildActivity(RecordingAudioPageActivity.class, topicIntent(topicId, 1)).setup();
        click(gone.get(), R.id.recording_stop_button);
        // Destroyed while recording: after two 200 ms waits with the looper idled, the timer text
        // has not moved.
        gone.pause().stop().destroy(); // while recording: its timer stops
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        String at = text(gone.get(), R.id.recording_audio_timer);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(at, text(gone.get(), R.id.recording_audio_timer));
    }

    /** Starts the service the app asked for, as Android would, and waits until it plays uri. */
    static void serve(String uri) {
        // Robolectric records startService without running the service, so here it is built and
        // started with the intent the app sent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(uri, started.getStringExtra("audio_uri"));
        Robolectric.buildService(PlayAudioService.class, started).create().startCommand(0, 1);
        // Waits until the service's static player is playing.
        await(() -> PlayAudioService.mMediaPlayer.isPlaying());
    }

    static void assertStopped() {
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        // The app's stop request must name PlayAudioService.
        assertEquals(PlayAudioService.class.getName(), stopped.getComponent().getClassName());
    }

    /** A card's play button starts the service and shows the page's audio bar. */
    static void play(Activity page, int listId, String uri) {
        // Every audio card in these tests has the text hear me.
        click(card(page, listId, "hear me").findViewById(R.id.card_audio_play_stop_button));
        serve(uri);
        assertEquals(View.VISIBLE, shown(page, R.id.static_audio_bar));
        assertEquals(View.VISIBLE, shown(page, R.id.audio_stop_button));
        assertEquals(View.GONE, shown(page, R.id.audio_loading_layout));
    }

    @Test
    public void playAudioCardsWithTheAudioBar() throws Exception {
        long singer = signIn(uniq("singer"));
        topicId = topic(1);
        AudioVo audio = new AudioVo();
        audio.setText("hear me");
        // A 4 s recording with two volume bars, whose media is only the four bytes RIFF.
        audio.setRecordTime(4000);
        audio.setVolumeArray(new int[] {50, 60});
        audio.setVolumeRate(1);
        PostVo post = post(topicId, JSON.toJSONString(audio), "RIFF".getBytes());
        String uri = MyClient.audioUrl + post.getMediaPath();
        // Robolectric decodes no media: its player is told what a phone's would find at uri.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(4000, 0));
        signIn(uniq("listener"));
        Obj<Boolean> cared = new Obj<>();
        // The listener follows the singer, so the singer's card can show in the main page's list.
        CareUser.go(singer, cared);
        cared.get();

        LauncherActivity main = open(LauncherActivity.class, new Intent());
        play(main, R.id.main_page_cards_recyclerview, uri);
        click(main, R.id.audio_toggle_button); // stop
        assertStopped();
        // Stopping leaves the bar open with its play button shown.
        assertEquals(View.VISIBLE, shown(main, R.id.audio_play_button));
        click(main, R.id.audio_toggle_button); // play again
        serve(uri);
        click(main, R.id.audio_delete_button); // close
        assertStopped();
        // Closing the bar clears the shared current card.
        assertNull(LauncherActivity.currentAudioCard);

        TopicMainPageActivity topic = open(TopicMainPageActivity.class, topicIntent(topicId, 1));
        play(topic, R.id.topic_main_page_cards_recyclerview, uri);
        // Opening a card stops the sound and starts the card's page with the post's id as card_id.
        click(card(topic, R.id.topic_main_page_cards_recyclerview, "hear me").findViewById(R.id.card_item_layout));
        assertStopped(); // opening the card stops it
        assertFalse(LauncherActivity.isPlaying);
        assertEquals(post.getId().longValue(), shadowOf(topic).getNextStartedActivity().getLongExtra("card_id", 0));

        PersonalPageActivity person = open(PersonalPageActivity.class, new Intent().putExtra("user_id", singer));
        // The singer's personal page plays the same card too.
        play(person, R.id.personal_page_cards_recyclerview, uri);
    }

    /** Someone else's card, then my own, in one topic, on the topic's page. */
    TopicMainPageActivity twoCards() throws Exception {
        // other posts theirs in a new topic; then a second account posts mine there and stays
        // signed in.
        other = signIn(uniq("other"));
        topicId = topic(0);
        post(topicId, "theirs", null);
        signIn(uniq("me"));
        post(topicId, "mine", null);
        return open(TopicMainPageActivity.class, topicIntent(topicId, 0));
    }

    @Test
    public void praiseAndCancelPraise() throws Exception {
        View card = card(twoCards(), R.id.topic_main_page_cards_recyclerview, "theirs");
        // theirs is the older post, so it is at index 1.
        long id = postsOf(topicId).get(1).getId();
        TextView count = card.findViewById(R.id.card_bottom_text_praise);
        click(card.findViewById(R.id.card_bottom_praise_button));
        // The count shows 1 once the server answers, and the red icon replaces the plain one.
        await(() -> count.getText().toString().equals("1"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_bottom_operate_praise_red).getVisibility());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.card_bottom_operate_praise).getVisibility());
        // Queried from my session, so hasPraised reflects my praise.
        assertTrue(onServer(other, id).getHasPraised());
        click(card.findViewById(R.id.card_bottom_praise_button));
        // At zero praises the count shows the word Nice instead of 0.
        await(() -> count.getText().toString().equals("Nice"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_bottom_operate_praise).getVisibility());
        assertEquals(0, onServer(other, id).getPraiseCount().intValue());
    }

    @Test
    public void forwardOthersCardsOnce() throws Exception {
        TopicMainPageActivity page = twoCards();
        // Forwarding one's own card is refused at once, with the same toast as a repeated forward.
        click(card(page, R.id.topic_main_page_cards_recyclerview, "mine").findViewById(R.id.card_bottom_forward_button));
        assertEquals("已经发过了", ShadowToast.getTextOfLatestToast());
        View card = card(page, R.id.topic_main_page_cards_recyclerview, "theirs");
        click(card.findViewById(R.id.card_bottom_forward_button));
        await(() -> "转发成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", ((TextView) card.findViewById(R.id.card_bottom_text_forward)).getText().toString());
        assertEquals(1, onServer(other, postsOf(topicId).get(1).getId()).getForwardCount().intValue());
        // Clears the last toast so that the await below can only match a new one.
        ShadowToast.reset();
        click(card.findViewById(R.id.card_bottom_forward_button)); // the server says it is forwarded
        await(() -> "已经发过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deleteOwnCardAndCancelAForward() throws Exception {
        TopicMainPageActivity page = twoCards();
        long theirs = postsOf(topicId).get(1).getId();
        Obj<Boolean> forwarded = new Obj<>();
        // Forwarded through the client library, so my personal page holds a forward of theirs.
        ForwardPost.go(theirs, other, forwarded);
        assertTrue(forwarded.get());
        // On one's own card this button deletes, first asking for confirmation through the delete
        // shader.
        click(card(page, R.id.topic_main_page_cards_recyclerview, "mine").findViewById(R.id.card_bottom_delete_or_chat_button));
        assertEquals(View.VISIBLE, shown(page, R.id.delete_shader));
        click(page, R.id.delete_confirm_button);
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only theirs is left in the topic.
        assertEquals(1, postsOf(topicId).size());

        ShadowToast.reset();
        PersonalPageActivity mine = open(PersonalPageActivity.class, new Intent().putExtra("user_id", Util.getMyId()));
        // Deleting the forward on my page undoes it, so the original's forward count returns to 0.
        click(card(mine, R.id.personal_page_cards_recyclerview, "theirs").findViewById(R.id.card_bottom_delete_or_chat_button));
        click(mine, R.id.delete_confirm_button);
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, onServer(other, theirs).getForwardCount().intValue());
    }

    @Test
    public void chatWithAnotherCardsAuthor() throws Exception {
        TopicMainPageActivity page = twoCards();
        // On someone else's card the same button opens a chat addressed to the author's id as a
        // string.
        click(card(page, R.id.topic_main_page_cards_recyclerview, "theirs").findViewById(R.id.card_bottom_delete_or_chat_button));
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(other), chat.getStringExtra("recipients"));
    }
}
