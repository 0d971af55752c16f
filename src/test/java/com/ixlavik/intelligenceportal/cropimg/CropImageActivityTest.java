package com.ixlavik.intelligenceportal.cropimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixlavik.intelligenceportal.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    private static Intent cropIntent(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class);
        intent.putExtra("path", path);
        return intent;
    }

    @Test
    public void confirmingReturnsTheCentreSquareScaledToTheAvatarSize() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // From a 600x400 source the centre square is 400x400, which is then brought to MAX_SIZE.
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(source);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class,
                cropIntent(source.getPath())).setup().get();
        activity.findViewById(R.id.crop_ok).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries a file path, not the bitmap, so the crop is read back from disk.
        Bitmap cropped = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("path"));
        assertEquals(CropImageActivity.MAX_SIZE, cropped.getWidth());
        assertEquals(CropImageActivity.MAX_SIZE, cropped.getHeight());
    }

    @Test
    public void aPictureThatCannotBeReadIsCancelled() {
        // Robolectric's BitmapFactory otherwise hands out a bitmap even for a file that does not exist.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class,
                cropIntent("/no/such/picture.jpg")).setup().get();
        // A path that decodes to nothing closes the screen with RESULT_CANCELED, not RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aSmallPictureKeepsItsSizeAndATurnedOneIsTurnedUpright() {
        // The shorter side sets the square, so 120x80 gives 80x80.
        Bitmap small = CropImageActivity.crop(Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888), 0);
        assertEquals(80, small.getWidth());
        assertEquals(80, small.getHeight());
        // Turned by 90 degrees, the 900x600 picture still has a 600 square to crop. That is more
        // than the 400 of the first test, so it also ends at MAX_SIZE.
        Bitmap turned = CropImageActivity.crop(Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888), 90);
        assertEquals(CropImageActivity.MAX_SIZE, turned.getWidth());
    }
}
