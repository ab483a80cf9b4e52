/*
 * Lets the user restyle one image from a list before handing it back to the caller. onCreate
 * decodes the file named by the "imagePath" extra, turned by its EXIF angle, into a square view
 * sized from the shorter screen edge, then queues EffectTask to paint a filtered thumbnail onto
 * each effect button. Tapping an effect rebuilds previewBitmap on a background task from the
 * untouched originalBitmap: it applies the filter, then the turn kept in rotationAngle.
 * rotateBitmap and setBckColor change the shown picture and the view background directly. The save
 * button captures what the view draws, scales it to AppSettings.imageSize and swaps it into
 * ActivityImageShowList.imageBitmaps at the "itemPos" index before finishing. previewBitmap and
 * the effectBitmap fields are written on worker threads and read on the UI thread, and
 * thumbnailBitmap must exist before EffectTask starts.
 */
package com.fenrevel.gifimagecreator;

import util.AppSettings;
import utils.ImageFilters;
import utils.LoadingDialog;
import util.AdManager;

import app.media.BitmapLoader;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

public class ActivitEditImage extends Activity {

    /**
     * Set by the save handler to the copied capture of the view, then passed to
     * returnEditedBitmap. Because it is static, it belongs to the class rather than to one
     * activity instance, so the last capture stays referenced after the activity is gone.
     */
    public static Bitmap sharedBitmap;

    /**
     * Stays null unless setupAdView ran, which onCreate does only when the AdManager reports the
     * app is not ad-free; onPause, onResume and onDestroy therefore null-check it before use.
     */
    AdView adView;
    AdManager adManager;
    private FrameLayout adContainer;
    /**
     * Read only in onCreate, to test the screen size class when choosing the view size.
     */
    Configuration deviceConfiguration;
    Button effectsButton, backgroundButton;
    /**
     * effectButton1 shows the unfiltered thumbnail; each effectButtonN for N from 2 to 20 shows
     * effectBitmap(N-1). The N-1 offset matters when adding an effect: setEffect's case for button
     * N must use the same filter and arguments as EffectTask uses for effectBitmap(N-1).
     */
    ImageButton effectButton1, effectButton2, effectButton3, effectButton4, effectButton5, effectButton6;
    ImageButton effectButton7, effectButton8, effectButton9, effectButton10, effectButton11, effectButton12;
    ImageButton effectButton13, effectButton14, effectButton15, effectButton16, effectButton17, effectButton18;
    ImageButton effectButton19, effectButton20;

    /**
     * originalBitmap is the decoded source and is never passed to a filter, so every effect starts
     * from the same clean pixels. previewBitmap is what the view currently shows and what
     * rotateBitmap turns. thumbnailBitmap is the small source that EffectTask filters for the
     * buttons.
     */
    Bitmap originalBitmap, previewBitmap, thumbnailBitmap;
    /**
     * Filled in EffectTask.doInBackground and wrapped into button backgrounds in its
     * onPostExecute, so they are valid only after that task has finished.
     */
    Bitmap effectBitmap1, effectBitmap2, effectBitmap3, effectBitmap4, effectBitmap5, effectBitmap6, effectBitmap7;
    Bitmap effectBitmap8, effectBitmap9, effectBitmap10, effectBitmap11, effectBitmap12, effectBitmap13,effectBitmap14;
    Bitmap effectBitmap15, effectBitmap16, effectBitmap17, effectBitmap18, effectBitmap19;

    TouchImageView imageView;
    ViewGroup.LayoutParams layoutParams;

    /**
     * rotationAngle cycles through 0, 90, 180 and 270 in rotateBitmap, and setEffect uses it to
     * turn freshly filtered copies. imageRotation is the EXIF angle from getExifRotation, given to
     * the decoder once in onCreate.
     */
    int rotationAngle = 0,imageRotation;
    /**
     * Starts at button190, but onCreate immediately highlights button213. That call gives 213 its
     * margins, resets 190 to zero margins and stores 213 here, so 213 is the first selection the
     * user sees.
     */
    int selectedBackgroundId = R.id.button190;
    /**
     * Starting equal to effectButton1 means the first highlight of that button finds no different
     * previous button to reset.
     */
    int selectedEffectId = R.id.effectButton1;
    /**
     * Side length in pixels of the square on-screen view, computed in onCreate. It is separate
     * from AppSettings.imageSize, which sets the size of the saved frame.
     */
    int imageSize;

    /**
     * Index into ActivityImageShowList.imageBitmaps that returnEditedBitmap replaces; it comes
     * from the "itemPos" extra and defaults to 0.
     */
    int itemPosition = 0;

    String imagePath;

