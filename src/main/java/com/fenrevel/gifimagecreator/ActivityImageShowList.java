/*
 * Displays the images whose paths are in AppSettings.imagePaths as square bitmaps in a list, and
 * lets the user choose crop, fit or stretch mode and, for fit mode, a background color; every such
 * choice reloads all bitmaps. loadImages rebuilds the static imageBitmaps list on an AsyncTask
 * after recycling the old bitmaps, with the adapter detached until onPostExecute attaches a new
 * one. The delete dialog and the back button recycle every bitmap and clear the path list, while
 * the play button starts ActivityImagesPlayView and finishes without clearing them. A banner ad is
 * added when AppSettings.shouldShowAds allows, and it follows the activity's pause, resume and
 * destroy.
 */
package com.fenrevel.gifimagecreator;

import static app.media.BitmapLoader.ScaleMode.CROP;
import static app.media.BitmapLoader.ScaleMode.FIT;

import util.AppSettings;
import common.ImageListAdapter;
import utils.LoadingDialog;

import app.media.BitmapLoader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ActivityImageShowList extends Activity {


    ListView imageListView;
    Button playButton;
    Button cropModeButton;
    Button fitModeButton;
    Button stretchModeButton;
    Button deleteButton;
    /**
     * Static, so it outlives this activity and is shared with other classes; it holds one bitmap
     * per path that decoded, in path order. A path whose decode throws adds nothing, so the list
     * can be shorter than imagePaths.
     */
    public static ArrayList<Bitmap> imageBitmaps = new ArrayList<>();
    AdView adView;
    private FrameLayout adContainer;
    ImageListAdapter adapter;
    HorizontalScrollView scrollView;
    /**
     * Color string read by Color.parseColor in toSquareCropped and replaced from a color button's
     * tag in setBckColor; being static, a chosen color carries over to later instances.
     */
    static String backgroundColor = "#000000";

    /**
     * Centers src on a square whose side is its longer edge, fills the rest with backgroundColor,
     * then scales to the target with CROP. Example: a 400x300 bitmap gives a 400x400 square with
     * left 0 and top 50, so 50-pixel color bands sit above and below it.
     */
    public static Bitmap toSquareCropped(Bitmap src, int targetW, int targetH) {
        int size = Math.max(src.getWidth(), src.getHeight());
        Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        // The fill comes first so that only the bands the image does not cover keep the color
        // after drawBitmap.
        canvas.drawColor(Color.parseColor(backgroundColor));
        int left = (size - src.getWidth()) / 2;
        int top  = (size - src.getHeight()) / 2;
        canvas.drawBitmap(src, left, top, null);

        return new  BitmapLoader().cropAndScale(square, targetW, targetH, CROP);

    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Only the three rotate values give 90,
     * 180 or 270; a missing tag (default -1), a mirrored value or an unreadable file gives 0.
     */
    public static int getExifRotation(String path) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(path);
        } catch (IOException e) {
            // Unreadable file: no rotation
        }
        if (ei != null) {
            int orientation = ei.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    -1);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        }
        return 0;
    }

    /**
     * Id of the color button currently shown as selected; highlightButton reads it to find the
     * previous button and then updates it.
     */
    private int selectedColorId = R.id.button190;

    /**
     * Replaces anything in the container with a fresh AdView sized by getAdSize; the request is
     * only made when shouldShowAds agrees.
     */
    private void setupAds() {
        adContainer = findViewById(R.id.adContainer);
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adView.setAdSize(getAdSize());
        adContainer.removeAllViews();
        adContainer.addView(adView);
        if (AppSettings.shouldShowAds(ActivityImageShowList.this)) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Gives the chosen button 4-pixel margins and resets the previously selected one to none;
     * clicking the already selected button just reapplies its margins. Both buttons get new
     * MATCH_PARENT params, replacing whatever params they had.
     */
    private void highlightButton(Button button) {
        int newId = button.getId();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        layoutParams.setMargins(4, 4, 4, 4); // Selected button
        button.setLayoutParams(layoutParams);

        if (selectedColorId != newId) {
            Button prev = findViewById(selectedColorId);

            // Reset previous button params
            LinearLayout.LayoutParams prevParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            prevParams.setMargins(0, 0, 0, 0); // reset margins
            prev.setLayoutParams(prevParams);

            selectedColorId = newId;
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touches, so the user must choose Ok, which
     * deletes everything, or Cancel.
     */
    public void showDeleteDialog(){
        final AlertDialog.Builder optDialog = new AlertDialog.Builder(this);
        optDialog.setTitle("Images To GIF Converter");
        optDialog.setMessage("Are you sure you want to Delete all Images?");
        optDialog.setCancelable(false);
        optDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int arg1) {
                        deleteAllImages();
                        dialog.cancel();
                    }
                });
        optDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int arg1) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = optDialog.create();
        alert.setIcon(R.drawable.delete_icon);
        alert.show();
    }

    /**
     * Ends the activity after the delete: onPostExecute clears imageBitmaps and
     * AppSettings.imagePaths, then finishes and dismisses the loading dialog. Any exception while
     * starting the task is swallowed.
     */
    public void deleteAllImages(){
        // As in loadImages, the list lets go of the bitmaps before they are recycled off the UI
        // thread.
        imageListView.setAdapter(null);
        try {
            final LoadingDialog dialog = LoadingDialog.showLoading(ActivityImageShowList.this, null, null);
            class BackgroundTasks extends AsyncTask<Void, String, Bitmap> {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    if (imageBitmaps.size() > 0) {
                        // Walks backwards so each remove takes the last entry and shifts nothing.
                        for (int j = imageBitmaps.size() - 1; j >= 0; j--) {
                            Bitmap bitmap = imageBitmaps.get(j);
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            imageBitmaps.remove(j);
                        }
                        imageBitmaps.clear();
                    }
                    return null;



                }
                @Override
                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    imageBitmaps.clear();
                    // Paths are cleared here, on the UI thread, after the background pass has
                    // emptied the bitmap list.
                    AppSettings.imagePaths.clear();
                    finish();
                    dialog.dismiss();
                }
            }
            BackgroundTasks backgroundTasks = new BackgroundTasks();
            backgroundTasks.execute();
        } catch (Exception e) {

        }
    }

    /**
     * Recycles and drops the bitmap at index and the path at the same index, then refreshes the
     * adapter. The index must be valid in both lists, and adapter is only set once a load has
     * finished.
     */
    public void removeImageAt(int index){
        if (imageBitmaps.size() > 0) {
            Bitmap bitmap = imageBitmaps.get(index);
            if (bitmap != null) {
                bitmap.recycle();
            }
            imageBitmaps.remove(index);
            AppSettings.imagePaths.remove(index);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns an anchored adaptive banner size whose width is the screen or window width in dp.
     */
    public AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // On API 30+ use the current window bounds instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            android.view.WindowMetrics windowMetrics =
                    getWindowManager().getCurrentWindowMetrics();
            android.graphics.Rect bounds = windowMetrics.getBounds();
            // Window bounds can be narrower than the display, for example in multi-window mode.
            adWidthPixels = bounds.width();
        }

        // Converts pixels to dp by dividing by density, truncated by the cast: 1080 pixels at
        // density 2.75 give 392.7, so 392.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Replaces every bitmap with one decoded from AppSettings.imagePaths in the current
     * AppSettings.mode, each made into an AppSettings.imageSize square.
     */
    public void loadImages(){
        final BitmapLoader loader = new BitmapLoader();
        // The load changes imageBitmaps off the UI thread, so the list shows no adapter until
        // onPostExecute sets a new one.
        imageListView.setAdapter(null);
        try {
            final LoadingDialog dialog = LoadingDialog.showLoading(ActivityImageShowList.this, null, null);


            class BackgroundTasks extends AsyncTask<Void, String, Bitmap> {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    // The path count is taken once; the loop indexes imagePaths up to it.
                    int imagesCount = AppSettings.imagePaths.size();
                    if (imageBitmaps.size() > 0) {
                        // The old bitmaps are recycled before any new decode, so the old and new
                        // sets are never held in memory together.
                        for (int j = imageBitmaps.size() - 1; j >= 0; j--) {
                            Bitmap bitmap = imageBitmaps.get(j);
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            imageBitmaps.remove(j);
                        }
                        imageBitmaps.clear();
                    }

                    for (int i = 0; i < imagesCount; i++) {

                        try {

                            Bitmap rawImage;
                            // Read from the file path and passed to every decode; it is 0 when the
                            // file has no readable rotation.
                            int rotation = getExifRotation(AppSettings.imagePaths.get(i));
                            Bitmap bitmap = null;
                            int mode = AppSettings.mode;

                            // Mode 1 decodes with CROP, then crops and scales to the exact square.
                            if (mode == 1) {
                                // ── CROP MODE ──
                                rawImage =  loader.decodeUriScaled(
                                        AppSettings.imageSize,
                                        AppSettings.imageSize,
                                        CROP,
                                        ActivityImageShowList.this,
                                        Uri.fromFile(new File(AppSettings.imagePaths.get(i))),
                                        rotation);
                                bitmap = loader.cropAndScale(rawImage, AppSettings.imageSize, AppSettings.imageSize, CROP);

                            } else   if (mode == 2) {

                            // ── FIT MODE ──
                                rawImage = loader.decodeUriScaled(AppSettings.imageSize,
                                        AppSettings.imageSize,
                                        FIT,
                                        ActivityImageShowList.this,
                                        Uri.fromFile(new File(AppSettings.imagePaths.get(i))),
                                        rotation);
                                // Fit mode pads the decode to a square in backgroundColor, which
                                // is why a color change reloads the images.
                                bitmap = toSquareCropped(rawImage, AppSettings.imageSize, AppSettings.imageSize);

                        } else {


                                // ── STRETCH MODE ──
                                rawImage =  loader.decodeUriScaled(
                                        AppSettings.imageSize,
                                        AppSettings.imageSize,
                                        FIT,
                                        ActivityImageShowList.this,
                                        Uri.fromFile(new File(AppSettings.imagePaths.get(i))),
                                        rotation);
                                // Any other mode, including 3, is stretch: a FIT decode, then
                                // scaled to the full square, ignoring its aspect ratio.
                                bitmap = Bitmap.createScaledBitmap(rawImage, AppSettings.imageSize, AppSettings.imageSize, true);
                        }
                            // The raw decode is recycled in every mode once the result bitmap
                            // exists, unless it is that bitmap (already of the square's size).
                            if (bitmap != rawImage) rawImage.recycle();

                            // Only reached when every step succeeded; the empty catch drops a
                            // failing image and goes on with the next path.
                            imageBitmaps.add(bitmap);
                        } catch (Exception e) {
                                }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    // Asks for a collection after the old bitmaps were recycled; this is only a
                    // hint to the runtime.
                    System.gc();
                    // A new adapter over the same static list, replacing the one detached at the
                    // start.
                    adapter = new ImageListAdapter(ActivityImageShowList.this, 0, imageBitmaps);
                    imageListView.setAdapter(adapter);
                    dialog.dismiss();
                }
            }
            BackgroundTasks backgroundTasks = new BackgroundTasks();
            backgroundTasks.execute();
        } catch (Exception e) {

        }
    }
    /**
     * Sets all three buttons to their plain drawable, then sets the one matching AppSettings.mode
     * to its selected drawable; any other mode value leaves none selected.
     */
    public void updateModeButtons() {
        cropModeButton.setBackgroundResource(R.drawable.crop_button);
        fitModeButton.setBackgroundResource(R.drawable.fit_button);
        stretchModeButton.setBackgroundResource(R.drawable.stretch_button);

        int mode = AppSettings.mode;

        if (mode == 1) cropModeButton.setBackgroundResource(R.drawable.crop_button_selected);
        else if (mode == 2) fitModeButton.setBackgroundResource(R.drawable.fit_button_selected);
        else if (mode == 3) stretchModeButton.setBackgroundResource(R.drawable.stretch_button_selected);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 121 refreshes the list; other results are ignored.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 121:
                    adapter.notifyDataSetChanged();

                    break;


                default:
                    break;
            }
        }
    }
    /**
     * Recycles and removes every bitmap and clears the paths, but only when bitmaps exist; with an
     * empty bitmap list, imagePaths is left untouched.
     */
    @Override
    public void onBackPressed() {
        if (imageBitmaps.size()>0){
            for (int j=imageBitmaps.size()-1; j>=0;j--){
                Bitmap bitmap = imageBitmaps.get(j);
                if (bitmap!=null) {
                    bitmap.recycle();
                }
                imageBitmaps.remove(j);
            }
            imageBitmaps.clear();
            AppSettings.imagePaths.clear();
        }
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show_list);
        if (AppSettings.shouldShowAds(ActivityImageShowList.this)) {
            setupAds();
        }

        imageListView = findViewById(R.id.main_list_view);
        cropModeButton = findViewById(R.id.crop_mode);
        fitModeButton = findViewById(R.id.fit_mode);
        stretchModeButton = findViewById(R.id.stretch_mode);
        deleteButton = findViewById(R.id.delete_button);
        playButton = findViewById(R.id.play_gif);

        scrollView = findViewById(R.id.bckColorsLay);
        // The color bar starts hidden, and only the fit button shows it, since only fit mode draws
        // a background.
        scrollView.setVisibility(View.GONE);


        cropModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.mode = 1;
                scrollView.setVisibility(View.GONE);
                updateModeButtons();
                loadImages();

                }        });
        fitModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.mode = 2;
                scrollView.setVisibility(View.VISIBLE);
                updateModeButtons();
                loadImages();
                }        });
        stretchModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.mode = 3;
                scrollView.setVisibility(View.GONE);
                updateModeButtons();
                loadImages();
                }        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDeleteDialog();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityImageShowList.this, ActivityImagesPlayView.class);
                // Starts the player and finishes without clearing imageBitmaps or imagePaths,
                // unlike back and delete.
                startActivity(i);
                finish();
            }
        });

        // Default mode: crop
        AppSettings.mode = 1; // 1 = crop, 2 = fit, 3 = stretch
        // Crop is forced on every creation, overriding whatever mode an earlier instance left in
        // AppSettings; the buttons and list then follow it.
        updateModeButtons();
        loadImages();

    }
    /**
     * adView is only created when ads are shown, hence the null checks here and in onPause and
     * onResume; an exception from destroy is swallowed.
     */
    @Override
    protected void onDestroy() {
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception  e ) {
        }
        super.onDestroy();
    }

    @Override
    protected  void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public   void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Click handler for the color buttons: stores the clicked view's tag as backgroundColor,
     * highlights that button and reloads. The tag must be a color string Color.parseColor accepts;
     * otherwise each fit-mode decode throws inside the load and that image is skipped.
     */
    public void  setBckColor(View view) {
        int id = view.getId();
        backgroundColor = (String) view.getTag();
        // Every case highlights the clicked button itself; an id not listed keeps the old
        // highlight but still takes the color and reloads.
        switch (id) {
            case R.id.button190:
                highlightButton(findViewById(R.id.button190));
                break;
            case R.id.button191:
                highlightButton(findViewById(R.id.button191));
                break;
            case R.id.button192:
                highlightButton(findViewById(R.id.button192));
                break;
            case R.id.button193:
                highlightButton(findViewById(R.id.button193));
                break;
            case R.id.button194:
                highlightButton(findViewById(R.id.button194));
                break;
            case R.id.button195:
                highlightButton(findViewById(R.id.button195));
                break;
            case R.id.button196:
                highlightButton(findViewById(R.id.button196));
                break;
            case R.id.button197:
                highlightButton(findViewById(R.id.button197));
                break;
            case R.id.button198:
                highlightButton(findViewById(R.id.button198));
                break;
            case R.id.button199:
                highlightButton(findViewById(R.id.button199));
                break;
            case R.id.button200:
                highlightButton(findViewById(R.id.button200));
                break;
            case R.id.button201:
                highlightButton(findViewById(R.id.button201));
                break;
            case R.id.button202:
                highlightButton(findViewById(R.id.button202));
                break;
            case R.id.button203:
                highlightButton(findViewById(R.id.button203));
                break;
            case R.id.button204:
                highlightButton(findViewById(R.id.button204));
                break;
            case R.id.button205:
                highlightButton(findViewById(R.id.button205));
                break;
            case R.id.button206:
                highlightButton(findViewById(R.id.button206));
                break;
            case R.id.button207:
                highlightButton(findViewById(R.id.button207));
                break;
            case R.id.button208:
                highlightButton(findViewById(R.id.button208));
                break;
            case R.id.button209:
                highlightButton(findViewById(R.id.button209));
                break;
            case R.id.button210:
                highlightButton(findViewById(R.id.button210));
                break;
            case R.id.button211:
                highlightButton(findViewById(R.id.button211));
                break;
            case R.id.button212:
                highlightButton(findViewById(R.id.button212));
                break;
            case R.id.button213:
                highlightButton(findViewById(R.id.button213));
                break;
            case R.id.button214:
                highlightButton(findViewById(R.id.button214));
                break;
            case R.id.button215:
                highlightButton(findViewById(R.id.button215));
                break;
            case R.id.button216:
                highlightButton(findViewById(R.id.button216));
                break;
            case R.id.button217:
                highlightButton(findViewById(R.id.button217));
                break;
            case R.id.button218:
                highlightButton(findViewById(R.id.button218));
                break;
            case R.id.button219:
                highlightButton(findViewById(R.id.button219));
                break;
            case R.id.button220:
                highlightButton(findViewById(R.id.button220));
                break;
            case R.id.button221:
                highlightButton(findViewById(R.id.button221));
                break;
            case R.id.button222:
                highlightButton(findViewById(R.id.button222));
                break;
            case R.id.button223:
                highlightButton(findViewById(R.id.button223));
                break;
            case R.id.button224:
                highlightButton(findViewById(R.id.button224));
                break;
            case R.id.button225:
                highlightButton(findViewById(R.id.button225));
                break;
            case R.id.button226:
                highlightButton(findViewById(R.id.button226));
                break;
            default:
                break;
        }

        // Reloads in any mode, though only fit mode draws the color.
        loadImages();

    }

}
