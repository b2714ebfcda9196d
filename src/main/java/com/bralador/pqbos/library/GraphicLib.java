/*
 * Holds process-wide display state and offers static helpers that turn layout and model geometry
 * into screen pixels, style Paint and TextView objects, draw aligned single and multi-line text,
 * and build drawables and transformed bitmaps. initMetrics reads the default display once and
 * fills the density, size and device flags, and the metric, padding and twips helpers read those
 * values afterwards. The rectangle and font helpers multiply by s_fScale (and s_fScaleY for
 * vertical edges), which this class reads but never assigns. Scaled rectangles are also shifted by
 * s_ptBaseOffset unless s_bTabViewStatus is true. Multi-line drawing splits or wraps the text and
 * moves one line-high rectangle down the area, calling drawTextRect once per line.
 */
package com.bralador.pqbos.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqbos.topatom.Square;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 
 * @file GraphicLib.java
 * 
 * Graphic library class.
 */
public class GraphicLib {

	/**
	 * s_fScale multiplies every scaled rectangle, font size and text size below; s_fScaleY is read
	 * only for the vertical edges in getScaleRect(Rectangle). s_fInch is the screen diagonal in
	 * inches that initMetrics computes.
	 */
	public static float s_fScale = 1.0f, s_fScaleY = 1.0f, s_fScaleStartY = 1.0f, s_fScaleOld = 1.0f, s_fParentsScale = 1.0f, s_fInch = 0f;
	/**
	 * s_fdensity is the display density factor from initMetrics (1.0 at 160 dpi), and
	 * getPointTwips multiplies by it.
	 */
	public static float s_fdensity = 1f, s_fdensityDpi = 1f, s_fScaleEditable = 3f;
	public static int s_nEditableHeight = 10, s_nSmartInputHeight = 400;

	/**
	 * resetValue sets s_ptTranslate and s_ptBaseOffset to zero and leaves the touch and frame
	 * points as they are.
	 */
	public static Point s_ptTranslate = new Point(0, 0);
	/**
	 * Added after scaling to every rectangle from getScaleRect and getScaleRectCell, so it is
	 * measured in screen pixels, not model units.
	 */
	public static Point s_ptBaseOffset = new Point(0, 0);
	public static Point s_ptTouchOffset = new Point(0, 0);
	public static Point s_ptFrameOffset = new Point(0, 0);
	public static Point s_ptFrameSize = new Point(0, 0);
	/**
	 * While true, the scale helpers return rectangles without the s_ptBaseOffset shift.
	 */
	public static boolean s_bTabViewStatus = false;

	/**
	 * initMetrics sets these flags; except s_bIsMDPI, each one is only ever set to true, so once
	 * set it stays true for the life of the process.
	 */
	public static boolean s_bIsMDPI = false, s_bGalTab = false, s_bGalTab7 = false, s_bGalTab2014 = false, s_bGalLte = false,
			s_bGalFHD = false, s_bGalNote = false, s_bLgG3 = false;
	public static boolean s_bHorzOrientation = false;

	/**
	 * s_nWidth keeps 480 and the device sizes keep 0 until initMetrics runs.
	 */
	public static int s_nWidth = 480, s_nDeviceWidth = 0, s_nDeviceHeight = 0;

	/**
	 * Written by the setTad* setters below.
	 */
	public static int s_nTadWidth = 480, s_nTadHeight = 72, s_nTadTop = 0, s_nTadLeft = 0;
	public static boolean s_bisBar = false;

	public static int s_nImageCheckHeight = 0;
	
	/**
	 * initialize the metrics
	 * 
	 * @param activity
	 */
	public static void initMetrics(Activity activity) {
		// Every field initMetrics writes comes from this one metrics snapshot, which is taken with
		// the orientation current at call time.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		s_fdensity = dm.density;
		s_fdensityDpi = dm.densityDpi;

		int width = dm.widthPixels, height = dm.heightPixels;

		s_nDeviceHeight = height;
		s_nDeviceWidth = width;
		
		// Physical size in inches uses the per-axis dpi. Example: 1080 x 1920 at 480 dpi on both
		// axes gives 2.25 and 4.0 inches.
		float width_inch = width / dm.xdpi;
		float height_inch = height / dm.ydpi;

		// The diagonal by Pythagoras. Continuing the example: sqrt(2.25^2 + 4.0^2) =
		// sqrt(21.0625), about 4.59 inches.
		s_fInch = (float)Math.sqrt((Math.pow(width_inch, 2) + Math.pow(height_inch, 2)));

		s_nWidth = dm.widthPixels;
		// The device checks below compare the shorter side, so most of them match in portrait and
		// landscape alike.
		int compare_value = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;

		// 160 dpi is Android's medium density. This flag turns on the 2/3 reduction in setPadding,
		// getMetricPixel, getMetricRectangle and getMetricRect.
		if(dm.densityDpi == 160)
			s_bIsMDPI = true;
		else 
			s_bIsMDPI = false;
		
		Log.i("Display Info", "ddpi:" + dm.densityDpi + " den:" + dm.density + " w:" + dm.widthPixels + " h:" + dm.heightPixels
				+ " xd:" + dm.xdpi + " yd:" + dm.ydpi);
		
		// These checks are not exclusive. One display can set several flags, and none is cleared
		// here, so calling again with other metrics keeps earlier flags.
		if( dm.density == 1.5 && compare_value == 600) {
			s_bGalTab7 = true; 
		}
		
		if( (dm.density == 1.0 && compare_value == 752 )
				|| (dm.density == 1.0 && compare_value == 800)) {
			s_bGalTab = true; 
		}
		
		if( (dm.density == 2.0 && compare_value == 720 ) ||
			dm.density == 1.0 && compare_value == 480) {
			s_bGalLte = true;	
		} 
		
		// This check compares the raw height, not the longer side, so it depends on orientation:
		// 1080 x 1920 in portrait matches, while 1920 x 1080 in landscape gives height 1080 and
		// does not.
		if((compare_value == 1080 && height == 1800) || 
				(compare_value == 1080 && height == 1920)) {
			s_bGalFHD = true; 
		}
		
		if(dm.density == 2.0 && compare_value == 800) {
			s_bGalNote = true; 
		}
		
		// This depends only on the short side and not on density. A 1600 short side at density 2.0
		// therefore sets both this flag and s_bGalTab2014.
		if( compare_value >= 1400 ) {
			s_bLgG3 = true;
		}
				
		if( compare_value == 1600 && dm.density == 2.0 ) {
			s_bGalTab2014 = true; 
		}
		
		
	} // end initMetrics()

	public static void setImageCheckHeight(int nValue) {
		s_nImageCheckHeight = nValue;
	}
	
	public static int getImageCheckHeight() {
		return s_nImageCheckHeight;
	}
		
	public static void setPadding(View view, int left, int top, int right, int bottom) {
		// On a medium-density display each positive value becomes two thirds, truncated (10 -> 6,
		// 1 -> 0), and zero or negative values become 0. Other displays pass every value through
		// unchanged, negatives included.
		if(s_bIsMDPI) {
			left = left > 0 ? left*2/3 : 0;
			top = top > 0 ? top*2/3 : 0;
			right = right > 0 ? right*2/3 : 0;
			bottom = bottom > 0 ? bottom*2/3 : 0;
		}
		view.setPadding(left, top, right, bottom);
	}
	
	
	/**
	 * Each of these getters returns the flag as last set by initMetrics, so each reads false if
	 * initMetrics has not run.
	 */
	public static boolean isMDPI() {
		return s_bIsMDPI;
	}
	
