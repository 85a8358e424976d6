package com.lee.floater;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import testutil.ServerRule;

/**
 * Robolectric's side of start-up (it picks this class by its name): the stand-in server before
 * MyClient reads its address, SoLoader's test mode, and Fresco afresh in every sandbox.
 */
public class TestFloaterApplication extends FloaterApplication {
    @Override
    public void onCreate() {
        ServerRule.start();
        SoLoader.setInTestMode();
        if (Fresco.hasBeenInitialized()) Fresco.shutDown();
        super.onCreate();
    }
}
