/*
 * Decodes and resizes bitmaps in two modes. FIT scales the whole source into the target box and
 * keeps its aspect ratio; CROP centre-crops the source to the target aspect ratio and fills the
 * box. The decoders first read only the bounds, then decode with a coarse inSampleSize from
 * computeSampleSize, so large sources shrink in memory before any exact scaling. cropAndScale does
 * the exact step, pairing a source rectangle from computeCropRect with a destination rectangle
 * from computeFitRect. decodeUriScaled also rotates by a right angle and returns null on failure.
 */
package app.media;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import java.io.InputStream;

public class BitmapLoader {
    /**
     * Worked case, a 400x200 source into 100x100: CROP draws source region (100,0,300,200) onto
     * 100x100, while FIT draws the whole source onto 100x50.
     */
    public Bitmap cropAndScale(Bitmap src, int dstWidth, int dstHeight, ScaleMode scaleMode) {
        // Create source rect
        Rect cropRect = computeCropRect(src.getWidth(), src.getHeight(), dstWidth, dstHeight, scaleMode);

        // Create destination rect
        Rect scaleRect = computeFitRect(src.getWidth(), src.getHeight(), dstWidth, dstHeight, scaleMode);

        // Create destination bitmap container
        Bitmap dst = Bitmap.createBitmap(scaleRect.width(), scaleRect.height(), Bitmap.Config.ARGB_8888);

        // Crop and scale the source bitmap onto the destination bitmap container
        new Canvas(dst).drawBitmap(src, cropRect, scaleRect, new Paint(Paint.FILTER_BITMAP_FLAG));

        // Returns a new bitmap; src is not recycled and still belongs to the caller.
        return dst;
    }

    public Bitmap decodeResourceScaled(Resources res,
                                       int id,
                                       int dstWidth,
                                       int dstHeight,
                                       ScaleMode scaleMode) {
        // Retrieve src dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        // Must be reset, or the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;

        // Set the scaling level
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight, scaleMode);

        // Retrieve the scaled bitmap
        return BitmapFactory.decodeResource(res, id, options);
    }



    /**
     * The stream is opened twice because the bounds pass consumes the first one.
     */
    public Bitmap decodeUriScaled(int dstWidth, int dstHeight, ScaleMode scaleMode, Context context, Uri uri, int rotationDegrees) {
        InputStream inputStream;
        Bitmap bm = null;
        BitmapFactory.Options options;

        try {
            // Any failure in opening, decoding or rotating lands in the catch and yields null.
            inputStream = context.getContentResolver().openInputStream(uri);
            // Retrieve src dimensions
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // Set the scaling level
            options.inJustDecodeBounds = false;
            options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight, scaleMode);

            // Retrieve the scaled bitmap
            inputStream = context.getContentResolver().openInputStream(uri);
            bm = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // Rotate image by the given degrees
            if(rotationDegrees==90) {
                bm = rotateBitmap(bm, 90);
            }
            else if(rotationDegrees==180) {
                bm = rotateBitmap(bm, 180);
            }
            else if(rotationDegrees==270)
                bm = rotateBitmap(bm, 270);
        }
        catch(Exception e) {
            return null;
        }

        return bm;
    }

    private Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Filtering smooths the rotated pixels. The source is recycled afterwards because only the
        // rotated copy is returned.
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return result;
    }

    /**
     * Uses integer division on the side that binds the size. For 4000x3000 into 1000x1000, FIT
     * gives 4000/1000 = 4 and CROP gives 3000/1000 = 3. A source smaller than the target gives 0,
     * which the decoder treats as 1.
     */
    private int computeSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScaleMode scaleMode) {
        if (scaleMode == ScaleMode.FIT) {
            if ((float) srcWidth / srcHeight > (float) dstWidth / dstHeight) // src AR > dst AR
                return srcWidth / dstWidth;
            else
                return srcHeight / dstHeight;
        } else { // scaleMode == ScaleMode.CROP
            if ((float) srcWidth / srcHeight > (float) dstWidth / dstHeight) // src AR > dst AR
                return srcHeight / dstHeight;
            else
                return srcWidth / dstWidth;
        }
    }

    /**
     * For FIT, the destination is the source scaled so that one side meets the box and the other
     * fits inside it; for CROP, it is the full box.
     */
    private Rect computeFitRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScaleMode scaleMode) {
        if (scaleMode == ScaleMode.FIT) {
            float scaledWidth, scaledHeight;
            float srcAr, dstAr;

            srcAr = (float) srcWidth / srcHeight;
            dstAr = (float) dstWidth / dstHeight;

            // Compute to match scaled height to dst height
            if (srcAr > dstAr) { // src AR > dst AR
                // The source is relatively wider, so its width fills dstWidth and its height
                // follows the ratio: 400x200 into 100x100 gives 100x50.
                scaledWidth = dstWidth;
                scaledHeight =  dstWidth / srcAr;
            }
            // Compute to match scaled width to dst width
            else {
                scaledHeight = dstHeight;
                scaledWidth = srcAr * dstHeight;
            }

            return new Rect(0, 0, (int) scaledWidth, (int) scaledHeight);
        }
        // scaleMode == ScaleMode.CROP
        else {
            return new Rect(0, 0, dstWidth, dstHeight);
        }
    }

    /**
     * For CROP, picks a centred source region with the destination's aspect ratio; for FIT, it
     * uses the whole source.
     */
    private Rect computeCropRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScaleMode scaleMode) {
        if (scaleMode == ScaleMode.CROP) {
            int cropWidth, cropHeight;
            int cropX, cropY;
            float srcAr, dstAr;

            srcAr = (float) srcWidth / srcHeight;
            dstAr = (float) dstWidth / dstHeight;

            // Crop along width
            if (srcAr > dstAr) {
                cropHeight = srcHeight;
                cropWidth = (int) (dstAr * srcHeight);
                cropX = (srcWidth - cropWidth) / 2;
                cropY = 0;
            }
            // Crop along height
            else {
                // A taller (or equal-ratio) source keeps its full width and trims top and bottom
                // equally: 200x400 into 100x100 gives cropHeight 200 and cropY 100.
                cropWidth = srcWidth;
                cropHeight = (int) (cropWidth / dstAr);
                cropX = 0;
                cropY = (srcHeight - cropHeight) / 2;
            }

            return new Rect(cropX, cropY, cropWidth + cropX, cropHeight + cropY);
        }
        // scaleMode == ScaleMode.FIT
        else {
            return new Rect(0, 0, srcWidth, srcHeight);
        }
    }

    public enum ScaleMode       { CROP, FIT }
}
