/*
 * Shows the first image produced from the crop results passed in the launching intent under
 * "result_paths". It decodes the file at that result's first erase path into the layout's
 * ImageView.
 */
package com.abc.unic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.abc.unic.multicrop.CropedResultBean;

import java.io.File;
import java.util.ArrayList;

public class TestImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_image_lay);
        Intent intent = getIntent();
        ArrayList<CropedResultBean> detailBean = intent.getParcelableArrayListExtra("result_paths");
        ImageView imageView = findViewById(R.id.im_crop);
        if (detailBean != null && detailBean.size() > 0) {
            // Only the first bean's first sub-path is displayed, and any other results are
            // ignored.
            Bitmap bm = BitmapFactory.decodeFile(new File(detailBean.get(0).getSubPaths().get(0).getErasePath()).getPath());
            imageView.setImageBitmap(bm);
        }
    }
}
