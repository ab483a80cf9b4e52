/*
 * Tests ThumbStreamOpener with one header parser that reports no image type. openQueried registers
 * a MediaStore provider holding one image row for the file, then opens the thumbnail through the
 * content Uri, so the file path comes from the resolver query.
 */
package app.thumbnail;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.File;
import java.io.InputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import testutil.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class ThumbStreamOpenerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    // Reads the first byte of the stream as the orientation.
    private final ThumbStreamOpener opener = new ThumbStreamOpener(Collections.singletonList(new ImageHeaderParser() {
        public ImageType getType(InputStream is) {
            return ImageType.UNKNOWN;
        }

        public ImageType getType(ByteBuffer buffer) {
            return ImageType.UNKNOWN;
        }

        // At end of stream read gives -1, the value ImageHeaderParserUtils treats as no
        // orientation.
        public int getOrientation(InputStream is, ArrayPool pool) throws IOException {
            return is.read();
        }
    }), new UriQueryHelper(resolver), null, resolver);

    private InputStream openQueried(File file) throws IOException {
        MediaStoreProvider.register();
        MediaStoreProvider.addImage(resolver, file, 0);
        return opener.openThumbnail(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    @Test
    public void opensQueriedFileAndReadsOrientation() throws IOException {
        File file = folder.newFile("a.jpg");
        // Byte 6 is the orientation the parser reads; byte 1 checks that the returned stream is
        // the whole file from its start.
        Files.write(file.toPath(), new byte[] {6, 1});
        try (InputStream in = openQueried(file)) {
            assertEquals(6, in.read());
            assertEquals(1, in.read());
        }
        // A file Uri is read directly, and a path that does not exist gives orientation -1.
        assertEquals(6, opener.getOrientation(Uri.fromFile(file)));
        assertEquals(-1, opener.getOrientation(Uri.fromFile(new File(folder.getRoot(), "none"))));
    }

    @Test
    public void missingOrEmptyFileGivesNull() throws IOException {
        // A missing file and a zero-length file both make openThumbnail return null instead of a
        // stream.
        assertNull(openQueried(new File(folder.getRoot(), "missing.jpg")));
        assertNull(openQueried(folder.newFile("empty.jpg")));
    }
}
