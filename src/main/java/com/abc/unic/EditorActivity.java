/*
 * Hosts the portrait image editor. It decodes the image file named by the pic_path extra and
 * passes five threshold extras to the DrawingView. Once that view has been laid out, it loads the
 * bitmap and at once applies the colour-removal conversion. Toolbar clicks all go through onClick,
 * which ignores every button except back until the layout callback has set DRAWING_VIEW_READY.
 * Saving writes the view's bitmap as a JPEG and finishes with result code 400 and the saved path.
 * Back, the system back key or a failed decode finish with 401 and an empty path, and both exits
 * release the view's bitmaps first.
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
import android.util.Log;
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

public class EditorActivity extends Activity implements View.OnClickListener {

  /**
   * True while the brush and rectangle buttons are visible; each eraser click flips it and shows
   * or hides those three buttons to match.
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
   * Set to true by the first layout callback and never cleared in this class; being static, it
   * keeps that value for any later instance in the same process.
   */
  static boolean DRAWING_VIEW_READY;

  /**
   * True while the view shows the image produced by convertToBMW; the remove_colors button reads
   * it to choose between converting and calling resumeFromBMW.
   */
  static boolean BITMAP_CONVERT;

  /**
   * Decoded in onCreate but handed to the view only in the layout callback; stays null if the
   * decode throws or returns no bitmap, and then nothing is loaded.
   */
  private Bitmap mBitmapToEdit = null;

  /**
   * Running rotation in degrees, held to 0, 90, 180 or 270 by the rotate branch of onClick.
   */
  private int rotation = 0;

  private WeakReference<BitmapLoadingWorkerTaskForEditorActivity> mBitmapLoadingWorkerTaskForEditorActivity;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_editor_vertical);
    initViews();

    // initViews has already registered the layout callback, but that callback runs only after
    // onCreate returns, so mBitmapToEdit is assigned before it is read.
    Intent intentGot = this.getIntent();
    String photoFilePath = intentGot.getStringExtra("pic_path");
    // A missing pic_path or an unreadable file throws here and ends the edit through
    // cancelEditAndReturn; finish() does not leave this method, so the setters below still run.
    try (FileInputStream in = new FileInputStream(photoFilePath)) {
      mBitmapToEdit = BitmapFactory.decodeStream(in);
    } catch (Exception e) {
      e.printStackTrace();
      cancelEditAndReturn();
    }

    // Each of the five threshold extras falls back to -1 when the caller did not supply it, and
    // the value is passed to the view unchanged.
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
    iv_rotate.setOnClickListener(this);

//    메인 이미지 표시가 다 완료된 다음 처리할 것들을 추가한다.
    mDrawingView.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            // Global layout fires on every layout pass; removing the listener first makes the load
            // and the automatic conversion happen once, not on each relayout.
            mDrawingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            DRAWING_VIEW_READY = true;

            // With a null bitmap the view is still marked ready, so tool clicks are accepted even
            // though no image was loaded.
            if (mBitmapToEdit != null) {
              mDrawingView.loadImage(mBitmapToEdit);
              // The image therefore opens already converted, with BITMAP_CONVERT true and the
              // button showing the resume icon.
              removeColors();

              Toast.makeText(EditorActivity.this, "单指擦除做题痕迹 双指放大缩小移动", Toast.LENGTH_LONG).show();
            }
          }
        }
    );
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
//      이미지 도구를 눌렀을 때 이미지 뷰가 준비가 안된 완전한 상태인지 아닌지를 체크한다.
//    뒤로가기는 예외적으로 항상 기능하게 설정한다.
    if ((!DRAWING_VIEW_READY) && id != R.id.back) {
      return;
    }

    // Each tool choice sets its own icon to the checked drawable and the other two to normal, then
    // configures the view; initializePen or initializeRect runs before the size and colour are
    // set.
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
      // Closing the menu also calls stopDraw and resets all three tool icons, so when it reopens
      // no tool appears selected.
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
      // Because the image starts converted, the first click after loading takes the else branch
      // and restores the original colours.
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
      // The view turns by 90 on each click and rotation follows it, for example 270 + 90 = 360,
      // which wraps to 0.
      mDrawingView.rotateBitmap(90);

      rotation += 90;
      if(rotation >= 360) {
        rotation = 0;
      }
    }
  }

  /**
   * Converts the view's image and swaps the button icon so that the next remove_colors click
   * restores the colours.
   */
  public void removeColors() {
    mDrawingView.convertToBMW();
    BITMAP_CONVERT = true;
    mRemoveColor.setImageDrawable(getResources().getDrawable(R.drawable.resume_colors));
  }

  /**
   * Builds dir/JCamera/draw_ followed by a yyyyMMdd_HHmmss timestamp, so two saves within the same
   * second get the same name. The name passed to saveBitmap has no extension, while the path
   * returned to the caller ends in .jpg.
   */
  public void saveImage() {

    File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    File saveFile = new File(dir, "JCamera");
    String fileName = saveFile.getAbsolutePath() + "/draw_" +
        new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
    boolean imgSave = FileUtils.saveBitmap(fileName, mDrawingView.getImageBitmap(),
        Bitmap.CompressFormat.JPEG , 100);
    // On failure the error is only logged and the activity stays open, so the user can try again.
    if(imgSave) {
      editCompletedAndReturn(fileName + ".jpg");
    } else {
      Log.e("cuotiPlus", "saveBitmap Failed");
    }
  }

  public void setImageUriAsync(Uri uri) {

  }

  /**
   * Drops the reference to the worker task; the result argument is not read.
   */
  public void onSetImageUriAsyncComplete(BitmapLoadingWorkerTaskForEditorActivity.Result result) {
    mBitmapLoadingWorkerTaskForEditorActivity = null;
  }

  /**
   * Releases the view's bitmaps, then finishes with result code 401 and an empty pic_path, which
   * the caller can tell apart from the 400 success code.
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
   * Success exit: result code 400 with the saved .jpg path in pic_path, after the view's bitmaps
   * are released.
   */
  private void editCompletedAndReturn(String fileName) {
    mDrawingView.releaseBitmaps();
    Intent intent = new Intent();
    intent.putExtra("pic_path", fileName);
    this.setResult(400, intent);
    this.finish();
  }

  /**
   * Sends the system back key through the same cancel path as the on-screen back button.
   */
  @Override
  public void onBackPressed() {
    cancelEditAndReturn();
  }
}
