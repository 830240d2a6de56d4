/*
 * Checks that a photo whose EXIF orientation says "rotate 90" comes out upright in two places:
 * when SoftKeyboard.modifyOrientation is called directly, and when the colour themes screen loads
 * a stored custom background. Before each test, a 40 x 20 JPEG with a red corner is written to a
 * temporary folder and tagged. The shadow below makes MediaStore decode that file's real pixels.
 * assertUpright checks the size and where the red corner landed.
 */
package com.fenranor.keyboards.android;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.fenranor.keyboards.R;
import com.fenranor.keyboards.activities.MY_ColorThemesActivity;
import com.fenranor.keyboards.utils.SessionManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SoftKeyboardTest.DecodingMedia.class)
public class SoftKeyboardTest {

    /** Robolectric's MediaStore.Images.Media.getBitmap answers a blank 100 x 100 bitmap; Android decodes the file. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // try-with-resources closes the stream even when decoding throws.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File photo;

    /** A 40 x 20 white photo, red in its top left corner, that says "rotate 90" in its EXIF. */
    @Before
    public void writePhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        photo = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Quality 100 keeps colours near red and white, but JPEG is still lossy, so pixels are
            // judged through nearest.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The orientation tag is added to the already saved file; saveAttributes rewrites
        // photo.jpg in place.
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
    }

    @Test
    public void aRotatedPhotoComesBackUpright() throws Exception {
        // BitmapFactory ignores the EXIF tag, so the bitmap passed in is still 40 x 20, and the
        // path lets modifyOrientation read the tag itself.
        assertUpright(SoftKeyboard.modifyOrientation(BitmapFactory.decodeFile(photo.getPath()), photo.getPath()));
    }

    @Test
    public void theColourThemesScreenShowsTheStoredCustomBackgroundUpright() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // The photo's path goes in through setBackgroundColor together with the custom_background
        // type, before the activity is set up, so its startup reads both.
        session.setBackgroundType("custom_background");
        session.setBackgroundColor(photo.getPath());
        MY_ColorThemesActivity activity = Robolectric.setupActivity(MY_ColorThemesActivity.class);
        ImageView background = activity.findViewById(R.id.iv_background);
        assertUpright(((BitmapDrawable) background.getDrawable()).getBitmap());
    }

    /** Turned a quarter clockwise: 20 x 40, with the red corner now at the top right. */
    private static void assertUpright(Bitmap bitmap) {
        assertEquals(20, bitmap.getWidth());
        assertEquals(40, bitmap.getHeight());
        // A quarter turn clockwise sends (x, y) of the 40 x 20 photo to (19 - y, x), so the red 10
        // x 10 square lands at x 10 to 19, y 0 to 9. (17, 2) comes from (2, 2), which is red. (2,
        // 2) comes from (2, 17) and (17, 37) from (37, 2), both white. A counter-clockwise turn
        // would leave (17, 2) white.
        assertEquals(Color.RED, nearest(bitmap.getPixel(17, 2)));
        assertEquals(Color.WHITE, nearest(bitmap.getPixel(2, 2)));
        assertEquals(Color.WHITE, nearest(bitmap.getPixel(17, 37)));
    }

    /** Red or white, whichever the JPEG's pixel is closer to. */
    private static int nearest(int pixel) {
        // Red has green 0 and white has 255, so 128 splits the two about halfway.
        return Color.green(pixel) < 128 ? Color.RED : Color.WHITE;
    }
}
