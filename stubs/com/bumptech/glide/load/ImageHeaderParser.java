// Stand-in for the image library's header parser interface that ImageHeaderParserUtils calls.
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public interface ImageHeaderParser {
    enum ImageType {
        GIF, JPEG, PNG, UNKNOWN
    }

    ImageType getType(InputStream is) throws IOException;

    ImageType getType(ByteBuffer buffer) throws IOException;

    /**
     * The EXIF orientation, or -1 when the parser cannot tell.
     */
    int getOrientation(InputStream is, ArrayPool byteArrayPool) throws IOException;
}
