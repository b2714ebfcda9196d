/*
 * Builds and drives the Android views for one ebook image atom in one of three modes, chosen by
 * the attribute's image view type: a single image (0), a grid of images with optional rich-text
 * strips and a one-answer checkbox quiz (1), or a paged slide set with selector or arrow buttons
 * (2). setLandStyle or setSlideLandStyle copies attribute data into fields and then calls the
 * matching create method. setImage, setGifImage and setMultiImageResize later find views by the
 * child positions and ids assigned during creation, so the creation order is a contract between
 * these methods. The slide methods share m_nCurrentTab and keep exactly one page visible once a
 * page is selected.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.gifview.GifView;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.EBookImageAttrib;
import com.bralador.pqbos.topebookatom.EBookMultiImageAttrib;
import com.bralador.pqbos.topebookatom.EBookSingleImageAttrib;
import com.bralador.pqbos.topebookatom.EBookSlideImageAttrib;
import com.bralador.pqbos.topebookatom.components.EBookEmphasisInfo;
import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqbos.topview.RichTextAtomView;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Most fields belong to one mode only and stay null or zero in the others. A mode's methods
 * therefore assume that its create method already ran on this instance.
 */
@SuppressWarnings("deprecation")
public class EBookImageofAtom extends FrameAtomLayout implements TouchControl, ShapeControl {
	
   /**
    * Kept in a field so that stopEmphasisAnimation and the end listener can change the repeat
    * count of the running animation.
    */
   Animation EmphasisAnimation;
	
	private Context  	m_objContext;
	private EBookImage m_EBookImage;
	private LightJDoc m_objDoc;
	private EBookImageAttrib m_objAttrib;

	/**
	 * Read by setImage to pick the target: 1 writes into grid cells and 2 writes into slide pages.
	 * With 0, setImage(Bitmap, int, boolean) does nothing.
	 */
	private int        m_nImageViewType = 0;
	private ImageView  m_wndImageView;
	/**
	 * When a GIF is shown it takes the place of m_wndImageView in this layout; setImage(Bitmap)
	 * removes it again and puts the plain image view back.
	 */
	private GifView    m_wndGifImageView;
	
	/**
	 * Quiz-only views: the confirm button exists only when the grid has neither a big title nor
	 * big content, while the O/X mark and the comment exist in every quiz layout.
	 */
	private TextView m_ConfirmAnswer;
	private TextView m_AnswerOX;
	private TextView m_AnswerComment;
	private RichTextAtomView m_BigTitleView = null;
	private RichTextAtomView m_BigContentView = null;
	/**
	 * Overwritten for each grid cell that has a sub-title or sub-content path, so after creation
	 * these hold the views of the last such cell.
	 */
	private RichTextAtomView m_SubTitleView = null;
	private RichTextAtomView m_SubContentView = null;
	/**
	 * Empty placeholders that reserve the title or content height when no big rich-text view was
	 * built, so the grid below keeps the same vertical offset.
	 */
	private RelativeLayout m_EmptyBigTitle;
	private RelativeLayout m_EmptyBigContent;
	
	
	private String 		m_strFontpath = "";
	
	/**
	 * An empty path, or an empty font path, means the matching RichTextAtomView is not created and
	 * the layout falls back to a placeholder.
	 */
	private String m_BigTitleRTFpath ="";
	private String m_BigContentRTFpath ="";
	private String m_SubTitleRTFpath ="";
	private String m_SubContentRTFpath ="";
  	private LinearLayout[] m_arViewLayout;
  	/**
  	 * Grid cells are matched to entries in this map's key iteration order, while setImage looks
  	 * entries up by key nPosition+1.
  	 */
  	private HashMap<Integer, EBookImageInfo> m_ImageInfoDic;
  	
  	/**
  	 * One checkbox per quiz cell that has neither title nor content, in creation order; a box's
  	 * list index plus one is compared with m_nRightAnswerIndex.
  	 */
  	private ArrayList<CheckBox> m_arCheck = new ArrayList<CheckBox>();
  	private int m_nRowCount;
  	private int m_nColumnCount;
  	private int m_nTotalCount;
  	/**
  	 * Set by the most recently clicked checkbox and read when the confirm button is pressed.
  	 */
  	private boolean m_bIsRight;
  	private int m_nRightAnswerIndex;
  	private String m_strRightAnswerComment;
  	private String m_strWrongAnswerComment;
  	
  	private int m_nMultiType;
  	
  	/**
  	 * Title and content heights in screen pixels (scaled by s_fScaleY); the m_nOri fields keep the
  	 * unscaled values, which setMultiImageResize multiplies by the current scale.
  	 */
  	private int m_nTitleHeight;
  	private int m_nContentHeight;
  	/**
  	 * Leftover space after the images and text strips, used to build the cell margins.
  	 * m_nDummyHeight is kept in unscaled units and multiplied by s_fScaleY on resize.
  	 */
  	private int m_nDummyHeight;
  	private int m_nDummyWidth;
  	private int m_nOriTitleHeight;
  	private int m_nOriContentHeight;
  	private int m_nTotalImageHeight;
  	private int m_nAtomHeight;
  	private int m_nAtomWidth;
  	/**
  	 * Answer font sizes stored divided by the scale, so that setMultiImageResize can multiply them
  	 * by the new scale.
  	 */
  	private float m_nAnswerFontSize;
  	private float m_nAnswerOXFontSize;
  	private float m_nAnswerCommentFontSize;

  	private RelativeLayout AtomViewLayout;
  	private RelativeLayout MultiImageLayout;
  	private RelativeLayout SlideLayout;
  	
  	private EBookSlideImageAttrib m_objSlideAttrib;
  	
  	/**
  	 * Parallel arrays indexed by page: page i's layout and its selector view always share index i.
  	 */
  	private RelativeLayout m_alViewLayout [];
  	private TextView m_alViewSelect[];
  	
  	/**
  	 * Offset of the selector strip, recorded by resizeTabPageItem; it is negative when the buttons
  	 * sit on the right or bottom edge.
  	 */
  	private int m_nTabLeftMost = 0;
	private int m_nTabTopMost = 0;
	
	/**
	 * Zero-based index of the visible page; -1 until a page is first selected. m_nTabStartIndex
	 * makes getCurrentTabId one-based.
	 */
	private int m_nCurrentTab = -1;
	private int m_nTabStartIndex = 1;
	
	/**
	 * Stays -1 until createSlideImageView runs; setSliding and the arrow visibility checks compare
	 * one-based page ids against it.
	 */
	private int m_nPageCount = -1;
	
	private ImageView m_preButton;
	private ImageView m_nextButton;
	
  	/**
  	 * Leaves m_objDoc null. A quiz grid's confirm button calls executeScriptAction on m_objDoc, so
  	 * quiz atoms need the four-argument constructor.
  	 */
  	public EBookImageofAtom(Context context, String strFontpath, EBookImage EbookImage) {
		super(context);
		m_objContext = context;
		m_strFontpath = strFontpath;
		m_EBookImage = EbookImage;
	}
  	
	public EBookImageofAtom(Context context, String strFontpath, EBookImage EbookImage, LightJDoc objDoc) {
		super(context);
		m_objContext = context;
		m_strFontpath = strFontpath;
		m_EBookImage = EbookImage;
		m_objDoc = objDoc;
	}
	
  	/**
  	 * Delegates to the base class overload, passing the atom so that the base can draw with its
  	 * data.
  	 */
  	@Override
	protected void onDraw(Canvas canvas) {
  		super.onDraw(canvas, m_EBookImage);
	}
  
  	/**
  	 * The ImageView is sized to the atom rectangle after GraphicLib.getScaleRect converts it to
  	 * screen pixels; setLandStyle sets the scale type afterwards.
  	 */
  	public void createSingleImageView(Context context, Rectangle rect) {
    	Rect rcImage = GraphicLib.getScaleRect(rect);
    	ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(rcImage.width(),rcImage.height());
    	m_wndImageView = new ImageView(context);
    	m_wndImageView.setLayoutParams(lp);
    	addView(m_wndImageView, lp);
  	}
  
  	/**
  	 * Lays out nRow*nColumn images as a chain of cells, each with its width from the image info
  	 * scaled by s_fScaleY and the full parent height. The map must hold at least nRow*nColumn
  	 * entries, or iter.next throws NoSuchElementException.
  	 */
  	public void createMultiImageView(Context context, int nRow, int nColumn){
  		
  		
  		MultiImageLayout = new RelativeLayout(context);
  		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  		
  		Iterator<Integer> iter = m_ImageInfoDic.keySet().iterator();
  		
  		for (int i = 0;i<nRow;i++){
  			for (int j = 0;j<nColumn;j++){
  				int key = iter.next();
  				
  				ImageView wndImageView = new ImageView(context);
  				wndImageView.setScaleType(ImageView.ScaleType.FIT_XY);
  		    	
					RelativeLayout.LayoutParams cellrp= new RelativeLayout.LayoutParams((int) (m_ImageInfoDic.get(key).getWidth() * GraphicLib.s_fScaleY), LayoutParams.MATCH_PARENT);
		    	if (j!=0){
		    		// RIGHT_OF needs the previous child's id, which was assigned just after that
		    		// child was added, one iteration earlier.
		    		cellrp.addRule(RelativeLayout.RIGHT_OF, MultiImageLayout.getChildAt(j-1).getId());
		    	}
		    	
					wndImageView.setLayoutParams(cellrp);
					
					MultiImageLayout.addView(wndImageView);
					// Ids start at 1 because a RelativeLayout rule anchor needs a non-zero id.
					MultiImageLayout.getChildAt(j).setId(j+1);
  				
  				if (iter.hasNext()){
  				}
			}
  		}
  		
  		
  		MultiImageLayout.setLayoutParams(rp);
  		addView(MultiImageLayout);
  	}
  	
