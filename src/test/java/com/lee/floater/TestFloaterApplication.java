package com.lee.floater;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

/**
 * The app's start-up under Robolectric, which has no native library folder for SoLoader to read.
 * Fresco's statics outlive a test, so an earlier initialisation is shut down first.
 */
public class TestFloaterApplication extends FloaterApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        if (Fresco.hasBeenInitialized()) {
            Fresco.shutDown();
        }
        super.onCreate();
    }
}
