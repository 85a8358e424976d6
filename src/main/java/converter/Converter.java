/*
 * Turns a PostVo into a Card_Item ready for display. getCardItemFromData picks image or audio
 * media by the topic's form, unpacks the audio JSON and marks forwarded posts. It fills in the
 * user and post text, then shows a delete or a chat button depending on whether the poster is the
 * current user. The three counters are capped at "99+". toHourString formats millisecond durations
 * and supplies the audio record time.
 */
package converter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lee.floater.R;
import com.lee.floater.items.Card_Item;

import java.util.Locale;

import aldato.util.Util;
import aldato.vo.AudioVo;
import aldato.vo.PostVo;
import aldato.provider.MyClient;

public class Converter {

    /**
     * Splits a millisecond count into clock fields; e.g. 3725000 ms gives hour 1, minute 62%60=2
     * and second 3725%60=5, so "01:02:05", while 65000 ms has hour 0 and yields "01:05".
     */
    public static String toHourString(long ts)
    {
        int second = (int) ((ts / 1000) % 60);
        // Hours are not wrapped, so durations past a day keep counting, e.g. 90000000 ms gives 25.
        int hour = (int) (ts / 1000.0 / 60 / 60);
        int minute = (int) ((ts / 1000 / 60) % 60);
        String time;
        if (hour == 0) {
            time = String.format(Locale.getDefault(),"%02d:%02d", minute, second);
        } else {
            time = String.format(Locale.getDefault(),"%02d:%02d:%02d", hour, minute, second);
        }
        return time;
    }

    public static Card_Item getCardItemFromData(PostVo p) {
        boolean isForward = false;
        Card_Item cardItem = new Card_Item();
        cardItem.setData(p);
        // 内容图片
        if(p.getTopic().getForm() == 0) {
            // Form 0 treats mediaPath as an image and form 1 as audio; any other form sets neither
            // URI.
            cardItem.setCardImgTextPictureUri(MyClient.imageUrl + p.getMediaPath());
        }

        if(p.getTopic().getForm() == 1) {
            AudioVo audioVo = JSON.parseObject(p.getContent(), AudioVo.class);
            cardItem.setVolumnRate(audioVo.getVolumeRate());
            cardItem.setVolumnArray(audioVo.getVolumeArray());
            cardItem.setRecordTime(Converter.toHourString(audioVo.getRecordTime()));
            // Overwrites the post's own content with the transcript text, so the card text content
            // set later shows that text rather than the JSON; the passed PostVo is changed.
            p.setContent(audioVo.getText());
            Log.e("content", audioVo.getText());
            cardItem.setAudioUri(MyClient.audioUrl + p.getMediaPath());
        }

        // A post counts as forwarded when its posting user differs from the original author.
        if (!p.getUser().getId().equals(p.getAuthorId())) {
            isForward = true;
        }

        // 用户信息
        cardItem.setCardUserIconUri(MyClient.imageUrl + p.getUser().getHeadImage());
        cardItem.setCardUserName(p.getUser().getName());
        if(isForward) {
            cardItem.setCardSmallForwardIcon(R.drawable.card_small_forward_icon);
            cardItem.setCardFirstAuthor("原作者："+p.getAuthorName());
            cardItem.setCardPreviousUserName(p.getLastUserName());
        } else {
            cardItem.setCardUserUniversity(p.getUser().getSchool()+p.getUser().getMajor());
        }
        // 帖子内容
        // 发帖时间
        cardItem.setCardPostTime(Util.getTimeString(p.getRealTime()));
        // 内容
        cardItem.setCardTextContent(p.getContent());
        // 关联话题
        cardItem.setCardFromTopic("#" + p.getTopic().getTitle() + "#");

        // 右下角功能按钮栏操作
        // 自己的帖子右下角为删除，否则为聊天
        if (p.getUser().getId().equals(Util.getMyId())) {
            cardItem.setCardBottomOperateDelete(R.drawable.card_bottom_operate_delete);
            cardItem.setCardBottomTextDelete("删除");
        }
        else {
            cardItem.setCardBottomOperateChart(R.drawable.card_bottom_operate_chart);
            cardItem.setCardBottomTextHello("咳咳");
        }

        cardItem.setCardBottomOperatePraiseRed(R.drawable.card_bottom_operate_praise_red);
        cardItem.setCardBottomOperatePraise(R.drawable.card_bottom_operate_praise);

        // Zero or negative counts show a label, 1 to 99 show the number, and 100 or more show
        // "99+"; e.g. 42 gives "42" and 150 gives "99+".
        if (p.getCommentCount() <= 0) {
            cardItem.setCardBottomTextComment("评论");
        } else if (p.getCommentCount() < 100) {
            cardItem.setCardBottomTextComment("" + p.getCommentCount());
        } else {
            cardItem.setCardBottomTextComment("99+");
        }

        if (p.getForwardCount() <= 0) {
            cardItem.setCardBottomTextForward("转发");
        } else if (p.getForwardCount() < 100) {
            cardItem.setCardBottomTextForward("" + p.getForwardCount());
        } else {
            cardItem.setCardBottomTextForward("99+");
        }

        if (p.getPraiseCount() <= 0) {
            cardItem.setCardBottomTextPraise("Nice");
        } else if (p.getPraiseCount() < 100) {
            cardItem.setCardBottomTextPraise("" + p.getPraiseCount());
        } else {
            cardItem.setCardBottomTextPraise("99+");
        }

        return cardItem;
    }
}
