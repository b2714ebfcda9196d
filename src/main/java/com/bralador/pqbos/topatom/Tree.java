/*
 * Shows a browse atom's rows as a tree with list columns and maps script property and action calls
 * onto that view. serialize reads the attributes and builds one TreeActionParam holding column
 * indices, display types and, for level trees, a level code and checksum. createControl then
 * builds the TreeofAtom view and createWindowAtom adds its column header and browse listener.
 * executeSearch stores the chosen node and hands the shared parameter to the action manager;
 * setResult later adds table rows under that stored node. getProperty, setProperty and action
 * accept two or more IDs per member and route each to one handler.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.event.BrowseEvent;
import com.bralador.pqbos.param.TreeActionParam;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.control.TreeofAtom;
import com.bralador.pqbos.topatom.extra.TreeNode;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class Tree extends Browse implements ScrollType
{
	/**
	 * Created in createControl and used by nearly every method after that; it is null until then.
	 */
	protected TreeofAtom m_wndTree;

	/**
	 * Cast from m_pAttrib in serialize; initParam and its helpers read it, so it must be set
	 * before they run.
	 */
	private TreeAttrib			m_objAttr;
	
	/**
	 * Column the tree expands on, passed to the TreeofAtom constructor; initBrowseInfo sets it and
	 * falls back to 0.
	 */
	private int					m_nExpandIndex;
	
	/**
	 * One parameter object built in initParam and reused for every search; executeSearch only
	 * replaces its search key.
	 */
	private TreeActionParam		m_objParamOrigin;
	
	/**
	 * Column that drives searches: the parent column for tree type 1, otherwise the level column;
	 * -1 when none is found.
	 */
	private int					m_nSearchByIndex				= -1;
	
	/**
	 * Column used as the search key: the child column for tree type 1, otherwise the same level
	 * column; -1 when none.
	 */
	private int					m_nSearchKeyIndex				= -1;
	
	/**
	 * Node given to the last executeSearch; setResult adds rows under it, so the two calls share
	 * this state.
	 */
	private TreeNode			m_objSelectNode;
	
	public TreeofAtom getWndTree()
	{
		return m_wndTree;
	}

	/**
	 * serialize
	 * @param ar CArchiveX
	 * @throws PQSerializeException
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// super.serialize fills m_pAttrib, so it must run before the cast and before initParam
		// reads the attributes.
		super.serialize(ar);
		
		m_objAttr = (TreeAttrib)m_pAttrib;
		
		initParam();
	}

	/**
	 * createControl
	 * @param pParent Context
	 * @return View
	 */
	@Override
	protected View createControl(Context pParent)
	{
		// m_nExpandIndex comes from serialize; if serialize has not run, the field is still 0.
		m_wndTree = new TreeofAtom(pParent, this, m_nExpandIndex);
		m_wndTree.setLandStyle(getAttrib());
		initCondition();
		return m_wndTree;
	}

	/**
	 * moveControl
	 * @param wndCtrl View
	 * @param rectPos Rectangle
	 */
	@Override
	public void moveControl(View wndCtrl, Rectangle rectPos)
	{
		// 사각형 
		Rectangle rectFnt = rectPos.clone();

		// The header height is in screen pixels, so it is divided by the scale to get layout
		// units; a 60 px header at scale 2.0 moves the body down 30 units and makes it 30 units
		// shorter.
		int nHeight = (int)(m_wndTree.getHeaderColumnHeight() / GraphicLib.s_fScale);
		rectFnt.offset(0, nHeight);
		rectFnt.setHeight(rectFnt.getHeight() - nHeight);

		// Shrinking the width by 1 and then shifting by 1 moves the left edge one unit right and
		// keeps the right edge in place.
		rectFnt.setWidth(rectFnt.getWidth() - 1);
		rectFnt.offset(1, 0);

		super.moveControl(wndCtrl, rectFnt);
	}

	/**
	 * resetLayout
	 * @param bWidthChg boolean
	 */
	@Override
	public void resetLayout(boolean bWidthChg)
	{
		super.resetLayout(bWidthChg);
		
		// The atom rectangle is scaled to screen pixels before the tree lays out its header and
		// body.
		Rect rect = GraphicLib.getScaleRect(getRect());
		
		TreeAttrib attr = (TreeAttrib)getAttrib();
		m_wndTree.resetLayout(attr, rect);
	}

	/**
	 * createWindowAtom
	 * @param pParent Context
	 * @param pParentWnd ViewGroup
	 */
	@Override
	public void createWindowAtom(Context pParent, ViewGroup pParentWnd)
	{
		// m_wndTree must already exist here, because the column header is created on it.
		super.createWindowAtom(pParent, pParentWnd);

		// 사각영역
		Rect rect = GraphicLib.getScaleRect(getRect());

		// Tree control
		m_wndTree.createColumnHeader(pParent, pParentWnd, rect, (TreeAttrib)getAttrib());

		// A hidden atom also hides its column header, which is laid out apart from the tree body.
		if (m_pAttrib.isHidden())
			m_wndTree.getColumnHeader().setVisibility(View.GONE); 
		
		// browsing 이벤트
		setBrowseEventListener();
		// setBrowseEventListener is called first, before m_eventBrowseListener is passed to the
		// tree.
		m_wndTree.setBrowseEventListener(m_eventBrowseListener);
	}

	/**
	 * onRowClick
	 * @param nCursorRow int
	 * @param rowData String[]
	 */
	@Override
	public void onRowClick(int nCursorRow, String[] rowData)
	{
		// The clicked row is recorded before any script runs, so the scripts can read it.
		m_nCursorRow = nCursorRow;
		
		// The connected atoms get the focused item's text, while the script action gets the
		// rowData argument.
		String[] itemText = m_wndTree.getFocusItemText();
		if (itemText != null)
		{
			executeConnectionModel(itemText);
		}

		// Runs script event 53 for this atom; the after-action runs only when the action does not
		// return -1.
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, rowData, true))
		{
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, rowData);	
		}
	}
	
	/**
	 * 한줄을 선택했을 때 해당 값들을 연결된 아톰에 대입하는 메소드
	 * @param rowData  String[]
	 */
	@Override
	protected void executeConnectionModel(String[] rowData)
	{
		// Pairs each rowData value with the browse atom at the same column index, so column n of
		// the row feeds browse atom n.
		BrowseAttrib attr = (BrowseAttrib)m_pAttrib;
		CObArray arrBrowse = attr.getBrowseAtoms();
		
		int dwSize = rowData.length;
		BrowseAtom pBrowseAtom = null;
		String szVarName;
		Atom pAtom;
		Atom actionAtom = null;
		
		// 먼저 로딩변수를 찾아놓는다.
		for (int nLoop = 0; nLoop < dwSize; nLoop++)
		{
			pBrowseAtom = (BrowseAtom)arrBrowse.getAt(nLoop);
			if (pBrowseAtom == null) 
				continue;
			
			if (pBrowseAtom.isLoadField())
			{
				// 출력 atom
				szVarName = pBrowseAtom.getBrowseVar();
				// Looks up the target by variable name first and by field name only when that
				// fails.
				pAtom = m_objDoc.getAtomByVarName(szVarName);
				if (pAtom == null)
				{
					pAtom = m_objDoc.getAtomByFieldName(szVarName);
				}
				
				if (pAtom != null)
				{
					if (pAtom.isLoadField())
						actionAtom = pAtom;
				}
			}
		}

		// 아톰을 찾는다.
		for (int nLoop = 0; nLoop < dwSize; nLoop++)
		{
			pBrowseAtom = (BrowseAtom)arrBrowse.getAt(nLoop);
			if (pBrowseAtom == null) 
				continue;
			
			if (pBrowseAtom.isLoadField())
			{
				// 출력 atom
				szVarName = pBrowseAtom.getBrowseVar();
				pAtom = m_objDoc.getAtomByVarName(szVarName);
				if (pAtom == null)
				{
					pAtom = m_objDoc.getAtomByFieldName(szVarName);
				}
				
				if (pAtom != null)
				{
					// The value is set before executeNextOperation runs for that variable, so
					// dependent operations see the new value.
					pAtom.setValue(rowData[nLoop]);
					m_objDoc.executeNextOperation(pAtom.getVarName(), -1);
					if (pAtom.isLoadField())
						actionAtom = pAtom;
				}
			}
		}
		
		// The inquiry action runs once after all assignments, and only when at least one matched
		// atom is a load field.
		if (actionAtom != null)
		{
			m_objDoc.getActionManager().executeInquiryAction(0);
		}
	}
	
	/**
	 * drawItem
	 * @param GPen Paint
	 * @param pDC Canvas
	 */
	@Override
	public void drawItem(Paint GPen, Canvas pDC)
	{
		super.drawItem(GPen, pDC);
		
		TreeAttrib attr = (TreeAttrib)getAttrib();
		// Border style 0 means no border; any other value draws a 1 px gray frame around the
		// scaled rectangle.
		if (attr.getBorderStyle() == 0)
			return;
		
		Rect rect = GraphicLib.getScaleRect(getRect());
		GPen.setColor(Color.GRAY);
		GPen.setStyle(Paint.Style.STROKE);
		GPen.setStrokeWidth(1);
		pDC.drawRect(rect, GPen);
	}

	/**
	 * Reports the attribute's disable flag.
	 */
	public boolean getTreeDisable()
	{
		return m_pAttrib.isDisable();
	}

	/**
	 * 속성을 초기화한다.
	 */
	private void initParam()
	{
		// A new parameter object is built each time the atom is serialized, which discards any
		// earlier search key.
		m_objParamOrigin = new TreeActionParam();
		
		// 필드 및 변수 설정
		initBrowseInfo();

		// 레벨 쿼리 설정
		if(1 != m_objAttr.getTreeType())
		{
			setLevelInfo();
		}
	}

	/**
	 * initBrowseInfo
	 */
	private void initBrowseInfo()
	{
		// 디스플레이 값
        CStringArray arrDisp = new CStringArray();
        int nExpandField = 0;
        int nLevelIndex = -1;
        int nParentIndex = -1;
        int nChildIndex = -1;
        int nExpandIndex = -1;
        
        // 속성 정보
        int nLoop;
        BrowseAtom pBrowseAtom;
        String szDisplay = null;
        
        // 브라우즈 아톰 목록
        CObArray arrBrowse = m_objAttr.getBrowseAtoms();
        
        // 레벨값을 파라미터로 셋팅해준다.
		for (nLoop = 0; nLoop < arrBrowse.size(); nLoop++)
		{
			pBrowseAtom = (BrowseAtom)arrBrowse.get(nLoop);
			
			szDisplay = pBrowseAtom.getDisplay();
			
			if (szDisplay.length() > 0)
			{
				// A display starting with "$LEVEL:" marks the level column, unless the rest is
				// exactly "$BLANK"; when several columns match, the last one wins.
				if (szDisplay.startsWith("$LEVEL:")) 
					if (!szDisplay.substring(7).equals("$BLANK"))
					{
						nLevelIndex = nLoop;
					}
			}
			
			// When several columns are flagged, the last flagged parent or child column wins.
			if (pBrowseAtom.isParent())
			{
				nParentIndex = nLoop;
			}
			if (pBrowseAtom.isChild())
			{
				nChildIndex = nLoop;
			}
			
			// Each column's display-or-hide value is stored as text, in column order, for the
			// action parameter.
			int nLevelAtom = pBrowseAtom.getDisplayOrHide();
			
			// Display 정보
			arrDisp.add(String.valueOf(nLevelAtom));
			
			// The expand column is the first column whose value is 0 and that is not the parent
			// column; for values [1, 0 parent, 0] it is column 2.
			if (-1 == nExpandIndex 
					&&  0 == nLevelAtom 
					&&  ! pBrowseAtom.isParent())
			{
				nExpandIndex = nLoop;
			}
		}
		
		// Tree type 1 searches by the parent column and keys on the child column; other types use
		// the level column for both.
		if (1 == m_objAttr.getTreeType())
		{
			m_nSearchByIndex = nParentIndex;
			m_nSearchKeyIndex = nChildIndex;
		}
		else
		{
			m_nSearchByIndex = nLevelIndex;
			m_nSearchKeyIndex = nLevelIndex;
		}
		
		// Action Parameter 설정
		m_objParamOrigin.setSearchByIndex(m_nSearchByIndex);
		m_objParamOrigin.setDispType(arrDisp);
		
		// expand field 보정
		m_nExpandIndex = nExpandField;
		// With no qualifying column, the tree expands on column 0.
		if (nExpandIndex >= 0)
			m_nExpandIndex = nExpandIndex;
	}

	public int getSearchKeyIndex()
	{
		return m_nSearchKeyIndex;
	}
	
	/**
	 * 검색 의존변수를 갖는 아톰 객채 얻기
	 * @return 아톰 객채
	 */
	private BrowseAtom getSearchByAtom()
	{
		// 설정된 인덱스를 통해 구한다.
		if (-1 < m_nSearchByIndex)
			return getBrowseAtom(m_nSearchByIndex);
		
		// 첫번째 아톰 리턴
		return getBrowseAtom(0);
	}

	/**
	 * 레벨용일 경우 레벨 쿼리를 설정해준다.
	 */
	protected void setLevelInfo()
	{
		// 아톰 얻기
		BrowseAtom pAtom = getSearchByAtom();
		// With no atom the search text stays empty, so only the later default steps run: an empty
		// code, checksum 0 and level -1.
		String szSearch = "";
		if (pAtom != null)
			szSearch = pAtom.getDisplay();
		
		String szLevelCode = "";
		String szBlank = "";
		int nPos = 0;
		
		int nRet = 0;
		if (szSearch.length() > 0 && szLevelCode.length() == 0) 
		{
			// 파라미터 값 추출
			nRet = szSearch.indexOf(':');
			// Drops everything up to and including the first colon; "$LEVEL:X$Y" becomes "X$Y".
			if (-1 < nRet) 
			{
				if (nRet < szSearch.length())
					szSearch = szSearch.substring(nRet + 1);
				else
					szSearch = null;
			}
			
			// The part before '$' is the level code and the part after it is the blank marker;
			// "X$Y" gives code "X" and blank "Y".
			nRet = szSearch.indexOf('$');
			if (-1 < nRet) 
			{
				// 공백 문자
				if (nRet < szSearch.length())
					szBlank = szSearch.substring(nRet + 1);
				else
					szBlank = null;
				
				// 레벨 코드
				szLevelCode = szSearch.substring(0, nRet);

				nPos = m_objAttr.getDefaultCondition().indexOf("#ROOT:");
			} 
			else 
			{
				// 파라미터 코드
				szLevelCode = szSearch;
			}
			
			// pAtom is non-null here because a non-empty szSearch can only come from it.
			m_objParamOrigin.setEqualField(pAtom.getField());
		}
		
		// 쉼표로 구분된 문자 코드를 문자열로 변환한다.
		if (szLevelCode.length() > 0 && szLevelCode.indexOf("Mon") < 0) 
		{
			String szTemp = szLevelCode;
			int nStartIdx = 0;
			int nVal = 0;
			szLevelCode = "";
			nRet = 0;
			
			// Each pass takes the text up to the next comma; the last item has no comma, so nRet
			// becomes -1 and the loop ends after that item.
			while (szTemp.length() > 0 && -1 < nRet) 
			{
				nStartIdx = 0;
				nRet = szTemp.indexOf(',');
				if (-1 < nRet)
				{
					if (nRet < szTemp.length())
						nVal = TypeX.toInt(szTemp.substring(nStartIdx, nRet));
					else
						nVal = 0;
					
				}
				else if (szTemp.length() > 0)
					nVal = TypeX.toInt(szTemp);
				
				// Zero codes are skipped; each nonzero code is added to the result as one
				// character.
				if (nVal != 0)
					szLevelCode = szLevelCode + String.valueOf((char)(nVal));
				
				szTemp = szTemp.substring(nRet + 1);
			}
		}
		
		// The marker "BLANK" stands for one space character.
		if(szBlank.equals("BLANK"))
			szBlank = " ";
		
		// 레벨 코드 합계
		int nChecksum = 0;
		// The checksum is the sum of the code's character values; codes 49 and 50 give 99 with
		// level 1, and an empty code gives checksum 0 and level -1.
		int nLevel = szLevelCode.length() - 1;
		for (int nInd = 0; nInd <= nLevel; nInd++) 
		{
			nChecksum += szLevelCode.charAt(nInd);
		}
		
		m_objParamOrigin.setLevelInfo(szLevelCode, szBlank, nChecksum, nLevel);
	}

	/**
	 * 컨트롤 내용을 초기화한다.
	 * @param bRedraw boolean
	 * @param bDelete boolean 아톰 조회시 기존 데이터를 지울지 여부 
	 * @param bApplyFormat boolean 형식 지정 여부
	 * @return boolean 초기화 성공 여부
	 */
	@Override
	public boolean clearContent(boolean bRedraw, boolean bDelete, boolean bApplyFormat)
	{
		// Clears both the tree nodes and the list rows, whatever the flags say, and always returns
		// true.
		m_wndTree.clearTreeNode();
		m_wndTree.clearListViewItem();
		
		return true;
	}
	
	/**
	 * 트리 검색 실행하기
	 * @param objNode 현재 선택된 노드
	 * @param strSearchKey 검색키
	 */
	public void executeSearch(TreeNode objNode, String strSearchKey)
	{
		// Stored so that the rows added by setResult go under this node.
		m_objSelectNode = objNode;
		m_objParamOrigin.setSearchKey(strSearchKey);
		
		// 액션 관리자에서 처리
		m_objDoc.getActionManager().exectueTreeAction(this, m_objParamOrigin);
	}

	/**
	 * 결과 설정
	 * @param objTableRef 결과 테이블(참조)
	 */
	public void setResult(JBinDataTable objTableRef)
	{
		// Adds every result row under the node from the last executeSearch.
		for(int i = 0; i < objTableRef.rowCount; i++)
		{
			m_wndTree.addTreeListItem(m_objSelectNode, objTableRef.rowData[i]);
		}
	}
	
	/**
	 * browseEventHandlerOccured 
	 * @param objEvent Event
	 */
	@Override
	protected void browseEventHandlerOccured(BrowseEvent objEvent)
	{
		int nType = objEvent.getType();

		// Only event type 2 reaches the base handler; the tree drops all other browse events.
		if (nType == 2)
		{
			super.browseEventHandlerOccured(objEvent);
		}
	}

	/**
	 * getProperty
	 * @param dispidMember int
	 * @param pDispparams CVariantX[]
	 * @param pvarResult CVariantX
	 * @return int
	 */
	@Override
	public int getProperty(int dispidMember, CVariantX[] pDispparams, CVariantX pvarResult)
	{
		// 두 가지 번호를 같은 속성으로 처리한다.
		switch (dispidMember)
		{
		// Each property has a short ID and a long ID; both go to the same handler with the long
		// ID, and unknown IDs return 3.
		case 4:
		case 350:
			return get_ItemProperty(350, pDispparams, pvarResult);
		case 5:
		case 351:
			return get_ItemProperty(351, pDispparams, pvarResult);
		case 9:
		case 355:
			return get_ItemProperty(355, pDispparams, pvarResult);
		case 10:
		case 356:
			return get_ItemProperty(356, pDispparams, pvarResult);
		case 11:
		case 357:
			return get_ItemProperty(357, pDispparams, pvarResult);
		case 21:
		case 286:
			return get_GdiProperty(286, pDispparams, pvarResult);
		case 22:
		case 287:
			return get_GdiProperty(287, pDispparams, pvarResult);
		case 23:
		case 253:
			return get_GdiProperty(253, pDispparams, pvarResult);
		case 26:
		case 302:
			return get_RefProperty(302, pDispparams, pvarResult);
		case 27:
		case 303:
			return get_RefProperty(303, pDispparams, pvarResult);
		case 28:
		case 304:
			return get_RefProperty(304, pDispparams, pvarResult);
		case 29:
		case 251:
			return get_AtomProperty(251, pDispparams, pvarResult);
		case 30:
		case 300:
			return get_AtomProperty(300, pDispparams, pvarResult);
		case 31:
		case 301:
			return get_AtomProperty(301, pDispparams, pvarResult);
		case 34:
		case 203:
			return get_TreeEtcProperty(203, pDispparams, pvarResult);
		case 35:
		case 370:
			return get_TreeEtcProperty(370, pDispparams, pvarResult);
		case 45:
		case 478:
			return get_ItemProperty(478, pDispparams, pvarResult);
		default:
			return 3;
		}
	}
	
	/**
	 * setProperty
	 * @param dispidMember int
	 * @param pDispparams CVariantX[]
	 * @param pvarResult CVariantX
	 * @return int
	 */
	@Override
	public int setProperty(int dispidMember, CVariantX[] pDispparams, CVariantX pvarResult)
	{
		// 두 가지 번호를 같은 속성으로 처리한다.
		switch (dispidMember)
		{
		// Same pairing as getProperty, but with fewer members: 5/351, 26/302 and 45/478 return 3
		// here, and 21/286 and 23/253 go to the tree handler instead of the GDI one.
		case 4:
		case 350:
			return set_ItemProperty(350, pDispparams, pvarResult);
		case 9:
		case 355:
			return set_ItemProperty(355, pDispparams, pvarResult);
		case 10:
		case 356:
			return set_ItemProperty(356, pDispparams, pvarResult);
		case 11:
		case 357:
			return set_ItemProperty(357, pDispparams, pvarResult);
		case 21:
		case 286:
			return set_TreeEtcProperty(286, pDispparams, pvarResult);
		case 22:
		case 287:
			return set_GdiProperty(287, pDispparams, pvarResult);
		case 23:
		case 253:
			return set_TreeEtcProperty(253, pDispparams, pvarResult);
		case 27:
		case 303:
			return set_RefProperty(303, pDispparams, pvarResult);
		case 28:
		case 304:
			return set_RefProperty(304, pDispparams, pvarResult);
		case 29:
		case 251:
			return set_AtomProperty(251, pDispparams, pvarResult);
		case 30:
		case 300:
			return set_AtomProperty(300, pDispparams, pvarResult);
		case 31:
		case 301:
			return set_AtomProperty(301, pDispparams, pvarResult);
		case 34:
		case 203:
			return set_TreeEtcProperty(203, pDispparams, pvarResult);
		case 35:
		case 370:
			return set_TreeEtcProperty(370, pDispparams, pvarResult);
		default:
			return 3;
		}
	}
	
	/**
	 * action
	 * @param dispidMember int
	 * @param pDispparams CVariantX[]
	 * @param pvarResult CVariantX
	 * @return int
	 */
	@Override
	public int action(int dispidMember, CVariantX[] pDispparams, CVariantX pvarResult)
	{
		switch (dispidMember)
		{
		// Members 39/52/378/472 add a row and 40/53/379/473 delete nodes; any other ID is passed
		// to getProperty, so property reads also work through action.
		case 36:
		case 306:
			return raw_MoveAtom(pDispparams, pvarResult);
		case 37:
		case 344:
			return raw_LandAction(344, pDispparams, pvarResult);
		case 38:
		case 345:
			return raw_LandAction(345, pDispparams, pvarResult);
		case 39:
		case 52:
		case 378:
		case 472:
			return raw_TreeAction(472, pDispparams, pvarResult);
		case 40:
		case 53:
		case 379:
		case 473:
			return raw_TreeAction(473, pDispparams, pvarResult);
		default:
			return getProperty(dispidMember, pDispparams, pvarResult);
		}
	}

