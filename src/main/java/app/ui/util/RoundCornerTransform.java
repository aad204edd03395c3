/*
 * Picasso transformation that scales a bitmap to cover a target size, crops the excess and draws
 * it into a new transparent bitmap with a chosen set of rounded corners. Callers set the public
 * target fields and call configure for radius and corner type before Picasso runs transform.
 * transform puts the scaling in a BitmapShader so one side matches the target, then translates the
 * canvas so the other side is cut from the middle, or from the top when centered is false. It then
 * fills rounded and plain rectangles that together cover the output. key is the identity Picasso
 * uses for the result.
 */
package app.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundCornerTransform implements Transformation {
    /**
     * Public and read on each transform call, so changes apply to later loads; together with the
     * source aspect they decide how much is cropped.
     */
    public int targetWidth;
    public int targetHeight;
    /**
     * Set by configure as twice radius; each rounded strip in transform is this thick and its
     * curves span radius on each side, so the plain rects cover the inner curves only while this
     * ratio holds.
     */
    public int diameter;
    public int radius;
    /**
     * Selects the drawing case in transform; values outside 0 to 9 fall to default and draw
     * nothing.
     */
    public int cornerType;
    /**
     * Only affects sources cropped vertically: true keeps the middle band, false keeps the top;
     * horizontal crops always take the middle.
     */
    public boolean centered;
    /**
     * Returned by key and not derived from any other field, so two instances with the same key are
     * treated alike whatever their radius, corner type or targets.
     */
    public String key;

    /**
     * Defaults to no rounding and middle cropping; radius, diameter and targets stay zero until
     * set.
     */
    public RoundCornerTransform(String key) {
        cornerType = 9;
        centered = true;
        this.key = key;
    }

    /**
     * Builds a new target-sized bitmap, draws the scaled and cropped source into it through a
     * shader, then recycles source; Picasso expects that when a different bitmap is returned, so
     * source is unusable afterwards.
     */
    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int targetWidth = this.targetWidth;
        int targetHeight = this.targetHeight;
        // If either target dimension is unset, the source size is used for this call only.
        if (targetWidth == 0 || targetHeight == 0) {
            targetWidth = width;
            targetHeight = height;
        }

        // Anti-aliasing smooths the curved corner edges; dithering reduces banding when colors are
        // blended.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        // CLAMP repeats edge pixels if a rect reaches past the bitmap; the shader carries the
        // scaling, so no intermediate scaled bitmap is created.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // width and height are rewritten below to the scaled source size, which every corner case
        // compares with the target to choose between no crop, a vertical crop and a horizontal
        // crop.
        if (targetWidth != width || targetHeight != height) {
            float scale;
            // A source relatively wider than the target is scaled to the target height and cropped
            // in width. Example: 400x200 to 100x100 gives 4 > 2, scale 0.5 and scaled size
            // 200x100, so 50 px are later cut from each side.
            if (width * 1.0f / targetWidth > height * 1.0f / targetHeight) {
                scale = targetHeight * 1.0f / height;
                width = (int) (scale * width);
                height = targetHeight;
            } else {
                scale = targetWidth * 1.0f / width;
                height = (int) (scale * height);
                width = targetWidth;
            }

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale); // Scale bitmap
            // The local matrix maps bitmap pixels into canvas space, so each later cv.translate
            // shifts the sampled image along with the rects drawn after it.
            shader.setLocalMatrix(matrix);
        }
        // Output is exactly target-sized and starts transparent; anything no rect covers, such as
        // the cut corners, stays transparent thanks to the alpha channel.
        Bitmap output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        output.setHasAlpha(true);
        Canvas cv = new Canvas(output);

        // Every rect below is filled with the shader's image instead of a solid color, so each
        // shape acts as a mask over the source.
        paint.setShader(shader);

        float dx, dy;
        // Each case has three branches: scaled size equals the target (no crop), only the height
        // differs (vertical crop), or otherwise the width differs (horizontal crop).
        switch (cornerType) {
            case 0: // all corners
                // No crop: one rounded rect covers the whole output.
                if (targetWidth == width && targetHeight == height) {
                    cv.drawRoundRect(new RectF(0, 0, targetWidth, targetHeight), radius,
                            radius, paint);
                } else if (targetWidth == width
                        && targetHeight != height) {
                    // dy is half the excess height; a 100x200 scaled size with a 100x100 target
                    // gives dy 50, and translating by -50 then drawing y 50 to 150 puts the middle
                    // band into output rows 0 to 100.
                    dy = (height - targetHeight) / 2f;
                    // With centered false the rect is drawn untranslated, so the top targetHeight
                    // rows of the scaled image are kept.
                    if (centered) {
                        cv.translate(0, -dy);
                        cv.drawRoundRect(new RectF(0, dy, targetWidth, targetHeight + dy),
                                radius, radius, paint);
                    } else
                        cv.drawRoundRect(new RectF(0, 0, targetWidth, targetHeight), radius,
                                radius, paint);
                } else {
                    // Horizontal crops ignore centered: dx is half the excess width, e.g. 50 for
                    // 200 scaled columns into 100, and the translate plus offset rect keep the
                    // middle columns.
                    dx = (width - targetWidth) / 2f;
                    cv.translate(-dx, 0);
                    cv.drawRoundRect(new RectF(dx, 0, targetWidth + dx, targetHeight), radius,
                            radius, paint);
                }
                break;
            case 1: // top
                if (targetWidth == width && targetHeight == height) {
                    // A strip diameter tall is rounded on all four corners, then the plain rect
                    // from y radius down covers its lower curves, leaving only the top two
                    // rounded. With radius 10 the strip spans rows 0 to 20 and the rect starts at
                    // row 10.
                    cv.drawRoundRect(new RectF(0, 0, targetWidth, diameter), radius,
                            radius, paint);
                    cv.drawRect(new RectF(0, radius, targetWidth, targetHeight), paint);
                } else if (targetWidth == width
                        && targetHeight != height) {
                    dy = (height - targetHeight) / 2f;
                    if (centered) {
                        // The same shapes are shifted down by dy so they land on the kept band
                        // after the translate.
                        cv.translate(0, -dy);
                        cv.drawRoundRect(new RectF(0, dy, targetWidth, diameter + dy), radius,
                                radius, paint);
                        cv.drawRect(new RectF(0, radius + dy, targetWidth, targetHeight + dy),
                                paint);
                    } else {
                        cv.drawRoundRect(new RectF(0, 0, targetWidth, diameter), radius,
                                radius, paint);
                        cv.drawRect(new RectF(0, radius, targetWidth, targetHeight), paint);
                    }
                } else {
                    dx = (width - targetWidth) / 2f;
                    cv.translate(-dx, 0);
                    // Only x is offset by dx; y needs none because the height already matches the
                    // target.
                    cv.drawRoundRect(new RectF(dx, 0, targetWidth + dx, diameter), radius,
                            radius, paint);
                    cv.drawRect(new RectF(dx, radius, targetWidth + dx, targetHeight), paint);
                }
                break;
            case 2: // right
                if (targetWidth == width && targetHeight == height) {
                    // A full-height strip diameter wide sits at the right edge, and a rect ending
                    // at targetWidth - radius hides the strip's left curves.
                    cv.drawRoundRect(new RectF(targetWidth - diameter, 0, targetWidth,
                            targetHeight), radius, radius, paint);
                    cv.drawRect(new RectF(0, 0, targetWidth - radius, targetHeight), paint);
                } else if (targetWidth == width
                        && targetHeight != height) {
                    dy = (height - targetHeight) / 2f;
                    if (centered) {
                        cv.translate(0, -dy);
                        cv.drawRoundRect(new RectF(targetWidth - diameter, dy, targetWidth,
                                targetHeight + dy), radius, radius, paint);
                        cv.drawRect(new RectF(0, dy, targetWidth - radius, targetHeight + dy),
                                paint);
                    } else {
                        cv.drawRoundRect(new RectF(targetWidth - diameter, 0, targetWidth,
                                targetHeight), radius, radius, paint);
                        cv.drawRect(new RectF(0, 0, targetWidth - radius, targetHeight), paint);
                    }
                } else {
                    dx = (width - targetWidth) / 2f;
                    cv.translate(-dx, 0);
                    cv.drawRoundRect(new RectF(targetWidth - diameter + dx, 0, targetWidth + dx,
                            targetHeight), radius, radius, paint);
                    cv.drawRect(new RectF(dx, 0, targetWidth - radius + dx, targetHeight), paint);
                }
                break;
            case 3: // bottom
                if (targetWidth == width && targetHeight == height) {
                    // A strip diameter tall ends at targetHeight, and the rect above it reaching
                    // targetHeight - radius hides its upper curves.
                    cv.drawRoundRect(new RectF(0, targetHeight - diameter, targetWidth,
                            targetHeight), radius, radius, paint);
                    cv.drawRect(new RectF(0, 0, targetWidth, targetHeight - radius), paint);
                } else if (targetWidth == width
                        && targetHeight != height) {
                    dy = (height - targetHeight) / 2f;
                    if (centered) {
                        cv.translate(0, -dy);
                        cv.drawRoundRect(new RectF(0, targetHeight - diameter + dy, targetWidth,
                                targetHeight + dy), radius, radius, paint);
                        cv.drawRect(new RectF(0, dy, targetWidth, targetHeight - radius + dy),
                                paint);
                    } else {
                        cv.drawRoundRect(new RectF(0, targetHeight - diameter, targetWidth,
                                targetHeight), radius, radius, paint);
                        cv.drawRect(new RectF(0, 0, targetWidth, targetHeight - radius), paint);
                    }
                } else {
                    dx = (width - targetWidth) / 2f;
                    cv.translate(-dx, 0);
                    cv.drawRoundRect(new RectF(dx, targetHeight - diameter, targetWidth + dx,
                            targetHeight), radius, radius, paint);
                    cv.drawRect(new RectF(dx, 0, targetWidth + dx, targetHeight - radius), paint);
                }
                break;
            case 4: // left
                if (targetWidth == width && targetHeight == height) {
                    // A strip diameter wide sits at x 0, and a rect starting at x radius hides its
                    // right curves.
                    cv.drawRoundRect(new RectF(0, 0, diameter, targetHeight), radius,
                            radius, paint);
                    cv.drawRect(new RectF(radius, 0, targetWidth, targetHeight), paint);
                } else if (targetWidth == width
                        && targetHeight != height) {
                    dy = (height - targetHeight) / 2f;
                    if (centered) {
                        cv.translate(0, -dy);
                        cv.drawRoundRect(new RectF(0, dy, diameter, targetHeight + dy), radius,
                                radius, paint);
                        cv.drawRect(new RectF(radius, dy, targetWidth, targetHeight + dy), paint);
                    } else {
                        cv.drawRoundRect(new RectF(0, 0, diameter, targetHeight), radius,
                                radius, paint);
                        cv.drawRect(new RectF(radius, 0, targetWidth, targetHeight), paint);
                    }
                } else {
                    dx = (width - targetWidth) / 2f;
                    cv.translate(-dx, 0);
                    cv.drawRoundRect(new RectF(dx, 0, diameter + dx, targetHeight), radius,
                            radius, paint);
                    cv.drawRect(new RectF(radius + dx, 0, targetWidth + dx, targetHeight), paint);
                }
                break;
            case 5: // top-left
                if (targetWidth == width && targetHeight == height) {
                    // One corner needs three shapes: a rounded square of side diameter in the
                    // corner, a rect filling the first radius rows to its right, and a rect
                    // covering everything below row radius. With radius 10: square 0 to 20, top
                    // strip from x 10 over rows 0 to 10, body from row 10.
                    cv.drawRoundRect(new RectF(0, 0, diameter, diameter), radius,
                            radius, paint);
                    cv.drawRect(new RectF(radius, 0, targetWidth, radius), paint);
                    cv.drawRect(new RectF(0, radius, targetWidth, targetHeight), paint);
                } else if (targetWidth == width
                        && targetHeight != height) {
                    dy = (height - targetHeight) / 2f;
                    if (centered) {
                        cv.translate(0, -dy);
                        cv.drawRoundRect(new RectF(0, dy, diameter, diameter + dy), radius,
                                radius, paint);
                        cv.drawRect(new RectF(radius, dy, targetWidth, radius + dy), paint);
                        cv.drawRect(new RectF(0, radius + dy, targetWidth, targetHeight + dy),
                                paint);
                    } else {
                        cv.drawRoundRect(new RectF(0, 0, diameter, diameter), radius,
                                radius, paint);
                        cv.drawRect(new RectF(radius, 0, targetWidth, radius), paint);
                        cv.drawRect(new RectF(0, radius, targetWidth, targetHeight), paint);
                    }
                } else {
                    dx = (width - targetWidth) / 2f;
                    cv.translate(-dx, 0);
                    cv.drawRoundRect(new RectF(dx, 0, diameter + dx, diameter), radius,
                            radius, paint);
                    cv.drawRect(new RectF(radius + dx, 0, targetWidth + dx, radius), paint);
                    cv.drawRect(new RectF(dx, radius, targetWidth + dx, targetHeight), paint);
                }
                break;
            case 6: // bottom-left
                if (targetWidth == width && targetHeight == height) {
                    // The rounded square sits at the bottom left, the body covers rows above
                    // targetHeight - radius, and a bottom strip starts at x radius.
                    cv.drawRoundRect(new RectF(0, targetHeight - diameter, diameter,
                            targetHeight), radius, radius, paint);
                    cv.drawRect(new RectF(0, 0, targetWidth, targetHeight - radius), paint);
                    cv.drawRect(new RectF(radius, targetHeight - radius, targetWidth,
                            targetHeight), paint);
                } else if (targetWidth == width
                        && targetHeight != height) {
                    dy = (height - targetHeight) / 2f;
                    if (centered) {
                        cv.translate(0, -dy);
                        cv.drawRoundRect(new RectF(0, targetHeight - diameter + dy, diameter,
                                targetHeight + dy), radius, radius, paint);
                        cv.drawRect(new RectF(0, dy, targetWidth, targetHeight - radius + dy),
                                paint);
                        cv.drawRect(new RectF(radius, targetHeight - radius + dy, targetWidth,
                                targetHeight + dy), paint);
                    } else {
                        cv.drawRoundRect(new RectF(0, targetHeight - diameter, diameter,
                                targetHeight), radius, radius, paint);
                        cv.drawRect(new RectF(0, 0, targetWidth, targetHeight - radius), paint);
                        cv.drawRect(new RectF(radius, targetHeight - radius, targetWidth,
                                targetHeight), paint);
                    }
                } else {
                    dx = (width - targetWidth) / 2f;
                    cv.translate(-dx, 0);
                    cv.drawRoundRect(new RectF(dx, targetHeight - diameter, diameter + dx,
                            targetHeight), radius, radius, paint);
                    cv.drawRect(new RectF(dx, 0, targetWidth + dx, targetHeight - radius), paint);
                    cv.drawRect(new RectF(radius + dx, targetHeight - radius, targetWidth + dx,
                            targetHeight), paint);
                }
                break;
            case 7: // top-right
                if (targetWidth == width && targetHeight == height) {
                    // Mirror of the top-left case, with the top strip ending at targetWidth -
                    // radius.
                    cv.drawRoundRect(new RectF(targetWidth - diameter, 0, targetWidth,
                            diameter), radius, radius, paint);
                    cv.drawRect(new RectF(0, 0, targetWidth - radius, radius), paint);
                    cv.drawRect(new RectF(0, radius, targetWidth, targetHeight), paint);
                } else if (targetWidth == width
                        && targetHeight != height) {
                    dy = (height - targetHeight) / 2f;
                    if (centered) {
                        cv.translate(0, -dy);
                        cv.drawRoundRect(
                                new RectF(targetWidth - diameter, dy, targetWidth, diameter + dy),
                                radius, radius, paint);
                        cv.drawRect(new RectF(0, dy, targetWidth - radius, radius + dy), paint);
                        cv.drawRect(new RectF(0, radius + dy, targetWidth, targetHeight + dy),
                                paint);
                    } else {
                        cv.drawRoundRect(new RectF(targetWidth - diameter, 0, targetWidth,
                                diameter), radius, radius, paint);
                        cv.drawRect(new RectF(0, 0, targetWidth - radius, radius), paint);
                        cv.drawRect(new RectF(0, radius, targetWidth, targetHeight), paint);
                    }
                } else {
                    dx = (width - targetWidth) / 2f;
                    cv.translate(-dx, 0);
                    cv.drawRoundRect(
                            new RectF(targetWidth - diameter + dx, 0, targetWidth + dx, diameter),
                            radius, radius, paint);
                    cv.drawRect(new RectF(dx, 0, targetWidth - radius + dx, radius), paint);
                    cv.drawRect(new RectF(dx, radius, targetWidth + dx, targetHeight), paint);
                }
                break;
            case 8: // bottom-right
                if (targetWidth == width && targetHeight == height) {
                    // The rounded square sits at the bottom right, the body covers rows above
                    // targetHeight - radius, and the bottom strip ends at targetWidth - radius.
                    cv.drawRoundRect(new RectF(targetWidth - diameter, targetHeight - diameter,
                                    targetWidth, targetHeight), radius, radius,
                            paint);
                    cv.drawRect(new RectF(0, 0, targetWidth, targetHeight - radius), paint);
                    cv.drawRect(new RectF(0, targetHeight - radius, targetWidth - radius,
                            targetHeight), paint);
                } else if (targetWidth == width
                        && targetHeight != height) {
                    dy = (height - targetHeight) / 2f;
                    if (centered) {
                        cv.translate(0, -dy);
                        cv.drawRoundRect(new RectF(targetWidth - diameter,
                                        targetHeight - diameter + dy, targetWidth,
                                        targetHeight + dy), radius, radius,
                                paint);
                        cv.drawRect(new RectF(0, dy, targetWidth, targetHeight - radius + dy),
                                paint);
                        cv.drawRect(new RectF(0, targetHeight - radius + dy, targetWidth - radius,
                                targetHeight + dy), paint);
                    } else {
                        cv.drawRoundRect(new RectF(targetWidth - diameter,
                                        targetHeight - diameter, targetWidth,
                                        targetHeight), radius, radius,
                                paint);
                        cv.drawRect(new RectF(0, 0, targetWidth, targetHeight - radius), paint);
                        cv.drawRect(new RectF(0, targetHeight - radius, targetWidth - radius,
                                targetHeight), paint);
                    }
                } else {
                    dx = (width - targetWidth) / 2f;
                    cv.translate(-dx, 0);
                    cv.drawRoundRect(new RectF(targetWidth - diameter + dx,
                                    targetHeight - diameter, targetWidth + dx,
                                    targetHeight), radius, radius, paint);
                    cv.drawRect(new RectF(dx, 0, targetWidth + dx, targetHeight - radius), paint);
                    cv.drawRect(new RectF(dx, targetHeight - radius, targetWidth - radius + dx,
                            targetHeight), paint);
                }
                break;
            case 9: // NONE
                if (targetWidth == width && targetHeight == height) {
                    // Plain rect with no rounding; with no target set this redraws the source at
                    // its own size.
                    cv.drawRect(new RectF(0, 0, width, height), paint);
                } else if (targetWidth == width
                        && targetHeight != height) {
                    dy = (height - targetHeight) / 2f;
                    if (centered) {
                        cv.translate(0, -dy);
                        cv.drawRect(new RectF(0, dy, targetWidth, targetHeight + dy), paint);
                    } else
                        cv.drawRect(new RectF(0, 0, targetWidth, targetHeight), paint);
                } else {
                    dx = (width - targetWidth) / 2f;
                    cv.translate(-dx, 0);
                    cv.drawRect(new RectF(dx, 0, targetWidth + dx, targetHeight), paint);
                }
                break;
            // Unknown corner types draw nothing, so the returned bitmap is fully transparent.
            default:
                break;
        }
        // Recycling waits until all drawing is done because the shader reads source pixels during
        // each draw call.
        source.recycle();

        return output;
    }

    @Override
    public String key() {
        return key;
    }

    /**
     * Sets radius and cornerType together; diameter is always derived here as twice radius. Returns
     * this for chaining.
     */
    public RoundCornerTransform configure(int radius, int cornerType) {
        this.radius = radius;
        diameter = radius * 2;
        this.cornerType = cornerType;
        return this;
    }
}
