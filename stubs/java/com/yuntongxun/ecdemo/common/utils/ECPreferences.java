package com.yuntongxun.ecdemo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InvalidClassException;

import aldato.util.Util;

/**
 * Stand-in for the chat demo's preference store (outside code): settings kept in the app's
 * SharedPreferences, so they survive a restart. Needs Util.init to have run.
 */
public class ECPreferences {
    private static final String NAME = "ECPreferences";

    public static SharedPreferences getSharedPreferences() {
        return Util.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores value under the setting's key, written at once when commit is true. A value of
     * another type than the setting's default throws InvalidClassException.
     */
    public static void savePreference(ECPreferenceSettings setting, Object value, boolean commit)
            throws InvalidClassException {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (value instanceof String && setting.getDefaultValue() instanceof String) {
            editor.putString(setting.getId(), (String) value);
        } else if (value instanceof Boolean && setting.getDefaultValue() instanceof Boolean) {
            editor.putBoolean(setting.getId(), (Boolean) value);
        } else {
            throw new InvalidClassException(setting.getId() + " does not store " + value);
        }
        if (commit) editor.commit(); else editor.apply();
    }
}
