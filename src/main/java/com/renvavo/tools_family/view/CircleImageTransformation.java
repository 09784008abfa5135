/*
 * Turns a Picasso-loaded bitmap into a round one in two steps. First it makes a centred square
 * crop. Then it draws a circle on a new transparent bitmap, using that square as the paint's
 * shader. Both the source and the square are recycled, so only the returned bitmap stays usable.
 */
package com.renvavo.tools_family.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the picture to a circle around its centre, as wide as its
 * shorter side; the corners are transparent.
 */
public class CircleImageTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For a 300x200 picture, size is 200 and the square starts at x 50, y 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // Picasso requires the source to be recycled when a new bitmap is returned.
        if (square != source) {
            source.recycle();
        }
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP only repeats edge pixels, and the circle never reaches past the square's edges.
        paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(circle).drawCircle(radius, radius, radius, paint);
        square.recycle();
        return circle;
    }

    @Override
    public String key() {
        // Picasso uses this key in its cache key, and the result depends on no setting, so one
        // fixed value is enough.
        return "circle";
    }
}