  	/**
  	 * Builds one hidden page per slide, each holding a single ImageView, plus a selector TextView
  	 * whose tag is the page index. All pages start GONE, so nothing shows until setInitCurrentTab
  	 * or setCurrentTab runs. resizeTabPageItem then positions pages and selectors from the button
  	 * attributes.
  	 */
  	public void createSlideImageView(Context context, int nPageCount
  										,EBookSlideImageAttrib objAttrib, Rect rect){
  		SlideLayout = new RelativeLayout(context);
  		// Both attribute fields are set here because setTabBackgroundImage, setImage and the arrow
  		// logic read them rather than the parameter.
  		m_objAttrib = (EBookImageAttrib) objAttrib;
  		m_objSlideAttrib = (EBookSlideImageAttrib)m_objAttrib;
  		RelativeLayout.LayoutParams relL = new RelativeLayout.LayoutParams(rect.width(), rect.height());
  		
  		TextView viewSelectList[]=  new TextView[nPageCount];
  		m_alViewSelect = viewSelectList;
  		RelativeLayout relLayoutList[] = new RelativeLayout[nPageCount];
  		m_alViewLayout = relLayoutList;
  		
  		m_nPageCount = nPageCount;
  		
  		for(int i=0;i<nPageCount;i++){
  			RelativeLayout AtomViewLayout = new RelativeLayout(context);
  			AtomViewLayout.setVisibility(GONE);
  			
  			TextView viewSelect = new TextView(context);
  			// The tag is read back as an Integer by the click listener in setEventListner to find
  			// which page to show.
  			viewSelect.setTag(i);
  			
  			m_alViewLayout[i] = AtomViewLayout;
  			m_alViewSelect[i] = viewSelect;
  			

			ImageView wndImageView = new ImageView(context);
			
			RelativeLayout.LayoutParams baserp;
			// In arrow mode (button type 4) the image is narrowed to 80% of the width for
			// horizontal alignment (0), or 70% of the height otherwise, and centred, because
			// createArrowButton places the arrows at the edges.
			if(m_objSlideAttrib.getButtonType() == 4){
				if(m_objSlideAttrib.getSlideAlign() == 0){
					baserp = new RelativeLayout.LayoutParams((int)(0.8f*rect.width()),LayoutParams.MATCH_PARENT);
				}else{
					baserp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(0.7f*rect.height()));
				}
				// The rule subject is MATCH_PARENT, which is -1, the same value as
				// RelativeLayout.TRUE, so this acts as a plain CENTER_IN_PARENT.
				baserp.addRule(RelativeLayout.CENTER_IN_PARENT,LayoutParams.MATCH_PARENT);
			}
			else{
	    	baserp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			
				// Stretch codes 0 to 3 map to CENTER, FIT_XY, FIT_CENTER and CENTER_CROP; any
				// other value leaves ImageView's default scale type.
				switch (m_objAttrib.getImageStretch()) {
				case 0:
					wndImageView.setScaleType(ImageView.ScaleType.CENTER);
					break;
				case 1:
					wndImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					break;
				case 2:
					wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					break;
				case 3:
					wndImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					break;
	    	}
				
			
			wndImageView.setLayoutParams(baserp);
			
			AtomViewLayout.addView(wndImageView);
  			setStyleTabPageItem(i,viewSelect, objAttrib);
  			
  			// Each page is added before its selector, so the selector draws on top; SlideLayout's
  			// children run page0, selector0, page1, selector1 and so on, with the arrows added
  			// last.
  			SlideLayout.addView(AtomViewLayout);
  			SlideLayout.addView(viewSelect); 			
  			
  		}
  		
  		// createArrowButton runs while m_nCurrentTab is still -1, so getCurrentTabId returns 0
  		// here; setPageIndex and setSliding call setArrowButtonVisibility later to match the
  		// arrows to the shown page.
  		if(m_objSlideAttrib.getButtonType() == 4)
  		createArrowButton(context, rect);			
  		
  		SlideLayout.setLayoutParams(relL);
  		addView(SlideLayout);
  		
  		// resizeTabPageItem loops over attr.getSlideCount() and indexes the page arrays, so that
  		// count must not exceed nPageCount; setSlideLandStyle passes getSlideCount for both.
  		resizeTabPageItem(objAttrib, rect);
  		
  	}
  	
  	
  	
