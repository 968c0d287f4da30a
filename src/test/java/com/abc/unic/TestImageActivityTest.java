/*
 * Builds one crop result holding two sub-crops and passes it to TestImageActivity under the
 * "result_paths" extra. It then checks that the im_crop view shows the erase bitmap of the first
 * sub-crop. Every image is a blank JPEG in the app's files directory, so only the pixel sizes tell
 * the images apart.
 */
package com.abc.unic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.abc.unic.multicrop.CropedImageBean;
import com.abc.unic.multicrop.CropedResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TestImageActivityTest {

    /**
     * Compresses a blank bitmap of the given size to JPEG at quality 90 and returns its absolute
     * path. The width and height survive compression, and the assertions depend only on them.
     */
    private String jpeg(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void showsTheFirstSubCropsEraseImage() throws Exception {
        CropedResultBean result = new CropedResultBean(jpeg("raw.jpg", 90, 60), jpeg("erase.jpg", 90, 60), "", "");
        // This sub-crop's raw image is 30x20 and its erase image is 40x25, unlike each other and
        // unlike the second sub-crop's 10x10. The expected 40x25 therefore names exactly one file.
        result.getSubPaths().add(new CropedImageBean(jpeg("raw_crop.jpg", 30, 20), jpeg("erase_crop.jpg", 40, 25), new float[8]));
        result.getSubPaths().add(new CropedImageBean(jpeg("raw_crop2.jpg", 10, 10), jpeg("erase_crop2.jpg", 10, 10), new float[8]));
        ArrayList<CropedResultBean> list = new ArrayList<>();
        list.add(result);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestImageActivity.class)
                .putParcelableArrayListExtra("result_paths", list);
        TestImageActivity activity = Robolectric.buildActivity(TestImageActivity.class, intent).setup().get();
        // The drawable is cast to BitmapDrawable to read the decoded size; the assertions below
        // take 40 and 25 from the erase file of sub-crop 0.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.im_crop)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(25, shown.getHeight());
    }
}
