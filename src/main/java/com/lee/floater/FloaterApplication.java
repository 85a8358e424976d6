package com.lee.floater;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import aldato.util.Util;

/**
 * Start-up, named in the manifest so that it runs before any screen: gives the client library
 * its context and initialises Fresco, which every SimpleDraweeView needs before it is inflated.
 * The image pipeline keeps its buffers in Java memory and uses no native code.
 */
public class FloaterApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Util.init(this);
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }
}
