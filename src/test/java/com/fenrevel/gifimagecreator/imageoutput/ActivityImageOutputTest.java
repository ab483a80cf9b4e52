/*
 * Runs ActivityImageOutput, the screen that lists saved GIFs, under Robolectric against the
 * in-memory MediaStore provider that setUp registers. setUp seeds two rows that the count checks
 * show are never listed: a zero-byte .gif in the GIF folder and a PNG under DCIM. startWithGifs
 * adds two listable files with known dates so that order can be checked. Each test taps a grid
 * cell, presses a button in the option dialog, and then checks the started intents, the disk, the
 * provider rows and the paths that HostScanner records. HostScanner replaces
 * MediaScannerConnection so that the rescan after a delete finishes within the test.
 */
package com.fenrevel.gifimagecreator.imageoutput;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevel.gifimagecreator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testutil.MainLooper;
import testutil.MediaStoreProvider;
import util.AdManager;
import util.AppSettings;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityImageOutputTest.HostScanner.class)
public class ActivityImageOutputTest {
    /**
     * Set only by startWithGifs; tests that call start() alone leave it null.
     */
    private File older;
    private File newer;

    /** The host's media scanner: it reports each scanned path back off the main thread (uri null: the file is gone). */
    @Implements(MediaScannerConnection.class)
    public static class HostScanner {
        /**
         * Copy-on-write because the app may call scanFile from a background thread while the test
         * reads the list on the main thread; it is static, so setUp clears it before each test.
         */
        static final List<String> scanned = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            // The callback runs synchronously on whichever thread called scanFile, once per path
            // and in the given order.
            for (String path : paths) {
                scanned.add(path);
                callback.onScanCompleted(path, null);
            }
        }
    }

    /**
     * register comes first because add inserts its rows through the resolver into that provider.
     */
    @Before
    public void setUp() throws IOException {
        MediaStoreProvider.register();
        // The counter is a static field, so ad state from an earlier test would otherwise carry
        // over.
        AppSettings.adCounter = 0;
        HostScanner.scanned.clear();
        // Date 3000 is newer than both GIFs that startWithGifs adds, so if this empty file were
        // listed it would take position 0 and break the name checks.
        add("Pictures/CE_ImagesToGifConverter/empty.gif", 3000, true);
        // Date 4000 is the newest of all, which again makes any wrong listing show up at position
        // 0.
        add("DCIM/photo.png", 4000, false);
    }

    /**
     * The row is inserted after the file is written because addImage reads file.length() for
     * _size; when empty is true the file stays at zero bytes.
     */
    private File add(String path, long dateTaken, boolean empty) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            if (!empty) {
                // GIF names still get PNG bytes, and the 8×8 size is what the thumbnail test waits
                // for.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        MediaStoreProvider.addImage(RuntimeEnvironment.getApplication().getContentResolver(), file, dateTaken);
        return file;
    }

    /**
     * Dates 1000 and 2000 put newer.gif at position 0 and older.gif at position 1 when sorted
     * newest first.
     */
    private ActivityImageOutput startWithGifs() throws IOException {
        older = add("Pictures/CE_ImagesToGifConverter/older.gif", 1000, false);
        newer = add("Pictures/CE_ImagesToGifConverter/newer.gif", 2000, false);
        return start();
    }

    private ActivityImageOutput start() {
        // setup() runs create, start and resume; idling the main looper then runs the tasks posted
        // during loading, so the grid has children before any assertion.
        ActivityImageOutput activity = Robolectric.buildActivity(ActivityImageOutput.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static GridView grid(ActivityImageOutput activity) {
        return activity.findViewById(R.id.gridView);
    }

    /**
     * getChildAt takes a laid-out child index, which equals the adapter position only while the
     * grid is scrolled to the top.
     */
    private static String name(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.fileNameLbl)).getText().toString();
    }

    /**
     * The item click opens the option dialog, and the button is then looked up in the most
     * recently shown dialog.
     */
    private static void tapOption(GridView grid, int position, int button) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        ((Button) ShadowDialog.getLatestDialog().findViewById(button)).performClick();
    }

    @Test
    public void listsTheSavedGifsNewestFirstWithTheirThumbnailsAndNames() throws Exception {
        ActivityImageOutput activity = startWithGifs();
        GridView grid = grid(activity);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("newer.gif", name(grid, 0));
        assertEquals("older.gif", name(grid, 1));
        assertEquals(View.GONE, activity.findViewById(R.id.emptyLayout).getVisibility());
        assertEquals(2, AdManager.getInstance(activity).getSessionCount());
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.media_image);
        // The thumbnail is decoded asynchronously, so this polls for up to 5 s until the drawable
        // is 8 px wide, the width of the bitmap written in add.
        MainLooper.idleUntil(() -> thumbnail.getDrawable().getIntrinsicWidth() == 8, 5000);
        assertEquals(8, thumbnail.getDrawable().getIntrinsicWidth());
    }

    /** The URI must be a content URI that reads the file and lets the receiving app read it. */
    private static void assertGrantsTheFile(Context context, File file, Intent intent, Uri uri) throws IOException {
        assertEquals("content", uri.getScheme());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Comparing the whole stream byte for byte fails if the URI points at another file or
            // returns a truncated copy.
            assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void viewAndShareSendTheTappedFile() throws IOException {
        // As on a device since Android 7, a file:// URI leaving the app throws.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        ActivityImageOutput activity = startWithGifs();
        ShadowActivity shadow = shadowOf(activity);
        // Position 1 is older.gif, date 1000, so the intent must carry older and not newer.
        tapOption(grid(activity), 1, R.id.imageView);
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertGrantsTheFile(activity, older, view, view.getData());
        assertEquals("image/gif", view.getType());

        tapOption(grid(activity), 1, R.id.imageShare);
        // The share option wraps ACTION_SEND in a chooser; the real intent is read from
        // EXTRA_INTENT.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertGrantsTheFile(activity, older, share, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteThenOkRemovesTheFileAndItsRowAndReloadsTheGrid() throws Exception {
        ActivityImageOutput activity = startWithGifs();
        GridView grid = grid(activity);
        // Position 0 is newer.gif, so newer is the file that must disappear.
        tapOption(grid, 0, R.id.imageDel);
        // Nothing is removed until the positive button of the confirmation alert is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rescan runs on background threads; its callback posts the reload to the main looper.
        MainLooper.idleUntil(() -> grid.getAdapter().getCount() == 1, 5000);
        assertFalse(newer.exists());
        // The list must hold exactly one entry, the deleted file's absolute path, so no other file
        // is rescanned.
        assertEquals(Collections.singletonList(newer.getAbsolutePath()), HostScanner.scanned);
        // The row is looked up by its _data path; a count of 0 shows that the delete also removed
        // it from the provider.
        try (Cursor rows = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "_data=?", new String[] {newer.getAbsolutePath()}, null)) {
            assertEquals(0, rows.getCount());
        }
        assertEquals(1, grid.getAdapter().getCount());
        // After the adapter changes, one more idle lets the grid lay out its children again before
        // the name at position 0 is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("older.gif", name(grid, 0));
    }

    /**
     * Only the two setUp rows exist, and neither is listed, so the screen counts as empty.
     */
    @Test
    public void withNoSavedGifsShowsTheEmptyLayout() {
        ActivityImageOutput activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyLayout).getVisibility());
        assertEquals(View.GONE, grid(activity).getVisibility());
        assertEquals("No Image Found.", ShadowToast.getTextOfLatestToast());
    }
}