	public static boolean isGalTab() {
		return s_bGalTab;	
	}
	
	public static boolean isGalTab7() {
		return s_bGalTab7;
	}
	
	public static boolean isGalLte() {
		return s_bGalLte;	
	}
	
	public static boolean isGalFHD() {
		return s_bGalFHD; 
	}
	
	public static boolean isGalNote() {
		return s_bGalNote;
	}
	
	public static boolean isLgG3() {
		return s_bLgG3;
	}

	public static boolean isGalTab2014() {
		return s_bGalTab2014;
	}
	
	public static void setTadWidth(int nValue) {
		s_nTadWidth = nValue;
	}
	
	public static void setTadHeight(int nValue) {
		s_nTadHeight = nValue;
	}		
	
	public static void setTadTop(int nValue) {
		s_nTadTop = nValue;
	}	
	
	public static void setTadLeft(int nValue) {
		s_nTadLeft = nValue;
	}	
	
	/**
	 * Same rule as setPadding: on a medium-density display 9 -> 6 and -5 -> 0; otherwise the value
	 * is returned as given.
	 */
	public static int getMetricPixel(int nValue) {
		int nRet = nValue;
		if(s_bIsMDPI) {
			nRet = nValue > 0 ? nValue*2/3 : 0;
		}
		return nRet;
	}
	
	public static Rectangle getMetricRectangle(Rectangle rect) {
		// Unlike getMetricPixel, negatives are scaled rather than clamped (-3 -> -2 by truncation
		// toward zero). Off medium density the same instance comes back, and on it a new Rectangle
		// is built.
		if(s_bIsMDPI) {
			return new Rectangle(rect.getX()*2/3, rect.getY()*2/3, rect.getWidth()*2/3, rect.getHeight()*2/3);
		}
		return rect;
	}
	
	public static Rect getMetricRect(Rect rect) {
		// The edges are scaled, not the size, so left 3 and right 10 become 2 and 6, a width of 4
		// rather than 7 * 2/3. The caller's Rect is not modified.
		if(s_bIsMDPI) {
			rect = new Rect(rect.left*2/3, rect.top*2/3, rect.right*2/3, rect.bottom*2/3);
		}
		return rect;
	}

	public static void resetValue() {
		// Only the translation and base offset are cleared; the touch and frame points and the
		// scale factors keep their values.
		s_ptTranslate.x = 0;
		s_ptTranslate.y = 0;
		s_ptBaseOffset.x = 0;
		s_ptBaseOffset.y = 0;
	} // end resetValue()

	/**
	 * get the rect converted from rectangle
	 * 
	 * @param rectangle
	 * @return
	 */
	public static Rect getRect(Rectangle rectangle) {
		// Converts to Rect edges with no scaling and no base offset, using the Rectangle's own
		// right and bottom.
		Rect rect = new Rect();

		rect.left = rectangle.getX();
		rect.top = rectangle.getY();
		rect.right = rectangle.getRight();
		rect.bottom = rectangle.getBottom();

		return rect;
	} // end getRect()

	/**
	 * get the clone of the rect
	 * 
	 * @param rect
	 * @return
	 */
	public static Rect getClone(Rect rect) {
		// Callers can pass the copy to the multi-line drawing methods, which move and resize the
		// Rect they are given.
		Rect cloneRect = new Rect();

		cloneRect.left = rect.left;
		cloneRect.top = rect.top;
		cloneRect.right = rect.right;
		cloneRect.bottom = rect.bottom;

		return cloneRect;
	} // end getClone()

	/**
	 * get the rectangle scaled
	 * 
	 * @param rect
	 * @return
	 */
	public static Rectangle getScaleRectangle(Rectangle rect) {
		// Every component uses s_fScale, including the vertical ones, and no base offset is added.
		// Casting truncates toward zero: x 10 and width 7 at scale 1.5 give 15 and 10.
		int nX = (int) (rect.getX() * s_fScale);
		int nY = (int) (rect.getY() * s_fScale);
		int nWidth = (int) (rect.getWidth() * s_fScale);
		int nHeight = (int) (rect.getHeight() * s_fScale);

		return new Rectangle(nX, nY, nWidth, nHeight);
	} // end getScaleRectangle()

	/**
	 * get the rect scaled from rectangle
	 * 
	 * @param rectangle
	 * @return
	 */
	public static Rect getScaleRect(Rectangle rectangle) {
		Rect rect = new Rect();

		// Horizontal edges scale by s_fScale and vertical edges by s_fScaleY. Each edge is scaled
		// on its own, so at scale 1.5 x 10 and right 17 become 15 and 25, a width of 10, while the
		// width alone would give 10.5.
		rect.set((int) (rectangle.getX() * s_fScale), (int) (rectangle.getY() * s_fScaleY), (int) (rectangle.getRight() * s_fScale),
				(int) (rectangle.getBottom() * s_fScaleY));

		// The offset is added after scaling, so it is never multiplied by the scale.
		if (!s_bTabViewStatus) {
			rect.offset(s_ptBaseOffset.x, s_ptBaseOffset.y);
		}

		return rect;
	} // end getScaleRect()

	/**
	 * get the rect scaled for a cell, width and height given in twips
	 * 
	 * @param left
	 * @param top
	 * @param width
	 * @param height
	 * @return
	 */
	public static Rect getScaleRectCell(int left, int top, int width, int height) {
		Rect rect = new Rect();

		// Width and height arrive in twips and go through getPointTwips before being added to the
		// unscaled left and top; the sum is then scaled. Example: left 100, width 200 twips,
		// density 2, scale 1 gives 200/20*2*0.9 = 18, so right = 118.
		rect.set((int) (left * s_fScale), (int) (top * s_fScale), (int) ((left + getPointTwips(width)) * s_fScale),
				(int) ((top + getPointTwips(height)) * s_fScale));

		if (!s_bTabViewStatus) {
			rect.offset(s_ptBaseOffset.x, s_ptBaseOffset.y);
		}

		return rect;
	} // end getScaleRectCell()

	/**
	 * get the rect scaled from rect
	 * 
	 * @param rect
	 * @return
	 */
	public static Rect getScaleRect(Rect rect) {
		Rect scaleRect = new Rect();

		// Unlike the Rectangle overload, this one uses s_fScale for both axes.
		scaleRect.set((int) (rect.left * s_fScale), (int) (rect.top * s_fScale), (int) (rect.right * s_fScale),
				(int) (rect.bottom * s_fScale));

		if (!s_bTabViewStatus) {
			scaleRect.offset(s_ptBaseOffset.x, s_ptBaseOffset.y);
		}

		return scaleRect;
	} // end getScaleRect()

