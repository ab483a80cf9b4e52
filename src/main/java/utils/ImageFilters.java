package utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.function.IntUnaryOperator;

/**
 * Per-pixel filters for the edit screen's effects. Each returns a new ARGB_8888 bitmap of the
 * source's size and keeps every pixel's alpha.
 */
public class ImageFilters {

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    private static int luminance(int pixel) {
        return clamp(0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel));
    }

    private static Bitmap map(Bitmap src, IntUnaryOperator filter) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = filter.applyAsInt(pixels[i]);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Applies the same change to the three colour channels.
     */
    private static Bitmap mapChannels(Bitmap src, IntUnaryOperator channel) {
        return map(src, p -> Color.argb(Color.alpha(p), channel.applyAsInt(Color.red(p)), channel.applyAsInt(Color.green(p)), channel.applyAsInt(Color.blue(p))));
    }

    /**
     * Each pixel becomes its luminance, so red, green and blue are equal.
     */
    public static Bitmap applyGrayscale(Bitmap src) {
        return map(src, p -> {
            int grey = luminance(p);
            return Color.argb(Color.alpha(p), grey, grey, grey);
        });
    }

    public static Bitmap applySepia(Bitmap src) {
        return map(src, p -> {
            int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
            return Color.argb(Color.alpha(p),
                    clamp(0.393 * r + 0.769 * g + 0.189 * b),
                    clamp(0.349 * r + 0.686 * g + 0.168 * b),
                    clamp(0.272 * r + 0.534 * g + 0.131 * b));
        });
    }

    public static Bitmap applyNegative(Bitmap src) {
        return mapChannels(src, c -> 255 - c);
    }

    /**
     * Multiplies each channel by the tint's, so white takes the tint's colour and black stays
     * black.
     */
    public static Bitmap applyColorTint(Bitmap src, int tint) {
        return map(src, p -> Color.argb(Color.alpha(p),
                Color.red(p) * Color.red(tint) / 255,
                Color.green(p) * Color.green(tint) / 255,
                Color.blue(p) * Color.blue(tint) / 255));
    }

    /**
     * Raises one channel (1 red, 2 green, 3 blue) by percent, up to 255.
     */
    public static Bitmap applyColorBoost(Bitmap src, int channel, int percent) {
        double factor = 1 + percent / 100.0;
        return map(src, p -> Color.argb(Color.alpha(p),
                channel == 1 ? clamp(Color.red(p) * factor) : Color.red(p),
                channel == 2 ? clamp(Color.green(p) * factor) : Color.green(p),
                channel == 3 ? clamp(Color.blue(p) * factor) : Color.blue(p)));
    }

    /**
     * Tones the grey image: each channel is the pixel's luminance plus depth times that channel's
     * weight, up to 255.
     */
    public static Bitmap applyColorToning(Bitmap src, int depth, double red, double green, double blue) {
        return map(src, p -> {
            int grey = luminance(p);
            return Color.argb(Color.alpha(p), clamp(grey + depth * red), clamp(grey + depth * green), clamp(grey + depth * blue));
        });
    }

    /**
     * Adds value to each channel, kept within 0 and 255.
     */
    public static Bitmap applyBrightness(Bitmap src, int value) {
        return mapChannels(src, c -> clamp(c + value));
    }

    /**
     * Keeps the top bitOffset bits of each channel, so 2 leaves the levels 0, 64, 128 and 192.
     */
    public static Bitmap applyColorDepth(Bitmap src, int bitOffset) {
        int mask = (0xFF << (8 - bitOffset)) & 0xFF;
        return mapChannels(src, c -> c & mask);
    }

    /**
     * Spreads each channel away from mid-grey (128); value runs from -255 to 255, 0 leaves the
     * image as it is.
     */
    public static Bitmap applyContrast(Bitmap src, int value) {
        double factor = (259.0 * (value + 255)) / (255.0 * (259 - value));
        return mapChannels(src, c -> clamp(factor * (c - 128) + 128));
    }

    /**
     * Grey relief: mid-grey plus the luminance step from the upper-left neighbour to the
     * lower-right one, so flat areas become 128.
     */
    public static Bitmap applyEmboss(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        int[] out = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int before = pixels[Math.max(y - 1, 0) * width + Math.max(x - 1, 0)];
                int after = pixels[Math.min(y + 1, height - 1) * width + Math.min(x + 1, width - 1)];
                int grey = clamp(128 + luminance(after) - luminance(before));
                out[y * width + x] = Color.argb(Color.alpha(pixels[y * width + x]), grey, grey, grey);
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }
}
