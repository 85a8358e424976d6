// Stand-in for the SoundTouch demo's JNI wrapper (outside code). Its native side,
// stubs/native/soundtouch_jni.c, is built into lib_pitchandroid_soundtouch_jni_gyp and hands the
// sound work to the SoundTouch library (Debian's libsoundtouch).
package com.example.soundtouchdemo;

public class NativeSoundTouch {

    static {
        System.loadLibrary("_pitchandroid_soundtouch_jni_gyp");
    }

    private static NativeSoundTouch soundTouch;

    private float tempoChange;
    private float pitchSemiTones;

    public static synchronized NativeSoundTouch getSoundTouch() {
        if (soundTouch == null) {
            soundTouch = new NativeSoundTouch();
        }
        return soundTouch;
    }

    /** Tempo change in percent: -50 plays at half speed, 100 at double; the pitch stays. */
    public void setTempoChange(float tempoChange) {
        this.tempoChange = tempoChange;
    }

    /** Pitch change in semitones; the tempo stays. */
    public void setPitchSemiTones(float pitchSemiTones) {
        this.pitchSemiTones = pitchSemiTones;
    }

    /** Mono 16-bit samples changed by the current tempo and pitch settings. */
    public short[] process(short[] samples, int sampleRate) {
        return process(samples, sampleRate, tempoChange, pitchSemiTones);
    }

    private static native short[] process(short[] samples, int sampleRate, float tempoChange, float pitchSemiTones);
}
