// Stand-in for the chat SDK demo's ECAlertDialog (outside code): an AlertDialog that shows a given
// view and up to three buttons placed by index, 0 left to 2 right.
package com.yuntongxun.ecdemo.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class ECAlertDialog extends AlertDialog {

    private static final int[] BUTTONS = {BUTTON_NEGATIVE, BUTTON_NEUTRAL, BUTTON_POSITIVE};

    public ECAlertDialog(Context context) {
        super(context);
    }

    /** The view goes between the title and the buttons; the dialog's own frame stays. */
    @Override
    public void setContentView(View view) {
        setView(view);
    }

    /** Any button closes the dialog after its listener, which may be null, has run. */
    public void setButton(int index, int textId, DialogInterface.OnClickListener listener) {
        setButton(BUTTONS[index], getContext().getString(textId), listener);
    }
}