	/**
	 * set the style of the pen
	 * 
	 * @param paint
	 * @param pen
	 */
	public static void setPenStyle(Paint paint, ObjectPen pen) {
		// Dash patterns give on/off lengths in pixels, and the last argument is the phase.
		DashPathEffect pathEffectSolid = new DashPathEffect(new float[] { 1, 0 }, 1);
		DashPathEffect pathEffectDash = new DashPathEffect(new float[] { 8, 3 }, 1);
		DashPathEffect pathEffectDot = new DashPathEffect(new float[] { 2, 2 }, 1);

		paint.setColor(pen.getColor().getRGB());
		paint.setStyle(Paint.Style.STROKE);

		// Dash styles other than 0, 1 or 2 leave the Paint's existing path effect in place, so a
		// reused Paint keeps the previous pen's dashes.
		switch (pen.getDashStyle()) {
		case 1:
			paint.setPathEffect(pathEffectDash);
			break;
		case 2:
			paint.setPathEffect(pathEffectDot);
			break;
		case 0:
			paint.setPathEffect(pathEffectSolid);
			break;
		}

		// The pen width is applied as given, without s_fScale.
		paint.setStrokeWidth(pen.getWidth());
	} // end setPenStyle()

	/**
	 * set the style of the brush
	 * 
	 * @param paint
	 * @param brush
	 */
	public static void setBrushStyle(Paint paint, ObjectBrush brush) {
		paint.setColor(brush.getColor().getRGB());

		paint.setStyle(Paint.Style.FILL);
		// Stroke width 0 resets any width a previous setPenStyle call left on a shared Paint.
		paint.setStrokeWidth(0);
	} // end setBrushStyle()

