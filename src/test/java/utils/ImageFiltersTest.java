/*
 * Checks utils.ImageFilters on tiny bitmaps against expected pixels worked out by hand. row builds
 * a bitmap one pixel high from the given colours, and assertPixels compares every pixel in row
 * order. One test runs every filter over a half-transparent bitmap to check that size and alpha
 * are kept; each other test pins one filter's arithmetic, including clamping at 0 and 255.
 */
package utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {
    private static Bitmap row(int... colors) {
        return Bitmap.createBitmap(colors, colors.length, 1, Bitmap.Config.ARGB_8888);
    }

    private static void assertPixels(Bitmap bitmap, int... expected) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        assertArrayEquals(expected, pixels);
    }

    @Test
    public void everyFilterKeepsSizeAndAlpha() {
        Bitmap src = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        // Alpha is 0x80, which each filter's output must keep.
        src.eraseColor(0x80406080);
        for (Bitmap out : new Bitmap[]{ImageFilters.applyGrayscale(src), ImageFilters.applySepia(src),
                ImageFilters.applyNegative(src), ImageFilters.applyColorTint(src, 0xff00ffff),
                ImageFilters.applyColorBoost(src, 3, 67), ImageFilters.applyColorToning(src, 10, 10.0, 5.0, 5.0),
                ImageFilters.applyBrightness(src, -60), ImageFilters.applyColorDepth(src, 2),
                ImageFilters.applyContrast(src, 50), ImageFilters.applyEmboss(src)}) {
            assertEquals(3, out.getWidth());
            assertEquals(2, out.getHeight());
            for (int y = 0; y < 2; y++) for (int x = 0; x < 3; x++) assertEquals(0x80, Color.alpha(out.getPixel(x, y)));
        }
    }

    @Test
    public void greyIsTheLuminanceInEveryChannel() {
        // With luminance weights 0.299, 0.587 and 0.114, the input gives 29.9 + 29.35 + 2.28 =
        // 61.53, which rounds to 62.
        assertPixels(ImageFilters.applyGrayscale(row(Color.rgb(100, 50, 20))), Color.rgb(62, 62, 62));
    }

    @Test
    public void sepiaWeighsTheChannelsWarmAndClamps() {
        // The common sepia weights fit these values: red = 0.393·100 + 0.769·50 + 0.189·20 =
        // 81.53, which gives 82. For white, red and green exceed 255 and clamp, and blue =
        // 0.937·255 ≈ 239.
        assertPixels(ImageFilters.applySepia(row(Color.rgb(100, 50, 20), Color.WHITE)), Color.rgb(82, 73, 57), Color.rgb(255, 255, 239));
    }

    @Test
    public void negativeInvertsEachChannel() {
        assertPixels(ImageFilters.applyNegative(row(Color.rgb(10, 20, 30))), Color.rgb(245, 235, 225));
    }

    @Test
    public void tintMultipliesByTheTintColour() {
        // Each channel is scaled by tint/255: with 0xff00ffff, red goes to 0 and green and blue
        // stay, so (200,100,50) becomes (0,100,50).
        assertPixels(ImageFilters.applyColorTint(row(Color.WHITE, Color.BLACK, Color.rgb(200, 100, 50)), 0xff00ffff),
                Color.rgb(0, 255, 255), Color.BLACK, Color.rgb(0, 100, 50));
    }

    @Test
    public void boostRaisesOnlyTheChosenChannelUpTo255() {
        Bitmap src = row(Color.rgb(100, 20, 100), Color.rgb(10, 20, 200));
        // Type 3 adds 67 to blue: 100 becomes 167, and 200 + 67 = 267 clamps to 255. Type 1
        // applies the same to red.
        assertPixels(ImageFilters.applyColorBoost(src, 3, 67), Color.rgb(100, 20, 167), Color.rgb(10, 20, 255));
        assertPixels(ImageFilters.applyColorBoost(src, 1, 67), Color.rgb(167, 20, 100), Color.rgb(17, 20, 200));
    }

    @Test
    public void toningAddsWeightedDepthToTheGrey() {
        // The grey of (100,50,20) is 62; depth 10 times the weights 10, 5 and 0 gives 162, 112 and
        // 62. For grey 200, 200 + 100 = 300 clamps to 255.
        assertPixels(ImageFilters.applyColorToning(row(Color.rgb(100, 50, 20), Color.rgb(200, 200, 200)), 10, 10.0, 5.0, 0.0),
                Color.rgb(162, 112, 62), Color.rgb(255, 250, 200));
    }

    @Test
    public void brightnessAddsAndClampsAt0And255() {
        Bitmap src = row(Color.rgb(10, 128, 250));
        // 250 + 20 = 270 clamps to 255, and 10 − 20 = −10 clamps to 0.
        assertPixels(ImageFilters.applyBrightness(src, 20), Color.rgb(30, 148, 255));
        assertPixels(ImageFilters.applyBrightness(src, -20), Color.rgb(0, 108, 230));
    }

    @Test
    public void colorDepthKeepsTheTopBits() {
        // With 2 bits kept, each channel falls to a multiple of 64: 63 becomes 0, 127 becomes 64,
        // 255 becomes 192 and 191 becomes 128.
        assertPixels(ImageFilters.applyColorDepth(row(Color.rgb(63, 127, 255), Color.rgb(64, 128, 191)), 2),
                Color.rgb(0, 64, 192), Color.rgb(64, 128, 128));
    }

    @Test
    public void contrastSpreadsFromMidGreyAndZeroKeepsTheImage() {
        Bitmap src = row(Color.rgb(118, 128, 138), Color.rgb(0, 0, 255));
        // Mid grey 128 stays at 128 for every value. A positive value pushes 118 and 138 outward
        // to 113 and 143; a negative value pulls them in to 121 and 135.
        assertPixels(ImageFilters.applyContrast(src, 50), Color.rgb(113, 128, 143), Color.rgb(0, 0, 255));
        assertPixels(ImageFilters.applyContrast(src, -50), Color.rgb(121, 128, 135), Color.rgb(42, 42, 214));
        assertPixels(ImageFilters.applyContrast(src, 0), Color.rgb(118, 128, 138), Color.rgb(0, 0, 255));
    }

    @Test
    public void embossIsGreyReliefAlongTheDiagonal() {
        int d = Color.BLACK, g = Color.rgb(60, 60, 60);
        Bitmap src = Bitmap.createBitmap(new int[]{d, d, d, d, g, d, d, d, d}, 3, 3, Bitmap.Config.ARGB_8888);
        int f = Color.rgb(128, 128, 128);
        // Every pixel but the two diagonal corners is mid grey 128; the top-left corner gains the
        // centre's 60 (188), and the bottom-right corner loses it (68).
        assertPixels(ImageFilters.applyEmboss(src), Color.rgb(188, 188, 188), f, f, f, f, f, f, f, Color.rgb(68, 68, 68));
    }
}
