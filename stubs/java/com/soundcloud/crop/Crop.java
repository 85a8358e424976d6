// Stand-in for the app's changed copy of the android-crop library (outside code): the cropping
// itself and the gallery pick are the served com.soundcloud.android:android-crop; this adds taking
// a photo with the camera (CameraUri, pickImageFromCamera).
package com.soundcloud.crop;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class Crop {

    public static final int REQUEST_CROP = com.soundcloud.android.crop.Crop.REQUEST_CROP;
    public static final int REQUEST_PICK = com.soundcloud.android.crop.Crop.REQUEST_PICK;
    public static final int RESULT_ERROR = com.soundcloud.android.crop.Crop.RESULT_ERROR;
    /** Request code of pickImageFromCamera; the screens read it as 1000. */
    private static final int REQUEST_CAMERA = 1000;

    /** Where the camera puts the last photo it was asked for. */
    public static Uri CameraUri;

    public static com.soundcloud.android.crop.Crop of(Uri source, Uri destination) {
        return com.soundcloud.android.crop.Crop.of(source, destination);
    }

    public static void pickImage(Activity activity) {
        com.soundcloud.android.crop.Crop.pickImage(activity);
    }

    /** Asks the camera for a photo, stored as a new picture in the media store at CameraUri. */
    public static void pickImageFromCamera(Activity activity) {
        CameraUri = activity.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, CameraUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static Throwable getError(Intent result) {
        return com.soundcloud.android.crop.Crop.getError(result);
    }
}
