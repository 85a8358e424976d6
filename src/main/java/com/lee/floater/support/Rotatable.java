/*
 * Lets a component set its orientation, optionally animated.
 */
package com.lee.floater.support;

interface Rotatable {
    void setOrientation(int orientation, boolean animation);
}
