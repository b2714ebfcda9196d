/*
 * Shows an image atom in its view and on a canvas, taking the picture from one of two sources. The
 * first is a bitmap decoded from a project file path; the second is an image object looked up by
 * key in the attribute. The decoded bitmap is cached on the DecorImgAttrib: makeBitmapImage writes
 * m_objCurstomBitmap and callers copy it to the attribute, so drawView and drawItem reuse it.
 * Script calls arrive through getProperty, setProperty and action, which map a short ID and a long
 * ID to the same handler. createControl(Context) must run before the paths that use m_wndImage,
 * and display type 100 leaves a JPEG copy whose folder onDestroyProc deletes.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.DecorImageofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DecorImage extends Look
{
	/**
	 * Bitmap decoded from the attribute's file path. It is null when there is no path, the file is
	 * missing, or decoding ran out of memory.
	 */
	private Bitmap 							m_objCurstomBitmap = null;
	protected	DecorImageofAtom				m_wndImage	= null;
	/**
	 * Set only by drawView on the keyed-image path, and passed to expandImage on click. m_strpath
	 * holds a saved JPEG path only when the display type is 100.
	 */
	private		int								m_nDisplayType;
	private		String							m_strpath;
				
	public		void	serialize( CArchiveX ar ) throws PQSerializeException
	{
		super.serialize( ar );
	}
				
	public		void	createWindowAtom( Context a_pContext, ViewGroup a_pParentLayout )
	{		
		super.createWindowAtom( a_pContext, a_pParentLayout );
	}
				
	/**
	 * Builds the main view. The field must be assigned before drawView(null), because a null
	 * argument makes drawView draw into m_wndImage.
	 */
	protected	View	createControl( Context a_pContext )
	{
		m_wndImage	= new DecorImageofAtom( m_objDoc.getActivityCtx(), this );
		m_wndImage.setLandStyle( this.getAttrib(), 1 );

		drawView((DecorImageofAtom)null);
		setEventListener( m_wndImage );
		
		return m_wndImage;
	}
				
	/**
	 * Builds a separate view that is not stored in m_wndImage, so the view is passed to drawView
	 * explicitly.
	 */
	protected	View	createControl( Context a_pContext, int a_nGroupKey, int a_nSeq)
	{
		DecorImageofAtom	wndImage = new DecorImageofAtom(a_pContext, this );
		wndImage.setLandStyle( this.getAttrib(), 1 );

		drawView( wndImage );
		setEventListener( wndImage );
		
		return wndImage;
	}		
	
	/**
	 * A click plays animation 100 and runs script action 53, running its after-action only when
	 * the first call does not return -1. It then expands m_wndImage using the display type and
	 * path from the last drawView. A long click does the same with animation 101 and action 50,
	 * but returns false, so Android still delivers the click on release.
	 */
	protected	void	setEventListener( DecorImageofAtom a_pImage )
	{
		a_pImage.setOnClickListener(
	            new View.OnClickListener()
		        {				
					public void	onClick( View v )
					{
						PlayAnimation( 100 ) ;
						
						if (-1 != m_objDoc.executeScriptAction( m_nScrIndex, 53, null, true ))
							m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);				

						m_wndImage.expandImage(m_nDisplayType, m_strpath);
					}
				}
		);
		
		a_pImage.setOnLongClickListener(
					new View.OnLongClickListener()
					{
						public boolean onLongClick(View v)
						{
							PlayAnimation( 101 ) ;
							
							if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 50, null, true))
								m_objDoc.executeScriptAfterAction( m_nScrIndex, 50, null );
							
							return false;
						}
					}
		);
		}
	
	/**
	 * Picks the first available source: the bitmap cached on the attribute, then the file path
	 * (whose result is cached back), then the keyed ObjectImage. A null argument means m_wndImage.
	 */
	public void drawView(@Nullable DecorImageofAtom a_pImage)
    {
		DecorImgAttrib	pAttrib		= (DecorImgAttrib)getAttrib();
		
		m_objCurstomBitmap = pAttrib.getBitmapImage();
		if( null == m_objCurstomBitmap )
		{
			makeBitmapImage( pAttrib.getImagePath() );
			pAttrib.setBitmapImage(m_objCurstomBitmap);
		}
		
		if( null != m_objCurstomBitmap )
		{
			if (a_pImage == null)
			{
				m_wndImage.setImage(m_objCurstomBitmap);
			}
			else
			{
				a_pImage.setImage(m_objCurstomBitmap);
			}
		}
		else
		{
			int				nImageKey		= pAttrib.getImageKey();
			// A key of -1 or lower means no keyed image; 0 is a valid key.
			if ( -1 < nImageKey )
			{
				ObjectImage 	pObjImage	= pAttrib.getImage(nImageKey);
				DecorImageofAtom	wndTarget	= (null == a_pImage) ? m_wndImage : a_pImage;
				if ( null != pObjImage )
				{
					// For a ".gif" path, the animated bytes are tried first. If there are no
					// bytes, or setGifImage throws anything, the static bitmap is shown instead.
					if (pObjImage.getImagePath().endsWith(".gif"))
					{
						byte[] gifByte = pObjImage.getByteImage();
						if (gifByte != null)
						{
							try
							{
								wndTarget.setGifImage(gifByte);
							} catch (Exception e)
							{
								Bitmap bitmap = pObjImage.getImage();
								if (null != bitmap)
								{
									m_nDisplayType = pAttrib.getDisplayType();
									if (pAttrib.getDisplayType() == 100)
									{
										m_strpath = saveBitmaptoJpeg(bitmap, getVarName());
									}
									wndTarget.setImage(bitmap);
								}
							}
						}
						else
						{
							Bitmap bitmap = pObjImage.getImage();
							if (null != bitmap)
							{
								m_nDisplayType = pAttrib.getDisplayType();
								if (pAttrib.getDisplayType() == 100)
								{
									m_strpath = saveBitmaptoJpeg(bitmap, getVarName());
								}
								wndTarget.setImage(bitmap);
							}
						}
					}
					else
					{
						// Only this non-gif keyed branch applies rotation and flip here. Bitmaps
						// from the file path were already rotated and flipped in makeBitmapImage.
						Bitmap bitmap = pObjImage.getImage();
						if (null != bitmap)
						{
							m_nDisplayType = pAttrib.getDisplayType();
							if (pAttrib.getDisplayType() == 100)
							{
								m_strpath = saveBitmaptoJpeg( bitmap, getVarName() );
							}

							Bitmap rotateBitmap = updateRotateType(bitmap, pAttrib.getRotateType());
							Bitmap flipBitmap = updateFlipType(rotateBitmap, pAttrib.getFlipType());

							wndTarget.setImage(flipBitmap);
						}
					}
				}
			}
		}
    }
	
	/**
	 * Maps type 1, 2 and 3 to 90, 180 and 270 degrees. Any other value returns the input bitmap
	 * unchanged.
	 */
	public Bitmap updateRotateType(Bitmap a_pBitmap, int a_nType)
	{
		switch (a_nType)
		{
			case 1:
				a_pBitmap = GraphicLib.getRotateBitmap(a_pBitmap, 90f);
				break;

			case 2:
				a_pBitmap = GraphicLib.getRotateBitmap(a_pBitmap, 180f);
				break;

			case 3:
				a_pBitmap = GraphicLib.getRotateBitmap(a_pBitmap, 270f);
				break;

			default:
				break;
		}

		return a_pBitmap;
	}

	/**
	 * Passes types 1 to 3 straight to GraphicLib.getFlipBitmap. Any other value returns the input
	 * unchanged.
	 */
	public Bitmap updateFlipType(Bitmap a_pBitmap, int a_nType)
	{
		switch (a_nType)
		{
			case 1:
				a_pBitmap = GraphicLib.getFlipBitmap(a_pBitmap, 1);
				break;

			case 2:
				a_pBitmap = GraphicLib.getFlipBitmap(a_pBitmap, 2);
				break;

			case 3:
				a_pBitmap = GraphicLib.getFlipBitmap(a_pBitmap, 3);
				break;

			default:
				break;
		}

		return a_pBitmap;
	}
	
	/**
	 * The temp JPEG path has the form deploy/.imagetemp/page3//name.jpg. Cutting at the last '/'
	 * gives deploy/.imagetemp/page3/, so the whole page folder is passed to deleteTempFiles.
	 */
	public void onDestroyProc()
	{
		super.onDestroyProc();
		
		if (m_objCurstomBitmap != null)
		{
			m_objCurstomBitmap = null;
		}
		if (!StringLib.isEmpty( m_strpath ))
			deleteTempFiles(m_strpath.substring(0, m_strpath.lastIndexOf("/"))); 
	}	
	
	/**
	 * Draws onto a caller's canvas instead of the view. The pen fill is painted first, so the
	 * image lands on top of it. The keyed image is drawn here without rotation or flip. The final
	 * invalidate uses m_wndImage, so the main view must exist.
	 */
	public	void	drawItem( Paint a_pPaint, Canvas a_pCanvas, Rect a_rcBound )
	{
		DecorImgAttrib	pAttrib		= (DecorImgAttrib)getAttrib();
		
		m_objCurstomBitmap = pAttrib.getBitmapImage();
		if( null == m_objCurstomBitmap )
		{
			makeBitmapImage( pAttrib.getImagePath() );
			pAttrib.setBitmapImage(m_objCurstomBitmap);
		}
		
		if( pAttrib.isPenFill() )
		{
            GraphicLib.setPenStyle(a_pPaint, pAttrib.getPen( pAttrib.getPenKey() ));
			a_pCanvas.drawRect(a_rcBound, a_pPaint);
		}
		
		if( null != m_objCurstomBitmap )
		{
			GraphicLib.drawImageRect( a_pPaint, a_pCanvas, m_objCurstomBitmap, a_rcBound );
		}
		else
		{
			int				nImageKey		= pAttrib.getImageKey();
			if ( -1 < nImageKey )
			{
				ObjectImage 	pObjImage		= pAttrib.getImage( nImageKey );
				if ( null != pObjImage )
				{
					Bitmap		pCurBitmap	= pObjImage.getImage();
					if( null != pCurBitmap )
					{
						GraphicLib.drawImageRect( a_pPaint, a_pCanvas, pCurBitmap, a_rcBound );
					}	
				}
			}
		}

		invalidate();
	}
	
	/**
	 * Stores the path on the attribute as well, so later decodes use it. The cached bitmap is not
	 * cleared here; set_ImageProperty refreshes it.
	 */
	public		void	setValue( String a_strValue )
	{
		super.setValue(a_strValue);
		
		DecorImgAttrib	pAttrib		= ((DecorImgAttrib)getAttrib());
		pAttrib.setImagePath( a_strValue );
	}
	
	/**
	 * Clears the field first, so every failure leaves it null. The path is normalised by
	 * StringLib, resolved under the project folder, decoded, then rotated and flipped by the
	 * attribute's types. OutOfMemoryError is caught and leaves null.
	 */
	private		void	makeBitmapImage( String a_strImagePath )
	{
		Bitmap	pCurBitmap	= null;
		m_objCurstomBitmap	= null;
		
		if ( ! StringLib.isEmpty( a_strImagePath ) ) 
		{
			a_strImagePath	= StringLib.getPathString( StringLib.removePQPath( a_strImagePath ) );
			File 	objPhotoFullPath	= null;
			String 	strAppName			= m_objDoc.getEnvironmentInfo().getProjectName() ;
		
			if ( !StringLib.isEmpty( strAppName ) )
			{
				objPhotoFullPath	= new File( FileLib.getProjectPath( strAppName ) , a_strImagePath );
				if(objPhotoFullPath.exists())
				{
					try
					{
						DecorImgAttrib	pAttrib		= ((DecorImgAttrib)getAttrib());
						
						pCurBitmap = BitmapFactory.decodeFile(objPhotoFullPath.getAbsolutePath());
						pCurBitmap	= updateRotateType( pCurBitmap, pAttrib.getRotateType());
						pCurBitmap	= updateFlipType(pCurBitmap, pAttrib.getFlipType());
						
						m_objCurstomBitmap	= pCurBitmap;
						
					}
					catch (OutOfMemoryError e)
					{
						m_objCurstomBitmap	= null;
					}
				}
			}	
		}
	}
	
	/**
	 * Each short ID and its long ID go to the same handler, for example 3 and 266. Unknown IDs
	 * return 3, the value get_ImageProperty returns for every ID.
	 */
	public		int		getProperty( int a_nPropID, CVariantX[] a_vArgs, CVariantX a_vOutValue )
	{
		int nRet;
		switch ( a_nPropID )
		{
			case 0:
			case 265:
				nRet = get_ImageProperty(265, a_vArgs, a_vOutValue);
				break;

			case 1:
			case 281:
				nRet = get_ImageProperty(281, a_vArgs, a_vOutValue);
				break;

			case 2:
			case 282:
				nRet = get_ImageProperty(282, a_vArgs, a_vOutValue);
				break;

			case 3:
			case 266:
				nRet = get_ImageProperty(266, a_vArgs, a_vOutValue);
				break;

			case 4:
			case 283:
				nRet = get_ImageProperty(283, a_vArgs, a_vOutValue);
				break;

			case 5:
			case 284:
				nRet = get_ImageProperty(284, a_vArgs, a_vOutValue);
				break;

			case 18: // Image Hide
			case 286:
				nRet = get_GdiProperty( 286, a_vArgs, a_vOutValue );
				break;

			case 14:
			case 251:
				nRet = get_AtomProperty( 251, a_vArgs, a_vOutValue );
				break;

			case 15:
			case 300:
				nRet = get_AtomProperty( 300, a_vArgs, a_vOutValue );
				break;

			case 16:
			case 301:
				nRet = get_AtomProperty( 301, a_vArgs, a_vOutValue );
				break;

			case 11:
			case 302:
				nRet = get_RefProperty( 302, a_vArgs, a_vOutValue );
				break;

			case 12:
			case 303:
				nRet = get_RefProperty( 303, a_vArgs, a_vOutValue );
				break;

			case 13:
			case 304:
				nRet = get_RefProperty( 304, a_vArgs, a_vOutValue );
				break;

			default:
				nRet = 3;
				break;
		}
		
		return nRet;
	}

	/**
	 * For an atom inside a Scrollable: the row's attribute is installed with setAttrib before
	 * dispatching, so getAttrib then refers to that row. When there is no scroll atom or no row
	 * attribute, it returns 0 without acting.
	 */
	public		int		setProperty( int a_nPropID, CVariantX[] a_vArgs, CVariantX a_vInValue, int a_index )
			throws PQScriptException
	{
		Scrollable	pScrollable	= getScrollAtom();
		if( pScrollable != null )
		{
			Attrib	pAttrib		= pScrollable.getLookAtomAttrib(this, a_index);
			if( pAttrib != null )
			{
				setAttrib(pAttrib);

				switch( a_nPropID )
				{
					case 286:	return set_GdiProperty( 286, a_vArgs, a_vInValue, a_index );
					case  18:	return set_GdiProperty( 286, a_vArgs, a_vInValue, a_index );
					case 0:
					case 265:
						return set_ImageProperty(265, a_vArgs, a_vInValue, a_index);
					default:					return 3;
				}
			}
		}

		return 0;
	}

	/**
	 * The hide IDs call set_GdiProperty but return 3 whatever it returns. The other IDs return
	 * their handler's result.
	 */
	public		int		setProperty( int a_nPropID, CVariantX[] a_vArgs, CVariantX a_vInValue )
	{
		int nRet;
		
		switch ( a_nPropID )
		{
			case 286:// true: hide, false: show
			case 18:
				set_GdiProperty( 286, a_vArgs, a_vInValue );
				return 3;
			case 0:
			case 265:
				nRet = set_ImageProperty(265, a_vArgs, a_vInValue);
				return nRet;
			case 1:
			case 281:
				nRet = set_ImageProperty(281, a_vArgs, a_vInValue);
				return nRet;
			case 2:
			case 282:
				nRet = set_ImageProperty(282, a_vArgs, a_vInValue);
				return nRet;
			case 3:
			case 266:
				nRet = set_ImageProperty(266, a_vArgs, a_vInValue);
				return nRet;
			case 4:
			case 283:
				nRet = set_ImageProperty(283, a_vArgs, a_vInValue);
				return nRet;
			case 5:
			case 284:
				nRet = set_ImageProperty(284, a_vArgs, a_vInValue);
				return nRet;
			case 11:
			case 302:
				nRet = set_NULL_EX( 302, a_vArgs, a_vInValue );
				return nRet;
			case 12:
			case 303:
				nRet = set_RefProperty( 303, a_vArgs, a_vInValue );                  
				return nRet;
			case 13:
			case 304:
				nRet = set_RefProperty( 304, a_vArgs, a_vInValue );
				return nRet;
			case 14:
			case 251:
				nRet = set_AtomProperty( 251, a_vArgs, a_vInValue );
				return nRet;
			case 15:
			case 300:
				nRet =  set_AtomProperty( 300, a_vArgs, a_vInValue );
				return nRet;
			case 16:
			case 301:
				nRet = set_AtomProperty( 301, a_vArgs, a_vInValue );
				return nRet;
		}

		return 3 ;
	}

	/**
	 * IDs 17 and 306 move the atom; every other ID is treated as a property read.
	 */
	@Override
	public 	int		action( int a_nPropID, CVariantX[] a_vArgs, CVariantX a_vOutValue )
	{
		int nRet;
		switch( a_nPropID )
		{
			case 17:
			case 306:
				nRet = set_ImageProperty(306, a_vArgs, a_vOutValue);
				return nRet;
		}

		return getProperty( a_nPropID, a_vArgs, a_vOutValue );
	}

	/**
	 * Acts on m_wndImage, so createControl(Context) must have run.
	 */
	public		int		set_ImageProperty( Integer a_nPropID, CVariantX[] a_vArgs, CVariantX a_vInValue )
	{
		DecorImgAttrib pAttrib = (DecorImgAttrib) getAttrib() ;
		switch( a_nPropID )
		{
			case 265:
			{
				String strImagePath	= a_vInValue.toStringX();
				setValue( strImagePath );
				this.makeBitmapImage( strImagePath );

				((DecorImgAttrib)getAttrib()).setBitmapImage(m_objCurstomBitmap);
				// A null bitmap clears the image shown before.
				m_wndImage.setImage( m_objCurstomBitmap );

				fireModelViewInvalidate() ;
				break ;
			}
			case 284:
			{
				// The value is offset by 1119, so 1120 gives flip type 1. The flip is applied to
				// the bitmap already shown, so repeated calls stack. It is not saved on the
				// attribute, so a later drawView shows the image unflipped.
				int nType = a_vInValue.toInt() - 1119;
				Bitmap bitmap = updateFlipType(m_wndImage.getImage(), nType);

				m_wndImage.setImage(bitmap);

				break;
			}
			case 283:
			{
				// The value is offset by 1137, so 1138 gives type 1, a 90-degree turn applied to
				// the current image. Repeated calls keep turning it.
				int nType = a_vInValue.toInt()  - 1137;
				Bitmap bitmap = updateRotateType(m_wndImage.getImage(), nType);

				m_wndImage.setImage(bitmap);

				break;
			}
			case 286: // Atom_Hidden
			{
				boolean	bHidden		= a_vInValue.toBoolean();
				// Sets only the attribute's hidden flag; the invalidate below turns it into view
				// visibility.
				m_pAttrib.setHidden( bHidden );

				fireModelViewInvalidate() ;
				invalidate();
				break ;
			}
			case 306: // move atom
			{
				raw_MoveAtom(a_vArgs, a_vInValue);
				break;
			}
			case 266:
			{
				// The value is offset by 1097, so 1100 gives display type 3.
				int	nDisplayType	= a_vInValue.toInt() - 1097;
				m_wndImage.updateDisplayType( nDisplayType ) ;
				break;
			}
			default:
				return 3;
		}

		return 0;
	}
	
	/**
	 * Targets the row's view from the scroll atom, so getScrollAtom must be non-null, as the
	 * indexed setProperty checks. Hiding here is set on that view, not on the attribute.
	 */
	public		int		set_ImageProperty( Integer a_nPropID, CVariantX[] a_vArgs, CVariantX a_vInValue, int a_index )
	{
		DecorImgAttrib	pAttrib		= (DecorImgAttrib)getAttrib();
		DecorImageofAtom		wndImage	= (DecorImageofAtom)getScrollAtom().getAtomView( this, a_index );
		
		switch( a_nPropID )
		{
			case 265:
				{
					String strImagePath	= a_vInValue.toStringX();
					setValue( strImagePath );
					this.makeBitmapImage( strImagePath );
					
					((DecorImgAttrib)getAttrib()).setBitmapImage(m_objCurstomBitmap);
					wndImage.setImage( m_objCurstomBitmap );

					fireModelViewInvalidate() ;
					break;
				}
			case 286:
				{
					boolean	bHidden		= a_vInValue.toBoolean();
					wndImage.setHidden(bHidden);

					fireModelViewInvalidate() ;
					invalidate();
					break ;
				}
			default:
				return 3;
		}
	
		return 0;
	}

	public		int		get_ImageProperty( Integer a_nPropID, CVariantX[] a_vArgs, CVariantX a_vOutValue )
	{
		return 3 ;
	}

	public		void	startAnimation( Animation a_pAnimation ) 
	{
		m_wndImage.startAnimation( a_pAnimation ) ;
	}
	
	/**
	 * Takes the document path between the last "/page" and ".QEBP". For example, /x/page3.QEBP
	 * gives /page3, and the JPEG goes to deploy/.imagetemp/page3//name.jpg at quality 100. The
	 * path must contain both markers in that order, or substring throws. The path is returned even
	 * when opening the file failed.
	 */
	public String saveBitmaptoJpeg( Bitmap bitmap , String strFileName )
	{ 
		String strFilePath = m_objDoc.getFilePath(); 
		String strPagePath = strFilePath.substring (strFilePath.lastIndexOf("/page"), strFilePath.lastIndexOf(".QEBP"));
		strPagePath += "/" ;
		strFileName += "" + ".jpg" ; 
		String strSavePath = FileLib.getDeployPath() + "/.imagetemp" + strPagePath + "/";
		
		try{ 
			File fileCacheItem = new File(strSavePath); 
			if(!fileCacheItem.isDirectory()) 
			{ 
				fileCacheItem.mkdirs();
			} 
			
			FileOutputStream out = new FileOutputStream(strSavePath + strFileName); 
			
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			
			try 
			{ 
				out.close();
			} 
			catch( IOException e ) 
			{ 
				e.printStackTrace(); 
			} 
			
		} 
			catch (FileNotFoundException e)
		{ 
			Log.e("FileNotFoundException" , e.getMessage());
		} 
		
		return (strSavePath + strFileName);
	} 
	
	/**
	 * Visibility follows the attribute's hidden flag. INVISIBLE keeps the view's layout space.
	 */
	@Override
	public	void	invalidate()
	{
		DecorImgAttrib	pAttrib		= (DecorImgAttrib)getAttrib();
		if( pAttrib.isHidden() )
			m_wndImage.setVisibility( View.INVISIBLE ) ;
		else
			m_wndImage.setVisibility( View.VISIBLE ) ;
		m_wndImage.invalidate() ;
	}
	
	public DecorImageofAtom		getDecorImageofAtom(){ return	m_wndImage; }
	
}
