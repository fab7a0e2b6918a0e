/*
 * Static helpers that decode an image file at reduced resolution and rotate a bitmap, recycling
 * the source bitmap when rotation makes a new one.
 */
package com.taobao.wireless.android.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

public final class BitmapUtils
{

    public BitmapUtils()
    {
    }

    public static Bitmap decodeSampled(int sampleSize, String pathName)
    {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inJustDecodeBounds = false;
        // The first decode reads only the bounds. sampleSize acts as a target edge length, and the
        // larger edge ratio becomes inSampleSize, clamped to 1..100. For example, a 1200x800 file
        // with sampleSize 400 gives ratios 2 and 3, so it is decoded with inSampleSize 3.
        int ratio = options.outHeight / sampleSize;
        int ratio2 = options.outWidth / sampleSize;
        ratio = ratio >= ratio2 ? ratio : ratio2;
        options.inSampleSize = ratio > 0 ? ratio >= 100 ? 100 : ratio : 1;
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static void displaySampled(ImageView imgview, int sampleSize, String pathName)
    {
    	   imgview.setImageBitmap(decodeSampled(sampleSize, pathName));

    }

    /**
     * Returns src unchanged for 0 degrees, for a null src, or when the copy runs out of memory.
     * Otherwise src is recycled whenever createBitmap returned a new object, so callers must not
     * use src afterwards.
     */
    public static Bitmap rotate(Bitmap src, int degree)
    {
        if(degree == 0 || src == null)
            return src;
        Matrix m = new Matrix();
        m.setRotate(degree, (float)src.getWidth() / 2.0F, (float)src.getHeight() / 2.0F);
        Bitmap dst;
        try
        {
            dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
            if(src != dst)
                src.recycle();
        }
        catch(OutOfMemoryError e)
        {
            return src;
        }
        return dst;
    }
}
