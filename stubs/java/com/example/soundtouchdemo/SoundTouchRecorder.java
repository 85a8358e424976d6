// Stand-in for the SoundTouch demo's recorder (outside code): records 8 kHz mono 16-bit PCM from
// the microphone into the app's files, keeps a volume for every 250 ms of it, and plays a
// recording back after NativeSoundTouch has changed it with the current tempo and pitch.
package com.example.soundtouchdemo;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SoundTouchRecorder {

    private static final int SAMPLE_RATE = 8000;
    /** Samples per volume: 250 ms, the time PlayFlashView gives each bar at the normal tempo. */
    private static final int BLOCK = SAMPLE_RATE / 4;
    private static final String RECORD_FILE = "soundtouch_record.pcm";
    private static final String CHANGED_FILE = "soundtouch_changed.pcm";

    /** Name, in the app's files, of the last recording, or of its changed copy once that is played. */
    public static String lastfilename = RECORD_FILE;
    /** Volume in dB of each 250 ms of the last recording; the first volumnArrayIndex are set. */
    public static int[] volumnArray = new int[1500];
    public static int volumnArrayIndex;

    private final Context context;
    /** The running recorder and player; each runs while it is still the one named here. */
    private volatile Thread recordThread;
    private volatile Thread playThread;

    public SoundTouchRecorder(Context context) {
        this.context = context;
    }

    public void startRecord() {
        if (recordThread != null) {
            return;
        }
        int bufferSize = Math.max(BLOCK * 4, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e("SoundTouchRecorder", "microphone unavailable");
            record.release();
            return;
        }
        lastfilename = RECORD_FILE;
        volumnArrayIndex = 0;
        record.startRecording();
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] block = new short[BLOCK];
                ByteBuffer bytes = ByteBuffer.allocate(BLOCK * 2).order(ByteOrder.LITTLE_ENDIAN);
                int filled = 0;
                try (OutputStream out = new BufferedOutputStream(
                        context.openFileOutput(RECORD_FILE, Context.MODE_PRIVATE))) {
                    while (recordThread == Thread.currentThread()) {
                        int read = record.read(block, filled, BLOCK - filled);
                        if (read < 0) {
                            break;
                        }
                        bytes.clear();
                        bytes.asShortBuffer().put(block, filled, read);
                        out.write(bytes.array(), 0, read * 2);
                        filled += read;
                        if (filled == BLOCK) {
                            addVolume(block);
                            filled = 0;
                        }
                    }
                } catch (IOException e) {
                    Log.e("SoundTouchRecorder", "recording failed", e);
                } finally {
                    record.stop();
                    record.release();
                }
            }
        });
        recordThread.start();
    }

    private static void addVolume(short[] block) {
        if (volumnArrayIndex == volumnArray.length) {
            return;
        }
        double sum = 0;
        for (short s : block) {
            sum += s * s;
        }
        double rms = Math.sqrt(sum / block.length);
        volumnArray[volumnArrayIndex++] = rms < 1 ? 0 : (int) (20 * Math.log10(rms));
    }

    /** Stops recording once the file is complete and returns its name. */
    public String stopRecord() {
        Thread thread = recordThread;
        recordThread = null;
        join(thread);
        return RECORD_FILE;
    }

    /**
     * Changes the named recording with the current tempo and pitch, keeps the result as
     * lastfilename and plays it through once.
     */
    public void startPlay(String fileName) {
        stopPlay(true);
        if (fileName == null) {
            return;
        }
        short[] samples;
        try {
            samples = readSamples(context.openFileInput(fileName));
        } catch (IOException e) {
            Log.e("SoundTouchRecorder", "can't read " + fileName, e);
            return;
        }
        samples = NativeSoundTouch.getSoundTouch().process(samples, SAMPLE_RATE);
        final ByteBuffer bytes = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(samples);
        try (OutputStream out = context.openFileOutput(CHANGED_FILE, Context.MODE_PRIVATE)) {
            out.write(bytes.array());
            lastfilename = CHANGED_FILE;
        } catch (IOException e) {
            Log.e("SoundTouchRecorder", "can't write " + CHANGED_FILE, e);
        }

        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT) * 3;
        final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        final int chunk = bufferSize;
        track.play();
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = bytes.array();
                for (int at = 0; playThread == Thread.currentThread() && at < data.length; at += chunk) {
                    if (track.write(data, at, Math.min(chunk, data.length - at)) < 0) {
                        break;
                    }
                }
                track.stop();
                track.release();
            }
        });
        playThread.start();
    }

    public void stopPlay() {
        stopPlay(true);
    }

    /** Stops playback; with sync, returns only once the player is released. */
    public void stopPlay(boolean sync) {
        Thread thread = playThread;
        playThread = null;
        if (sync) {
            join(thread);
        }
    }

    private static short[] readSamples(InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                all.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        short[] samples = new short[all.size() / 2];
        ByteBuffer.wrap(all.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    private static void join(Thread thread) {
        if (thread == null) {
            return;
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
