/*
 * Shows a menu as a cover-flow gallery of images and opens a child form when an image is tapped.
 * createControl sizes the items from the atom's height, builds bitmaps from the menu image list
 * held in the attribute, hands them to the inner adapter and then wires the click listener.
 * createWebMenuImage fills the bitmap list and m_alPathKey in step, so gallery position i maps to
 * key i. clickItem relies on that alignment to turn a tapped position into a key, then into a form
 * name through m_hmKeyPath.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topwebatom.control.CoverFlowMenuofAtom;
import com.bralador.pqbos.topwebatom.data.MenuImageInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class WebCoverFlowMenu extends WebBaseMenu {
	/**
	 * Menu keys in gallery order, one per kept bitmap; each createWebMenuImage call replaces the
	 * list.
	 */
	private ArrayList <String> m_alPathKey ;
	
	private CoverFlowMenuofAtom m_wndCoverFlow ;
	
	/**
	 * Side length in pixels of every gallery item; set at the start of createControl, before the
	 * adapter can build any view.
	 */
	private int m_nSize ;
	
	public class ImageAdapter extends BaseAdapter {
	    int mGalleryItemBackground;
	    private ImageView[] mImages;
	    private ArrayList<Bitmap> m_alBitmap;
	    private FileInputStream fis;
	    private Context mContext ;
	    
	    public ImageAdapter ( Context  context ) {
	    	mContext = context ;
	    }
	    
	    /**
	     * Must be called before the adapter is attached, since getCount reads the size of this
	     * list; an empty list gives an empty gallery.
	     */
	    public void setBitmapArray ( ArrayList <Bitmap> alBitmap ) {
	    	m_alBitmap = alBitmap ;
	    	mImages = new ImageView[alBitmap.size ( ) ] ;
	    	
	    }
	    
	    @Override
	    public int getCount() {
	        return m_alBitmap.size ( ) ;
	    }
	    
	    @Override
	    public Object getItem( int position ) {
	        return position;
	    }
	
	    @Override
	    public long getItemId( int position ) {
	        return position;
	    }
	
	    @Override
	    public View getView ( int pos, View aView, ViewGroup aParent ) {
	        ImageView imageView = new ImageView ( mContext ) ;
	 
	        imageView.setImageBitmap ( m_alBitmap.get ( pos ) ) ;
	        // Each item is an m_nSize square, and CENTER_INSIDE below keeps the aspect ratio,
	        // shrinking only images that don't fit.
	        imageView.setLayoutParams ( new Gallery.LayoutParams ( m_nSize, m_nSize ) ) ;

			imageView.setScaleType ( ImageView.ScaleType.CENTER_INSIDE ) ;
	        ( ( BitmapDrawable ) imageView.getDrawable ( ) ).setAntiAlias ( true ) ;
	        
            return imageView ;
	    }

        /**
         * Halves per step away from the centre: offset 0 gives 1.0, offset -1 or 1 gives 0.5,
         * offset 3 gives 0.125.
         */
        public float getScale ( boolean focused, int offset ) {
            return Math.max ( 0, 1.0f / ( float ) Math.pow ( 2, Math.abs ( offset ) ) ) ;
        }
	}

	@Override
	public void serialize ( CArchiveX ar ) throws PQSerializeException {
		super.serialize ( ar ) ;
	}

	@Override
	protected View createControl ( Context context ) {
		// The cast applies to the scaled height before 5 is taken off; for example, height 100 at
		// scale 1.5 gives 150 - 5 = 145.
		m_nSize = ( int ) ( m_rc.getHeight ( ) * GraphicLib.s_fScale ) - 5 ;
		m_wndCoverFlow = new CoverFlowMenuofAtom ( context ) ;
		ImageAdapter coverImageAdapter = new ImageAdapter ( context ) ;
		// Builds m_alPathKey as a side effect, so it must run before the click listener in
		// initMenuOperation can fire.
		ArrayList <Bitmap> alBitmap = createWebMenuImage ( ) ;
	    coverImageAdapter.setBitmapArray ( alBitmap ) ;
		
		m_wndCoverFlow.setAdapter ( coverImageAdapter ) ;
		// Negative spacing makes neighbouring items overlap by 10 pixels.
		m_wndCoverFlow.setSpacing ( -10 ) ;
	    m_wndCoverFlow.setSelection ( 0, true ) ;
	    // Duration is in milliseconds, so scrolling between items animates over one second.
	    m_wndCoverFlow.setAnimationDuration ( 1000 ) ;
         
        m_wndCoverFlow.setLandStyle ( getAttrib ( ) ) ;
        
        initMenuOperation ( ) ;
        
        return m_wndCoverFlow ;
	}
	
	@Override
	public void createWindowAtom ( Context context, ViewGroup parent ) {
		super.createWindowAtom ( context, parent ) ;
	}
	
	private ArrayList <Bitmap> createWebMenuImage ( ) {
		
		m_alPathKey = new ArrayList <String> ( ) ;
		
		ArrayList <Bitmap> alBitmap = new ArrayList <Bitmap> ( ) ;
		WebCoverFlowMenuAttrib attrib = ( WebCoverFlowMenuAttrib ) getAttrib ( ) ;
		
		CObArray menuImageInfoArray = attrib.getMenuImageInfoArray ( ) ;
		
		for ( int i = 0; i < menuImageInfoArray.size ( ) ; i++ ) {
			MenuImageInfo menuImageInfo = ( MenuImageInfo ) menuImageInfoArray.getAt ( i ) ;
			
			// Entries without a default image are skipped entirely and get neither a gallery slot
			// nor a key, which keeps both lists the same length.
			Bitmap bitmap = menuImageInfo.getImageDefault ( ) ;
		
			if ( bitmap != null ) {
				alBitmap.add ( bitmap ) ;
				m_alPathKey.add ( menuImageInfo.getMenuKey ( ) ) ;
			}
		}
		
		return alBitmap ;
	}

	private void initMenuOperation ( ) {
		WebCoverFlowMenuAttrib attrib = ( WebCoverFlowMenuAttrib ) getAttrib ( ) ;
		File file = new File ( FileLib.getDeployDir ( ), attrib.getMenuPath ( ) ) ;
		
		file.exists ( ) ;
		
        // The position passed in is a gallery index, which matches the index into m_alPathKey.
        m_wndCoverFlow.setOnItemClickListener ( new AdapterView.OnItemClickListener ( ) {

			@Override
			public void onItemClick ( AdapterView <?> parent, View view, int position, long id ) {
				clickItem ( position ) ;
			}
        	
        } ) ;
	}
	
	private void clickItem ( int pos ) {
		String key = m_alPathKey.get ( pos ) ;
		
		// An empty key does nothing; otherwise the key is mapped to a form name, which is opened
		// as a child form with an empty second argument.
		if ( ! StringLib.isEmpty ( key ) ) {
			String strFormName = m_hmKeyPath.get ( key ) ;
			
			m_objDoc.openChildForm ( strFormName, "" ) ;
		}
	}

	@Override
	public void moveControl ( View wnd, Rectangle rc ) {
		super.moveControl ( wnd, rc ) ;
	}

	@Override
	public void resetLayout ( boolean bAll ) {
		super.resetLayout ( bAll ) ;
		
		WebCoverFlowMenuAttrib attrib = ( WebCoverFlowMenuAttrib ) getAttrib ( );
		
	}

	@Override
	public void drawItem ( Paint DC, Canvas canvas ) {
		super.drawItem ( DC, canvas ) ;
	}

}
