/*
 * Asks each ImageHeaderParser in list order for an image's orientation or type and returns the
 * first definite answer, with -1 or UNKNOWN when none gives one, including for an empty list or
 * null input. The stream variants wrap a stream without mark support in a
 * RecyclableBufferedInputStream from the pool, mark it once, and reset after every parser so each
 * one reads from the same start. The ByteBuffer variant hands the same buffer to each parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public abstract class ImageHeaderParserUtils {
    public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        is.mark(MARK_POSITION);
        for (int size = parsers.size(), i = 0; i < size; ++i) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                int orientation = parser.getOrientation(is, byteArrayPool);
                if (orientation == -1) {
                    continue;
                }
                return orientation;
            } finally {
                // Runs in finally, so the stream is reset before the next parser, before a match
                // is returned and when a parser throws.
                is.reset();
            }
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        is.mark(MARK_POSITION);
        for (int size = parsers.size(), i = 0; i < size; ++i) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                ImageHeaderParser.ImageType type = parser.getType(is);
                if (type == ImageHeaderParser.ImageType.UNKNOWN) {
                    continue;
                }
                return type;
            } finally {
                is.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * No mark or reset here; each parser gets the same buffer object.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        for (int size = parsers.size(), i = 0; i < size; ++i) {
            ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType type = parser.getType(buffer);
            if (type == ImageHeaderParser.ImageType.UNKNOWN) {
                continue;
            }
            return type;
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * 5242880 is 5 × 1024 × 1024 bytes, the read limit passed to mark before the parsers run.
     */
    private static final int MARK_POSITION = 5242880;
}
