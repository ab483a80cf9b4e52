/*
 * Previews the selected bitmaps as a looping animation and lets the user choose a frame rate
 * before export. onCreate sizes the ImageView to a square based on the shorter screen side and
 * shows a banner when online. It then builds the first animation from the static list
 * ActivityImageShowList.imageBitmaps, which the export screen also reads. Releasing the seek bar
 * recomputes frameDuration and rebuilds the animation. The export button passes the chosen frame
 * rate to ActivityProgressShow.
 */
package com.fenrevel.gifimagecreator;

import util.AppSettings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ActivityImagesPlayView extends Activity {
    ViewGroup.LayoutParams params;
    ImageView imageView;
    AnimationDrawable frameAnimation;
    int imageSize;
    Button button;
    TextView textView;
    SeekBar seekBar;
    /**
     * Frames per second, 1 to 24, sent to the export screen; frameDuration holds the matching
     * per-frame time in milliseconds.
     */
    int frameRate = 1;
    /**
     * Static, so every instance of this class shares it; rebuildFrameAnimation reads it, so it
     * must be set before each rebuild.
     */
    static int frameDuration;
    AdView adView;
    private FrameLayout adContainer;

    /**
     * Returns the shorter side in pixels so the square preview fits in either orientation; a 1080
     * by 2340 display gives 1080.
     */
    private int getSmallerScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int h = metrics.heightPixels;
        int w = metrics.widthPixels;
        if (w <= h) return w;
        else return h;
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
     * Converts the window width from pixels to dp for the adaptive banner, e.g. 1080 px at density
     * 2.625 gives 411 dp once the cast truncates the fraction.
     */
    public AdSize getAdSize() {
        // Determine the screen width in dp to use for the ad width.

        int adWidth = 0;

        WindowManager windowManager = getWindowManager();

        DisplayMetrics outMetrics = getResources().getDisplayMetrics();


        float widthPixels = outMetrics.widthPixels;

        float density = outMetrics.density;


        // On Android 11 and above the current window bounds are used, which can be narrower than
        // the full display in multi-window mode.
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
     * Replaces the running animation with one frame per selected bitmap, each shown for
     * frameDuration milliseconds, looping.
     */
    public void rebuildFrameAnimation() {
        // The old animation is stopped and dropped before a new drawable replaces it, and each
        // bitmap is wrapped in a fresh BitmapDrawable.
        if(frameAnimation != null && frameAnimation.isRunning()) frameAnimation.stop();
        frameAnimation = null;
        System.gc();
        frameAnimation = new AnimationDrawable();

        // Every frame gets the same duration, so frameDuration alone sets the playback speed.
        for (int i = 0; i < ActivityImageShowList.imageBitmaps.size(); i++) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), ActivityImageShowList.imageBitmaps.get(i));
            frameAnimation.addFrame(bitmapDrawable, frameDuration);
        }
        imageView.setImageDrawable(frameAnimation);
        frameAnimation.setOneShot(false);
        frameAnimation.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_play_view);

        imageSize = getSmallerScreenSize();
        // Create the adView.
        if (AppSettings.isNetworkAvailable(this))
            initBannerAd();

        imageView = findViewById(R.id.ivImagePlay);
        textView = findViewById(R.id.tvframeRate);
        seekBar = findViewById(R.id.frameRate);
        button = findViewById(R.id.export);

        // Progress 0 to 23 maps to 1 to 24 frames per second by adding one.
        seekBar.setMax(23);
        seekBar.setProgress(0);

        textView.setText("Frame/sec=" + 1);
        frameRate = 1;
        // Matches progress 0: one frame per second, 1000 ms per frame.
        frameDuration = 1000;

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Changes apply only when the finger lifts, so dragging does not rebuild the animation
            // at every step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBar.setProgress(seekBar.getProgress());
                textView.setText("Frame/sec=" + (seekBar.getProgress() + 1));
                frameRate = seekBar.getProgress() + 1;
                // Integer division: progress 23 gives 24 fps and 1000 / 24 = 41 ms per frame.
                frameDuration = 1000 / (seekBar.getProgress() + 1);
                rebuildFrameAnimation();

            }
        });


        params = imageView.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        imageView.setLayoutParams(params);

        // With no bitmaps selected the view stays empty and no animation is built at start.
        if (ActivityImageShowList.imageBitmaps.size() > 0) {
            imageView.setImageBitmap(ActivityImageShowList.imageBitmaps.get(0));
            rebuildFrameAnimation();
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityImagesPlayView.this, ActivityProgressShow.class);
                intent.putExtra("frameRate", frameRate);
                startActivity(intent);
                // Finishing here keeps this preview out of the back stack behind the export
                // screen.
                finish();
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
       // The ad lifecycle calls are guarded because adView stays null when no network was
       // available in onCreate.
       if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
