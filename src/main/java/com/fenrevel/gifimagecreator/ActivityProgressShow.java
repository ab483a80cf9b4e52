/*
 * Runs the GIF export for the selected bitmaps and shows its progress. onCreate resets the shared
 * progress and cancel flags in AppSettings, reads the frame rate passed by the preview screen and
 * starts ExportTask. The task encodes every bitmap of ActivityImageShowList.imageBitmaps into
 * memory on a background thread, then writes the result to a timestamped file. Progress values
 * drive the bar and status text on the UI thread, and reaching 100 relabels the single button from
 * Cancel to Result, which then opens the output list. AppSettings.isCancelled is the signal shared
 * between that button and the task.
 */
package com.fenrevel.gifimagecreator;

import util.AppSettings;
import util.GifEncoder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevel.gifimagecreator.imageoutput.ActivityImageOutput;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ActivityProgressShow extends Activity {
    private ProgressBar progressBar;
    private TextView textView;
    private TextView pathView;

    Button button;
    ImageView imageView;

    LinearLayout layout;
    boolean isFinished = false;
    /**
     * Frames per second for the encoder, taken from the "frameRate" intent extra, with 1 as the
     * default.
     */
    int frameRate = 1;
    private FrameLayout adContainer;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_progress_show);
        // Reset before the task starts so a cancel left over from an earlier export does not stop
        // this one at once.
        AppSettings.exportProgress = 0;
        AppSettings.isCancelled = false;
        frameRate = getIntent().getIntExtra("frameRate", 1);

        if (AppSettings.isNetworkAvailable(ActivityProgressShow.this))
            initBannerAd();

        progressBar = findViewById(R.id.progress_bar);
        textView = findViewById(R.id.tvStatus);
        pathView = findViewById(R.id.tvPath);
        imageView = findViewById(R.id.ivPreview);
        button = findViewById(R.id.actionbtn);
        addTouchHighlight(button);

        layout = findViewById(R.id.llAction);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label doubles as state: "Cancel" until progress reaches 100, then
                // "Result". Cancel sets the shared flags, which stop the export task, and closes
                // this screen.
                if (button.getText().equals("Cancel")) {
                    AppSettings.isCancelled = true;
                    AppSettings.isExporting = false;
                    finish();
                    return;
                }
                Intent intent = new Intent(ActivityProgressShow.this, ActivityImageOutput.class);
                startActivity(intent);
                finish();
            }
        });
        new ExportTask().execute();


        try {

            // An empty list makes get(0) throw; the exception is caught, and both the preview and
            // AppSettings.previewBitmap stay unchanged.
            Bitmap imgBitmap = ActivityImageShowList.imageBitmaps.get(0);

            AppSettings.previewBitmap = imgBitmap;
            imageView.setImageBitmap(imgBitmap);
        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    private void initBannerAd() {
        adContainer = findViewById(R.id.ad_container);

        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.ads_banner_intro));

        AdSize adSize = getAdSize();

        adView.setAdSize(adSize);
        // Remove all views from adContainer before adding new AdView

        adContainer.removeAllViews();

        // Add the AdView to the adContainer
        adContainer.addView(adView);


        if (AppSettings.isNetworkAvailable(this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Width in dp for the adaptive banner: window width in pixels divided by density, truncated to
     * an int.
     */
    public AdSize getAdSize() {
        // Determine the screen width in dp to use for the ad width.

        int adWidth = 0;

        WindowManager windowManager = getWindowManager();

        DisplayMetrics outMetrics = getResources().getDisplayMetrics();


        float widthPixels = outMetrics.widthPixels;

        float density = outMetrics.density;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            // Use WindowMetrics available only on Android 11 and higher platforms.

            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();

            adWidth = (int) (windowMetrics.getBounds().width() / density);

        } else {

            adWidth = (int) (widthPixels / density);

        }


        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    /**
     * While the label still reads Cancel, back sets RESULT_OK and finishes the launcher held in
     * ActivityMainLauncher.instance before closing this screen. Any exception there is ignored, so
     * back still closes this screen.
     */
    @Override
    public void onBackPressed() {
        try {

            if (button.getText().equals("Cancel")) {


                Intent intent = new Intent();

                setResult(RESULT_OK, intent);
                ActivityMainLauncher.instance.finish();
            }
        } catch (Exception e) {
        }
        super.onBackPressed();
    }


    /**
     * doInBackground runs on a worker thread, while onProgressUpdate and onPostExecute run on the
     * UI thread, so only the latter two touch views.
     */
    public class ExportTask extends AsyncTask<Void, Integer, String> {


        /**
         * The task is constructed in onCreate, so this runs on the UI thread and can show a toast.
         */
        public ExportTask() {
            Toast.makeText(ActivityProgressShow.this, "Exporting Gif", Toast.LENGTH_LONG).show();

        }

        @Override
        protected String doInBackground(Void... voids) {
            // Returns the message that onPostExecute shows: a success text, an exception message,
            // or null after a cancel.
            return exportGif();
        }

        // Encodes all selected bitmaps into GIF bytes, reporting progress per frame.
        private byte[] encodeGif() {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            GifEncoder encoder = new GifEncoder();

            encoder.setQuality(10);
            encoder.setFrameRate(frameRate);
            encoder.start(bos);

            // A tap on Cancel stops the loop at the next frame.
            for (int i = 0; i < ActivityImageShowList.imageBitmaps.size() && !AppSettings.isCancelled; i++) {
                encoder.addFrame(ActivityImageShowList.imageBitmaps.get(i));
                // For 3 frames this gives 0, 33, 66; for 200 frames it rises every second frame.
                publishProgress(100 * i / ActivityImageShowList.imageBitmaps.size());

            }

            encoder.finish();

            // The whole GIF is held in memory before any of it reaches disk.
            return bos.toByteArray();
        }


        protected String exportGif() {
            String filePath;
            // From Android 11 the folder goes under the public Pictures directory; on Android 10
            // and below it sits at the root of external storage.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
                filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + "CE_ImagesToGifConverter";
            else
                filePath = Environment.getExternalStorageDirectory() + "/CE_ImagesToGifConverter";

            File folder = new File(filePath);
            try {
                // A folder that cannot be created is not reported here; opening the file below
                // then fails and its message is returned.
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            } catch (Exception e) {

            }

            // The millisecond timestamp gives each export its own file name.
            File file = new File(filePath, "GIF_Image" + System.currentTimeMillis() + ".gif");
            // Stored before encoding so onProgressUpdate can display the path and onPostExecute
            // can scan it.
            AppSettings.outputFilePath = file.getAbsolutePath();


            // Encoded before the file is opened, so a cancelled export writes no file.
            byte[] gif = encodeGif();
            if (AppSettings.isCancelled)
                return null;
            // The stream is closed on the error paths too.
            try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                out.write(gif);
                out.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // The message is returned instead of thrown, and progress never reaches 100, so
                // the button keeps its Cancel label.
                return e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                return e.getMessage();
            }
            // Reaching 100 switches the button to "Result" in onProgressUpdate, once the file is
            // written.
            publishProgress(100);
            return " Export Successful";

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            try {
                pathView.setText(AppSettings.outputFilePath);
            } catch (Exception e) {

            }
            try {
                // Values below 100 only move the bar; exportGif sends 100 just once, after the
                // write succeeds.
                if (values[0] < 100) {
                    progressBar.setProgress(values[0]);
                    textView.setText("Exporting Gif... " + values[0] + "%");
                } else {
                    button.setText("Result");
                    progressBar.setProgress(100);
                    textView.setText("Export Successful");

                }

            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A cancelled export has nothing to report or scan.
            if (AppSettings.isCancelled)
                return;
            Toast.makeText(ActivityProgressShow.this, result, Toast.LENGTH_LONG).show();
            try {
                // Asks the media scanner to index the new file so it shows up in gallery apps.
                MediaScannerConnection.scanFile(getApplicationContext(),
                        new String[]{AppSettings.outputFilePath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            } catch (Exception e) {

            }
        }
    }

    /**
     * The same press highlight as on the launcher: a 30% black tint while held, cleared on release
     * or cancel; returning false keeps click handling working.
     */
    private void addTouchHighlight(final View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getBackground().setColorFilter(0x4D000000, PorterDuff.Mode.SRC_ATOP);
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

    @Override
    protected void onDestroy() {
        try {
            if (adView != null)
                adView.destroy();
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Guarded because adView stays null when no network was available in onCreate.
        if (adView != null)
            adView.pause();
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }
}
