// Stand-in for a GIF view library (com.example.gifview): shows the first frame of the GIF bytes, does not animate.
package com.example.gifview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class GifView extends ImageView {
	public GifView(Context context) {
		super(context);
	}

	public void setBytes(byte[] bytes) {
		if (bytes != null)
			setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
	}

	public void setType(int type) {
	}

	public void setCount(int count) {
	}

	public void startAnimation() {
	}

	public void stopAnimation() {
	}

	public void clearStart() {
	}
}
