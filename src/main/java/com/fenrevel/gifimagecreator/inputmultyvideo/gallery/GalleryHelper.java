/*
 * Reads MediaStore's external images through the context's ContentResolver. getFolders walks every
 * image newest first and keeps one Folder per distinct entry, and getImages lists the file paths
 * of one bucket. A null cursor gives an empty list, and every cursor opened is closed in finally
 * even if reading throws.
 */
package com.fenrevel.gifimagecreator.inputmultyvideo.gallery;

import app.media.Folder;
import app.media.SelectedImage;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's image folders and each folder's images from MediaStore.
 */
public class GalleryHelper {
    private final Context context;

    public GalleryHelper(Context context) {
        this.context = context;
    }

    /**
     * One Folder per bucket, in the order its newest image comes; its path is the folder of that
     * image.
     */
    public List<Folder> getFolders() {
        List<Folder> folders = new ArrayList<>();
        // The order of this projection fixes the indexes read below: 0 bucket id, 1 bucket name, 2
        // file path.
        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return folders;
        }
        try {
            while (cursor.moveToNext()) {
                Folder folder = new Folder(cursor.getInt(0), cursor.getString(1), new File(cursor.getString(2)).getParent(), false);
                // Duplicate removal rests on Folder.equals. Rows come newest first, so with rows
                // from buckets 5, 7, 5 and Folders equal per bucket, the list is 5 then 7, each
                // built from its newest image.
                if (!folders.contains(folder)) {
                    folders.add(folder);
                }
            }
        } finally {
            cursor.close();
        }
        return folders;
    }

    /**
     * The images of one bucket, newest first.
     */
    public List<SelectedImage> getImages(int bucketId) {
        List<SelectedImage> images = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{String.valueOf(bucketId)}, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return images;
        }
        try {
            while (cursor.moveToNext()) {
                images.add(new SelectedImage(cursor.getString(0), false));
            }
        } finally {
            cursor.close();
        }
        return images;
    }
}
