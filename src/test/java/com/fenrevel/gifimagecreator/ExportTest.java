/*
 * Tests the play screen and the export screen with three solid frames in the shared
 * ActivityImageShowList.imageBitmaps. The player builds an animation at the seek-bar rate and
 * passes that rate to ActivityProgressShow. The export screen writes a looping GIF89a into a
 * folder under the public Pictures directory and then offers a Result button. The GIF bytes are
 * read back and walked block by block to check the size, the loop and each frame's delay. One test
 * holds the export task back so Cancel can be tapped mid-export, then runs it.
 */
package com.fenrevel.gifimagecreator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrevel.gifimagecreator.imageoutput.ActivityImageOutput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import testutil.MainLooper;
import util.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};

    @Before
    public void setUp() {
        ActivityImageShowList.imageBitmaps.clear();
        // The first frame is the largest, so the GIF's size can only come from it.
        for (int i = 0; i < 3; i++) {
            // Frames are 6x4 red, 5x3 green and 4x2 blue.
            Bitmap frame = Bitmap.createBitmap(6 - i, 4 - i, Bitmap.Config.ARGB_8888);
            frame.eraseColor(COLOURS[i]);
            ActivityImageShowList.imageBitmaps.add(frame);
        }
        // A cancel test leaves the static flag true, and the export task stops on it, so it is
        // reset here.
        AppSettings.isCancelled = false;
    }

    @Test
    public void playsFramesAtChosenRateAndExportsWithIt() {
        ActivityImagesPlayView activity = Robolectric.buildActivity(ActivityImagesPlayView.class).setup().get();
        SeekBar seekBar = activity.findViewById(R.id.frameRate);
        // Progress 3 gives a rate of 4 frames a second, the value later exported, so each frame
        // lasts 1000 / 4 = 250 ms.
        seekBar.setProgress(3);
        // setProgress does not call onStopTrackingTouch, so the test calls the listener directly
        // to apply the rate.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);

        AnimationDrawable animation = (AnimationDrawable) ((ImageView) activity.findViewById(R.id.ivImagePlay)).getDrawable();
        assertEquals(3, animation.getNumberOfFrames());
        for (int i = 0; i < 3; i++) assertEquals(250, animation.getDuration(i));

        activity.findViewById(R.id.export).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityProgressShow.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("frameRate", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exportsLoopingGifAndOpensResult() throws Exception {
        ActivityProgressShow activity = startExport();
        awaitExport();

        String path = AppSettings.outputFilePath;
        assertEquals(path, ((TextView) activity.findViewById(R.id.tvPath)).getText().toString());
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertEquals(new File(dir, "CE_ImagesToGifConverter"), new File(path).getParentFile());
        assertTrue(new File(path).getName().matches("GIF_Image\\d+\\.gif"));
        byte[] gif = Files.readAllBytes(new File(path).toPath());
        assertEquals("GIF89a", new String(gif, 0, 6, StandardCharsets.US_ASCII));
        // Bytes 6–9 are the little-endian screen width and height, 6 and 4, taken from the first
        // frame.
        assertEquals(6, gif[6] & 0xFF | (gif[7] & 0xFF) << 8);
        assertEquals(4, gif[8] & 0xFF | (gif[9] & 0xFF) << 8);
        // GIF delays are in hundredths of a second, so 25 matches the 250 ms per frame at rate 4;
        // loop 0 means repeat forever.
        assertEquals("NETSCAPE2.0 loop0 delay25 image delay25 image delay25 image ", blocks(gif));
        assertEquals(Color.RED, BitmapFactory.decodeFile(path).getPixel(0, 0));

        Button button = activity.findViewById(R.id.actionbtn);
        assertEquals("Result", button.getText().toString());
        button.performClick();
        assertEquals(ActivityImageOutput.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelWhileExportingSetsFlagsAndFinishes() {
        // The export task is held back, so the screen is still exporting when Cancel is tapped.
        List<Runnable> held = new ArrayList<>();
        // The executor only collects each task's runnable, so the export does not run until the
        // test runs it.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityProgressShow activity = startExport();
        // Set by hand because the held task has not run to set it.
        AppSettings.isExporting = true;
        activity.findViewById(R.id.actionbtn).performClick();
        assertEquals(1, held.size());
        assertTrue(AppSettings.isCancelled);
        assertFalse(AppSettings.isExporting);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The held task then runs: it stops at the flag, writes no file and reports nothing.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CE_ImagesToGifConverter");
        dir.mkdirs();
        String[] before = dir.list();
        held.get(0).run();
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(before, dir.list());
        // The latest toast is still "Exporting Gif", so onPostExecute never showed its success
        // toast.
        assertEquals("Exporting Gif", ShadowToast.getTextOfLatestToast());
    }

    private static ActivityProgressShow startExport() {
        Intent intent = new Intent().putExtra("frameRate", 4);
        return Robolectric.buildActivity(ActivityProgressShow.class, intent).setup().get();
    }

    /** Runs the main looper until the export task's onPostExecute has shown its toast. */
    private static void awaitExport() throws InterruptedException {
        // The expected text includes its leading space exactly.
        MainLooper.idleUntil(() -> " Export Successful".equals(ShadowToast.getTextOfLatestToast()), 30000);
    }

    /** Walks the blocks after the screen descriptor, naming the loop extension, delays and images. */
    private static String blocks(byte[] g) {
        StringBuilder s = new StringBuilder();
        // 13 bytes of header (a 6-byte signature and a 7-byte screen descriptor), plus the global
        // colour table when the flag byte at offset 10 says so.
        int p = 13 + colourTable(g[10]);
        while (g[p] != 0x3B) {
            // 0x21 0xF9 is a graphic control extension; its delay is the little-endian pair at
            // offsets 4 and 5.
            if (g[p] == 0x21 && (g[p + 1] & 0xFF) == 0xF9) {
                s.append("delay").append(g[p + 4] & 0xFF | (g[p + 5] & 0xFF) << 8).append(' ');
            } else if (g[p] == 0x21) {
                // Any other extension is read as an application extension: an 11-byte identifier
                // at p+3, with the loop count at p+16 and p+17.
                s.append(new String(g, p + 3, 11, StandardCharsets.US_ASCII))
                        .append(" loop").append(g[p + 16] & 0xFF | (g[p + 17] & 0xFF) << 8).append(' ');
            } else {
                s.append("image ");
                // The image descriptor is 10 bytes with flags at offset 9, followed by an optional
                // local table; with the p += 2 below, this also skips the LZW code-size byte.
                p += 9 + colourTable(g[p + 9]);
            }
            // This lands p on the first sub-block length; the loop then skips each sub-block until
            // the 0 terminator, and p++ steps past it.
            p += 2;
            while (g[p] != 0) p += (g[p] & 0xFF) + 1;
            p++;
        }
        return s.toString();
    }

    private static int colourTable(byte flags) {
        // The table holds 3 × 2^(n+1) bytes; for example, flags 0x87 gives 3 << 8 = 768.
        return (flags & 0x80) != 0 ? 3 << ((flags & 7) + 1) : 0;
    }
}
