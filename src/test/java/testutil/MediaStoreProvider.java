/*
 * Backs a ContentProvider registered under MediaStore's authority with one in-memory SQLite table,
 * so the app's resolver calls on media URIs read and write that table. register must run before
 * addImage, because addImage inserts through the resolver into the provider it creates. Every
 * operation ignores the URI's path and uses the images table.
 */
package testutil;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The host's MediaStore for tests: one table of images over real files, answering the app's own
 * SQL (projection, selection, arguments, order) for the authority "media".
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * In-memory database; each register call builds a new provider, and with it a new empty table.
     */
    private SQLiteDatabase db;

    public static void register() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // create(info) calls onCreate, which makes the table before any insert.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(info);
    }

    /**
     * Adds a row for the file, in the bucket of its folder.
     */
    public static void addImage(ContentResolver resolver, File file, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        values.put("_size", file.length());
        values.put("datetaken", dateTaken);
        // datetaken holds milliseconds and date_added holds seconds: 3000 gives 3.
        values.put("date_added", dateTaken / 1000);
        // Files in the same folder share this id, because it is the hash of the parent folder's
        // absolute path.
        values.put("bucket_id", file.getParentFile().getAbsolutePath().hashCode());
        values.put("bucket_display_name", file.getParentFile().getName());
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        // With a null path, SQLiteDatabase.create opens an in-memory database that lasts as long
        // as the provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " datetaken INTEGER, date_added INTEGER, bucket_id INTEGER, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The projection, selection and sort order are passed to SQLite unchanged, so the column
        // names the app uses must match this table.
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The returned URI is the given URI with the new row id appended; SQLiteDatabase.insert
        // gives -1 when the insert fails.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the same type.
        return "image/*";
    }
}
