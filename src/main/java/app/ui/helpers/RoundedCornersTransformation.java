/*
 * Picasso transformation that redraws a bitmap into a new ARGB copy with all four corners rounded
 * by the given radius, then frees the source.
 */
package app.ui.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class RoundedCornersTransformation implements Transformation {

    public final int radius;

    public RoundedCornersTransformation(final int radius, final int margin) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(final Bitmap source) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader paints the source's own pixels into whatever shape is drawn; CLAMP repeats
        // the edge pixels if a shape reaches past it.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Rect rect = new Rect(source.getWidth(),source.getHeight()/2,source.getWidth(),source.getHeight());
        canvas.drawRect(rect, paint);
        //Head Rounded shape
        RectF rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // output is always a new bitmap, so the source is recycled, as Picasso requires when a
        // transformation returns a different bitmap.
        if (source != output) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        // Picasso uses this key to cache results, so each radius gets its own cache entry.
        return "rounded(radius=" + radius + ", margin=0)";
    }
}
