package com.lee.floater;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import testutil.ServerRule;

/**
 * Robolectric's side of start-up (it picks this class by its name): the stand-in server before
 * MyClient reads its address, the QR service (qr.service, unless given) on that server too,
 * SoLoader's test mode, and Fresco afresh in every sandbox.
 */
public class TestFloaterApplication extends FloaterApplication {
    @Override
    public void onCreate() {
        int port = ServerRule.start();
        if (System.getProperty("qr.service") == null) {
            System.setProperty("qr.service", "http://" + System.getProperty("aldato.ip") + ":" + port);
        }
        SoLoader.setInTestMode();
        if (Fresco.hasBeenInitialized()) Fresco.shutDown();
        super.onCreate();
    }
}
