/*
 * Lists the GIF images in MediaStore whose file path contains a fixed folder marker and shows them
 * newest first in a grid. Tapping a cell opens a full-screen dialog that can view, share or delete
 * that file. Deletion asks for confirmation, removes the MediaStore row and the file, rescans the
 * path, and then posts to a handler that rebuilds the grid. The static helpers reach the context
 * and views only through static fields set in onCreate, so onCreate must run before any of them.
 * The screen also shows either an adaptive banner or, on alternate visits, a preloaded
 * interstitial.
 */
package com.fenrevel.gifimagecreator.imageoutput;

import util.AdManager;
import util.AppSettings;
import app.gallery.FileImageAdapter;
import app.gallery.ImageItem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.loader.content.CursorLoader;

import com.fenrevel.gifimagecreator.ActivityMainLauncher;
import com.fenrevel.gifimagecreator.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class ActivityImageOutput extends Activity
{
    public static int gridColumns;
    /**
     * Grid position scrolled to after each rebuild; it starts at 0.
     */
    public static int selectedPosition;
    public static FileImageAdapter imageAdapter;
    /**
     * Set in onCreate; showImageOptions, confirmDelete, fileUri and loadImages all use it as their
     * Context and view root.
     */
    public static ActivityImageOutput activityInstance;
    public int displayMode;
    static Dialog imageDialog;
    static GridView imageGrid;
    /**
     * Holds the cursor of the latest query; loadImages closes it in its finally block, so it is
     * never left open after a load.
     */
    static Cursor imageCursor;
    static Button viewButton;
    static Button deleteButton;
    static Button shareButton;
    /**
     * Paths and ids in query order, newest first; the item click listener indexes it by grid
     * position, so it must stay in step with the adapter's list.
     */
    static ArrayList<ImageItem> imageItems;
    static LinearLayout emptyLayout;
    static AdManager adManager;
    /**
     * Row count of the latest load, reset to 0 before each query so that a null cursor leaves 0;
     * onCreate reads it to show or hide the empty layout.
     */
    static int imageCount;
    /**
     * Any message, whatever its what value, rebuilds the grid; background scan callbacks and
     * onActivityResult post here instead of touching views themselves.
     */
    static Handler refreshHandler;
    private int requestCode;
    private AdView adView;
    private FrameLayout adContainer;
    
    static {
        ActivityImageOutput.gridColumns = 2;
        ActivityImageOutput.selectedPosition = 0;
        // The no-argument Handler constructor binds to the looper of the thread that initialises
        // this class.
        ActivityImageOutput.refreshHandler = new Handler() {
            public void handleMessage(final Message message) {
                reloadGallery();
            }
        };
    }
    
    public ActivityImageOutput() {
        this.requestCode = 111;
        this.displayMode = 1;
    }
    
    /**
     * Builds a new dialog on every call and replaces the static dialog and button references; the
     * buttons are looked up after setContentView, and each acts on the captured imagePath and then
     * dismisses the dialog.
     */
    public static void showImageOptions(final String imagePath) {
        ActivityImageOutput.imageDialog = new Dialog(ActivityImageOutput.activityInstance);
        ActivityImageOutput.imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = ActivityImageOutput.imageDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ActivityImageOutput.imageDialog.setContentView(R.layout.imageoutput_option);
        ActivityImageOutput.imageDialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
        ActivityImageOutput.imageDialog.setCanceledOnTouchOutside(true);
        ActivityImageOutput.imageDialog.setCancelable(true);
        ActivityImageOutput.imageDialog.show();
        // These ids come from imageoutput_option; a missing id gives null, and buttonEffect would
        // then throw.
        ActivityImageOutput.viewButton = ActivityImageOutput.imageDialog.findViewById(R.id.imageView);
        ActivityImageOutput.deleteButton = ActivityImageOutput.imageDialog.findViewById(R.id.imageDel);
        ActivityImageOutput.shareButton = ActivityImageOutput.imageDialog.findViewById(R.id.imageShare);
        buttonEffect(ActivityImageOutput.viewButton);
        buttonEffect(ActivityImageOutput.deleteButton);
        buttonEffect(ActivityImageOutput.shareButton);
        ActivityImageOutput.viewButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                final Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // A content URI plus the read grant lets the receiving viewer open a file that the
                // app owns.
                intent.setDataAndType(fileUri(imagePath), "image/gif");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ActivityImageOutput.activityInstance.startActivity(intent);
                ActivityImageOutput.imageDialog.dismiss();
            }
        });
        ActivityImageOutput.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // The dialog closes at once, but nothing is deleted until the user presses OK in
                // the confirmation dialog.
                ActivityImageOutput.confirmDelete(imagePath);
                ActivityImageOutput.imageDialog.dismiss();
            }
        });
        ActivityImageOutput.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // A SEND intent goes through a chooser; if no activity can take it, the exception
                // is ignored and the dialog still closes.
                final Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.SUBJECT", "Video-Image Converter");
                intent.setType("image/gif");
                intent.putExtra("android.intent.extra.STREAM", fileUri(imagePath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    ActivityImageOutput.activityInstance.startActivity(Intent.createChooser(intent, "Upload image via:"));
                }
                catch (ActivityNotFoundException ex) {}
                ActivityImageOutput.imageDialog.dismiss();
            }
        });
    }
    
    /**
     * A content URI from the app's FileProvider, which other apps may read when the intent grants
     * it; a file:// URI leaving the app throws on Android 7 and higher.
     */
    static Uri fileUri(final String path) {
        // getUriForFile throws IllegalArgumentException when no provider with the authority
        // package name plus ".provider" is configured to cover this path.
        return FileProvider.getUriForFile(activityInstance, activityInstance.getPackageName() + ".provider", new File(path));
    }

    /**
     * The entry point called by refreshHandler.
     */
    static void reloadGallery() {
        loadImages();
    }
    
    /**
     * Tints a view's background while it is pressed; the view must have a background, because
     * getBackground returning null would throw here.
     */
    public static void buttonEffect(final View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // The tint is applied on press and cleared on release or cancel.
                    case MotionEvent.ACTION_DOWN: {
                        view.getBackground().setColorFilter(1291845632, PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        view.getBackground().clearColorFilter();
                        view.invalidate();
                        break;
                    }
                }
                // Returning false leaves the touch unconsumed, so the view's click listener still
                // fires after the tint.
                return false;
            }
        });
    }
    
    static void removeImage(final String path) {
        deleteImageFromStorage(path);
    }
    
    /**
     * Shows an OK/Cancel dialog; only OK deletes, and Cancel just closes the dialog.
     */
    public static void confirmDelete(final String path) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityImageOutput.activityInstance);
        alertDialog.setTitle("Delete");
        alertDialog.setMessage("Do you want to delete this Image");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
                // The MediaStore row and the file are removed on the calling (UI) thread before
                // the scan begins.
                removeImage(path);
                // Rescan the deleted path, then reload the gallery on the main thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A null MIME array lets the scanner infer the type; the
                                // completion callback may arrive off the main thread, so it only
                                // posts a message.
                                MediaScannerConnection.scanFile(activityInstance, new String[] { path }, (String[])null, new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(final String s, final Uri uri) {
                                        refreshHandler.sendEmptyMessage(0);
                                    }
                                });
                            }
                        }).start();
                    }
                }).start();
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
            }
        });
        alertDialog.create().show();
    }
    
    private static void deleteImageFromStorage(final String path) {
        // Removes the MediaStore row whose _data equals the path, so later queries no longer
        // return it, then deletes the file if it still exists; the result of delete is ignored.
        ActivityImageOutput.activityInstance.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] { path });
        final File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
    
    /**
     * Queries images whose path contains the marker text and whose size is above 0, sorted by
     * datetaken descending. loadInBackground is called directly, so the query runs on the calling
     * thread. For example, three matching rows give imageCount 3, report 3 to AdManager, fill the
     * grid and hide the empty layout. Zero rows, or a null cursor, hide the grid, show the empty
     * layout and a toast.
     */
    private static void loadImages() {
        final String[] projection = { "_id", "_data", "_display_name", "_size", "datetaken" };
        // Everything is cleared first, so a failed query never leaves an old adapter or count in
        // place.
        ActivityImageOutput.imageCount = 0;
        ActivityImageOutput.imageCursor = null;
        ActivityImageOutput.imageAdapter = null;
        ActivityImageOutput.imageItems = null;
        // The grid is shown up front and hidden again only in the empty branch.
        ActivityImageOutput.imageGrid.setVisibility(View.VISIBLE);
        final Cursor cursor = new CursorLoader(ActivityImageOutput.activityInstance, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data like ? AND _size > ?", new String[] { "%CE_ImagesToGifConverter%", "0" }, "datetaken DESC").loadInBackground();
        ActivityImageOutput.imageCursor = cursor;
        if (cursor != null) {
            ActivityImageOutput.imageCount = ActivityImageOutput.imageCursor.getCount();
            // The count reaches AdManager only when the query returned a cursor.
            ActivityImageOutput.adManager.updateCount(ActivityImageOutput.imageCount);
        }
        try {
            // The grid is fetched again from the current activity instance before the adapter is
            // attached.
            ActivityImageOutput.imageGrid = ActivityImageOutput.activityInstance.findViewById(R.id.gridView);
            if (ActivityImageOutput.imageCursor != null && ActivityImageOutput.imageCursor.getCount() > 0) {
                ActivityImageOutput.imageCount = ActivityImageOutput.imageCursor.getCount();
                if (ActivityImageOutput.imageCount < 1) {
                    ActivityImageOutput.emptyLayout.setVisibility(View.VISIBLE);
                }
                else {
                    ActivityImageOutput.emptyLayout.setVisibility(View.GONE);
                }
                populateImageGrid(ActivityImageOutput.imageCursor);
            }
            else {
                // Reached with a null cursor or zero rows; either case shows the empty layout.
                if (ActivityImageOutput.imageCount < 1 || ActivityImageOutput.imageCursor == null) {
                    ActivityImageOutput.emptyLayout.setVisibility(View.VISIBLE);
                }
                else {
                    ActivityImageOutput.emptyLayout.setVisibility(View.GONE);
                }
                ActivityImageOutput.imageGrid.setVisibility(View.GONE);
                Toast.makeText(ActivityImageOutput.activityInstance, "No Image Found.", Toast.LENGTH_SHORT).show();
            }
        }
        finally {
            // The cursor is closed on every path, after populateImageGrid has already copied what
            // it needs into imageItems.
            if (ActivityImageOutput.imageCursor != null) {
                ActivityImageOutput.imageCursor.close();
            }
        }
    }
    
    /**
     * Creates a new AdView on each call, clears the container and adds the view. An ad request is
     * sent only when AppSettings.shouldShowAds allows it; otherwise the view stays empty.
     */
    private void setupAdBanner() {
        this.adContainer = findViewById(R.id.bannerFrame);
        (this.adView = new AdView(this)).setAdUnitId(this.getResources().getString(R.string.admob_banner_id));
        this.adView.setAdSize(this.getAdSize());
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.adView);
        if (AppSettings.shouldShowAds(this)) {
            this.adView.loadAd(new AdRequest.Builder().build());
        }
    }
    
    /**
     * Copies each row's path and id (the id as a string) into an ImageItem, then attaches a new
     * adapter. The click listener maps the tapped position back to imageItems to open the options
     * dialog, and the grid is registered for a context menu.
     */
    private static void populateImageGrid(final Cursor activeCursor) {
        if (activeCursor.getCount() > 0) {
            ActivityImageOutput.imageItems = new ArrayList<ImageItem>();
            for (int i = 0; i < activeCursor.getCount(); ++i) {
                activeCursor.moveToPosition(i);
                // Both _data and _id are in the query projection, so getColumnIndex finds them.
                final String path = activeCursor.getString(activeCursor.getColumnIndex("_data"));
                ActivityImageOutput.imageItems.add(new ImageItem(path, String.valueOf(activeCursor.getInt(activeCursor.getColumnIndex("_id"))), false));
            }
            ActivityImageOutput.imageCount = ActivityImageOutput.imageItems.size();
            ActivityImageOutput.imageAdapter = new FileImageAdapter(ActivityImageOutput.activityInstance, 0, ActivityImageOutput.imageItems);
            ActivityImageOutput.imageGrid.setAdapter(ActivityImageOutput.imageAdapter);
            ActivityImageOutput.imageGrid.setSelection(ActivityImageOutput.selectedPosition);
            ActivityImageOutput.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                    System.gc();
                    showImageOptions(ActivityImageOutput.imageItems.get(position).path);
                }
            });
            ActivityImageOutput.activityInstance.registerForContextMenu(ActivityImageOutput.imageGrid);
        }
    }
    
    public void actFinish(final View view) {
        this.finish();
    }
    
    /**
     * Returns an anchored adaptive banner size for the current width in dp; on API 30 and above it
     * uses the current window bounds instead of the full display width.
     */
    public AdSize getAdSize() {
        final DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        final float density = displayMetrics.density;
        float widthPixels = displayMetrics.widthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            widthPixels = this.getWindowManager().getCurrentWindowMetrics().getBounds().width();
        }
        // Example: 1080 px at density 2.75 gives 392.7, which the cast truncates to 392 dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int)(widthPixels / density));
    }
    
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Reload only when request 3333 returns RESULT_OK. Other results leave the grid as it is.
        if (requestCode == 3333 && resultCode == RESULT_OK) {
            try {
                // Any exception from posting the message is ignored.
                ActivityImageOutput.refreshHandler.sendEmptyMessage(0);
            }
            catch (Exception ex) {}
        }
    }
    
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    /**
     * The order matters: activityInstance, imageGrid and emptyLayout must all be set before
     * loadImages, which uses all three.
     */
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.act_imageoutput);
        ActivityImageOutput.adManager = AdManager.getInstance(this);
        ActivityImageOutput.activityInstance = this;
        ActivityImageOutput.imageGrid = this.findViewById(R.id.gridView);
        ActivityImageOutput.gridColumns = 2;
        // On every second visit, show the loaded interstitial instead of the banner
        AppSettings.adCounter++;
        // Example: the counter goes 0 to 1 and a banner is shown; on the next visit it reaches 2,
        // the interstitial is shown if one is loaded, and the counter resets to 0.
        if (AppSettings.adCounter >= 2) {
            final InterstitialAd interstitialAd = ActivityMainLauncher.interstitialAd;
            if (interstitialAd != null) {
                // On this path setupAdBanner is never called, so adView stays null; the lifecycle
                // methods below check for that.
                interstitialAd.show(this);
            }
            else {
                this.setupAdBanner();
            }
            AppSettings.adCounter = 0;
        }
        else {
            this.setupAdBanner();
        }
        ActivityImageOutput.emptyLayout = this.findViewById(R.id.emptyLayout);
        loadImages();
        // The empty layout is set again from the count that loadImages left behind.
        if (ActivityImageOutput.imageCount < 1) {
            ActivityImageOutput.emptyLayout.setVisibility(View.VISIBLE);
        }
        else {
            ActivityImageOutput.emptyLayout.setVisibility(View.GONE);
        }
    }
    
    public void onDestroy() {
        try {
            // adView is null whenever the interstitial was shown instead of the banner.
            if (this.adView != null) {
                this.adView.destroy();
            }
        }
        catch (Exception ex) {}
        super.onDestroy();
    }
    
    public void onPause() {
        // The banner is paused here and resumed in onResume, but only if a banner was set up.
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }
    
    protected void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }
    
    public void onStart() {
        super.onStart();
    }
    
    public void onStop() {
        super.onStop();
    }
}
