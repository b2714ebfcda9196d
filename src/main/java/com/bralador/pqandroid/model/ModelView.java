/*
 * Lays out, draws and hit-tests a form document made of atoms inside a RelativeLayout that a
 * parent FrameLayout holds. It works out a fitting scale, sets its own size and position, creates
 * native child views for each atom, and paints the page background, frame, tab backgrounds and
 * atoms itself in onDraw. Nearly every method reads or writes static state in GraphicLib
 * (s_fScale, s_fScaleY, s_ptBaseOffset, s_bTabViewStatus), so scaling, drawing and hit-testing
 * depend on the order in which they run. The expected order is: initLightJDoc, then setInitLayout,
 * which adds the 1×1 marker child that later changeLayout calls reposition as child 0, then
 * createWindowAtoms, which needs m_objDisplayRect to be set already.
 */
package com.bralador.pqandroid.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bralador.pqandroid.EBook.DMTDoc;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.dualview.DualBrowseActivity;
import com.bralador.pqandroid.dualview.DualViewActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.status.DISPLAY_MODE;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DecorImage;
import com.bralador.pqbos.topatom.ExternDocumentViewer;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqbos.topatom.control.ReportBrowseofAtom;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.extra.OrderAtom;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.EBookImageAttrib;
import com.bralador.pqbos.topebookatom.EBookMultiImage;
import com.bralador.pqbos.topebookatom.EBookSlideImage;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.ViewAttrib;
import com.bralador.pqbos.topsmartatom.AdvertiseAtom;
import com.bralador.pqbos.topsmartatom.LocAddr;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.MatrixScrollAtom;
import com.bralador.pqbos.topwebatom.WebIFrame;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class ModelView extends RelativeLayout
{
	/**
	 * Picture-frame drawable drawn around the page only while s_fScale is below 1. initFrameImage
	 * and setMultiTouchZoom set its bounds to the view rect plus GraphicLib.s_ptFrameSize.
	 * onDestroyProc detaches its callback.
	 */
	public Drawable m_objDrawable;

	private LightJDoc m_objDocument = null;
	/**
	 * Display rect stored by setCalculateLayout and changeLayout. createWindowAtoms reads its
	 * corners without a null check, so one of those must have run first.
	 */
	private Rect m_objDisplayRect;
	private DMTDoc m_objDMTDocument = null;
	/**
	 * Page background bitmap taken from the document's GDI manager. initLightJDoc loads it only
	 * while this is null, so recycleImage and onDestroyProc make the next initLightJDoc load it
	 * again.
	 */
	private Bitmap m_objBackImage = null;
	/**
	 * Tile bitmap decoded from the blank_tile raw resource. drawBackgroundView tiles it across the
	 * display when the page is zoomed out below scale 1.
	 */
	private Bitmap m_objBitmap;

	/**
	 * Fit scales that setCalculateLayout produced last. setMultiTouchZoom divides the pinch scale
	 * by m_fDefaultScale and applies that ratio to m_fDefaultScaleY, so both axes change by the
	 * same factor.
	 */
	private float m_fDefaultScale = 1.0f;
	private float m_fDefaultScaleY = 1.0f;

	// Report Mode를 처리한다.
	private boolean m_bReportMode = false;

	// parent scroll있을 경우, RelativeLayout입장으로서는 FrameLayout안의 한 Child형태이다.
	private boolean m_bParentScroll = false;
	/**
	 * Hit tests add the scroll position of this panel to raw touch points, and resetScroll scrolls
	 * it back, but only while m_bParentScroll is true.
	 */
	private ScrollPanel m_objParentScroll = null;
	
	// 하드웨어 가속을 처리한다.
	private boolean m_bAccerated = false;

	/**
	 * Chooses between the ebook and non-ebook branches and among display modes 0, 1 and 2 in the
	 * sizing code. It is also passed as the "EnvInfo" extra to the dual-view activities.
	 */
	private EnvironmentInfo m_objEnvironmentInfo;

	public ModelView(Context ctx, EnvironmentInfo envInfo)
	{
		// ViewGroups skip onDraw by default, so setWillNotDraw(false) is needed for the page and
		// atoms drawn in onDraw to appear at all.
		super(ctx);
		m_objEnvironmentInfo = envInfo;
		setWillNotDraw(false);
	}

	/**
	 * Optional explicit size. It takes effect only when both values are non-null. It then replaces
	 * the display size in getDisplayViewRect and setRelativeLayoutParam, makes getViewRect use the
	 * Display size, and gives each axis its own scale in setEbookRateCalculate mode 0.
	 */
	private Integer m_setWidth;
	private Integer m_setHeight;
	
	public void setM_setWidth(Integer width) {
		this.m_setWidth = width;
	}
	
	public void setM_setHeight(Integer height) {
		this.m_setHeight = height;
	}
	
	/**
	 * Attaches the main document. When a DMT document was set first, every atom of every DMT view
	 * is appended to the atom list of the main document's last view, because tempList ends up
	 * holding the list from the final pass of the first loop.
	 */
	public void initLightJDoc(LightJDoc doc)
	{
		m_objDocument = doc;
		// The background bitmap and tile bitmap are loaded only when no background is held yet.
		// Repeated calls therefore keep the first image.
		if (m_objBackImage == null)
			initBackgroundImage();
		
		if(m_objDMTDocument != null) {
			
			MultiList tempList = null;
			
			if (m_objDocument.getFirstView() != null) {
				CObArray list = m_objDocument.getViewList();
				LightDMTView view;
				int length = list.getCount();
				for (int i = 0; i < length; i++) {
					view = (LightDMTView) list.get(i);
					tempList = view.getAtomList();
				}
			}
			
			if (m_objDMTDocument.getFirstView() != null) {
				CObArray list = m_objDMTDocument.getViewList();
				LightDMTView view;
				int length = list.getCount();
				for (int i = 0; i < length; i++) {
					view = (LightDMTView) list.get(i);
					MultiList atomList = view.getAtomList();
					
					for (int k = 0; k < atomList.getCount(); k++) {
						tempList.addDMTAtom((Atom)atomList.get(k));
					}
				}
			}
		}
	}

	public void initDMTDoc(DMTDoc doc)
	{
		// initDMTBackgroundImage reads the view attributes of m_objDocument, not of the DMT
		// document. This overload therefore needs the main document to be set already; the
		// two-argument overload sets both before loading.
		m_objDMTDocument = doc;
		initDMTBackgroundImage();
	}
	
	public void initDMTDoc(DMTDoc doc, LightJDoc ldoc)
	{
		m_objDMTDocument = doc;	
		m_objDocument = ldoc;	
		initDMTBackgroundImage();
	}

	public LightJDoc getLightJDoc()
	{
		return m_objDocument;
	}

	public void clearModelView()
	{
		// removeAllViewsInLayout removes every child without requesting a new layout. That
		// includes the 1×1 marker child that changeLayout later looks up as child 0.
		removeAllViewsInLayout();
	}

	public void onDestroyProc()
	{
		// After the document reference is cleared, onDraw skips the frame and atoms and draws only
		// the background.
		m_objDocument = null;
		if (m_objDrawable != null) {
			// Clearing the callback stops the frame drawable from keeping a reference to this
			// view.
			m_objDrawable.setCallback(null);
		}
		
		if (m_objBackImage != null) {
			m_objBackImage.recycle();
			m_objBackImage = null;
		}
		
		if (m_objBitmap != null) {
			m_objBitmap.recycle();
			m_objBitmap = null;
		}
	}

	public void recycleImage()
	{
		// Frees both bitmaps but keeps the document, so a later initLightJDoc reloads them because
		// m_objBackImage is null again.
		if (m_objBackImage != null) {
			m_objBackImage.recycle();
			m_objBackImage = null;
		}
		
		if (m_objBitmap != null) {
			m_objBitmap.recycle();
			m_objBitmap = null;
		}
	}
	
	private int count = 0;
	
	/**
	 * Returns a rect at origin 0,0 sized to the explicit size or else the default display. The
	 * sides are swapped so a landscape document always gets width >= height and a portrait one
	 * height >= width. For example, a 1080×1920 display with a horizontal document yields
	 * 0,0,1920,1080.
	 */
	public Rect getDisplayViewRect()
	{
		Rect rect = new Rect(0,0,0,0);
	
		// getActivityCtx is cast to Activity, so the document's context must be an Activity.
		Display dp = ((Activity) m_objDocument.getActivityCtx()).getWindow().getWindowManager().getDefaultDisplay();
		
		int nWidth = 0;
		int nHeight = 0;
		if(m_setWidth != null && m_setHeight != null){
			 nWidth = m_setWidth;
			 nHeight = m_setHeight;
		}
		else{
			nWidth = dp.getWidth();
			nHeight= dp.getHeight();
		}

		if (m_objDocument.getFrameAttrib().isHorizontalView()) { // LandScape
			if (nHeight > nWidth) {
				int temp = nHeight;
				nHeight = nWidth;
				nWidth = temp;
			}
		} else { // Portrait
			if (nHeight < nWidth) {
				int temp = nHeight;
				nHeight = nWidth;
				nWidth = temp;
			}
		}
		
		// Only ROTATION_90 sets the flag, and this method never clears it. A later rotation back
		// to portrait leaves s_bHorzOrientation true until other code resets it.
		if (dp.getOrientation() == Surface.ROTATION_90) { // Landscape 상태확인
			GraphicLib.s_bHorzOrientation = true;
		}
		  
		rect.set(0,0,nWidth, nHeight);
		
		return rect;
	}
	
	/**
	 * Applies a pinch scale. It clamps the scale to at least 0.9 on devices GraphicLib treats as
	 * GalTab and to at least 0.7 on others. The Y scale keeps the ratio to the default scales. For
	 * example, defaults 0.5/0.6 and a pinch of 1.0 give rate 2 and s_fScaleY 1.2.
	 */
	public void setMultiTouchZoom(float fMultiScale)
	{
		if (GraphicLib.isGalTab()) {
			if (fMultiScale < 0.9) {
				fMultiScale = (float) 0.9;
			}
		} else {
			if (fMultiScale < 0.7) {
				fMultiScale = (float) 0.7;
			}
		}
		float fRate = fMultiScale / m_fDefaultScale;
		GraphicLib.s_fScale = fMultiScale;
		GraphicLib.s_fScaleY = fRate * m_fDefaultScaleY;
		
		Rect rect = getDisplayViewRect();
		
		int nDisWidth = rect.width();
		int nDisHeight = rect.height();
		
		// When zoomed out, the page is centred: the base offset starts at the frame offset and
		// adds half the leftover space. For example, a display 1080 wide with a view 800 wide adds
		// 140. Both axes are added as soon as either one is positive, so a negative
		// half-difference can shift the other axis up or left.
		if (GraphicLib.s_fScale < 1.0f) {
			GraphicLib.s_ptBaseOffset.x = GraphicLib.s_ptFrameOffset.x;
			GraphicLib.s_ptBaseOffset.y = GraphicLib.s_ptFrameOffset.y;
	
			Rect viewRect = getViewRect();
			int left = (nDisWidth - viewRect.width()) / 2;
			int top =  (nDisHeight - viewRect.height()) / 2;
	
			if (left > 0 || top > 0) {
				GraphicLib.s_ptBaseOffset.x += left;
				GraphicLib.s_ptBaseOffset.y += top;
			}
			m_objDrawable = getResources().getDrawable(R.drawable.picture_frame);

			// The frame is rebuilt at the new page size so it still surrounds the scaled page.
			m_objDrawable.setBounds(0,0, viewRect.width() + GraphicLib.s_ptFrameSize.x, viewRect.height() + GraphicLib.s_ptFrameSize.y);
		} else {
			GraphicLib.s_ptBaseOffset.x = 0;
			GraphicLib.s_ptBaseOffset.y = 0;
		}
		
		// Relays out without recomputing the fit scale. Because the second argument is false,
		// changeLayout also resets the scroll position.
		setScaleZoomFit(false,false);
	}
	
	public void setDisplayMode(DISPLAY_MODE mode)
	{
		// Normal and document modes both recompute the fit scale and rebuild the frame. Input mode
		// starts the dual-view activity instead. Other modes do nothing.
		switch (mode) {
			case DISPLAY_NORMAL:			
				setScaleZoomFit(true,false);
				break;
			case DISPLAY_DOCUMENT:
				setScaleZoomFit(true,false);
				break;
			case DISPLAY_INPUT:
				openDualView();
				break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Drawing order matters: the white or tiled background first, then the page fill or image
		// and tab backgrounds, then atoms, and the border last on top. super.onDraw runs after all
		// of them.
		drawBackgroundView(canvas);
		
		if (m_objDocument != null) {
			drawFrameView(canvas);
			drawAtoms(canvas);
			if (GraphicLib.s_fScale < 1.0f) {
				drawBorderView(canvas);
			}
		}
		super.onDraw(canvas);
	}

	protected void drawBackgroundView(Canvas canvas)
	{
		// Fills the whole canvas with white. Tiles are added only when zoomed out, so the area
		// around the smaller page is patterned.
		canvas.drawColor(Color.WHITE);

		if (GraphicLib.s_fScale < 1.0f) {
			Rect rect = getDisplayViewRect();
			drawTileBitmap(canvas, m_objBitmap, rect);
		}
	}

    /**
     * Tiles img from the canvas origin. rect supplies only the size, not the position. One extra
     * row and column cover the partial edge: a width of 1080 with 100-pixel tiles gives 11 columns
     * reaching 1100. img must be non-null with non-zero size because its dimensions are divisors.
     */
    private void drawTileBitmap(Canvas canvas, Bitmap img, Rect rect)
	{
		int nWidth = rect.width();
		int nHeight = rect.height();

		Paint objPaint = new Paint();

        int nYCount = (nHeight / img.getHeight()) + 1;
        int nXCount = (nWidth / img.getWidth()) + 1;
        Point pt = new Point(0, 0);
        for(int y = 0; y < nYCount; y++) {
            for(int x = 0; x < nXCount; x++) {
	            canvas.drawBitmap(img, pt.x, pt.y, objPaint);
				pt.x += img.getWidth();
            }    
            pt.x = 0;
            pt.y += img.getHeight();
        }
    }

	protected void drawFrameView(Canvas canvas)
	{
		if (m_objDocument != null) {
			LightDMTView view = m_objDocument.getFirstView();
			if (view != null) {
				ViewAttrib attrib = view.getViewAttrib();
				// The frame drawable's bounds start at 0,0, so it is moved back by the frame
				// offset and forward by the base offset. That places its inner edge around the
				// page. save/restore keep this translation from affecting the page drawing.
				if (GraphicLib.s_fScale < 1.0f) {
					canvas.save();
					canvas.translate(-GraphicLib.s_ptFrameOffset.x, -GraphicLib.s_ptFrameOffset.y);
					canvas.translate(GraphicLib.s_ptBaseOffset.x, GraphicLib.s_ptBaseOffset.y);
					m_objDrawable.draw(canvas);
					canvas.restore();
				}

				Rect rect = getViewRect();
				Paint paint = new Paint();
				if (m_objBackImage != null) {
					// Image display value 1 stretches the image into the view rect. Value 2 tiles
					// it from the canvas origin over the view's size. Any other value draws it at
					// its own size passed through GraphicLib.getScaleRect.
					int nImgDpy = m_objDocument.getViewAttrib().getImgDisplay();
					if (1 == nImgDpy) {
						GraphicLib.drawImageRect(paint, canvas, m_objBackImage, rect);
					} else if (2 == nImgDpy) { // tile
						drawTileBitmap(canvas, m_objBackImage, rect);
					} else {
						Rectangle rectangle = new Rectangle(0,0, m_objBackImage.getWidth(), m_objBackImage.getHeight());
						Rect scaleRect = GraphicLib.getScaleRect(rectangle);
						GraphicLib.drawImageRect(paint, canvas, m_objBackImage, scaleRect);
					}
				} else {
					paint.setColor(attrib.getViewColor().getRGB());
					paint.setStyle(Paint.Style.FILL);
					paint.setStrokeWidth(0.0f);
					canvas.drawRect(rect, paint);
				}

				// Tab backgrounds are painted after the page fill so they cover it. The same Paint
				// is passed in and its colour and style are overwritten there.
				drawTabViewBackground(m_objDocument.getViewList(), canvas, paint);
			}
		}
	}

	protected void drawBorderView(Canvas canvas)
	{
		if (m_objDocument != null) {
			LightDMTView view = m_objDocument.getFirstView();
			if (view != null) {
				Rect rect = getViewRect();
				// Insetting by -1 grows the rect one pixel on every side, so the 1-pixel dark grey
				// outline sits just outside the page.
				rect.inset(-1, -1);
				Paint paint = new Paint();
				paint.setColor(Color.DKGRAY);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(1);
				canvas.drawRect(rect, paint);
			}
		}
	}

	/**
	 * Computes the on-screen page rect. It takes the form size, swaps it for landscape, subtracts
	 * the status bar when the info bar is used, and subtracts the smart input height when enabled.
	 * It then scales X by s_fScale and Y by s_fScaleY and shifts by the base offset. For example,
	 * a 800×1280 portrait form with a 50-pixel bar at scale 0.5 gives 400×615.
	 */
	protected Rect getViewRect()
	{
		Rect rect = new Rect(0, 0, 0, 0);

		LightDMTView view = m_objDocument.getFirstView();
		if (view != null) {
			ViewAttrib attrib = view.getViewAttrib();

			int nViewWidth = attrib.getFormWidth();
			int nViewHeight = attrib.getFormHeight();

			if (m_objDocument.getFrameAttrib().isHorizontalView()) { // LandScape
				nViewHeight = attrib.getFormWidth();
				nViewWidth = attrib.getFormHeight();
			}

			if (!m_objDocument.getFrameAttrib().isNoUseInfoBar()) { // TaskName On
				nViewHeight -= GraphicLib.getStatusBarHeight(nViewWidth);
			}

			if( true == m_objDocument.getFrameAttrib().isUseSmartInput() ) {
				nViewHeight -= GraphicLib.s_nSmartInputHeight;
			}
			
			int left = 0;

			int right, bot;
			if (m_objEnvironmentInfo.isEbook()) {
				// Both ebook display-mode branches compute the same size.
				if (m_objEnvironmentInfo.getDispalyMode() == 0) {
					right = (int)(nViewWidth * GraphicLib.s_fScale);
					bot = (int)(nViewHeight * GraphicLib.s_fScaleY);
					
				}else {
					right = (int)(nViewWidth * GraphicLib.s_fScale);
					bot = (int)(nViewHeight * GraphicLib.s_fScaleY);
				}
			} else {
				// With an explicit size, a non-ebook page takes the size of the Display the view
				// is attached to rather than the scaled form.
				if (m_setWidth != null && m_setHeight != null) {
					right = getDisplay().getWidth();
					bot = getDisplay().getHeight();
				}
				else{
					right = (int)(nViewWidth * GraphicLib.s_fScale);
					bot = (int)(nViewHeight * GraphicLib.s_fScaleY);
				}
			}
			
			rect.set(left, 0, right, bot);
			rect.offset(GraphicLib.s_ptBaseOffset.x, GraphicLib.s_ptBaseOffset.y);
		}
		return rect;
	}

	/**
	 * Sizes and positions this layout inside its FrameLayout parent. The true branch builds fresh
	 * parameters and adds the 1×1 marker child. The false branch builds new parameters and moves
	 * the existing child 0. Both set the marker so the content extends exactly to totWidth ×
	 * totHeight.
	 */
	protected void setRelativeLayoutParam(Context ctx, boolean bSelft)
	{
		LightDMTView view = m_objDocument.getFirstView();
		if (view != null) {
			boolean isModal = (m_objDocument.getFrameAttrib().isFixedSize() && m_objDocument.isModalAtivity());

			Rect curRect = getDisplayViewRect();
			int curHeight = curRect.height();
			int boundHeight = m_objDocument.getFirstView().getViewAttrib().getFormHeight();
			if (m_objDocument.getFrameAttrib().isHorizontalView())
				boundHeight = m_objDocument.getFirstView().getViewAttrib().getFormWidth();

			int formWidth = 0;
			int formHeight = 0;
			int totWidth = 0;
			int totHeight = 0;

			// The scaled form size is used when zoomed in, in report mode, for a fixed-size modal
			// document, or when the scaled form is taller than the display. Otherwise the layout
			// simply takes the display size.
			if (GraphicLib.s_fScale > 1.0f || m_bReportMode || isModal || (boundHeight * GraphicLib.s_fScale) > curHeight) { // 확대되었을 경우
				ViewAttrib attrib = view.getViewAttrib();
				formWidth = attrib.getFormWidth();
				formHeight = attrib.getFormHeight();

				if (m_objDocument.getFrameAttrib().isHorizontalView()) { // LandScape
					formHeight = attrib.getFormWidth();
					formWidth = attrib.getFormHeight();
				}

				if (!m_objDocument.getFrameAttrib().isNoUseInfoBar()) { // TaskName
					// On
					int height = GraphicLib.getStatusBarHeight(formWidth);
					formHeight -= height;
				}

				if( true == m_objDocument.getFrameAttrib().isUseSmartInput() ) {
					formHeight -= GraphicLib.s_nSmartInputHeight;
				}
				
				if ( m_objEnvironmentInfo.isEbook() ) {
	
					if (m_objEnvironmentInfo.getDispalyMode() == 0) {
						totWidth = (int)(formWidth * GraphicLib.s_fScale);
						totHeight = (int)(formHeight * GraphicLib.s_fScale);
					}else {
						totWidth = (int)(formWidth * GraphicLib.s_fScale);
						totHeight = (int)(formHeight * GraphicLib.s_fScaleY);
					}
				} else {
					// An explicit size wins over the scaled form size for non-ebook documents.
					// Both display-mode branches below it compute the same values.
					if (m_setWidth != null && m_setHeight != null) {
						totWidth = m_setWidth;
						totHeight = m_setHeight;
					} else {
						if (m_objEnvironmentInfo.getDispalyMode() == 0) {
							totWidth = (int)(formWidth * GraphicLib.s_fScale);
							totHeight = (int)(formHeight * GraphicLib.s_fScaleY);
						}else {
							totWidth = (int)(formWidth * GraphicLib.s_fScale);
							totHeight = (int)(formHeight * GraphicLib.s_fScaleY);
						}
					}
				}
			} else { // 원래 크기일 경우
				Rect rect = getDisplayViewRect();
				totWidth = rect.width();
				totHeight = rect.height();
			}

			if (bSelft) {
				// ebook에선 이 부분에서 위치를 계산한다.
				FrameLayout.LayoutParams params; 
 				
				if(m_objEnvironmentInfo.isEbook())
				{
					formWidth = m_objDocument.getFirstView().getViewAttrib().getFormWidth();
					formHeight = m_objDocument.getFirstView().getViewAttrib().getFormHeight();
					if (m_objDocument.getFrameAttrib().isHorizontalView()) { // LandScape
						int temp = formHeight;
						formHeight = formWidth;
						formWidth = temp;
					}
					
					// Centres an ebook page using the metrics of the application's activity. The
					// metrics are used unswapped only in a non-landscape configuration, on page 1,
					// with a horizontal document. Otherwise width and height pixels are swapped.
					// For example, a portrait 1080×1920 screen with a portrait document gives
					// nApplicationWidth 1920, and a 1200-high page gets topMargin 360.
					Configuration config = getResources().getConfiguration();
					
					DisplayMetrics metrics = new DisplayMetrics();
					((Activity)ContextApplication.getInstance().getActivityContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
					
				    int nApplicationWidth;
				    int nApplicationHeight;
					if(config.orientation != Configuration.ORIENTATION_LANDSCAPE && EbookInfo.s_nPage == 1 && m_objDocument.getFrameAttrib().isHorizontalView()){
						nApplicationWidth = metrics.widthPixels;
						nApplicationHeight = metrics.heightPixels;
					}else{
						nApplicationWidth = metrics.heightPixels;
						nApplicationHeight = metrics.widthPixels;	
					}
					if(m_objDocument.getFrameAttrib().isHorizontalView())
					{
						int nWidth = (int) (formWidth * GraphicLib.s_fScale);
						int nHeight = (int) (formHeight * GraphicLib.s_fScaleY);
						params = new FrameLayout.LayoutParams(nWidth, nHeight);
						
						// Each margin is set only when the page fits on that axis. An oversized
						// page keeps a zero margin instead of a negative one.
						if(nApplicationWidth >= nHeight){
							params.topMargin = (nApplicationWidth - totHeight) / 2;
						}
						if(nApplicationHeight >= nWidth){
							params.leftMargin = (nApplicationHeight - totWidth) / 2;
						}
					}else{
						int nWidth = (int) (formWidth * GraphicLib.s_fScale);
						int nHeight = (int) (formHeight * GraphicLib.s_fScaleY);
						params = new FrameLayout.LayoutParams((int)(formWidth * GraphicLib.s_fScale), (int)(formHeight * GraphicLib.s_fScaleY));
						if(nApplicationWidth > nHeight){
							params.topMargin = (nApplicationWidth - nHeight) / 2;
						}
						if(nApplicationHeight >= nWidth){
							params.leftMargin = (nApplicationHeight - totWidth) / 2;
						}
					}						
				}
				else{
					params = new FrameLayout.LayoutParams(totWidth, totHeight);
				}
				
				// Display mode 2 centres the page vertically below two status-bar heights on
				// black, with the margin clamped at 0. For example, curHeight 1920, a bar of 50
				// and totHeight 1200 give a margin of 310. The margin is skipped whenever the
				// document is a modal activity.
				if (m_objEnvironmentInfo.getDispalyMode() == 2){
					setBackgroundColor(Color.BLACK);
					int margin = (curHeight - GraphicLib.getStatusBarHeight(totWidth) * 2 - totHeight) / 2;
					if(margin < 0)
						margin = 0; 
					
					if( (m_objDocument.getFrameAttrib().isFixedSize() && m_objDocument.isModalAtivity()) || m_objDocument.isModalAtivity() ){		
					} else
						params.setMargins(0, margin, 0, 0);
					
					setBackgroundColor(Color.BLACK);
				}

				setLayoutParams(params);

				
				// The 1×1 view placed at (totWidth-1, totHeight-1) makes the children reach the
				// page's bottom-right corner. It must be the first child added, because the
				// relayout branch looks it up with getChildAt(0).
				View pageView = new View(ctx);
				RelativeLayout.LayoutParams pageParam = new RelativeLayout.LayoutParams(
					new ViewGroup.MarginLayoutParams(1, 1));
				pageParam.setMargins(totWidth - 1, totHeight - 1, 0, 0);
				pageView.setLayoutParams(pageParam);
				addView(pageView);

			} else {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(totWidth, totHeight);
				if(m_objEnvironmentInfo.isEbook()) {	
					if(m_objDocument.getFrameAttrib().isHorizontalView()) {
						formHeight = m_objDocument.getFirstView().getViewAttrib().getFormHeight();
						formWidth = m_objDocument.getFirstView().getViewAttrib().getFormWidth();
						int nHeight = (int)(formHeight * GraphicLib.s_fScale);
						int nWidth = (int)(formWidth * GraphicLib.s_fScaleY);
						// For a horizontal ebook page the width is the scaled form height and the
						// height the scaled form width. The page is centred across
						// GraphicLib.s_nDeviceHeight rather than the device width.
						params = new FrameLayout.LayoutParams(nHeight, nWidth);
						
						params.leftMargin =  (GraphicLib.s_nDeviceHeight - totWidth)/ 2;
					}
					else {
						formHeight = m_objDocument.getFirstView().getViewAttrib().getFormHeight();
						formWidth = m_objDocument.getFirstView().getViewAttrib().getFormWidth();
						int nWidth = (int)(formWidth * GraphicLib.s_fScale);
						int nHeight = (int)(formHeight * GraphicLib.s_fScaleY);
						params = new FrameLayout.LayoutParams(nWidth, nHeight);
						params.leftMargin = (GraphicLib.s_nDeviceWidth - totWidth)/ 2 ;
					}
				}
				
				if( m_objEnvironmentInfo.getDispalyMode() == 2){
					setBackgroundColor(Color.BLACK);
					int margin = (curHeight - GraphicLib.getStatusBarHeight(totWidth) * 2 - totHeight) / 2;
					if( margin < 0 )
						margin = 0;
					if( (m_objDocument.getFrameAttrib().isFixedSize() == true && m_objDocument.isModalAtivity()) 
						|| m_objDocument.isModalAtivity() ){
					} else
						params.setMargins(0, margin, 0, 0);
				}

				
				// Unlike the first-time branch, a relayout always switches the background to
				// black, whatever the display mode.
				setBackgroundColor(Color.BLACK);
				setLayoutParams(params);

				// Assumes child 0 is the marker added by setInitLayout. Atom views added by
				// createWindowAtoms come after it only if setInitLayout ran first.
				View pageView = getChildAt(0);
				RelativeLayout.LayoutParams pageParam = new RelativeLayout.LayoutParams(
					new ViewGroup.MarginLayoutParams(1, 1));
				pageParam.setMargins(totWidth - 1, totHeight - 1, 0, 0);
				pageView.setLayoutParams(pageParam);
			}
		}
	}
	
	public void setInitLayout(Context ctx)
	{
		// The fit scale must exist before the frame is sized from getViewRect, and both before the
		// layout parameters are built. The true argument adds the marker child, so this runs once
		// before any changeLayout.
		setCalculateLayout();
		initFrameImage();
		setRelativeLayoutParam(ctx, true);
	}
	
	/**
	 * Reapplies scaling to every visible atom and resizes this layout. It optionally recomputes
	 * the fit scale first. The scroll position is kept only for pinch scaling. The method ends by
	 * invalidating so onDraw repaints with the new scale.
	 */
	public void changeLayout(Context ctx, boolean bCalcLayout, boolean isPinchScale)
	{
		GraphicLib.resetValue();

		if (m_objDocument == null)
			return;

		if (bCalcLayout) {
			setCalculateLayout();
		}

		if(!isPinchScale)
		{
			resetScroll();
		}

		Rect curRect = getDisplayViewRect();
		Rectangle.fromLTRB(curRect.left, curRect.top, curRect.right, curRect.bottom);
		// Stored here so createWindowAtoms, which reads m_objDisplayRect, sees the rect from the
		// latest layout.
		m_objDisplayRect = curRect;

		if (m_objDocument.getFirstView() == null)
		{
			return;
		}

		CObArray list = m_objDocument.getViewList();
		LightDMTView view;
		int length = list.getCount();
		for (int i = 0; i < length; i++) {
			view = (LightDMTView) list.get(i);
			// Once a view beyond the first is reached, s_bTabViewStatus stays true for all
			// remaining views. It is cleared only after the loop.
			if ( i > 0 ){
				GraphicLib.s_bTabViewStatus = true;
			}
			MultiList atomList = view.getAtomList();

			for (int k = 0; k < atomList.getCount(); k++) {
				Atom atom = (Atom) atomList.get(k);
				if (atom.getAttrib().isHidden())
					continue;

				boolean bCreateFont = false;
				// Decides per atom whether resetLayout rebuilds its font, and the first matching
				// type wins. An Input does so only when its height reaches s_nEditableHeight, and
				// never with smart input. A Scrollable never does. Ebook text and multi-image
				// atoms also get their font scale or image size updated. All other atoms do.
				if (atom.isClassOf(Input.class)) {
					bCreateFont = (GraphicLib.s_nEditableHeight <= atom.getRect().getHeight());
					if(m_objDocument.getFrameAttrib().isUseSmartInput()) {
						bCreateFont = false;
					}
				} else if (atom.isClassOf(Scrollable.class)) { // 스크롤
					bCreateFont = false;
				}else if( atom.isClassOf(EBookText.class) ){
					bCreateFont = true;
					((EBookText)atom).setFontScale();
				}else if( atom.isClassOf(EBookMultiImage.class)) {
					bCreateFont = true;
					float fScale = m_fDefaultScale;					
					((EBookMultiImage)atom).setMultiImageResize(fScale);
				}else {
					bCreateFont = true;
				}


				// Only atoms with a native view that is currently VISIBLE are relaid out. Hidden
				// attributes and hidden views are both skipped.
				if ((atom.getAtomView() != null) && (atom.getAtomView().getVisibility() == View.VISIBLE)) {
					atom.resetLayout(bCreateFont);
				}
			}
		}
		GraphicLib.s_bTabViewStatus = false;

		setRelativeLayoutParam(ctx, false);
		
		invalidate();
	}

	/**
	 * Sets the editable-text scale so the average height of visible single-line Inputs maps to 40
	 * pixels. For example, heights 30 and 50 average 40 and give 1.0, and an average of 80 gives
	 * 0.5. The average uses integer division. With no such Input the scale is left unchanged.
	 */
	protected void setCalculateEditableScale()
	{
		OrderAtom atomList = m_objDocument.getOrderAtom();
		int count = 0;
		int nHeight = 0;
		for (int k = 0; k < atomList.size(); k++) {
			Atom atom = atomList.get(k);
			// An exact class comparison, so subclasses of Input are not counted.
			if (atom.getClass() == Input.class) {
				InputAttrib iattrib = (InputAttrib) atom.getAttrib();
				if (!iattrib.getIsMultiline() && !iattrib.isHidden()) {
					nHeight += GraphicLib.getRect(atom.getRect()).height();
					count++;
				}
			}

		}

		if (count > 0) {
			int nAvgHeight = nHeight / count;
			int nDefaultSize = 40;
			GraphicLib.s_fScaleEditable = nDefaultSize / (float) nAvgHeight;
		}
	}

	/**
	 * Computes the fit scale into GraphicLib and remembers it as the default. It starts from 1.0
	 * each time. A fixed-size environment, and a fixed-size modal document that takes the parent's
	 * scale, return before m_fDefaultScale and m_fDefaultScaleY are updated.
	 */
	protected void setCalculateLayout()
	{
		m_objDisplayRect = getDisplayViewRect();
		int nDisWidth = m_objDisplayRect.width();
		int nDisHeight = m_objDisplayRect.height();

		GraphicLib.s_fScale = 1.0f;
		GraphicLib.resetValue();
		if (m_objEnvironmentInfo.isFixedSize()) {
			return;
		}
		
		LightDMTView view = m_objDocument.getFirstView();
		if (view != null) {
			ViewAttrib attrib = view.getViewAttrib();

			int nBoundWidth = attrib.getFormWidth();
			int nBoundHeight = attrib.getFormHeight();
			
			if (m_objDocument.getFrameAttrib().isHorizontalView()) { // LandScape
				nBoundHeight = attrib.getFormWidth();
				nBoundWidth = attrib.getFormHeight();
			}
			
			if (m_objDocument.getFrameAttrib().isFixedSize()
					&& m_objDocument.isModalAtivity()) {
				GraphicLib.s_fScale = GraphicLib.s_fParentsScale;
				return;
			}

			// The status bar is subtracted from both the form and display heights, so the
			// comparison is between usable areas. The smart input height is subtracted from the
			// form height only.
			if (!m_objDocument.getFrameAttrib().isNoUseInfoBar()) { // TaskName
				int nHeight = GraphicLib.getStatusBarHeight(nBoundWidth);
				nBoundHeight -= nHeight;
				nDisHeight -= nHeight;
			}
			
			if(true == m_objDocument.getFrameAttrib().isUseSmartInput()) {
				nBoundHeight -= GraphicLib.s_nSmartInputHeight;
			}
			
			// The form is larger than the display on some axis, so it is shrunk. Ebooks use mode 0
			// (width fit) in display mode 0 and mode 1 (aspect fit) otherwise. Other documents use
			// a width fit in display modes 0 and 2. In other display modes they use per-axis
			// scales, and only when the widths differ.
			if (nDisWidth < nBoundWidth || nDisHeight < nBoundHeight) {
				
				if( m_objEnvironmentInfo.isEbook() )
				{
					if( m_objEnvironmentInfo.getDispalyMode() == 0)
						setEbookRateCalculate(0, nDisWidth, nDisHeight, nBoundWidth, nBoundHeight);
					else
						setEbookRateCalculate(1, nDisWidth, nDisHeight, nBoundWidth, nBoundHeight);
				}
				else {
					if (m_objEnvironmentInfo.getDispalyMode() == 0 || m_objEnvironmentInfo.getDispalyMode() == 2)
						setEbookRateCalculate(0, nDisWidth, nDisHeight, nBoundWidth, nBoundHeight);
					else {
						if (nDisWidth != nBoundWidth) { 
							setEbookRateCalculate(1, nDisWidth, nDisHeight, nBoundWidth, nBoundHeight);
							// If the width scale would make the page taller than the display, the
							// Y scale takes the width scale. For example, with scales 0.8 and 0.7,
							// Y becomes 0.8 and the page overflows vertically instead of being
							// squashed.
							if (GraphicLib.s_fScale * nBoundHeight > nDisHeight) {
								GraphicLib.s_fScaleY = GraphicLib.s_fScale;
							}
						}
					}
				}
				
			} else if (nBoundWidth < nDisWidth) {
				// The form is narrower than the display, so it is enlarged with the same choices.
				// Landscape-on-landscape and portrait cases differ only in that the portrait
				// non-ebook path skips scaling when widths match. A form exactly as wide as the
				// display that also fits keeps scale 1.
				if (GraphicLib.s_bHorzOrientation && m_objDocument.getFrameAttrib().isHorizontalView()) {
					if( m_objEnvironmentInfo.isEbook() ) 
					{
						if( m_objEnvironmentInfo.getDispalyMode() == 0 )
							setEbookRateCalculate(0, nDisWidth, nDisHeight, nBoundWidth, nBoundHeight);
						else {
							setEbookRateCalculate(1, nDisWidth, nDisHeight, nBoundWidth, nBoundHeight);
						}
					}
					else{
						if( m_objEnvironmentInfo.getDispalyMode() == 0 || m_objEnvironmentInfo.getDispalyMode() == 2)
							setEbookRateCalculate(0, nDisWidth, nDisHeight, nBoundWidth, nBoundHeight);
						else {
							setEbookRateCalculate(1, nDisWidth, nDisHeight, nBoundWidth, nBoundHeight);
							if (GraphicLib.s_fScale * nBoundHeight > nDisHeight) {
								GraphicLib.s_fScaleY = GraphicLib.s_fScale;
							}
						}
					}
				} else { // PortRait Mode
					if( m_objEnvironmentInfo.isEbook() ) 
					{
						if( m_objEnvironmentInfo.getDispalyMode() == 0 )
							setEbookRateCalculate(0, nDisWidth, nDisHeight, nBoundWidth, nBoundHeight);
						else {
							setEbookRateCalculate(1, nDisWidth, nDisHeight, nBoundWidth, nBoundHeight);
						}
					}
					else {
						if (m_objEnvironmentInfo.getDispalyMode() == 0 || m_objEnvironmentInfo.getDispalyMode() == 2)
							setEbookRateCalculate(0, nDisWidth, nDisHeight, nBoundWidth, nBoundHeight);
						else {
							if (nDisWidth != nBoundWidth) { 
								setEbookRateCalculate(1, nDisWidth, nDisHeight, nBoundWidth, nBoundHeight);
								if (GraphicLib.s_fScale * nBoundHeight > nDisHeight) {
									GraphicLib.s_fScaleY = GraphicLib.s_fScale;
								}
							}
						}
					}
				}
			}
		}

		// The base offset is zeroed when the scale is 1 or more. Below 1 it keeps the centring
		// value that setMultiTouchZoom computes.
		if (GraphicLib.s_fScale < 1.0f) {
		} else 
		{
			GraphicLib.s_ptBaseOffset.x = 0;
			GraphicLib.s_ptBaseOffset.y = 0;
		}
		
		m_fDefaultScale = GraphicLib.s_fScale;
		m_fDefaultScaleY = GraphicLib.s_fScaleY;
	}
	
	
	/**
	 * Mode 0 fits to width after removing the frame size. For example, a display 1080 wide, a
	 * frame width of 40 and a form 800 wide give 1040/800 = 1.3 on both axes, or separate axis
	 * scales when an explicit size is set. Other modes compute separate X and Y scales. For ebooks
	 * both then take the smaller one, so scales of 1.3 and 0.9 become 0.9 and 0.9.
	 */
	public void setEbookRateCalculate(int nDisPlayMode, int nDisWidth, int nDisHeight, int nBoundWidth, int nBoundHeight)
	{
		if(nDisPlayMode == 0) {
			float scaleTemp = 0;
			float scaleY = 0;

			nDisWidth -= GraphicLib.s_ptFrameSize.x;
			nDisHeight -= GraphicLib.s_ptFrameSize.y;

			if( m_setWidth != null && m_setHeight != null )
			{
				scaleTemp = (float) nDisWidth / nBoundWidth;
				scaleY = (float) nDisHeight / nBoundHeight;
				GraphicLib.s_fScale = scaleTemp;
				GraphicLib.s_fScaleY = scaleY;
			}
			else
			{
				scaleTemp = (float) nDisWidth / nBoundWidth;
				GraphicLib.s_fScale = scaleTemp;
				GraphicLib.s_fScaleY = GraphicLib.s_fScale;
			}
		}
		else {
			int nTemp = nDisWidth - GraphicLib.s_ptFrameSize.x;
			nDisHeight -= GraphicLib.s_ptFrameSize.y;
			float scaleTemp = 0;
			float scaleY = 0;
			
			scaleTemp = (float)nTemp / nBoundWidth;
			scaleY = (float)nDisHeight / nBoundHeight;

			GraphicLib.s_fScale = scaleTemp;
			GraphicLib.s_fScaleY = scaleY;

			if (m_objEnvironmentInfo.isEbook() ) {
				if (GraphicLib.s_fScale > GraphicLib.s_fScaleY)
					GraphicLib.s_fScale = GraphicLib.s_fScaleY;
				else if (GraphicLib.s_fScale < GraphicLib.s_fScaleY)
					GraphicLib.s_fScaleY = GraphicLib.s_fScale;
			}
		}
	}
	
	public float getDefaultScale()
	{
		return m_fDefaultScale;
	}

	protected void initFrameImage()
	{
		// getViewRect depends on the current scale, so this must run after the scale is computed
		// for the frame to match the page.
		Rect rect = getViewRect();
        m_objDrawable = getResources().getDrawable(R.drawable.picture_frame);		
		m_objDrawable.setBounds(0, 0, rect.width() + GraphicLib.s_ptFrameSize.x,
								rect.height() + GraphicLib.s_ptFrameSize.y);
	}

	protected void initBackgroundImage()
	{
		ViewAttrib attrib = m_objDocument.getViewAttrib();
		// An image is used only when the attribute flag is set, the key is non-negative and the
		// GDI manager returns an image. Otherwise m_objBackImage stays as it was and drawFrameView
		// falls back to the view colour.
		if (attrib.isBackImg()) {
			int key = attrib.getImageKey();
			if (key >= 0) {
				ObjectImage objImage = m_objDocument.getGDIManager().getImage(key);
				if (objImage != null) {
					m_objBackImage = objImage.getImage();
				}
			}
		}
		// The tile bitmap is decoded on every call regardless of whether a page image exists.
		InputStream is = getContext().getResources().openRawResource(R.drawable.blank_tile);
		m_objBitmap = BitmapFactory.decodeStream(is);
	}
	
	protected void initDMTBackgroundImage()
	{
		ViewAttrib attrib = m_objDocument.getViewAttrib();
		// Unlike initBackgroundImage, this returns quietly when there are no view attributes and
		// never loads the tile bitmap.
		if (attrib == null) {
			return;
		}
		if (attrib.isBackImg()) {
			int nKey = attrib.getImageKey();
			if (nKey >= 0) {
				ObjectImage objImage = m_objDocument.getGDIManager().getImage(nKey);
				if (objImage != null) {
					m_objBackImage = objImage.getImage();
				}
			}
		}
	}

	/**
	 * Paints each tab view's background only when the document has more than one view. The
	 * attributes come from the view indexed by the tab's current tab id. An image is stretched
	 * into the tab's scaled rect for every display value, and a solid colour fills it otherwise.
	 */
	public void drawTabViewBackground(CObArray list, Canvas canvas, Paint paint)
	{
		if ( 1 < list.getCount() ){
			for (TabView tabAtom : m_objDocument.getTabViewList() ){
				
				ViewAttrib attrib = ((LightDMTView)list.get(tabAtom.getCurrentTabId())).getViewAttrib();
				
				//-백그라운드
				Rectangle rectTab = tabAtom.getRect();
				Rect rect = GraphicLib.getScaleRect(rectTab);
				
				if (attrib.isBackImg()) {
					int nKey = attrib.getImageKey();
					if (nKey >= 0) {
						ObjectImage objImage = m_objDocument.getGDIManager().getImage(nKey);
						if (objImage != null) {
							int nDisplay = attrib.getImgDisplay();
							Bitmap img = objImage.getImage();
							if (1 == nDisplay) {
								GraphicLib.drawImageRect(paint, canvas, img, rect);								
							} else {
								GraphicLib.drawImageRect(paint, canvas, img, rect);
							}
						}
					}
				} else {
					paint.setColor(attrib.getViewColor().getRGB());
					paint.setStyle(Paint.Style.FILL);
					canvas.drawRect(rect, paint);
				}
				
				//-테두리라인			
				if ( ((TabViewAttrib)tabAtom.getAttrib()).getBorderStyle() != 0 && tabAtom.getAtomView().getVisibility() == View.VISIBLE )  {
					Rect rectLine = tabAtom.getTabRect();
					paint.setColor(Color.BLACK);
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(1);
					canvas.drawRect(rectLine, paint);
				}
				
			}
		}
	}
	
	public void setParentScroll(ScrollPanel objView, boolean bScroll)
	{
		// The flag, not the reference, controls whether hit tests and resetScroll use the panel.
		// Setting a panel with false leaves scrolling offsets ignored.
		m_objParentScroll = objView;
		m_bParentScroll = bScroll;
	}

	public boolean isParentScroll()
	{
		return m_bParentScroll;
	}

	public void resetScroll()
	{
			// Scrolls this layout, and the parent panel when enabled, back to the origin, and
			// clears GraphicLib's translate point so drawing offsets start from zero too.
			scrollTo(0, 0);
			if (m_bParentScroll) {
				m_objParentScroll.scrollTo(0, 0);
			}

			GraphicLib.s_ptTranslate.x = 0;
			GraphicLib.s_ptTranslate.y = 0;
	}

	public void backupScaleStaus()
	{
		// Saves only the X scale. s_fScaleY is not part of the backup or the restore.
		GraphicLib.s_fScaleOld = GraphicLib.s_fScale;
	}

	public void restoreScaleStaus()
	{
		GraphicLib.s_fScale = GraphicLib.s_fScaleOld;
	}

	/**
	 * The first view is always drawn. Each later view is drawn only when it is its tab's current
	 * tab, translated into the tab rect with s_bTabViewStatus set. The flag is then used to pair
	 * canvas.restore with that save. A later view without a tab atom is drawn untranslated.
	 */
	protected void drawAtoms(Canvas canvas)
	{
		CObArray list = m_objDocument.getViewList();
		LightDMTView view;
		int length = list.getCount();
		for (int i = 0; i < length; i++) {
			view = (LightDMTView) list.get(i);
			
			TabView tabAtom = view.getTabAtom();
			
			if ( i > 0 && tabAtom != null) {
				if( tabAtom.getCurrentTabId() == i )
				{
					Rect rect = tabAtom.getTabRect();
					canvas.save();
					canvas.translate( rect.left, rect.top );
					GraphicLib.s_bTabViewStatus = true;
				} else {
					continue;
				}
			}
			
			MultiList atomList = view.getAtomList();
			drawAtom(atomList, canvas);
			if ( GraphicLib.s_bTabViewStatus ) {
				canvas.restore();
			}
			GraphicLib.s_bTabViewStatus = false;
		}
	}

	// 현재 페이지에 있는 atom의 정보를 그려준다.
	private void drawAtom(MultiList atomList, Canvas canvas)
	{
		// A single Paint is reused for every atom in the list. Atoms flagged hidden are skipped,
		// and advertise atoms also receive this layout's width.
		Paint paint = new Paint();
		int length = atomList.getCount();
		for (int i = 0; i < length; i++) {
			Atom atom = (Atom) atomList.get(i);

			if (atom.getAttrib().isHidden())
				continue;

			if (atom.isClassOf(AdvertiseAtom.class)) {
				((AdvertiseAtom) atom).drawItem(paint, canvas, getWidth());
			} else {
				atom.drawItem(paint, canvas);
			}
		}
	}

	// WindowAtom만 따로 만들어서 관리한다...
	public void createWindowAtoms(Context ctx, boolean bSkipLoadingImages)
	{
		// Records the current X scale in s_fScaleOld before atoms are created.
		backupScaleStaus();

		Rect curRect = m_objDisplayRect;
		Rectangle.fromLTRB(curRect.left, curRect.top, curRect.right, curRect.bottom);

		// Scroll-type atoms from all views are gathered here so initAtom runs only after every
		// atom in every view has its native view.
		ArrayList<Atom> scrollEventAtoms = new ArrayList<Atom>();		
		
		CObArray list = m_objDocument.getViewList();
		
		int length = list.getCount();
		for (int i = 0; i < length; i++) {

			LightDMTView view;
			view = (LightDMTView) list.get(i);

			// 차트 아톰만을 위한 모음
			ArrayList<ChartAtom> chartAtoms = new ArrayList<ChartAtom>();
			// Atoms of the first view go into this layout, and atoms of each later view go into
			// its tab atom's layout for that index. The tab layout's background is tinted with the
			// view colour by multiply.
			RelativeLayout objLayout = this;
			if ( i > 0 ){
				ViewAttrib attrib = view.getViewAttrib();				
				objLayout = view.getTabAtom().getTabLayout(i);
				if (objLayout.getBackground() != null) {
					objLayout.getBackground().setColorFilter(attrib.getViewColor().getRGB(), PorterDuff.Mode.MULTIPLY);
				}
				GraphicLib.s_bTabViewStatus = true;				
			} 
			
			MultiList atomList = view.getAtomList();

			for (int k = 0; k < atomList.getCount(); k++) {
				final Atom atom = (Atom) atomList.get(k);
				
				// On SDK levels above Honeycomb, each atom clears hardware acceleration on the
				// activity window until a WebIFrame atom turns it on. From then on m_bAccerated
				// stays true and acceleration is no longer cleared.
				if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB) {
					Activity pActivity = (Activity)m_objDocument.getActivityCtx();
					if( pActivity != null && false == m_bAccerated )
						pActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
						
					// WebIFrame이 있으면 하드웨어 가속을 켠다.
					if(atom.isClassOf(WebIFrame.class)) {
						pActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
								WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
						m_bAccerated = true;
					}
				}
				
				// 차트 아톰만을 따로 담는다
				if (atom.getClass() == ChartAtom.class) {
					ChartAtom chartAtom = (ChartAtom) atom;
					chartAtoms.add(chartAtom);
				}
				else {	
					// 이미 이미지가 로드된 EBookImage는 건너뛴다.
					if( true == bSkipLoadingImages && atom.getClass().getSuperclass() == EBookImage.class ) {
						EBookImageAttrib imageAttrib = (EBookImageAttrib)atom.getAttrib();
						if( imageAttrib.getEBookImageInfo() != null ) {
							ObjectImage attribImage = null;
							int nKey = imageAttrib.getEBookImageInfo().getImageGDIKey();
							if( -1 < nKey ) {
								attribImage = imageAttrib.getImage(nKey);
								if( null != attribImage && null != attribImage.getByteImage()) {
									continue;
								}
							}
						}
					}

					try {
						
						// In ebook mode an atom is marked for bitmap loading when the page being
						// drawn differs from the current page.
						if((m_objEnvironmentInfo.isEbook()) && (EbookInfo.s_nDrawingPage != EbookInfo.s_nPage)) {
							atom.setIsBitmapLoad(true);
						} else {
							atom.setIsBitmapLoad(false);
						}
						
						atom.createWindowAtom(ctx, objLayout);
						
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
					
					// atom의 원래 위치를 기준 위치로 저장한다.
					atom.setAtomBaseLeft(atom.getRect().getMarginLeft());
					atom.setAtomBaseTop(atom.getRect().getMarginTop());
					Attrib objAtomAttrib = atom.getAttrib();
					// to confirm the atom is placed within displayed area
					
					Rectangle objValidRect;
					// Atoms are checked against the form rect at origin 0,0, swapped for
					// landscape. Atoms in a view with a tab atom skip this test.
					ViewAttrib attrib = view.getViewAttrib();
					if (m_objDocument.getFrameAttrib().isHorizontalView()) {
						objValidRect = new Rectangle(0,0, attrib.getFormHeight(), attrib.getFormWidth());
					} else {
						objValidRect = new Rectangle(0,0, attrib.getFormWidth(), attrib.getFormHeight());
					}
					if ( objValidRect.insertsectWith(atom.getRect()) || view.getTabAtom() != null ) {
						atom.createWindowAlterAtom(ctx, objLayout);
						
						if (objAtomAttrib.isHidden()) {
							atom.setVisibility(false);
						}
						
						if (objAtomAttrib.isDisable()) {
							atom.setEnabled(false);
						}
					} else { // 표시 영역 밖의 atom은 숨기고 비활성화한다.
						// An atom outside the form is hidden and disabled, and its attributes are
						// marked hidden and disabled. changeLayout and drawAtom then skip it as
						// well. An animated atom that was visible is recorded as not originally
						// hidden.
						atom.setVisibility(false);
						if (!objAtomAttrib.isHidden()) {
							if (atom.isHaveAnimation()) {
								atom.setOriginalHidden(false);
							}
						}
						objAtomAttrib.setHidden(true);
						atom.setEnabled(false);
						objAtomAttrib.setDisable(true);
					}
					
					if (atom.isClassOf(Input.class)) {
						Input objInput = (Input) atom;
						// Inputs are refreshed right after creation. Scrollable, address, grid and
						// matrix-scroll atoms are queued for initAtom at the end.
						objInput.refresh(); // 현재 Input에 남아있는 값을 처리한다.
					} else if (atom.isClassOf(Scrollable.class)
					|| atom.isClassOf(LocAddr.class)							
					|| atom.isClassOf(DBGridEx.class)
					|| atom.isClassOf(MatrixScrollAtom.class)) {
							scrollEventAtoms.add(atom);
					}
				}
			}
			
			// 차트 아톰들은 따로 처리한다
			for (int e = 0; e < chartAtoms.size(); e++) {
				final ChartAtom atom = chartAtoms.get(e);
				atom.createWindowAtom(ctx, objLayout);
				
				Attrib objAtomAttrib = atom.getAttrib();
				if (objAtomAttrib.isHidden()) {
					atom.setVisibility(false);
				}
				if (objAtomAttrib.isDisable()) {
					atom.setEnabled(false);
				}
				atom.makeToolBar(false);
			}
			
			// Cleared after each view so the flag set for a tab layout never leaks into the next
			// view.
			GraphicLib.s_bTabViewStatus = false;
			
		}
		
		// 이벤트 스크롤 아톰들은 따로 한번 처리를 거친다
		for ( Atom a : scrollEventAtoms ) {
			a.initAtom();
		}
	}

	public void setFirstFocusAtom()
	{
		// Focuses the first Input in the document's atom order. When there is none, focus is left
		// unchanged.
		Atom atom = m_objDocument.getOrderAtom().getFirstAtom(Input.class);
		if (atom != null) {
			setFocusAtom(atom);
		}
	}

	protected void setFocusAtom(Atom atom)
	{
		if (atom != null) {
			atom.setFocusAtom();
			m_objDocument.setFocusAtom(atom);
		}
	}

	/**
	 * The second argument reaches changeLayout as isPinchScale, so true keeps the current scroll
	 * position. The frame is rebuilt only when the fit scale is recomputed.
	 */
	public void setScaleZoomFit(boolean bCalcLayout, boolean isDoubleTap)
	{
		changeLayout(getContext(), bCalcLayout, isDoubleTap);
		if (bCalcLayout)
			initFrameImage();
	}
	
	public Atom getHitTestAtom(MotionEvent event)
	{
		// Raw touch coordinates are screen-based, so atom rects are moved down by the status bar
		// height whenever the info bar is shown.
		int top = 0;
		if (!m_objDocument.getFrameAttrib().isNoUseInfoBar()) { // Title 존재
																	// 시
			top = GraphicLib.getStatusBarHeight((Activity) m_objDocument.getActivityCtx());
		}

		CObArray list = m_objDocument.getViewList();
		LightDMTView view;
		int length = list.getCount();
		Atom retAtom = null;
		for (int i = 0; i < length; i++) {
			view =  (LightDMTView) list.get(i);
			// Only the first view and each view that is its tab's current tab are tested.
			// s_bTabViewStatus is set while a tab view is tested and cleared after each view.
			if ( i > 0 ) {
				if (  view.getTabAtom().getCurrentTabId() != i ) {
					continue;
				} else {
					GraphicLib.s_bTabViewStatus = true;
				}
			} 

			MultiList atomList = view.getAtomList();
			int atomLength = atomList.getCount();

			for (int j = 0; j < atomLength; j++) {

				Atom atom = (Atom) atomList.get(j);
				
				// 타입별 Rect가 달리 적용되어야 하는 사례를 적용한다
				Class<?> cls = (Class<?>) atom.getClass();

				// 대화상자의 경우 범위안에 들어온 여부를 리턴해준다.
				if (cls == Input.class || cls == DateAtom.class
						|| cls == Check.class || cls == Radio.class
						|| cls == Action.class || cls == ReportBrowse.class
						|| cls == Scan.class || cls == ChartAtom.class || cls == DecorImage.class 
						|| cls == WebMedia.class || cls == EBookImage.class || cls == EBookText.class
						|| cls == EBookSlideImage.class || cls == ExternDocumentViewer.class
						) {
					// The atom rect is scaled, moved by the status bar and, for tab views, by the
					// tab's scaled draw rect. The parent scroll offset is added to the touch point
					// rather than to the rect.
					Rect atomRect = GraphicLib.getScaleRect(atom.getRect());
					atomRect.offset(0, top);
					
					if ( i > 0 ) {
						if ( view.getTabAtom() != null ) {
							Rect tabRect = GraphicLib.getScaleRect( view.getTabAtom().getTabDrawRect() );
							atomRect.offset(tabRect.left, tabRect.top);
						}
					}
					
					int scrollx = 0, scrolly = 0;
					if (m_bParentScroll) {
						scrollx = m_objParentScroll.getScrollX();
						scrolly = m_objParentScroll.getScrollY();
					}
					
					if (atom.isHitTestAtomRect(atomRect, (int)event.getRawX() + scrollx, (int)event.getRawY() + scrolly)) {
						Scrollable scrollAtom = atom.getScrollAtom(); // 현재 스크롤에 속해있는 놈이냐...에
																		// 대한 정보를 리턴한다
						if (scrollAtom != null) {
							// An atom inside a scroll is resolved by that scroll using raw
							// coordinates minus the bar height, without the parent scroll offset.
							// A null result keeps searching.
							retAtom = scrollAtom.getHitTestAtomRect((int) event.getRawX(), (int) event.getRawY() - top);
						} else {
							retAtom = atom;
						}
						
						
						// break leaves only the atom loop. A hit in a later tab view replaces the
						// result, so the last view with a hit decides the return value.
						if (retAtom != null)
							break;

					}
				} else if (cls == Scrollable.class) {// 스크롤 처리
					retAtom = ((Scrollable) atom).getHitTestAtomRect((int) event.getRawX(),	(int) event.getRawY() - top);
					if (retAtom != null)
						break;
				} else if (cls == MapViewAtom.class) {
					// Map views are tested without the parent scroll offset or a tab offset.
					Rect atomRect = GraphicLib.getScaleRect(atom.getRect());
					atomRect.offset(0, top);
					if (atom.isHitTestAtomRect(atomRect, (int) event.getRawX(), (int) event.getRawY())) {
						retAtom = atom;
						break;
					}
				}
			}
			GraphicLib.s_bTabViewStatus = false;
		}
		return retAtom;
	}

	/**
	 * Collects every hit in every tested view instead of stopping at the first. The type list
	 * matches getHitTestAtom except that ExternDocumentViewer atoms are not included.
	 */
	public ArrayList<Atom> getHitTestAtoms(MotionEvent event)
	{
		ArrayList<Atom> selectArray = new ArrayList<Atom>();
		
		int top = 0;
		if (!m_objDocument.getFrameAttrib().isNoUseInfoBar()) { // Title 존재
																	// 시
			top = GraphicLib.getStatusBarHeight((Activity) m_objDocument.getActivityCtx());
		}

		CObArray list = m_objDocument.getViewList();
		LightDMTView view;
		int length = list.getCount();
		for (int i = 0; i < length; i++) {
			view =  (LightDMTView) list.get(i);
			if ( i > 0 ) {
				if (  view.getTabAtom().getCurrentTabId() != i ) {
					continue;
				} else {
					GraphicLib.s_bTabViewStatus = true;
				}
			}
			
			MultiList atomList = view.getAtomList();
			int atomLength = atomList.getCount();

			for (int j = 0; j < atomLength; j++) {

				Atom atom = (Atom) atomList.get(j);
				// 타입별 Rect가 달리 적용되어야 하는 사례를 적용한다
				Class<?> cls = (Class<?>) atom.getClass();

				// 대화상자의 경우 범위안에 들어온 여부를 리턴해준다.
				if (cls == Input.class || cls == DateAtom.class
						|| cls == Check.class || cls == Radio.class
						|| cls == Action.class || cls == ReportBrowse.class
						|| cls == Scan.class || cls == ChartAtom.class || cls == DecorImage.class 
						|| cls == WebMedia.class || cls == EBookImage.class || cls == EBookText.class
						|| cls == EBookSlideImage.class
						) {
					Rect atomRect = GraphicLib.getScaleRect(atom.getRect());
					atomRect.offset(0, top);

					if ( i > 0 ) {
						if ( view.getTabAtom() != null ) {
							Rect tabRect = GraphicLib.getScaleRect( view.getTabAtom().getTabDrawRect() );
							atomRect.offset(tabRect.left, tabRect.top);
						}
					}
					
					int scrollx = 0, scrolly = 0;
					if (m_bParentScroll) {
						scrollx = m_objParentScroll.getScrollX();
						scrolly = m_objParentScroll.getScrollY();
					}
					
					if (atom.isHitTestAtomRect(atomRect, (int)event.getRawX() + scrollx, (int)event.getRawY() + scrolly)) {
						Scrollable scrollAtom = atom.getScrollAtom(); // 현재 스크롤에 속해있는 놈이냐...에
																		// 대한 정보를 리턴한다
						if (scrollAtom != null) {
							// atom is replaced by the inner atom the scroll reports. When that is
							// null, nothing is added for this atom.
							atom = scrollAtom.getHitTestAtomRect((int) event.getRawX(), (int) event.getRawY() - top);
						} 
						if (atom != null ) {
							selectArray.add(atom);
						}
					}
				} else if (cls == Scrollable.class) {// 스크롤 처리
					Atom retAtom = ((Scrollable) atom).getHitTestAtomRect((int) event.getRawX(),	(int) event.getRawY() - top);
					if ( retAtom != null ) {
						selectArray.add( retAtom );
					}
				} else if (cls == MapViewAtom.class) {
					Rect atomRect = GraphicLib.getScaleRect(atom.getRect());
					atomRect.offset(0, top);
					if (atom.isHitTestAtomRect(atomRect, (int) event.getRawX(), (int) event.getRawY())) {
						selectArray.add( atom );
					}
				}
			}
			GraphicLib.s_bTabViewStatus = false;
		}
		


		return selectArray;
	}
	/**
	 * 현재 이벤트 좌표에 해당하는 ScrollType Atom을 리턴한다.
	 * @param event
	 * @return 해당하는 Atom, 없으면 null
	 */
	public Atom getHitScrollOfAtom(MotionEvent event)
	{
		// Returns the first ScrollType atom whose scroll area contains the touch, and null when
		// none matches. instanceof also accepts subclasses, unlike the exact class checks in the
		// other hit tests.
		int top = 0;
		if (!m_objDocument.getFrameAttrib().isNoUseInfoBar()) { // Title 존재 시
			top = GraphicLib.getStatusBarHeight((Activity) m_objDocument.getActivityCtx());
		}

		CObArray list = m_objDocument.getViewList();
		int length = list.getCount();
		Atom retAtom = null;
		
		for (int i = 0; i < length; i++) {
			LightDMTView view = (LightDMTView) list.get(i);
			// Tab views that are not current are skipped. This method does not set
			// s_bTabViewStatus.
			if (i > 0) {
				if (view.getTabAtom().getCurrentTabId() != i) {
					continue;
				}
			}
			
			MultiList atomList = view.getAtomList();
			int atomLength = atomList.getCount();

			for (int j = 0; j < atomLength; j++) {
				Atom atom = (Atom) atomList.get(j);
				if (atom instanceof ScrollType) {
					Rect atomRect = GraphicLib.getScaleRect(atom.getRect());
					atomRect.offset(0, top);

					if (i > 0 && view.getTabAtom() != null) {
						Rect tabRect = GraphicLib.getScaleRect(view.getTabAtom().getTabDrawRect());
						atomRect.offset(tabRect.left, tabRect.top);
					}
					
					int scrollx = 0, scrolly = 0;
					if (m_bParentScroll) {
						scrollx = m_objParentScroll.getScrollX();
						scrolly = m_objParentScroll.getScrollY();
					}
					
					ScrollType atomScroll = (ScrollType) atom;
					// The title bar height is added to the rectangle only, since raw touch
					// coordinates are screen-based.
					if (atomScroll.getScrollTypeRect(atomRect, (int) event.getRawX() + scrollx, (int) event.getRawY() + scrolly) == true) {
						return atom;
					}
				}
			}
		}
		return retAtom;
	}

	public Atom getAtomByOrder(int nOrder)
	{
		// Delegates lookup by order number to the document.
		return m_objDocument.getAtomByOrder(nOrder);
	}

	/**
	 * Converts a touch in view coordinates to document coordinates by removing the base offset and
	 * dividing by s_fScale. The Y axis also uses s_fScale. For example, x 340 with offset 40 at
	 * scale 0.5 gives 600.
	 */
	protected Point getViewPosition(MotionEvent event)
	{
		int x = (int) event.getX();
		int y = (int) event.getY();

		int nX = (int) ((x - GraphicLib.s_ptBaseOffset.x) * (1.0f / GraphicLib.s_fScale));
		int nY = (int) ((y - GraphicLib.s_ptBaseOffset.y) * (1.0f / GraphicLib.s_fScale));

		return new Point(nX, nY);
	}

	/**
	 * Subtracts the base offset and then multiplies by s_fScale. For example, 640 with offset 40
	 * at scale 0.5 gives 300, so it does not undo getViewPosition when the offset is non-zero.
	 */
	protected Point getTouchPosition(Point point)
	{
		int x = (int) ((point.x - GraphicLib.s_ptBaseOffset.x) * GraphicLib.s_fScale);
		int y = (int) ((point.y - GraphicLib.s_ptBaseOffset.y) * GraphicLib.s_fScale);

		return new Point(x, y);
	}

	public void openDualView()
	{
		// The dual view starts only when the document has dual atoms. It receives the frame name
		// as _BKMODELNAME along with the environment info.
		if ( m_objDocument.getDualAtom().size() > 0 ){
			String strTitle = m_objDocument.getFrameAttrib().getName();
			Activity activity = (Activity)m_objDocument.getActivityCtx();
			Intent dualIntent = new Intent(activity,DualViewActivity.class);
			dualIntent.putExtra("EnvInfo", m_objEnvironmentInfo);
			dualIntent.putExtra("_BKMODELNAME", strTitle);
			activity.startActivity(dualIntent);				
		}
	}

	public void openDualBrowse(Atom atom)
	{
		// The browse reference comes from the atom's proper variable, and the title from getTitle.
		// openDualView uses getName for the same extra.
		String strBrowseRef = atom.getAttrib().getProperVar();
		String strTitle = m_objDocument.getFrameAttrib().getTitle();
		Context ctx = m_objDocument.getActivityCtx();

		Intent intent = new Intent(ctx, DualBrowseActivity.class);
		intent.putExtra("_BKMODELNAME", strTitle);
		intent.putExtra("BKMODELREFVARINFO", strBrowseRef);
		intent.putExtra("EnvInfo", m_objEnvironmentInfo);
		ctx.startActivity(intent);
	}
	
	public void doubleTapInput(Input objInput)
	{
		// A field-backed Input is refreshed, then inquiry action 0 runs with auto-increase forced
		// on, and the previous setting is put back afterwards. Any other Input moves on with its
		// next editor action.
		if (objInput.isLoadField()) { // Field 인경우 조회한다
			objInput.refresh();
			InputAttrib attrib = (InputAttrib)objInput.getAttrib();
			boolean bIncrease = attrib.getAutoIncrease();
			attrib.setAutoIncurease(true);
			m_objDocument.getActionManager().executeInquiryAction(0);
			attrib.setAutoIncurease(bIncrease);
		} else { // Input to Input
			objInput.editorNextAction();
		}
	}
	
	public byte[] captureScreen(boolean bFullScreen)
	{
		this.setDrawingCacheEnabled(true);
		this.buildDrawingCache(false);
		
		Bitmap objDrawingCache = null;
		// The drawing cache is copied before caching is turned off because disabling it releases
		// the cached bitmap. The PNG quality value is ignored by Android for that lossless format.
		objDrawingCache = Bitmap.createBitmap(getDrawingCache());
		this.setDrawingCacheEnabled(false);
		
		byte[] byteArray = null;
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		objDrawingCache.compress(Bitmap.CompressFormat.PNG, 60, stream);
		byteArray = stream.toByteArray();
		return byteArray;
	}
	
	/**
	 * Renders the whole page at scale 1 into a fixed 827×1169 bitmap and returns it as PNG when
	 * strImageType is "png" and otherwise as JPEG at quality 60. m_bReportMode is true only during
	 * this call. super.onDraw is called directly, which the lint suppression allows.
	 */
	@SuppressLint("WrongCall")
	public byte[] captureFullScreen(String strImageType)
	{
		GraphicLib.s_fScaleOld = GraphicLib.s_fScale;
		GraphicLib.s_fScale = 1.0f;	
	
		// The base offset is zeroed so the page starts at the bitmap origin. It is not restored
		// afterwards, and neither is s_fScaleY.
		GraphicLib.s_ptBaseOffset.x = 0;
		GraphicLib.s_ptBaseOffset.y = 0;

		m_bReportMode = true;
		
		Bitmap objDrawingCache = null;

		objDrawingCache = Bitmap.createBitmap(827, 1169,  Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(objDrawingCache);
		canvas.drawColor(Color.WHITE);
		drawFrameView(canvas);
		drawAtoms(canvas);
		super.onDraw(canvas);
		
		Paint paint = new Paint();		
		paint.setAntiAlias(true);		
		CObArray list = m_objDocument.getViewList();
		LightDMTView view;
		int length = list.getCount();
		for (int i = 0; i < length; i++) {
			view =  (LightDMTView) list.get(i);

			MultiList atomList = view.getAtomList();
			int atomLength = atomList.getCount();

			for (int j = 0; j < atomLength; j++) {
				Atom atom = (Atom) atomList.get(j);
				
				// After the normal drawing, report versions are drawn over it for Inputs outside
				// scrolls, scrollables, scans and date atoms, and the first matching kind wins.
				// Unlike drawAtom, this loop does not skip hidden atoms.
				if (atom.isKindOf(Input.class)
						&& ((atom.getScrollAtom() == null) ? true : false)) {
					Input objInput = (Input) atom;
					objInput.drawItemReport(paint, canvas);
				} else if (atom.isKindOf(Scrollable.class)) {
					Scrollable objScroll = (Scrollable) atom;
					objScroll.drawItemReport(canvas);
				} else if (atom.isKindOf(Scan.class)) {
					Scan objScan = (Scan) atom;
					objScan.drawItemReport(paint, canvas);
				} else if (atom.isKindOf(DateAtom.class)) {
					DateAtom objDateAtom = (DateAtom) atom;
					objDateAtom.drawItemReport(paint, canvas);
				}
			}
		}
		// Only the X scale is restored from s_fScaleOld.
		GraphicLib.s_fScale = GraphicLib.s_fScaleOld;
		m_bReportMode = false;
		byte[] byteArray = null;
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		if( strImageType.equals("png") ) {
			objDrawingCache.compress(Bitmap.CompressFormat.PNG, 60, stream);
		} else {
            // 최종저장이미지다..
			objDrawingCache.compress(Bitmap.CompressFormat.JPEG, 60, stream);	
		}

		byteArray = stream.toByteArray();
		return byteArray;
	}

	/** 
	 * 	원클릭 버튼이 있는 컨트롤을 Draw해주기 위해서는 Scroll Event에 대한 처리도 해주어야 한다.
	 * 
	 */
	public void setOnBrowseByScroll(ReportBrowseofAtom m_objControlButton)
	{
		// Keeps the parent panel and its horizontal scroll bar from intercepting touches so the
		// control's one-click button receives the scroll gesture. The click is switched off during
		// the change and on again after. A null parent panel ends in a printed
		// NullPointerException.
		try{
			m_objControlButton.setClickOff();
			m_objParentScroll.requestDisallowInterceptTouchEvent(true);
			m_objParentScroll.getHorzScrollBar().requestDisallowInterceptTouchEvent(true);
			m_objControlButton.setClickOn();
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		
	}
	
	public void setOnScrollByScroll()
	{
		// Same touch hand-off without the button. A null panel or scroll bar is caught and
		// printed.
		try{
			m_objParentScroll.requestDisallowInterceptTouchEvent(true);
			m_objParentScroll.getHorzScrollBar().requestDisallowInterceptTouchEvent(true);
		}catch(NullPointerException e){
			e.printStackTrace();
		}
	}
}
