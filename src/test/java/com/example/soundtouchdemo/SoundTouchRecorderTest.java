/*
 * Drives SoundTouchRecorder with a square wave fed through Robolectric's AudioRecord shadow. The
 * recording's size and per-block volumes are checked first; then playback at a changed tempo
 * writes lastfilename, whose size must shrink in proportion to the tempo.
 */
package com.example.soundtouchdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import testutil.Microphone;

@RunWith(RobolectricTestRunner.class)
public class SoundTouchRecorderTest {

    @After
    public void quietMicrophone() {
        // Removes the microphone's data source so that no later test records this wave.
        ShadowAudioRecord.clearSource();
    }

    /** Eight 250 ms blocks of a square wave at 60 dB, then the microphone ends. */
    @Test
    public void recordingKeepsVolumesAndTheTempoChangedCopyIsWhatIsLeft() {
        AtomicInteger given = Microphone.squareWave();
        Context app = RuntimeEnvironment.getApplication();
        SoundTouchRecorder recorder = new SoundTouchRecorder(app);
        recorder.startRecord();
        while (given.get() < Microphone.SAMPLES) Thread.yield();
        String recorded = recorder.stopRecord();
        // 2 s at 16000 bytes per second gives exactly 32000 bytes; one volume per 250 ms block
        // gives 8 entries, and the last entry holds the wave's 60.
        assertEquals(32000, new File(app.getFilesDir(), recorded).length());
        assertEquals(8, SoundTouchRecorder.volumnArrayIndex);
        assertEquals(60, SoundTouchRecorder.volumnArray[7]);

        // The screen posts lastfilename: at +50 % tempo, 2/3 as long.
        NativeSoundTouch.getSoundTouch().setTempoChange(50);
        recorder.startPlay(recorded);
        recorder.stopPlay();
        long changed = new File(app.getFilesDir(), SoundTouchRecorder.lastfilename).length();
        // 2/3 of 32000 is about 21333 bytes, and the window from 19200 to 24000 leaves some slack
        // around that value.
        assertTrue(changed + " bytes", changed > 32000 * 0.6 && changed < 32000 * 0.75);
    }
}
