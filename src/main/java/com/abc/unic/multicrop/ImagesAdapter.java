/*
 * Supplies ViewPager pages, one CropImageViewForMulti per ImageFileBean in the caller's list. Each
 * page shows the raw file, the processed file or a placeholder, and restores the bean's crop
 * overlays. Once a real image is shown, it starts the next bean's pending download task, so
 * downloads run one page ahead as the user pages. destroyItem saves the overlays back into the
 * bean. setStatusChanged and getItemPosition together make the pager rebuild every attached page.
 */
package com.abc.unic.multicrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.abc.unic.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagesAdapter extends PagerAdapter {
    /**
     * Held by reference from the caller; beans are read and written in place.
     */
    private ArrayList<ImageFileBean> mList;
    private Context context;

    /**
     * Views currently attached to the container; setStatusChanged tags these.
     */
    private List<View> cachedViews;
    /**
     * Latest view built for each position. destroyItem does not remove entries, so
     * getCurrentImageView may return a view the pager has already taken out of the container.
     */
    private Map<Integer, CropImageViewForMulti> cropsMap;
    private LayoutInflater inflater;
    private View mCurrentView;

    public ImagesAdapter(ArrayList<ImageFileBean> list, Context context) {
        this.mList = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        cropsMap = new HashMap<>();
        cachedViews = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CropImageViewForMulti img = (CropImageViewForMulti) inflater.inflate(R.layout.layout_image_item, container, false);
        ImageFileBean fileBean = mList.get(position);

        File localImageFile = null;
        // The raw image wins when isShowRawImage is set. Otherwise the processed local copy is
        // used, and the placeholder drawable if there is none.
        if (fileBean.isShowRawImage()) {
            localImageFile = new File(fileBean.getRawLocalPath());
        } else if (!TextUtils.isEmpty(fileBean.getDealedLocalPath())) {
            localImageFile = new File(fileBean.getDealedLocalPath());
        } else {
            localImageFile = null;
        }

        Bitmap bm = null;
        if (localImageFile == null) {
            bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.picture_place_holder);
        } else {
            // The whole file is decoded at full size; if decoding fails, bm is null and the view
            // shows no image.
            bm = BitmapFactory.decodeFile(localImageFile.getPath());
            // Only a page showing a real image starts the next bean's task, and only while it is
            // PENDING, because an AsyncTask can be executed once and a second execute throws
            // IllegalStateException.
            if (mList.size() > position + 1) {
                AsyncTask.Status currentStatus = mList.get(position + 1).getDownloadWorkerTask().getStatus();
                if (currentStatus == AsyncTask.Status.PENDING) {
                    try {
                        mList.get(position + 1).getDownloadWorkerTask().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        img.setImageBitmap(bm);
        container.addView(img);
        if (cropsMap.containsKey(position)) {
            cropsMap.remove(position);
        }
        cropsMap.put(position, img);
        // Gives the view the overlays saved by destroyItem, or null the first time this page is
        // built.
        img.setCropOverlayViews(fileBean.getCrops());

        if (fileBean.isShowRawImage()) {
            img.setCropOverViewsVisible(false);
        } else {
            img.setCropOverViewsVisible(true);
        }
        if (!cachedViews.contains(img)) cachedViews.add(img);

        return img;
    }
    public CropImageViewForMulti getCurrentImageView(Integer position){
        return cropsMap.get(position);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        CropImageViewForMulti currentImageView = (CropImageViewForMulti) object;
        // Must run before removeView so the user's crop overlays survive the page being destroyed
        // and rebuilt.
        mList.get(position).setCrops(currentImageView.getCropOverList());
        container.removeView((View) object);
        if (cachedViews.contains(object)) cachedViews.remove(object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentView = (View) object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if ("changed".equals(((View) object).getTag())) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    public void setStatusChanged(int position) {
        // Tags every attached view so the notifyDataSetChanged call below rebuilds each of them
        // through getItemPosition and instantiateItem.
        for (View v : cachedViews) {
            v.setTag("changed");
        }
        notifyDataSetChanged();
    }

}
