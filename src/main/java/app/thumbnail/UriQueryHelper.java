package app.thumbnail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Asks the content resolver for the file path ("_data", column 0) behind a content Uri.
 */
class UriQueryHelper {
    private final ContentResolver contentResolver;

    UriQueryHelper(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    Cursor query(Uri uri) {
        return contentResolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
    }
}
