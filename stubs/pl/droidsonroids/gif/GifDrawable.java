// Stand-in for android-gif-drawable's GifDrawable: the served library decodes in native code that
// cannot load here, so this one shows the image's first frame, decoded by BitmapFactory.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GifDrawable extends Drawable {

    private final Bitmap frame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public GifDrawable(String filePath) throws IOException {
        if (filePath == null || !new File(filePath).canRead()) {
            throw new FileNotFoundException(filePath);
        }
        frame = BitmapFactory.decodeFile(filePath);
        if (frame == null) {
            throw new IOException("Cannot decode " + filePath);
        }
    }

    /**
     * Hands back the decoded bitmap itself, not a copy as the library's getCurrentFrame does, so a
     * caller that changes or recycles it changes what this drawable draws.
     */
    public Bitmap getCurrentFrame() {
        return frame;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
