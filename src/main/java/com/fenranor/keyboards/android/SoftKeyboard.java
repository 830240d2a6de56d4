/*
 * Holds one static helper that turns a decoded bitmap upright. It reads the EXIF orientation tag
 * of the file, builds a rotate and/or mirror matrix from it, and copies the bitmap through that
 * matrix.
 */
package com.fenranor.keyboards.android;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class SoftKeyboard {

    /**
     * Returns the picture as a person should see it: rotated or flipped as the EXIF orientation of
     * the file at imagePath says, or unchanged when the file has no such tag.
     */
    public static Bitmap modifyOrientation(Bitmap bitmap, String imagePath) throws IOException {
        // Throws IOException when the file at imagePath cannot be opened or read.
        ExifInterface exif = new ExifInterface(imagePath);
        // A missing tag reads as ORIENTATION_NORMAL, which falls to the default branch and returns
        // the same bitmap object, not a copy.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.postScale(1, -1);
                break;
            // Transpose mirrors across the main diagonal. postScale then postRotate applies the
            // horizontal flip first and the 270 degree turn after it.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.postScale(-1, 1);
                matrix.postRotate(270);
                break;
            // Transverse mirrors across the other diagonal: the same flip, then a 90 degree turn.
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.postScale(-1, 1);
                matrix.postRotate(90);
                break;
            default:
                return bitmap;
        }
        // The final argument filters the resampling. For the quarter-turn cases width and height
        // swap, so a 4000x3000 bitmap comes back 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
