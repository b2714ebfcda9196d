/*
 * Hosts an animated avatar GIF inside an atom layout. setLandStyle takes the attribute from the
 * atom and hands the configured path to setGifImage, which plays it through a GifDrawable.
 * setGifImage1, setGifImage2 and the byte-array setGifImage show images through GifView or Glide
 * instead. When a file is missing, checkExistGifImageFile rebuilds the expected path from the
 * attribute's folder and name, rejects paths outside the avatar folder, and downloads the GIF. The
 * file loaders read m_objAttrib, so the attribute must be set first.
 */
package com.bralador.pqbos.topebookatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.gifview.GifView;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topebookatom.EBookAvatarImage;
import com.bralador.pqbos.topebookatom.EBookAvatarImageAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class EBookAvatarofAtom extends FrameAtomLayout implements TouchControl, ShapeControl{
	/**
	 * Created and attached only by the four-argument constructor; setGifImage(File) needs it.
	 */
	private GifImageView m_wndGifDrawableImageView;
	private GifView m_wndGifImageView,m_wndScndGifImageView;
	private ImageView m_wndFirstImageView;
	private ImageView m_wndSecondImageView;
	private EBookAvatarImage m_EBookImage;
	private EBookAvatarImageAttrib m_objAttrib;
	/**
	 * Starts at 1. setGifImage(File) and setGifImage2 set it to 2 unless they return early, and
	 * removeImageView reads it.
	 */
	private int m_nImageViewNum=1;
	private boolean isFistImageView;
	private Context m_objContext;
	private LightJDoc m_objDoc;
	/**
	 * Path given to the constructor and loaded by setLandStyle.
	 */
	private String m_strAvatarpath = "";

	/**
	 * Unlike the four-argument constructor, this one creates no child image views.
	 */
	public EBookAvatarofAtom(Context context, String strPath, EBookAvatarImage EBookImage) {
		super(context);
		m_objContext = context;
		m_strAvatarpath = strPath;
		m_EBookImage = EBookImage;
	}
	public EBookAvatarofAtom(Context context, String strPath, EBookAvatarImage EBookImage,LightJDoc objDoc) {
		super(context);
		m_objContext = context;
		m_strAvatarpath = strPath;
		m_EBookImage = EBookImage;
		m_objDoc = objDoc;

		// The first image view is only created here; the GifImageView is the one added as a child.
		m_wndFirstImageView = new ImageView(context);
		m_wndGifDrawableImageView = new GifImageView(context);
		addView(m_wndGifDrawableImageView);
	}


	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rcParent) {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas, m_EBookImage);
	}

	/* 스타일 적용 */
	public void setLandStyle(Atom pAtom) {
		// Assumes the atom's attribute is an EBookAvatarImageAttrib. A GIF is loaded only when an
		// avatar name is set.
		m_objAttrib = (EBookAvatarImageAttrib)pAtom.getAttrib();
		if(m_objAttrib.getAvatarName() != null) {
			setGifImage(new File(m_strAvatarpath));
		}
	}

	public void setGifImage1(File file) {

		// An absent file is looked up or downloaded from the attribute's folder and name; null
		// means no usable file.
		if (!file.exists()){
			file = checkExistGifImageFile(file);
			if(file == null) return;

			if(!file.exists()) return;
		}

		byte[] bytes = FileLib.getByteArray(file);

		// Any current GifView is stopped and detached before a new one replaces it.
		if (m_wndGifImageView != null) onDestroyGIF();

		m_wndGifImageView = new GifView(m_objContext);
		m_wndGifImageView.setType(m_objAttrib.getGifPlayType());
		m_wndGifImageView.setBytes(bytes);
		m_wndGifImageView.setCount(m_objAttrib.getGifPlayCount());

		// Stretch codes: 0 CENTER, 1 FIT_XY, 2 FIT_CENTER, 3 CENTER_CROP, and any other value
		// falls back to FIT_XY.
		switch(m_objAttrib.getImageStretch()) {
			case 0:
				m_wndGifImageView.setScaleType(ImageView.ScaleType.CENTER);
				break;
			case 1:
				m_wndGifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				break;
			case 2:
				m_wndGifImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				break;
			case 3:
				m_wndGifImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				break;
			default:
				m_wndGifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		// A flip value of 1 mirrors the view horizontally through a negative x scale.
		if(m_objAttrib.getImageFlip() == 1)
			m_wndGifImageView.setScaleX(-1);


		addView(m_wndGifImageView);
		m_wndGifImageView.startAnimation();

	}

	public void setGifImage(File file) {


		if (!file.exists()){
			file = checkExistGifImageFile(file);

			if(file == null || !file.exists()) return;
		}

			// The context is cast to Activity. Nothing is shown once that activity is finishing or
			// destroyed.
			if(!isActivityAvailable((Activity) m_objContext)) return;

			// A decode failure is only printed. The scaling and flip below still apply, and
			// m_nImageViewNum still becomes 2.
			try {
				GifDrawable gifDrawable = new GifDrawable(file);

				m_wndGifDrawableImageView.setImageDrawable(gifDrawable);
				gifDrawable.start();
			} catch (IOException e) {
				e.printStackTrace();
			}

		// Same stretch mapping as setGifImage1.
		switch(m_objAttrib.getImageStretch()) {
			case 0:
				m_wndGifDrawableImageView.setScaleType(ImageView.ScaleType.CENTER);
				break;
			case 1:
				m_wndGifDrawableImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				break;
			case 2:
				m_wndGifDrawableImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				break;
			case 3:
				m_wndGifDrawableImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				break;
			default:
				m_wndGifDrawableImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		if(m_objAttrib.getImageFlip() == 1) {
			m_wndGifDrawableImageView.setScaleX(-1);
			// Also mirrors m_wndFirstImageView so both views share the orientation.
			m_wndFirstImageView.setScaleX(-1);
		}

		m_nImageViewNum=2;
	}

	public void setGifImage2(File file) {

		if (!file.exists()){
			file = checkExistGifImageFile(file);

			if(file == null || !file.exists()) return;
		}

		if(!isActivityAvailable((Activity) m_objContext)) return;

		// Loads asynchronously into m_wndFirstImageView, so the image appears after this method
		// returns. The source file is cached on disk.
		Glide.with(m_objContext).load(file)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.listener(new RequestListener<File, GlideDrawable>() {
					// Both callbacks return false, so Glide keeps its default error and display
					// handling; errors are only logged.
					@Override
					public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
						Log.d("Glide Exception", e.toString());
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target,
												   boolean isFirstResource, boolean isFromMemoryCache) {
						return false;
					}
				})
				.into(m_wndFirstImageView);

		switch(m_objAttrib.getImageStretch()) {
			case 0:
				m_wndFirstImageView.setScaleType(ImageView.ScaleType.CENTER);
				break;
			case 1:
				m_wndFirstImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				break;
			case 2:
				m_wndFirstImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				break;
			case 3:
				m_wndFirstImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				break;
			default:
				m_wndFirstImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		if(m_objAttrib.getImageFlip() == 1) {
			m_wndFirstImageView.setScaleX(-1);
		}

		m_nImageViewNum=2;
	}

	private void removeImageView(){
		// Detaches the second view while the count is 1 and the first view once it is 2.
		if(m_nImageViewNum == 1 && m_wndSecondImageView != null)
			removeView(m_wndSecondImageView);
		else if(m_nImageViewNum == 2 && m_wndFirstImageView != null)
			removeView(m_wndFirstImageView);
	}

	/**
	 * Builds a full-size GifView from in-memory GIF bytes with the given play type and count,
	 * always using FIT_XY. Animation is not started here; startGifAnimation can do that.
	 */
	public void setGifImage(byte[] bytes, int type, int count) {
		/* 이미지 다시 생성 */
		m_wndGifImageView = new GifView(m_objContext);
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		m_wndGifImageView.setLayoutParams(layout);

		m_wndGifImageView.setType(type);
		m_wndGifImageView.setCount(count);
		m_wndGifImageView.setBytes(bytes);
		m_wndGifImageView.setScaleType(ImageView.ScaleType.FIT_XY);

		addView(m_wndGifImageView);
	}
	
	public void reSetGifImage(String strFileName) {	
		// The name is stored first because checkExistGifImageFile looks up and downloads by
		// getAvatarName. An empty name updates the attribute but loads nothing.
		m_objAttrib.setAvatarName(strFileName);
		
		if(m_wndGifImageView != null) {
			if(!StringLib.isEmpty(strFileName))
				setGifImage(new File(getGifImagePath(strFileName)));
		} else {
			if(!StringLib.isEmpty(strFileName))
				setGifImage(new File(getGifImagePath(strFileName)));
		}
	}
	
	public void onDestroyGIF() {
		/* GIF 이미지 삭제 */
		if(m_wndGifImageView!=null) {
			m_wndGifImageView.stopAnimation();
			m_wndGifImageView.clearStart();	
			removeView(m_wndGifImageView);
		}
	}
	
	public void resetBackgroundResources(CheckBox objCheckButton, float fRate) {
		// Always clears the background. Only a positive fRate installs the check images resized by
		// fRate.
		objCheckButton.setBackgroundDrawable(null);
		StateListDrawable states = new StateListDrawable();
		
		if(fRate > 0) {
			Drawable selectedButton = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_on), fRate);
        	Drawable normalButton = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_off), fRate);
        	Drawable selectedDisButton = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_on_enable), fRate);
        	Drawable normalDisButton = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_off_enable), fRate);
        	
        	// StateListDrawable uses the first matching entry, so combined states precede the
        	// plain checked and unchecked fallbacks. An unchecked but pressed box shows the
        	// checked image.
        	states.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused}, selectedButton);
        	states.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed}, selectedButton);	
        	states.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused}, normalButton);
        	states.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed}, selectedButton);
        	states.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_enabled}, selectedDisButton);	
        	states.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_enabled}, normalDisButton);	
        	states.addState(new int[] { android.R.attr.state_checked}, selectedButton);	
        	states.addState(new int[] { -android.R.attr.state_checked}, normalButton);
        	objCheckButton.setButtonDrawable(states);
		}
	}
	
	/**
	 * The text, scroll and soft-input members of the control interfaces do nothing here and report
	 * null or 0.
	 */
	@Override
	public String getValue() {return null;}
	@Override
	public void setValue(String str) {}
	@Override
	public void setScrollPosition(int col, int row) {}
	@Override
	public int getScrollColPos() { return 0;}
	@Override
	public int getScrollRowPos() { return 0;}
	@Override
	public void hideSoftInputWindow() {}
	@Override
	public void resetBackgroundResource(Rect rcParent) {}
	
	public GifView getGifImageView() {
		return m_wndGifImageView;
	}

	public boolean isActivityAvailable(Activity activity){
		return !activity.isFinishing() && !activity.isDestroyed();
	}
	
	/* 영역 내 파일 존재 유무 체크 후 없을 경우 다운로드 */
	private File checkExistGifImageFile(File file) {
		// The root is external storage plus the launcher_path string plus /avatar. The folder and
		// name come from the attribute, not from the file argument.
		String strAvatarRoot = Environment.getExternalStorageDirectory().toString() + "/" + m_objContext.getString(R.string.launcher_path) + "/avatar";
		String strFolderPath = strAvatarRoot + "/" + m_objAttrib.getStrAvatarFolder();
		String strFilePath = strFolderPath + "/" + m_objAttrib.getAvatarName() + ".gif";
		File folder = new File(strFolderPath);

		/* 아바타 폴더 밖을 가리키는 경로는 사용하지 않음 */
		if(!isInsideFolder(new File(strAvatarRoot), new File(strFilePath))) return null;
		
		/* 아바타 폴더가 없을 경우 폴더 생성 */
		if(!folder.exists()) folder.mkdirs();
		// The argument is returned as it is when it exists. Otherwise the GIF is downloaded to
		// strFilePath.
		if(file.exists()) return file; // 영역내 파일 존재할 경우

		/* 영역내 파일 없을 경우 다운로드 처리 */
		try {
			Log.i("Gif Download", m_objAttrib.getAvatarName() + " download start");

			// Built from the same folder and name as strFilePath, so the saved file lands where
			// the lookup expects it.
			URL fileUrl = new URL("http://www.download.example/Avatar/" + m_objAttrib.getStrAvatarFolder() + "/" + m_objAttrib.getAvatarName() + ".gif");
			HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
			InputStream is = null;
			FileOutputStream fos = null;
			// Marks a complete copy. The finally block deletes a partly written file if reading or
			// closing failed.
			boolean bDone = false;
			try {
				is = conn.getInputStream();

				// The buffer is sized from the reported content length and reused for each chunk;
				// each write covers only the bytes just read.
				byte[] buf = new byte[conn.getContentLength()];
				int cnt = 0;

				file = new File(strFilePath);
				fos = new FileOutputStream(file);

				while((cnt = is.read(buf)) > 0) {
					fos.write(buf, 0, cnt);
				}
				bDone = true;
			} finally {
				if(is != null) try { is.close(); } catch(IOException e) {}
				if(fos != null) try { fos.close(); } catch(IOException e) { bDone = false; }
				conn.disconnect();
				if(!bDone && fos != null) file.delete();
			}

			// Returns the file only if it now exists. Any exception while connecting or copying is
			// printed and gives null.
			if(file.exists()) {
				Log.i("Gif Download", m_objAttrib.getAvatarName() + " download finish");
				return file;
			} else {
				return null;
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Canonical paths resolve .. segments. The trailing separator rejects siblings: base /s/avatar
	 * gives prefix /s/avatar/, which fails /s/avatar2/a.gif. An IO error counts as outside.
	 */
	private boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Same location checkExistGifImageFile uses, but with the given name instead of the
	 * attribute's.
	 */
	private String getGifImagePath(String strFileName) {	
		return Environment.getExternalStorageDirectory().toString()	+ "/" + 
				m_objContext.getString(R.string.launcher_path) + "/avatar/" + 
				m_objAttrib.getStrAvatarFolder() + "/" + 
				strFileName + ".gif";
	}

	/**
	 * Returns a same-size bitmap mirrored left to right by a -1 x scale.
	 */
	public Bitmap BisymMetry(Bitmap oriBitmap){
		Matrix mat = new Matrix();
		mat.preScale(-1,1);

		return Bitmap.createBitmap(oriBitmap,0,0,oriBitmap.getWidth(),oriBitmap.getHeight(),mat,false);
	}
	
	public EBookAvatarImage getEBookImage() {
		return m_EBookImage;
	}

	public void startGifAnimation() {
		// Starts the GifView from setGifImage1 or the byte-array loader, if one exists.
		if(m_wndGifImageView != null)
			m_wndGifImageView.startAnimation();
	}

	@Override
	public void startAnimation(Animation animation) {
		// Forwards the view animation to the GifImageView child instead of animating this layout;
		// super is not called.
		if(m_wndGifDrawableImageView != null)
			m_wndGifDrawableImageView.startAnimation(animation);
	}
}