//////////////////////////////////////////////////
//
// TreeControl
//
//////////////////////////////////////////////////
	public int get_ItemProperty(int dispIdMember, CVariantX[] pDispParams, CVariantX pVarResult)
	{
		// The result is set to an empty string first, so any path that sets nothing returns "".
		pVarResult.setValue("");
		int nColumnIndex;

		// Node handles are hashCode values, as in member 370; 478 returns the first child's hash
		// code, or 0 for an empty tree.
		if (478 == dispIdMember)
		{
			int nType = 0;
			m_wndTree.getRoot();
			TreeNode objNode = m_wndTree.getTreeFirstChild();

			if (objNode != null)
			{
				nType = objNode.hashCode();
				pVarResult.setValue(nType);
			}
			else
			{
				// Invalid Handle일 경우 0으로 넘겨준다.
				pVarResult.setValue(0);
			}
			
			return 0;
		}
		else if (355 == dispIdMember
				|| 	356 == dispIdMember
				|| 	357 == dispIdMember
				)
		{
			// Reads the WHERE, GROUP BY or ORDER BY text from query manager 4 at this atom's SQL
			// index; no column argument is needed.
			DocQueryMgr queryMgr = this.getDBMaster().getAtSQLManager(4, getSQLIndex());
			switch(dispIdMember)
			{
			case 355:
				pVarResult.setValue((queryMgr.getWhere()));
				break;
			case 356:
				pVarResult.setValue(queryMgr.getRawGroupBy());
				break;
			case 357:
				pVarResult.setValue((queryMgr.getRawOrderBy()));
				break;
			default:
				return 3;
			}
			return 0;
		}
		else if(pDispParams == null || 1 > pDispParams.length)
		{
			return 9;
		}
		
		// A text argument (type 3) is looked up as a column name; any other type is used as the
		// column number.
		if (3 == pDispParams[1].getType())
			nColumnIndex = getColumnIDFromName(pDispParams[1].toStringX());
		else
			nColumnIndex = pDispParams[1].toInt();
		
		switch (dispIdMember)
		{
		// 350 returns the column label and 351 the browse variable; a column with no atom leaves
		// "".
		case 350:
			BrowseAtom pBrowseAtom = getBrowseAtom(nColumnIndex);
			pVarResult.setValue(pBrowseAtom != null ? pBrowseAtom.getColumLabel() : "");
			break;
		case 351:
			BrowseAtom pBrowseAtomVar = getBrowseAtom(nColumnIndex);
			pVarResult.setValue(pBrowseAtomVar != null ? pBrowseAtomVar.getBrowseVar() : "");
			break;
		}
		return 0;
	}
	/**
	 * set_ItemProperty
	 * @param dispIdMember int
	 * @param pDispParams CVariantX[]
	 * @param pVarResult CVariantX
	 * @return int
	 */
	public int set_ItemProperty(int dispIdMember, CVariantX[] pDispParams, CVariantX pVarResult)
	{
		if (355 == dispIdMember
				|| 	356 == dispIdMember
				|| 	357 == dispIdMember
				)
		{
			DocQueryMgr queryMgr = this.getDBMaster().getAtSQLManager(4, getSQLIndex());
			switch(dispIdMember)
			{
			case 355:
				// The WHERE text goes through modifyDefaultCond, and the GROUP BY and ORDER BY
				// texts have their table alias adjusted with the atom's table name.
				queryMgr.setWhere(SqlQueryLib.modifyDefaultCond(pVarResult.toStringX()));
				break;
			
			case 356:
				queryMgr.setRawGroupBy(SqlQueryLib.modifyTableAlias(pVarResult.toStringX(), m_pAttrib.getTableName()));
				break;
			
			case 357:
				queryMgr.setOrderBy(SqlQueryLib.modifyTableAlias(pVarResult.toStringX(), m_pAttrib.getTableName()));
				break;
				
			default:
				return 3;
			}
			return 0;
		}
		else if(pDispParams == null || 1 > pDispParams.length)
		{
			return 9;
		}
		
		int nColumnIndex;
		if (3 == pDispParams[1].getType())
			nColumnIndex = getColumnIDFromName(pDispParams[1].toStringX());
		else
			nColumnIndex = pDispParams[1].toInt();
		
		// Only 350 changes anything here; it sets the label of the chosen column, and other
		// members return 0 with no change.
		if (350 == dispIdMember)
		{
			String szValue = pVarResult.toStringX();
			getBrowseAtom(nColumnIndex).setColumnLabel(szValue);
		}
		
		return 0;
	}

	/**
	 * get_TreeEtcProperty
	 * @param DISPID_Member Integer
	 * @param pDispParams CVariantX[]
	 * @param pVarResult CVariantX
	 * @return int
	 */
	public int get_TreeEtcProperty(Integer DISPID_Member, CVariantX[] pDispParams, CVariantX pVarResult)
	{
		int nReturn = 0;
		int nRow;

		switch (DISPID_Member)
		{
		case 203:
			if (pDispParams == null || 2 > pDispParams.length)
			{
				return 9;
			}
			// A handle of 0 means no node, so nTreeIndex becomes -1 and the result stays
			// unchanged.
			int nHandle = pDispParams[1].toInt();
			int nTreeIndex;
			if (0 != nHandle)
			{
				nTreeIndex =  m_wndTree.getTreeNodeIndex(nHandle);
			}
			else
				nTreeIndex = -1;

			// get column index 
			int nColumnIndex;
			// A text column is looked up by name; a number is mapped through getRealIndex.
			if (3 == pDispParams[2].getType())
				nColumnIndex = getColumnIDFromName(pDispParams[2].toStringX());
			else
				nColumnIndex = getRealIndex(pDispParams[2].toInt());

			// When the row or column cannot be resolved, the method still returns 0 and leaves the
			// result as it was.
			if (-1 < nTreeIndex && -1 < nColumnIndex)
			{
				// get row variant
				CVariantX objVaraint = getCellVaraint(nTreeIndex, nColumnIndex);
				
				if (null != objVaraint)
					pVarResult.setValue(objVaraint);
			}
			break;
		case 370:
			// Returns the hash code of the selected row's node, the same handle form that member
			// 203 and raw_TreeAction accept.
			nRow = m_wndTree.getSelectRowIndex();
			pVarResult.setValue(m_wndTree.getTreeRowNode(nRow).hashCode());
			break;
		default:
			return 3;
		}
		return nReturn;
	}
	public int set_TreeEtcProperty(int DISPID_Member,  CVariantX[] pDispParams, CVariantX pVarResult)
	{
		int nReturn = 0;
		// The value is read as a boolean; for 286 true hides the column header and false shows it.
		boolean bShow = pVarResult.toBoolean();
		switch (DISPID_Member)
		{
		case 286:
			if (m_wndTree != null)
			{
				int nCmdShow = !bShow?View.VISIBLE:View.GONE;
				m_wndTree.getColumnHeader().setVisibility(nCmdShow);
			}
			// After changing the header, 286 also goes to the GDI handler so that it is stored
			// there too.
			set_GdiProperty(286, pDispParams, pVarResult);
			break;
		case 253:
			set_GdiProperty(253, pDispParams, pVarResult);
			break;
		case 203:
			if ( pDispParams == null || 2 > pDispParams.length)
			{
				return 9;
			}
			int nColumnIndex = pDispParams[1].toInt();
			if (3 == pDispParams[2].getType())
				nColumnIndex = getColumnIDFromName(pDispParams[1].toStringX());
			else
				nColumnIndex = pDispParams[2].toInt();

			break;
		default:
			nReturn = 3;
			break;
		}
		return nReturn;
	}
	/**
	 * raw_TreeAction
	 * @param DISPID_Member int
	 * @param pDispParams CVariantX[]
	 * @param pVarResult CVariantX
	 * @return int
	 */
	public int raw_TreeAction(int DISPID_Member, CVariantX[] pDispParams, CVariantX pVarResult)
	{
		// Returns 7 when the tree has no nodes, so delete does not run on an empty tree.
		if (m_wndTree == null || (473 == DISPID_Member && m_wndTree.getTreeFirstChild() == null))
		{
			return 7;
		}

		int nReturn = 0;
		switch (DISPID_Member)
		{
		case 473:
			int nHandle;
			// A handle is read only when the first argument is positive; otherwise it is 0, which
			// passes -1 to deleteTreeNode.
			if ( pDispParams != null && pDispParams[0].toInt() > 0)
				nHandle = pDispParams[1].toInt();
			else
				nHandle = 0;
			if (nHandle == 0)
			{
				m_wndTree.deleteTreeNode(-1);
			}
			else
			{
				TreeNode objNode = m_wndTree.getTreeNode(nHandle);
				// The descendant count and the row index are read before the node is deleted,
				// because both use the node.
				int nCount = objNode.getAllChildCount();
				
				int nIndex = m_wndTree.getTreeNodeIndex(nHandle);
				
				m_wndTree.deleteTreeNode(objNode);
				// Deletes the node's list row and then, once per descendant, the row now at the
				// same index; a node at row 3 with 2 descendants calls deleteTreeListView(3) three
				// times.
				m_wndTree.deleteTreeListView(nIndex);
				
				if (nCount != 0)
				{
					for (int nLoop = 0; nLoop < nCount; nLoop++)
						m_wndTree.deleteTreeListView(nIndex);
				}
			}
			break;

		case 472:
			if (pDispParams == null || 1 > pDispParams.length)
			{
				return 9;
			}
			
			Object[] objRowValue;
            // Row values come from a string array (type 6) or from text split on "$" (type 3), so
            // "a$b$c" gives three column values; any other type returns 9.
            if (6 == pDispParams[1].getType())
            {
            	CStringArray arrValues = new CStringArray();
            	
            	objRowValue = arrValues.toArray();
            	
                pDispParams[1].toStringArray(arrValues);
                
                objRowValue = arrValues.toArray();
            }
            else if (3 == pDispParams[1].getType())
            {
            	CStringArray arrValues = new CStringArray();
            	objRowValue = StringLib.kissSplitString(arrValues, pDispParams[1].toStringX(),"$").toArray();
            }
            else
            {
                return 9;
            }
            
			TreeNode objNode = m_wndTree.getRoot();
            // A nonzero third argument is a parent handle; that node is expanded and the row is
            // added under it, otherwise the row goes under the root.
            if (2 < pDispParams.length && pDispParams[2].toInt() != 0)
            {
            	objNode = m_wndTree.getTreeNode(pDispParams[2].toInt());
            	m_wndTree.setTreeExpand(objNode);
            }
            
            m_wndTree.addTreeListItem(objNode, objRowValue);
			break;
		default:
			return 3;
		} // switch

		// Redraws after both add and delete; early returns skip this step.
		m_wndTree.invalidate();
		return nReturn;
	}

	/**
	 * getCellVaraint 
	 * @param nRowIndex int
	 * @param nColIndex int
	 * @return CVariantX
	 */
	@Override
	public CVariantX getCellVaraint(int nRowIndex, int nColIndex)
	{
		CVariantX objVar = null;

		// Returns null for a missing view or a row past the end; a missing cell also gives null.
		if (m_wndTree == null || m_wndTree.getRowSize() <= nRowIndex)
			return null;

		TextView wndTxt = m_wndTree.getListViewSubItem(nRowIndex, nColIndex);
		if (wndTxt == null)
			return null;

		String szText = (String)wndTxt.getText();

		BrowseAtom pBrowseAtom = getBrowseAtom(nColIndex);
		String szType = pBrowseAtom.getType();

		// Int cells undo the display format and remove commas before parsing, so "1,234" becomes
		// 1234.
		if ("int".equals(szType))
		{
			szText = StringLib.removeComma(ExpressionFormatter.reverseUserDisplay(pBrowseAtom.getDisplay(), szText));
			int nValue = TypeX.toInt(szText);
			objVar = new CVariantX(nValue);
		}
		else if ("float".equals(szType) || "double".equals(szType))
		{
			// Float and double cells remove commas only; they do not undo the display format.
			szText = StringLib.removeComma(szText);
			double nValue = TypeX.toDouble(szText);
			objVar = new CVariantX(nValue);
		}
		else if ("string".equals(szType))
		{
			// String cells have the display format applied forward, the opposite of the int case;
			// other types return the raw text.
			String strDisplay = pBrowseAtom.getDisplay();
			
			if(strDisplay != null && strDisplay.length() > 0)
			{
				szText = ExpressionFormatter.userDisplay(strDisplay, szText);
			}
			
			objVar = new CVariantX(szText);

		}
		else
		{
			objVar = new CVariantX(szText);
		}

		return objVar;
	}

	@Override
	public boolean getScrollTypeRect(Rect rc, int nTblX, int nTblY)
	{
		// A point is on the tree when it lies within the given rectangle.
		return rc.contains(nTblX, nTblY);
	}
}
