/*
 * Turns a form field into an editable text box backed by an EditofAtom control, with an optional
 * AlterView that shows a formatted copy of the value. Values are normalised on the way in
 * (setValue, setFieldValue) and again on focus loss, where range checks, scroll-cell updates and
 * content scripts run. Editor actions, keys, focus changes, clicks and long clicks all become
 * numbered document script actions: 55 on focus gain, 56 on focus loss, 64 on moving next, 50 on
 * long click and 98 on content change. Script property calls come in through getProperty,
 * setProperty and action, and handled indexes return 0 while unknown ones return 3. serialize
 * assigns m_objAttr, which control creation then reads, so it has to run first.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.event.PopupSelectEvent;
import com.bralador.pqbos.model.event.PopupSelectEventListener;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.control.AlterView;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.MatrixScrollAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ByteLengthFilter;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.gdi.GDIMgr;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.Date;

/**
 * A text-entry atom that builds on Touch for touch handling and reports through ScrollType whether
 * a point should scroll (see getScrollTypeRect).
 */
public class Input extends Touch implements ScrollType, Cloneable {
	
	/**
	 * Typed reference to the inherited attribute object, assigned in serialize; most configuration
	 * reads in this class go through it.
	 */
	protected InputAttrib		m_objAttr;
	/**
	 * The main edit control built by createControl(Context); cells inside a scroll atom get their
	 * own EditofAtom instances, which are not stored here.
	 */
	protected EditofAtom 	m_wndEdit;

	/** 입력 Prefix 문자열*/
	private String 				m_strPrefix = "";
	/** 출력Format Mask여부 MASK%, #%,A%.. 일때 TRUE */
	private boolean 			m_bFormatMask = false;

	/** 읽기전용 여부 */
	private boolean 			m_bReadOnly = false;
	
	/** Format 출력 변수(MASK /FORMAT) */
	private String 				m_strFormatValue = null;
	
	/**
	 * Becomes true after the first font change through property 288 has given this atom its own
	 * font key; later font changes overwrite that key instead of taking a new one.
	 */
	private boolean 			m_bCreateFont = false;
	
	/**
	 * Cached in createControl: true when the patch atom is a BindPopup.
	 */
	private boolean 			m_bisPopup = false;
	
	/**
	 * Set by property 203: true when a script sets the value of an atom with no popup binding,
	 * false when a BindPopup is bound.
	 */
	private boolean 			m_bSetting=false;
	/**
	 * Cleared by editorKeyProc whenever the auto-tab branch runs; otherwise changed only through
	 * setInputClick.
	 */
	private boolean 			m_bInputClick = false;
	
	/**
	 * Rectangle captured from getRect when property 324 turns on auto resize.
	 */
	private Rectangle				m_objRect;
	
	private String test = "";
	
