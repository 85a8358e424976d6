/*
 * Checks Compresser, which takes a quality and the path of an image and, from doCompress, hands a
 * callback the path of a JPEG written from that image. The same noise image is compressed at
 * quality 20 and at quality 90. The callback checks each output and records its size, and the two
 * sizes are compared after the loop.
 */
package com.fanyu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompresserTest {

    /** The cropped image comes back as a JPEG, smaller at a lower quality. */
    @Test
    public void writesADecodableJpegAtTheQuality() throws Exception {
        Bitmap noise = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        // Random, fully opaque noise keeps JPEG from shrinking the image to almost nothing, so
        // quality shows in the file size; seed 1 makes the pixels identical on every run.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) noise.setPixel(x, y, random.nextInt() | 0xff000000);
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            // PNG is lossless, so both runs start from the same pixels.
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The array and the copy at let the lambda record a result, since a lambda can capture
        // only effectively final locals.
        long[] sizes = new long[2];
        int[] qualities = {20, 90};
        for (int i = 0; i < 2; i++) {
            final int at = i;
            new Compresser(qualities[i], cropped.getPath()).doCompress(newPath -> {
                BitmapFactory.Options options = new BitmapFactory.Options();
                try (FileInputStream in = new FileInputStream(newPath)) {
                    // The output must decode at the source's 64-pixel width and be reported as
                    // image/jpeg.
                    assertEquals(64, BitmapFactory.decodeStream(in, null, options).getWidth());
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
                assertEquals("image/jpeg", options.outMimeType);
                sizes[at] = new File(newPath).length();
            });
        }
        // Lower quality must give a smaller but non-empty file; on failure the message shows both
        // sizes.
        assertTrue(sizes[0] + " < " + sizes[1], 0 < sizes[0] && sizes[0] < sizes[1]);
    }
}
