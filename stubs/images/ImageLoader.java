// Stand-in for the image-loading library that the adapters call: it hands each load of a file on
// to Picasso.
package images;

import android.app.Activity;
import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class ImageLoader {
    private final Picasso picasso;

    private ImageLoader(Context context) {
        picasso = Picasso.with(context);
    }

    public static ImageLoader from(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader fromActivity(Activity activity) {
        return new ImageLoader(activity);
    }

    public RequestCreator load(String path) {
        return picasso.load(new File(path));
    }
}
