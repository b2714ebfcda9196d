/*
 * Shows the menu as an expandable list: loadXmlMenu builds one group map per top-level item and
 * loadXmlSubMenu one child list per group, both also filling m_hmKeyPath. After the base creation,
 * createWindowAtom wraps the group and child lists, with the attribute's brushes and background
 * images, in a SlideMenuAdapter. Clicking a child looks up its KEY in m_hmKeyPath and opens that
 * path as a child form through m_objDoc. onResumeProc redraws the list.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topwebatom.control.SlideMenuAdapter;
import com.bralador.pqbos.topwebatom.control.SlideMenuofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebSlideMenu extends WebBaseMenu
{
	/**
	 * Created by createControl and used by createWindowAtom and onResumeProc, so it is null until
	 * the control exists.
	 */
	protected SlideMenuofAtom m_wndSlideMenu;

	/**
	 * Entry i in m_groupData is meant to pair with entry i in m_childData. Groups without nested
	 * items add an empty child list, so the two stay in step.
	 */
	protected List<Map<String, String>> m_groupData;
	protected List<List<Map<String, String>>> m_childData;


	public WebSlideMenu()
	{
		super();

		m_groupData = new ArrayList<Map<String, String>>();
		m_childData = new ArrayList<List<Map<String, String>>>();
	}


	public void serialize( final CArchiveX ar ) throws PQSerializeException
	{
		super.serialize( ar );

		// When loading, a 64-bit value follows the base data and must be consumed so that later
		// reads stay aligned.
		if( ar.isStored() == false )
		{
			@SuppressWarnings("unused")
			long lDummy = ar.toInt64(); // } read and ignored
		}
	}


	@Override
	protected View createControl( Context context )
	{
		m_wndSlideMenu = new SlideMenuofAtom( context );
		m_wndSlideMenu.setLandStyle( getAttrib() );

		return m_wndSlideMenu;
	}


	public void createWindowAtom( Context context, ViewGroup objParent )
	{
		super.createWindowAtom( context, objParent );

		SlideMenuAdapter adapter = createExpandableListAdapter( context );
		m_wndSlideMenu.setAdapter( adapter );

		// Only child rows open forms; group rows keep the list's default expand and collapse.
		m_wndSlideMenu.setOnChildClickListener( new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick( ExpandableListView parent, View v, int groupPosition, int childPosition, long id )
			{
				clickMenuSubItem( groupPosition, childPosition );
				// Returning true marks the click as handled.
				return true;
			}
		} );
	}


	public void moveControl( View view, Rectangle rect )
	{
		super.moveControl( view, rect );
	}


	public void resetLayout( boolean bRedraw )
	{
		super.resetLayout( bRedraw );
		WebSlideMenuAttrib attrib = (WebSlideMenuAttrib)getAttrib();
	}


	public void drawItem( final Paint dc, Canvas memDC )
	{
		super.drawItem( dc, memDC );
	}


	private void clickMenuSubItem( int nGroup, int nPos )
	{
		// Every group has a child list, which is empty when the group has no nested
		// items.
		Map<String, String> strMap = m_childData.get( nGroup ).get( nPos );

		if( strMap != null )
		{
			String strKey = strMap.get( "KEY" );
			if( StringLib.isEmpty( strKey ) == false )
			{
				String strClientPath = m_hmKeyPath.get( strKey );
				// An item without ClientSideOnClick maps to an empty path, which is still passed
				// on.
				m_objDoc.openChildForm( strClientPath, "" );
			}
		}
	}


	/**
	 * Takes the second child of the root element directly and stores a group's ClientSideOnClick
	 * as it stands, without getRealPath, so a group's path entry and SUBNAME hold the full
	 * attribute text.
	 */
	@Override
	protected void loadXmlMenu( Document doc )
	{
		/* 대메뉴 - 서브 메뉴 로드 부분 */
		Node body = doc.getDocumentElement().getChildNodes().item( 1 );

		NodeList rootnodeList = body.getChildNodes();

		for( int ll = 1; ll < rootnodeList.getLength() - 1; ll += 2 )
		{
			Node curnode = rootnodeList.item( ll );

			String strLabel = "";
			String strName = "";

			strName = curnode.getAttributes().getNamedItem( "Label" ).getNodeValue();

			if( curnode.getAttributes().getNamedItem( "ClientSideOnClick" ) != null )
			{
				strLabel = curnode.getAttributes().getNamedItem( "ClientSideOnClick" ).getNodeValue();
			}

			String strKey = curnode.getAttributes().getNamedItem( "Key" ).getNodeValue();
			m_hmKeyPath.put( strKey, strLabel );

			Map<String, String> curGroupMap = new HashMap<String, String>();
			curGroupMap.put( NAME, strName );
			curGroupMap.put( SUBNAME, strLabel );
			m_groupData.add( curGroupMap );

			// Each branch adds exactly one list to m_childData, which keeps child list i paired
			// with group i.
			if( curnode.getChildNodes().getLength() > 1 )
			{
				NodeList subnodeList = curnode.getChildNodes();

				loadXmlSubMenu( subnodeList );
			}
			else
			{
				m_childData.add( new ArrayList<Map<String, String>>() );
			}
		}

	}


	/**
	 * Reads one level only and does not recurse, appending exactly one child list per call, even
	 * when it is empty.
	 */
	@Override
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
			Map<String, String> curChildMap;

			strName = curnode.getAttributes().getNamedItem( "Label" ).getNodeValue();

			if( curnode.getAttributes().getNamedItem( "ClientSideOnClick" ) != null )
			{
				strLabel = curnode.getAttributes().getNamedItem( "ClientSideOnClick" ).getNodeValue();
				strLabel = getRealPath( strLabel );
			}

			String strKey = curnode.getAttributes().getNamedItem( "Key" ).getNodeValue();
			m_hmKeyPath.put( strKey, strLabel );

			curChildMap = new HashMap<String, String>();
			curChildMap.put( NAME, strName );
			curChildMap.put( SUBNAME, strLabel );
			// KEY is what clickMenuSubItem uses to find the stored path.
			curChildMap.put( "KEY", strKey );
			childData.add( curChildMap );
		}

		m_childData.add( childData );
	}


	/**
	 * Both levels show the NAME value in text1 of the same row layout.
	 */
	protected SlideMenuAdapter createExpandableListAdapter( Context context )
	{
		List<Map<String, String>> groupData = m_groupData;
		String groupFrom[] = { NAME };
		int groupTo[] = { android.R.id.text1 };

		// 자식 아이템 설정
		List<List<Map<String, String>>> childData = m_childData;
		String childFrom[] = { NAME };
		int childTo[] = { android.R.id.text1 };

		SlideMenuAdapter adapter = new SlideMenuAdapter( context, // 콘텍스트
				groupData, // 그룹 데이타
				R.layout.slidemenu_list_item, // 그룹 아이템 레이아웃
				groupFrom, // 그룹 데이타 맵 키
				groupTo, // 그룹 뷰 아이디
				childData, // 자식 데이타
				R.layout.slidemenu_list_item, // 자식 아이템 레이아웃
				childFrom, // 자식 데이타 맵 키
				childTo // 자식 뷰 아이디
		);

		WebSlideMenuAttrib attrib = (WebSlideMenuAttrib)getAttrib();
		Bitmap[] arBackImage = attrib.getBackImageArray();
		// A null bitmap leaves its drawable slot null, so the adapter gets an array of the same
		// length with gaps.
		BitmapDrawable[] arBitmapDrawable = new BitmapDrawable[arBackImage.length];

		for( int ii = 0; ii < arBackImage.length; ++ii )
		{
			Bitmap bitmap = arBackImage[ii];

			if( bitmap != null )
			{
				arBitmapDrawable[ii] = new BitmapDrawable( bitmap );
			}
		}

		adapter.setBitmapDrawable( arBitmapDrawable );
		adapter.setMenuBrush( attrib.getMenuBrushArray() );

		return adapter;
	}


	public void onResumeProc()
	{
		// Repaints the visible rows.
		m_wndSlideMenu.invalidateViews();
	}
}
