package util;

import android.graphics.Bitmap;

import com.squareup.gifencoder.FloydSteinbergDitherer;
import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.NearestColorDitherer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.TimeUnit;

/**
 * Writes a looping animated GIF, one image per added frame, through com.squareup.gifencoder. The
 * GIF takes the first frame's size.
 */
public class GifEncoder {
    private OutputStream out;
    private com.squareup.gifencoder.GifEncoder encoder;
    private int quality = 10;
    private int frameRate = 1;

    /**
     * As in the classic encoders, lower is better: at 10 or below the colours are dithered,
     * above it each pixel takes the nearest palette colour.
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * Each frame is shown for 1000 / frameRate milliseconds.
     */
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void start(OutputStream out) {
        this.out = out;
        this.encoder = null;
    }

    public void addFrame(Bitmap frame) {
        int width = frame.getWidth();
        int[] pixels = new int[width * frame.getHeight()];
        frame.getPixels(pixels, 0, width, 0, 0, width, frame.getHeight());
        ImageOptions options = new ImageOptions()
                .setDelay(1000 / frameRate, TimeUnit.MILLISECONDS)
                .setDitherer(quality <= 10 ? FloydSteinbergDitherer.INSTANCE : NearestColorDitherer.INSTANCE);
        try {
            if (encoder == null) {
                // Loop count 0 repeats the animation forever.
                encoder = new com.squareup.gifencoder.GifEncoder(out, width, frame.getHeight(), 0);
            }
            encoder.addImage(pixels, width, options);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void finish() {
        try {
            if (encoder != null) {
                encoder.finishEncoding();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