  	/**
  	 * Main grid builder. It measures the space left after images and text strips and spreads it as
  	 * cell margins. Each cell gets a sub-title, image and sub-content as flagged, or a checkbox in
  	 * quiz mode. It then stacks big title, grid and big content in AtomViewLayout with ids 1, 2
  	 * and 3, and in quiz mode appends the answer views. setLandStyle must have filled the image
  	 * map, heights, RTF paths and multi type beforehand.
  	 */
  	public void createMultiImageView(Context context, int nRow, int nColumn, Rectangle rect){
  		
  		AtomViewLayout = new RelativeLayout(context); 	
  		MultiImageLayout = new RelativeLayout(context);
  		m_EmptyBigTitle = new RelativeLayout(context);
  		m_EmptyBigContent = new RelativeLayout(context);
  		
  		m_nTotalCount = nRow*nColumn;
  		m_nRowCount = nRow;
  		m_nColumnCount = nColumn;
  		
  		// Width is scaled by s_fScale and height by s_fScaleY, matching how each cell's own width
  		// and height are scaled below.
  		int nTotalWidth = (int) (rect.getWidth() * GraphicLib.s_fScale);
  		int nTotalHeight = (int) (rect.getHeight() * GraphicLib.s_fScaleY);
  		m_nAtomHeight = rect.getHeight();
  		m_nAtomWidth = rect.getWidth();
  		float nImageRealHeightSum = 0;
  		float nImageHeightSum = 0;
  		float nImageWidthSum = 0;
  		
  		if(!StringLib.isEmpty(m_BigTitleRTFpath) && !StringLib.isEmpty(m_strFontpath)){
  	  		m_BigTitleView = new RichTextAtomView(context, m_BigTitleRTFpath, m_strFontpath, getFontScale());
  	  	}
  	  	if (!StringLib.isEmpty(m_BigContentRTFpath) && !StringLib.isEmpty(m_strFontpath)){
  	  		m_BigContentView = new RichTextAtomView(context, m_BigContentRTFpath, m_strFontpath, getFontScale());
  	  	}
  		
  		Iterator<Integer> iter = m_ImageInfoDic.keySet().iterator();
  		// Width is summed over the first row only. Height is summed from the last cell of each
  		// row, (i+1)%nColumn==0. For a 2x3 grid, i=2 and i=5 contribute. The i!=0 test drops i=0,
  		// which matters only for a single column and is handled by the else-if branch.
  		for(int i = 0;i<m_nTotalCount;i++){
  			int key = iter.next();
  			if (i<nColumn){
  				nImageWidthSum += (int) (m_ImageInfoDic.get(key).getWidth()*GraphicLib.s_fScale);
  			}
  			if ((i+1)%nColumn==0 && i!=0){
  				nImageHeightSum += (int) (m_ImageInfoDic.get(key).getHeight()*GraphicLib.s_fScaleY);
  				nImageRealHeightSum += m_ImageInfoDic.get(key).getHeight();
  			}else if (nColumn == 1 && (i+1)%nColumn==0){
  				nImageHeightSum += (int) (m_ImageInfoDic.get(key).getHeight()*GraphicLib.s_fScaleY);
  				nImageRealHeightSum += m_ImageInfoDic.get(key).getHeight();
  			}
  		}
  		
  		// Example: atom width 1000 px and three 300 px images leave nDummyWidth 100, so each cell
  		// gets side margins of 100/(3*2)=16 px, six margins in all for 96 px.
  		int nDummyWidth = nTotalWidth - (int)nImageWidthSum;
  		int nDummyHeight = nTotalHeight - (int)nImageHeightSum - m_nContentHeight - m_nTitleHeight;
  		
  		m_nDummyWidth = nDummyWidth;
  		// Stored in unscaled units from the original heights, unlike nDummyHeight, so that
  		// setMultiImageResize can rescale it.
  		m_nDummyHeight = rect.getHeight() - m_nOriContentHeight - m_nOriTitleHeight - (int)nImageRealHeightSum;
  		
  		Iterator<Integer> iterator = m_ImageInfoDic.keySet().iterator();
  		
  		for (int i = 0;i<m_nTotalCount;i++){
				int key = iterator.next();
				
				m_SubTitleRTFpath = m_ImageInfoDic.get(key).getStrImagetitleRTFpath();
				m_SubContentRTFpath = m_ImageInfoDic.get(key).getStrImagecontentRTFpath();
				RelativeLayout.LayoutParams relLTitle = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_ImageInfoDic.get(key).getTitleHeight()*GraphicLib.s_fScaleY));
				RelativeLayout.LayoutParams relLContent = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_ImageInfoDic.get(key).getContentHeight()*GraphicLib.s_fScaleY));
				RelativeLayout ImageViewLayout = new RelativeLayout(context);
				m_ImageInfoDic.get(key).getHeight();
				m_ImageInfoDic.get(key).getTitleHeight();
				
				ImageView wndImageView = new ImageView(context);
				wndImageView.setScaleType(ImageView.ScaleType.FIT_XY);
  		    	
				RelativeLayout.LayoutParams cellrp= new RelativeLayout.LayoutParams((int) (m_ImageInfoDic.get(key).getWidth()*GraphicLib.s_fScale), (int) (m_ImageInfoDic.get(key).getHeight()*GraphicLib.s_fScaleY));
				RelativeLayout.LayoutParams imagerp= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (m_ImageInfoDic.get(key).getHeight()*GraphicLib.s_fScaleY));
				
				// A cell flagged as having a real title or content must have both its RTF path and
				// the font path non-empty; otherwise the shared field still holds another cell's
				// view, or null, when it is added below.
				if(!StringLib.isEmpty(m_SubTitleRTFpath) && !StringLib.isEmpty(m_strFontpath)){
					m_SubTitleView = new RichTextAtomView(context, m_SubTitleRTFpath, m_strFontpath, getFontScale());
				}
				if(!StringLib.isEmpty(m_SubContentRTFpath) && !StringLib.isEmpty(m_strFontpath)){
					m_SubContentView = new RichTextAtomView(context, m_SubContentRTFpath, m_strFontpath, getFontScale());
				}

		    	// Margin and anchor cases, traced for a 2x3 grid: i=1 and i=2 sit right of the
		    	// previous cell; i=3 (first column of row two, since (6-3)%3==0) sits below cell
		    	// 0; i=4 and i=5 sit right of the previous cell and below the cell one row up.
		    	// Cells i and i-1 have ids i+1 and i.
		    	if (i!=0 && i<m_nColumnCount){
		    		cellrp.addRule(RelativeLayout.RIGHT_OF, MultiImageLayout.getChildAt(i-1).getId());
		    		// Top margins split the leftover height into rows+1 parts, and side margins
		    		// split the leftover width into two per column.
		    		cellrp.setMargins(nDummyWidth/(m_nColumnCount*2), nDummyHeight/(m_nRowCount+1),nDummyWidth/(m_nColumnCount*2),0);
		    	}
		    	if((m_nTotalCount-i)%m_nColumnCount==0 && i!=0){
		    		cellrp.addRule(RelativeLayout.BELOW, MultiImageLayout.getChildAt(i-m_nColumnCount).getId());
		    		cellrp.setMargins(nDummyWidth/(m_nColumnCount*2), nDummyHeight/(m_nRowCount+1),nDummyWidth/(m_nColumnCount*2),0);
		    	}
		    	if (i!=0&&i>m_nColumnCount&&(m_nTotalCount-i)%m_nColumnCount!=0){
		    		cellrp.addRule(RelativeLayout.RIGHT_OF, MultiImageLayout.getChildAt(i-1).getId());
		    		cellrp.addRule(RelativeLayout.BELOW, MultiImageLayout.getChildAt(i-m_nColumnCount).getId());
		    		cellrp.setMargins(nDummyWidth/(m_nColumnCount*2), nDummyHeight/(m_nRowCount+1),nDummyWidth/(m_nColumnCount*2),0);
		    	}
		    	// This block runs last for the first row and overrides the earlier margins. A
		    	// single-row grid also gets a bottom margin of nDummyHeight/2, so the row is
		    	// centred vertically.
		    	if (i>=0&&i<m_nColumnCount){
		    		if (m_nRowCount == 1){
			    		cellrp.setMargins(nDummyWidth/(m_nColumnCount*2), nDummyHeight/(m_nRowCount+1),nDummyWidth/(m_nColumnCount*2),nDummyHeight/(m_nRowCount*2));
		    		}else{
			    		cellrp.setMargins(nDummyWidth/(m_nColumnCount*2), nDummyHeight/(m_nRowCount+1),nDummyWidth/(m_nColumnCount*2),0);
		    		}
		    	}
		    	
		    	
		    	// Child order inside a cell is title, image, content, with ids 1 and 2 set after
		    	// adding. setImage picks child 1 or 0 through its isFlip argument, and
		    	// setMultiImageResize casts children by these same positions.
		    	if(m_ImageInfoDic.get(key).isbRealTitleExists()&&m_ImageInfoDic.get(key).isbRealContentExists()){
			    	
			    	m_SubTitleView.setLayoutParams(relLTitle);  	
			    	ImageViewLayout.addView(m_SubTitleView);
			    	
					ImageViewLayout.getChildAt(0).setId(1);
					imagerp.addRule(RelativeLayout.BELOW, ImageViewLayout.getChildAt(0).getId());
					wndImageView.setLayoutParams(imagerp);
					ImageViewLayout.addView(wndImageView);
					
					ImageViewLayout.getChildAt(1).setId(2);
					
					relLContent.addRule(RelativeLayout.BELOW, ImageViewLayout.getChildAt(1).getId());
					m_SubContentView.setLayoutParams(relLContent);
					
					ImageViewLayout.addView(m_SubContentView);
			    	
				}else if(m_ImageInfoDic.get(key).isbRealTitleExists()&&!m_ImageInfoDic.get(key).isbRealContentExists()){
					
			    	m_SubTitleView.setLayoutParams(relLTitle);  	
			    	ImageViewLayout.addView(m_SubTitleView);
			    	
					ImageViewLayout.getChildAt(0).setId(1);
					imagerp.addRule(RelativeLayout.BELOW, ImageViewLayout.getChildAt(0).getId());
					wndImageView.setLayoutParams(imagerp);
					ImageViewLayout.addView(wndImageView);
					
					ImageViewLayout.getChildAt(1).setId(2);
					
				}else if(!m_ImageInfoDic.get(key).isbRealTitleExists()&&m_ImageInfoDic.get(key).isbRealContentExists()){
					// Cells without a real title are marked as having no sub-title in their image
					// info.
					m_ImageInfoDic.get(key).setIsSubTitle(false);
					
					wndImageView.setLayoutParams(imagerp);
					ImageViewLayout.addView(wndImageView);
					
					ImageViewLayout.getChildAt(0).setId(1);
					
					relLContent.addRule(RelativeLayout.BELOW, ImageViewLayout.getChildAt(0).getId());
					m_SubContentView.setLayoutParams(relLContent);
					
					ImageViewLayout.addView(m_SubContentView);
					
				}else{
					m_ImageInfoDic.get(key).setIsSubTitle(false);
					
					wndImageView.setLayoutParams(imagerp);
					ImageViewLayout.addView(wndImageView);
					
					ImageViewLayout.getChildAt(0).setId(1);
					
					// Quiz checkboxes are added only to cells with neither title nor content, in a
					// box a third of the cell's size, aligned to the bottom.
					if (m_nMultiType ==1){
				    	RelativeLayout fragment = new RelativeLayout(context);
				    	
				    	RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(((int) (m_ImageInfoDic.get(key).getWidth()*GraphicLib.s_fScale))/3, ((int) (m_ImageInfoDic.get(key).getHeight()*GraphicLib.s_fScaleY))/3);
						CheckBox checkbox = new CheckBox(context);
						
						m_arCheck.add(checkbox);
						// Makes the boxes behave like radio buttons. The clicked box sets
						// m_bIsRight by comparing its list index plus one with
						// m_nRightAnswerIndex, and if it is now checked every other box is
						// unchecked. Example: right answer 2 and a click on the second box (i=1)
						// gives true. m_bIsRight follows the clicked box whether the click checked
						// or unchecked it.
						checkbox.setOnClickListener(new OnClickListener() {
				
							@Override
							public void onClick(View v) {

								for (int i = 0;i<m_arCheck.size();i++){
									if (m_arCheck.get(i)==v){
										if(i+1 == m_nRightAnswerIndex){
											m_bIsRight = true;
										} else{
											m_bIsRight = false;
										}
									}
									if (((CheckBox)v).isChecked() && m_arCheck.get(i)!=v){
										m_arCheck.get(i).setChecked(false);
									}else{
										continue;
									}
								}

							}
							
						});
						// The scale is the checkbox area's height (a third of the cell) divided by
						// 46. resetBackgroundResources sets no button drawable when the result is
						// not positive.
						float iImageYScale = (m_ImageInfoDic.get(key).getHeight()*GraphicLib.s_fScaleY)/(float)3/(float)46;
						resetBackgroundResources(checkbox, iImageYScale);
						rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				    	fragment.setLayoutParams(rp);
				    	
						fragment.addView(checkbox);
						ImageViewLayout.addView(fragment);
					}
				}
		        
		        
				
				
				ImageViewLayout.setLayoutParams(cellrp);
				
				MultiImageLayout.addView(ImageViewLayout);
				MultiImageLayout.getChildAt(i).setId(i+1);
	
				if (iterator.hasNext()){
				}
			}
  			
  		// All four branches add exactly three children to AtomViewLayout: a title or empty
  		// placeholder, the grid, and content or a placeholder. The quiz views appended later rely
  		// on that count, since the O/X mark becomes child 3.
  		if (m_BigTitleView!=null && m_BigContentView!=null){
			m_BigTitleView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT ,m_nTitleHeight));
			AtomViewLayout.addView(m_BigTitleView);
			
			AtomViewLayout.getChildAt(0).setId(1);
			
			// The grid gets whatever height the title and content strips leave. Example: 900 px
			// total, 90 px title and 135 px content give a 675 px grid.
			RelativeLayout.LayoutParams bodyrp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, nTotalHeight-m_nTitleHeight-m_nContentHeight);
			bodyrp.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(bodyrp);
			AtomViewLayout.addView(MultiImageLayout);
			
			AtomViewLayout.getChildAt(1).setId(2);
			
			RelativeLayout.LayoutParams rprp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, m_nContentHeight);
			rprp.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(1).getId());
			m_BigContentView.setLayoutParams(rprp);
			AtomViewLayout.addView(m_BigContentView);
			
		}else if (m_BigTitleView!=null && m_BigContentView==null){
			m_BigTitleView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT ,m_nTitleHeight));
			AtomViewLayout.addView(m_BigTitleView);
			
			AtomViewLayout.getChildAt(0).setId(1);
			
			RelativeLayout.LayoutParams bodyrp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, nTotalHeight-m_nTitleHeight-m_nContentHeight);
			bodyrp.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(bodyrp);
			AtomViewLayout.addView(MultiImageLayout);
			
			AtomViewLayout.getChildAt(1).setId(2);
			
			RelativeLayout.LayoutParams rprp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, m_nContentHeight);
			rprp.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(1).getId());
			
			m_EmptyBigContent.setLayoutParams(rprp);
			AtomViewLayout.addView(m_EmptyBigContent);
			
		}else if (m_BigTitleView==null && m_BigContentView!=null){
			RelativeLayout.LayoutParams emptyrp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, m_nTitleHeight);
			m_EmptyBigTitle.setLayoutParams(emptyrp);
			AtomViewLayout.addView(m_EmptyBigTitle);
			
			AtomViewLayout.getChildAt(0).setId(1);
			
			RelativeLayout.LayoutParams bodyrp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, nTotalHeight-m_nTitleHeight-m_nContentHeight);
			bodyrp.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(bodyrp);
			AtomViewLayout.addView(MultiImageLayout);
			
			AtomViewLayout.getChildAt(1).setId(2);
			
			RelativeLayout.LayoutParams rprp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, m_nContentHeight);
			rprp.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(1).getId());
			m_BigContentView.setLayoutParams(rprp);
			AtomViewLayout.addView(m_BigContentView);
			
		}else{
			RelativeLayout.LayoutParams emptyrp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, m_nTitleHeight);
			m_EmptyBigTitle.setLayoutParams(emptyrp);
			AtomViewLayout.addView(m_EmptyBigTitle);
			
			AtomViewLayout.getChildAt(0).setId(1);
			
			RelativeLayout.LayoutParams bodyrp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, nTotalHeight-m_nTitleHeight-m_nContentHeight);
			bodyrp.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(bodyrp);
			if (m_nMultiType ==1){
		    	// The confirm button is a fifth of the atom's scaled width and an eleventh of its
		    	// height, pinned bottom-right inside the grid.
		    	RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((new Float((float)(nTotalWidth/5))).intValue(),(new Float((float)(nTotalHeight/11))).intValue());
		    	rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    	rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    	m_ConfirmAnswer = new TextView(context);
		    	m_ConfirmAnswer.setBackgroundColor(Color.GRAY);
		    	m_ConfirmAnswer.setGravity(Gravity.CENTER);
		    	m_ConfirmAnswer.setText("정답 확인");
		    	// getTextSize returns pixels while setTextSize takes scaled pixels, so the size is
		    	// quartered. The stored value is quartered again and divided by s_fScaleY for
		    	// reuse in setMultiImageResize.
		    	m_ConfirmAnswer.setTextSize(m_ConfirmAnswer.getTextSize()/4.f);
		    	m_nAnswerFontSize=(m_ConfirmAnswer.getTextSize()/4.f)/GraphicLib.s_fScaleY;
		    	m_ConfirmAnswer.setPaintFlags(m_ConfirmAnswer.getPaintFlags()|Paint.FAKE_BOLD_TEXT_FLAG);
		    	m_ConfirmAnswer.setTextColor(Color.WHITE);
		    	m_ConfirmAnswer.setLayoutParams(rp);
		    	MultiImageLayout.addView(m_ConfirmAnswer);

		    	m_ConfirmAnswer.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {   //정답확인버튼을 눌렀을 경우
						Log.e("/////멀티이미지","정답확인클릭");
						String strAnswer;
						// m_AnswerOX and m_AnswerComment are created further down this method; the
						// listener only runs on a click, after they exist. If the result is
						// already shown it is hidden first, so the fade-in and scale-in run again
						// with the new text.
						if(m_AnswerOX.getVisibility() == View.VISIBLE)
						{
							m_AnswerOX.setVisibility( View.GONE);
							m_AnswerComment.setVisibility( View.GONE);
							if (m_bIsRight){
								m_AnswerOX.setText("O");
								m_AnswerComment.setText(m_strRightAnswerComment);
								strAnswer = "1";
							}else{
								m_AnswerOX.setText("X");   
								m_AnswerComment.setText(m_strWrongAnswerComment);
								strAnswer = "0";
							}
							
							m_AnswerOX.setVisibility( View.VISIBLE);
							m_AnswerComment.setVisibility( View.VISIBLE);
							
							AnimationSet animSet = new AnimationSet(true);
							Animation anim = new AlphaAnimation(0.0f, 1.0f);
							anim.setDuration(150);
							animSet.addAnimation(anim);
							// The scale pivot is 1.5 times the view's own size on each axis, so
							// the text grows in from beyond its bottom-right corner, together with
							// a 150 ms fade over a 250 ms scale.
							anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,Animation.RELATIVE_TO_SELF,1.5f,Animation.RELATIVE_TO_SELF,1.5f);
							anim.setDuration(250);
							animSet.addAnimation(anim);
							
							m_AnswerOX.setAnimation(animSet);
							m_AnswerComment.setAnimation(animSet);
							
							animSet.start();
						}else{
							if (m_bIsRight){
								m_AnswerOX.setText("O");
								m_AnswerComment.setText(m_strRightAnswerComment);
								strAnswer = "1";
							}else{
								m_AnswerOX.setText("X");
								m_AnswerComment.setText(m_strWrongAnswerComment);
								strAnswer = "0";
							}
							
							m_AnswerOX.setVisibility( View.VISIBLE);
							m_AnswerComment.setVisibility( View.VISIBLE);
							
							AnimationSet animSet = new AnimationSet(true);
							Animation anim = new AlphaAnimation(0.0f, 1.0f);
							anim.setDuration(150);
							animSet.addAnimation(anim);
							anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,Animation.RELATIVE_TO_SELF,1.5f,Animation.RELATIVE_TO_SELF,1.5f);
							anim.setDuration(250);
							animSet.addAnimation(anim);
							
							m_AnswerOX.setAnimation(animSet);
							m_AnswerComment.setAnimation(animSet);
							
							animSet.start();
						}
						
						// The result goes to the document's script as "1" for right or "0" for
						// wrong, along with this atom's script index; m_objDoc must be non-null.
						String strScript[] = new String[]{strAnswer};
						m_objDoc.executeScriptAction(m_EBookImage.getScriptIndex(), 28, strScript, true);   
					}
		    		
	    		});
		    	
			}
	
			AtomViewLayout.addView(MultiImageLayout);
			
			AtomViewLayout.getChildAt(1).setId(2);
			
			RelativeLayout.LayoutParams rprp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, m_nContentHeight);
			rprp.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(1).getId());
			m_EmptyBigContent.setLayoutParams(rprp);
			AtomViewLayout.addView(m_EmptyBigContent);
			
			AtomViewLayout.getChildAt(2).setId(3);
			
		}
		
		// The O/X mark is appended after the three section children, so it is child 3 with id 4,
		// and the comment is anchored right of it along the bottom.
		if (m_nMultiType ==1){
	    	// Sized at an eleventh of the atom's width and an eighth of its height, bottom-left;
	    	// it stays GONE until the confirm button is pressed.
	    	RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((new Float((float)(nTotalWidth/11))).intValue(),(new Float((float)(nTotalHeight/8))).intValue());
	    	rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    	rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    	m_AnswerOX = new TextView(context);
	    	m_AnswerOX.setText("X");
	    	m_AnswerOX.setTextSize(m_AnswerOX.getTextSize()*0.5f);
	    	
	    	m_nAnswerOXFontSize=m_AnswerOX.getTextSize()/GraphicLib.s_fScaleY;
	    	
	    	m_AnswerOX.setGravity(Gravity.CENTER_VERTICAL);
	    	m_AnswerOX.setGravity(Gravity.CENTER_HORIZONTAL);
	    	// This takes its own paint flags, because m_ConfirmAnswer is only created in the branch
	    	// with no big title and no big content.
	    	m_AnswerOX.setPaintFlags(m_AnswerOX.getPaintFlags()|Paint.FAKE_BOLD_TEXT_FLAG);
	    	m_AnswerOX.setTextColor(Color.BLUE);
	    	m_AnswerOX.setLayoutParams(rlp);
	    	AtomViewLayout.addView(m_AnswerOX);
	    	m_AnswerOX.setVisibility(View.GONE);

			AtomViewLayout.getChildAt(3).setId(4);
			
	    	// The comment fills the width to the right of the mark, at a ninth of the atom's
	    	// height; it starts with the wrong-answer text and is hidden.
	    	RelativeLayout.LayoutParams crlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(new Float((float)(nTotalHeight/9))).intValue());
	    	crlp.addRule(RelativeLayout.RIGHT_OF,AtomViewLayout.getChildAt(3).getId());
	    	crlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    	m_AnswerComment = new TextView(context);
	    	m_AnswerComment.setText(m_strWrongAnswerComment);
	    	m_AnswerComment.setTextSize(m_AnswerComment.getTextSize()*0.25f);
	    	m_nAnswerCommentFontSize=m_AnswerComment.getTextSize()/GraphicLib.s_fScale;
	    	m_AnswerComment.setGravity(Gravity.CENTER_VERTICAL);
	    	m_AnswerComment.setPaintFlags(m_AnswerComment.getPaintFlags()|Paint.FAKE_BOLD_TEXT_FLAG);
	    	m_AnswerComment.setTextColor(Color.BLACK);
	    	m_AnswerComment.setLayoutParams(crlp);
	    	AtomViewLayout.addView(m_AnswerComment);
	    	m_AnswerComment.setVisibility(View.GONE);
	    	
		}
		
  		AtomViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT));
  		
  		addView(AtomViewLayout);
  	}
  	
  	/**
  	 * Font scale for the rich-text views: the global horizontal scale, reduced by 1.12 when
  	 * GraphicLib.isGalFHD reports true. Example: a scale of 2.0 becomes 0.88.
  	 */
  	public float getFontScale(){
  		float scale = GraphicLib.s_fScale;
  		if(GraphicLib.isGalFHD()){
  			scale = GraphicLib.s_fScale - 1.12f;
  		}
  		return scale;
  	}

  	/**
  	 * Must run after createSlideImageView has filled m_alViewSelect. Clicking the visible page's
  	 * selector does nothing, so the voice playback in setCurrentTab is not retriggered.
  	 */
  	public void setEventListner(){
  		for(int i=0; i<m_alViewSelect.length; i++){
  		m_alViewSelect[i].setOnClickListener(new View.OnClickListener(){

  			@Override
  			public void onClick(View v) {
  				int nPrevTab = m_nCurrentTab;
  				int nCurrentTab = (Integer)v.getTag();
  				if(nPrevTab != nCurrentTab)
  					setCurrentTab( nCurrentTab);
  			}
  		});
  		}
  	}
  	
  	/**
  	 * Places every page and its selector from the button attributes. Position 0 puts the buttons
  	 * on the left, 1 on top, 2 on the right and 3 at the bottom, and the page shrinks by the
  	 * button strip. Alignment 0, 1 or 2 puts the row at the start, centre or end of that edge.
  	 * Each button is a square of the smaller child side.
  	 */
  	protected void resizeTabPageItem(EBookSlideImageAttrib objAttrib, Rect rect)
	{
		EBookSlideImageAttrib attr = objAttrib;

		float fScale = GraphicLib.s_fScale;
		int nTabWidth 	= (int)(attr.getButtonWidth() * fScale);
		int nTabHeight 	= (int)(attr.getButtonHeight() * fScale);
		int nChildWidth = nTabWidth;
		int nChildHeight= nTabHeight;

		int nOffset = 0;
		for(int i = 0; i < attr.getSlideCount(); i++)
		{
			int nLayoutWidth  = rect.width();
			int nLayoutHeight = rect.height();
			int nLeft = 0;
			int nTop = 0;
			int nChildLeft = 0;
			int nChildTop = 0;

			// the offset follows the button length along its edge, which is the height for side positions
			int nSpan = (attr.getButtonPosition() == 0 || attr.getButtonPosition() == 2) ? nLayoutHeight : nLayoutWidth;
			switch (attr.getButtonAlign()) {
			case 0:
				nOffset = 0;
				break;
			case 1:
				// Example: top buttons (position 1), 800 px span, four slides and 50 px tabs give
				// offset (800-200)/2=300, so the buttons start at 300, 350, 400 and 450.
				nOffset = (nSpan - attr.getSlideCount() * nTabWidth)/2;
				break;
			case 2:
				nOffset = nSpan - attr.getSlideCount() * nTabWidth;
				break;
			}

			switch(attr.getButtonPosition())
			{
			case 0:
				// For side positions the tab's width and height swap, so a button strip tab-height
				// wide runs down the edge, and the page starts after it.
				m_nTabLeftMost = nTabHeight;
				nLayoutWidth -= nTabHeight;
				nChildWidth = nTabHeight;
				nChildHeight = nTabWidth;
				nChildLeft = nTabHeight;
				nLeft = 1;
				nTop = i * nTabWidth + nOffset;
				break;
			case 1:
				m_nTabTopMost = nChildHeight;
				nLayoutHeight -= nChildHeight;
				nChildTop = nChildHeight;
				nLeft = i * nChildWidth + nOffset;
				nTop = 1;
				break;
			case 2:
				nLayoutWidth -= nTabHeight;
				m_nTabLeftMost = -nTabHeight;
				nChildWidth = nTabHeight;
				nChildHeight = nTabWidth;
				// Right-side buttons sit one pixel inside the shrunken page width; the page itself
				// keeps left margin 0.
				nLeft = nLayoutWidth - 1;
				nTop = i * nTabWidth + nOffset;
				break;
			case 3:
				nLayoutHeight -= nChildHeight;
				m_nTabTopMost = -nChildHeight;
				nLeft = i * nChildWidth + nOffset;
				nTop = nLayoutHeight - 1;
				break;
			default:
				break;
			}

			// The page gets the reduced size and, for left or top buttons, a margin equal to the
			// strip so it does not sit under the buttons.
			RelativeLayout objLayout = m_alViewLayout[i];
			MarginLayoutParams lb = new MarginLayoutParams(nLayoutWidth, nLayoutHeight);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(lb);
			rlp.setMargins(nChildLeft, nChildTop, 0, 0);
			objLayout.setLayoutParams(rlp);

			int nButtonSize = nChildWidth;
			if( nChildWidth > nChildHeight)
			{
				nButtonSize = nChildHeight;
			}
			TextView viewSelect 	= m_alViewSelect[i];
			MarginLayoutParams tabBtnMarginLayout = new MarginLayoutParams(nButtonSize, nButtonSize);
			RelativeLayout.LayoutParams btnParam = new RelativeLayout.LayoutParams(tabBtnMarginLayout);
			btnParam.setMargins(nLeft, nTop, 0, 0);
			viewSelect.setLayoutParams(btnParam);
		}
	}
	
	/**
	 * Only button type 2 shows numbers: page index 0 shows "1". Every type then gets its
	 * unselected background.
	 */
	protected void setStyleTabPageItem(int nIndex, TextView viewSelect, EBookSlideImageAttrib objAttrib)
	{
		EBookSlideImageAttrib attr = objAttrib;
		if(attr.getButtonType() == 2)
			viewSelect.setText(TypeX.toString(nIndex+1));
		
		setTabBackgroundImage(viewSelect, nIndex, false);
	}
	
	/**
	 * Types 0 and 1 use circle and square drawables, type 2 changes only text colour and weight,
	 * and type 3 uses the attribute image stored under key nIndex+1, dimmed to 0.3 alpha when
	 * selected. The final call runs for every type, so types 2 and 4, and type 3 without an image,
	 * end with no background.
	 */
	private void setTabBackgroundImage(TextView objTabBtn, int nIndex, boolean bSelected)
	{
		Drawable drawable = null;
		switch (m_objSlideAttrib.getButtonType()) {
		case 0:
			{
				if(bSelected)
					drawable = getResources().getDrawable(R.drawable.tab_circle_01);
				else
					drawable = getResources().getDrawable(R.drawable.tab_circle_02);
			}
			break;
		case 1:
			{
				if(bSelected)
					drawable = getResources().getDrawable(R.drawable.tab_square_01);
				else
					drawable = getResources().getDrawable(R.drawable.tab_square_02);
			}
			break;
		case 2:
			{
				if(bSelected)
				{
					objTabBtn.setTextColor(Color.GRAY);
					objTabBtn.setTypeface(null, Typeface.BOLD);
					objTabBtn.setTextSize(12);
				}
				else
				{
					objTabBtn.setTextColor(Color.LTGRAY);
					objTabBtn.setTypeface(null, Typeface.NORMAL);		
					objTabBtn.setTextSize(12);
				}
			}
			break;
		case 3:
			{
				if(  -1 < nIndex)
				{
					
					ObjectImage objImg = m_objAttrib.getImage(nIndex+1);
					if (objImg != null)
					{
						Bitmap bmp = objImg.getImage();
						if(bmp != null)
							drawable = new BitmapDrawable(this.getResources(), bmp);
					}
				}
				
				if(bSelected)
				{
					objTabBtn.setAlpha(0.3f);
				}
				else
				{
					objTabBtn.setAlpha(1.0f);
				}
			}	
			break;	
		default:
			break;
		}
		objTabBtn.setBackgroundDrawable(drawable);
	}
	
	/**
	 * Shows page 0 directly without playing voice media, unlike setCurrentTab; it requires at
	 * least one page to have been created.
	 */
	public void setInitCurrentTab()
	{
		setTabBackgroundImage(m_alViewSelect[0], 0, true);
		m_alViewLayout[0].setVisibility(View.VISIBLE);
		m_nCurrentTab = 0;
	}
  	
	/**
	 * A negative index or the already visible index changes nothing, but voice media is played
	 * either way. An index at or beyond the page count throws ArrayIndexOutOfBoundsException.
	 */
	public void setCurrentTab(int nIndex)
	{
		if(0 <= nIndex && m_nCurrentTab != nIndex)
		{
			if(m_nCurrentTab >= 0)
			{
				setTabBackgroundImage(m_alViewSelect[m_nCurrentTab], m_nCurrentTab, false);
				m_alViewLayout[m_nCurrentTab].setVisibility(View.GONE);
			}
			
			setTabBackgroundImage(m_alViewSelect[nIndex], nIndex, true);
			m_alViewLayout[nIndex].setVisibility(View.VISIBLE);
			m_nCurrentTab = nIndex;
		}
		// Runs even when no page changed, so a repeated call replays the voice media.
		m_EBookImage.executeVoiceMediaPlay();
		
	}
	
	/**
	 * Takes a zero-based page index; in arrow mode it also refreshes which arrows are shown.
	 */
	public void setPageIndex(int nPageIndex)
	{
		setCurrentTab(nPageIndex);
		if(((EBookSlideImageAttrib)m_objAttrib).getButtonType() == 4)
			setArrowButtonVisibility();
	}
	
	/**
	 * Moves by nStep pages, converting the one-based id back to an index. Example with 5 pages: on
	 * page id 5, step +1 wraps to index 0 unless in arrow mode (type 4), where nothing moves; on
	 * id 3, step +1 calls setCurrentTab(3) and shows id 4. Wrapping is checked only at the two end
	 * pages.
	 */
	public void setSliding(int nStep)
	{
		if(nStep > 0 && getCurrentTabId() == m_nPageCount){
			if(m_objSlideAttrib.getButtonType() != 4)
				setCurrentTab(0);
		}
		else if(nStep < 0 && getCurrentTabId() == 1){
			if(m_objSlideAttrib.getButtonType() != 4)
				setCurrentTab(m_nPageCount-1);
		}
		else{
			setCurrentTab((getCurrentTabId()+nStep)-1);
				if(m_objSlideAttrib.getButtonType() == 4)
					setArrowButtonVisibility();
		}
	}
	
	/**
	 * Returns a one-based page id, and 0 before any page has been selected.
	 */
	public int getCurrentTabId()
	{
		return m_nCurrentTab + m_nTabStartIndex;
	}
	
	/**
	 * Fields are copied before the create call because createMultiImageView reads the heights, RTF
	 * paths, answer data and multi type from fields rather than from the attribute. For type 1 the
	 * attribute must be an EBookMultiImageAttrib, or the cast throws ClassCastException.
	 */
	public void setLandStyle(Atom atom){
    	
    	Attrib attrib = atom.getAttrib();
    	EBookImageAttrib attr = (EBookImageAttrib) attrib;
    	m_objAttrib = attr;
    	
    	m_nImageViewType = attr.getImageViewType();
    	
    	if (attr.getImageViewType() == 0){
	    	createSingleImageView(m_objContext, atom.getRect());
	 
			switch (attr.getImageStretch()) {
			case 0:
				m_wndImageView.setScaleType(ImageView.ScaleType.CENTER);
				break;
			case 1:
				m_wndImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				break;
			case 2:
				m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				break;
			case 3:
				m_wndImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				break;
			}
			
    	}else if (attr.getImageViewType() == 1 ){
    		m_ImageInfoDic = attr.getImageInfoDic();
    		EBookMultiImageAttrib MultiAttr = (EBookMultiImageAttrib) attrib;
    		// Scaled heights feed the first layout, and the unscaled copies below are kept for
    		// setMultiImageResize.
    		m_nTitleHeight = (int) (MultiAttr.getTitleHeight()*GraphicLib.s_fScaleY);
			m_nContentHeight = (int) (MultiAttr.getContentHeight()*GraphicLib.s_fScaleY);
			m_nImageViewType = attr.getImageViewType();
			
			m_nOriTitleHeight=MultiAttr.getTitleHeight();
			m_nOriContentHeight=MultiAttr.getContentHeight();
			
			m_nRightAnswerIndex = MultiAttr.getRightAnswerIndex();
			m_strRightAnswerComment = MultiAttr.getRightAnswerComment();
			m_strWrongAnswerComment = MultiAttr.getWrongAnswerComment();
			m_nMultiType = MultiAttr.getMultiType();

    		m_BigTitleRTFpath = MultiAttr.getStrRTFpath();
      		m_BigContentRTFpath = MultiAttr.getStrRTFpath02();

    		createMultiImageView(m_objContext, MultiAttr.getMultiModeRowCount(), MultiAttr.getMultiModeColumnCount(), atom.getRect());

		}
	}
	
	 /**
	  * The attribute must be an EBookSlideImageAttrib, and rect is in screen pixels; the page
	  * count comes from its slide count.
	  */
	 public void setSlideLandStyle(Attrib attrib,Rect rect){
			EBookImageAttrib attr =  (EBookImageAttrib) attrib;
	    	m_nImageViewType = attr.getImageViewType();
	    	m_ImageInfoDic = attr.getImageInfoDic();
	    	
	    	EBookSlideImageAttrib objAttrib = (EBookSlideImageAttrib)attrib;
	    	createSlideImageView(m_objContext, objAttrib.getSlideCount(),objAttrib,rect);
	    }
   		
	 /**
	  * For grids, nPosition is the cell's index in MultiImageLayout, and isFlip selects child 1
	  * (the image in a cell with a title) instead of child 0. Flip and angle come from the image
	  * info and angle entries at key nPosition+1.
	  */
	 public void setImage(Bitmap bmp, int nPosition, boolean isFlip){
    	
    	if (m_nImageViewType == 1 ){
    		
    		Drawable drawable = new BitmapDrawable(bmp);
			RelativeLayout childLayout = (RelativeLayout)MultiImageLayout.getChildAt(nPosition);
			ImageView childImage;
			if(isFlip){
				childImage = (ImageView) childLayout.getChildAt(1);
			}else{
				childImage = (ImageView) childLayout.getChildAt(0);
			}
			childImage.setImageBitmap(bmp);
			childImage.invalidate();
			
			int angle;
			// The exact class test means a subclass of the multi-image attribute skips the flip
			// and rotation step.
			if (m_objAttrib.getClass() == EBookMultiImageAttrib.class){
				int iImageFlip = m_objAttrib.getImageInfoDic().get(nPosition+1).getImageFlip();
				// A flipped image is mirrored with scaleX -1 and its angle negated, so a 30 degree
				// angle turns into -30 and the rotation looks the same once mirrored.
				if (iImageFlip == 1){
					childImage.setScaleX(-1.f);
					angle = -1;
				}else{
					angle = 1;
				}
				angle *= ((EBookMultiImageAttrib)m_objAttrib).getImageAngle(nPosition+1);
				if (angle != 0){
					Matrix mat = new Matrix();
					mat.postRotate(angle);
					// Rotation makes a new, larger bitmap with filtering; FIT_CENTER then fits the
					// enlarged bounds into the cell without stretching.
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
					drawable = new BitmapDrawable(bmp);
					childImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
					childImage.setImageBitmap(bmp);
				}
			}
			MultiImageLayout.invalidate();
    		
    		}else if (m_nImageViewType == 2 ){
    			Drawable drawable = new BitmapDrawable(bmp);
    			
    			
    			((ImageView) m_alViewLayout[nPosition].getChildAt(0)).setImageBitmap(bmp);
    			((ImageView) m_alViewLayout[nPosition].getChildAt(0)).invalidate();
    			int angle;
    			if (m_objAttrib.getClass() == EBookSlideImageAttrib.class){
    				int iImageFlip = m_objAttrib.getImageInfoDic().get(nPosition+1).getImageFlip();
					if (iImageFlip == 1){
						((ImageView) m_alViewLayout[nPosition].getChildAt(0)).setScaleX(-1.f);
						angle = -1;
					}else{
						angle = 1;
					}
					angle *= ((EBookSlideImageAttrib)m_objAttrib).getImageAngle(nPosition+1);
					if (angle != 0){
						Matrix mat = new Matrix();
						mat.postRotate(angle);
						bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
						drawable = new BitmapDrawable(bmp);
						((ImageView) m_alViewLayout[nPosition].getChildAt(0)).setScaleType(ImageView.ScaleType.FIT_XY);
						((ImageView) m_alViewLayout[nPosition].getChildAt(0)).setImageBitmap(bmp);
					}
    			}
    			
    			SlideLayout.invalidate();
    			
    			}
	}
	
	 /**
	  * Re-lays out the grid after a scale change, assuming the child order and ids set up by
	  * createMultiImageView. In quiz mode the confirm button, made only when there is no big title
	  * and no big content, is the last grid child, so it is left out of the count.
	  */
	 public void setMultiImageResize(float nScale){
		 // Reads the scale from GraphicLib.s_fScale and s_fScaleY, recomputing each cell's params
		 // with the same anchor and margin rules used at creation.
		 int nNumground = MultiImageLayout.getChildCount();
		 if(m_nMultiType == 1 && m_ConfirmAnswer != null)
		 nNumground -= 1;
		 
		 int nAdjustWidth = (int) (m_nDummyWidth * GraphicLib.s_fScale);
		 int nAdjustHeight = (int) (m_nDummyHeight * GraphicLib.s_fScaleY);
		 
		 Iterator<Integer> iter = m_ImageInfoDic.keySet().iterator();
		 for (int i=0;i<nNumground;i++){
			 int key =iter.next();
			 // The image gets the cell height minus its title and content heights: with a 300
			 // cell, 40 title and 60 content, 200 units are scaled by s_fScaleY.
			 int imageinfoHeight = m_ImageInfoDic.get(key).getHeight() - m_ImageInfoDic.get(key).getContentHeight() - m_ImageInfoDic.get(key).getTitleHeight();
			 RelativeLayout childLayout = (RelativeLayout)MultiImageLayout.getChildAt(i);
			 RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((int) (m_ImageInfoDic.get(key).getWidth() * GraphicLib.s_fScale), (int) (m_ImageInfoDic.get(key).getHeight() * GraphicLib.s_fScaleY));
			 
			 if (i!=0 && i<m_nColumnCount){
				 rp.addRule(RelativeLayout.RIGHT_OF, MultiImageLayout.getChildAt(i-1).getId());
				 rp.setMargins(nAdjustWidth/(m_nColumnCount*2), nAdjustHeight/(m_nRowCount+1),nAdjustWidth/(m_nColumnCount*2),0);
		    	}
			 if((m_nTotalCount-i)%m_nColumnCount==0 && i!=0){
				 rp.addRule(RelativeLayout.BELOW, MultiImageLayout.getChildAt(i-m_nColumnCount).getId());
				 rp.setMargins(nAdjustWidth/(m_nColumnCount*2), nAdjustHeight/(m_nRowCount+1),nAdjustWidth/(m_nColumnCount*2),0);
		    	}
			 if (i!=0&&i>m_nColumnCount&&(m_nTotalCount-i)%m_nColumnCount!=0){
				 rp.addRule(RelativeLayout.RIGHT_OF, MultiImageLayout.getChildAt(i-1).getId());
				 rp.addRule(RelativeLayout.BELOW, MultiImageLayout.getChildAt(i-m_nColumnCount).getId());
				 rp.setMargins(nAdjustWidth/(m_nColumnCount*2), nAdjustHeight/(m_nRowCount+1),nAdjustWidth/(m_nColumnCount*2),0);
		    	}
			 if (i>=0&&i<m_nColumnCount){
				 if (m_nRowCount == 1){
				    	// For a single row, rows+1 and rows*2 are both 2, so this bottom margin
				    	// matches the one set at creation.
				    	rp.setMargins(nAdjustWidth/(m_nColumnCount*2), nAdjustHeight/(m_nRowCount+1),nAdjustWidth/(m_nColumnCount*2),nAdjustHeight/(m_nRowCount+1));
			    	}else{
			    		rp.setMargins(nAdjustWidth/(m_nColumnCount*2), nAdjustHeight/(m_nRowCount+1),nAdjustWidth/(m_nColumnCount*2),0);
			    	}
			 }
			
			if(m_ImageInfoDic.get(key).isbRealTitleExists()&&m_ImageInfoDic.get(key).isbRealContentExists()){
				
				EBookTextofAtom rttitle = (EBookTextofAtom)childLayout.getChildAt(0);
				EBookTextofAtom rtcontent = (EBookTextofAtom)childLayout.getChildAt(2);
				ImageView wndImageView = (ImageView)childLayout.getChildAt(1);
				RelativeLayout.LayoutParams titlerp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_ImageInfoDic.get(key).getTitleHeight()*GraphicLib.s_fScaleY));
				RelativeLayout.LayoutParams contentrp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_ImageInfoDic.get(key).getContentHeight()*GraphicLib.s_fScaleY));
				RelativeLayout.LayoutParams imagerp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(imageinfoHeight*GraphicLib.s_fScaleY));
				imagerp.addRule(RelativeLayout.BELOW,childLayout.getChildAt(0).getId());
				contentrp.addRule(RelativeLayout.BELOW,childLayout.getChildAt(1).getId());
				rttitle.setLayoutParams(titlerp);
				wndImageView.setLayoutParams(imagerp);
				rtcontent.setLayoutParams(contentrp);
				// After new layout params are applied, each text child is restyled through
				// setLandStyle with a null atom.
				rttitle.setLandStyle(null);
				rtcontent.setLandStyle(null);
			}else if(m_ImageInfoDic.get(key).isbRealTitleExists()&&!m_ImageInfoDic.get(key).isbRealContentExists()){

				EBookTextofAtom rttitle = (EBookTextofAtom)childLayout.getChildAt(0);
				ImageView wndImageView = (ImageView)childLayout.getChildAt(1);
				RelativeLayout.LayoutParams titlerp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_ImageInfoDic.get(key).getTitleHeight()*GraphicLib.s_fScaleY));
				RelativeLayout.LayoutParams imagerp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(imageinfoHeight*GraphicLib.s_fScaleY));
				imagerp.addRule(RelativeLayout.BELOW,childLayout.getChildAt(0).getId());
				rttitle.setLayoutParams(titlerp);
				wndImageView.setLayoutParams(imagerp);
				rttitle.setLandStyle(null);
			}else if(!m_ImageInfoDic.get(key).isbRealTitleExists()&&m_ImageInfoDic.get(key).isbRealContentExists()){
				m_ImageInfoDic.get(key).setIsSubTitle(false);
				
				EBookTextofAtom rtcontent = (EBookTextofAtom)childLayout.getChildAt(1);
				ImageView wndImageView = (ImageView)childLayout.getChildAt(0);
				RelativeLayout.LayoutParams contentrp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_ImageInfoDic.get(key).getContentHeight()*GraphicLib.s_fScaleY));
				RelativeLayout.LayoutParams imagerp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(imageinfoHeight*GraphicLib.s_fScaleY));
				contentrp.addRule(RelativeLayout.BELOW,childLayout.getChildAt(0).getId());
				wndImageView.setLayoutParams(imagerp);
				rtcontent.setLayoutParams(contentrp);
				rtcontent.setLandStyle(null);
			}else{
				ImageView wndImageView = (ImageView)childLayout.getChildAt(0);
				RelativeLayout.LayoutParams imagerp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(imageinfoHeight*GraphicLib.s_fScaleY));
				wndImageView.setLayoutParams(imagerp);
				
				if (m_nMultiType ==1){
				    // Cell child 1 is the checkbox container added at creation; the checkbox is
				    // its only child, resized to a third of the cell with its drawables rescaled.
				    RelativeLayout checkfragment = (RelativeLayout) childLayout.getChildAt(1);
			    	CheckBox checkbox = (CheckBox) checkfragment.getChildAt(0);
			    	
			    	RelativeLayout.LayoutParams checkrp = new RelativeLayout.LayoutParams(((int) (m_ImageInfoDic.get(key).getWidth() * GraphicLib.s_fScale))/3, ((int) (m_ImageInfoDic.get(key).getHeight()*GraphicLib.s_fScaleY))/3);
			    	checkrp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			    	
			    	checkfragment.setLayoutParams(checkrp);
			    	float iImageYScale = (m_ImageInfoDic.get(key).getHeight()*GraphicLib.s_fScaleY)/(float)3/(float)46;
			    	resetBackgroundResources(checkbox, iImageYScale);
			    	
				}
				
			}
			childLayout.setLayoutParams(rp);
		 }
		 
		if (m_nMultiType ==1){
    	// The quiz views are resized from the stored atom size using the same fractions as at
    	// creation: a fifth by an eleventh for the confirm button and an eleventh by an eighth for
    	// the mark.
    	RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int) (m_nAtomWidth * GraphicLib.s_fScale) /5,(int) (m_nAtomHeight * GraphicLib.s_fScaleY) /11);
    	rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	if (m_ConfirmAnswer != null) {
    		m_ConfirmAnswer.setTextSize(m_nAnswerFontSize*GraphicLib.s_fScaleY);
    		m_ConfirmAnswer.setLayoutParams(rlp);
    	}
	    	
	    RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams((int) (m_nAtomWidth * GraphicLib.s_fScale) /11,(int) (m_nAtomHeight * GraphicLib.s_fScaleY) /8);
	    rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    m_AnswerOX.setTextSize(m_nAnswerOXFontSize/4.f*GraphicLib.s_fScaleY);
		m_AnswerOX.setLayoutParams(rllp);
	    	
		RelativeLayout.LayoutParams crlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int) (m_nAtomHeight * GraphicLib.s_fScaleY) /9);
		// AtomViewLayout child 3 is the O/X mark in every quiz layout, so the comment stays
		// anchored right of it.
		crlp.addRule(RelativeLayout.RIGHT_OF,AtomViewLayout.getChildAt(3).getId());
		crlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		m_AnswerComment.setTextSize(m_nAnswerCommentFontSize/4.f*GraphicLib.s_fScaleY);
	    m_AnswerComment.setLayoutParams(crlp);

		}
		
		Iterator<Integer> iterator = m_ImageInfoDic.keySet().iterator();
  		float nImageHeightSum = 0;
  		float nImageWidthSum = 0;
		 for (int i =0;i<m_nTotalCount;i++){
			 int key = iterator.next();
			 if (i<m_nColumnCount){
  				nImageWidthSum += (int) (m_ImageInfoDic.get(key).getWidth()*GraphicLib.s_fScale);
  			}
			 if ((i+1)%m_nColumnCount==0 && i!=0){
	  				nImageHeightSum += (int) (m_ImageInfoDic.get(key).getHeight()*GraphicLib.s_fScaleY);
	  			}else if (m_nColumnCount == 1 && (i+1)%m_nColumnCount==0){
		  				nImageHeightSum += (int) (m_ImageInfoDic.get(key).getHeight()*GraphicLib.s_fScaleY);
		  			}
		 }
		 
		 // Section heights are recomputed from the unscaled values. Example: atom 600, title 60,
		 // content 90 at scale 1.5 give a body of 900-90-135=675 px below child 0.
		 if(m_BigTitleView!=null && m_BigContentView!=null){
			 RelativeLayout.LayoutParams btitlerp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (m_nOriTitleHeight*GraphicLib.s_fScaleY));
			 m_BigTitleView.setLayoutParams(btitlerp);
		 
			 RelativeLayout.LayoutParams bcontentrp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int) (m_nOriContentHeight*GraphicLib.s_fScaleY));
			 bcontentrp.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(1).getId());
			 m_BigContentView.setLayoutParams(bcontentrp);
			 int nBodyHeight = ((int) (m_nAtomHeight * GraphicLib.s_fScaleY)-(int) (m_nOriTitleHeight * GraphicLib.s_fScaleY)-(int) (m_nOriContentHeight*GraphicLib.s_fScaleY));
			 RelativeLayout.LayoutParams bodyrp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, nBodyHeight);
			 bodyrp.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(0).getId());
			 MultiImageLayout.setLayoutParams(bodyrp);
			 
		 }else if(m_BigTitleView!=null && m_BigContentView==null){
			 RelativeLayout.LayoutParams btitlerp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (m_nOriTitleHeight*GraphicLib.s_fScaleY));
			 m_BigTitleView.setLayoutParams(btitlerp);
			 
			 RelativeLayout.LayoutParams bcontentrp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (m_nOriContentHeight*GraphicLib.s_fScaleY));
			 bcontentrp.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(1).getId());
			 m_EmptyBigContent.setLayoutParams(bcontentrp);
			 
			 RelativeLayout.LayoutParams bodyrp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ((int) (m_nAtomHeight * GraphicLib.s_fScaleY)-(int) (m_nOriTitleHeight * GraphicLib.s_fScaleY)-(int) (m_nOriContentHeight * GraphicLib.s_fScaleY)));
			 bodyrp.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(0).getId());
			 MultiImageLayout.setLayoutParams(bodyrp);
			 
		 }else if (m_BigTitleView==null&&m_BigContentView!=null){
			 RelativeLayout.LayoutParams bcontentrp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (m_nOriTitleHeight*GraphicLib.s_fScaleY));
			 m_EmptyBigTitle.setLayoutParams(bcontentrp);

			 RelativeLayout.LayoutParams btitlerp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (m_nOriContentHeight*GraphicLib.s_fScaleY));
			 btitlerp.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(1).getId());
			 m_BigContentView.setLayoutParams(btitlerp);
			 
			 RelativeLayout.LayoutParams bodyrp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ((int) (m_nAtomHeight * GraphicLib.s_fScaleY)-(int) (m_nOriTitleHeight * GraphicLib.s_fScaleY)-(int) (m_nOriContentHeight * GraphicLib.s_fScaleY)));
			 bodyrp.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(0).getId());
			 MultiImageLayout.setLayoutParams(bodyrp);
			 
		 }else{
			 RelativeLayout.LayoutParams emptyrp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (m_nOriTitleHeight*GraphicLib.s_fScaleY));
			 m_EmptyBigTitle.setLayoutParams(emptyrp);
			 
			 RelativeLayout.LayoutParams rprp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (m_nOriContentHeight*GraphicLib.s_fScaleY));
			 rprp.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(1).getId());
			 m_EmptyBigContent.setLayoutParams(rprp);
			 
			 RelativeLayout.LayoutParams bodyrp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ((int) (m_nAtomHeight * GraphicLib.s_fScaleY)-(int) (m_nOriTitleHeight * GraphicLib.s_fScaleY)-(int) (m_nOriContentHeight * GraphicLib.s_fScaleY)));
			 bodyrp.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(0).getId());
			 MultiImageLayout.setLayoutParams(bodyrp);
		 }
		 
	 }
	 
	/**
	 * Requires createSingleImageView to have run. If setGifImage had removed the image view, it is
	 * added back with this layout's default params.
	 */
	public void setImage(Bitmap bmp){    	
		if (m_wndGifImageView != null){
			removeView(m_wndGifImageView);
			m_wndGifImageView = null;
		}
		
		if (m_wndImageView.getParent() == null)
			addView(m_wndImageView);
		
		m_wndImageView.setImageBitmap(bmp);
		m_wndImageView.invalidate();
	}
	
	/**
	 * Swaps the image view for a GifView with the same scale type, mirrored when the single-image
	 * attribute's flip is 1, and starts it at once. m_objAttrib must be an EBookSingleImageAttrib,
	 * and m_wndImageView must exist because its scale type is copied.
	 */
	public void setGifImage(byte[] data) throws Exception{    	
		if (m_wndImageView != null)
			removeView(m_wndImageView);
		
		if (m_wndGifImageView != null){
			removeView(m_wndGifImageView);
			m_wndGifImageView = null;
		}
		
		m_wndGifImageView = new GifView(m_objContext);
		m_wndGifImageView.setBytes(data);
		m_wndGifImageView.setScaleType(m_wndImageView.getScaleType());
		
		EBookSingleImageAttrib attrib = (EBookSingleImageAttrib)m_objAttrib;
		int iImageFlip = attrib.getImageFlip();
		if (iImageFlip == 1){
			m_wndGifImageView.setScaleX(-1.f);
		}
		addView(m_wndGifImageView);
		
		m_wndGifImageView.startAnimation();
	}
    
    /**
     * Unlike the one-argument overload, this leaves any current views in place, fills the parent
     * and uses FIT_XY; the animation starts only when startGifAnimation is called.
     */
    public void setGifImage(byte[] data, int type, int count) throws Exception{
        m_wndGifImageView = new GifView(m_objContext);
        
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        m_wndGifImageView.setLayoutParams(lp);
        
        m_wndGifImageView.setType(type);
        m_wndGifImageView.setCount(count);

        setByte(m_wndGifImageView, data);
        
        m_wndGifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(m_wndGifImageView);
    }
    
    private void setByte(GifView wnd, byte[] data) throws Exception{
        wnd.setBytes(data);
    }
    
    /**
     * Horizontal alignment (0) puts square arrows 10% of the width at the left and right edges,
     * centred vertically, with the back arrow hidden. Otherwise the same images, rotated 90
     * degrees, go at the top and bottom at 10% of the height. Both are added after the pages so
     * they stay on top.
     */
    public void createArrowButton(Context context, Rect rect){
    	if(m_objSlideAttrib.getSlideAlign() == 0){
	    	RelativeLayout.LayoutParams preRlp = new RelativeLayout.LayoutParams((int)(rect.width()*0.1f), (int)(rect.width()*0.1f));
	    	preRlp.addRule(RelativeLayout.CENTER_VERTICAL, LayoutParams.MATCH_PARENT);
	    	preRlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, LayoutParams.MATCH_PARENT);
	    	m_preButton = new ImageView(context);
	    	m_preButton.setScaleType(ImageView.ScaleType.FIT_XY);
	    	m_preButton.setImageResource(R.drawable.slide_left);
	    	m_preButton.setLayoutParams(preRlp);
	    	m_preButton.setVisibility(View.GONE);
	    	
	    	RelativeLayout.LayoutParams nextRlp = new RelativeLayout.LayoutParams((int)(rect.width()*0.1f), (int)(rect.width()*0.1f));
	    	nextRlp.addRule(RelativeLayout.CENTER_VERTICAL, LayoutParams.MATCH_PARENT);
	    	nextRlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, LayoutParams.MATCH_PARENT);
	    	m_nextButton = new ImageView(context);
	    	m_nextButton.setScaleType(ImageView.ScaleType.FIT_XY);
	    	m_nextButton.setImageResource(R.drawable.slide_right);
	    	m_nextButton.setLayoutParams(nextRlp);
    	}else{
	    	RelativeLayout.LayoutParams preRlp = new RelativeLayout.LayoutParams((int)(rect.height()*0.1f), (int)(rect.height()*0.1f));
	    	preRlp.addRule(RelativeLayout.CENTER_HORIZONTAL, LayoutParams.MATCH_PARENT);
	    	preRlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, LayoutParams.MATCH_PARENT);
	    	m_preButton = new ImageView(context);
	    	m_preButton.setScaleType(ImageView.ScaleType.FIT_XY);
	    	m_preButton.setImageResource(R.drawable.slide_left);
	    	m_preButton.setRotation(90.f);
	    	m_preButton.setLayoutParams(preRlp);
	    	if(getCurrentTabId() == 1)	m_preButton.setVisibility(View.GONE);
	    	
	    	RelativeLayout.LayoutParams nextRlp = new RelativeLayout.LayoutParams((int)(rect.height()*0.1f), (int)(rect.height()*0.1f));
	    	nextRlp.addRule(RelativeLayout.CENTER_HORIZONTAL, LayoutParams.MATCH_PARENT);
	    	nextRlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, LayoutParams.MATCH_PARENT);
	    	m_nextButton = new ImageView(context);
	    	m_nextButton.setScaleType(ImageView.ScaleType.FIT_XY);
	    	m_nextButton.setImageResource(R.drawable.slide_right);
	    	m_nextButton.setRotation(90.f);
	    	m_nextButton.setLayoutParams(nextRlp);
	    	if(getCurrentTabId() == m_nPageCount) m_nextButton.setVisibility(View.GONE);
    	}
    	setArrowButtonListener();
		SlideLayout.addView(m_preButton);
		SlideLayout.addView(m_nextButton);
    }
    
    /**
     * Back steps one page and forward one page through setSliding, which in arrow mode never
     * wraps.
     */
    public void setArrowButtonListener(){
    	m_preButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				setSliding(-1);
			}
    		
    	});
    	
    	m_nextButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				setSliding(1);
			}
    		
    	});
    }
    
    /**
     * Hides the back arrow on the first page and the forward arrow on the last; both compare
     * one-based ids.
     */
    public void setArrowButtonVisibility(){
    	if(getCurrentTabId() == 1) m_preButton.setVisibility(View.GONE);
    	else m_preButton.setVisibility(View.VISIBLE);
    	
    	if(getCurrentTabId() == m_nPageCount) m_nextButton.setVisibility(View.GONE);
    	else m_nextButton.setVisibility(View.VISIBLE);
    }
    
    /**
     * Stops and detaches the GIF view. The field keeps its reference, so getGifImageView still
     * returns the detached view.
     */
    public void onDestroyGIF(){
    	if (m_wndGifImageView != null){
    		m_wndGifImageView.stopAnimation();
    		m_wndGifImageView.clearAnimation();
    		this.removeView(m_wndGifImageView);
    	}
    }
    
	/**
	 * Image atoms carry no text value, so this returns null and setValue ignores its input.
	 */
	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String strValue) {
		
	}

	@Override
	public void resetBackgroundResource(Rect rt) {
	}
	
    /**
     * Clears the background, then builds a state list from four check drawables resized by
     * nImageScale. StateListDrawable uses the first matching entry, so the combined states must
     * precede the plain checked and unchecked ones. An unchecked box being pressed shows the
     * checked image. A scale of 0 or less sets no button drawable. Example: a 276 px cell gives
     * 276/3/46 = 2.0.
     */
    public void resetBackgroundResources(CheckBox checkbox, float nImageScale){   
    	checkbox.setBackgroundDrawable(null);
		
		StateListDrawable states = new StateListDrawable();
		if (nImageScale > 0.f){
  		Drawable CheckedOnDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_on), nImageScale);
  		Drawable CheckedOffDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_off), nImageScale);
  		Drawable CheckedOnEnableDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_on_enable), nImageScale);
  		Drawable CheckedOffEnableDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_off_enable), nImageScale);
  		
  		states.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, CheckedOnDrawable);
      	states.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, CheckedOnDrawable);
      	states.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, CheckedOffDrawable);
      	states.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, CheckedOnDrawable);
      	states.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_enabled }, CheckedOnEnableDrawable);
      	states.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_enabled }, CheckedOffEnableDrawable);
      	states.addState(new int[] { android.R.attr.state_checked }, CheckedOnDrawable);
      	states.addState(new int[] { -android.R.attr.state_checked }, CheckedOffDrawable);
      	checkbox.setButtonDrawable(states);
		}
    }
   
	@Override
	public void hideSoftInputWindow() {
	}

	@Override
	public void setScrollPosition(int nRowScrollPos, int nColScrollPos) {
		
	}

	/**
	 * No scrolling applies here; both positions are always reported as 0.
	 */
	@Override
	public int getScrollRowPos() {
		return 0;
	}

	@Override
	public int getScrollColPos() {
		return 0;
	}

	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {
		
	}
	public GifView getGifImageView(){
	    return m_wndGifImageView;
	}
	public EBookImage getEBookImage(){
	    return m_EBookImage;
	}
	/**
	 * Returns a horizontally mirrored copy of the same size, made without filtering; the input
	 * bitmap is left unchanged.
	 */
	public Bitmap BisymMetry(Bitmap bmp){
	    
	    Matrix mx = new Matrix();
	    mx.preScale(-1, 1);
	    return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mx, false);
	}

	public void startGifAnimation(){
	    if (m_wndGifImageView != null){
	        m_wndGifImageView.startAnimation();
	    }
	}
	
	/**
	 * Fades the atom in when the attribute has emphasis info. The cast binds before the multiply,
	 * so a 1.5 delay becomes 1 and then 1000 ms. A repeat value of 0 repeats forever; any other
	 * value n plays n times in all (3 gives two repeats). The final opacity is kept after the
	 * animation ends.
	 */
	public void startEmphasisAnimation(){
		EBookEmphasisInfo EmphasisInfo = m_objAttrib.getEmphasisInfo();
		if (EmphasisInfo != null){
			EmphasisAnimation = new AlphaAnimation(0.0f, 1.0f);
			EmphasisAnimation.setStartOffset((int)EmphasisInfo.m_fEmphasisDelay * 1000);
			EmphasisAnimation.setDuration(EmphasisInfo.m_nEmphasisSpeed);
			if (EmphasisInfo.m_nEmphasisRepeat == 0){
				EmphasisAnimation.setRepeatCount(-1);
				EmphasisAnimation.setRepeatMode(Animation.RESTART);
			}else{
				EmphasisAnimation.setRepeatCount(EmphasisInfo.m_nEmphasisRepeat-1);
			}
			EmphasisAnimation.setFillAfter(true);
			EmphasisAnimation.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationEnd(Animation animation) {
					
					// Resetting the count at the end lets the same Animation object be started
					// again without carrying the old repeat setting.
					EmphasisAnimation.setRepeatCount(0);
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationStart(Animation animation) {
					
				}});
			m_EBookImage.startAnimation(EmphasisAnimation);
		}
	}
	
	/**
	 * Setting the repeat count to 0 lets the current cycle finish instead of cutting it off, and
	 * infinite emphasis stops after that cycle.
	 */
	public void stopEmphasisAnimation(){
		if (EmphasisAnimation != null){
			EmphasisAnimation.setRepeatCount(0);
		}
	}
}