	//////////////////////////////////////////////////////////////////////
	// Init
	//////////////////////////////////////////////////////////////////////
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// The cast on the next line relies on m_pAttrib holding an InputAttrib once the base class
		// has read the archive.
		super.serialize(ar); // TOUCH class SERIALIZE
		m_objAttr = (InputAttrib) m_pAttrib;
		m_objAttr.setOwnerAtom(this);
		// init reads the prefix and default value from the attribute, so it has to follow the
		// assignments above.
		init();
	}

	
	@Override
	public Input clone() throws CloneNotSupportedException {
		// Only narrows the return type of the inherited clone; no fields are copied or reset here.
		return (Input) super.clone();
	}
	
	
	@Override
	public void createWindowAtom(Context context,ViewGroup parent) {
		// The base call builds the control through createControl, which is where m_wndEdit is
		// assigned.
		super.createWindowAtom(context, parent); // Control생성 및 Property 정의
		// Gives the edit control the tab order as its view id; this needs m_wndEdit, which exists
		// only after the base call.
		this.initTabOrderId(m_wndEdit);
		
	}

	@Override
	protected View createControl(Context context) {
		// Land style first, then read-only, disabled and password state, then listeners, so the
		// listeners are attached to a fully configured control.
		m_wndEdit = new EditofAtom(context, this);
		m_wndEdit.setLandStyle(getAttrib());
		initInputAttr(m_wndEdit);
		
		setEventListener(m_wndEdit);
		// Cached once per control creation; a later change to the patch atom is not reflected in
		// this field.
		m_bisPopup = m_bisPopup();
		return m_wndEdit;
	}

	/**
	 * 스크롤 아톰의 셀용 Edit 컨트롤 생성
	 *  
	 * @param context
	 * @param scrollRowPos
	 * @param scrollColPos
	 * @return 
	 */
	@Override
	protected View createControl(Context context, int scrollRowPos, int scrollColPos) {
		// Cell version for a scroll atom: the control is returned but not kept in m_wndEdit, and
		// the popup flag is not cached.
		EditofAtom wndEdit = new EditofAtom(context, this);
		wndEdit.setLandStyle(getAttrib());
		// The row and column stored here are read back by every listener, so events on a cell act
		// on that cell's row.
		wndEdit.setScrollPosition(scrollRowPos, scrollColPos);
		initTabOrderId(wndEdit);
		initInputAttr(wndEdit);
		
		setEventListener(wndEdit);
		return wndEdit;
	}
	
	
	/**
	 * Returns true only when the patch atom exists and is a BindPopup; no patch atom gives false.
	 */
	protected boolean m_bisPopup() {
		boolean b = false;
		Atom atom = getAtomPatchOccur();
		if(atom != null) {
			if(atom.isClassOf(BindPopup.class))
				b = true;
		} 
		return b;
	}
	
	@Override
	public View createAlterView(Rectangle objRect, Context context) {
		// Returns whatever m_wndAlter already holds; neither argument is used.
		return m_wndAlter;
	}
	
	/**
	 * Opens the bound popup with row -1, meaning no scroll row, and true as the fourth argument,
	 * as editorNextAction does.
	 */
	public void onPopup() {
		Atom atom = getAtomPatchOccur();
		if (atom != null && atom.isClassOf(BindPopup.class)) {
			((BindPopup)atom).onPopup(m_objDoc.getActivityCtx(), this, -1, true, null);
		}
	}
	
	/**
	 * 메뉴 목록("이름$값" 형식)을 다이얼로그로 보여주고 선택된 항목을 처리한다.
	 * 
	 * @param saList
	 */
	public void openSaMenuList(CStringArray saList) {
		// Entries have the form "label$value". For example "Orders$Form1$arg$1" gives the label
		// "Orders" and the value "Form1$arg$1"; choosing it opens Form1 with the argument "arg" as
		// a modal form.
		int nCount = saList.toArray().length;
		// One extra slot is reserved for the link-action entry, which always goes last.
		if (isLinkAction()) {
			nCount++;
		}
		String[] items = new String[nCount];
		final String[] menuValue = new String[nCount];
		
		// With an empty list no dialog appears at all, even when a link action is configured.
		if (saList.getCount() > 0) {
			for (int i = 0; i < saList.getSize(); i++) {
				String item = (String) saList.getAt(i);
				// Entries without '$' leave a null label and value in their slot, and the click
				// handler ignores null values.
				if (-1 < item.indexOf("$")) {
					items[i] = item.substring(0, item.indexOf("$"));
					menuValue[i] = item.substring(item.indexOf("$") + 1);
				}
			}
			
			// 링크 액션 항목은 마지막에 추가
			if (isLinkAction()) {
				// nCount now points at the reserved last slot.
				nCount--;
				items[nCount] = getActivityContext().getString(R.string.msg_input_5);
				menuValue[nCount] = "Menu Link Action";
			}
			
			AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objDoc.getActivityCtx());
			builder.setIcon(R.drawable.mbiz_pop_title_icon_search);
			builder.setTitle(getActivityContext().getString(R.string.msg_input_6));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A null value, from an entry without '$', makes the click do nothing.
					if (menuValue[which] != null) {
						// The reserved link entry is told apart by its fixed value text and fires
						// MENU_LINK_ACTION with the property variable name.
						if (-1 < menuValue[which].indexOf("Menu Link Action")) {
							String[] strArg = new String[]{"Menu Link Action", m_pAttrib.getProperVar()};
							m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.MENU_LINK_ACTION, strArg));
						} else if (-1 < menuValue[which].indexOf("$")) {
							// 폼이름$폼인자$모달여부
							String[] formInfo = menuValue[which].split("[$]");
							// The value is split into form name, form argument and modal flag;
							// only "1" gives "MODAL", and any other flag opens the form non-modal
							// with an empty mode.
							String mode = "1".equals(formInfo[2]) ? "MODAL" : "";
							m_objDoc.openChildForm(formInfo[0], formInfo[1], mode);
						}
					}
				}
			});
			builder.show();
		}
	}
	
	/**
	 * 스크롤 아톰의 셀용 AlterView 생성
	 *  
	 * @param objRect
	 * @param context
	 * @param scrollRowPos
	 */
	@Override
	public View createAlterView(Rectangle objRect, Context context, int scrollRowPos) {
		// A new AlterView for each scroll row; unlike the single-control version, this one is
		// created here and tied to its row.
		AlterView wndAlter = new AlterView(context);
		
		wndAlter.setOwnerAtom(this);
		wndAlter.setLandStyle(getAttrib());
		
		wndAlter.setScrollRow(scrollRowPos);
		// When the attribute asks for a placeholder, the help text is shown as the hint.
		if(m_objAttr.getIsPlaceHolder() == true) {
			wndAlter.setHint(m_objAttr.getHelp());
		}
		
		return wndAlter;
	}
	

	@Override
	public void onDestroyProc() {
		// Base cleanup runs first, then the edit control; the alter view is optional and is
		// skipped when null.
		super.onDestroyProc();	
		
		m_wndEdit.onDestroyProc();
		if(m_wndAlter != null) m_wndAlter.onDestroyProc();
	}
	
	@Override
	public void setDualViewLayout(View control) {
		super.setDualViewLayout(control);
		// Only edit controls are enlarged for the dual view, to a 22-unit text size with 10/5
		// padding.
		if(control instanceof EditofAtom) {
			EditofAtom v = (EditofAtom) control;
			v.setTextSize(22f);
			v.setPadding(10, 5, 10, 5);
		}
	}

	/**
	 * setNormalizeRect()
	 * 
	 * @param objScaleRedrawRect
	 */
	@Override
	public void setNormalizeRect(Rect objScaleRedrawRect) {
		
		
		float fScale = GraphicLib.s_fScale;
		float fScaleEditable = GraphicLib.s_fScaleEditable;
	}

	//////////////////////////////////////////////////////////////////////
	// Event Processing
	//////////////////////////////////////////////////////////////////////
	
	private void initTabOrderId(EditofAtom wndEdit) {
		// The view id equals this atom's tab order, and scroll cells get the same id as the main
		// control.
		wndEdit.setId(this.m_nOrder);
	}
	
	/**
	 * Function Name : initInputAttr 
	 * Commentary    : initAttribute Value from Input Attributes
	 */
	private void initInputAttr(EditofAtom wndEdit) { 
		// EDIT의 ReadOnly, Disable설정
		if (this.m_objAttr.getIsReadOnly()) {
			// Read-only keeps the control enabled but not focusable; m_bReadOnly is only ever set
			// to true here.
			wndEdit.setFocusable(false);
			m_bReadOnly = m_objAttr.getIsReadOnly();
		}
		// Disabled turns off every kind of interaction: enabled, focusable, clickable and
		// focusable in touch mode.
		if (this.m_objAttr.isDisable()) {
			wndEdit.setEnabled(false);
			wndEdit.setFocusable(false);
			wndEdit.setClickable(false);
			wndEdit.setFocusableInTouchMode(false);
			
		}
		
		// 암호속성 설정
		if (this.m_objAttr.getIsPassword() == true) {
			// The password attribute masks the typed characters in the edit control itself;
			// setDisplayValue masks them separately in the alter view.
			wndEdit.setTransformationMethod(new PasswordTransformationMethod());
		}
		
	}
	
	/** 
	 * 터치처리 가능 여부
	 * ReadOnly 인 INPUT, Disable 아톰은 터치 불가
	 * @param objAtom
	 */
	public boolean isTouchEnable(Atom objAtom) {
		// Touch is allowed by default, including for a null atom; it is refused when the atom is
		// disabled, or when it is an Input whose attribute is read-only.
		boolean bTouchEnable = true;
		if (null != objAtom) {
			bTouchEnable = true != objAtom.getAttrib().isDisable();
			if(null != objAtom)
			{
				if(objAtom instanceof Input && true == ((InputAttrib)objAtom.getAttrib()).getIsReadOnly())
				{
					bTouchEnable = false;
				}
			}
		}
		return bTouchEnable;
	}

	@Override
	public String getTextForVoice() {
		// Voice output uses getValue, so the prefix is spoken together with the text.
		return getValue();
	}
	
	//////////////////////////////////////////////////////////////////////
	// Render
	//////////////////////////////////////////////////////////////////////
	/**
	 * Function Name : drawItemReport 
	 * Commentary    : Draw UI Item for report
	 *  
	 * @param paint
	 * @param c
	 */
	public void drawItemReport(Paint paint, Canvas c) {
		// The base item is drawn first, and text is added only for a visible atom outside a scroll
		// atom.
		super.drawItem(paint, c);
		
		//for report
		boolean hidden =  m_pAttrib.isHidden();
		// Atoms inside a scroll atom are left to the base drawing here.
		if(hidden == false && this.getScrollAtom() == null) {
			Rectangle rect = getRect();
			Rect rectScale = GraphicLib.getScaleRect(rect);
			
			InputAttrib attrib = (InputAttrib) getAttrib();
			ObjectFont objFont = attrib.getFont(attrib.getFontKey());		
			GraphicLib.setFontStyle(paint, objFont);
			int vAlign = attrib.getAlign(); //세로
			int hAlign = attrib.getHorzAlign();//가로
			
			// 1과 2의 정렬값을 서로 바꿔서 그린다
			switch(hAlign) {
			// For example, an attribute horizontal align of 1 is drawn with 2; every other value
			// passes through unchanged.
			case 1:
				hAlign=2;
				break;
			case 2:
				hAlign=1;
				break;
				default:
					break;
			}
			// Draws the raw edit text, without the prefix that getValue would add.
			String value = this.m_wndEdit.getText().toString();
			GraphicLib.drawMultiLineInputText(paint, c, value, rectScale, hAlign, vAlign);
		}
	}
	
	
	/** 
	 * EditofAtom 의 이벤트 리스너 설정
	 * + IME 액션(Enter) 처리
	 * + setOnKeyListener : 키 입력 처리
	 * + setOnFocusChangeListener : 포커스 이동시 처리
	 * + 클릭, 롱클릭 처리
	 */
	protected void setEventListener(EditofAtom wnd) {
		
		// --------------------------------------------------------------------------------
		// EnterKey 처리 Listener 
		// --------------------------------------------------------------------------------
		wnd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					
			/**
			 * IME 액션이 클릭되면 그에 대한 리스너를 처리한다.
			 * @param actionId The IME action ID: one of android.view.inputmethod.EditorInfo.IME_*.
			 * @param event 
			 */
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Delegates to editorActionProc with the control's own row, so each scroll cell
				// reports its own row; rows of -1 or below are treated in this class as outside a
				// scroll atom.
				boolean bRet = false;
				// 스크롤 아톰 처리 
				EditofAtom wndEdit = (EditofAtom) v;
				// The result tells the IME whether the action was handled.
				bRet = editorActionProc(actionId, event, wndEdit.getScrollRowPos()); 
				return bRet;
			}
			
		});
		
		// --------------------------------------------------------------------------------
		// KeyListener Setting
		// --------------------------------------------------------------------------------
		wnd.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true consumes the key, and only an Enter that moved focus does so, so
				// other keys still reach the edit control.
				boolean bRet = false;
				EditofAtom wndEdit = (EditofAtom) v;
				// The row comes from the control that raised the key, as with editor actions.
				bRet = editorKeyProc(keyCode, event, wndEdit.getScrollRowPos());
				return bRet; 
			}
		});
		
		// --------------------------------------------------------------------------------
		// Focus 처리
		// --------------------------------------------------------------------------------
		wnd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// Focus loss normalises and stores the value; focus gain selects the text and runs
				// the focus script.
				if(hasFocus == false) {
					focusLostProc((EditofAtom)v);
				} else {
					focusGainProc((EditofAtom)v);
				}
			}
		});
		
		// --------------------------------------------------------------------------------
		// Click Listener
		// --------------------------------------------------------------------------------
		wnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting the scroll row first makes the row state match the cell that was
				// clicked before any script runs.
				TouchControl control = (TouchControl)v;
				
				int scrollRow = control.getScrollRowPos();
				
				// For atoms outside a scroll atom this is null and no row is selected.
				Scrollable scroll = getScrollAtom();
				if(scroll != null) {
					scroll.setSelectedRow(scrollRow);
				}
				
				InputAttrib attrib = (InputAttrib)m_pAttrib;
				
				// 읽기전용과 편집불가일때라면
				if (attrib.getIsReadOnly() || attrib.isDisable()) {
					// nothing
				} else {
					// Focus is granted only to editable controls; read-only or disabled ones still
					// animate and run click scripts.
					setEnableFocusable(scrollRow);
				}
				
				// The press animation plays on every click, whatever the touch status.
				PlayAnimation(100);
				
				// A plain tap defers the click script, while a double tap runs the double-click
				// script at once and then fires INPUT_DOUBLETAP_ACTION.
				if (TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus()) {
					setThreadonClickScript(scrollRow);
				} else if (TOUCH_STATUS.TOUCH_DOUBLETAP == TouchStatus.getTouchStatus()) {
					onDoubleClickScript(scrollRow);

					String[] strArg = new String[]{"Input DoubleTap Action", m_pAttrib.getProperVar()};
					m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.INPUT_DOUBLETAP_ACTION, strArg));
				}
			}
		});
		
		wnd.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Script action 50 runs first; its after-action runs only when the first call did
				// not return -1, the same pattern used for every script call in this class.
				int retValue = m_objDoc.executeScriptAction(m_nScrIndex, 50, null, true);
				if ((-1) != retValue) m_objDoc.executeScriptAfterAction(m_nScrIndex, 50, null);
				
				// With menu entries the menu opens unless GetPermission(3, ...) returns true; with
				// none, MENU_LINK_ACTION is fired instead.
				CStringArray saList = m_objAttr.getSaMenuList();
				if (saList.size() > 0) {
					//Permission------------------------------------------------------------------------------
					boolean bNoAdmin = GetPermission(3, mContext);

					// When the permission check returns true, the menu is skipped and the long
					// click is left unconsumed.
					if (bNoAdmin) {
						return false;
					}
					//Permission------------------------------------------------------------------------------
					
					openSaMenuList(saList);
				} else {
					// The same event the menu's link entry fires, carrying the property variable
					// name.
					String[] strArg = new String[]{"Menu Link Action", m_pAttrib.getProperVar()};
					m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.MENU_LINK_ACTION, strArg));
				}

				// Returning false leaves the long click unconsumed, so the control's own
				// long-press handling can still run.
				return false;
			}
		});
		
		// Lets the edit control reach back to this atom.
		wnd.setOwnerAtom(this);
	}
	
	
	public void directLinkAction() {
		// Differs from the menu path only in the event type, LINK_ACTION, and its label.
		String[] strArg = new String[]{"Link Action", m_pAttrib.getProperVar()};
		m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LINK_ACTION, strArg));
	}
	
	
	public void setContentString(String str) {
		if (null != m_objDoc) {
			// Script action 98 receives the new content string; with no document attached nothing
			// runs.
			m_objDoc.executeScriptAction(m_nScrIndex, 98, new String[]{str}, true);
		}
	}
	
	// 더블탭과 구분하기 위해 잠시 기다린 후 클릭 스크립트를 실행하는 쓰레드
	public void setThreadonClickScript(final int nRowPos) {
		// A Handler built without a Looper binds to the calling thread, so when called from a
		// click the script runs on the UI thread and not on the worker below.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// After the 200 ms wait, the click script runs only if the touch status is still
				// TOUCH_WAIT; if it changed meanwhile, for example to TOUCH_DOUBLETAP on a second
				// tap, the single-click script is dropped.
				if(-1 == msg.what && TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus()) onClickScript(nRowPos);					
			}
		};

		// The wait is done on a worker thread so the UI thread does not block during the
		// double-tap window.
		new Thread() {
			@Override
			public void run() {
				int isDobueClick = timer();
				handler.sendEmptyMessage(isDobueClick);
			}
		}.start();
	}
	
	/**
	 * Sleeps 200 ms and returns -1, the message code the handler checks for.
	 */
	public int timer(){
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// -1 is returned even when the sleep was interrupted, so an early wake-up still counts as
		// a single click.
		return -1;
	}
	
	//////////////////////////////////////////////////////////////////////
	// Open Save
	//////////////////////////////////////////////////////////////////////
	
	/**
	 * Function Name : init 
	 * Commentary    : InitSetting
	 */
	private void init() {
		
		// STRING PREFIX 설정
		m_strPrefix = StringLib.getPrefix(((InputAttrib)m_pAttrib).getPrefix());
		// A prefix that names a global info key is replaced by that key's value, so getValue
		// prepends the looked-up text.
		if (CScriptApp.containsGlobalInfo(m_strPrefix)) {
			m_strPrefix = CScriptApp.lookupGlobalInfo(m_strPrefix);
		}
		
		// Mask detection depends only on the attribute's default value.
		m_bFormatMask = checkFormatMask();
	}
	
	public EditofAtom getControl(){
		return m_wndEdit; 
	}
	
	/**
	 * setValue()를 통해 Input Atom에 값 설정된다. 
	 * @param value
	 */
	@Override
	public void setValue(String value) {
		if(this.m_objAttr.getProperVar().equals("은행정보란")){
			test = "";
		}
		
		// 표시 형식이 지정된 경우 빈 값은 설정하지 않는다
		if(StringLib.isEmpty(value) && !StringLib.isEmpty(m_objAttr.getStrDispType())){
			return;
		}
		// Normalises the value first: it strips a leading prefix, handles dates and decimals, and
		// limits the length.
		String result = setFieldValue(value);
		
		// The edit control stores the normalised value without the display formatting the alter
		// view gets.
		m_wndEdit.setValue(result);
		
		// The alter view shows a formatted copy; for a date display type it shows today's date
		// instead of the value.
		if(m_wndAlter != null) {
			if(!StringLib.isEmpty(m_objAttr.getStrDispType())){
			   //날짜 표시 형식이면 오늘 날짜를 해당 형식으로 표시
			    String dispType = m_objAttr.getStrDispType().replace("Y", "y");
			    // Only Y and D are lowercased, so a type of "YYYY-MM-DD" becomes the DateFormat
			    // pattern "yyyy-MM-dd", with MM still meaning month.
			    if (dispType.startsWith("yy")) {
			    	result = DateFormat.format(dispType.replace("D", "d").toString(), new Date()).toString();
			    }
			    
			    m_wndAlter.setText(result);
		    } else {
			    // Non-date display goes through password masking, not-zero blanking and comma
			    // insertion.
			    String output = setDisplayValue(result);
			    m_wndAlter.setText(output);
		    }
		}
	}
	
	/**@brief GetValue */
	@Override
	public String getValue() {
		// For example, with the prefix "KR" and the edit text "123" this returns "KR123";
		// getDisplayValue returns just "123".
		String txt = m_wndEdit.getValue();
		return m_strPrefix + txt;
	}
	
	/**@brief GetDisplayValue */
	@Override
	public String getDisplayValue() {
		// Edit text without the prefix; raw_InputCheck relies on this to test whether a required
		// field is empty.
		return m_wndEdit.getValue();
	}
	
	/**@brief GetAlterValue */
	public String getAlterValue() {
		// The alter view's shown text, which can be masked or comma-formatted.
		return m_wndAlter.getText().toString();
	}
	
	public String getPrefix() {
		return m_strPrefix;
	}

	@Override
	public boolean refresh(){

		// The field is cleared first and then receives the default; for a field with a display
		// type the clear is ignored by setValue.
		setValue("");
		String strDef = ((InputAttrib)m_pAttrib).getDefaultValue();
		if (!StringLib.isEmpty(strDef)) {
			// A default wrapped in double quotes loses them, so "\"abc\"" becomes "abc".
			if (strDef.matches("^\"(.*)\"$")) {
				strDef = strDef.replaceAll("^\"(.*)\"$", "$1");
			}
			
			// The upper-cased default is looked up first, then the default as written.
			String upperDef = strDef.toUpperCase();
			if (CScriptApp.containsGlobalInfo(upperDef)) {
				strDef = CScriptApp.lookupGlobalInfo(upperDef);
			} else if (CScriptApp.containsGlobalInfo(strDef)) {
				strDef = CScriptApp.lookupGlobalInfo(strDef);
			} else {
				// A default that is not a global key is dropped when the control reports an
				// un-format state and the default fails its date format check.
				if(m_wndEdit.unFormatcheck()) {
					if(!m_wndEdit.dateFormatcheck(strDef)) {
						strDef = "";
					}
				}
			}
			
			// A value reaches this test with one of these literal names only when the global
			// lookup did not replace it, so an unresolved name ends up empty.
			if(strDef.equals("PS_CODE")||strDef.equals("USER_NAME")||strDef.equals("PS_NAME")||strDef.equals("PS_CODE")||strDef.equals("USER_NAME")||strDef.equals("PS_NAME")||strDef.equals("PS_CLASS"))
				strDef="";
			
			setValue(strDef);
		}
		// Always returns true.
		return true;
	}
	
	/** 
	 * IME 액션 처리
	 * actionId : OnEditorActionListener의  actionId 값
	 * 리 턴 값 : boolean : 처리하면 True
	 */
	private boolean editorActionProc(int actionId, KeyEvent event, int scrollRowPos) {
		// Returns true only when the action moved focus; any action other than NEXT or DONE
		// returns false straight away.
		boolean bRet = false;
		// This index is compared with getAtomColumnSize() - 1 to tell whether this atom is the
		// last column of a row.
		int colPos = m_objDoc.getCurrentAtomIndex(this); 	// 현재의 아톰의 인덱스
		int rowSize=m_objDoc.getAtomColumnSize();		// 한로우에서의 사이즈
		
		Atom objNextAtom = m_objDoc.getNextOrderAtom(this);
		Scrollable objScroll = null;
		if(objNextAtom != null) objScroll = objNextAtom.getScrollAtom();
		if(objScroll == null) objScroll = getScrollAtom();
		
		switch (actionId) {
		// NEXT always moves on, inside or outside a scroll atom.
		case EditorInfo.IME_ACTION_NEXT:
				bRet = editorNextAction(scrollRowPos);
			break;
		
		case EditorInfo.IME_ACTION_DONE:
			// DONE moves focus only for scroll cells; outside a scroll atom it is not handled and
			// returns false.
			if(scrollRowPos > -1) {
				// 스크롤의 마지막 행이면 이동하지 않는다
				if(colPos==rowSize-1){
					// objScroll comes from the next atom, or from this atom's scroll atom when the
					// next atom is not inside one.
					if(objScroll.getClass() != MatrixScrollAtom.class && scrollRowPos == objScroll.getAllRow()-1 ) {
						break;
					}else if(objScroll.getClass() == MatrixScrollAtom.class && scrollRowPos == (objScroll.getAllRow() * objScroll.getMaxRowSize()) - 1) {
						break;
					}
					else {
						bRet = editorNextAction(scrollRowPos);
					}
				} else {

					// Not the last column of a matrix scroll: focus stays only on the cell at
					// getMatrixColumn() * getMaxRowSize() - 1; for example 3 and 4 stop at row 11.
					if(objScroll.getClass() == MatrixScrollAtom.class) {
						
						int matrixRowPos = (objScroll.getMatrixColumn() * objScroll.getMaxRowSize()) - 1;
						if(scrollRowPos == matrixRowPos) {
							
						} else {
							bRet = editorNextAction(scrollRowPos);
						}
					} else {
						// Ordinary scroll atom: rows before the last move on; for example with 5
						// rows, rows 0 to 3 move and row 4 goes to the index comparison below.
						if(scrollRowPos < objScroll.getAllRow()-1) {
							bRet = editorNextAction(scrollRowPos);
						} else {
							int nCurrentIndex = m_objDoc.getCurrentAtomIndex(this);
							
							// disable 아톰을 건너뛴 실제 입력가능한 다음 아톰의 인덱스를 가져온다.
							objNextAtom = PreviousAtomDisable(objNextAtom);
							// On the last row, focus moves only if the next enabled atom comes
							// later in document order, which keeps DONE from wrapping back to an
							// earlier atom.
							int nNextIndex = m_objDoc.getCurrentAtomIndex(objNextAtom);
							
							// 현재와 다음아톰의 순서를 비교하여 이동한다.
							if(nNextIndex > nCurrentIndex) {
								bRet = editorNextAction(scrollRowPos);
							}
						}
					}
				}
			}	
			break;
			
		default:
			// Unhandled IME actions are left to the platform.
			return false;
		}
		
		return bRet;
	}
	
	/** 
	 * Enter키 입력시 처리 함수
	 * scrollRowPos : 연관스크롤 아톰인 경우 스크롤 로우 인덱스 
	 * 리 턴 값 : boolean : 항상 true
	 */
	public boolean editorNextAction(int scrollRowPos) {
		
		// Order of steps: inquiry for a load field, then the bound popup, then script 64 with this
		// atom's tab order, then the move to the next tab atom.
		InputAttrib attrib = ((InputAttrib)getAttrib());
		// A load-field atom triggers inquiry action 0 before anything else.
		if (attrib.isLoadField()) {
			m_objDoc.getActionManager().executeInquiryAction(0);
		}
		
			// With a popup binding, the popup is opened for the current row before the next-step
			// script runs.
			Atom atom = getAtomPatchOccur();
			if (null != atom) {
				if((atom.isClassOf(BindPopup.class))) {
					((BindPopup)atom).onPopup(m_objDoc.getActivityCtx(), this, scrollRowPos, true, null);
				}
			}
		
		// Script 64 gets the tab order as a string and an empty second argument.
		int retValue = m_objDoc.executeScriptAction(m_nScrIndex, 64, new String[]{String.valueOf(m_nOrder), ""}, true);
		if ((-1) != retValue) m_objDoc.executeScriptAfterAction(m_nScrIndex, 64, new String[]{String.valueOf(m_nOrder), ""});
		// Focus moves even when script 64 returned -1; only its after-action is skipped in that
		// case.
		moveNextTabAtom(scrollRowPos);
		// Always true, so callers treat the key or action as handled.
		return true;
	}

	/**
	 * Runs the inquiry that editorNextAction starts with, but no script and no focus move.
	 */
	public void afterPopupSelect() {
		InputAttrib attrib = ((InputAttrib)getAttrib());
		if (true == attrib.isLoadField()) {
			m_objDoc.getActionManager().executeInquiryAction(0);
		}
	}
	
	public boolean editorNextAction() {
		Scrollable objScroll = getScrollAtom();
		// Inside a scroll atom the selected row is used; otherwise the row is -1.
		if(objScroll != null) return editorNextAction(objScroll.getSelectedRow());
		
		// -1 marks an atom outside any scroll atom.
		return editorNextAction(-1);
	}
	
	public boolean editorNextActionDualView(Context activityCtx, TextView v) {
		EditofAtom wndEdit = (EditofAtom) v;
		int scrollRowPos = wndEdit.getScrollRowPos();
		
		boolean bRet = false;
		// A popup binding hands script 64 to the selection listener, so the script runs when a row
		// is picked; without one, inquiry runs for auto-load or load-field atoms.
		Atom atomPatch = getAtomPatchOccur();
		if(atomPatch != null && atomPatch.isClassOf(BindPopup.class)) {
				
				// Runs script 64 and its after-action once the user picks from the popup.
				PopupSelectEventListener popSelectEvtLstnr = new PopupSelectEventListener() {
					@Override
					public void popupSelectEventOccured(PopupSelectEvent evt) {
						int retValue = m_objDoc.executeScriptAction(m_nScrIndex, 64, new String[]{String.valueOf(m_nOrder), ""}, true);
						if ((-1) != retValue) m_objDoc.executeScriptAfterAction(m_nScrIndex, 64, new String[]{String.valueOf(m_nOrder), ""});
					}
				};
				// Passing false as the fourth argument and a listener differs from
				// editorNextAction; the return value says whether the popup action ran.
				boolean bPopupActionExecuted = ((BindPopup)atomPatch).onPopup(activityCtx, this, scrollRowPos, false, popSelectEvtLstnr);
				bRet = bPopupActionExecuted;
		} else {
			InputAttrib attrib = ((InputAttrib)getAttrib());
			if (attrib.getIsAutoLoad() || attrib.isLoadField() == true) {
				m_objDoc.getActionManager().executeInquiryAction(0);
			}
		}
		
		// When no popup action ran, script 64 runs now so it is not skipped; unlike
		// editorNextAction, no focus move follows.
		if (!bRet) {
			int retValue = m_objDoc.executeScriptAction(m_nScrIndex, 64, new String[]{String.valueOf(m_nOrder), ""}, true);
			if ((-1) != retValue) m_objDoc.executeScriptAfterAction(m_nScrIndex, 64, new String[]{String.valueOf(m_nOrder), ""});
		}
		
		// AlterView와 EditText 전환 후 리스너를 다시 적용
		setEventListener(wndEdit);
		// Always true.
		return true;
	}
		
	/** 
	 * 키 입력 처리
	 * keyCode : OnKeyListener의 keyCode 값
	 * 리 턴 값 : boolean : 처리하면 True
	 */
	private boolean editorKeyProc(int keyCode, KeyEvent event , int scrollRowPos) {
		boolean bRet = false;
		
		// Enter moves on only for single-line fields; in multiline fields Enter stays with the
		// text.
		if(keyCode == KeyEvent.KEYCODE_ENTER) {
			if(!((InputAttrib)m_pAttrib).getIsMultiline()) {
					bRet = editorNextAction(scrollRowPos);
			}
		}
		
		// Auto-tab applies to every key except Back and Delete; the return value still reflects
		// only the Enter handling above.
		if((m_objAttr.isAutoTab()==true) && keyCode!=KeyEvent.KEYCODE_BACK && keyCode!=KeyEvent.KEYCODE_DEL){
			m_bInputClick = false;
			// Uses the main m_wndEdit text and moves only once it is longer than getMaXLengsh();
			// for example, a limit of 4 and five characters.
			if(m_wndEdit.getText().toString().length() > m_wndEdit.getMaXLengsh()){
				moveNextTabAtom(scrollRowPos);
			}
		}
		else if((Build.VERSION.RELEASE.toString().contains("2.3")) && (m_objAttr.isAutoTab()==true) && keyCode!=KeyEvent.KEYCODE_BACK
				&& keyCode==KeyEvent.KEYCODE_DEL  ){
			// On Android releases whose version string contains "2.3", Delete also triggers the
			// auto-tab check.
			m_bInputClick = false;
			if(m_wndEdit.getText().toString().length() > m_wndEdit.getMaXLengsh()){
				moveNextTabAtom(scrollRowPos);
			}
		}
		
		return bRet;
	}
	
	
	////////////////////////////////////////////////////////////////////////////////
	/** 
	 * 포커스 Lose시 처리
	 * + 현재 입력된 데이터를 출력 형식에 맞게 변환한다.
	 * + 스크롤 아톰에서의 로우 처리
	 * + 값이 바뀌면 Content 스크립트 실행, LostFocus 스크립트 실행
	 */
	protected void focusLostProc(EditofAtom wndEdit) {
		
		// Value Changed시에만 처리 Prefix, Value Change
		if(wndEdit.isValueChanged() == true) {
			// Only a changed value is re-normalised and range-checked; unchanged focus loss goes
			// straight to the lost-focus script.
			String strValue = checkInputType(setFieldValue(wndEdit.getValue()));
			
			// Writes back the normalised text, which can be empty if the range check cleared it.
			wndEdit.setText(strValue);
			
			// 스크롤 아톰 처리 값 설정
			Scrollable objScrollAtom = getScrollAtom();
			// Inside a scroll atom the cell value and the scroll operation are updated; otherwise
			// the alter view and the document's atom operation are.
			if(objScrollAtom != null) {
				int selectedRow = wndEdit.getScrollRowPos(); 
				int selectedCol = wndEdit.getScrollColPos();
				// The row and column stored on the cell decide which scroll cell receives the
				// value.
				objScrollAtom.setValue(selectedRow, selectedCol, strValue);
				objScrollAtom.doScrollOperation(selectedRow, selectedCol);
				
				// A value that fills the control's maximum length also triggers checkColtrolRow.
				if (!StringLib.isEmpty(strValue) && wndEdit.getMaXLengsh() <= strValue.length()) {
					objScrollAtom.checkColtrolRow();
				}
				
			} 
			// 알터뷰 처리
			else {
				if (m_wndAlter != null) {
					// The alter text is taken from the control's own alter value rather than from
					// the normalised string.
					strValue = wndEdit.getAlterValue();
					String strDisplay = setDisplayValue(strValue);
					m_wndAlter.setText(strDisplay);
				}
				
				// The document-level operation runs only for atoms outside a scroll atom.
				m_objDoc.executeAtomOperation(this);
			}
			
			// The content script 98 fires only when the stored m_strValue actually changes: "" to
			// "" does not fire, "10" to "12" does.
			if (StringLib.isEmpty(m_strValue)) {
				if (!StringLib.isEmpty(strValue)) {
					setContentString(strValue);
					m_strValue = strValue;
				}
			} else {
				if (!m_strValue.equals(strValue)) {
					setContentString(strValue);
					m_strValue = strValue;
				}
			}
		}
		
		// The lost-focus script 56 runs on every focus loss, changed or not; row and variable-name
		// arguments are passed only for scroll cells, otherwise the argument array is null.
		int scrollRow = wndEdit.getScrollRowPos();
		String[] strArg = null;
		if(scrollRow > -1) {
			strArg = new String[]{String.valueOf(scrollRow), this.getVarName()};
		}
		// Script action 56 is the lost-focus script; its after-action follows unless it returned
		// -1.
		int retValue = m_objDoc.executeScriptAction(m_nScrIndex, 56, strArg, true);
		if((-1) != retValue) m_objDoc.executeScriptAfterAction(m_nScrIndex, 56, strArg);
	}
	
	
	/** 
	 * 숫자 입력이면 범위를 체크하고, 범위를 벗어나면 메시지를 보여주고 값을 지운다.
	 */
	private String checkInputType(String strValue) {
		// Numeric fields are checked only when the attribute's MaxNum is greater than its MinNum;
		// equal limits, or MaxNum below MinNum, turn the check off.
		if (m_objAttr.getIsInputNum()) {
			double val = TypeX.toDouble(strValue);
			double min = m_objAttr.getMaxNum();
			double max = m_objAttr.getMinNum();
			
			String titleM = MessageDialog.s_objModelContext.getText(R.string.msg_input_2).toString();
			String middle = MessageDialog.s_objModelContext.getText(R.string.msg_chartatom_8).toString();
			String end = MessageDialog.s_objModelContext.getText(R.string.msg_chartatom_7).toString();
			String title = MessageDialog.s_objModelContext.getText(R.string.msg_input_1).toString();

			boolean isCompare = true;
			if (min == max) {
				isCompare = false;
			} else if (min < max ) {
				isCompare = false;
			}
			
			// For example, with MinNum 1 and MaxNum 10, the value 12 or 0 shows the limits dialog
			// and the returned value becomes empty.
			if (isCompare) {
				String msg = titleM + "\n" + middle + ": " + max + " , " + end + ": " + min;
				if (min < val || val < max) {
					strValue = String.valueOf(min);
					MessageDialog.showMessageDialog(title, msg, 1013, 1071);
					strValue = "";
				}
			}
		}
		
		return strValue;
	}
	
	/** 
	 * 값이 비어 있고 날짜 표시 형식이면 오늘 날짜를 해당 형식으로 돌려준다.
	 */
	private String checkDefaultValue(String defValue, InputAttrib attr) {
		// Only an empty value with a display type starting with "yy" (after Y is lowercased) is
		// replaced by today's date in that pattern; anything else is returned unchanged.
		if(!StringLib.isEmpty(attr.getStrDispType())) {
			if(defValue.equals("")) {
			    String dispType = attr.getStrDispType().replace("Y", "y");
			    if (dispType.startsWith("yy")) {
			    	defValue = DateFormat.format(dispType.replace("D", "d").toString(), new Date()).toString();
			    }
			}
		}
		return defValue;
	}
	
	/**
	 * Function Name : lostFocusAlterView 
	 * Commentary    : Lost Focus Processing : Edit->Display
	 * 탭 이동시 AlterView를 처리
	 */
	protected void lostFocusAlterView() {
		
		// focusGainProc calls this before setFocusAtom, so getFocusAtom still returns the atom
		// that was focused earlier.
		Atom atom = m_objDoc.getFocusAtom();
		String strDefault = "";
		if (null != atom) {
			if (atom.isClassOf(Input.class)) {
				strDefault = ((Input)atom).m_wndEdit.getText().toString();
			}
		}
		// Only Input atoms are handled: their alter view drops focus, and their edit text is
		// rewritten unless the atom is this one.
		if(atom != null && atom instanceof Input) {
			Input tabAtom = (Input)atom;
			
			AlterView alterView = (AlterView)tabAtom.getAlterView();
			if(alterView != null) {
				alterView.lostFocusControl();
			}
			// 같은 아톰이면 처리 무시
			if(tabAtom.m_wndEdit != this.m_wndEdit) {
				// An empty text in a date-display field is filled with today's date before it is
				// written back.
				strDefault = checkDefaultValue(strDefault, ((InputAttrib)atom.getAttrib()));
				
				tabAtom.m_wndEdit.setText(strDefault);
			}
		}
	}
	
	
	/** 
	 * 포커스 GAIN시 처리
	 * + 텍스트 전체선택
	 * + 포커스 아톰 설정, Focus 스크립트 실행
	 * 리 턴 값 : Focus 스크립트 실행 결과
	 */
	public int focusGainProc(EditofAtom wndEdit) {
		
		// The previously focused Input gets its alter view handling before this atom takes over.
		lostFocusAlterView();
		
		// 스크롤 아톰 처리
		int nScrolRow = wndEdit.getScrollRowPos();
		// A scroll row of -1 or below means no scroll atom, so getScrollAtom() is used only for
		// cell controls.
		if(nScrolRow > -1) getScrollAtom().setSelectedRow(nScrolRow);
		
		// Set Text Range Selection
		int len = wndEdit.getText().length();
		// Selecting the whole text makes the first keystroke replace the old value.
		if (len > 0) {
			wndEdit.setSelection(0, len);
		}
		
		// SUPPORT VOICE MODE
		m_objDoc.setFocusAtom(this);
		
		// The focus script gets the row and variable name only for scroll cells, as the lost-focus
		// script does.
		String[] strArg = null;
		if(nScrolRow > -1) {
			strArg = new String[]{String.valueOf(nScrolRow), this.getVarName() };
		}
		
		// Script action 55 is the focus script; its raw result is returned to the caller, -1
		// included.
		int retValue = m_objDoc.executeScriptAction(m_nScrIndex, 55, strArg, true);
		if((-1) != retValue) {
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 55, strArg);
		}
		
		// -1 means the focus script's after-action was skipped.
		return retValue;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	/** 
	 * 기본값이 마스크 문자 또는 날짜 형식이면 Format Mask로 판단
	 */
	private boolean checkFormatMask() {
		// A default made only of the mask characters # A ? - ( ) / . : counts as a mask, for
		// example "##/##"; otherwise the default must equal one of the listed date formats.
		boolean bMask = false;
		
		String strDefault = ((InputAttrib)m_pAttrib).getDefaultValue();
		
		// Defaults shorter than two characters are never masks, and m_strFormatValue is left as it
		// was.
		if (strDefault.length() < 2) return false;
		
		// The loop stops at the first character outside the mask set, so "##a" is not a mask.
		for (int i = 0; i < strDefault.length(); i++) {
			char ch = strDefault.charAt(i);
			if ('#' == ch || 'A' == ch || '?' == ch || '-' == ch ||
					'(' == ch || ')' == ch || '/' == ch || '.' == ch || ':' == ch) {
				bMask = true;
			} else {
				bMask = false;
				break;
			}
		}
		// For example, "YYYY-MM-DD" fails the character test at 'Y' and is then matched against
		// the date list.
		if (bMask == false) {
			String strArrayFormat[] = new String[] {
				"YYMMDD", "YY-MM-DD", "YY/MM/DD", "YY.MM.DD",
				"YYYYMMDD", "YYYY-MM-DD", "YYYY/MM/DD", "YYYY.MM.DD"
			};
			
			// Only an exact match counts; "YYYY-M-D" is not a mask.
			for (int i = 0; i < strArrayFormat.length; i++) {
				if (strDefault.equals(strArrayFormat[i])) {
					String strReplace = strDefault.replace("[YMD]", " ");
					m_strFormatValue = strReplace;
					bMask = true;
					break;
				}
			}
		} else {
			String strReplace = strDefault.replace("[A#?]", " ");
			m_strFormatValue = strReplace;
		}
		
		return bMask;
	}
	
	private boolean isCharacterType() {
		// Only the field type strings "char" and "text" count as character types.
		String strType = ((InputAttrib)m_pAttrib).getFieldTypeString();
		return ("char".equals(strType) || "text".equals(strType));
	}
	
	/** 
	 * 입력값을 속성(암호, NotZero, 콤마)에 따라 표시용 값으로 변경한다.
	 */
	private String setDisplayValue(String strValue) {  // aSrc = input text
		// Each character becomes '*', so "abc" is shown as "***".
		if(this.m_objAttr.getIsPassword() == true) strValue = strValue.replaceAll(".", "\\*");
		
		// For numeric, non-character fields with the not-zero flag, any value that parses to 0,
		// such as "0" or "0.00", is shown empty.
		if(!isCharacterType() && isNumericType()) {
			if(m_objAttr.getIsNotZero()) {
				double dx = 0.0;
				dx = TypeX.toDouble(strValue);
				if (dx == 0.0) {
					strValue = "";
				}
			}
		}
		
		// Commas are added only when no format mask applies; existing commas are removed first so
		// "1,234" is not formatted twice.
		if(!m_bFormatMask) {
			if(m_objAttr.getIsInsertComma() == true) {
				strValue = StringLib.insertComma(strValue.replaceAll(",", ""));
			}
		}
		
		return strValue;
	}
	
	@Override
	public int getProperty(int loadIdx, CVariantX[] params, CVariantX result) {
		// Each readable property has a short script index and a long code, and both go to the same
		// handler with the long code; anything else returns 3.
		switch (loadIdx) {
		case 0:
		case 203:
			return get_InputProperty(203, params, result);
		case 1:
		case 307:
			return get_InputProperty(307, params, result);
		case 2:
		case 308:
			return get_InputProperty(308, params, result);
		case 3:
		case 309:
			return get_InputProperty(309, params, result);
		case 8:
		case 342:
			return get_FieldProperty(342, params, result);
		case 15:
		case 320:
			return get_DataProperty(320, params, result);
		case 36:
		case 286:
			return get_GdiProperty(286, params, result);
		case 37:
		case 287:
			return get_GdiProperty(287, params, result);
		case 38:
		case 253:
			return get_GdiProperty(253, params, result);
		case 40:
		case 288:
			return get_InputProperty(288, params, result);
		case 42:
		case 302:
			return get_RefProperty(302, params, result);
		case 43:
		case 303:
			return get_RefProperty(303, params, result);
		case 44:
		case 304:
			return get_RefProperty(304, params, result);
		case 45:
		case 305:
			return get_RefProperty(305, params, result);
		case 46:
		case 251:
			return get_AtomProperty(251, params, result);
		case 47:
		case 300:
			return get_AtomProperty(300, params, result);
		case 48:
		case 301:
			return get_AtomProperty(301, params, result);
		default:
			return 3;
		}
	}

	@Override
	public int setProperty(int idx, CVariantX[] params, CVariantX result) {
		// Same two-name scheme for writes; 60/299 runs the required-input check, and 61, 62 and 64
		// map to input modes.
		switch (idx) {
		case 0:
		case 203:
			return set_InputProperty(203, params, result);
		case 5:
		case 311:
			return set_InputProperty(311, params, result);
		case 6:
		case 312:
			return set_InputProperty(312, params, result);
		case 7:
		case 313:
			return set_InputProperty(313, params, result);
		case 8:
		case 342:
			return set_FieldProperty(342, params, result);
		case 9:
		case 314:
			return set_InputProperty(314, params, result);
		case 10:
		case 315:
			return set_InputProperty(315, params, result);
		case 11:
		case 316:
			return set_InputProperty(316, params, result);
		case 13:
		case 318:
			return set_InputProperty(318, params, result);
		case 14:
		case 319:
			return set_InputProperty(319, params, result);
		case 15:
		case 320:
			return set_DataProperty(320, params, result);
		case 17:
		case 322:
			return set_InputProperty(322, params, result);
		case 18:
		case 326:
			return set_InputProperty(326, params, result);
		case 19:
		case 323:
			return set_InputProperty(323, params, result);
		case 20:
		case 324:
			return set_InputProperty(324, params, result);
		case 21:
		case 325:
			return set_InputProperty(325, params, result);
		case 26:
		case 331:
			return set_InputProperty(331, params, result);
		case 29:
		case 334:
			return set_InputProperty(334, params, result);
		case 30:
		case 335:
			return set_InputProperty(335, params, result);
		case 31:
		case 336:
			return set_InputProperty(336, params, result);
		case 36:
		case 286:
			return set_GdiProperty(286, params, result);
		case 37:
		case 287:
			return set_GdiProperty(287, params, result);
		case 38:
		case 253:
			return set_GdiProperty(253, params, result);
		case 39:
		case 263:
			return set_InputProperty(263, params, result);
		case 40:
		case 288:
			return set_InputProperty(288, params, result);
		case 43:
		case 303:
			return set_RefProperty(303, params, result);
		case 44:
		case 304:
			return set_RefProperty(304, params, result);
		case 45:
		case 305:
			return set_RefProperty(305, params, result);
		case 46:
		case 251:
			return set_AtomProperty(251, params, result);
		case 47:
		case 300:
			return set_AtomProperty(300, params, result);
		case 48:
		case 301:
			return set_AtomProperty(301, params, result);
		case 60:
		case 299:
			return raw_InputCheck(299, params, result);
		case 61:
		case 332:
			return set_InputProperty(332, params, result);
		case 62:
		case 333:
			return set_InputProperty(333, params, result);
		case 64:
		case 563:
			return set_InputProperty(563, params, result);
		default:
			return 3;
		}
	}
	
	/**
	 * 스크롤 아톰의 해당 행 속성에 값을 설정한다.
	 * 
	 * @param id
	 * @param params
	 * @param result
	 * @param rowPos
	 * @return
	 * @throws PQScriptException
	 */
	@Override
	public int setProperty(int id, CVariantX[] params, CVariantX result, int rowPos) throws PQScriptException {
		// Row-specific writes need both a scroll atom and an attribute for that row; otherwise 3
		// is returned without any change.
		Scrollable objScrollAtom = getScrollAtom();
		
		if(null != objScrollAtom) {
			Attrib objAttr = objScrollAtom.getLookAtomAttrib(this, rowPos);
			if(null != objAttr) {
				this.setAttrib(objAttr);
				
				// Before dispatching, the attribute is switched to the row's own one; GDI and
				// window properties use the row-aware overloads.
				switch(id) {
				case 0:
				case 203:		return set_InputProperty(203, params, result);
				case 5:
				case 311:		return set_InputProperty(311, params, result);
				case 6:
				case 312:		return set_InputProperty(312, params, result);
				case 7:
				case 313:		return set_InputProperty(313, params, result);
				case 9:
				case 314:		return set_InputProperty(314, params, result);
				case 10:
				case 315:		return set_InputProperty(315, params, result);
				case 11:
				case 316:		return set_InputProperty(316, params, result);
				case 13:
				case 318:		return set_InputProperty(318, params, result);
				case 14:
				case 319:		return set_InputProperty(319, params, result);
				case 15:
				case 320:		return set_DataProperty(320, params, result);
				case 17:
				case 322:		return set_InputProperty(322, params, result);
				case 18:
				case 326:		return set_InputProperty(326, params, result);
				case 19:
				case 323:		return set_InputProperty(323, params, result);
				case 21:
				case 325:		return set_InputProperty(325, params, result);
				case 26:
				case 331:		return set_InputProperty(331, params, result);
				case 27:
				case 332:		return set_InputProperty(332, params, result);
				case 28:
				case 333:		return set_InputProperty(333, params, result);
				case 29:
				case 334:		return set_InputProperty(334, params, result);
				case 30:
				case 335:		return set_InputProperty(335, params, result);
				case 36:
				case 286:		return this.set_GdiProperty(286, params, result, rowPos);
				case 37:
				case 287:		return this.set_GdiProperty(287, params, result, rowPos);
				case 38:
				case 253:		return this.set_GdiProperty(253, params, result, rowPos);
				case 39:
				case 263:		return this.set_WindowProperty(263, params, result, rowPos);
				case 40:
				case 288:		return this.set_GdiProperty(288, params, result, rowPos);
				case 43:
				case 303:		return set_RefProperty(303, params, result);
				case 44:
				case 304:		return set_RefProperty(304, params, result);
				case 45:
				case 305:		return set_RefProperty(305, params, result);
				case 46:
				case 251:		return set_AtomProperty(251, params, result);
				case 47:
				case 300:		return set_AtomProperty(300, params, result);
				case 48:
				case 301:		return set_AtomProperty(301, params, result);
				case 60:
				case 299:		return raw_InputCheck(299, params, result);
				// Index 113 exists only in this row-specific version.
				case 113:		return this.set_WindowProperty(113, params, result, rowPos);
				default:		return 3;
				}
			}
		}
		return 3;
	}
	

	@Override
	public int action(int idx, CVariantX[] params, CVariantX result) {
		// Operations come first; any other index falls through to getProperty, so readable
		// properties can also be requested as actions.
		switch (idx) {
		// 액션 처리
		case 49:
		case 343:		return raw_ExecOperate(params, result);
		case 50:
		case 344:		return raw_LandAction(344, params, result);
		case 51:
		case 346:		return this.raw_ExecDB(params, result);
		case 53:
		case 347:		return raw_ExecPopup(params, result);
		case 56:
		case 306:		return raw_MoveAtom(params, result);
		case 60:
		case 299:		return raw_InputCheck(299, params, result);
		}
		// Unknown indexes end up as 3 through getProperty's default.
		return getProperty(idx, params, result);
	}

	/**
	 * Function Name : get_InputProperty 
	 * Commentary    : get_InputProperty
	 *  
	 * @param dwIdx
	 * @param vParam
	 * @param rtn
	 * @return
	 */
	public int get_InputProperty(int dwIdx, CVariantX[] vParam, CVariantX rtn) {
		// Handled cases return 0 even when nothing was written to rtn, as with 288 for a sub-code
		// other than 1127.
		switch(dwIdx) {
		case 203:
			setReturnValue(getValue(), rtn);
			break;
		// Only the font size can be read, and only when the second parameter is 1127.
		case 288:
			int dwFont = this.m_pAttrib.getFontKey();
			ObjectFont  objFont = this.m_pAttrib.getFont(dwFont);
			if(objFont != null) {
				int fontsize = objFont.getFont().getSize();
				if(vParam[1].toInt()==1127){
					setReturnValue(Integer.toString(fontsize), rtn);
				}
			}
			break;
		case 307:
			setReturnValue(TypeX.toString(m_objAttr.getDBIndex()), rtn);
			break;
		case 308:
			setReturnValue(m_objAttr.getTableName(), rtn);
			break;
		case 309:
			setReturnValue(m_objAttr.getFieldName(), rtn);
			break;
		case 314:
			setReturnValue(TypeX.toString(m_objAttr.getMaxNum()), rtn);
			break;
		case 315:
			setReturnValue(TypeX.toString(m_objAttr.getMinNum()), rtn);
			break;
		default:
			return 3;
		}
		return 0;
	}

	/**
	 * Function Name : set_InputProperty 
	 * Commentary    : set_InputProperty
	 *  
	 * @param dwIdx
	 * @param vParam
	 * @param rtn
	 * @return
	 */
	public int set_InputProperty(int dwIdx, CVariantX[] vParam, CVariantX rtn) {
		// The value to apply arrives in rtn, not in vParam; vParam is used only to pick font
		// sub-properties.
		switch(dwIdx) {
		case 203: {
			// The value is read as text for property 203.
			String v = rtn.toStringX();
			getVarName();
			// 팝업 바인딩 아톰이 아닐 때만 스크립트 설정으로 표시
			if(getAtomPatchOccur() != null && getAtomPatchOccur().isClassOf(BindPopup.class)) {
				m_bSetting = false;
			} else {
				m_bSetting = true;
			}
			// setValue normalises the value and updates the alter view as well.
			setValue(v);
			break;
		}
		// The color comes either as a color key or as a comma-separated text such as "255,0,0",
		// which replaces the key.
		case 263: {
			String strColor = rtn.toStringX();
			int dwColorKey = rtn.toInt();
			Color fontColor = new Color(dwColorKey);
			if(StringLib.isEmpty(strColor) == false) {
				// old 2,2,2 - 255,255,255
				if(-1<strColor.indexOf(",")) {
					fontColor = new Color(strColor, true);
					dwColorKey = fontColor.getRGB();
				}
			}
			// Border style 0 gets a flat background color; other styles keep their drawable and
			// only tint it with MULTIPLY.
			if (this.m_objAttr.getBorderStyle() == 0) {
				m_wndEdit.setBackgroundColor(dwColorKey);
			} else {
				// A key of 0 is parsed again from the text form before tinting.
				if(dwColorKey==0){
					String fontColor1 = rtn.toStringX();
					fontColor = new Color(fontColor1, true);
					dwColorKey = fontColor.getRGB();
				}
				// 테두리 배경은 유지한 채 색만 입힌다
				Drawable background = m_wndEdit.getBackground();
				// Without a background drawable, a flat color is used instead.
				if (background != null) {
					background.setColorFilter(dwColorKey, PorterDuff.Mode.MULTIPLY);
					m_wndEdit.setBackground(background);
				} else {
					m_wndEdit.setBackgroundColor(fontColor.getRGB());
				}
			}

			// Repaint
			m_wndEdit.invalidate();
			break;
		}
		// The new font copies name, style, size and color from the current one and changes only
		// the part selected by the sub-code in vParam[1].
		case 288: {
			int dwFont = 0;
			// On the first font change a new key, the first unused one from the current font map
			// size up, is taken, so the shared font is not altered. Later changes reuse that key.
			if(!m_bCreateFont) {
				dwFont = GDIMgr.freeKey(this.m_pAttrib.getGDIManager().getGDIFontMap());
			}
			int fontKey = this.m_pAttrib.getFontKey();
			ObjectFont  objFont = this.m_pAttrib.getFont(fontKey);
			
			if(objFont != null) {
				
				Font font = objFont.getFont();
				String fontName = font.getName();
				int fontSize = font.getSize();
				int fontStyle = font.getStyle();
				Color fontColor = objFont.getColor();
				
				// 1127 sets the size and 1128 the raw style; 1129, 1130 and 1131 force styles 2, 4
				// and 8; 1133 sets the color. For example, 1127 with 14 gives the same font at
				// size 14.
				switch (vParam[1].toInt()) {
				case 1127:
					fontSize = rtn.toInt();
					break;
				case 1128:
					fontStyle = rtn.toInt();
					break;
				case 1129:
					fontStyle = 2;
					break;
				case 1130:
					fontStyle = 4;
					break;
				case 1131:
					fontStyle = 8;
					break;
				case 1133:
					int dwColor = rtn.toInt();
					fontColor = new Color(dwColor);
					break;
				default:
					break;	
				}

				// A new ObjectFont is built each time rather than changing the current one.
				ObjectFont  ntFont = new ObjectFont();
				ntFont.setFont(new Font(fontName, fontStyle, fontSize));
				ntFont.setColor(fontColor);
				
				if (m_pAttrib instanceof InputAttrib) {
					// 처음 변경할 때는 새 폰트 키를 만든다
					if(!m_bCreateFont) {
						((InputAttrib) m_pAttrib).setFontKey(dwFont);
						((InputAttrib) m_pAttrib).setFont(dwFont, ntFont);
						// From now on changes go to the key taken above.
						m_bCreateFont = true;
					} else {
						((InputAttrib) m_pAttrib).setFont(fontKey, ntFont);
					}
					
					// 취소선
					if (8 == fontStyle) {
						// Style 8 adds strike-through; non-empty text is set again after the flag
						// so it is redrawn with the line.
						String tmpString = m_wndEdit.getText().toString();
						if (!StringLib.isEmpty(tmpString)) {
							m_wndEdit.setPaintFlags(m_wndEdit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							m_wndEdit.setText(tmpString);
							if (m_wndAlter != null) {
								m_wndAlter.setPaintFlags(m_wndAlter.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							}
						} else {
							m_wndEdit.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							if (m_wndAlter != null) {
								m_wndAlter.setPaintFlags(m_wndAlter.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							}
						}
					}
				}
				
				// 폰트 스타일 설정
				GraphicLib.setFontStyle(m_wndEdit, ntFont);
			}			
			break;
		}
		// The length is given in bytes through a KSC5601 byte-length filter, and the current value
		// is re-applied so it is cut to the new length.
		case 311: {
			int nStyle = rtn.toInt();
			m_objAttr.setFieldLength(nStyle);
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new ByteLengthFilter(nStyle, "KSC5601");
			m_wndEdit.setFilters(FilterArray);
			// For example, prefix "KR", text "12345" and length 3: getValue gives "KR12345", the
			// prefix is removed, and the text becomes "123" (for field types other than 1, 3 and 4
			// and without a '#' default).
			setValue(getValue());
			break;
		}
		case 312: {
			boolean isSureInput = rtn.toBoolean();
			m_objAttr.setIsSureInput(isSureInput);
			break;
		}
		case 313: {
			boolean bSureInputScroll = rtn.toBoolean();
			m_objAttr.setIsSureInputScroll(bSureInputScroll);
			break;
		}
		case 314: {
			double doubleMaxMum =rtn.toDouble();
            m_objAttr.setMaxNum(doubleMaxMum);
			break;
		}
		case 315: {
			double doubleMinMum =rtn.toDouble();
            m_objAttr.setMinNum(doubleMinMum);
			break;
		}
		case 316: {
			int nPrimeNum = rtn.toInt();
			m_objAttr.setPrimeNum(nPrimeNum);
			setValue(getValue());
			break;
		}
		// Changing the display type reloads the default when a default index exists; otherwise the
		// display-type text itself is passed to setValue.
		case 318: {
			String strDisp = rtn.toStringX();
			m_objAttr.setStrDispType(strDisp);
			if(m_objAttr.getDefalutValueIndex()>=0){
				refresh();
			}else{
				setValue(strDisp);
			}
			break;
		}
		// Mask saving is switched off only when the text equals the msg_input_7 string; any other
		// text switches it on.
		case 319:
			if(rtn.toStringX().equals(getActivityContext().getString(R.string.msg_input_7))){
				m_objAttr.setIsMaskSave(false);
				m_objAttr.setIsMaskSave2(false);
			}else{
				m_objAttr.setIsMaskSave(true);
				m_objAttr.setIsMaskSave2(true);
			}
			break;
		case 322: {
			String strHelp = rtn.toStringX();
			m_objAttr.setHelp(strHelp);
			break;
		}
		// 1144 maps to align 2, 1145 to align 1 and anything else to 0; the alter view's style is
		// refreshed to match.
		case 323: {
			int viewAlign = 0;
			switch (rtn.toInt()) {
			case 1144:
				viewAlign = 2;
				break;
			case 1145:
				viewAlign = 1;
				break;
			default:
				viewAlign = 0;
				break;
			}
			m_wndEdit.setAlign(viewAlign);
			m_objAttr.setHorzAlign(viewAlign);
			
			if(m_wndAlter != null) m_wndAlter.setLandStyle(getAttrib());
			break;
		}
		case 324:
			m_objAttr.setAutoResize(true);
			m_objRect=this.getRect();
			break;
		// Read-only changes both the control's focus helpers and its focusable flag.
		case 325: {
			boolean bReadonly = rtn.toBoolean();
			m_objAttr.setIsReadOnly(bReadonly);
			if(bReadonly){
				m_wndEdit.setDisableFocusable();
			}else{
				m_wndEdit.setEnableFocusable();
			}
			m_wndEdit.setFocusable(!bReadonly);
			break;
		}
		// setMultiline is called whatever boolean was passed; only the attribute stores the flag.
		case 326: {
			boolean bMultiLine = rtn.toBoolean();
			m_objAttr.setIsMultiline(bMultiLine);
			this.m_wndEdit.setMultiline();
			break;
		}
		// Input modes: 331 gives 2; 332, 333 and 563 give 1; 334 gives 3 or 4 depending on the
		// boolean; 335 gives 0.
		case 331:
			m_wndEdit.setInputmode(2);
			break;
		case 332:
		case 333:
		case 563:
			m_wndEdit.setInputmode(1);
			break;
		case 334:
			if (rtn.toBoolean()) {
				m_wndEdit.setInputmode(3);
			} else {
				m_wndEdit.setInputmode(4);
			}
			break;
		case 335:
			m_wndEdit.setInputmode(0);
			break;
		// Auto-tab can only be switched on here.
		case 336:
			m_objAttr.setAutoTab(true);
			break;
		default:
			return 3;
		}
		return 0;
	}
	
	/**
	 * Atoms without an InputScndAttrib only trim; field types 3 and 4 use the attribute's period
	 * recalculation, type 1 drops decimals, and other types remove the prefix and are cut to the
	 * field length.
	 */
	public String setFieldValue(String value) {
    	// 속성이 없는 임시 아톰이 들어올 수 있음.
    	if (m_pAttrib == null || !(m_pAttrib instanceof InputScndAttrib)) return value.trim();
    	
        // An empty string stands in for null from here on.
        if (null == value) value = "";
        InputAttrib inputAttrib = (InputAttrib)m_pAttrib;
        int fType = inputAttrib.getFieldType();
        
        if(3 == fType || 4 == fType) {	
    		value = inputAttrib.reCalcProcessPeriod(value);
    		return value;
    	} else if(1 == fType) {
        	// Type 1 keeps the integer part, so "12.7" becomes "12".
        	int index = value.indexOf('.');
        	if (-1 < index) value = value.substring(0, index);
        	return value;
        } else {
        	// The length limit starts as the field length and may be widened below.
        	int maxLength = inputAttrib.getFieldLength();
        	
        	if(inputAttrib!=null){
        		String defaultdata = inputAttrib.getDefaultValue();
        		
        		if(defaultdata != null) {
        			if(defaultdata.length() > 0) {
        				int sharpnum=0;
        				int tmp;
        				int cnt = 0; 
        				
        				// 기본값(마스크)의 '#' 개수
        				while(true){
        					tmp=defaultdata.indexOf("#");
        					if(-1==tmp) break;
        					
        					defaultdata=defaultdata.substring(tmp+1);
        					cnt++;
        				}
        				
        				// When the number of '#' in the default equals the field length, the limit
        				// becomes the whole default length so separators fit; for example
        				// "###-###" with length 6 allows 7.
        				sharpnum = cnt;
        				if(sharpnum==maxLength) {
        					maxLength = inputAttrib.getDefaultValue().length();
        				}
        			}
        		}
        	}
        	
        	// The prefix can be a global key, resolved the same way as in init.
        	String prefix = inputAttrib.getPrefix();
        	if(CScriptApp.containsGlobalInfo(prefix)) {
        		prefix = CScriptApp.lookupGlobalInfo(prefix);
        	}
        	
        	if(0 < prefix.length()) {
        		int cnt = value.indexOf(prefix);
        		if(cnt == 0) {
        			// The prefix is removed only when it starts the value: "KR123" with the prefix
        			// "KR" becomes substring(2), which is "123".
        			value = value.substring(value.length()-(value.length()-cnt-prefix.length()));
        		}
        	}
        	
			//실수처리 적용  
			if(-1 < value.indexOf('.')) {
				   // A decimal point earns one extra character except for field types 0, 2, 5 and
				   // 6.
				   if(inputAttrib.getFieldType() != 0 && inputAttrib.getFieldType() !=2 && inputAttrib.getFieldType() != 5 && inputAttrib.getFieldType() != 6){
					   maxLength=maxLength+1;
				   }
			}
			
			// Longer values are cut from the end; shorter ones pass through unchanged.
			if(maxLength < value.length()) {
				value = value.substring(0, maxLength);
			}
        }
    	return value;
    }
	
	/**
	 * Link types 1 to 5, inclusive, count as link actions.
	 */
	public boolean isLinkAction(){
		InputAttrib objAttr = ((InputAttrib) m_pAttrib);
		int linktype =  objAttr.getLinkeType();
		boolean flag = false;
		
		if (linktype >= 1 && linktype <= 5) {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 팝업 바인딩 아톰이면 팝업을 연다.
	 * 
	 * @param params
	 * @param rtn
	 * @return
	 */
	public int raw_ExecPopup(CVariantX[] params, CVariantX rtn) {
		// rtn is always set to 1 and 0 is returned, whether or not a popup opened.
		rtn.setValue(1);
		int nRowPos = -1;
		Scrollable objScrollAtom = getScrollAtom();
		if(null != objScrollAtom) {
			nRowPos = objScrollAtom.getSelectedRow();
		}
		// The selected scroll row, or -1 outside a scroll atom, is passed to the popup.
		Atom objPatch = getAtomPatchOccur();
		if (null != objPatch) {
			if(objPatch.isClassOf(BindPopup.class)){
				((BindPopup)objPatch).onPopup(m_objDoc.getActivityCtx(),this,nRowPos,false,null);
			}
		}
		return 0;
	}
	
	/**
	 * 필수 입력 아톰에 값이 없으면 얼럿창을 띄우고 false를 돌려준다.
	 */
	public int raw_InputCheck(int idx, CVariantX[] params, CVariantX rtn) {
		// Only 299 is handled; it is reached from setProperty and from action.
		if (idx != 299) {
			return 3;
		}
		// The check passes unless the field is required and its edit text, without the prefix, is
		// empty.
		boolean bCheck = true;
		// A required input fails when the edit text, without the prefix, is empty.
		if(((InputScndAttrib)m_pAttrib).getIsSureInput() && getDisplayValue().length() <= 0) {
			String strTitle = MessageDialog.s_objModelContext.getText(R.string.msg_input_4).toString();
			String gErrCheckCondition = MessageDialog.s_objModelContext.getText(R.string.msg_input_3).toString();
			
			// 한국어이면 항목명을 앞에 둔다
			String temp = "";
			// The display language of the model context decides word order: for "Korean" or "한국어"
			// the field name comes before the message, otherwise after it.
			String locale = MessageDialog.s_objModelContext.getResources().getConfiguration().locale.getDisplayLanguage();
			boolean korean = false;
			if(locale.equals("Korean")){
				korean = true;
			}else if(locale.equals("한국어")){
				korean = true;
			}
				
			// The help text names the field when set; otherwise the property variable name is
			// used.
			if(!StringLib.isEmpty(m_objAttr.getHelp())) {
				if(korean){
					temp = m_objAttr.getHelp() + " " + gErrCheckCondition;
				}else{
					temp = gErrCheckCondition + " " + m_objAttr.getHelp();
				}
			} else {
				if(korean){
					temp = m_pAttrib.getProperVar() + " " + gErrCheckCondition;
				}else{
					temp = gErrCheckCondition + " " + m_pAttrib.getProperVar();
				}
			}
			
			// A failed check shows a blocking message before reporting false.
			MessageDialog.showMessageDialog(strTitle, temp, 1013, 1071);
			bCheck = false;
		}
		// The result goes into rtn as a boolean, while the return code is 0 either way.
		rtn.setValue(bCheck);
		return 0;
	}
	
	public int get_DataProperty(int idx, CVariantX[] params,  CVariantX rtn) {
		if (idx != 320) {
			return 3;
		}
		// Property 320 reads the prefix held in m_strPrefix.
		rtn.setValue(m_strPrefix);
		return 0;
	}
	
	public int set_DataProperty(int idx, CVariantX[] params,  CVariantX rtn) {
		if (idx != 320) {
			return 3;
		}
		// Property 320 writes m_strPrefix as given, with no global key lookup, and getValue
		// prepends it from then on.
		m_strPrefix = rtn.toStringX(); 
		return 0;
	}
	
	@Override
	public boolean enable(boolean bEnable, boolean bFocus) {

		// Runs the alter view handling for the previously focused atom before this one takes
		// focus.
		lostFocusAlterView();
		
		// Any exception raised while firing FOCUS_ATOM is printed and does not stop the focus
		// logic below.
		String[] param = new String[]{"Focus Atom", this.getVarName()};
		try {
		    m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.FOCUS_ATOM, param));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		// Focus is requested only when asked for and when the edit control is visible.
		if (bFocus && (m_wndEdit.getVisibility()==View.VISIBLE)) {
			// Scroll cells get focus without the keyboard; standalone fields also get the soft
			// keyboard.
			if(getScrollAtom() != null) {
				setFocusControl(true);
			} else {
				setFocusControl(false);
				showSoftKeyboard(m_wndEdit);
			}
		}
		
		return true;
	}	
	
	
	/**
	 * 
	 * 소프트 키 보드 출력
	 * 
	 * @param objControl
	 */
	protected void showSoftKeyboard(View objControl){
		// Asks the input method manager to show the keyboard for the given view, with no flags.
		InputMethodManager mgr = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(objControl, 0); 
	}

	/**
	 * 
	 * 딜레이 소프트 키보드 출력
	 * 
	 * @param objControl
	 */
	protected void showDelaySoftKeyboard(final View objControl){
		// Same as showSoftKeyboard but 500 ms later, posted on the caller thread's looper.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				showSoftKeyboard(objControl);
				
			}
			
		}, 500);
		
		
	}
	
	
	@Override
	public void setEnabled(boolean z){
		// A disabled atom shows gray text (128,128,128); otherwise the text color comes from the
		// attribute's current font.
		super.setEnabled(z);
		if(this.getAttrib().isDisable()){
			m_wndEdit.setTextColor(android.graphics.Color.rgb(128, 128, 128));
		}else{
			int dwFont = m_objAttr.getFontKey();
			ObjectFont objFont = m_objAttr.getFont(dwFont);
			Color color = new Color(objFont.getColor().getRGB());
			m_wndEdit.setTextColor(color.getRGB());	
		}
	}
	
	/**
	 * 
	 * 좌표가 영역 안에 있고 멀티라인 입력이면 true
	 * 
	 * @param rect
	 * @param x
	 * @param y
	 */
	@Override
	public boolean getScrollTypeRect(Rect rect, int x, int y) {
		// Reports true only for a point inside the rectangle of a multiline input.
		boolean ret = rect.contains(x, y);
		boolean ynChecked = ((InputAttrib)m_pAttrib).getIsMultiline();
		return ret && ynChecked;
	}
	
	/**
	 * True when the last property-203 write came from a script on an atom with no popup binding.
	 */
	public boolean isSetting() {
		return m_bSetting;
	}

	public void setSetting(boolean m_bSetting) {
		this.m_bSetting = m_bSetting;
	}
	
	/**
	 * Cleared whenever the auto-tab key branch runs.
	 */
	public boolean isInputClick() {
		return m_bInputClick;
	}


	public void setInputClick(boolean m_bInputClick) {
		this.m_bInputClick = m_bInputClick;
	}

	/**
	 * Holds the rectangle captured when auto resize was switched on, unless set otherwise.
	 */
	public Rectangle getobjRect() {
		return m_objRect;
	}

	public void setobjRect(Rectangle objRect) {
		this.m_objRect = objRect;
	}
	
	/**
	 * Only the main edit control is redrawn; the alter view is not.
	 */
	@Override
	public void invalidate() {
		m_wndEdit.invalidate();
	}
	
	@Override
	public void startAnimation(Animation animation) {
		m_wndEdit.startAnimation(animation);	
	}
	
	/**
	 * Returns the same control as getControl.
	 */
	public EditofAtom getEditAtom() {
		return m_wndEdit;
	}
	
}
