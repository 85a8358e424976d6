package com.yuntongxun.ecdemo.common.utils;

/**
 * Stand-in for the chat demo's settings keys (outside code): each setting names its key in
 * SharedPreferences and its default value, whose type is the type the setting stores.
 */
public enum ECPreferenceSettings {
    /** The signed-in account's user id as a string; blank when signed out. */
    SETTINGS_REGIST_AUTO("settings_regist_auto", ""),
    /** True once the user signed out of the app. */
    SETTINGS_FULLY_EXIT("settings_fully_exit", Boolean.FALSE);

    private final String id;
    private final Object defaultValue;

    ECPreferenceSettings(String id, Object defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue;
    }

    public String getId() {
        return id;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }
}