	/**
	 * set the style of the font
	 * 
	 * @param paint
	 * @param font
	 */
	public static void setFontStyle(Paint paint, ObjectFont font) {
		// This replaces any dash effect a previous setPenStyle call left on a shared Paint, so
		// text is not drawn with a pen's pattern.
		DashPathEffect pathEffectSolid = new DashPathEffect(new float[] { 0, 0 }, 1);
		paint.setPathEffect(pathEffectSolid);

		int style = Typeface.NORMAL;
		Font fontTop = font.getFont();

		// Only bold is mapped on this Paint path; italic is not applied, unlike the TextView
		// helper further down.
		if (fontTop.isBold())
			style = Typeface.BOLD;

		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, style));
		paint.setUnderlineText(fontTop.isUnderLine());
		paint.setStrikeThruText(fontTop.isStrikeOut());
		paint.setColor(font.getColor().getRGB());
		paint.setStyle(Paint.Style.FILL);

		float value = 80 * s_fScale;

		// Pixel size = 80 * s_fScale * size / 72. Example: size 9 at scale 1 gives 720/72 = 10.0
		// px.
		paint.setTextSize(value * fontTop.getSize() * 1 / 72 );
		
	} // end setFontStyle()
	
	
	public static void setFontStyle(Paint paint, ObjectFont font, float order) {
		DashPathEffect pathEffectSolid = new DashPathEffect(new float[] { 0, 0 }, 1);
		paint.setPathEffect(pathEffectSolid);

		int style = Typeface.NORMAL;
		Font fontTop = font.getFont();

		if (fontTop.isBold())
			style = Typeface.BOLD;

		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, style));
		paint.setUnderlineText(fontTop.isUnderLine());
		paint.setStrikeThruText(fontTop.isStrikeOut());
		paint.setColor(font.getColor().getRGB());
		paint.setStyle(Paint.Style.FILL);

		float value = 80 * s_fScale;

		// The same size formula times order. Example: size 9, scale 1, order 0.5 gives 5.0 px.
		paint.setTextSize(value * fontTop.getSize() * 1 / 72 * order );
		
	} // end setFontStyle()

	/**
	 * set the text style of the textview
	 * 
	 * @param textView
	 * @param font
	 */
	public static void setFontStyle(TextView textView, ObjectFont font) {
		Font fontTop = font.getFont();

		// The color is set here; size and typeface come from the shared private helper.
		textView.setTextColor(font.getColor().getRGB());

		setFontStyle(textView, fontTop);
	} // end setFontStyle()

	/**
	 * set the text style for a input text
	 * 
	 * @param textView
	 * @param font
	 * @param isDisabled
	 */
	public static void setFontStyle(TextView textView, ObjectFont font, boolean isDisabled) {
		Font fontTop = font.getFont();

		// disabled input text is drawn in gray
		if (!isDisabled)
			textView.setTextColor(font.getColor().getRGB());
		else
			textView.setTextColor(Color.rgb(128, 128, 128));

		setFontStyle(textView, fontTop);
	} // end setFontStyle()

	private static void setFontStyle(TextView textView, Font fontTop) {
		float value = 80 * s_fScale;

		// Divides by 84 rather than the 72 used for Paint, so the same font is smaller on a
		// TextView: size 9 at scale 1 gives 720/84, about 8.57 px against 10.0. The pixel unit
		// stops the framework from applying density again.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value * fontTop.getSize() * 1 / 84);

		int type = Typeface.NORMAL;
		if (fontTop.isBold())
			type = Typeface.BOLD;

		// OR-ing the flags lets bold and italic together give BOLD | ITALIC, the bold-italic
		// style.
		if (fontTop.isItalic())
			type |= Typeface.ITALIC;

		textView.setTypeface(Typeface.SANS_SERIF, type);
	} // end setFontStyle()
	
	/**
	 * get the Font size
	 * 
	 * @param font
	 */
	public static float getFontSize(ObjectFont font) {

		Font fontTop = font.getFont();
		// Uses 96 where setFontStyle uses 80, so this returns more than the text size that
		// setFontStyle puts on the Paint: size 9 at scale 1 gives 12.0 against 10.0.
		float value = 96 * s_fScale;
		return value * fontTop.getSize() * 1 / 72 ;
	}

	/**
	 * set the font size of the textview
	 * 
	 * @param textView
	 * @param nFontSize
	 */
	public static void setFontSize(TextView textView, int nFontSize) {
		float value = 80 * s_fScale;
		// Same 80/72 factor as the Paint path, applied to an integer point size: 12 at scale 1
		// gives 960/72, about 13.33 px.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nFontSize * value * 1 / 72);
	} // end setFontSize()

	/**
	 * get the pixel value of a twips
	 * 
	 * @param twips
	 * @return
	 */
	public static float getPointTwips(int twips) {
		// Divides by 20 because a point is 20 twips, then multiplies by density and 0.9. Example:
		// 200 twips at density 2 gives 10 * 2 * 0.9 = 18.0 px.
		return (twips / (float) 20d) * s_fdensity * 0.9f;
	} // end getPointTwips()

	public static void setTextContenAlign(TextView textView, int align_hrz, int align_ver){
		// horizontal flag (1 left, 2 center, 4 right) scaled by 16 for middle and 256 for bottom
		int align = 0;
		// Horizontal code 0 maps to left and 1 to right, and every other value maps to center.
		switch(align_hrz){
		case 0:
			align = 1;
			break;
		case 1:
			align = 4;
			break;
		default:
			align = 2;
			break;	
		}
		
		// Vertical codes below 16 keep the top row, 16 to 255 shift the flag to the middle row,
		// and 256 or more shift it to the bottom row. Example: horizontal 1 with vertical 300
		// gives 4 * 256 = 1024, right and bottom.
		if(16 <= align_ver && align_ver < 256){
			align *= 16;
		} else if(256 <= align_ver ){
			align *= 256;
		}
		
		setContentAlign(textView, align);
	}
	
	public static void setContentAlign(TextView textView, int align){
		// Only the nine single-flag codes are listed; any other value, combined flags included,
		// falls through to full centering.
		switch (align) {
		case 1:
			textView.setGravity(Gravity.LEFT | Gravity.TOP);
			break;
		case 2:
			textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			break;
		case 4:
			textView.setGravity(Gravity.RIGHT | Gravity.TOP);
			break;
		case 16:
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			break;
		case 32:
			textView.setGravity(Gravity.CENTER);
			break;
		case 64:
			textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			break;	
		case 256:
			textView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			break;
		case 512:
			textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			break;
		case 1024:
			textView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
			break;
		default:
			textView.setGravity(Gravity.CENTER);
			break;
		}
	}
	
	public static void setTextAlign(TextView textView, int align) {
		// Values other than 0, 1 and 2 leave the view's gravity unchanged.
		switch (align) {
		case 0:
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			break;
		case 1:
			textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			break;
		case 2:
			textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			break;
		}
	} // end setTextAlign()

	/**
	 * set the text alignment for a multi-line text
	 * 
	 * @param textView
	 * @param align
	 */
	public static void setMultiLineTextAlign(TextView textView, int align) {
		// 0 and 1 set only a horizontal gravity, and any value outside 0 to 2 leaves gravity
		// unchanged.
		switch (align) {
		case 0:
			textView.setGravity(Gravity.LEFT);
			break;
		case 1:
			textView.setGravity(Gravity.RIGHT);
			break;
		case 2:
			textView.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
			break;
		}
	} // end setMultiLineTextAlign()

	/**
	 * set the alignment of the view
	 * 
	 * @param textView
	 * @param align
	 */
	public static void setViewAlign(TextView textView, int align) {
		// Here 1 means center and 2 means right, the reverse of setTextAlign. Only case 0 sets
		// single-line mode, and no case turns it off again.
		switch (align) {
		case 0:
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textView.setSingleLine(true);
			break;
		case 1:
			textView.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
			break;
		case 2:
			textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			break;
		}
	} // end setViewAlign()

	/**
	 * draw a multi-line text in the rect
	 * 
	 * @param paint
	 * @param canvas
	 * @param strText
	 * @param rect
	 * @param horzAlign
	 * @param vertAlign
	 */
	public static void drawMultiLineText(Paint paint, Canvas canvas, String strText, Rect rect, int horzAlign, int vertAlign) {
		// The text is split on CRLF only, so a lone newline stays inside one line. Text that is
		// only line breaks, such as "\r\n", gives an empty array, and nothing is drawn.
		String strList[] = strText.split("\r\n");
		String strTemp = strList.length > 0 ? strList[0] : "";

		Rect rectBounds = new Rect();
		// Every line gets the height measured from the first line alone.
		paint.getTextBounds(strTemp, 0, strTemp.length(), rectBounds);

		// A negative inset grows the box at top and bottom by a tenth of its height each: a 20 px
		// box grows by 2 + 2 to 24 px, which becomes the line pitch.
		rectBounds.inset(0, -(int) (rectBounds.height() * 0.1));

		// 1 centers the block and 2 bottom-aligns it; any other value keeps the top. Example: area
		// 100 high, 3 lines of 24 gives an offset of (100 - 72) / 2 = 14.
		switch (vertAlign) {
		case 1:
			rect.offset(0, (rect.height() - rectBounds.height() * strList.length) / 2);
			break;
		case 2:
			rect.offset(0, rect.height() - rectBounds.height() * strList.length);
			break;
		}

		// The caller's Rect is changed in place: it is cut to one line high here and then moved
		// down line by line, so afterward it sits just below the last line.
		rect.bottom = rect.top + rectBounds.height();

		for (int index = 0; index < strList.length; ++index) {
			drawTextRect(paint, canvas, strList[index], rect, horzAlign, vertAlign);

			rect.offset(0, rectBounds.height());
		}
	} // end drawMultiLineText()

	public static void drawMultiLineInputText(Paint paint, Canvas canvas, String strText, Rect rect, int horzAlign, int vertAlign) {
		String strList[] = null;
		int width = rect.width();
		
		try{
			// The lines come from wrapping to the rectangle's width. A single character wider than
			// half that width shrinks the run in setMultiLineString to nothing, and reading its
			// first width throws. The read of strList[0] also throws on an empty result. Either
			// way the catch falls back to splitting on CRLF with no width wrapping.
			strList = setMultiLineString(strText, width, paint);
		    String strFirst = strList[0];
		}catch(ArrayIndexOutOfBoundsException e){
			//1글자가 width 사이즈보다 큰경우는 문자열 하나씩 태우면서 비교해야 한다... 일단 단순히 엔터값 들어오는 거로 해주자.. TODO
			strList = strText.split("\r\n");
		}
		// The line pitch is measured from one fixed Hangul glyph rather than from the text, so it
		// is the same for any content, even empty text.
		String strTemp = "날";

		Rect rectBounds = new Rect();
		paint.getTextBounds(strTemp, 0, strTemp.length(), rectBounds);

		rectBounds.inset(0, -(int) (rectBounds.height() * 0.1));

		// The vertical placement rules match drawMultiLineText, using the wrapped line count.
		switch (vertAlign) {
		case 1:
			rect.offset(0, (rect.height() - rectBounds.height() * strList.length) / 2);
			break;
		case 2:
			rect.offset(0, rect.height() - rectBounds.height() * strList.length);
			break;
		}

		rect.bottom = rect.top + rectBounds.height();

		for (int index = 0; index < strList.length; ++index) {
			drawTextRect(paint, canvas, strList[index], rect, horzAlign, vertAlign);

			rect.offset(0, rectBounds.height());
		}
	} // end drawMultiLineInputText()
	
	public static void drawMultiLineInputText(Paint paint, Canvas canvas, String strText, Rect rect, int horzAlign, int vertAlign, Square square) {
		String strList[] = null;
		int width = rect.width();
		
		try{
			strList = setMultiLineString(strText, width, paint);
		    String strFirst = strList[0];
		}catch(ArrayIndexOutOfBoundsException e){
			//1글자가 width 사이즈보다 큰경우는 문자열 하나씩 태우면서 비교해야 한다... 일단 단순히 엔터값 들어오는 거로 해주자.. TODO
			strList = strText.split("\r\n");
		}
		String strTemp = "날";

		Rect rectBounds = new Rect();
		paint.getTextBounds(strTemp, 0, strTemp.length(), rectBounds);

		rectBounds.inset(0, -(int) (rectBounds.height() * 0.1));

		switch (vertAlign) {
		case 1:
			rect.offset(0, (rect.height() - rectBounds.height() * strList.length) / 2);
			break;
		case 2:
			rect.offset(0, rect.height() - rectBounds.height() * strList.length);
			break;
		}

		rect.bottom = rect.top + rectBounds.height();

		for (int index = 0; index < strList.length; ++index) {
			// Each line writes its origin into square, so after the loop square holds the origin
			// of the last line drawn.
			drawTextRect(paint, canvas, strList[index], rect, horzAlign, vertAlign, square);
			rect.offset(0, rectBounds.height());
		}
	} // end drawMultiLineInputText()
	
	public static void drawMultiLineInputText(Paint paint, Canvas canvas, String strText, Rect rect, int horzAlign, int vertAlign,
			float fScaleX, float fScaleY, float fMeasureX, float fMeasureY, Square square) {
		String strList[] = null;
		int width = rect.width();
		
		try{
			strList = setMultiLineString(strText, width, paint);
		    String strFirst = strList[0];
		}catch(ArrayIndexOutOfBoundsException e){
			//1글자가 width 사이즈보다 큰경우는 문자열 하나씩 태우면서 비교해야 한다... 일단 단순히 엔터값 들어오는 거로 해주자.. TODO
			strList = strText.split("\r\n");
		}
		String strTemp = "날";

		Rect rectBounds = new Rect();
		paint.getTextBounds(strTemp, 0, strTemp.length(), rectBounds);

		rectBounds.inset(0, -(int) (rectBounds.height() * 0.1));

		switch (vertAlign) {
		case 1:
			rect.offset(0, (rect.height() - rectBounds.height() * strList.length) / 2);
			break;
		case 2:
			rect.offset(0, rect.height() - rectBounds.height() * strList.length);
			break;
		}

		rect.bottom = rect.top + rectBounds.height();

		for (int index = 0; index < strList.length; ++index) {
			// Each line goes through the scaled drawTextRect, which positions text with the
			// origins already stored in square.
			drawTextRect(paint, canvas, strList[index], rect, horzAlign, vertAlign, fScaleX, fScaleY, fMeasureX, fMeasureY, square);
			rect.offset(0, rectBounds.height());
		}
	} // end drawMultiLineInputText()
	
	public static String[] setMultiLineString(String strText, int width, Paint paint){
		
		String strList[] = null;
		String linefeed = "\n";
		String result= "";
		// If the text contains any CRLF, it is split only on CRLF; otherwise it is split on bare
		// newlines.
		if(strText.contains("\r\n")){
			linefeed ="\r\n";
		}
		
		strList = strText.split(linefeed);
	
		// Lines no wider than the width, including exactly equal, are kept whole; only wider lines
		// are cut.
		for(int i=0; i<strList.length; i++){
			int line_len = strList[i].length(); 
			float lineSize[] = new float[line_len];
			paint.getTextWidths(strList[i], 0, line_len, lineSize);
			float line_width = 0;
			for(int j=0; j<lineSize.length ;j++){
				line_width += lineSize[j];
			}
			   
			// A long line is cut by starting from the whole remaining run and dropping one
			// character at a time until the run fits. The fitting run is emitted, and cutting
			// starts again after it.
			if(line_width >width){
				
				int temp_len = 0;
				while(temp_len<strList[i].length()){
					// The array is sized to the run, so it holds exactly line_len - temp_len
					// widths.
					float tttt[] = new float[line_len - temp_len];
					paint.getTextWidths(strList[i], temp_len, line_len, tttt);
					float ssss =  0;
					for(int j=0; j<tttt.length;j++){
						ssss+=tttt[j];
					}
				    // A run fits only if its width is at most the width minus the width of its
				    // first character. Example: width 100 and 15 chars of 10 px each: the run
				    // shrinks to 9 chars (90 <= 90) and is emitted, then the remaining 6 chars
				    // (60) are emitted.
				    if(ssss>width-tttt[0]){
				    	line_len = line_len-1;
				    } else{
				    	result+=strList[i].substring(temp_len, line_len)+"\n";
				    	temp_len =line_len;
				    	line_len =strList[i].length();
				    }
				}
			} else {
				result+=strList[i]+"\n";
			}
		}
		
		// Rejoining on "\n" and splitting again drops trailing empty lines, so blank lines at the
		// end of the text vanish.
		strList = result.split("\n");
		
		return strList;
		
	}

	/**
	 * draw a multi-line text in a cell
	 * 
	 * @param paint
	 * @param canvas
	 * @param strText
	 * @param rect
	 * @param horzAlign
	 * @param vertAlign
	 * @param startPos
	 * @param width
	 */
	public static void drawMultiLineTextCell(Paint paint, Canvas canvas, String strText, Rect rect, int horzAlign, int vertAlign,
			int startPos, int width) {
		String strList[] = strText.split("\r\n");
		String strTemp = strList.length > 0 ? strList[0] : "";

		Rect rectBounds = new Rect();
		paint.getTextBounds(strTemp, 0, strTemp.length(), rectBounds);

		// The box grows by three tenths at top and bottom: a 20 px first-line box grows by 6 + 6
		// to 32 px.
		rectBounds.inset(0, -(int) (rectBounds.height() * 0.3));

		switch (vertAlign) {
		case 1:
			rect.offset(0, (rect.height() - rectBounds.height() * strList.length) / 2);
			break;
		case 2:
			rect.offset(0, rect.height() - rectBounds.height() * strList.length);
			break;
		}

		rect.bottom = rect.top + rectBounds.height();

		// Lines advance by nine tenths of the grown height (32 -> 28 px). Every line after the
		// first spans startPos to startPos + width rather than the caller's horizontal range, and
		// the rect is not advanced after the last line.
		for (int index = 0; index < strList.length; ++index) {
			drawTextRect(paint, canvas, strList[index], rect, horzAlign, vertAlign);

			if (index < strList.length - 1) {
				rect.offset(0, (int) (rectBounds.height() * 0.9));
				rect.set(startPos, rect.top, startPos + width, rect.bottom);
			}
		}
	} // end drawMultiLineTextCell()

	/**
	 * draw a text in the rect
	 * 
	 * @param paint
	 * @param canvas
	 * @param strText
	 * @param rect
	 * @param horzAlign
	 * @param vertAlign
	 */
	public static void drawTextRect(Paint paint, Canvas canvas, String strText, Rect rect, int horzAlign, int vertAlign) {
		Rect rectBounds = new Rect();
		paint.getTextBounds(strText, 0, strText.length(), rectBounds);
		int left = 0;
		
		// 1 centers and 2 right-aligns, keeping a margin of five percent of the text width.
		// Example: rect 100 wide, text 40 wide gives left = 100 - 42 = 58. Any other value stays
		// at the left edge.
		switch (horzAlign) {
		case 1:
			left = (rect.width() - rectBounds.width()) / 2;
			break;
		case 2:
			left = rect.width() - (int) (rectBounds.width() * 1.05);
			break;
		}

		int top = 0;
		
		// 1 centers vertically and 2 aligns to the bottom; any other value keeps the top.
		switch (vertAlign) {
		case 1:
			top = (rect.height() - rectBounds.height()) / 2;
			break;
		case 2:
			top = rect.height() - rectBounds.height();
			break;
		}

		// drawText places the baseline, and bounds.top is negative above it. Adding it back lines
		// the glyph tops up with the computed top. Example: rect 30 high, bounds -15..5, centered:
		// top = (30 - 20) / 2 = 5, and the baseline goes to 20.
		if (rectBounds.top < 0)
			top += -rectBounds.top;

		paint.setAntiAlias(true);

		paint.setAntiAlias(true);
		canvas.drawText(strText, rect.left + left, rect.top + top, paint);
		// Anti-aliasing is left off after drawing whatever its state was before, which matters
		// when the Paint is shared.
		paint.setAntiAlias(false);
	} // end drawTextRect()
	
	public static void drawTextRect(Paint paint, Canvas canvas, String strText, Rect rect, int horzAlign, int vertAlign, Square square) {
		Rect rectBounds = new Rect();
		paint.getTextBounds(strText, 0, strText.length(), rectBounds);
		int left = 0;
		
		switch (horzAlign) {
		case 1:
			left = (rect.width() - rectBounds.width()) / 2;
			break;
		case 2:
			left = rect.width() - (int) (rectBounds.width() * 1.05);
			break;
		}

		int top = 0;
		
		switch (vertAlign) {
		case 1:
			top = (rect.height() - rectBounds.height()) / 2;
			break;
		case 2:
			top = rect.height() - rectBounds.height();
			break;
		}

		if (rectBounds.top < 0)
			top += -rectBounds.top;

		paint.setAntiAlias(true);

		paint.setAntiAlias(true);
		canvas.drawText(strText, rect.left + left, rect.top + top, paint);
		// The baseline origin actually used for drawing is recorded, and the scaled overload reads
		// it back.
		square.setM_firstX(rect.left + left);
		square.setM_firstY(rect.top + top);
		paint.setAntiAlias(false);
	} // end drawTextRect()
	
	public static void drawTextRect(Paint paint, Canvas canvas, String strText, Rect rect, int horzAlign, int vertAlign, 
			float fScaleX, float fScaleY, float fMeasureX, float fMeasureY, Square square) {
		Rect rectBounds = new Rect();
		paint.getTextBounds(strText, 0, strText.length(), rectBounds);
		float left = 0f;
		
		// Each axis combines its measure and scale factors into one canvas scale applied before
		// drawing, so the draw coordinates are in scaled space.
		float fX = fMeasureX*fScaleX;
		float fY = fMeasureY*fScaleY;
		
		switch (horzAlign) {
		case 1:
			// The operands are integers, so the division truncates before the result becomes a
			// float.
			left = (rect.width() - rectBounds.width()) / 2;
			break;
		case 2:
			left = rect.width() - (int) (rectBounds.width() * 1.05);
			break;
		}

		float top = 0f;
		
		switch (vertAlign) {
		case 1:
			top = (rect.height() - rectBounds.height()) / 2;
			break;
		case 2:
			top = rect.height() - rectBounds.height();
			break;
		}

		if (rectBounds.top < 0)
			top += -rectBounds.top;

		// The scale is applied to the canvas and is not restored by this method.
		canvas.scale(fX, fY);
		paint.setAntiAlias(true);

		// With an X scale of 1, the computed left is used with the Y stored in square; otherwise,
		// with a Y scale of 1, the stored X is used with the computed top. If neither scale is 1,
		// nothing is drawn, though the canvas has already been scaled.
		if( fScaleX == 1.0 ) {
			canvas.drawText(strText, rect.left + left, square.getM_firstY(), paint);
		} else if( fScaleY == 1.0 ) {
			canvas.drawText(strText, square.getM_firstX(), rect.top + top, paint);
		}
		paint.setAntiAlias(false);
	} // end drawTextRect()

	/**
	 * draw the tiled image
	 * 
	 * @param canvas
	 * @param bmpTile
	 * @param rectDraw
	 */
	public static void drawTileImage(Canvas canvas, Bitmap bmpTile, Rect rectDraw) {
		// A null bitmap draws nothing.
		if (bmpTile == null)
			return;

		Rect rectBmp = new Rect();
		rectBmp.set(rectDraw.left, rectDraw.top, rectDraw.right, rectDraw.bottom);

		// A new Paint is made here, so the caller's Paint keeps no shader. The tiles start at the
		// canvas origin rather than at the rectangle's corner, because the shader has no local
		// matrix.
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		BitmapShader bitmapShader = new BitmapShader(bmpTile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		paint.setShader(bitmapShader);

		canvas.drawRect(rectBmp, paint);
	} // end drawTileImage()

	/**
	 * draw the image in the rect
	 * 
	 * @param paint
	 * @param canvas
	 * @param bmp
	 * @param rectBmp
	 */
	public static void drawImageRect(Paint paint, Canvas canvas, Bitmap bmp, Rect rectBmp) {
		if (bmp == null)
			return;

		Rect rectFrom = new Rect();
		// The whole bitmap is the source, so it is stretched to fill rectBmp without keeping its
		// aspect ratio.
		rectFrom.set(0, 0, bmp.getWidth(), bmp.getHeight());

		canvas.drawBitmap(bmp, rectFrom, rectBmp, paint);
	} // end drawImageRect()

	/**
	 * draw the image in the rect
	 * 
	 * @param canvas
	 * @param drawable
	 * @param rect
	 */
	public static void drawImageRect(Canvas canvas, Drawable drawable, Rect rect) {
		if (drawable == null)
			return;

		// The new bounds stay on the drawable after drawing.
		drawable.setBounds(rect);
		drawable.draw(canvas);
	} // end drawImageRect()

	/**
	 * get the state list drawable(touch image) from the view and resource
	 * 
	 * @param view
	 * @param rect
	 * @param nResId
	 * @return
	 */
	public static Drawable getBackgroundResource(View view, Rect rect, int nResId) {
		Drawable drawable = null;

		// The loaded drawable passes through getBackgroundDrawable, which returns it as given, so
		// view and rect do not change the result.
		drawable = view.getResources().getDrawable(nResId);
		if (drawable != null)
			drawable = getBackgroundDrawable(view, rect, drawable);

		return drawable;
	} // end getBackgroundResource()

	public static void setBackgroundDrawable(View view, int nResId, int nResId2) {
		Drawable pushedDrawable = view.getResources().getDrawable(nResId);
		Drawable normalDrawable = view.getResources().getDrawable(nResId2);
		setBackgroundDrawable(view, pushedDrawable, normalDrawable);
	}

	public static void setBackgroundDrawable(View view, Drawable pushedDrawable, Drawable normalDrawable) {
		StateListDrawable stateListDrawable = new StateListDrawable();

		// A StateListDrawable uses the first entry that matches. These four entries cover every
		// focused and pressed combination, so the enabled state is ignored: focused or pressed
		// shows the pushed image, and neither shows the normal one.
		stateListDrawable.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_pressed }, pushedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_pressed }, pushedDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_focused, android.R.attr.state_pressed }, pushedDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_focused, -android.R.attr.state_pressed }, normalDrawable);

		view.setBackground(stateListDrawable);
	}

	public static Drawable getBackgroundDrawable(View view, Rect rect, Drawable resource) {
		// view and rect are not read; the resource drawable is returned as passed.
		return resource;
	} // end getBackgroundDrawable()

	public static Drawable getBackgroundDrawable(View view, int nResId, int nResId2) {
		Drawable pushedDrawable = view.getResources().getDrawable(nResId);
		Drawable normalDrawable = view.getResources().getDrawable(nResId2);

		StateListDrawable stateListDrawable = new StateListDrawable();

		// Same four-entry table as setBackgroundDrawable(View, Drawable, Drawable), but returned
		// instead of being set on the view.
		stateListDrawable.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_pressed }, pushedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_pressed }, pushedDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_focused, android.R.attr.state_pressed }, pushedDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_focused, -android.R.attr.state_pressed }, normalDrawable);

		return stateListDrawable;
	}

	public static void setBackgroundDrawable(View view, int nResId, int nResId2, int nResId3) {
		Drawable pushedDrawable = view.getResources().getDrawable(nResId);
		Drawable normalDrawable = view.getResources().getDrawable(nResId2);
		Drawable disabledDrawable = view.getResources().getDrawable(nResId3);
		setBackgroundDrawable(view, pushedDrawable, normalDrawable, disabledDrawable);
	}

	public static void setBackgroundDrawable(View view, Drawable pushedDrawable, int nResId2, Drawable disabledDrawable) {
		// Only the normal image comes from a resource id; the pushed and disabled ones are passed
		// in directly.
		Drawable normalDrawable = view.getResources().getDrawable(nResId2);
		setBackgroundDrawable(view, pushedDrawable, normalDrawable, disabledDrawable);
	}

	public static void setBackgroundDrawable(View view, Drawable pushedDrawable, Drawable normalDrawable, Drawable disabledDrawable) {
		StateListDrawable stateListDrawable = new StateListDrawable();

		// Since the first match wins, focused or pressed selects pushed whether or not the view is
		// enabled. A disabled view that is neither focused nor pressed reaches the disabled
		// entries, and an enabled one reaches normal.
		stateListDrawable.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_enabled }, pushedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed, -android.R.attr.state_enabled }, pushedDrawable);

		stateListDrawable.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_enabled }, pushedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pushedDrawable);

		stateListDrawable.addState(new int[] { -android.R.attr.state_focused, -android.R.attr.state_enabled }, disabledDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_enabled }, disabledDrawable);

		stateListDrawable.addState(new int[] { -android.R.attr.state_focused, android.R.attr.state_enabled }, normalDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_pressed, android.R.attr.state_enabled }, normalDrawable);

		view.setBackground(stateListDrawable);
	}

	public static Drawable getBackgroundDrawable(View view, int nResId, int nResId2, int nResId3) {
		Drawable pushedDrawable = view.getResources().getDrawable(nResId);
		Drawable normalDrawable = view.getResources().getDrawable(nResId2);
		Drawable disabledDrawable = view.getResources().getDrawable(nResId3);

		StateListDrawable stateListDrawable = new StateListDrawable();

		// The same eight-entry table as the three-image setBackgroundDrawable above, returned
		// rather than applied.
		stateListDrawable.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_enabled }, pushedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed, -android.R.attr.state_enabled }, pushedDrawable);

		stateListDrawable.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_enabled }, pushedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pushedDrawable);

		stateListDrawable.addState(new int[] { -android.R.attr.state_focused, -android.R.attr.state_enabled }, disabledDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_enabled }, disabledDrawable);

		stateListDrawable.addState(new int[] { -android.R.attr.state_focused, android.R.attr.state_enabled }, normalDrawable);
		stateListDrawable.addState(new int[] { -android.R.attr.state_pressed, android.R.attr.state_enabled }, normalDrawable);

		return stateListDrawable;
	}

	/**
	 * get the height of lettering in the font
	 * 
	 * @param font
	 * @return int
	 */
	public static int getMeasureHeight(ObjectFont font) {
		Rect rect = new Rect();
		// A fresh Paint styled by setFontStyle, so the height scales with s_fScale and includes
		// the bold setting, with nothing carried over from other paints.
		Paint paint = new Paint();
		setFontStyle(paint, font);
		paint.getTextBounds("가나다", 0, "가나다".length(), rect);	// measured with Korean reference glyphs
		return rect.height();
	}

	/**
	 * get the drawable resized from the original drawable
	 * 
	 * @param drawable
	 * @return Drawable
	 */
	public static Drawable getResizeDrawable(Drawable drawable, float fScale) {
		// Only BitmapDrawable is supported; any other Drawable type makes this cast throw
		// ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		if (bitmap == null)
			return null;

		int width = bitmap.getWidth(), height = bitmap.getHeight();
		Matrix matrix = new Matrix();

		matrix.postScale(fScale, fScale);

		// Filtered scaling to about fScale times each side: 100 x 50 at 1.5 gives 150 x 75.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

		return new BitmapDrawable(bitmap);
	} // end getResizeDrawable()

	/**
	 * get the darkened touch drawable from the original drawable
	 * 
	 * @param srcDrawable
	 * @return BitmapDrawable
	 */
	public static BitmapDrawable getTouchDrawable(BitmapDrawable srcDrawable) {
		Bitmap bitmap = srcDrawable.getBitmap();
		if (bitmap == null)
			return null;

		BitmapDrawable result = null;

		int width = bitmap.getWidth(), height = bitmap.getHeight();

		try {
			// The result is a new bitmap of the same size.
			Bitmap bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmpResult);

			srcDrawable.setBounds(0, 0, width, height);
			// MULTIPLY with 215 per channel scales each color to 215/255 of its value, about 84
			// percent: a channel of 200 becomes about 169. The filter stays on srcDrawable after
			// this returns.
			srcDrawable.setColorFilter(Color.argb(255, 215, 215, 215), PorterDuff.Mode.MULTIPLY);
			srcDrawable.draw(canvas);

			result = new BitmapDrawable(bmpResult);

		} catch (OutOfMemoryError e) {
			// When memory runs out, the failure is reported with the bitmap size and the source
			// drawable is returned undarkened, so callers always get a drawable back.
			e.printStackTrace();
			System.gc();
			String dimension = width + "x" + height;
			ReportManager.reportException("7100", ContextApplication.getInstance().getResources().getString(R.string.msg_graphiclib_1), dimension, e);
			return srcDrawable;
		}
		return result;
	} // end getTouchDrawable()

	public static int getStatusBarHeight(Activity activity) {
		Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
		int nResult = 0;

		if (display != null) {
			DisplayMetrics rtMetrics = new DisplayMetrics();
			display.getMetrics(rtMetrics);
			// 26 density-independent pixels, truncated: density 3.0 gives 78 and 1.5 gives 39. A
			// null display gives 0.
			nResult = (int) (rtMetrics.density * 26);
		}

		return nResult;
	}

	public static int getStatusBarHeight(int nWidth){
		int nResult = 0;
		// Only widths of exactly 720 or 800 give 50; every other width gives 40.
		if( nWidth == 720 || nWidth == 800)
			nResult = 50;
		else
			nResult = 40;
		return nResult;
	}

	/**
	 * Builds a nine-patch from a bitmap whose 1px border carries markers; returns null when the
	 * inner content is 20px high or less, or the drawable cannot be built. The marker pixel at column
	 * 0, row 20 of the source picks between two fixed chunk layouts.
	 */
	public static NinePatchDrawable getNinePatchDrawable(Bitmap bitmap) {
		// the marker column of the source bitmap decides the layout; the chunk is built for the bitmap without its 1px border
		Bitmap bmpContent = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2);
		// Content of 20 px height or less returns null. A source narrower or shorter than 3 px
		// makes the crop above throw before this check.
		if( 20 < bmpContent.getHeight() ) {
			// The test is an exact match with opaque black; any other color, semi-transparent
			// black included, takes the second layout.
			if (bitmap.getPixel(0, 20) == Color.BLACK) {
				byte[] arrNine = { 0x1, 0x2, 0x2, 0x9, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x9, 0x0, 0x0, 0x0, 0x9, 0x0, 0x0, 0x0, 0x9,
						0x0, 0x0, 0x0, 0xb, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x9, 0x0, 0x0, 0x0, 0x1f, 0x0, 0x0, 0x0, 0x13, 0x0, 0x0, 0x0,
						0x14, 0x0, 0x0, 0x0, 0x1, 0x0, 0x0, 0x0, 0x1, 0x0, 0x0, 0x0, 0x1, 0x0, 0x0, 0x0, 0x1, 0x0, 0x0, 0x0, 0x16, (byte) 0x97,
						0x7f, (byte) 0xff, 0x1, 0x0, 0x0, 0x0, 0x1, 0x0, 0x0, 0x0, 0x1, 0x0, 0x0, 0x0, 0x1, 0x0, 0x0, 0x0 };

				// region color stored as B, G, R, A
				int right = bmpContent.getPixel(20, 20);
				// Only three color bytes of the fixed chunk are replaced. The sample at content
				// column 20 means the content must also be wider than 20 px, or getPixel throws.
				arrNine[64] = (byte) Color.blue(right);
				arrNine[65] = (byte) Color.green(right);
				arrNine[66] = (byte) Color.red(right);

				NinePatchDrawable ninePatchDrawable = null;
				// If the chunk fails validation or the drawable cannot be built, null is returned.
				if (NinePatch.isNinePatchChunk(arrNine)) {
					try {
						// An empty Rect gives the drawable zero padding.
						ninePatchDrawable = new NinePatchDrawable(bmpContent, arrNine, new Rect(), null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return ninePatchDrawable;
			}else{
				byte[] arrNine = { 0x1, 0x2, 0x4, 0xf, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x9, 0x0, 0x0, 0x0, 0x9, 0x0, 0x0, 0x0, 0x9,
						0x0, 0x0, 0x0, 0xb, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x9, 0x0, 0x0, 0x0, 0x1f, 0x0, 0x0, 0x0, 0xc, 0x0, 0x0, 0x0, 0xd,
						0x0, 0x0, 0x0, 0x1b, 0x0, 0x0, 0x0, 0x1c, 0x0, 0x0, 0x0, 0x1, 0x0, 0x0, 0x0, 0x1, 0x0, 0x0, 0x0, 0x1, 0x0, 0x0, 0x0, 0x1,
						0x0, 0x0, 0x0, 0x59, (byte) 0xb8, (byte) 0xfa, (byte) 0xff, 0x1, 0x0, 0x0, 0x0, 0x1, 0x0, 0x0, 0x0, 0x1, 0x0, 0x0, 0x0,
						0x1, 0x0, 0x0, 0x0, 0x1, 0x0, 0x0, 0x0, 0x0, 0x74, (byte) 0xe6, (byte) 0xff, 0x1, 0x0, 0x0, 0x0, 0x1, 0x0, 0x0, 0x0, 0x1,
						0x0, 0x0, 0x0, 0x1, 0x0, 0x0, 0x0 };
				// Two region colors are sampled here, at content rows 10 and 28, so content of
				// 28px or less has no second region to sample and gives null.
				if (bmpContent.getHeight() <= 28)
					return null;
				// Both samples come from content column 20, so this layout needs content wider
				// than 20 px and taller than 28 px.
				int left = bmpContent.getPixel(20, 10);
				int right = bmpContent.getPixel(20, 28);
				arrNine[72] = (byte) Color.blue(left);
				arrNine[73] = (byte) Color.green(left);
				arrNine[74] = (byte) Color.red(left);
				arrNine[96] = (byte) Color.blue(right);
				arrNine[97] = (byte) Color.green(right);
				arrNine[98] = (byte) Color.red(right);

				NinePatchDrawable ninePatchDrawable = null;
				if (NinePatch.isNinePatchChunk(arrNine)) {
					try {
						ninePatchDrawable = new NinePatchDrawable(bmpContent, arrNine, new Rect(), null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return ninePatchDrawable;
			}
		} else	
			return null;
	}


	public static void saveProc(Bitmap bitmap, String strSaveFile) {

		// The bitmap is written as PNG. PNG is lossless, so the quality value of 60 has no effect.
		byte[] data = captureScan(bitmap);
		if (data == null)
			return;

		File sd = new File(strSaveFile);
		try {
			FileLib.writeFile(sd, data);
		} catch (IOException e) {
			// A failed write returns silently, and only a successful save is logged.
			return;
		}

		Log.i("save img : ", strSaveFile);
	}

	private static byte[] captureScan(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 60, baos);
		return baos.toByteArray();
	} // end captureScan()

	public static Bitmap getBitmap(NinePatchDrawable ninePatchDrawable) {
		// The nine-patch is rasterized at its minimum size, so no stretchable region is expanded.
		Bitmap bitmap = Bitmap.createBitmap(ninePatchDrawable.getMinimumWidth(), ninePatchDrawable.getMinimumHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		ninePatchDrawable.setBounds(0, 0, ninePatchDrawable.getMinimumWidth(), ninePatchDrawable.getMinimumHeight());
		ninePatchDrawable.draw(canvas);
		return bitmap;
	}

	public static Drawable getTransparentDrawable(View view) {
		// The size comes from the background's intrinsic size; a background without one (-1) makes
		// createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(view.getBackground().getIntrinsicWidth(), view.getBackground().getIntrinsicHeight(), Bitmap.Config.ALPHA_8);
		Canvas c = new Canvas(bmp);
		Paint paint = new Paint(); // 투명하게 하기 위한 Paint; translating background into transparent
		paint.setAlpha(0);
		c.drawBitmap(bmp, 0, 0, paint);
		return new BitmapDrawable(view.getResources(), bmp);
	}

	public static Bitmap getRotateBitmap(Bitmap bitmap, float fDegree) {
		Matrix matrix = new Matrix();
		matrix.setRotate(fDegree);
		// For angles that are not multiples of 90 the output grows to the rotated bounding box,
		// and a 90 degree turn swaps the sides (100 x 50 -> 50 x 100). Filtering is off.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
	}

	/**
	 * @param nSet - 1 flips vertically, 2 horizontally, 3 both
	 */
	public static Bitmap getFlipBitmap(Bitmap bitmap, int nSet) {
		Matrix matrix = new Matrix();
		// Any nSet outside 1 to 3 keeps the identity matrix, and the image comes back unflipped.
		switch (nSet) {
			case 1:
				matrix.setScale(1, -1);
				break;
			case 2:
				matrix.setScale(-1, 1);
				break;
			case 3:
				matrix.setScale(-1, -1);
				break;
			default:
				break;
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
	}

	public static Matrix getRotateMatrix(float fDegree) {
		Matrix matrix = new Matrix();
		// The rotation pivots on the origin (0, 0), not on a bitmap's center.
		matrix.setRotate(fDegree);
		return matrix;
	}

	/**
	 * @param nSet - 1 flips vertically, 2 horizontally, 3 both
	 */
	public static Matrix getFlipMatrix(int nSet) {
		Matrix matrix = new Matrix();

		// Flips mirror about the origin, so setScale(-1, 1) maps x to -x. A canvas using this
		// matrix needs a translation to bring the content back into view.
		switch (nSet) {
			case 1:
				matrix.setScale(1, -1);
				break;
			case 2:
				matrix.setScale(-1, 1);
				break;
			case 3:
				matrix.setScale(-1, -1);
				break;
			default:
				break;
		}

		return matrix;
	}
}




// end GraphicLib class
