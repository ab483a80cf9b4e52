/*
 * Resolves a Uri to a file path with a query helper and, if that file exists and is non-empty,
 * opens it through the ContentResolver as a thumbnail stream. It also reads an image's orientation
 * by opening the Uri and passing the stream to ImageHeaderParserUtils with the shared parser list
 * and byte pool. Both paths turn failure into a plain result: openThumbnail returns null for a
 * missing path or file, and getOrientation returns -1.
 */
package app.thumbnail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

class ThumbStreamOpener {
    private final FileHelper fileHelper;
    private final UriQueryHelper queryHelper;
    private final ArrayPool bytePool;
    private final ContentResolver contentResolver;
    private final List<ImageHeaderParser> parsers;

    /**
     * Falls back to the shared static FileHelper; the other constructor lets a caller supply its
     * own.
     */
    ThumbStreamOpener(List<ImageHeaderParser> parsers, UriQueryHelper queryHelper, ArrayPool bytePool, ContentResolver contentResolver) {
        this(parsers, DEFAULT_FILE_HELPER, queryHelper, bytePool, contentResolver);
    }

    ThumbStreamOpener(List<ImageHeaderParser> parsers, FileHelper fileHelper, UriQueryHelper queryHelper, ArrayPool bytePool, ContentResolver contentResolver) {
        this.fileHelper = fileHelper;
        this.queryHelper = queryHelper;
        this.bytePool = bytePool;
        this.contentResolver = contentResolver;
        this.parsers = parsers;
    }

    /**
     * Reads column 0 of the first row; a null or empty cursor gives null, and the cursor is closed
     * in every case.
     */
    private String queryFilePath(Uri uri) {
        Cursor cursor = queryHelper.query(uri);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A zero-length file is rejected as well as a missing one.
     */
    private boolean isValidFile(File file) {
        return fileHelper.exists(file) && 0 < fileHelper.length(file);
    }

    int getOrientation(Uri uri) {
        InputStream is = null;
        try {
            is = contentResolver.openInputStream(uri);
            // A null stream from openInputStream still reaches the utility, which returns -1 for
            // it.
            int orientation = ImageHeaderParserUtils.getOrientation(parsers, is, bytePool);
            return orientation;
        } catch (IOException | NullPointerException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Failed to open uri: " + uri, e);
            }
            return -1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException exception) {
                    // Ignored.
                }
            }
        }
    }

    private static final String TAG = "ThumbStreamOpener";
    private static final FileHelper DEFAULT_FILE_HELPER = new FileHelper();

    public InputStream openThumbnail(Uri uri) throws FileNotFoundException {
        String path = queryFilePath(uri);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = fileHelper.getFile(path);
        if (!isValidFile(file)) {
            return null;
        }
        Uri fileUri = Uri.fromFile(file);
        try {
            return contentResolver.openInputStream(fileUri);
        } catch (NullPointerException e) {
            // An NPE from the resolver is rethrown as FileNotFoundException with the NPE kept as
            // its cause; initCause returns Throwable, hence the cast.
            throw (FileNotFoundException) new FileNotFoundException("NPE opening uri: " + uri + " -> " + fileUri).initCause(e);
        }
    }
}
