/*
 * Robolectric test that BitmapCompressWorkerTask turns each input photo into a smaller, decodable
 * JPEG inside FileUtil.compress_path, with one output per input in the same order.
 */
package com.abc.unic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.abc.unic.multicrop.MultiCropTasksTest;
import com.cjt2325.cameralibrary.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BitmapCompressWorkerTaskTest {

    @Test
    public void eachImageBecomesASmallerJpegInCompressPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This must run before the task and the assertions, because it is what sets compress_path.
        FileUtil.createPaths(app);
        List<String> paths = new ArrayList<>();
        // A fixed seed makes the noise repeatable, and random pixels keep a 300x200 JPEG at
        // quality 100 large, leaving room for a smaller copy.
        Random random = new Random(1);
        for (int i = 0; i < 2; i++) {
            Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 300; x++) {
                    bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
                }
            }
            File file = new File(app.getFilesDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            paths.add(file.getAbsolutePath());
        }
        BitmapCompressWorkerTask task = new BitmapCompressWorkerTask(app, paths, 200);
        AtomicReference<Object[]> ref = new AtomicReference<>();
        // Wrapping the result in an array makes the reference non-null once the callback has run,
        // even if the result itself is null.
        task.setListener(r -> ref.set(new Object[]{r}));
        task.execute();
        @SuppressWarnings("unchecked")
        List<String> compressed = (List<String>) MultiCropTasksTest.await(ref);
        assertEquals(2, compressed.size());
        for (int i = 0; i < 2; i++) {
            File file = new File(compressed.get(i));
            assertEquals(new File(FileUtil.compress_path), file.getParentFile());
            // Lengths are compared by index, so the order of the result list is checked as well.
            assertTrue(file.length() < new File(paths.get(i)).length());
            assertNotNull(BitmapFactory.decodeFile(file.getPath()));
        }
    }
}
