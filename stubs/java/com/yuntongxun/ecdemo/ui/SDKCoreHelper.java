// Stand-in for the chat SDK demo's SDKCoreHelper (outside code), which signs the user in to and
// out of the chat service. The chat service isn't rebuilt here (ChattingActivity is a plain
// stand-in that opens no connection), so there is nothing to close when signing out.
package com.yuntongxun.ecdemo.ui;

public class SDKCoreHelper {

    /**
     * Signs out of the chat service. The saved account itself is blanked by the caller.
     *
     * @param isNotice whether the user was told of a forced sign-out; no notice is shown here
     */
    public static void logout(boolean isNotice) {
    }
}
