// Stand-in for the chat SDK demo's ECProgressDialog (outside code): a spinner with a message that
// the user can't cancel.
package com.yuntongxun.ecdemo.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class ECProgressDialog extends ProgressDialog {

    public ECProgressDialog(Context context, int messageId) {
        super(context);
        setMessage(context.getString(messageId));
        setIndeterminate(true);
        setCancelable(false);
    }
}
