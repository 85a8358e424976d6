/*
 * Holds app-wide helpers: init stores the Context and sets up the shared cache, NetWork and
 * MyClient. Other helpers read the signed-in user id, turn a Bitmap into a JPEG stream, and render
 * a timestamp as a short Chinese label.
 */
package aldato.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.yuntongxun.ecdemo.common.CCPAppManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import aldato.provider.MyClient;

public class Util {
    public static ACache cache = null;
    public static NetWork netWork = null;
    public static Context context = null;

    /**
     * Call this before using cache, netWork or context; until then these fields are null.
     */
    public static void init(Context new_context)
    {
        context = new_context;
        cache = new ACache(context);
        netWork = new NetWork(context);
        MyClient.init(context);

    }

    public static long getMyId() {
        String ids = CCPAppManager.getUserId();
        // With no id from CCPAppManager the result falls back to 1; a non-numeric id makes
        // parseLong throw.
        long id = 1;
        if(ids != null) id = Long.parseLong(ids);
        return id;
    }

    public static InputStream BitmapToInputStream(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    public static String getTimeString(long time) {
        long curTime = System.currentTimeMillis();
        Calendar curCal = Calendar.getInstance();
        curCal.setTimeInMillis(curTime);
        Calendar createCal = Calendar.getInstance();
        createCal.setTimeInMillis(time);
        // Under 3 minutes gives "刚刚" (just now). Under an hour gives rounded minutes: 10 min 40 s
        // is 10.67, so "11分钟前".
        if (curTime - time < 180000) return "刚刚";
        if (curTime - time < 3600000) {
            return "" + (int) Math.round((curTime - time) / 60000.0) + "分钟前";
        }
        // Same day within 24 hours shows a 12-hour time: 15:07 becomes "下午03:07", and 12 stays 12.
        if (curTime - time < 86400000 && curCal.get(Calendar.DAY_OF_MONTH) == createCal.get(Calendar.DAY_OF_MONTH)) {
            int h = createCal.get(Calendar.HOUR_OF_DAY);
            String tmp = "上午";
            if (h >= 12) {
                if (h > 12) h -= 12;
                tmp = "下午";
            }
            return String.format(Locale.getDefault(), tmp + "%02d:%02d", h, createCal.get(Calendar.MINUTE));
        }
        Calendar yesterdayCal = (Calendar) curCal.clone();
        yesterdayCal.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday's times use a 24-hour clock; Calendar.MONTH below is zero-based, hence the +1.
        if (curTime - time < 86400000 * 2 && createCal.get(Calendar.DAY_OF_MONTH) == yesterdayCal.get(Calendar.DAY_OF_MONTH)) {
            return String.format(Locale.getDefault(), "昨天%02d:%02d", createCal.get(Calendar.HOUR_OF_DAY), createCal.get(Calendar.MINUTE));
        }
        if (curCal.get(Calendar.YEAR) == createCal.get(Calendar.YEAR))
            return String.format(Locale.getDefault(), "%d月%d日", createCal.get(Calendar.MONTH) + 1, createCal.get(Calendar.DAY_OF_MONTH));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date(time);
        return formatter.format(date);
    }

}
