// Stand-in for an image compressor (outside code): writes an image again as a JPEG of the given
// quality, to a new file beside it, and hands that file's path to the listener.
package com.fanyu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Compresser {

    public interface CompleteListener {
        void onSuccess(String newPath);
    }

    private final int quality;
    private final String path;

    /** @param quality JPEG quality, 0 to 100 */
    public Compresser(int quality, String path) {
        this.quality = quality;
        this.path = path;
    }

    /** Calls the listener, on this thread, only when the image was read and written. */
    public void doCompress(CompleteListener listener) {
        Bitmap bitmap = null;
        try (InputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("Compresser", "can't read " + path, e);
        }
        if (bitmap == null) {
            return;
        }
        String newPath = path + ".jpg";
        try (OutputStream out = new FileOutputStream(newPath)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("JPEG encoding failed");
            }
        } catch (IOException e) {
            Log.e("Compresser", "can't write " + newPath, e);
            return;
        } finally {
            bitmap.recycle();
        }
        listener.onSuccess(newPath);
    }
}
