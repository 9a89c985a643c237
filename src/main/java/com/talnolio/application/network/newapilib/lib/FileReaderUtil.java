package com.talnolio.application.network.newapilib.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileReaderUtil {

	/** Creates a temporary file that can be used to be sent over api calls.*/
	public static File bitmapToTempFile(Context ctx, Bitmap bm) throws IOException {
		// Each call gets a file name of its own, even within the same millisecond. The file is not
		// removed here.
		File f = File.createTempFile("tmp_", "_pic", ctx.getCacheDir());
		Log.i("BITMAP-SIZE", bm.getWidth()+"x"+bm.getHeight());
		FileOutputStream fos;
		
		    fos = new FileOutputStream(f);
		    // The output is always JPEG at quality 80, whatever the source format.
		    bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		    fos.flush();
		    fos.close();
	
		return f;
	}
	
	/** returns null if the image view has no drawable.*/
	public static File getFileFromImageView(Context ctx, ImageView iv) throws IOException{
		Drawable drawable = iv.getDrawable();
		File tempFile = null;
		if(drawable != null){
			// The drawable must be a BitmapDrawable; any other kind throws ClassCastException.
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap bitmap = bd.getBitmap();
			
			tempFile = FileReaderUtil.bitmapToTempFile(ctx, bitmap);
		}
		
		return tempFile;
		
	}
	
}
