/*
 * Produces a square bitmap masked by a rounded rectangle: the opaque mask is painted first, then
 * the source is drawn over it with SRC_IN, so the photo keeps only the mask's alpha.
 */
package it.fennolix.voicetosmslite.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ModifyImage {

	/**
	 * Returns a new size x size bitmap holding bitmap scaled to fit, its corners rounded by
	 * roundPx, which is given in the source's pixels. Half the source's side or more gives a circle.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPx, int size) {
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rect = new RectF(0, 0, size, size);
		// Converts roundPx from source pixels to output pixels. Example: roundPx 50 on a 100x80
		// source at size 60 gives 50*60/100 = 30, half of 60, so the result is a circle.
		float radius = (float) roundPx * size / Math.max(bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(rect, radius, radius, paint);
		// Only the pixels inside the rounded shape take the photo.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The whole source rectangle is mapped onto the square, so a non-square photo is
		// stretched, not cropped.
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
		return output;
	}
}
