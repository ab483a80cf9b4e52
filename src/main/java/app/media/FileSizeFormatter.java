/*
 * Formats a byte count with two decimals in the largest unit it reaches, stepping by 1024; exactly
 * 1 KB, 1 MB or 1 GB print without decimals.
 */
package app.media;

import java.text.DecimalFormat;

public class FileSizeFormatter {
    public String formatSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Examples: 1023 gives "1023 Byte", 1536 gives "1.50 KB", and 1048576 gives "1 MB".
        return size < 1024 ? size + " Byte" : size < 1048576L ? size == 1024 ? "1 KB" : decimalFormat.format((float) (size / 1024.0)) + " KB" : size < 1073741824L ? size == 1048576 ? "1 MB" : decimalFormat.format((float) (size / 1048576.0)) + " MB" : size == 1073741824L ? "1 GB" : decimalFormat.format((float) (size / 1073741824.0)) + " GB";
    }
}
