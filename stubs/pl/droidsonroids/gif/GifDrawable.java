// Stand-in for the android-gif-drawable library's GifDrawable: shows the first frame of the file, does not animate.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
	public GifDrawable(File file) throws IOException {
		super(null, decode(file));
	}

	private static Bitmap decode(File file) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null)
			throw new IOException("cannot decode " + file);
		return bitmap;
	}

	/**
	 * This is an empty body, unlike the library's GifDrawable, whose start() begins playing the
	 * animation.
	 */
	public void start() {
	}
}
