/*
 * Declares constant permission name strings that other code can refer to when requesting or
 * checking permissions.
 */
package com.lee.floater;

public final class Manifest {
    public static final class permission {
        public static final String INCOMING_CALL = "com.yuntongxun.ecdemo.permission.INCOMING_CALL";
        public static final String RECEIVE_MSG = "com.yuntongxun.ecdemo.permission.RECEIVE_MSG";
    }
}
