package com.yuntongxun.ecdemo.common;

import com.yuntongxun.ecdemo.common.utils.ECPreferenceSettings;
import com.yuntongxun.ecdemo.common.utils.ECPreferences;

/**
 * Stand-in for the chat demo's app manager (outside code): tells who is signed in, from the
 * account id saved under ECPreferenceSettings.SETTINGS_REGIST_AUTO.
 */
public class CCPAppManager {
    /** The signed-in account's id, or null when none is saved (never signed in, or signed out). */
    public static String getUserId() {
        ECPreferenceSettings setting = ECPreferenceSettings.SETTINGS_REGIST_AUTO;
        String id = ECPreferences.getSharedPreferences().getString(setting.getId(), "");
        return id.length() == 0 ? null : id;
    }
}
