/*
 * Runs GalleryActivityNew through Robolectric over images in temporary folders that are registered
 * with the in-memory MediaStore provider, and opens it with the intent that the launcher's feature
 * 1 starts. The folders fill a spinner; choosing one fills the grid with cells that show a size
 * and a thumbnail. Tapping a thumbnail appends its path to the static AppSettings.selectedPaths,
 * repeats included, until 100 paths are held. Next copies that list into AppSettings.imagePaths
 * and opens ActivityImageShowList. Both lists are static, so setUp clears them before each test.
 */
package com.fenrevel.gifimagecreator.inputmultyvideo.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevel.gifimagecreator.ActivityImageShowList;
import com.fenrevel.gifimagecreator.ActivityMainLauncher;
import com.fenrevel.gifimagecreator.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.MainLooper;
import testutil.MediaStoreProvider;
import util.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityNewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppSettings.selectedPaths.clear();
        AppSettings.imagePaths.clear();
        MediaStoreProvider.register();
    }

    @Test
    public void picksImagesFromFoldersAndHandsThemOn() throws Exception {
        // Dates are given in seconds, and add stores them as milliseconds: cat.png 1000 s in Pets,
        // red.png 3000 s and bad.jpg 2000 s in Trips.
        File pet = image("Pets", "cat.png", Color.BLUE, 1000);
        File red = image("Trips", "red.png", Color.RED, 3000);
        // red.png must be created first, because image() makes the Trips folder and newFile fails
        // if its parent is missing. The file gets 1536 zero bytes, which do not decode as an
        // image, and 1536 / 1024 gives the "1.50 KB" checked below.
        File bad = add(tmp.newFile("Trips/bad.jpg"), 1536, 2000);
        ActivityMainLauncher launcher = Robolectric.buildActivity(ActivityMainLauncher.class).setup().get();
        // Building the gallery from the intent the launcher starts also tests the launcher's
        // wiring.
        launcher.openFeature(1);
        Intent open = shadowOf(launcher).getNextStartedActivity();
        GalleryActivityNew activity = Robolectric.buildActivity(GalleryActivityNew.class, open).setup().get();

        assertEquals(2, activity.folderSpinner.getCount());
        // Trips, which holds the newest image (3000 s), is listed before Pets.
        assertEquals("Trips", spinnerText(activity, 0));
        assertEquals("Pets", spinnerText(activity, 1));

        choose(activity, 1);
        assertEquals(1, activity.imageGrid.getChildCount());
        assertEquals(sizeOf(pet), text(cell(activity, 0), R.id.img_size));
        // Selecting the cat first fixes the expected order as pet, red, bad.
        cell(activity, 0).findViewById(R.id.media_image).performClick();

        choose(activity, 0);
        assertEquals(2, activity.imageGrid.getChildCount());
        assertEquals(sizeOf(red), text(cell(activity, 0), R.id.img_size));
        assertEquals("1.50 KB", text(cell(activity, 1), R.id.img_size));
        ImageView redThumb = cell(activity, 0).findViewById(R.id.media_image);
        ImageView badThumb = cell(activity, 1).findViewById(R.id.media_image);
        // The red thumbnail decodes in the background, so this polls for up to 10 s until its
        // centre pixel is red.
        MainLooper.idleUntil(() -> pixel(redThumb) == Color.RED, 10000);
        assertEquals(Color.RED, pixel(redThumb));
        Bitmap placeholder = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher_background);
        // bad.jpg cannot be decoded, so its cell keeps the launcher background drawable, which
        // sameAs compares pixel by pixel.
        assertTrue(((BitmapDrawable) badThumb.getDrawable()).getBitmap().sameAs(placeholder));

        List<String> expected = new ArrayList<>(Arrays.asList(pet.getPath(), red.getPath(), bad.getPath()));
        redThumb.performClick();
        badThumb.performClick();
        assertEquals(" 3 Images", activity.selectedCountLabel.getText().toString());
        assertEquals(expected, AppSettings.selectedPaths);
        // Idling lets the strip of selected images lay out its three new children.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.selectedView.getChildCount());
        assertTrue(activity.selectedView.getChildAt(2).findViewById(R.id.selected_image) instanceof ImageView);
        // Ninety-seven more taps on the same thumbnail bring the count to 100, which shows that
        // repeated paths are accepted.
        for (int i = 3; i < 100; i++) {
            redThumb.performClick();
            expected.add(red.getPath());
        }
        assertEquals(" 100 Images", activity.selectedCountLabel.getText().toString());
        // No toast has appeared up to and including the 100th selection.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The 101st tap is refused: a toast appears and the list keeps its 100 paths.
        redThumb.performClick();
        assertEquals("You can only select upto 100 images.", ShadowToast.getTextOfLatestToast());
        assertEquals(expected, AppSettings.selectedPaths);

        activity.findViewById(R.id.nextButton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityImageShowList.class.getName(), next.getComponent().getClassName());
        assertEquals(expected, AppSettings.imagePaths);
    }

    @Test
    public void noImagesListsNoFolders() {
        GalleryActivityNew activity = Robolectric.buildActivity(GalleryActivityNew.class).setup().get();
        // The 100 ms idle runs the delayed loading, which finds no rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(0, activity.folderSpinner.getCount());
        assertEquals(0, activity.imageGrid.getChildCount());
        assertEquals(" 0 Images", activity.selectedCountLabel.getText().toString());
        // A path left over from an earlier run must be gone after Next with an empty selection, so
        // Next replaces the list instead of appending to it.
        AppSettings.imagePaths.add("frame-of-an-earlier-gif.png");
        activity.findViewById(R.id.nextButton).performClick();
        assertEquals(ActivityImageShowList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppSettings.imagePaths.isEmpty());
    }

    /**
     * Writes a solid 40×30 PNG and passes 0 as garbage, so add keeps the image bytes.
     */
    private File image(String folder, String name, int color, long date) throws Exception {
        File file = new File(tmp.getRoot(), folder + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return add(file, 0, date);
    }

    /**
     * When garbage is positive, the file is overwritten with that many zero bytes before its row
     * is added; date is converted from seconds to the milliseconds that datetaken holds.
     */
    private File add(File file, int garbage, long date) throws Exception {
        if (garbage > 0) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[garbage]);
            }
        }
        MediaStoreProvider.addImage(RuntimeEnvironment.getApplication().getContentResolver(), file, date * 1000);
        return file;
    }

    /**
     * setSelection only posts the change; idling for 100 ms lets the selection callback and the
     * grid reload run.
     */
    private static void choose(GalleryActivityNew activity, int position) {
        activity.folderSpinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String spinnerText(GalleryActivityNew activity, int position) {
        // getDropDownView builds a new row for the position, so the text can be read without
        // opening the spinner.
        View row = activity.folderSpinner.getAdapter().getDropDownView(position, null, activity.folderSpinner);
        return text(row, R.id.spin_text);
    }

    private static View cell(GalleryActivityNew activity, int position) {
        return activity.imageGrid.getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Uses the app's own formatter, so the expected text matches whatever format the cell shows
     * for a real file.
     */
    private static String sizeOf(File file) {
        return new app.media.FileSizeFormatter().formatSize(file.length());
    }

    /**
     * Returns 0 until a BitmapDrawable with a bitmap is set; because Color.RED is not 0, idleUntil
     * keeps polling instead of throwing.
     */
    private static int pixel(ImageView view) {
        Drawable drawable = view.getDrawable();
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
