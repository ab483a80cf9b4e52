package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * State that the screens share through static fields.
 */
public class AppSettings {
    /**
     * The paths of the frames, in order: filled by the gallery's Next, read by ActivityImageShowList.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * The paths picked in the gallery, in tap order; the same path may stand more than once.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * 1 = crop, 2 = fit, 3 = stretch.
     */
    public static int mode = 1;
    /**
     * Side in pixels of every square frame of the GIF.
     */
    public static int imageSize = 300;
    public static int adCounter = 0;
    public static int adShowCount = 0;
    public static int adClickCount = 0;
    public static int exportProgress = 0;
    public static boolean isExporting = false;
    public static boolean isCancelled = false;
    public static Bitmap previewBitmap;
    public static String outputFilePath;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Ads are requested only when online and the app is not ad-free.
     */
    public static boolean shouldShowAds(Context context) {
        return isNetworkAvailable(context) && !AdManager.getInstance(context).isAdFree();
    }
}
