/*
 * Draws into a separate target Canvas with a shared paint, turning caller coordinates into target
 * pixels by doubling them. Bitmaps are sized by dividing by scale, and align is a bit set that
 * chooses how text or a bitmap sits around the given point.
 */
package app.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class ScaledCanvas extends Canvas {
    public Canvas target;

    public Paint paint;
    public double scale;

    public void drawScaledBitmap(Bitmap bitmap, int x, int y, int align)
    {
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Example: a 200-pixel-wide bitmap at scale 2.0 with x 30 and align 1 gets drawWidth 100
        // and xOffset 60 - 50 = 10. Only bit 1 is read, and a negative odd align is not centered
        // because its remainder is -1.
        int xOffset = x * 2;
        int yOffset = y * 2;
        int drawWidth = (int) (bitmap.getWidth() / scale);
        int drawHeight = (int) (bitmap.getHeight() / scale);

        if (align % 2 == 1) {
            xOffset -= (int) (drawWidth / 2.0);
        }

        target.drawBitmap(bitmap, src, new Rect(xOffset, yOffset, xOffset + drawWidth, yOffset + drawHeight), paint);
    }
    public void drawScaledText(String text, int x, int y, int align)
    {
        // Measure the text
        int textWidth = (int) this.paint.measureText(text);
        // Paint.ascent() is negative, so subtracting it moves the baseline down. Example with
        // ascent -30, descent 8 and y 100: bit 2 gives 200 - (-22)/2 = 211, which centers the text
        // on the point, and bit 16 gives 230, which puts its top there.
        int ascent = (int) this.paint.ascent();
        int descent = (int) this.paint.descent();

        // Initial scaled x and y
        int scaledX = x * 2;
        int scaledY = y * 2;

        // Adjust scaledX and scaledY based on alignment flags; a later flag replaces an earlier one
        if ((align % 2) == 1) scaledX = x * 2 - textWidth / 2;
        if (((align / 2) % 2) == 1) scaledY = y * 2 - (descent + ascent) / 2;
        if (((align / 8) % 2) == 1) scaledX = x * 2 - textWidth;
        if (((align / 16) % 2) == 1) scaledY = y * 2 - ascent;
        if (((align / 32) % 2) == 1) scaledY = y * 2 - descent;
        if (((align / 64) % 2) == 1) scaledY = y * 2 - (descent + ascent);

        // Draw the scaled text using the target Canvas object
        target.drawText(text, scaledX, scaledY, paint);
    }

    public void fillScaledRect(int x, int y, int width, int height)
    {
        // The fill style stays set on the shared paint for later draws. Example: x 5 with width 10
        // fills from 10 to 30.
        paint.setStyle(Paint.Style.FILL);
        target.drawRect(x * 2, y * 2, (x * 2) + (width * 2), (y * 2) + (height * 2), paint);
    }

}
