/*
 * Hosts the landscape image editor, using the same flow as the portrait editor but inflating
 * activity_editor_horizontal. onCreate decodes the file named by pic_path and forwards five
 * threshold extras to the DrawingView. A one-shot layout callback then marks the view ready, loads
 * the bitmap and converts it. onClick ignores all tools except back until that callback has run.
 * Saving finishes with code 400 and the .jpg path; cancelling, pressing back or failing to decode
 * finishes with 401 and an empty path. Both exits release the view's bitmaps first.
 */
package com.abc.unic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import com.abc.unic.multicrop.BitmapLoadingWorkerTaskForEditorActivity;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EditorActivityLandscape extends Activity implements View.OnClickListener {

  /**
   * Tracks whether the brush and rectangle buttons are shown; the eraser branch flips it together
   * with their visibility.
   */
  private boolean eraserMenuShown = false;

  private static int COLOR_PANEL;

  private DrawingView mDrawingView;

  private ImageView mBrushSmall;

  private ImageView mBrushBig;

  private ImageView mRect;

  private ImageView mEraser;

  private ImageView mArrow;

  private ImageView mBack;

  private ImageView iv_rotate;

  private ImageView mUndo;

  private ImageView mRedo;

  private ImageView mSave;

  private ImageView mRemoveColor;

  /**
   * Only ever set to true, by the layout callback; as a static field it outlives this instance
   * within the process.
   */
  static boolean DRAWING_VIEW_READY;

  /**
   * True after convertToBMW and false after resumeFromBMW, so the remove_colors button alternates
   * between the two calls.
   */
  static boolean BITMAP_CONVERT;

  private int rotation = 0;

  /**
   * Filled in onCreate and loaded into the view only once layout has run; it stays null when
   * decoding fails or returns no bitmap.
   */
  private Bitmap mBitmapToEdit = null;

  private WeakReference<BitmapLoadingWorkerTaskForEditorActivity> mBitmapLoadingWorkerTaskForEditorActivity;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_editor_horizontal);
    initViews();

    // The layout callback registered in initViews cannot run before onCreate returns, so the
    // decoded bitmap is already in place when it is read.
    Intent intentGot = this.getIntent();
    String photoFilePath = intentGot.getStringExtra("pic_path");
    // A null or unreadable path throws and triggers cancelEditAndReturn; execution continues after
    // finish(), so the threshold setters below still run.
    try (FileInputStream in = new FileInputStream(photoFilePath)) {
      mBitmapToEdit = BitmapFactory.decodeStream(in);
    } catch (Exception e) {
      e.printStackTrace();
      cancelEditAndReturn();
    }

    // Every threshold extra defaults to -1 when absent and is forwarded to the view without any
    // checking.
    int side_size_threshold = intentGot.getIntExtra("side_size_threshold", -1);
    mDrawingView.setSideSizeThreshold(side_size_threshold);

    int blur_value_under_side_size_threshold = intentGot.getIntExtra("blur_value_under_side_size_threshold", -1);
    mDrawingView.setBlurValueUnderSideSizeThreshold(blur_value_under_side_size_threshold);

    int pixel_value_under_side_size_threshold = intentGot.getIntExtra("pixel_value_under_side_size_threshold", -1);
    mDrawingView.setPixelValueUnderSideSizeThreshold(pixel_value_under_side_size_threshold);

    int blur_value_above_side_size_threshold = intentGot.getIntExtra("blur_value_above_side_size_threshold", -1);
    mDrawingView.setBlurValueAboveSideSizeThreshold(blur_value_above_side_size_threshold);

    int pixel_value_above_side_size_threshold = intentGot.getIntExtra("pixel_value_above_side_size_threshold", -1);
    mDrawingView.setPixelValueAboveSideSizeThreshold(pixel_value_above_side_size_threshold);

  }

  private void initViews() {
    mDrawingView = findViewById(R.id.img_screenshot);

    mBrushSmall = findViewById(R.id.brush_small);
    mBrushBig = findViewById(R.id.brush_big);
    mRect = findViewById(R.id.rect);
    mEraser = findViewById(R.id.eraser);
    mArrow = findViewById(R.id.arrow);
    mBack = findViewById(R.id.back);
    iv_rotate = findViewById(R.id.iv_rotate);
    mUndo = findViewById(R.id.undo);
    mRedo = findViewById(R.id.redo);
    mRemoveColor = findViewById(R.id.remove_colors);
    mSave = findViewById(R.id.save);

    iv_rotate.setOnClickListener(this);
    mBrushSmall.setOnClickListener(this);
    mBrushBig.setOnClickListener(this);
    mRect.setOnClickListener(this);
    mEraser.setOnClickListener(this);
    mArrow.setOnClickListener(this);
    mBack.setOnClickListener(this);
    mUndo.setOnClickListener(this);
    mRedo.setOnClickListener(this);
    mRemoveColor.setOnClickListener(this);
    mSave.setOnClickListener(this);

    mDrawingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Unregistering first confines loading and conversion to the first layout pass; later
        // relayouts would otherwise repeat them.
        mDrawingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        DRAWING_VIEW_READY = true;

        // If decoding produced no bitmap, the view is still flagged ready, so the tools respond
        // without an image.
        if (mBitmapToEdit != null) {
          mDrawingView.loadImage(mBitmapToEdit);
          // Conversion runs right after loading, so the editor opens with the resume-colours icon
          // and BITMAP_CONVERT set.
          removeColors();

          Toast.makeText(EditorActivityLandscape.this, "单指擦除做题痕迹 双指放大缩小移动", Toast.LENGTH_LONG).show();
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if ((!DRAWING_VIEW_READY) && id != R.id.back) {
      return;
    }


    // Each tool branch marks its own icon as checked and the other two as normal; for brushes,
    // initializePen comes before the size and colour are set.
    if (id == R.id.brush_small) {
      mBrushSmall.setImageDrawable(getResources().getDrawable(R.drawable.ic_brush_small_checked));
      mBrushBig.setImageDrawable(getResources().getDrawable(R.drawable.ic_brush_big));
      mRect.setImageDrawable(getResources().getDrawable(R.drawable.ic_rect_normal));
      mDrawingView.initializePen();
      mDrawingView.setPenSize(DrawingView.PEN_SIZE_SMALL);
      mDrawingView.setPenColor(Color.parseColor(DrawingView.DRAW_COLOR));
    } else if (id == R.id.brush_big) {
      mBrushSmall.setImageDrawable(getResources().getDrawable(R.drawable.ic_brush_small));
      mBrushBig.setImageDrawable(getResources().getDrawable(R.drawable.ic_brush_big_checked));
      mRect.setImageDrawable(getResources().getDrawable(R.drawable.ic_rect_normal));
      mDrawingView.initializePen();
      mDrawingView.setPenSize(DrawingView.PEN_SIZE_BIG);
      mDrawingView.setPenColor(Color.parseColor(DrawingView.DRAW_COLOR));
    } else if (id == R.id.rect) {
      mBrushSmall.setImageDrawable(getResources().getDrawable(R.drawable.ic_brush_small));
      mBrushBig.setImageDrawable(getResources().getDrawable(R.drawable.ic_brush_big));
      mRect.setImageDrawable(getResources().getDrawable(R.drawable.ic_rect_checked));
      mDrawingView.initializeRect();
      mDrawingView.setPenColor(Color.parseColor(DrawingView.DRAW_COLOR));
    } else if (id == R.id.eraser) {
      // Closing the menu stops drawing and clears the tool highlights before hiding the buttons;
      // opening only shows them.
      if (eraserMenuShown) {
        mDrawingView.stopDraw();

        mBrushSmall.setVisibility(View.INVISIBLE);
        mBrushBig.setVisibility(View.INVISIBLE);
        mRect.setVisibility(View.INVISIBLE);

        mBrushSmall.setImageDrawable(getResources().getDrawable(R.drawable.ic_brush_small));
        mBrushBig.setImageDrawable(getResources().getDrawable(R.drawable.ic_brush_big));
        mRect.setImageDrawable(getResources().getDrawable(R.drawable.ic_rect_normal));

        mArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_hide));
        mEraser.setImageDrawable(getResources().getDrawable(R.drawable.ic_eraser_unchecked));
        eraserMenuShown = false;
      } else {
        mBrushSmall.setVisibility(View.VISIBLE);
        mBrushBig.setVisibility(View.VISIBLE);
        mRect.setVisibility(View.VISIBLE);

        mArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_show));
        mEraser.setImageDrawable(getResources().getDrawable(R.drawable.ic_eraser_checked));
        eraserMenuShown = true;
      }
    } else if (id == R.id.remove_colors) {
      // The first click after loading restores the colours, because loading already converted the
      // image.
      if(!BITMAP_CONVERT) {
        removeColors();
      } else {
        mDrawingView.resumeFromBMW();
        BITMAP_CONVERT = false;
        mRemoveColor.setImageDrawable(getResources().getDrawable(R.drawable.remove_colors));
      }
    } else if (id == R.id.undo) {
      mDrawingView.undo();
    } else if (id == R.id.redo) {
      mDrawingView.redo();
    } else if (id == R.id.save) {
      saveImage();
    } else if (id == R.id.back) {
      cancelEditAndReturn();
    } else if (id == R.id.iv_rotate) {
      // Rotates the view's bitmap by 90 on each click; no rotation count is kept in this class.
      mDrawingView.rotateBitmap(90);
    }
  }

  /**
   * Converts the view's image, records that in BITMAP_CONVERT and swaps the button icon so the
   * next click reverses it.
   */
  public void removeColors() {
    mDrawingView.convertToBMW();
    BITMAP_CONVERT = true;
    mRemoveColor.setImageDrawable(getResources().getDrawable(R.drawable.resume_colors));
  }

  /**
   * Writes to dir/JCamera/draw_ plus a yyyyMMdd_HHmmss timestamp; the caller receives that name
   * with .jpg appended, while saveBitmap receives it without an extension.
   */
  public void saveImage() {
    File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    File saveFile = new File(dir, "JCamera");
    String fileName = saveFile.getAbsolutePath() + "/draw_" +
        new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
    boolean imgSave = FileUtils.saveBitmap(fileName, mDrawingView.getImageBitmap(),
        Bitmap.CompressFormat.JPEG , 100);
    // When saveBitmap reports failure, nothing is logged or shown and the activity stays open.
    if(imgSave) {
      editCompletedAndReturn(fileName + ".jpg");
    }
  }

  public void setImageUriAsync(Uri uri) {

  }

  /**
   * Clears the worker-task reference and ignores the result.
   */
  void onSetImageUriAsyncComplete(BitmapLoadingWorkerTaskForEditorActivity.Result result) {
    mBitmapLoadingWorkerTaskForEditorActivity = null;
  }

  /**
   * Cancel exit: releases the view's bitmaps and finishes with result code 401 and an empty
   * pic_path.
   */
  private void cancelEditAndReturn() {
    mDrawingView.releaseBitmaps();
    Intent intent = new Intent();
    String fileName = "";
    intent.putExtra("pic_path", fileName);
    this.setResult(401, intent);
    this.finish();
  }

  /**
   * Success exit: result code 400 with the saved .jpg path, after the bitmaps are released.
   */
  private void editCompletedAndReturn(String fileName) {
    mDrawingView.releaseBitmaps();
    Intent intent = new Intent();
    intent.putExtra("pic_path", fileName);
    this.setResult(400, intent);
    this.finish();
  }

  /**
   * Treats the system back key the same as the on-screen back button.
   */
  @Override
  public void onBackPressed() {
    cancelEditAndReturn();
  }
}
