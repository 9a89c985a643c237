/*
 * Scales a bitmap down so its shorter side is at most the given limit, keeping the aspect ratio; a
 * bitmap already within the limit is returned as the same object.
 */
package com.talnolio.application.network.newapilib.lib;

import android.graphics.Bitmap;
import android.util.Log;

public class BitmapResizer {
	
	/**
	 * Limit used by the one-argument shrink; it bounds the shorter side.
	 */
	private static final int DEFAULT_MIN_DIMENSION = 500;
	
	public static Bitmap shrink(Bitmap bm, int maxDimension){
		return doShrinkToDimension(bm, maxDimension);
	}
	
	public static Bitmap shrink(Bitmap bm){
		return doShrinkToDimension(bm, DEFAULT_MIN_DIMENSION);
	}
	
	private static Bitmap doShrinkToDimension(Bitmap bm, final int maxDimension) {

		Log.i("BitmapResizer", "bitmap in: " + bm.getWidth() + ", " + bm.getHeight());
		int width = 0;
		int height = 0;
		int bmWidth = bm.getWidth();
		int bmHeight = bm.getHeight();
		// Portrait case: e.g. 1200x1600 with limit 500 becomes 500x666, since 1600/1200 times 500
		// is truncated to 666.
		if (bmHeight > bmWidth) {
			if (bmWidth <= maxDimension) {
				Log.i("BitmapResizer", "bitmap out: " + bm.getWidth() + ", " + bm.getHeight());
				return bm;
			} else {
				width = maxDimension;
				float multFactor = (float) bmHeight / bmWidth;
				height = (int)(width * multFactor);
			}
		} else if (bmWidth > bmHeight) {
			if (bmHeight <= maxDimension) {
				Log.i("BitmapResizer", "bitmap out: " + bm.getWidth() + ", " + bm.getHeight());
				return bm;
			} else {
				height = maxDimension;
				float multFactor = (float) bmWidth / bmHeight;
				width = (int)(height * multFactor);
			}
		} else if (bmHeight == bmWidth) {
			if (bmWidth <= maxDimension) {
				Log.i("BitmapResizer", "bitmap out: " + bm.getWidth() + ", " + bm.getHeight());
				return bm;
			} else {
                width = maxDimension;
                height = maxDimension;
			}
		}
		// Scaled with filtering off; the input bitmap is left as it is and not recycled.
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, width, height, false);
		Log.i("BitmapResizer", "bitmap out: " + resizedBitmap.getWidth() + ", " + resizedBitmap.getHeight());
		return resizedBitmap;
	}
}
