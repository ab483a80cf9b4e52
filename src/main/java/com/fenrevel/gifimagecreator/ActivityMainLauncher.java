/*
 * Home screen that starts the app's two main flows and holds its share, feedback, rating and store
 * links. onCreate initialises the Mobile Ads SDK, preloads an interstitial into a static field and
 * wires each button. The two feature cards store a mode in pendingMode, then either open the
 * feature at once or request permissions. onRequestPermissionsResult resumes that same mode once
 * every requested permission is granted. A launch counter kept through AdManager, together with
 * its rated flag and session count, decides whether a rating dialog appears, and the static
 * instance lets other screens finish this activity.
 */
package com.fenrevel.gifimagecreator;

import util.AdManager;
import util.AppSettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenrevel.gifimagecreator.imageoutput.ActivityImageOutput;
import com.fenrevel.gifimagecreator.inputmultyvideo.gallery.GalleryActivityNew;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ActivityMainLauncher extends Activity {
    /**
     * Set in onCreate and never cleared here, so it refers to the most recently created launcher;
     * ActivityProgressShow calls finish on it.
     */
    public static ActivityMainLauncher instance;
    LinearLayout galleryCard;
    LinearLayout myGifsCard;
    Button shareButton;
    Button feedbackButton;
    Button rateButton;
    Button moreAppsButton;

    /**
     * Holds the loaded interstitial or null; loadInterstitialAd sets it, and it is cleared after
     * the ad is dismissed or fails to show.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Preference store for the launch count, session count and rated flag that control the rating
     * prompt.
     */
    private AdManager ratingPrefs;

    /**
     * Remembers which card was tapped across the asynchronous permission request: 1 opens the
     * gallery, any other value opens the output list.
     */
    int pendingMode = 1;
    LinearLayout bannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity_gift);
        // The completion callback is empty, so nothing here waits for initialisation before the
        // interstitial load starts.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        instance = this;


        ratingPrefs = AdManager.getInstance(this);
        // These AppSettings ad counters restart at zero each time this screen is created.
        AppSettings.adShowCount = 0;
        AppSettings.adClickCount = 0;

        bannerLayout = findViewById(R.id.adLl);

        loadInterstitialAd();

        galleryCard = findViewById(R.id.imageToGiftCard);
        myGifsCard = findViewById(R.id.imageToGifCard2);


        // Each highlighted view needs a background, because the touch listener tints
        // getBackground().
        addTouchHighlight(galleryCard);
        addTouchHighlight(myGifsCard);

        shareButton = findViewById(R.id.share);
        feedbackButton = findViewById(R.id.feedback);
        rateButton = findViewById(R.id.rateUs);
        moreAppsButton = findViewById(R.id.moreApps);

        addTouchHighlight(shareButton);
        addTouchHighlight(feedbackButton);
        addTouchHighlight(rateButton);
        addTouchHighlight(moreAppsButton);

        galleryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingMode = 1;
                // When permissions are missing, the feature opens later from
                // onRequestPermissionsResult using pendingMode.
                if (hasStoragePermissions()) {
                    openFeature(pendingMode);
                } else {
                    requestStoragePermissions();
                }
            }
        });

        myGifsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingMode = 2;
                if (hasStoragePermissions()) {
                    openFeature(pendingMode);
                } else {
                    requestStoragePermissions();
                }
            }
        });
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the targets to email apps; if none is
                // installed, startActivity throws and a toast is shown instead.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Images To GIF Converter");
                intent.setData(Uri.parse("mailto:" + "support@gifapp.example"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ActivityMainLauncher.this, "No email app found", Toast.LENGTH_LONG).show();
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A text-only share through the system chooser, so the user picks the target app.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");

                // Add data to the intent, the receiving app will decide
                // what to do with it.
                share.putExtra(Intent.EXTRA_TEXT, "Images To GIF Converter.\nhttps://play.google.com/store/apps/details?id=com.fenrevel.gifimagecreator");

                startActivity(Intent.createChooser(share, "Share Images To GIF Converter with others."));
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                // The market scheme opens the Play Store app; if no app handles it, the same
                // listing opens as a web page.
                try {
                    i = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.fenrevel.gifimagecreator"));
                    ActivityMainLauncher.this.startActivity(i);
                } catch (ActivityNotFoundException e) {

                    i = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=com.fenrevel.gifimagecreator"));
                    ActivityMainLauncher.this.startActivity(i);
                }
            }
        });
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer catch also swallows a failure of the web fallback, so this button
                // never throws.
                try {
                    try {
                        Intent i = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:" + "FenreVel"));
                        ActivityMainLauncher.this.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Intent i = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=" + "FenreVel"));
                        ActivityMainLauncher.this.startActivity(i);
                    }
                } catch (Exception e2) {
                }
            }
        });

        // Each onCreate counts as a launch, and the new count is stored before the rating check
        // reads it.
        ratingPrefs.setLaunchCount(ratingPrefs.getLaunchCount() + 1);
        if (AppSettings.isNetworkAvailable(ActivityMainLauncher.this)) {
            if (!AppSettings.isExporting) {
                // The dialog appears only when online, not exporting, with a launch count of at
                // least 3, no rating yet and a session count of at least 2. For example, with two
                // sessions and no rating, the launch that raises the count to 3 shows it.
                // Resetting the count to 0 means three more launches pass before it can show
                // again.
                if (!(ratingPrefs.getLaunchCount() < 3 || ratingPrefs.isRated() || ratingPrefs.getSessionCount() < 2)) {
                    showRatingDialog();
                    ratingPrefs.setLaunchCount(0);
                }
            }
        }
    }


    /**
     * Returns true only when every permission in the set for this Android version is granted. From
     * Android 13, READ_MEDIA_IMAGES replaces the two storage permissions, and wake lock, internet
     * and network state are checked on both paths.
     */
    public boolean hasStoragePermissions() {
        int writePermission = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
        int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE");
        int wakeLock = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WAKE_LOCK");
        int internet = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.INTERNET");
        int network = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_NETWORK_STATE");
        boolean result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int readMediaImages = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_MEDIA_IMAGES);
            result =  readMediaImages == PackageManager.PERMISSION_GRANTED &&
                    wakeLock == PackageManager.PERMISSION_GRANTED &&
                    internet == PackageManager.PERMISSION_GRANTED &&
                    network == PackageManager.PERMISSION_GRANTED;
        } else {
            result =  writePermission == PackageManager.PERMISSION_GRANTED &&
                    readPermission == PackageManager.PERMISSION_GRANTED &&
                    wakeLock == PackageManager.PERMISSION_GRANTED &&
                    internet == PackageManager.PERMISSION_GRANTED &&
                    network == PackageManager.PERMISSION_GRANTED;
        }

        return result;
    }


    /**
     * The arrays match the sets checked in hasStoragePermissions, and onRequestPermissionsResult
     * reads the results by position in these arrays.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ → use granular media permissions
            String[] permissions = new String[]{
                    android.Manifest.permission.READ_MEDIA_IMAGES,
                    "android.permission.WAKE_LOCK",
                    "android.permission.INTERNET",
                    "android.permission.ACCESS_NETWORK_STATE"
            };

            // Request code 7 is the value onRequestPermissionsResult matches to recognise this
            // request.
            ActivityCompat.requestPermissions(this,  permissions, 7);
        } else {
            // Android <13 → use legacy storage permissions
            String[] permissions = new String[]{
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    "android.permission.WAKE_LOCK",
                    "android.permission.INTERNET",
                    "android.permission.ACCESS_NETWORK_STATE"
            };
            ActivityCompat.requestPermissions(this, permissions, 7);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 7) {
            // An empty result array, as when the request is interrupted, is ignored without a
            // toast, and the user stays on this screen.
            if (grantResults.length <= 0) {

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Indices follow the Android 13+ request array.
                boolean readMediaImages = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean wakeLock = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean internet = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                boolean network = grantResults[3] == PackageManager.PERMISSION_GRANTED;

                if (
                        readMediaImages &&
                        wakeLock &&
                        internet &&
                        network) {
                    Toast.makeText(ActivityMainLauncher.this, "Permission Granted", Toast.LENGTH_LONG).show();
                    // On success, the flow continues with the card the user tapped before the
                    // prompt.
                    openFeature(pendingMode);
                } else {
                    Toast.makeText(ActivityMainLauncher.this, "Permission Denied", Toast.LENGTH_LONG).show();
                }
            }
            else {
                // Positions 0 to 4 follow the five-entry legacy array: write, read, wake lock,
                // internet, network state.
                boolean write = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean read = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean wakeLock = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                boolean internet = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                boolean network = grantResults[4] == PackageManager.PERMISSION_GRANTED;

                if (write
                        && read &&
                        wakeLock &&
                        internet &&
                        network) {
                    Toast.makeText(ActivityMainLauncher.this, "Permission Granted", Toast.LENGTH_LONG).show();
                    openFeature(pendingMode);
                } else {
                    Toast.makeText(ActivityMainLauncher.this, "Permission Denied", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Darkens the view's background with a translucent black filter while pressed and clears it on
     * release or cancel. The view must have a background.
     */
    private void addTouchHighlight(final View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // An alpha of 0x4D is 77 of 255, about 30% black drawn over the
                        // background.
                        v.getBackground().setColorFilter(0x4D000000, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listeners set in
                // onCreate still fire.
                return false;
            }
        });
    }

    public void loadInterstitialAd() {
        // Loading is asynchronous; interstitialAd keeps its earlier value, null on the first load
        // in the process, until a callback runs.
        InterstitialAd.load(getApplicationContext(), getString(R.string.ads_interstitial_intro), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves no ad and is not retried here.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        // A new ad is requested right after dismissal, so one can be ready for the
                        // next show.
                        loadInterstitialAd();

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show clears the ad without reloading, so another
                        // loadInterstitialAd call is needed to get a new one.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * Mode 1 opens the gallery with a "flag" extra set to Mergevideo; any other mode opens the
     * output screen.
     */
    public void openFeature(int mode) {
        if (mode == 1) {
            Intent intent = new Intent(ActivityMainLauncher.this, GalleryActivityNew.class);
            intent.putExtra("flag", "Mergevideo");
            startActivity(intent);
        } else {
            Intent intent = new Intent(ActivityMainLauncher.this, ActivityImageOutput.class);
            startActivity(intent);
        }

    }

    public void showRatingDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityMainLauncher.this);
        alertDialog.setTitle("Rating!");
        // Not cancelable, so back or an outside tap cannot dismiss it; the user must choose one of
        // the two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Please Rate us in Play Store.");

        alertDialog.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The rated flag is stored before the store is opened, so the prompt condition in
                // onCreate stays false from then on.
                ratingPrefs.setRated(true);
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.fenrevel.gifimagecreator")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=com.fenrevel.gifimagecreator")));
                }

            }
        });

        // Later stores nothing; onCreate has already reset the launch count, so the next prompt
        // waits for three more launches.
        alertDialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.create().show();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
