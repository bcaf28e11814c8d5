/*
 * Static helpers that build new bitmaps from a source image combined with outline, mask or overlay
 * bitmaps. colored stacks an outline over the source and copies a centered, unscaled window
 * outward from the middle row. In that copy, pixels become transparent from the first
 * outline-colored pixel to each row end, and whole rows are cleared beyond where the center column
 * meets the outline. It recycles its inputs before returning. glassy and normal stretch the source
 * to the mask's size and keep it only where the mask has alpha, and glassy then draws an overlay
 * on top. setColorBorder pads an image with a solid color and masks it with the image stretched to
 * the padded size.
 */
package com.syrelio.AllINOneSticker.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

public class CropBitmap {

    /**
     * Every return path recycles src and outLine, so callers must not use them afterwards. outLine
     * is drawn at the origin over src, and any part of it beyond src's size is cut off.
     */
    public static Bitmap colored(Bitmap src, Bitmap outLine, int resultWidth, int resultHeight) {

        Bitmap tempBmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBmp);
        tempCanvas.drawBitmap(src, 0, 0, null);
        tempCanvas.drawBitmap(outLine, 0, 0, null);

        Bitmap resultBmp = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);

        // Source and result are aligned on their centers without scaling. For a 200x200 source and
        // a 100x100 result, source rows 100..50 land on result rows 50..0, and columns 100..50 on
        // columns 50..0, so the result is the central 100x100 window.
        int srcY = tempBmp.getHeight() / 2;
        int srcCenterX = tempBmp.getWidth() / 2;
        int resY = resultBmp.getHeight() / 2;
        int resCenterX = resultBmp.getWidth() / 2;

        // upY is the result row paired with source row y; it falls by one per source row, and once
        // it is negative the row passes write nothing.
        int upY = resY;

        // Walk upwards from the middle row, copying pixels until the outline color is hit
        for (int y = srcY; y >= 0; y--) {
            Integer leftFound = null;
            Integer rightFound = null;
            int srcX = srcCenterX;
            // Rows above the result's top are only searched for the outline, not copied.
            for (int resX = resCenterX; srcX >= 0 && resX >= 0 && upY >= 0; resX--, srcX--) {
                int tempPixel = tempBmp.getPixel(srcX, y);
                // Only red, green and blue are compared, so a pixel of any alpha counts. From the
                // first match outward, every pixel of this half-row becomes transparent.
                if (Color.red(tempPixel) == 234 && Color.green(tempPixel) == 157 && Color.blue(tempPixel) == 33) {
                    leftFound = 1;
                    resultBmp.setPixel(resX, upY, Color.TRANSPARENT);
                } else if (leftFound != null) {
                    resultBmp.setPixel(resX, upY, Color.TRANSPARENT);
                } else {
                    resultBmp.setPixel(resX, upY, tempPixel);
                }
            }
            int rightSrcX = srcCenterX;
            // The right pass restarts at the center column and overwrites the center pixel written
            // by the left pass.
            for (int resX = resCenterX; rightSrcX < tempBmp.getWidth() && resX < resultBmp.getWidth() && upY >= 0; resX++, rightSrcX++) {
                int tempPixel = tempBmp.getPixel(rightSrcX, y);
                if (Color.red(tempPixel) == 234 && Color.green(tempPixel) == 157 && Color.blue(tempPixel) == 33) {
                    rightFound = 1;
                    resultBmp.setPixel(resX, upY, Color.TRANSPARENT);
                } else if (rightFound != null) {
                    resultBmp.setPixel(resX, upY, Color.TRANSPARENT);
                } else {
                    resultBmp.setPixel(resX, upY, tempPixel);
                }
            }
            int centerPixel = tempBmp.getPixel(srcCenterX, y);
            // When the center column meets the outline, the upward walk ends, and the current
            // result row and every row above it are cleared, even if just copied. In the 200x200
            // example, a hit at source row 60 clears result rows 10..0.
            if (Color.red(centerPixel) == 234 && Color.green(centerPixel) == 157 && Color.blue(centerPixel) == 33) {
                // clear everything above the outline
                for (; upY >= 0; upY--) {
                    for (int resX = 0; resX < resultBmp.getWidth(); resX++) {
                        resultBmp.setPixel(resX, upY, Color.TRANSPARENT);
                    }
                }
                // then walk downwards from the middle row
                while (srcY < tempBmp.getHeight() && resY < resultBmp.getHeight()) {
                    int downSrcX = srcCenterX;
                    Integer downLeftFound = null;
                    for (int resX = resCenterX; downSrcX >= 0 && resX >= 0; resX--, downSrcX--) {
                        int downPixel = tempBmp.getPixel(downSrcX, srcY);
                        // As in the upward pass, pixels from the first outline hit out to the edge
                        // of this row become transparent.
                        if (Color.red(downPixel) == 234 && Color.green(downPixel) == 157 && Color.blue(downPixel) == 33) {
                            downLeftFound = 1;
                            resultBmp.setPixel(resX, resY, Color.TRANSPARENT);
                        } else if (downLeftFound != null) {
                            resultBmp.setPixel(resX, resY, Color.TRANSPARENT);
                        } else {
                            resultBmp.setPixel(resX, resY, downPixel);
                        }
                    }
                    int downRightSrcX = srcCenterX;
                    Integer downRightFound = null;
                    for (int resX = resCenterX; downRightSrcX < tempBmp.getWidth() && resX < resultBmp.getWidth(); resX++, downRightSrcX++) {
                        int downPixel = tempBmp.getPixel(downRightSrcX, srcY);
                        if (Color.red(downPixel) == 234 && Color.green(downPixel) == 157 && Color.blue(downPixel) == 33) {
                            downRightFound = 1;
                            resultBmp.setPixel(resX, resY, Color.TRANSPARENT);
                        } else if (downRightFound != null) {
                            resultBmp.setPixel(resX, resY, Color.TRANSPARENT);
                        } else {
                            resultBmp.setPixel(resX, resY, downPixel);
                        }
                    }
                    // A hit on the center column ends the walk: this result row and all rows below
                    // it are cleared, and the inputs are recycled.
                    int downCenterPixel = tempBmp.getPixel(srcCenterX, srcY);
                    if (Color.red(downCenterPixel) == 234 && Color.green(downCenterPixel) == 157 && Color.blue(downCenterPixel) == 33) {
                        // clear everything below
                        for (; resY < resultBmp.getHeight(); resY++) {
                            for (int resX = 0; resX < resultBmp.getWidth(); resX++) {
                                resultBmp.setPixel(resX, resY, Color.TRANSPARENT);
                            }
                        }
                        src.recycle();
                        outLine.recycle();
                        tempBmp.recycle();
                        return resultBmp;
                    }
                    srcY++;
                    resY++;
                }
                // Reached when the source or the result runs out of rows before the center column
                // meets the outline.
                src.recycle();
                outLine.recycle();
                tempBmp.recycle();
                return resultBmp;
            }
            upY--;
        }

        // No outline found above: copy the lower half unchanged
        while (srcY < tempBmp.getHeight() && resY < resultBmp.getHeight()) {
            int resX = resCenterX;
            for (int srcX = srcCenterX; srcX >= 0 && resX >= 0; srcX--) {
                int tempPixel = tempBmp.getPixel(srcX, srcY);
                Color.red(tempPixel);
                resultBmp.setPixel(resX, resY, tempPixel);
                resX--;
            }
            int rightResX = resCenterX;
            for (int srcX = srcCenterX; srcX < tempBmp.getWidth() && rightResX < resultBmp.getWidth(); srcX++) {
                int tempPixel = tempBmp.getPixel(srcX, srcY);
                Color.red(tempPixel);
                resultBmp.setPixel(rightResX, resY, tempPixel);
                rightResX++;
            }
            Color.red(tempBmp.getPixel(srcCenterX, srcY));
            srcY++;
            resY++;
        }
        src.recycle();
        outLine.recycle();
        tempBmp.recycle();
        return resultBmp;

    }

    static public Bitmap glassy(Bitmap source, Bitmap mask, Bitmap overlay) {

        Log.e("wh", "m1522a:  w : " + mask.getWidth() + " h : " + mask.getHeight());


        Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, mask.getWidth(), mask.getHeight(), true);
        Bitmap resultBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps what is already drawn, scaled by the mask's alpha: where the mask is
        // transparent the source vanishes, and where it is opaque the source stays.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(scaledBitmap, 0.0f, 0.0f, null);
        canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        Canvas overlayCanvas = new Canvas(resultBitmap);
        new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayCanvas.drawBitmap(resultBitmap, 0.0f, 0.0f, null);
        // The overlay is drawn unscaled at the origin over the masked image, so it covers the
        // whole result only when it matches the mask's size.
        overlayCanvas.drawBitmap(overlay, 0.0f, 0.0f, null);

        Log.e("mirel", "m1522a: width .. " + resultBitmap.getWidth() + "height .. " + resultBitmap.getHeight());

        return resultBitmap;
    }

    public static Bitmap normal(Bitmap source, Bitmap mask, Bitmap overlay) {
        // The source is stretched to exactly the mask's size, ignoring its aspect ratio, so every
        // mask pixel has a source pixel beneath it. Unlike colored, no input is recycled.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, mask.getWidth(), mask.getHeight(), true);
        Bitmap resultBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(scaledBitmap, 0.0f, 0.0f, null);
        canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        return resultBitmap;
    }

    public static Bitmap setColorBorder(Bitmap resource, int border, int color) {

        // The padded bitmap is border pixels larger on each side, takes resource's config and is
        // filled with color, with the image drawn at (border, border); a 100x80 image with border
        // 10 gives 120x100.
        Bitmap borderedBitmap = Bitmap.createBitmap(resource.getWidth() + border * 2, resource.getHeight() + border * 2, resource.getConfig());
        Canvas canvas = new Canvas(borderedBitmap);
        canvas.drawColor(color);
        canvas.drawBitmap(resource, border, border, null);

        //Mask bitmap
        Bitmap scaledMaskBitmap = Bitmap.createScaledBitmap(resource, borderedBitmap.getWidth(), borderedBitmap.getHeight(), true);
        Bitmap maskedBitmap = Bitmap.createBitmap(borderedBitmap.getWidth(), borderedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskedBitmap);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskCanvas.drawBitmap(borderedBitmap, 0, 0, null);
        maskCanvas.drawBitmap(scaledMaskBitmap, 0, 0, maskPaint);
        maskPaint.setXfermode(null);

        return maskedBitmap;
    }
}
