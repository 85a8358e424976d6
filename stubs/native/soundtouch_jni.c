/* Native side of the stand-in for the SoundTouch demo's JNI library
 * (lib_pitchandroid_soundtouch_jni_gyp): changes mono 16-bit samples with Debian's SoundTouch
 * library (libsoundtouch-dev, C interface SoundTouchDLL.h). */
#include <jni.h>
#include <stdlib.h>
#include <SoundTouchDLL.h>

JNIEXPORT jshortArray JNICALL Java_com_example_soundtouchdemo_NativeSoundTouch_process(
        JNIEnv *env, jclass cls, jshortArray samples, jint sampleRate, jfloat tempoChange, jfloat pitchSemiTones)
{
    jsize count = (*env)->GetArrayLength(env, samples);
    HANDLE st = soundtouch_createInstance();
    soundtouch_setChannels(st, 1);
    soundtouch_setSampleRate(st, (unsigned int) sampleRate);
    soundtouch_setTempoChange(st, tempoChange);
    soundtouch_setPitchSemiTones(st, pitchSemiTones);

    jshort *in = (*env)->GetShortArrayElements(env, samples, NULL);
    soundtouch_putSamples_i16(st, in, (unsigned int) count);
    (*env)->ReleaseShortArrayElements(env, samples, in, JNI_ABORT);
    soundtouch_flush(st);

    unsigned int ready = soundtouch_numSamples(st);
    short *out = malloc((ready + 1) * sizeof(short));
    unsigned int got = out ? soundtouch_receiveSamples_i16(st, out, ready) : 0;
    soundtouch_destroyInstance(st);

    jshortArray result = (*env)->NewShortArray(env, (jsize) got);
    if (result != NULL && got > 0)
        (*env)->SetShortArrayRegion(env, result, 0, (jsize) got, out);
    free(out);
    return result;
}
