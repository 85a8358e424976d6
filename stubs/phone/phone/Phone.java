package phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lee.floater.R;
import com.yuntongxun.ecdemo.ui.LauncherActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Stands in for the phone: Robolectric is the app's host here. Its application
 * (TestFloaterApplication) starts the stand-in server unless aldato.ip/aldato.port name a running
 * one; then this opens LauncherActivity as Android's launcher would, signs in with -Dphone.user
 * when the sign-in screen shows, saves a screenshot in target/phone.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Phone {
    @Test
    public void start() throws Exception {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        String user = System.getProperty("phone.user");
        if (activity.findViewById(R.id.login_layout).getVisibility() == View.VISIBLE && user != null) {
            ((EditText) activity.findViewById(R.id.login_name_edit)).setText(user);
            activity.findViewById(R.id.login_button).performClick();
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = null;
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
        }
        try (FileOutputStream out = new FileOutputStream("target/phone.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/phone.png. The screen shows:");
        print(screen);
    }

    static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
