/*
 * Tests the frame list screen. It turns AppSettings.imagePaths into 300x300 frames in the static
 * ActivityImageShowList.imageBitmaps according to the chosen mode, and keeps the paths, the frames
 * and the list rows in step on row delete, delete-all and edit. setUp writes three test images,
 * one of them a JPEG turned by its EXIF tag, then starts the activity and waits for the loading
 * dialog to close. Each mode tap waits the same way before frames() samples two pixels per frame
 * with a colour tolerance.
 */
package com.fenrevel.gifimagecreator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.MainLooper;
import util.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ActivityImageShowListTest {
    /**
     * Short colour aliases keep the six-colour expectations in frames() on one line.
     */
    static final int R_ = Color.RED, B_ = Color.BLUE, G_ = Color.GREEN, Y_ = Color.YELLOW, K_ = Color.BLACK;
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    List<String> paths;
    ActivityImageShowList activity;

    /** w x h, the first tenth (of the width, or of the height if vertical) in c1, the rest in c2. */
    String image(String name, int w, int h, boolean vertical, int c1, int c2) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(c2);
        // Clips to the first tenth: for example, 400x300 horizontal keeps 0..40 × 0..300, and
        // 300x500 vertical keeps 0..300 × 0..50.
        c.clipRect(0, 0, vertical ? w : w / 10, vertical ? h / 10 : h);
        c.drawColor(c1);
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The file extension picks the codec, so c.jpg is a JPEG and can take the EXIF tag
            // written in setUp.
            b.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    @Before
    public void setUp() throws Exception {
        String turned = image("c.jpg", 400, 300, false, R_, B_);
        ExifInterface exif = new ExifInterface(turned);
        // The orientation is written as the constant's decimal string; frame 2's pixels are stored
        // like frame 0's and only this tag turns them.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        paths = Arrays.asList(image("a.png", 400, 300, false, R_, B_), image("b.png", 300, 500, true, G_, Y_), turned);
        AppSettings.imagePaths.clear();
        AppSettings.imagePaths.addAll(paths);
        AppSettings.imageSize = 300;
        ActivityImageShowList.imageBitmaps.clear();
        // The background starts black, which is why fit padding is expected as K_ before any
        // colour tap.
        ActivityImageShowList.backgroundColor = "#000000";
        activity = Robolectric.buildActivity(ActivityImageShowList.class).setup().get();
        await();
    }

    /** Idles the main looper until the latest dialog (the loading one) is gone. */
    static void await() throws Exception {
        MainLooper.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000);
    }

    void tap(int id) throws Exception {
        activity.findViewById(id).performClick();
        await();
    }

    /**
     * Checks the pixels at (15, 150) and (150, 15) of each frame, two colours a frame. Frame 0 is
     * 400x300 with a red left tenth, frame 1 300x500 with a green top tenth, frame 2 stored like
     * frame 0 but turned 90 degrees by EXIF, so its red tenth is on top: crop keeps only the
     * centre, fit pads the short side (black at first), stretch keeps the whole image.
     */
    static void frames(int... colours) {
        assertEquals(3, ActivityImageShowList.imageBitmaps.size());
        for (int i = 0; i < 3; i++) {
            Bitmap f = ActivityImageShowList.imageBitmaps.get(i);
            assertEquals(300, f.getWidth());
            assertEquals(300, f.getHeight());
            near(colours[2 * i], f.getPixel(15, 150), "frame " + i + " (15,150)");
            near(colours[2 * i + 1], f.getPixel(150, 15), "frame " + i + " (150,15)");
        }
    }

    static void near(int want, int got, String where) {
        // A per-channel gap under 80 absorbs JPEG and resampling drift; for example, pure red
        // against (200, 30, 20) still passes.
        boolean ok = Math.abs(Color.red(want) - Color.red(got)) < 80
                && Math.abs(Color.green(want) - Color.green(got)) < 80
                && Math.abs(Color.blue(want) - Color.blue(got)) < 80;
        assertTrue(where + ": " + Integer.toHexString(got), ok);
    }

    View row(int i, int id) {
        ListView list = activity.findViewById(R.id.main_list_view);
        // Idling lets the ListView lay out its rows, so getChildAt finds the row.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(i).findViewById(id);
    }

    @Test
    public void eachModeMakesSquareFramesPlacedAndTurned() throws Exception {
        View colours = activity.findViewById(R.id.bckColorsLay);
        tap(R.id.fit_mode);
        assertEquals(View.VISIBLE, colours.getVisibility());
        // Fit scales frame 0 by 0.75 to 300x225 with 37.5-px black bands top and bottom, so
        // (15,150) is in the 30-px red strip and (150,15) is in the band. Frame 1 scales by 0.6 to
        // 180x300 with 60-px side bands, so (15,150) is black and (150,15) is in its 30-px green
        // top. Frame 2, turned to 300x400, has side bands and a red top.
        frames(R_, K_, K_, G_, K_, R_);
        tap(R.id.stretch_mode);
        assertEquals(View.GONE, colours.getVisibility());
        // Stretch keeps each whole image, so the 30-px strips (red at the left, green on top, red
        // on top for the turned frame) show at one sample point and the main colour shows at the
        // other.
        frames(R_, B_, Y_, G_, B_, R_);
        tap(R.id.crop_mode);
        // Crop keeps the centre 300x300: frame 0 loses x 0..50, which holds its red strip; frame 1
        // and the turned frame 2 lose their top rows, which hold their strips. Only the main
        // colours remain.
        frames(B_, B_, Y_, Y_, B_, B_);
    }

    @Test
    public void colourTapInFitModeRepaintsThePadding() throws Exception {
        tap(R.id.fit_mode);
        tap(R.id.button191);
        // Only the padding samples change to white; the image pixels keep red and green.
        frames(R_, Color.WHITE, Color.WHITE, G_, Color.WHITE, R_);
    }

    @Test
    public void rowDeleteRemovesFrameAndPath() {
        List<Bitmap> before = new ArrayList<>(ActivityImageShowList.imageBitmaps);
        // The delete recycles that bitmap and removes the same index from the frames, the paths
        // and the adapter.
        row(0, R.id.deleteButton).performClick();
        assertTrue(before.get(0).isRecycled());
        assertEquals(before.subList(1, 3), ActivityImageShowList.imageBitmaps);
        assertEquals(paths.subList(1, 3), AppSettings.imagePaths);
        assertEquals(2, ((ListView) activity.findViewById(R.id.main_list_view)).getAdapter().getCount());
    }

    @Test
    public void deleteAllAfterOkClearsBothListsAndFinishes() throws Exception {
        activity.findViewById(R.id.delete_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await();
        assertTrue(ActivityImageShowList.imageBitmaps.isEmpty());
        assertTrue(AppSettings.imagePaths.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowEditOpensEditorAndItsResultRefreshesTheRow() {
        row(1, R.id.editButton).performClick();
        // Edit starts the editor for a result with request code 121, passing the row position and
        // that frame's source path.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivitEditImage.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.intent.getIntExtra("itemPos", -1));
        assertEquals(paths.get(1), started.intent.getStringExtra("imagePath"));
        assertEquals(121, started.requestCode);
        Bitmap edited = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Stands in for the editor replacing the frame in the shared list; the result then makes
        // the row redraw from the list.
        ActivityImageShowList.imageBitmaps.set(1, edited);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertSame(edited, ((BitmapDrawable) ((ImageView) row(1, R.id.frameImage)).getDrawable()).getBitmap());
    }

    @Test
    public void playOpensPlayerAndKeepsFrames() {
        // The player is started and this screen finishes, but the frames stay in the static list
        // for the player.
        activity.findViewById(R.id.play_gif).performClick();
        assertEquals(ActivityImagesPlayView.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(3, ActivityImageShowList.imageBitmaps.size());
    }
}
