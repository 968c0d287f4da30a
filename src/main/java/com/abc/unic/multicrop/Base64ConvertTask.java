/*
 * Turns crop results into plain maps on a background thread and delivers them to a listener on the
 * main thread. Each result becomes a map with its two image URLs and a "subPaths" list. Each entry
 * in that list holds the Base64 text of a cropped original and a cropped erased image, plus that
 * crop's points.
 */
package com.abc.unic.multicrop;

import android.os.AsyncTask;

import com.abc.unic.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Base64ConvertTask extends AsyncTask<Void, Void,  List<Map<String, Object>>> {
    private ArrayList<CropedResultBean> paths;
    private OnBase64ConvertListener listener;

    public Base64ConvertTask(ArrayList<CropedResultBean> paths,
                             OnBase64ConvertListener listener) {
        this.paths = paths;
        this.listener = listener;
    }

    public ArrayList<CropedResultBean> getPaths() {
        return paths;
    }

    public void setPaths(ArrayList<CropedResultBean> paths) {
        this.paths = paths;
    }

    public OnBase64ConvertListener getListener() {
        return listener;
    }

    public void setListener(OnBase64ConvertListener listener) {
        this.listener = listener;
    }

    /**
     * Called once on the main thread with the full converted list.
     */
    public interface OnBase64ConvertListener{
        void onBase64Converted(List<Map<String, Object>> data);
    }


    @Override
    protected  List<Map<String, Object>> doInBackground(Void... voids) {
        // Output keeps input order and has one map per result; an empty input list gives an empty
        // list.
        List<Map<String, Object>> data = new ArrayList<>();
        for(CropedResultBean cropImg : paths){
            Map<String, Object> item = new HashMap<>();
            item.put("eraseImageUrl",cropImg.getEraseImageUrl());
            item.put("originalImageUrl",cropImg.getOriginalImageUrl());
            List<Map<String, Object>> items = new ArrayList<>();
            for(CropedImageBean subImg : cropImg.getSubPaths()){
                Map<String, Object> item2 = new HashMap<>();

                // Both files must exist, or the whole sub-crop is dropped, so the two Base64
                // strings always come as a pair; a result whose crops are all missing still
                // appears with an empty "subPaths" list.
                if(new File(subImg.getOriginalPath()).exists() && new File(subImg.getErasePath()).exists()){
                    item2.put("cropedOriginalBase64",FileUtils.encodeBase64FileByBitmap(subImg.getOriginalPath()));
                    item2.put("cropedEraseBase64",FileUtils.encodeBase64FileByBitmap(subImg.getErasePath()));
                    item2.put("cropedPoints",subImg.getPoints());
                    items.add(item2);
                }

            }

            item.put("subPaths",items);
            data.add(item);
        }

        return data;
    }

    @Override
    protected void onPostExecute(List<Map<String, Object>> result) {
        super.onPostExecute(result);
        // With no listener set, the converted data is discarded.
        if (listener != null) {
            listener.onBase64Converted(result);
        }
    }
}
