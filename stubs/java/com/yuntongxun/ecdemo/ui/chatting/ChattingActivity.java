// Stand-in for the chat SDK demo's ChattingActivity (outside code). The chat service isn't rebuilt:
// this screen only shows whom the chat is with, from the extras the app sends it.
package com.yuntongxun.ecdemo.ui.chatting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class ChattingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int size = (int) (64 * getResources().getDisplayMetrics().density);

        LinearLayout people = new LinearLayout(this);
        people.setGravity(Gravity.CENTER);
        people.addView(photo(intent.getStringExtra("userPhotoUri")), size, size);
        TextView name = new TextView(this);
        name.setText(intent.getStringExtra("contact_user"));
        name.setTextSize(20);
        name.setPadding(size / 4, 0, size / 4, 0);
        people.addView(name);
        people.addView(photo(intent.getStringExtra("minePhotoUri")), size, size);

        TextView note = new TextView(this);
        note.setGravity(Gravity.CENTER);
        note.setText("与 " + intent.getStringExtra("contact_user") + "（ID " + intent.getStringExtra("recipients")
                + "）的聊天\n聊天服务在此不可用");

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        page.setPadding(0, size / 2, 0, 0);
        page.addView(people);
        page.addView(note);
        setContentView(page);
    }

    private SimpleDraweeView photo(String uri) {
        SimpleDraweeView view = new SimpleDraweeView(this);
        view.setImageURI(uri);
        return view;
    }
}
