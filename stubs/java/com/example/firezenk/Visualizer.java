// Stand-in for an audio visualizer view (outside code). The recording screen only places it in its
// layout and feeds it nothing, so it is a plain view.
package com.example.firezenk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Visualizer extends View {

    public Visualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
