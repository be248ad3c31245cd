/*
 * Picasso transformation that crops the image to a centered square and draws it into a new
 * ARGB_8888 bitmap with rounded corners, the radius being one eighth of the side.
 */
package com.qualelix.raltevia.CustomUI;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedCornersTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For example, 300x200 gives size 200, x 50 and y 0, which selects the middle 200x200
        // area.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can return the source itself when the crop covers all of it; recycling it
        // here would then destroy the pixels the shader still needs.
        if (squared != source) {
            source.recycle();
        }

        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // For example, a 200 px side gives a 25 px corner radius.
        float radius = size / 8f;
        canvas.drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
        squared.recycle();
        return result;
    }

    @Override
    public String key() {
        return "rounded_corners";
    }
}
