/*
 * Loads a menu definition from an XML file in the project folder and records, for each menu item,
 * its Key mapped to a form path taken from its ClientSideOnClick attribute. createWindowAtom calls
 * createMenuControl, which builds the file path from the attribute's menu path; loadXmlFileMenu,
 * readFile and handleStream then open and parse the file, and loadXmlMenu with loadXmlSubMenu walk
 * the nodes into m_hmKeyPath. A missing file is skipped, and parser or I/O errors are printed
 * rather than thrown. getProperty, setProperty and action route numeric property ids to the
 * base-class property handlers.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.view.ViewGroup;

import com.bralador.lib.library.FileLib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WebMenu extends WebAtom
{
	/**
	 * Filled by the loaders with Key to path; a later item with the same Key replaces the earlier
	 * entry, and an item without ClientSideOnClick maps to an empty string.
	 */
	protected HashMap<String, String> m_hmKeyPath;

	/**
	 * Map keys for the per-item maps that subclasses build for display.
	 */
	protected final static String NAME = "NAME";
	protected final static String SUBNAME = "SUBNAME";


	public WebMenu()
	{
		super();
		m_hmKeyPath = new HashMap<String, String>();
	}


	public void serialize( final CArchiveX ar ) throws PQSerializeException
	{
		super.serialize( ar );
	}


	public void createWindowAtom( Context context, ViewGroup objParent )
	{
		super.createWindowAtom( context, objParent );

		// The map is never cleared, so a second call adds to or overwrites the entries from the
		// first.
		createMenuControl();
	}


	protected void createMenuControl()
	{
		WebMenuAttrib webMenuAttrib = (WebMenuAttrib)getAttrib();

		String szMenuXml = webMenuAttrib.getMenuPath();
		szMenuXml = StringLib.removePQPath( szMenuXml );

		String szProjectXmlPath = FileLib.getProjectPath( getProjectName() );
		// The menu path from the attribute is treated as relative and joined to the project folder
		// with "/".
		loadXmlFileMenu( szProjectXmlPath + "/" + szMenuXml );
	}


	protected void loadXmlFileMenu( String path )
	{
		File file = new File( path );

		// When the file is absent nothing is parsed and m_hmKeyPath stays as it was.
		if( file.exists() == true )
		{
			readFile( file );
		}
	}


	protected void readFile( File file )
	{
		try
		{
			DataInputStream dis = FileLib.readStream( new FileInputStream( file ) );

			// A null stream from FileLib.readStream is skipped without parsing.
			if( dis != null )
			{
				handleStream( dis );
			}
		}
		catch( FileNotFoundException e )
		{
			// a missing menu file is ignored
		}
	}


	private void handleStream( InputStream inputStream )
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// keep external entities out of the menu document
			try
			{
				factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
				factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			}
			catch( ParserConfigurationException e )
			{
				// the parser does not support these features
			}
			DocumentBuilder dbb = factory.newDocumentBuilder();

			Document rootdoc = dbb.parse( inputStream );
			loadXmlMenu( rootdoc );
		}
		catch( ParserConfigurationException e )
		{
			e.printStackTrace();
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
		catch( SAXException e )
		{
			e.printStackTrace();
		}
	}


	/**
	 * Returns the text between "OpenFrm('" and the next "$" after it, e.g. "OpenFrm('main$1')"
	 * gives "main"; if the marker is absent or no "$" follows it, the input comes back unchanged.
	 */
	protected String getRealPath( String strPath )
	{
		String strCondition = "OpenFrm('";

		int nIndexOf = strPath.indexOf( strCondition );

		if( -1 < nIndexOf )
		{
			int nStart = nIndexOf + strCondition.length();
			int nEnd = strPath.indexOf( "$", nStart );

			// nEnd is -1 when no "$" is found, so this test fails; any found "$" lies at or past
			// nStart, which is past nIndexOf.
			if( nIndexOf < nEnd )
			{
				strPath = strPath.substring( nStart, nEnd );
			}
		}

		return strPath;
	}


	protected void loadXmlMenu( Document document )
	{
		NodeList nodeList = document.getChildNodes();
		// Index 1 is tried first, for a document with a leading non-element node. When
		// it is missing or not an element, the first element child is used instead.
		Node bodyNode = nodeList.item( 1 );

		if( bodyNode == null || Node.ELEMENT_NODE != bodyNode.getNodeType() )
		{
			for( int ii = 0; ii < nodeList.getLength(); ii++ )
			{
				bodyNode = nodeList.item( ii );

				if( Node.ELEMENT_NODE == bodyNode.getNodeType() )
				{
					break;
				}
			}
		}

		// Null here only when the document has no child nodes; if no child is an element, the loop
		// leaves the last child in bodyNode.
		if( bodyNode == null )
		{
			return;
		}

		// The second child of the body is taken as the item container; when elements alternate
		// with whitespace text nodes, index 1 is the first element.
		Node item = bodyNode.getChildNodes().item( 1 );
		NodeList itemList = item.getChildNodes();

		// Visits the odd indices and stops before the last node, so for children [text, item,
		// text, item, text] (length 5) it reads indices 1 and 3.
		for( int ii = 1; ii < itemList.getLength() - 1; ii += 2 )
		{
			Node curnode = itemList.item( ii );

			String strLabel = "";
			String strName = "";

			// Label and Key are read without a null check, so each visited node must carry both
			// attributes.
			strName = curnode.getAttributes().getNamedItem( "Label" ).getNodeValue();

			if( curnode.getAttributes().getNamedItem( "ClientSideOnClick" ) != null )
			{
				strLabel = curnode.getAttributes().getNamedItem( "ClientSideOnClick" ).getNodeValue();
				strLabel = getRealPath( strLabel );
			}

			String strKey = curnode.getAttributes().getNamedItem( "Key" ).getNodeValue();
			m_hmKeyPath.put( strKey, strLabel );

			// More than one child means nested items, which loadXmlSubMenu reads from the item's
			// second child.
			if( curnode.getChildNodes().getLength() > 1 )
			{
				NodeList subnodeList = curnode.getChildNodes();
				loadXmlSubMenu( subnodeList );
			}
		}

	}


	/**
	 * Repeats the loadXmlMenu walk one level down: the node at index 1 holds the items, each
	 * odd-indexed node before the last is recorded in m_hmKeyPath, and deeper nesting recurses.
	 */
	protected void loadXmlSubMenu( NodeList rootnodeList )
	{
		List<Map<String, String>> childData = new ArrayList<Map<String, String>>();

		Node item = rootnodeList.item( 1 );
		NodeList itemList = item.getChildNodes();

		for( int nn = 1; nn < itemList.getLength() - 1; nn += 2 )
		{
			Node curnode = itemList.item( nn );

			String strLabel = "";
			String strName = "";

			strName = curnode.getAttributes().getNamedItem( "Label" ).getNodeValue();

			if( curnode.getAttributes().getNamedItem( "ClientSideOnClick" ) != null )
			{
				strLabel = curnode.getAttributes().getNamedItem( "ClientSideOnClick" ).getNodeValue();
				strLabel = getRealPath( strLabel );
			}

			String strKey = curnode.getAttributes().getNamedItem( "Key" ).getNodeValue();
			m_hmKeyPath.put( strKey, strLabel );

			if( curnode.getChildNodes().getLength() > 1 )
			{
				NodeList subnodeList = curnode.getChildNodes();
				loadXmlSubMenu( subnodeList );
			}
		}

	}


	/**
	 * Each property answers both to its position (0 to 6) and to its numeric id, and both forward
	 * the id; e.g. 2 and 286 both call get_GdiProperty(286). Any other value returns 3.
	 */
	public int getProperty( int nVar, final CVariantX[] pParams, CVariantX pRet )
	{
		switch( nVar )
		{
		case 0:
		case 203:
		{
			return get_WebMenuProperty( 203, pParams, pRet );
		}
		case 1:
		case 375:
		{
			return get_WebMenuProperty( 375, pParams, pRet );
		}
		case 2:
		case 286:
		{
			return get_GdiProperty( 286, pParams, pRet );
		}
		case 3:
		case 302:
		{
			return get_RefProperty( 302, pParams, pRet );
		}
		case 4:
		case 303:
		{
			return get_RefProperty( 303, pParams, pRet );
		}
		case 5:
		case 304:
		{
			return get_RefProperty( 304, pParams, pRet );
		}
		case 6:
		case 305:
		{
			return get_RefProperty( 305, pParams, pRet );
		}
		}

		return 3;
	}


	/**
	 * Same mapping as getProperty, except that 3 and 302 go to set_NULL_EX instead of
	 * set_RefProperty.
	 */
	public int setProperty( int nVar, final CVariantX[] pParams, CVariantX p )
	{
		switch( nVar )
		{
		case 0:
		case 203:
		{
			return set_WebMenuProperty( 203, pParams, p );
		}
		case 1:
		case 375:
		{
			return set_WebMenuProperty( 375, pParams, p );
		}
		case 2:
		case 286:
		{
			return set_GdiProperty( 286, pParams, p );
		}
		case 3:
		case 302:
		{
			return set_NULL_EX( 302, pParams, p );
		}
		case 4:
		case 303:
		{
			return set_RefProperty( 303, pParams, p );
		}
		case 5:
		case 304:
		{
			return set_RefProperty( 304, pParams, p );
		}
		case 6:
		case 305:
		{
			return set_RefProperty( 305, pParams, p );
		}
		}

		return 3;
	}


	public int action( int nVar, final CVariantX[] pParams, CVariantX pRet )
	{
		// Actions share the getProperty dispatch, so any action id returns the matching property's
		// value.
		return getProperty( nVar, pParams, pRet );
	}


	/**
	 * Takes an Integer, so the int ids from setProperty are boxed; returns 3 for every id.
	 */
	public int set_WebMenuProperty( Integer nVar, final CVariantX[] pParams, CVariantX value )
	{
		return 3;
	}


	public int get_WebMenuProperty( int nVar, final CVariantX[] pParams, CVariantX value )
	{
		return 3;
	}
}
