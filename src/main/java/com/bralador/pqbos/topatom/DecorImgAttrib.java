/*
 * Holds a decor image atom's settings, read from an archive: image key, file path, rotation, flip,
 * display type and more. It also holds a runtime bitmap cache that DecorImage fills and reads.
 * serialize only loads, and assignCopy copies the archived settings from another DecorImgAttrib.
 */
package com.bralador.pqbos.topatom;

import android.graphics.Bitmap;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class DecorImgAttrib extends DecorAttrib
{
	/**
	 * Runtime only: serialize never reads it and assignCopy does not copy it, so a copied
	 * attribute decodes its own bitmap.
	 */
	private	Bitmap	m_objCurstomBitmap = null;

	public	Bitmap	getBitmapImage()
	{
		return	m_objCurstomBitmap;
	}

	public	void	setBitmapImage(Bitmap pBitmap)
	{
		m_objCurstomBitmap	= pBitmap;
	}

	private	int			m_nImageKey;
	private	int			m_nDisplayType;
	private	int			m_nRotateType;
	private	int			m_nFlipType;
	private String		m_strImagePath;
	private	boolean		m_bCheckWeb;
	private String		m_strAltText;
	private	int			m_nRolloverKey;
	private int			m_imageAlign;
	private int			m_imageRotate;

	/**
	 * Returns "" rather than null, so callers can test the path with isEmpty.
	 */
	public		String	getImagePath()								{ return	( m_strImagePath != null ) ? m_strImagePath : "" ;	}
	public		void	setImagePath( String a_strImagePath )		{ m_strImagePath= a_strImagePath ;	}
	public		boolean	isCheckWeb()								{ return	m_bCheckWeb ;					}


	public		int		getImageAlign()			{ return	m_imageAlign ;		}
	public		int		getImageRotate()		{ return	m_imageRotate ;		}
	public		int		getDisplayType()		{ return	m_nDisplayType ;	}
	public		void	setDisplayType( int a_imageDisplayType ) { m_nDisplayType = a_imageDisplayType ;	}

	public		int		getFlipType()			{ return	m_nFlipType ;		}
	public		void	setFlipType( int a_nType ) { m_nFlipType = a_nType ;	}

	public		int		getImageKey()
	{
		return 		m_nImageKey ;	
		
	}

	public		int		getRotateType()			{ return	m_nRotateType ;	}
	public		void	setRotateType( int a_nType ) { m_nRotateType = a_nType ;	}

	public		int		getRolloverKey()		{ return	m_nRolloverKey ;	}
	public		String	getAltString()			{ return	m_strAltText ;		}

	/**
	 * Reads only when loading, and the read order must match the archive's field order. The
	 * rollover key needs version 100 or higher and the alt text 101 or higher. Older archives
	 * leave them at 0 and null.
	 */
	public	void	serialize( CArchiveX ar ) throws PQSerializeException
	{
		super.serialize(ar);

		if( ! ar.isStored() )
		{
			int		nVersion		    = ar.getVersion("__DecoImage") ;

			m_nImageKey					= ar.toInt() ;
			m_bCheckWeb					= ar.toBoolean() ;
			m_strImagePath				= ar.toStringX() ;
			m_nRotateType				= ar.toInt() ;
			m_nFlipType					= ar.toInt() ;
			m_imageAlign				= ar.toInt();
			m_imageRotate				= ar.toInt();
			m_nDisplayType				= ar.toInt() ;

			if ( 100 <= nVersion )
			{
    			m_nRolloverKey				= ar.toInt() ;
			}

			if ( 101 <= nVersion )
			{
    			m_strAltText				= ar.toStringX() ;
			}
		}
	}

	/**
	 * Copies every archived field except the rollover key and alt text. The argument must be a
	 * DecorImgAttrib, or the cast throws ClassCastException.
	 */
	public	boolean	assignCopy( Attrib	a_pAttrib )
	{
		DecorImgAttrib	pDecoImgAttrib	= (DecorImgAttrib)a_pAttrib;
		m_nImageKey			= pDecoImgAttrib.getImageKey();
		m_bCheckWeb			= pDecoImgAttrib.isCheckWeb();
		m_strImagePath		= pDecoImgAttrib.getImagePath();
		m_nRotateType		= pDecoImgAttrib.getRotateType();
		m_nFlipType			= pDecoImgAttrib.getFlipType();
		m_imageAlign		= pDecoImgAttrib.getImageAlign();
		m_imageRotate		= pDecoImgAttrib.getImageRotate();
		m_nDisplayType		= pDecoImgAttrib.getDisplayType();
		
		return	super.assignCopy(a_pAttrib);
	}

	/**
	 * Type 3 sets the image key and returns true. Every other type is passed to the parent.
	 */
	public boolean setGDIKey(int gdiType, int gdiKey)
	{
		// 3: image key
		if( 3 == gdiType)
			m_nImageKey = gdiKey;
		else
			return	super.setGDIKey( gdiType, gdiKey );

		return true;
	}

}
