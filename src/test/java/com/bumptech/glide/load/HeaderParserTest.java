/*
 * Exercises ImageHeaderParserUtils with stub parsers that record the first byte each one reads and
 * then return a fixed answer. The utilities try the parsers in list order and stop at the first
 * answer that is not UNKNOWN or -1. The recorded bytes show that each parser sees the stream from
 * its start, even though the stream cannot mark. A null stream or buffer gives the no-answer
 * value.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.*;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public class HeaderParserTest {
    /**
     * Shared by every stub and every call in a test, so its order shows which parsers ran and in
     * what order.
     */
    private final List<Integer> reads = new ArrayList<>();

    private ImageHeaderParser parser(int orientation, ImageType type) {
        return new ImageHeaderParser() {
            public ImageType getType(InputStream is) throws IOException {
                reads.add(is.read());
                return type;
            }

            public ImageType getType(ByteBuffer buffer) {
                return type;
            }

            public int getOrientation(InputStream is, ArrayPool pool) throws IOException {
                reads.add(is.read());
                return orientation;
            }
        };
    }

    /**
     * Because markSupported is false, any rewinding between parsers must come from the utilities
     * and not from this stream.
     */
    private static InputStream unmarkable() {
        return new FilterInputStream(new ByteArrayInputStream(new byte[] {42, 43})) {
            @Override
            public boolean markSupported() {
                return false;
            }
        };
    }

    @Test
    public void firstKnownAnswerWinsAndEachParserReadsFromStart() throws IOException {
        List<ImageHeaderParser> parsers = Arrays.asList(parser(-1, ImageType.UNKNOWN),
                parser(6, ImageType.PNG), parser(3, ImageType.JPEG));
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, unmarkable(), null));
        assertEquals(ImageType.PNG, ImageHeaderParserUtils.getType(parsers, unmarkable(), null));
        // There are four reads: the orientation call runs the -1 parser and then the 6 parser, and
        // the type call runs the UNKNOWN parser and then the PNG parser. The JPEG parser is never
        // reached. Every read is 42, the first byte, so each parser started at offset 0.
        assertEquals(Arrays.asList(42, 42, 42, 42), reads);
        assertEquals(ImageType.PNG, ImageHeaderParserUtils.getType(parsers, ByteBuffer.allocate(1)));
    }

    @Test
    public void noAnswerGivesMinusOneOrUnknown() throws IOException {
        List<ImageHeaderParser> parsers = Collections.singletonList(parser(-1, ImageType.UNKNOWN));
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(parsers, unmarkable(), null));
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(parsers, null, null));
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(parsers, unmarkable(), null));
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(parsers, null));
    }
}