    BitmapLoader bitmapLoader = new BitmapLoader();

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. For
     * example, 35 dp at density 2.625 gives 91.875, plus 0.5 is 92.375, which becomes 92.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Gives a view press feedback by tinting its background drawable on ACTION_DOWN and clearing
     * the tint on ACTION_UP or ACTION_CANCEL. The view must have a background drawable. Returning
     * false leaves the event unconsumed, so the view's own click handling still runs after the
     * tint is applied.
     */
    public static void buttonEffect(View button) {
        button.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Returns the shorter screen edge in pixels, whatever the orientation. For example, metrics of
     * 1080 wide by 2340 high return 1080, and the same screen in landscape also returns 1080.
     */
    private int getScreenSizeMin() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        if (width > height) {
            return height;
        } else {
            return width;
        }
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle. Only the three plain rotation values
     * give 90, 180 or 270. A missing tag (read as -1), any other orientation value, including
     * mirrored ones, or a file that cannot be read all give 0. An IOException is printed and
     * otherwise ignored, leaving exif null.
     */
    public static int getExifRotation(String path) {
        int angle = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch(orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90: angle = 90; break;
                    case ExifInterface.ORIENTATION_ROTATE_180: angle = 180; break;
                    case ExifInterface.ORIENTATION_ROTATE_270: angle = 270; break;
                    default: break;
                }
            }
        }
        return angle;
    }

    private void setupAdView() {
        // Empties the container before adding a fresh AdView, so calling this again does not stack
        // a second banner in the slot.
        adContainer = findViewById(R.id._1fl_adContainer1);
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id1));
        // The size must be set before the view loads an ad; createAdSize derives it from the
        // current window width.
        adView.setAdSize(createAdSize());
        adContainer.removeAllViews();
        adContainer.addView(adView);
        // The AdView is always added, but a request is made only when shouldShowAds allows it.
        // Otherwise the slot stays empty.
        if (AppSettings.shouldShowAds(this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * The selected button gets 4 px margins, which shrinks it inside its cell, and the previous
     * selection is reset to 0. The margins are raw pixels, not dp.
     */
    private void highlightBackgroundButton(Button clickedButton) {
        // The params are replaced as a whole with new MATCH_PARENT LinearLayout params, so any
        // other values the button's params carried from the layout, such as a weight, are replaced
        // too.
        int selectedButtonId = clickedButton.getId();
        ViewGroup.MarginLayoutParams selectedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        selectedParams.setMargins(4, 4, 4, 4);
        clickedButton.setLayoutParams(selectedParams);
        // Tapping the already selected button only reapplies its margins; the lookup and reset of
        // a previous button happen only when the selection changes.
        if (selectedBackgroundId != selectedButtonId) {
            Button previousButton = findViewById(selectedBackgroundId);
            ViewGroup.MarginLayoutParams previousParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            previousParams.setMargins(0, 0, 0, 0);
            previousButton.setLayoutParams(previousParams);
            selectedBackgroundId = selectedButtonId;
        }
    }

    /**
     * Works like highlightBackgroundButton but takes an id. It is called from onPostExecute
     * callbacks, so it always runs on the UI thread, after the new preview has been set.
     */
    private void highlightEffectButton(int clickedButtonId) {
        ViewGroup.MarginLayoutParams selectedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        selectedParams.setMargins(4, 4, 4, 4);
        findViewById(clickedButtonId).setLayoutParams(selectedParams);
        if (selectedEffectId != clickedButtonId) {
            ViewGroup.MarginLayoutParams previousParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            previousParams.setMargins(0, 0, 0, 0);
            findViewById(selectedEffectId).setLayoutParams(previousParams);
            selectedEffectId = clickedButtonId;
        }
    }

    /**
     * Leaves without touching ActivityImageShowList.imageBitmaps but still reports RESULT_OK with
     * an empty intent. Only returnEditedBitmap replaces the frame, so the caller cannot tell from
     * the result code alone whether anything changed.
     */
    public void actFinish(View view) {
        try {
            Intent returnIntent = new Intent();
            setResult(ActivityImageShowList.RESULT_OK, returnIntent);
        } catch (Exception ex) {
        }
        finish();
    }

    /**
     * Counterpart of effectsVisible: the two panels swap visibility so that only one is shown at a
     * time.
     */
    public void bckgrndVisible(View view) {
        // The hidden panel keeps its space in the layout.
        findViewById(R.id.fillScrollView1).setVisibility(View.INVISIBLE);
        findViewById(R.id.scrollView2).setVisibility(View.VISIBLE);
    }

    /**
     * Uses the physical horizontal dpi instead of the logical density, so the result follows the
     * screen's real pixel pitch. For example, 70 dp at an xdpi of 320 gives round(70 * 2.0) = 140
     * px. This can differ from dpToPx for the same dp value.
     */
    public int dpToPxByXdpi(int dp) {
        return Math.round(dp * (getResources().getDisplayMetrics().xdpi / 160));
    }

    /**
     * The adaptive banner API takes a width in dp. On API 30 and later the current window bounds
     * are used, which follow split-screen and similar window sizes; older versions fall back to
     * the display metrics width. For example, 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
     */
    public AdSize createAdSize() {
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
            android.graphics.Rect r = metrics.getBounds();
            widthPixels = r.width();
        }
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public void effectsVisible(View view) {
        findViewById(R.id.scrollView2).setVisibility(View.INVISIBLE);
        findViewById(R.id.fillScrollView1).setVisibility(View.VISIBLE);
    }

    void returnEditedBitmap(Bitmap clearBitmap) {
        // Every frame is stored as an imageSize by imageSize square, whatever the view size
        // was. For example, a 580 px capture with a frame size of 300 is scaled down to 300x300,
        // with filtering.
        Bitmap scaledGifBitmap = Bitmap.createScaledBitmap(clearBitmap, AppSettings.imageSize, AppSettings.imageSize, true);
        // The bitmap being replaced is recycled first so its pixel memory is released at once; a
        // null entry is allowed and simply skipped. itemPosition must be a valid index, or get
        // throws IndexOutOfBoundsException. The save handler's catch swallows that exception, so
        // the activity then stays open.
        Bitmap gifBitmap = ActivityImageShowList.imageBitmaps.get(itemPosition);
        if (gifBitmap != null) {
            gifBitmap.recycle();
        }
        // Removing and re-adding at the same index keeps the list size and the order of the other
        // frames unchanged.
        ActivityImageShowList.imageBitmaps.remove(itemPosition);
        ActivityImageShowList.imageBitmaps.add(itemPosition, scaledGifBitmap);
        // finish runs only after the list holds the new frame, so the caller sees the replacement
        // when it gets the result.
        try {
            Intent returnIntent = new Intent();
            setResult(ActivityImageShowList.RESULT_OK, returnIntent);
            finish();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Intent returnIntent = new Intent();
            setResult(ActivityImageShowList.RESULT_OK, returnIntent);
        } catch (Exception ex) {
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_set);
        // Must come after setContentView, because it looks up both button213 and the stored
        // previous button190 in the inflated layout.
        highlightBackgroundButton(findViewById(R.id.button213));

        // Ads are set up only for users without the ad-free state; otherwise adView stays null and
        // the lifecycle methods skip it.
        adManager = AdManager.getInstance(this);
        if (!adManager.isAdFree()) {
            setupAdView();
        }

        imageView = findViewById(R.id.image_set_cropImageView);
        // Example on a 320x480 screen at density 1: the shorter edge gives 320. A small screen
        // layout subtracts dpToPx(70) = 70, leaving 250. A densityDpi equal to DENSITY_DEFAULT
        // (160) subtracts dpToPx(35) = 35, leaving a 215 px square.
        imageSize = getScreenSizeMin();
        layoutParams = imageView.getLayoutParams();
        deviceConfiguration = getResources().getConfiguration();
        if ((deviceConfiguration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            imageSize -= dpToPx(70);
        }
        if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_DEFAULT) {
            imageSize -= dpToPx(35);
        }
        // Width and height are set to the same value so the view is square, matching the square
        // shape the saved frame is scaled to.
        layoutParams.height = imageSize;
        layoutParams.width = imageSize;
        imageView.setLayoutParams(layoutParams);

        // Only these references are used later, by EffectTask.onPostExecute, to set the
        // thumbnails; highlighting looks buttons up by id instead.
        effectButton1 = findViewById(R.id.effectButton1);
        effectButton2 = findViewById(R.id.effectButton2);
        effectButton3 = findViewById(R.id.effectButton3);
        effectButton4 = findViewById(R.id.effectButton4);
        effectButton5 = findViewById(R.id.effectButton5);
        effectButton6 = findViewById(R.id.effectButton6);
        effectButton7 = findViewById(R.id.effectButton7);
        effectButton8 = findViewById(R.id.effectButton8);
        effectButton9 = findViewById(R.id.effectButton9);
        effectButton10 = findViewById(R.id.effectButton10);
        effectButton11 = findViewById(R.id.effectButton11);
        effectButton12 = findViewById(R.id.effectButton12);
        effectButton13 = findViewById(R.id.effectButton13);
        effectButton14 = findViewById(R.id.effectButton14);
        effectButton15 = findViewById(R.id.effectButton15);
        effectButton16 = findViewById(R.id.effectButton16);
        effectButton17 = findViewById(R.id.effectButton17);
        effectButton18 = findViewById(R.id.effectButton18);
        effectButton19 = findViewById(R.id.effectButton19);
        effectButton20 = findViewById(R.id.effectButton20);

        Intent intent = getIntent();
        // imagePath must not be null, because new File(null) throws NullPointerException.
        // itemPosition falls back to 0 when the extra is absent.
        itemPosition = intent.getIntExtra("itemPos", 0);
        imagePath = intent.getStringExtra("imagePath");
        imageRotation = getExifRotation(imagePath);
        // Decodes to fit within the imageSize square, with the EXIF angle passed along so the
        // stored original matches how the photo should stand.
        originalBitmap = bitmapLoader.decodeUriScaled(imageSize, imageSize, BitmapLoader.ScaleMode.FIT, ActivitEditImage.this, Uri.fromFile(new File(imagePath)),imageRotation);
        imageView.setImageBitmap(originalBitmap);
        // At first previewBitmap and originalBitmap refer to the same object; an effect or a
        // rotation later replaces previewBitmap with a new bitmap.
        previewBitmap = originalBitmap;

        // Adds only the press tint; the click actions for effects, background and save are set
        // below.
        buttonEffect(findViewById(R.id.buttonSaveImage));
        buttonEffect(findViewById(R.id.buttonEffects));
        buttonEffect(findViewById(R.id.buttonBackgr));
        buttonEffect(findViewById(R.id.buttonCustomiseImg));

        effectsButton = findViewById(R.id.buttonEffects);
        backgroundButton = findViewById(R.id.buttonBackgr);
        effectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectsVisible(v);
            }
        });
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bckgrndVisible(v);
            }
        });

        View customizeButton = findViewById(R.id.buttonSaveImage);
        customizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawing cache holds the view as it is currently drawn, including the
                // background color chosen in setBckColor.
                imageView.setDrawingCacheEnabled(true);
                // The returned bitmap belongs to the view's cache. Disabling the cache at the end
                // destroys it, which is why the copy below is taken before returnEditedBitmap uses
                // it.
                sharedBitmap = imageView.getDrawingCache();

                // Fall back to a rescaled copy if copying the drawing cache fails
                try {
                    sharedBitmap = sharedBitmap.copy(sharedBitmap.getConfig(), sharedBitmap.isMutable());
                } catch (Exception e) {
                    System.gc();
                    // Fallback path: the cached bitmap is first redrawn to its own width and
                    // height by the loader, then a mutable copy is made from that result.
                    sharedBitmap = bitmapLoader.cropAndScale(sharedBitmap, sharedBitmap.getWidth(),sharedBitmap.getHeight(),BitmapLoader.ScaleMode.FIT);
                    sharedBitmap = sharedBitmap.copy(sharedBitmap.getConfig(), true);
                    System.gc();
                }

                // Return the copied drawing
                try {
                    returnEditedBitmap(sharedBitmap);
                } catch (Exception e) {
                }
                // Clear the view's cache
                imageView.setDrawingCacheEnabled(false);
            }
        });

        // Thumbnail side in pixels, based on the physical dpi; it is used for both the bundled
        // drawable and the fallback decode.
        int size = dpToPxByXdpi(70);

        try {
            // Effect thumbnails are normally drawn from a bundled sample drawable. Only if that
            // decode throws are they made from a center-cropped decode of the user's own image.
            thumbnailBitmap = bitmapLoader.decodeResourceScaled(getResources(), R.drawable.animation_by_size, size,size, BitmapLoader.ScaleMode.FIT);
        }catch (Exception e){
            thumbnailBitmap = bitmapLoader.decodeUriScaled(size, size, BitmapLoader.ScaleMode.CROP, ActivitEditImage.this, Uri.fromFile(new File(imagePath)),imageRotation);
        }

        // thumbnailBitmap is set by this point, so the task's copies have a source.
        // AsyncTask.execute runs tasks one at a time on a shared serial executor, so any effect
        // tasks started afterwards wait until thumbnail generation is done.
        new EffectTask().execute();
        // Simulates a tap on the first effect button, so whatever click handler the layout assigns
        // to it runs at startup and the selection begins there.
        findViewById(R.id.effectButton1).performClick();

    }

    @Override
    protected void onDestroy() {
        try {
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_OK, returnIntent);
        } catch (Exception ex) {
        }
        // Releases the banner view's resources when present, before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The banner is paused while the activity is not in the foreground and resumed in
        // onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each tap turns the currently shown previewBitmap by a further 90 degrees, so turns build up
     * on whatever is displayed, filters included. rotationAngle tracks the total so that
     * setEffect, which rebuilds from originalBitmap, can reapply the same turn. After four taps
     * the angle goes 90, 180, 270, then 360, which is above 270 and resets to 0, matching an
     * upright image.
     */
    public void rotateBitmap(View view) {
        Matrix matrix = new Matrix();
        rotationAngle = rotationAngle + 90;
        if (rotationAngle > 270) {
            rotationAngle = 0;
        }
        matrix.postRotate(90);
        // Creates a new bitmap from the rotated source, with filtering; the previous previewBitmap
        // is not recycled here.
        previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(previewBitmap);
    }

    public void setBckColor(View view) {
        // Each listed id highlights the tapped button and uses its tag as the color. The tag must
        // be a String that Color.parseColor accepts: a non-String tag throws ClassCastException,
        // and an unknown format throws IllegalArgumentException. Ids missing from the switch do
        // nothing.
        switch (view.getId()) {
            case R.id.button190:
                // findViewById with the tapped id returns the tapped view, so every case behaves
                // the same as passing view directly.
                highlightBackgroundButton(findViewById(R.id.button190));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button191:
                highlightBackgroundButton(findViewById(R.id.button191));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button192:
                highlightBackgroundButton(findViewById(R.id.button192));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button193:
                highlightBackgroundButton(findViewById(R.id.button193));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button205:
                highlightBackgroundButton(findViewById(R.id.button205));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button206:
                highlightBackgroundButton(findViewById(R.id.button206));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button207:
                highlightBackgroundButton(findViewById(R.id.button207));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button208:
                highlightBackgroundButton(findViewById(R.id.button208));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button209:
                highlightBackgroundButton(findViewById(R.id.button209));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button210:
                highlightBackgroundButton(findViewById(R.id.button210));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button211:
                highlightBackgroundButton(findViewById(R.id.button211));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button212:
                highlightBackgroundButton(findViewById(R.id.button212));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button213:
                highlightBackgroundButton(findViewById(R.id.button213));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button194:
                highlightBackgroundButton(findViewById(R.id.button194));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button195:
                highlightBackgroundButton(findViewById(R.id.button195));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button196:
                highlightBackgroundButton(findViewById(R.id.button196));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button197:
                highlightBackgroundButton(findViewById(R.id.button197));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button198:
                highlightBackgroundButton(findViewById(R.id.button198));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button199:
                highlightBackgroundButton(findViewById(R.id.button199));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button200:
                highlightBackgroundButton(findViewById(R.id.button200));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button201:
                highlightBackgroundButton(findViewById(R.id.button201));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button202:
                highlightBackgroundButton(findViewById(R.id.button202));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button203:
                highlightBackgroundButton(findViewById(R.id.button203));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button204:
                highlightBackgroundButton(findViewById(R.id.button204));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button214:
                highlightBackgroundButton(findViewById(R.id.button214));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button215:
                highlightBackgroundButton(findViewById(R.id.button215));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button216:
                highlightBackgroundButton(findViewById(R.id.button216));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button217:
                highlightBackgroundButton(findViewById(R.id.button217));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button218:
                highlightBackgroundButton(findViewById(R.id.button218));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button219:
                highlightBackgroundButton(findViewById(R.id.button219));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button220:
                highlightBackgroundButton(findViewById(R.id.button220));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button221:
                highlightBackgroundButton(findViewById(R.id.button221));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button222:
                highlightBackgroundButton(findViewById(R.id.button222));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button223:
                highlightBackgroundButton(findViewById(R.id.button223));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button224:
                highlightBackgroundButton(findViewById(R.id.button224));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button225:
                highlightBackgroundButton(findViewById(R.id.button225));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
            case R.id.button226:
                highlightBackgroundButton(findViewById(R.id.button226));
                imageView.setBackgroundColor(Color.parseColor((String) view.getTag()));
                break;
        }
    }

    /**
     * Every case follows the same pattern. It shows a loading dialog, then on a worker thread
     * builds a new previewBitmap from originalBitmap, applies the filter and then the rotation.
     * Back on the UI thread it displays the result, moves the highlight and closes the dialog. The
     * surrounding try only covers starting the task; exceptions inside doInBackground happen on
     * the worker thread and are not caught here.
     */
    public void setEffect(View view) {
        int id = view.getId();
        Matrix matrix = new Matrix();
        // The matrix captures rotationAngle at tap time. A rotation made while the task is still
        // running does not change the angle this task uses.
        matrix.postRotate(rotationAngle);
        try {
            switch (id) {
                case R.id.effectButton1: {
                    final LoadingDialog dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // No filter here, only the turn. With an angle of 0 and an immutable
                            // source, Bitmap.createBitmap may return originalBitmap itself, so
                            // previewBitmap can again be the same object as the original.
                            previewBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            imageView.setImageBitmap(previewBitmap);
                            highlightEffectButton(R.id.effectButton1);
                            dialog.cancel();
                        }
                    }.execute();
                    break;
                }
                case R.id.effectButton2: {
                    final LoadingDialog dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // The filter gets a copy so originalBitmap stays unfiltered for the
                            // next effect; filters do not stack, because each tap starts again
                            // from the original.
                            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), originalBitmap.isMutable());
                            previewBitmap = ImageFilters.applyGrayscale(previewBitmap);
                            // Rotation is applied after the filter, to the filtered result,
                            // producing a new bitmap sized for the turned image.
                            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            imageView.setImageBitmap(previewBitmap);
                            highlightEffectButton(R.id.effectButton2);
                            dialog.cancel();
                        }
                    }.execute();
                    break;
                }
                case R.id.effectButton3: {
                    final LoadingDialog dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), originalBitmap.isMutable());
                            previewBitmap = ImageFilters.applySepia(previewBitmap);
                            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            imageView.setImageBitmap(previewBitmap);
                            highlightEffectButton(R.id.effectButton3);
                            dialog.cancel();
                        }
                    }.execute();
                    break;
                }
                case R.id.effectButton4: {
                    final LoadingDialog dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), originalBitmap.isMutable());
                            previewBitmap = ImageFilters.applyNegative(previewBitmap);
                            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            imageView.setImageBitmap(previewBitmap);
                            highlightEffectButton(R.id.effectButton4);
                            dialog.cancel();
                        }
                    }.execute();
                    break;
                }
                case R.id.effectButton5: {
                    final LoadingDialog dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), originalBitmap.isMutable());
                            // Cases 5 to 10 differ only in the color passed to applyColorTint, and
                            // each color equals the one EffectTask uses for the matching button's
                            // thumbnail.
                            previewBitmap = ImageFilters.applyColorTint(previewBitmap, 0xff0000ff);
                            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            imageView.setImageBitmap(previewBitmap);
                            highlightEffectButton(R.id.effectButton5);
                            dialog.cancel();
                        }
                    }.execute();
                    break;
                }
                case R.id.effectButton6: {
                    final LoadingDialog dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), originalBitmap.isMutable());
                            previewBitmap = ImageFilters.applyColorTint(previewBitmap, 0xff00ffff);
                            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            imageView.setImageBitmap(previewBitmap);
                            highlightEffectButton(R.id.effectButton6);
                            dialog.cancel();
                        }
                    }.execute();
                    break;
                }
                case R.id.effectButton7: {
                    final LoadingDialog dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), originalBitmap.isMutable());
                            previewBitmap = ImageFilters.applyColorTint(previewBitmap, 0xff00ff00);
                            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            imageView.setImageBitmap(previewBitmap);
                            // From this case on, the dialog is closed before the highlight moves.
                            // Both steps run in the same UI-thread callback, so the user sees the
                            // same result either way.
                            dialog.cancel();
                            highlightEffectButton(R.id.effectButton7);
                        }
                    }.execute();
                    break;
                }
                case R.id.effectButton8: {
                    final LoadingDialog dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), originalBitmap.isMutable());
                            previewBitmap = ImageFilters.applyColorTint(previewBitmap, 0xffffff00);
                            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            imageView.setImageBitmap(previewBitmap);
                            dialog.cancel();
                            highlightEffectButton(R.id.effectButton8);
                        }
                    }.execute();
                    break;
                }
                case R.id.effectButton9: {
                    final LoadingDialog dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), originalBitmap.isMutable());
                            previewBitmap = ImageFilters.applyColorTint(previewBitmap, 0xffff0000);
                            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            imageView.setImageBitmap(previewBitmap);
                            dialog.cancel();
                            highlightEffectButton(R.id.effectButton9);
                        }
                    }.execute();
                    break;
                }
                case R.id.effectButton10: {
                    final LoadingDialog dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), originalBitmap.isMutable());
                            previewBitmap = ImageFilters.applyColorTint(previewBitmap, 0xffff00ff);
                            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            imageView.setImageBitmap(previewBitmap);
                            dialog.cancel();
                            highlightEffectButton(R.id.effectButton10);
                        }
                    }.execute();
                    break;
                }
                case R.id.effectButton11: {
                    final LoadingDialog dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), originalBitmap.isMutable());
                            // Arguments must stay equal to the ones used for effectBitmap10 in
                            // EffectTask, so the applied effect matches the thumbnail on
                            // effectButton11.
                            previewBitmap = ImageFilters.applyColorBoost(previewBitmap, 3, 67);
                            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            imageView.setImageBitmap(previewBitmap);
                            dialog.cancel();
                            highlightEffectButton(R.id.effectButton11);
                        }
                    }.execute();
                    break;
                }
                case R.id.effectButton12: {
                    final LoadingDialog dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), originalBitmap.isMutable());
                            // Cases 12 to 16 differ only in the last three toning arguments; each
                            // set is repeated in EffectTask for effectBitmap11 to effectBitmap15.
                            previewBitmap = ImageFilters.applyColorToning(previewBitmap, 10, 10.0, 10.0, .0);
                            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            imageView.setImageBitmap(previewBitmap);
                            dialog.cancel();
                            highlightEffectButton(R.id.effectButton12);
                        }
                    }.execute();
                    break;
                }
                case R.id.effectButton13: {
                    final LoadingDialog dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), originalBitmap.isMutable());
                            previewBitmap = ImageFilters.applyColorToning(previewBitmap, 10, .0, 10.0, .0);
                            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            imageView.setImageBitmap(previewBitmap);
                            dialog.cancel();
                            highlightEffectButton(R.id.effectButton13);
                        }
                    }.execute();
                    break;
                }
                case R.id.effectButton14: {
                    final LoadingDialog dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), originalBitmap.isMutable());
                            previewBitmap = ImageFilters.applyColorToning(previewBitmap, 10, 10.0, .0, 10.0);
                            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            imageView.setImageBitmap(previewBitmap);
                            dialog.cancel();
                            highlightEffectButton(R.id.effectButton14);
                        }
                    }.execute();
                    break;
                }
                case R.id.effectButton15: {
                    final LoadingDialog dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), originalBitmap.isMutable());
                            previewBitmap = ImageFilters.applyColorToning(previewBitmap, 10, .0, .0, 10.0);
                            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            imageView.setImageBitmap(previewBitmap);
                            dialog.cancel();
                            highlightEffectButton(R.id.effectButton15);
                        }
                    }.execute();
                    break;
                }
                case R.id.effectButton16: {
                    final LoadingDialog dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), originalBitmap.isMutable());
                            previewBitmap = ImageFilters.applyColorToning(previewBitmap, 10, 10.0, 5.0, 5.0);
                            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            imageView.setImageBitmap(previewBitmap);
                            dialog.cancel();
                            highlightEffectButton(R.id.effectButton16);
                        }
                    }.execute();
                    break;
                }
                case R.id.effectButton17: {
                    final LoadingDialog dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), originalBitmap.isMutable());
                            // A negative value is passed here, the same value used for the
                            // thumbnail in effectBitmap16.
                            previewBitmap = ImageFilters.applyBrightness(previewBitmap, -60);
                            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            imageView.setImageBitmap(previewBitmap);
                            dialog.cancel();
                            highlightEffectButton(R.id.effectButton17);
                        }
                    }.execute();
                    break;
                }
                case R.id.effectButton18: {
                    final LoadingDialog dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), originalBitmap.isMutable());
                            // Same depth argument as effectBitmap17, so effectButton18's thumbnail
                            // previews this exact result.
                            previewBitmap = ImageFilters.applyColorDepth(previewBitmap, 2);
                            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            imageView.setImageBitmap(previewBitmap);
                            dialog.cancel();
                            highlightEffectButton(R.id.effectButton18);
                        }
                    }.execute();
                    break;
                }
                case R.id.effectButton19: {
                    final LoadingDialog dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), originalBitmap.isMutable());
                            // Same contrast argument as effectBitmap18 in EffectTask.
                            previewBitmap = ImageFilters.applyContrast(previewBitmap, 50);
                            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            imageView.setImageBitmap(previewBitmap);
                            dialog.cancel();
                            highlightEffectButton(R.id.effectButton19);
                        }
                    }.execute();
                    break;
                }
                case R.id.effectButton20: {
                    final LoadingDialog dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            previewBitmap = originalBitmap.copy(originalBitmap.getConfig(), originalBitmap.isMutable());
                            // The last case; its thumbnail is effectBitmap19 on effectButton20.
                            previewBitmap = ImageFilters.applyEmboss(previewBitmap);
                            previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            imageView.setImageBitmap(previewBitmap);
                            dialog.cancel();
                            highlightEffectButton(R.id.effectButton20);
                        }
                    }.execute();
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    // Builds the effect previews shown on the effect buttons
    private class EffectTask extends AsyncTask<Void, Void, Void> {
        /**
         * Assigned in onPreExecute on the UI thread, which runs before doInBackground, and
         * cancelled in onPostExecute once every button has its thumbnail.
         */
        LoadingDialog dialog;
        @Override
        protected Void doInBackground(Void... voids) {
            // Each thumbnail starts from a fresh copy of thumbnailBitmap, so one filter never sees
            // another's output. The order and arguments must match setEffect's cases, shifted by
            // one button.
            effectBitmap1 = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), thumbnailBitmap.isMutable());
            effectBitmap1 = ImageFilters.applyGrayscale(effectBitmap1);
            effectBitmap2 = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), thumbnailBitmap.isMutable());
            effectBitmap2 = ImageFilters.applySepia(effectBitmap2);
            effectBitmap3 = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), thumbnailBitmap.isMutable());
            effectBitmap3 = ImageFilters.applyNegative(effectBitmap3);
            effectBitmap4 = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), thumbnailBitmap.isMutable());
            effectBitmap4 = ImageFilters.applyColorTint(effectBitmap4, 0xff0000ff);
            effectBitmap5 = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), thumbnailBitmap.isMutable());
            effectBitmap5 = ImageFilters.applyColorTint(effectBitmap5, 0xff00ffff);
            effectBitmap6 = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), thumbnailBitmap.isMutable());
            effectBitmap6 = ImageFilters.applyColorTint(effectBitmap6, 0xff00ff00);
            effectBitmap7 = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), thumbnailBitmap.isMutable());
            effectBitmap7 = ImageFilters.applyColorTint(effectBitmap7, 0xffffff00);
            effectBitmap8 = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), thumbnailBitmap.isMutable());
            effectBitmap8 = ImageFilters.applyColorTint(effectBitmap8, 0xffff0000);
            effectBitmap9 = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), thumbnailBitmap.isMutable());
            effectBitmap9 = ImageFilters.applyColorTint(effectBitmap9, 0xffff00ff);
            effectBitmap10 = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), thumbnailBitmap.isMutable());
            effectBitmap10 = ImageFilters.applyColorBoost(effectBitmap10, 3, 67);
            effectBitmap11 = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), thumbnailBitmap.isMutable());
            effectBitmap11 = ImageFilters.applyColorToning(effectBitmap11, 10, 10.0, 10.0, .0);
            effectBitmap12 = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), thumbnailBitmap.isMutable());
            effectBitmap12 = ImageFilters.applyColorToning(effectBitmap12, 10, .0, 10.0, .0);
            effectBitmap13 = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), thumbnailBitmap.isMutable());
            effectBitmap13 = ImageFilters.applyColorToning(effectBitmap13, 10, 10.0, .0, 10.0);
            effectBitmap14 = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), thumbnailBitmap.isMutable());
            effectBitmap14 = ImageFilters.applyColorToning(effectBitmap14, 10, .0, .0, 10.0);
            effectBitmap15 = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), thumbnailBitmap.isMutable());
            effectBitmap15 = ImageFilters.applyColorToning(effectBitmap15, 10, 10.0, 5.0, 5.0);
            effectBitmap16 = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), thumbnailBitmap.isMutable());
            effectBitmap16 = ImageFilters.applyBrightness(effectBitmap16, -60);
            effectBitmap17 = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), thumbnailBitmap.isMutable());
            effectBitmap17 = ImageFilters.applyColorDepth(effectBitmap17, 2);
            effectBitmap18 = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), thumbnailBitmap.isMutable());
            effectBitmap18 = ImageFilters.applyContrast(effectBitmap18, 50);
            effectBitmap19 = thumbnailBitmap.copy(thumbnailBitmap.getConfig(), thumbnailBitmap.isMutable());
            effectBitmap19 = ImageFilters.applyEmboss(effectBitmap19);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // effectButton1 gets the plain thumbnail, since its effect in setEffect is rotation
            // only, and is marked as the current selection.
            BitmapDrawable b1 = new BitmapDrawable(getResources(),thumbnailBitmap);
            effectButton1.setBackgroundDrawable(b1);
            highlightEffectButton(R.id.effectButton1);
            b1 = new BitmapDrawable(getResources(),effectBitmap1);
            effectButton2.setBackgroundDrawable(b1);
            b1 = new BitmapDrawable(getResources(),effectBitmap2);
            effectButton3.setBackgroundDrawable(b1);
            b1 = new BitmapDrawable(getResources(),effectBitmap3);
            effectButton4.setBackgroundDrawable(b1);
            b1 = new BitmapDrawable(getResources(),effectBitmap4);
            effectButton5.setBackgroundDrawable(b1);
            b1 = new BitmapDrawable(getResources(),effectBitmap5);
            effectButton6.setBackgroundDrawable(b1);
            b1 = new BitmapDrawable(getResources(),effectBitmap6);
            effectButton7.setBackgroundDrawable(b1);
            b1 = new BitmapDrawable(getResources(),effectBitmap7);
            effectButton8.setBackgroundDrawable(b1);
            // effectButton9 also receives the tinted thumbnail as its foreground image, in
            // addition to the background set next from the same bitmap.
            effectButton9.setImageBitmap(effectBitmap8);
            b1 = new BitmapDrawable(getResources(),effectBitmap8);
            effectButton9.setBackgroundDrawable(b1);
            b1 = new BitmapDrawable(getResources(),effectBitmap9);
            effectButton10.setBackgroundDrawable(b1);
            b1 = new BitmapDrawable(getResources(),effectBitmap10);
            effectButton11.setBackgroundDrawable(b1);
            b1 = new BitmapDrawable(getResources(),effectBitmap11);
            effectButton12.setBackgroundDrawable(b1);
            b1 = new BitmapDrawable(getResources(),effectBitmap12);
            effectButton13.setBackgroundDrawable(b1);
            b1 = new BitmapDrawable(getResources(),effectBitmap13);
            effectButton14.setBackgroundDrawable(b1);
            b1 = new BitmapDrawable(getResources(),effectBitmap14);
            effectButton15.setBackgroundDrawable(b1);
            b1 = new BitmapDrawable(getResources(),effectBitmap15);
            effectButton16.setBackgroundDrawable(b1);
            b1 = new BitmapDrawable(getResources(),effectBitmap16);
            effectButton17.setBackgroundDrawable(b1);
            b1 = new BitmapDrawable(getResources(),effectBitmap17);
            effectButton18.setBackgroundDrawable(b1);
            b1 = new BitmapDrawable(getResources(),effectBitmap18);
            effectButton19.setBackgroundDrawable(b1);
            b1 = new BitmapDrawable(getResources(),effectBitmap19);
            effectButton20.setBackgroundDrawable(b1);
            // Closes the loading dialog only after all twenty buttons have their thumbnails.
            dialog.cancel();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background work starts, so the thumbnail generation is covered by a
            // loading indicator from its first step.
            dialog = LoadingDialog.showLoading(ActivitEditImage.this, null, null);
        }
    }
}
