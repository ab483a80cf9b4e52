/*
 * Drives the frame editor in Robolectric. The editor opens on frame 1 of a two-frame shared list
 * and receives, by path, a 100x100 PNG whose left and right halves differ in colour. Tests tap
 * buttons and wait until every loading dialog has closed. They then read the saved frame back from
 * ActivityImageShowList.imageBitmaps, where Save replaces it at the given position at
 * AppSettings.imageSize. setUp resets these static values before each test because they outlive
 * each activity.
 */
package com.fenrevel.gifimagecreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import testutil.MainLooper;
import util.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ActivitEditImageTest {
    /**
     * The two halves use clearly different colours, so they can still be told apart after scaling,
     * rotation or inversion.
     */
    private static final int LEFT = Color.rgb(10, 20, 30), RIGHT = Color.rgb(200, 100, 50);
    private Bitmap frame0;

    @Before
    public void setUp() {
        // save() expects the saved frame to be exactly 300x300, the size set here.
        AppSettings.imageSize = 300;
        ActivityImageShowList.imageBitmaps.clear();
        frame0 = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // frame0 is kept so a test can prove that editing position 1 leaves frame 0 as the same
        // object.
        ActivityImageShowList.imageBitmaps.add(frame0);
        ActivityImageShowList.imageBitmaps.add(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
    }

    /** Opens frame 1 on a 100x100 image whose left half is LEFT and right half RIGHT. */
    private ActivitEditImage start() throws Exception {
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(LEFT);
        Paint paint = new Paint();
        paint.setColor(RIGHT);
        canvas.drawRect(50, 0, 100, 100, paint);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "frame.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitEditImage.class)
                .putExtra("itemPos", 1).putExtra("imagePath", file.getPath());
        // setup() runs the activity through create, start and resume; the image is then loaded
        // behind a loading dialog, which is why the wait follows.
        ActivitEditImage activity = Robolectric.buildActivity(ActivitEditImage.class, intent).setup().get();
        awaitTasks();
        return activity;
    }

    /** Every task shows a loading dialog and closes it in onPostExecute. */
    private static void awaitTasks() throws InterruptedException {
        // Polls the main looper until no dialog shown so far is still showing, with a 20000 ms
        // limit.
        MainLooper.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 20000);
    }

    private static Bitmap save(Activity activity) {
        activity.findViewById(R.id.buttonSaveImage).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The list still holds two frames after saving, so Save replaced frame 1 and did not
        // append.
        assertEquals(2, ActivityImageShowList.imageBitmaps.size());
        Bitmap saved = ActivityImageShowList.imageBitmaps.get(1);
        assertEquals(300, saved.getWidth());
        assertEquals(300, saved.getHeight());
        return saved;
    }

    private static int negative(int color) {
        // Inverts each RGB channel; for example, LEFT (10, 20, 30) becomes (245, 235, 225).
        return Color.rgb(255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
    }

    @Test
    public void effectButtonsShowTheirPreviews() throws Exception {
        ActivitEditImage activity = start();
        Bitmap plain = ((BitmapDrawable) activity.findViewById(R.id.effectButton1).getBackground()).getBitmap();
        Bitmap negative = ((BitmapDrawable) activity.findViewById(R.id.effectButton4).getBackground()).getBitmap();
        // The same pixel of the plain preview and the button-4 preview must be exact inverses.
        assertEquals(negative(plain.getPixel(10, 10)), negative.getPixel(10, 10));
    }

    @Test
    public void effectThenSaveReplacesTheFrame() throws Exception {
        ActivitEditImage activity = start();
        activity.findViewById(R.id.effectButton4).performClick();
        awaitTasks();
        Bitmap saved = save(activity);
        // The 100-px image is scaled 3× to 300, so x=75 maps to source x 25 (left half) and x=225
        // maps to source x 75 (right half).
        assertEquals(negative(LEFT), saved.getPixel(75, 150));
        assertEquals(negative(RIGHT), saved.getPixel(225, 150));
        assertSame(frame0, ActivityImageShowList.imageBitmaps.get(0));
    }

    @Test
    public void rotateBeforeSaveTurnsTheFrame() throws Exception {
        ActivitEditImage activity = start();
        activity.findViewById(R.id.buttonCustomiseImg).performClick();
        Bitmap saved = save(activity);
        // LEFT now sits in the top half and RIGHT in the bottom half, so the left half turned to
        // the top: a clockwise quarter turn.
        assertEquals(LEFT, saved.getPixel(225, 75));
        assertEquals(RIGHT, saved.getPixel(75, 225));
    }

    @Test
    public void colourTapSetsTheViewBackground() throws Exception {
        ActivitEditImage activity = start();
        activity.findViewById(R.id.button195).performClick();
        View imageView = activity.findViewById(R.id.image_set_cropImageView);
        // The colour tap gives the crop view a plain ColorDrawable background, not a bitmap.
        assertEquals(Color.parseColor("#F44336"), ((ColorDrawable) imageView.getBackground()).getColor());
    }

    @Test
    public void effectsAndBackgroundButtonsSwapThePanels() throws Exception {
        ActivitEditImage activity = start();
        // One button shows one panel and makes the other INVISIBLE (not GONE), so the layout keeps
        // its space.
        View effects = activity.findViewById(R.id.fillScrollView1), colours = activity.findViewById(R.id.scrollView2);
        activity.findViewById(R.id.buttonBackgr).performClick();
        assertEquals(View.INVISIBLE, effects.getVisibility());
        assertEquals(View.VISIBLE, colours.getVisibility());
        activity.findViewById(R.id.buttonEffects).performClick();
        assertEquals(View.VISIBLE, effects.getVisibility());
        assertEquals(View.INVISIBLE, colours.getVisibility());
    }

    @Test
    public void dragPansTheImageFromWhereItIs() throws Exception {
        TouchImageView view = start().findViewById(R.id.image_set_cropImageView);
        // A copy is taken before the drag because the expected matrix is that copy shifted by the
        // drag delta: (40−10, 30−10) = (30, 20). Equality means the drag only adds a translation
        // to the current fit, with no jump back to the origin.
        Matrix fit = new Matrix(view.getImageMatrix());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 30, 0));
        fit.postTranslate(30, 20);
        assertEquals(fit, view.getImageMatrix());
    }
}
