package app.thumbnail;

import java.io.File;

/**
 * The file operations ThumbStreamOpener makes, in one place.
 */
class FileHelper {
    File getFile(String path) {
        return new File(path);
    }

    boolean exists(File file) {
        return file.exists();
    }

    long length(File file) {
        return file.length();
    }
}
