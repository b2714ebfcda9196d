/*
 * Renders a configurable action button and runs the operation chosen by the attribute's action
 * type when it is clicked or called from script. createControl builds the ButtonofAtom and runs
 * initProc, which checks the user's rights and may disable the attribute. A click goes through
 * clickProc, which clears focus, selects the clicked row and usually waits behind a progress bar.
 * onClickAction then runs the before-action script, dispatches by type to the document or its
 * action manager, and schedules the after-action script. getProperty, setProperty and action map
 * paired script member ids onto the Label setters and the raw_ handlers. executeAtom and
 * actionAtomExcute let one action start another atom and poll it until it finishes, using the
 * m_bExcuteCheck, m_bExcuteResult and firstCheck flags.
 */
package com.bralador.pqbos.topatom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.kakaolink.message.template.ButtonObject;
import com.bralador.kakaolink.message.template.ContentObject;
import com.bralador.kakaolink.message.template.FeedTemplate;
import com.bralador.kakaolink.message.template.LinkObject;
import com.bralador.kakaolink.network.ErrorResult;
import com.bralador.kakaolink.network.callback.ResponseCallback;
import com.bralador.kakaolink.util.helper.log.Logger;
import com.bralador.kakaolink.v2.KakaoLinkResponse;
import com.bralador.kakaolink.v2.KakaoLinkService;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.model.event.GMapEvent;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.phone.excel.XlsImport;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.control.signal.FileSelectActivity;
import com.bralador.pqbos.topebookatom.EBookMedia;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.components.EBookCourseStudyManager;
import com.bralador.pqbos.topsmartatom.LocAddr;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqbos.topwebatom.control.WebIFrameofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Only the single-argument createControl stores its button in m_wndButton. Members that use that
 * field, such as setValue, moveControl, onDestroyProc, startAnimation, invalidate and
 * set_WindowProperty, assume that call has already run.
 */
public class Action extends Label
{
	/**
	 * Holds the context passed to createControl(Context).
	 */
	protected Context				mContext;
	/**
	 * The main button view. Buttons built for scroll rows by the other createControl overload are
	 * not stored here, so a change to one row goes through the indexed setProperty.
	 */
	protected ButtonofAtom			m_wndButton;
	/**
	 * The alert dialog title, loaded in initProc. The inquiry actions show it when
	 * executeInquiryAction returns 0.
	 */
	protected String				m_strAlarm		= "";
	/**
	 * The result of the rights check in initProc. While it is false, a click only shows a toast.
	 * onClickAction sets it back to true after each action it dispatches.
	 */
	protected boolean               m_bAccessCheck  = true;
    /**
     * Raised by onAtomExcute and reset by actionAtomExcute when read, so each completion is
     * reported to a polling caller only once.
     */
    private boolean m_bExcuteResult = false;
    /**
     * Polled by executeAtom's runnable. It becomes true when the target atom reports that it has
     * finished; the runnable then calls onAtomExcute and sets it back to false.
     */
    private boolean m_bExcuteCheck = false;
	
	// 버튼 액션 수행 중 대기창 표시 여부
	public static EngineWaitDialog	s_actionDialog = null;
	/**
	 * Shared by all Action instances. clickProc sets it to true when it shows the progress bar,
	 * and its delayed runnable sets it back to false when it removes the bar.
	 */
	public static boolean			s_DialogShow	= false;
	
	// 버튼 컨트롤 인터페이스를 반환한다.
	public ButtonofAtom getWndButton()
	{
		return m_wndButton;
	}
	
	// 기능 : Atom 속성값을 file에서 읽거나 파일에 쓴다.
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// This override adds nothing to what Label serializes.
		super.serialize(ar);
	}
	
	// 기능 : input 모드에 필요한 컨트롤을 생성한다.
	@Override
	protected View createControl(Context context)
	{
		mContext = context;
		// The button must exist before the land style and listeners are applied to it.
		m_wndButton = new ButtonofAtom(context, this);
		m_wndButton.setLandStyle(getAttrib());
		setEventListner(m_wndButton);
		// initProc reads only the document and the attribute, but it can disable the attribute
		// when the rights check fails.
		initProc();
		return m_wndButton;
	}

    // 스크롤 위치에 표시할 버튼 컨트롤을 생성한다.
    @Override
    protected View createControl(Context context, int xPos, int yPos)
    {
        // A button for one scroll row. It is not kept in m_wndButton, and the row position stored
        // here is what clickProc reads back through getScrollRowPos.
        ButtonofAtom wndButton = new ButtonofAtom(context, this);
        wndButton.setLandStyle(getAttrib());
        wndButton.setScrollPosition(xPos, yPos);
        setEventListner(wndButton);
        // initProc runs again for each row, so m_strAlarm and m_bAccessCheck are recomputed every
        // time a row button is created.
        initProc();
        return wndButton;
    }

	// 기능 : atom 위치를 이동한다.
	@Override
	public void moveControl(View wndCtrl, Rectangle rc)
	{
		super.moveControl(wndCtrl, rc);
		// super.moveControl updates m_rc first; it is scaled to screen pixels so the background
		// fits the new bounds.
		Rect rect = GraphicLib.getScaleRect(m_rc);
		m_wndButton.resetBackgroundResource(rect);
	}
	
	// 이벤트를 등록한다.
	protected void setEventListner(final ButtonofAtom wndButton)
	{
		// Clicks go to clickProc, which handles the rights check, row selection and delayed
		// dispatch.
		wndButton.setOnClickListener(new View.OnClickListener()
	    {
	        public void onClick(View v)
	        {
	        	clickProc(v);
	        }
	    });	
		wndButton.setOnTouchListener(new View.OnTouchListener()
	    {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				
				// For a button with a single background image, any colour filter is cleared once
				// the gesture ends (up, cancel or outside), and the image is applied again.
				if (wndButton.isSingleBackground())
				{
					if ((MotionEvent.ACTION_UP == action) || (MotionEvent.ACTION_CANCEL == action)
						|| (MotionEvent.ACTION_OUTSIDE == action) )
					{
						Drawable image = wndButton.getobjBack();
						if ( image != null )
						{
							image.clearColorFilter();
							wndButton.setButtonBackgroundDrawable(image);
						}
					}
				}		
				// Returning false leaves the touch unconsumed, so the click listener still fires.
				return false;
			}	
	    });	
	}
	
	// 초기화 작업을 처리한다.
	private void initProc()
	{
		// The alert title is cached here for the inquiry actions 5 and 6 and for raw_Action 291
		// and 292.
		m_strAlarm = m_objDoc.getActivityCtx().getText(R.string.msg_alarm).toString();
		
		// 차트 요청 액션이면 첫 번째 브라우즈의 데이터 테이블을 유지한다.
		int nType = ((ActionAttrib)m_pAttrib).getActionType();
		// Only the first Browse atom is flagged. This is the same atom chartSearchAction falls
		// back to when the referenced var name is not found.
		if (8 == nType)
		{
			Atom pAtom = m_objDoc.getFirstBrowseAtom(Browse.class);
			if (pAtom != null)
			{
				Browse pBrowse = (Browse)pAtom;
				pBrowse.setKeepDataTable(true);
			}
		}
		// The check runs again each time a control is created. A denial also disables the
		// attribute.
		m_bAccessCheck = isAccessExtendRight();
	}

	// 기능 : 객체가 소멸될때 수행한다.
	@Override
	public void onDestroyProc()
	{
		super.onDestroyProc();
		// Uses m_wndButton, so createControl(Context) must have run.
		m_wndButton.onDestroyProc();
	}

	// 버튼 아이콘 이미지를 반환한다.
	private Drawable getButtonIconImage()
	{
		Drawable drawImage = null;
		
		ActionAttrib pAttrib = (ActionAttrib)getAttrib();
		// The image is looked up by the attribute's image key. A missing image or bitmap gives
		// null, and the caller then falls back to an icon chosen by action type.
		ObjectImage objImage = pAttrib.getImage(pAttrib.getImageKey());
		if (objImage != null)
		{
			Bitmap bmp = objImage.getImage();
			if (bmp != null)
			{
				drawImage = new BitmapDrawable(bmp);
			}
		}
		
		return drawImage;
	}

	// 버튼을 메뉴에 연결한다.
	public boolean createControlBarMenu(Menu pMenu)
	{
		Drawable drawImage = null;
		ActionAttrib pAttrib = (ActionAttrib)getAttrib();
		// Returns false without changing the menu when the attribute is not set for menu use, so
		// the caller can tell whether an item was added.
		if (!pAttrib.getIsUseMenu())	return false;
		
		// getOrder() is passed as the item id, not as the sort order, and the item title comes
		// from the attribute.
		MenuItem item = pMenu.add(Menu.NONE, getOrder(), Menu.NONE, pAttrib.getTitle());
		drawImage = getButtonIconImage();
		// A configured image takes priority over any icon chosen by type.
		if (drawImage != null)
		{
			item.setIcon(drawImage);
			return true;
		}
		// The icon depends on the action type. For example, types 2 and 3 share the save icon,
		// types 8 and 13 get no icon, and a type with no case here, such as 9 or 37, gets the help
		// icon.
		switch (pAttrib.getActionType())
		{
		case 0:
			{
				item.setIcon(android.R.drawable.ic_menu_info_details);
			}
			break;
			
		case 1:
			{
				item.setIcon(R.drawable.mbiz_icon_menu_closed);
			}
			break;
			
		case 2:
		case 3:
			{
				item.setIcon(R.drawable.mbiz_icon_menu_save);
			}
			break;
			
		case 4:
			{
				item.setIcon(R.drawable.mbiz_icon_menu_delete);
			}
			break;
			
		case 5:
			{
				item.setIcon(R.drawable.mbiz_icon_menu_prev);
			}
			break;
			
		case 6:
			{
				item.setIcon(R.drawable.mbiz_icon_menu_next);
			}
			break;
			
		case 7:
			{
				item.setIcon(R.drawable.mbiz_icon_menu_search);
			}
			break;
			
		case 8:
		case 13:
			break;
			
		case 11:
			{
				item.setIcon(android.R.drawable.ic_menu_set_as);
			}
			break;
			
		case 12:
			{
				item.setIcon(android.R.drawable.ic_menu_rotate);
			}
			break;
			
		case 14:
			{
				item.setIcon(R.drawable.mbiz_icon_menu_searchfilter);
			}
			break;
			
		case 15:
			{
				item.setIcon(R.drawable.mbiz_icon_menu_searchsystem);
			}
			break;
			
		default:
			{
				item.setIcon(android.R.drawable.ic_menu_help);
			}
			break;
		}
		return true;
	}
	
	/**
	 * Clears focus from the view that has it in the document's activity. It does nothing when
	 * there is no document, no context, or the context is not an Activity.
	 */
	private void lostFocusAtom()
	{
	    if (m_objDoc == null)
	    {
            return;
        }

		Context pContext = m_objDoc.getActivityCtx();
		if (pContext == null)	return;
		if (!(pContext instanceof Activity))	return;
		
		Activity activity = (Activity)pContext;
		View focusView = activity.getCurrentFocus();
		if (focusView != null)
		{
			int nVer = Integer.parseInt(Build.VERSION.SDK);
			focusView.clearFocus();
			// Only a TouchControl hides its soft input window here; other views just lose focus.
			if (focusView instanceof TouchControl)
			{
				((TouchControl)focusView).hideSoftInputWindow();
			}
		}
	}
	
	/**
	 * Users without rights get a toast and nothing else. Otherwise focus is cleared, the clicked
	 * row is selected in its Scrollable host, and the action is dispatched.
	 */
	private void clickProc(final View w)
	{
	    if (m_bAccessCheck == false)
	    {
		    Toast.makeText(m_objDoc.getActivityCtx(), m_objDoc.getActivityCtx().getText(R.string.msg_action_5).toString(), Toast.LENGTH_SHORT).show();
		    return;
	    }
	    
	    // Runs before the dispatch, so any on-screen keyboard is hidden before a dialog or new
	    // form appears.
	    lostFocusAtom();

		Scrollable pScrollable = getScrollAtom();
		if (pScrollable != null)
		{
            // The cast holds because both createControl overloads attach this listener only to
            // ButtonofAtom views. The same row is used for both the hit test and the selection.
            ButtonofAtom wndButton = (ButtonofAtom)w;
			int nRow = wndButton.getScrollRowPos();
            pScrollable.setHitTestRow(nRow);
            pScrollable.setSelectedRow(nRow);
		}
		
		// Type 11 runs at once, without a progress bar, and executeScriptAfterAction also returns
		// early for it.
		if (11 == ((ActionAttrib)m_pAttrib).getActionType())
		{
		    onClickAction(w);
		}
		else
		{
			// Any other type first shows the progress bar and sets the shared flag. The action
			// then runs 150 ms later through a Handler on the click thread's looper.
			ProgressLibrary.showProgressBar(m_objDoc.getActivityCtx());
			Action.s_DialogShow = true;
	    
			// 진행 표시를 보인 뒤 0.15초 후에 버튼 액션을 수행한다.
		    Handler delayTouchHandler = new Handler();
		    delayTouchHandler.postDelayed(new Runnable()
		    {
			    @Override
			    public void run()
			    {
		    		onClickAction(w);
		    		
		    		// The bar is removed unless a WebIFrameofAtom download is running and
		    		// s_DialogShow was already set to false during onClickAction.
		    		if (!WebIFrameofAtom.s_bDownloading || Action.s_DialogShow == true)
					{
						ProgressLibrary.destroyProgressBar(m_objDoc.getActivityCtx());
		    			Action.s_DialogShow = false;
		    			
		    			// The animation plays only on the branch that removed the bar.
		    			PlayAnimation(100);
					}
			    }			
		    }, 150);
		}
	}

    /**
     * Compares the user data from StateManager 0 with the attribute's job, group and doc levels,
     * and all three checks must pass. Each numeric check passes when the user's level is less than
     * or equal to the attribute's: a symbol level of 2 against a job level of 3 passes, and 4
     * against 3 fails.
     */
    private boolean isAccessExtendRight()
    {
    	boolean bAccess = true;
		int symbolRight = 0;
		String empNo = "";
		int jobRight = 0;
		int sanctionLevel = 0;
		int docRight = 0;
        StateManager mgr = null;
        
		// Symbol Right를 읽는다.
        try
        {
    		// Any exception while getting the state manager is swallowed, which leaves mgr null.
    		mgr = m_objDoc.getSQLModel().getStateManager(0);
        }
    	catch (Exception ex)
    	{
    	}
		// With no state manager there is no user data, so access is granted and the attribute is
		// left unchanged.
		if (mgr != null)
		{
			// The symbol level comes from extend level "A", and the group code is the user code
			// that is checked against the group list. The sanction level is converted with
			// TypeX.toInt.
			symbolRight = mgr.getExtendLevel("A");
			empNo = mgr.getGroupCode();
			sanctionLevel = TypeX.toInt(mgr.getSanctionLevel());
		}
		else	return bAccess;
		
		// 현재 action의 권한 레벨을 읽는다.
		jobRight =((ActionAttrib)getAttrib()).getJobLevel();
		
		// 권한을 비교한다.
		String groupCode = ((ActionAttrib)getAttrib()).getGroupLevel();
		docRight = ((ActionAttrib)getAttrib()).getDocLevel();	// Doc Right 읽는다.
		boolean bSymbolRight = (symbolRight <= jobRight) ? true : false;
		boolean bGroupLevel = checkGroupLevel(empNo, groupCode);	// 사용권한을 가진 그룹 코드와 비교한다.
		boolean bDocRight = (sanctionLevel <= (docRight)) ? true : false;
		
		if (!bSymbolRight || !bGroupLevel || !bDocRight)
		{
			bAccess = false;
		}
		
		// A denial disables the attribute, but a later grant does not enable it again.
		if (!bAccess)
		{
			getAttrib().setDisable(!bAccess);
		}
		return bAccess;
    }
    
	// 유저와 설정한 그룹 권한을 비교한다.
	public boolean checkGroupLevel(String empNo, String groupCode)
	{
		// An empty group list or an empty user code means no restriction. Otherwise the list is
		// split on commas and the spaces around them: "A01 , B02" gives A01 and B02.
		if ((groupCode.length() == 0) || (empNo.length() == 0))	return true;
		
		int empNo_len = empNo.length();
		int groupCode_len = groupCode.length();
		
		List<String> alGroupCode = Arrays.asList(groupCode.trim().split("\\s*,\\s*"));	// the allowed group codes, separated by ","
		// If the list contains the entry from R.string.msg_action_8, every user passes.
		int nPos = alGroupCode.indexOf(getActivityContext().getString(R.string.msg_action_8));
		if (0 <= nPos)	return true;
		
		// The user code must equal one entry exactly, because indexOf compares with equals. "A0"
		// does not match "A01".
		if (0 > alGroupCode.indexOf(empNo))
		{
			return false;
		}
		else
		{
			// 유저 코드가 그룹 코드보다 길면 권한이 없는 것으로 본다.
			if (empNo_len > groupCode_len)
			{
				return false;
			}
		}
		
		return true;
	}
    
	// 기능 : 버튼이 클릭 되었을때 동작하는 루틴이다.
	public void onClickAction(View w)
	{
	    // The rights check is repeated here, so a call that does not come through clickProc is
	    // also blocked.
	    if (m_bAccessCheck == false)
	    {
	        return;
	    }
	    
		// Runs the before-action script (53). When it returns -1, nothing below runs, including
		// the after-action script and the reset of m_bAccessCheck.
		int scrIdx = m_objDoc.executeScriptAction(m_nScrIndex, 53, null, isBeforeProcessExist(53));
		if (-1 != scrIdx)
		{
			// The hit-test row is applied again after the before-action script, so the dispatched
			// action sees the clicked row.
			Scrollable pScrollable = getScrollAtom();
			if (pScrollable != null)
			{
                ButtonofAtom wndButton = (ButtonofAtom)w;
                pScrollable.setHitTestRow(wndButton.getScrollRowPos());
			}
			
			// Holds the result of the save or delete for types 2 and 4, and is set only when those
			// types run without a confirmation message.
			boolean bRef = false;
			ActionAttrib pAttrib = (ActionAttrib)getAttrib();
			int nType = pAttrib.getActionType();
			switch (nType)
			{
			case 0:
				break;
				
			// When a message is configured, the close waits for a message dialog (1019, 0); with
			// no message, the form closes at once.
			case 1:
				{
					String strMsg = pAttrib.getMessage();
					if (!StringLib.isEmpty(strMsg))
					{
						String strTitle = getActivityContext().getString(R.string.msg_signatureactivity_7);
						MessageDialog.showMessageDialog(strTitle, strMsg, m_objDoc, false, 1019, 0);
					}
					else
					{
						formClose();
					}
				}
				break;
				
			case 2:
				{
					String strMsg = pAttrib.getMessage();
					if (!StringLib.isEmpty(strMsg))
					{
						String strTitle = getActivityContext().getString(R.string.msg_fileselectactivity_2);
						MessageDialog.showMessageDialog(strTitle, strMsg, m_objDoc,
							pAttrib.isAfterSave(), 1019, 1);
					}
					else
					{
						// This is the same save call raw_SaveDB makes, with the attribute's
						// after-save flag. Its result goes into bRef.
						bRef = m_objDoc.getActionManager().executeSaveAction(1, pAttrib.isAfterSave(), false);
						ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_DONE);
					}
				}
				break;
				
			case 3:
				{
					// Type 3 forces the after-save flag on and closes the form only when the save
					// returns true. A failed save leaves the form open.
					if (m_objDoc.getActionManager().executeSaveAction(1, true, false))
					{
						ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_DONE);
						formClose();
					}
				}
				break;
				
			case 4:
				{
					String strMsg = pAttrib.getMessage();
					if (!StringLib.isEmpty(strMsg))
					{
						String strTitle = getActivityContext().getString(R.string.msg_imageviewactivity_7);
						MessageDialog.showMessageDialog(strTitle, strMsg, m_objDoc, false, 1019, 2);
					}
					else
					{
						// This is the same delete call raw_Delete makes.
						bRef = m_objDoc.getActionManager().executeSaveAction(2, false, false);
						ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_DONE);
					}
				}
				break;
				
			case 5:
				{
					// Inquiries 1 and 2 match raw_Action 291 and 292. A result of 0 shows an alert
					// titled with m_strAlarm.
					int nResult = m_objDoc.getActionManager().executeInquiryAction(1);
					if (0 == nResult)
					{
						MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), m_strAlarm, m_objDoc.getActivityCtx().getText(R.string.msg_action_2).toString());
					}
				}
				break;
				
			case 6:
				{
					int nResult = m_objDoc.getActionManager().executeInquiryAction(2);
					if (0 == nResult)
					{
						MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), m_strAlarm, m_objDoc.getActivityCtx().getText(R.string.msg_action_3).toString());
					}
				}
				break;
				
			case 7:
				{
					m_objDoc.getActionManager().executeSearchAction(getRefVarName());
				}
				break;
				
			case 8:
				{
					chartSearchAction();
				}
				break;
				
			case 9:
				{
					OnBrwsPrint();
				}
				break;
				
			case 11:
				{
					openChildForm();
				}
				break;
				
			case 12:
				{
					// Unlike type 3, type 12 closes the form whatever the save returns.
					m_objDoc.getActionManager().executeSaveAction(3, false, false);
					formClose();
				}
				break;
				
			case 13:
				{
					m_objDoc.getActionManager().executeChartAction(m_pAttrib.getRefProperVar());
				}
				break;
				
			case 14:
				{
					// Types 14 and 15 make the same call, though createControlBarMenu gives them
					// different icons.
					m_objDoc.showBrowseFilterDialog(getRefVarName());
				}
				break;
				
			case 15:
				{
					m_objDoc.showBrowseFilterDialog(getRefVarName());
				}
				break;
				
			case 16:
				{
					m_objDoc.setViewAllClear();
				}
				break;
				
			case 19:
				{
					OnImportExcel();
				}
				break;
				
			case 31:
				{
					openMapProc();
				}
				break;
				
			case 32:
				{
					m_objDoc.executeDirectLinkAction(getRefVarName());
				}
				break;
				
				// Qr코드
			case 33:
				{
					// Without permission 1, the permission request is started and the method
					// returns. This skips the after-action script and the reset of m_bAccessCheck,
					// so the user must click again after granting it.
					if (!PermissionLib.CheckPermission(1, ContextApplication.getInstance().getActivityContext()))
					{
						PermissionLib.GetPermission(1, ContextApplication.getInstance().getActivityContext());
						return;
					}
					m_objDoc.excuteQRCodeAction(getRefVarName());
				}
				break;
				
			case 34:
				{
					m_objDoc.excuteScanAction(getRefVarName());
				}
				break;
				
			case 37:
				{
					sendSnsMessage();
				}
				break;

			case 38:
				{
				    executeAtom();
				}
				break;

			case 39:
				{
					executeCourseStudy();
				}
				break;

			default:
				break;
			}
			
			// Runs for every type that reached the switch; for type 11 it returns at once.
			executeScriptAfterAction(nType);
			
			// 강제로 접근 체크를 활성화 시킨다.
			m_bAccessCheck = true;

			if (bRef)
			{
				String strMsg = pAttrib.getMessage();			// 처리 성공 메시지
				if ((strMsg != null) && (strMsg.length() > 0))
				{
					MessageDialog.showMessageDialog("",
						pAttrib.getMessage(), 1013, 1019);
				}
			}
		}
	}


    /**
     * Starts the atom named by the ref var and polls it on the UI thread until it reports that it
     * has finished, then calls onAtomExcute. Only an exact WebMedia, EBookText or EBookMedia class
     * is taken as the target, because getClass equality does not match subclasses.
     */
    private void executeAtom()
	{
		Atom obj = m_objDoc.getAtomByVarName(m_pAttrib.getRefProperVar());
		if (obj == null)
		{
			return;
		}
        // The Handler uses the calling thread's looper. The runnable posts itself again on each
        // pass until the target returns true.
        final Handler delayTouchHandler = new Handler();
        Atom targetAtom = null;
        if (obj.getClass() == WebMedia.class)
        {
            targetAtom = obj;
        }
        else if (obj.getClass() == EBookText.class)
        {
            targetAtom = obj;
        }
        else if (obj.getClass() == EBookMedia.class)
        {
            targetAtom = obj;
        }
        final Atom finalObjTargetAtom = targetAtom;
        // 대상 atom의 실행이 끝날 때까지 반복해서 확인한다.
        delayTouchHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (m_bExcuteCheck == false)
                {
                    // firstCheck is true only on the first pass, which starts the target. Later
                    // passes only ask whether it has finished.
                    if (firstCheck == true)
                    {
                        m_bExcuteCheck = finalObjTargetAtom.actionAtomExcute(firstCheck);
                        firstCheck = false;
                    }
                    else
                    {
                        m_bExcuteCheck = finalObjTargetAtom.actionAtomExcute(firstCheck);
                    }
                    delayTouchHandler.post(this);
                }
                else
                {
                    onAtomExcute();
                    m_bExcuteCheck = false;
                }
            }
        });
        // A posted runnable never runs inside this call, so setting the flag here still makes its
        // first pass the start call.
        firstCheck = true;
    }
    /**
     * An instance field shared with the polling runnable, which reads it and sets it to false.
     */
    private boolean firstCheck = true;

	/**
	 * Always returns true. The work goes to the EBookCourseStudyManager singleton, which receives
	 * this Action.
	 */
	private boolean executeCourseStudy()
	{
		m_objDoc.getAtomByVarName(m_pAttrib.getRefProperVar());

		EBookCourseStudyManager.Instance().ExecuteCourseStudy(this);

		return true;
	}

	/**
	 * Runs the after-action script (53) after 100 ms and then fires WAIT_OFF. Type 11 skips both
	 * steps, and openChildForm fires its own WAIT_OFF.
	 */
	protected void executeScriptAfterAction(final int nActionType)
	{
		if (11 == nActionType)
		{
			return;
		}
		
		Handler delayTouchHandler = new Handler();
		delayTouchHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// m_objDoc is checked again inside the delayed runnable, since it may be null by
				// the time the runnable runs.
				if (m_objDoc != null)
				{
					m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
				}
				// 대기창을 제거한다.
				if (m_objDoc != null)
				{
					// Here "this" is the anonymous Runnable, so the event's source is the
					// runnable, not the Action.
					m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
				}
			}
		}, 100);
	}
	
	/**
	 * An input form opens with the attribute's model and ref var, and a search form goes through a
	 * ReportBrowse. Otherwise an alert is shown unless the form is a popup.
	 */
	private void openChildForm()
	{
		m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
		ActionAttrib pAttrib = (ActionAttrib)getAttrib();
		String strModelName = pAttrib.getModelName();
		String strRefVar = pAttrib.getRefProperVar();
		// "MODAL" is passed when getIsProperBtnExex is set; otherwise the option is an empty
		// string.
		String strOption = pAttrib.getIsProperBtnExex() ? "MODAL" : "";
		if (pAttrib.getIsFormInput())
		{
			m_objDoc.openChildForm(strModelName, strRefVar, strOption);
		}
		else if (pAttrib.getIsFormSearch())
		{
			String varName = pAttrib.getRefProperVar();
			Atom searchAtom = m_objDoc.getAtomByVarName(varName);
			// A ref var that names anything other than a ReportBrowse falls back to the first
			// ReportBrowse in the document.
			if ((searchAtom == null) || (searchAtom != null && !(searchAtom instanceof ReportBrowse)))
			{
				searchAtom = m_objDoc.getFirstBrowseAtom(ReportBrowse.class);
			}
			
			if (searchAtom != null && searchAtom instanceof ReportBrowse)
			{
				ReportBrowse reportBrowse = (ReportBrowse)searchAtom;
				String strBrowseModelName = reportBrowse.getAttrib().getModelName();
				// An empty model name is replaced by the browse's own model name.
				if (StringLib.isEmpty(strModelName))	strModelName = strBrowseModelName;
				// ReportBrowse의 Var이름이 refVar에 없을 경우에만 앞에 붙인다.
				String strBrowseRefVar = null; 
				// indexOf is only a substring test. A browse var of "B1" with the ref var "B10,X"
				// counts as present, so nothing is prefixed.
				if (-1 < reportBrowse.getRefVarName().indexOf(reportBrowse.getVarName()))
				{
					strBrowseRefVar = reportBrowse.getRefVarName();
				}
				else
				{
					// For example, var "B1" with ref var "X,Y" gives "B1,X,Y".
					strBrowseRefVar = reportBrowse.getVarName() + "," + reportBrowse.getRefVarName();
				}
				m_objDoc.openChildForm(strModelName, strBrowseRefVar, strOption);
			}
		}
		else if (!pAttrib.getIsFormPopup())
		{
			MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), m_strAlarm, m_objDoc.getActivityCtx().getText(R.string.msg_action_4).toString());
		}
	}

    /**
     * Asks the document to close the form named by the ref var by firing a FORM_CLOSE event.
     * Exceptions are printed and swallowed, so the caller carries on.
     */
    private void formClose()
    {
    	try
        {
            ActionAttrib pAttrib = (ActionAttrib)getAttrib();
            // refProperVar에 적용된 값의 폼을 닫도록한다.
            String strRefVar = pAttrib.getRefProperVar();
            // The payload is a fixed label followed by the ref var, which can be empty.
            m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.FORM_CLOSE, new String[] { "form close", strRefVar }));
        }
        catch (NullPointerException ex)
        {
            ex.printStackTrace();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
	public void setValue(String strValue)
	{
		// Needs m_wndButton, so it works only after createControl(Context).
		m_strValue = strValue;
		m_wndButton.setText(m_strValue);
	}

	// 기능 : Atom 관련 속성값을 읽는다.
	@Override
	public int getProperty(int nMemberID, CVariantX[] pParams, CVariantX var)
	{
		// Each member accepts two ids, for example 0 and 203, and delegates with the second one.
		// Any id not listed returns 3.
		switch (nMemberID)
		{
		case 0:
		case 203:
			return get_LabelProperty(203, pParams, var);
			
		case 2:
		case 276:
			return get_ButtonProperty(276, pParams, var);
			
		case 5:
		case 279:
			return get_LabelProperty(279, pParams, var);
			
		case 7:
		case 265:
			return get_LabelProperty(265, pParams, var);
			
		case 13:
		case 286:
			return get_GdiProperty(286, pParams, var);
			
		case 14:
		case 287:
			return get_GdiProperty(287, pParams, var);
			
		case 15:
		case 253:
			return get_GdiProperty(253, pParams, var);
			
		case 18:
		case 302:
			return get_RefProperty(302, pParams, var);
			
		case 19:
		case 303:
			return get_RefProperty(303, pParams, var);
			
		case 20:
		case 304:
			return get_RefProperty(304, pParams, var);
			
		case 21:
		case 251:
			return get_AtomProperty(251, pParams, var);
			
		case 22:
		case 300:
			return get_AtomProperty(300, pParams, var);
			
		case 23:
		case 301:
			return get_AtomProperty(301, pParams, var);
			
		case 24:
		case 263:
			return get_WindowProperty(263, pParams, var);
			
		default:
			return 3;
		}
	}
	
	// 기능 : Atom 관련 속성값을 변경한다.
	@Override
	public int setProperty(int nMemberID, CVariantX[] pParams, CVariantX var) throws PQScriptException
	{
		// Uses the same id pairs as getProperty, but has no case for 2/276 or 18/302 and adds
		// 17/288 for the text colour.
		switch (nMemberID)
		{
		case 0:
		case 203:
			return set_LabelProperty(203, pParams, var);
			
		case 5:
		case 279:
			{
                // A non-empty value also becomes the attribute title, which set_ButtonProperty
                // uses later when it redraws the text.
                if (!StringLib.isEmpty(var.toStringX()))
                {
                    LabelAttrib pAttrib = (LabelAttrib)m_pAttrib;
                    pAttrib.setTitle(var.toStringX());
                }
                return set_LabelProperty(279, pParams, var);
			}
			
		case 7:
		case 265:
			{
			    // Always returns 0. A non-empty path also loads an image file as the button
			    // background.
			    set_LabelProperty(265, pParams, var);
			    if (!StringLib.isEmpty(var.toStringX()))
			    {
			        makeBitmapImage(m_wndButton, var.toStringX());
			    }
			    return 0;
			}
			
		case 13:
		case 286:
			return set_GdiProperty(286, pParams, var);
			
		case 14:
		case 287:
			return set_GdiProperty(287, pParams, var);
			
		case 15:
		case 253:
			return set_GdiProperty(253, pParams, var);
			
		case 17:
		case 288:
			return set_ButtonProperty(288, pParams, var);
			
		case 19:
		case 303:
			return set_RefProperty(303, pParams, var);
			
		case 20:
		case 304:
			return set_RefProperty(304, pParams, var);
			
		case 21:
		case 251:
			return set_AtomProperty(251, pParams, var);
			
		case 22:
		case 300:
			return set_AtomProperty(300, pParams, var);
			
		case 23:
		case 301:
			return set_AtomProperty(301, pParams, var);
			
		case 24:
		case 263:
			return set_WindowProperty(263, pParams, var);
			
		default:
			break;
		}
		return 3;
	}

    
    /**
     * 기능 : 스크롤 atom의 지정한 행(nIndex)에 있는 버튼의 속성값을 변경한다.
     * nIndex가 0보다 작으면 아무것도 하지 않는다.
     */
    @Override
    public int setProperty(int nMemberID, CVariantX[] pParams, CVariantX var, int nIndex) throws PQScriptException
    {
        // Returns 0 and changes nothing when there is no Scrollable host.
        Scrollable pScrollable = getScrollAtom();
        
        if (pScrollable == null)   
        {
            return 0;
        }
        
        if (nIndex < 0)
        {
            return 0;
        }

        // Makes sure row views exist up to nIndex before that row's view is fetched. For example,
        // nIndex 4 needs 5 rows.
        pScrollable.checkAndMakeRowViewSize(nIndex + 1);
        View wndView = pScrollable.getAtomView(this, nIndex);
        
        // A row whose view is not a ButtonofAtom is left unchanged.
        if (wndView instanceof ButtonofAtom == false)
        {
            return 0;
        }
        
        ButtonofAtom wndView2 = (ButtonofAtom)wndView;
        
        switch (nMemberID)
        {
        case 253:
        case 286:
        case 287:
            return set_GdiProperty(nMemberID, pParams, var, nIndex);
            
        case 203:
        case 279:
            {
                // Changes only this row's text, not the attribute title.
                wndView2.setText(var.toStringX());
            }
            break;
            
        case 265:
            {        
                if (!StringLib.isEmpty(var.toStringX()))
                {
                    makeBitmapImage(wndView2, var.toStringX());
                }
            }
            break;
            
        case 263:
            return set_WindowProperty(263, pParams, var, nIndex);
            
        // These ids go to the setters without an index, which do not receive nIndex.
        case 251:
        case 300:
        case 301:
            return set_AtomProperty(nMemberID, pParams, var);
            
        case 303:
        case 304:
            return set_RefProperty(nMemberID, pParams, var);
            
        // Resolves to the int overload, which recolours m_wndButton rather than this row's view.
        case 288:
            return set_ButtonProperty(288, pParams, var);
            
        default:
            break;
        }
        
        // Ids not listed here return 0, while the setProperty without an index returns 3.
        return 0;
    }

	/**
	 * Callers with an int argument reach this through autoboxing. Only 276 is readable, and it
	 * gives the job level.
	 */
	public int get_ButtonProperty(Integer nMemberID, CVariantX[] pParams, CVariantX var)
	{
		switch (nMemberID)
		{
		case 276:
			var.setValue(((ActionAttrib)getAttrib()).getJobLevel());
			break;

		default:
			return 3;
		}
		return 0;
	}
	
	/**
	 * A call with an int argument picks the int overload below, so this overload runs only for an
	 * Integer argument, and it returns 3.
	 */
	public int set_ButtonProperty(Integer nMemberID, CVariantX[] pParams, CVariantX var)
	{
		return 3;
	}
	
	// 기능 : 버튼 글자색 속성값을 변경한다.
	public int set_ButtonProperty(int nMemberID, CVariantX[] pParams, CVariantX var)
	{
		// Only id 288 with pParams[1] equal to 1133 changes anything. Fewer than two parameters
		// return 9.
		if (var == null)	return 3;
		
		if (nMemberID != 288)	return 3;
		
		if ((pParams == null) || (2 > pParams.length))
		{
			return 9;
		}
		
		int nParam = pParams[1].toInt();
		if (nParam != 1133)	return 3;
		
		// The value is first read as a number. A result of 0 makes it read again as a colour
		// string, so a numeric 0 never sets the colour directly.
		int colorValue = var.toInt();
		Color newColor = new Color(colorValue);
		if (0 == colorValue)
		{
			String strColor = var.toStringX();
			newColor = new Color(strColor, true);
		}
		
		ActionAttrib pAttrib = (ActionAttrib)getAttrib();
		ObjectFont objFont = pAttrib.getFont(pAttrib.getFontKey());
		// Keeps the old typeface with the new colour, gets a key for it from the GDI manager, and
		// stores that key so later getFont calls return the recoloured font.
		ObjectFont newObjFont = new ObjectFont(objFont.getFont(), newColor);
		int nKey = pAttrib.getGDIManager().getGDIKey(2, newObjFont);
		pAttrib.setFontKey(nKey);
		ObjectFont objFont1 = pAttrib.getFont(nKey);
		String strText = pAttrib.getTitle();
		// Redraws using the attribute title, not m_strValue.
		m_wndButton.setFont(objFont1, strText);

		return 0;
	}
	
	@Override
	public int set_WindowProperty(int nMemberID, CVariantX[] pParams, CVariantX var)
	{
		// super runs for every id. Only 263 also applies the land style to the button again; any
		// other id returns 3 even after super has handled it.
		super.set_WindowProperty(nMemberID, pParams, var);
		if (nMemberID != 263)	return 3;
		
		m_wndButton.setLandStyle(getAttrib());
		return 0;
	}
	
	public int get_WindowProperty(int nMemberID, CVariantX[] pParams, CVariantX var)
	{
		if (nMemberID != 263)	return 3;
		
		// Reports the background colour as an RGB int.
		var.setValue(((LabelAttrib)getAttrib()).getBackColor().getRGB());
		return 0;
	}
	
	// 기능 : Action 관련 메서드를 수행한다.
	@Override
	public int action(int nMemberID, CVariantX[] pParams, CVariantX var)
	{
		// Runs script method calls. Each case accepts a pair of ids, and any id not listed is read
		// as a property through getProperty.
		switch (nMemberID)
		{
			case 16:
			case 233:
				return raw_Close(233, pParams, var);
				
			case 25:
			case 289:
				return raw_SaveDB(pParams, var);
				
			case 26:
			case 290:
				return raw_Close(290, pParams, var);
				
			case 27:
			case 217:
				return raw_Delete(pParams, var);
				
			case 28:
			case 291:
				return raw_Action(291, pParams, var);
				
			case 29:
			case 292:
				return raw_Action(292, pParams, var);
				
			case 30:
			case 224:
				return raw_Action(224, pParams, var);
				
			case 32:
			case 294:
				return raw_Action(294, pParams, var);
				
			case 33:
			case 295:
				return raw_Action(295, pParams, var);
				
			case 34:
			case 296:
				return raw_Close(296, pParams, var);
				
			case 35:
			case 297:
				return raw_Action(297, pParams, var);
				
			case 37:
			case 299:
				return raw_Action(299, pParams, var);
				
			case 38:
			case 306:
				return raw_MoveAtom(pParams, var);
				
			case 39:
			case 344:
				return raw_LandAction(344, pParams, var);
				
			case 40:
			case 345:
				return raw_LandAction(345, pParams, var);
				
			case 46:
			case 822:
				return raw_Action(822, pParams, var);
				
			case 47:
			case 823:
				return raw_Action(823, pParams, var);
				
			case 48:
			case 567:
				return raw_Action(567, pParams, var);
				
			case 49:
			case 568:
				return raw_Action(568, pParams, var);

			default:
				return getProperty(nMemberID, pParams, var);
		}
	}

	// 폼 닫기 raw 함수를 처리한다.
	public int raw_Close(int nMemberID, CVariantX[] pParams, CVariantX var)
	{
		// The saves run before the close whatever they return: 290 saves with mode 1 and the
		// after-save flag on, and 296 saves with mode 3. Any other id does nothing, and the method
		// always returns 0.
		switch (nMemberID)
		{
			case 233:
				formClose();
				break;
				
			case 290:
				m_objDoc.getActionManager().executeSaveAction(1, true, false);
				formClose();
				break;
				
			case 296:
				m_objDoc.getActionManager().executeSaveAction(3, false, false);
				formClose();
				break;
				
			default:
				break;
		}
		return 0;
	}
	
	// 저장 raw 함수를 처리한다.
	public int raw_SaveDB(CVariantX[] pParams, CVariantX var)
	{
		ActionAttrib pAttrib = (ActionAttrib)getAttrib();
		m_objDoc.getActionManager().executeSaveAction(1, pAttrib.isAfterSave(), false);
		// Reports 1 whatever executeSaveAction returned.
		var.setValue(1);
		return 0;
	}
	
	// 삭제 raw 함수를 처리한다.
	public int raw_Delete(CVariantX[] pParams, CVariantX var)
	{
		// Reports 1 whatever the delete returned.
		m_objDoc.getActionManager().executeSaveAction(2, false, false);
		var.setValue(1);
		return 0;
	}
	
	// action raw 함수를 처리한다.
	public int raw_Action(int nMemberID, CVariantX[] pParams, CVariantX var)
	{
		// Most ids return 0 from inside their own case. Only 294 and 295 break out of the switch
		// and go on to the child-form code below it. Unknown ids return 3.
		switch (nMemberID)
		{
			case 224:
				{
					m_objDoc.getActionManager().executeSearchAction(getRefVarName());
				}
				return 0;
				
			case 291:
				{
					int nResult = m_objDoc.getActionManager().executeInquiryAction(1);
					if (0 == nResult)
					{
						MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), m_strAlarm, m_objDoc.getActivityCtx().getText(R.string.msg_action_2).toString());
					}
				}
				return 0;
				
			case 292:
				{
					int nResult = m_objDoc.getActionManager().executeInquiryAction(2);
					if (0 == nResult)
					{
						MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), m_strAlarm, m_objDoc.getActivityCtx().getText(R.string.msg_action_3).toString());
					}
				}
				return 0;
				
			case 294:
				{
					// A third parameter gives the CSV name, so "report" becomes "report.csv";
					// otherwise the frame name is used.
					if (pParams.length > 2)
					{
						OnBrwsPrintwithAction(pParams[2].getValue().toString());
					}
					else
					{
						OnBrwsPrint();
					}
				}
				break;
				
			case 295:
				break;
				
			case 297:
				{
					String strRefVar = m_pAttrib.getRefProperVar();
					// Unlike type 13 in onClickAction, this first checks that the ref var names an
					// existing atom.
					if (!StringLib.isEmpty(strRefVar) && m_objDoc.getAtomByVarName(strRefVar) != null)
					{
						m_objDoc.getActionManager().executeChartAction(strRefVar);
					}
				}
				return 0;
				
			case 299:
				{
					// Reports review(false) as 1 or 0.
					var.setValue(m_objDoc.review(false) ? 1 : 0);
				}
				return 0;

			case 567:
				{
					executeAtom();
				}
				return 0;

			case 568:
				{
					executeCourseStudy();
				}
				return 0;
				
			case 822:
				{
					m_objDoc.executeDirectLinkAction(getRefVarName());
				}
				return 0;

			case 823:
				{
					openMapProc();
				}
				return 0;

			default:
				return 3;
		}
		
		// 자식 폼을 연다.
		ActionAttrib pAttrib = (ActionAttrib)getAttrib();
		
		// Follows the same rules as openChildForm with two differences. Only a missing ref var
		// atom falls back to the first ReportBrowse. When neither input nor search is set, the
		// form opens instead of an alert being shown.
		String strModelName = pAttrib.getModelName();
		String strRefVar = pAttrib.getRefProperVar();
		String strOption = pAttrib.getIsProperBtnExex() ? "MODAL" : "";
		if (pAttrib.getIsFormInput())
		{
			m_objDoc.openChildForm(strModelName, strRefVar, strOption);
		}
		else if (pAttrib.getIsFormSearch())
		{
			String varName = pAttrib.getRefProperVar();
			Atom searchAtom = m_objDoc.getAtomByVarName(varName);
			if (searchAtom == null)
			{
				searchAtom = m_objDoc.getFirstBrowseAtom(ReportBrowse.class);
			}
			
			if (searchAtom != null && searchAtom instanceof ReportBrowse)
			{
				ReportBrowse reportBrowse = (ReportBrowse)searchAtom;
				String strBrowseModelName = reportBrowse.getAttrib().getModelName();
				if (StringLib.isEmpty(strModelName))	strModelName = strBrowseModelName;
				// ReportBrowse의 Var이름이 refVar에 없을 경우에만 앞에 붙인다.
				String strBrowseRefVar = null; 
				if (-1 < reportBrowse.getRefVarName().indexOf(reportBrowse.getVarName()))
				{
					strBrowseRefVar = reportBrowse.getRefVarName();
				}
				else
				{
					strBrowseRefVar = reportBrowse.getVarName() + "," + reportBrowse.getRefVarName();
				}
				m_objDoc.openChildForm(strModelName, strBrowseRefVar, strOption);
			}
		}
		else
		{
			m_objDoc.openChildForm(strModelName, strRefVar, strOption);
		}
		
		return 0;
	}

	// 차트를 만들 수 있으면 차트 열기 이벤트를 발생시킨다.
	private void chartProc(Browse pChartOwner)
	{
		// OPEN_CHART carries the browse's var name and this action's var name. When no chart can
		// be made, only an info log line is written.
		if (pChartOwner.checkChartCanMake())
		{
			try
			{
                m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.OPEN_CHART, new String[] { "Open Chart", pChartOwner.getVarName(), this.getVarName() }));
			}
			catch (NullPointerException ex)
			{
				ex.printStackTrace();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			Log.i("ChartAtom", m_objDoc.getActivityCtx().getText(R.string.msg_action_6).toString());
		}
	}
    
    /**
     * Reads one or two atom names from the ref var, separated by '$' or ','; "A$B" gives A and B.
     * It then fires a map event for an address line, a distance between two places or a single
     * location.
     */
    private void openMapProc()
    {
    	Atom firstObj = null;
    	Atom secondObj = null;
    	String firstStr = null;
    	String secondStr = null;
    	double lantitude = 0.0;
    	double longitude = 0.0;
    	Address address = null;
    	
        String strRefVar = getRefVarName();
        if (strRefVar == null)	return;
        
        strRefVar = strRefVar.replace("$", ",");
        String[] strArr = strRefVar.split(",");                
        if (0 < strArr.length)
        {
        	firstObj = m_objDoc.getAtomByVarName(strArr[0]);
        	if (1 < strArr.length)
        	{
        		secondObj = m_objDoc.getAtomByVarName(strArr[1]);
        	}
        	if (firstObj == null)
        	{
        		return;
        	}
        	else
        	{
				try{
					// For a LocAddr first atom, its coordinates are read first. A missing address
					// ends the method without an event.
					if (firstObj.isClassOf(LocAddr.class))
					{
						LocAddr firstAddr = (LocAddr)firstObj;
						address = firstAddr.getAddress();
						if (address == null)
						{
							return;
						}
						lantitude = address.getLatitude();
						longitude = address.getLongitude();
						
						// Display type 1 uses the address text instead: the atom's value is
						// geocoded, and its first address line becomes the label.
						if (firstAddr.getDisplayType() == 1)
						{
							// 주소값을 추출하여 스트링을 만든다.
							address = GeocoderLib.getAddressFromString(firstAddr.getValue());
							if (address != null)
							{
								firstStr = address.getAddressLine(0);
								// A second place is added only if it is a LocAddr. Type 1 geocodes
								// its text; any other type reverse-geocodes its coordinates, and a
								// missing address there ends the method without an event.
								if (secondObj != null && secondObj.isClassOf(LocAddr.class))
								{
									LocAddr secondAddr = (LocAddr)secondObj;
									if (secondAddr.getDisplayType() == 1)
									{
										address = GeocoderLib.getAddressFromString(secondObj.getValue());
										if (address != null)
										{
											secondStr = address.getAddressLine(0);
										}
									}
									else
									{
										address = secondAddr.getAddress();
										if (address == null)	return;
										
										address = GeocoderLib.getAddressFromLocation(address.getLatitude(), address.getLongitude());
										if (address != null)
										{
											secondStr = address.getAddressLine(0);
										}
									}
								}
								if (!StringLib.isEmpty(firstStr))
								{
									// secondStr can be null, which gives an address event with one
									// place.
									m_objDoc.fireMapEvent(new GMapEvent(this, "open location addr", firstStr, secondStr));
								}
							}
						}
						else if (secondObj != null && secondObj.isClassOf(LocAddr.class))
						{
							// A first LocAddr that is not type 1 with a LocAddr second puts both
							// coordinate pairs into a distance event.
							address = ((LocAddr)secondObj).getAddress();
							if (address == null)
							{
								return;
							}
							double value1 = address.getLatitude();
							double value2 = address.getLongitude();
							
							// 위경도로 계산하여 표시한다.
							m_objDoc.fireMapEvent(new GMapEvent(this, "open distanceTo", lantitude, longitude, value1, value2));
						}
						else
						{
							// 현재 위경도만 표시한다.
							m_objDoc.fireMapEvent(new GMapEvent(this, "open location", lantitude, longitude));
						}
					}
					else if (firstObj.isClassOf(Input.class))
					{
	    				// For an Input first atom, both values are geocoded as text, and the
	    				// second atom can be any kind.
	    				address = GeocoderLib.getAddressFromString(firstObj.getValue());
						if (address != null)
						{
		                    firstStr = address.getAddressLine(0);
		                    if (secondObj != null)
		                    {
		                    	address = GeocoderLib.getAddressFromString(secondObj.getValue());
								if (address != null)
								{
			                    	secondStr = address.getAddressLine(0);
								}
		                    }
		                    if (!StringLib.isEmpty(firstStr))
		                    {
		                    	m_objDoc.fireMapEvent(new GMapEvent(this, "open location addr", firstStr, secondStr));
		                    }
						}
					}
				}
        		catch (IllegalStateException e)
        		{
        			// address 데이터를 검색할 수 없을 시
        			return;
        		}
        	}
        }

    }
    	
	/**
	 * Imports a CSV file into the atom named by the ref var, which must be a DBGridEx or a
	 * Scrollable. An empty file name returns true without doing anything, and a missing target or
	 * one of another type returns false.
	 */
	public boolean OnImportExcel(String strFileName)
	{
		if (StringLib.isEmpty(strFileName))
		{
			return true;	
		}
		
		// Stays false if anything in the try block throws, because the catch only swallows the
		// exception.
		boolean bResult = false;
		try
		{	
			ActionAttrib pAttrib = (ActionAttrib)getAttrib();
			String strKey = pAttrib.getRefProperVar();			
			Atom obj = m_objDoc.getAtomByVarName(strKey);	

			if (obj != null)
			{
				if ((obj instanceof DBGridEx == true) || (obj instanceof Scrollable == true))
				{	
					if (obj instanceof DBGridEx)
					{
	                    DBGridExAttrib pAttrib1 = (DBGridExAttrib)((DBGridEx)obj).getAttrib();
	                    // A DBGridEx with no browse atoms returns true with nothing imported.
	                    if (pAttrib1.getBrowseAtoms().getCount() <= 0)
	                    {
                            return true;
                        }
					}
					
					XlsImport xls = new XlsImport(null);
					
					// The rows are read through XlsImport with the document's context and passed
					// to SetExcelValue from index 0, but only when at least one row was read.
					CObArray data = xls.readCsv(m_objDoc.getContext(), strFileName);
					
					if (data != null)
					{
						if (0 < data.size())
						{
							obj.SetExcelValue(data, 0);
						}
					}
					
					data.clear();
					bResult = true;
				}
				else
				{				
					return false;
				}
			}
			else
			{				
				return false;
			}
		}
		catch (Exception e)
		{
		}
		
		return bResult;
	}
	
	public void OnImportExcel()
	{	
	    // Request code 19 is the same number as this action type. The extras carry the select
	    // mode, this atom's var name and the project name.
	    Intent importIntent = new Intent(m_objDoc.getActivityCtx(), FileSelectActivity.class);
        importIntent.putExtra("SELECT_MODE", "FileSelect");
        importIntent.putExtra("SMART_VAR", this.getVarName());
        importIntent.putExtra("EXCEL_PNP", m_objDoc.getEnvironmentInfo().getProjectName());
        ((Activity)m_objDoc.getActivityCtx()).startActivityForResult(importIntent, 19);
	}

	/**
	 * The suggested name is the frame name plus ".csv", so "Sales" gives "Sales.csv", or empty
	 * when the frame has no name. The dialog also receives the document and this var name.
	 */
	public void OnBrwsPrint()
	{
		String baseName = m_objDoc.getFrameAttrib().getName();
		String strFile = "";
		if (0 < baseName.length())
		{
			strFile = baseName + ".csv";
		}
		else
		{
			strFile = baseName;
		}
		
		MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), m_objDoc.getActivityCtx().getText(R.string.msg_action_7).toString(), strFile, m_objDoc, getVarName());
	}

    /**
     * Shows the same prompt, but takes the name from the script argument instead of the frame.
     */
    public void OnBrwsPrintwithAction(String strActionName)
    {
        String strFile = "";
        if (0 < strActionName.length())
        {
            strFile = strActionName + ".csv";
        }
        else
        {
            strFile = strActionName;
        }

        MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), m_objDoc.getActivityCtx().getText(R.string.msg_action_7).toString(), strFile, m_objDoc, getVarName());
    }

	/**
	 * Runs only when the attribute enables Excel print. The target is the ref var atom or the
	 * first ReportBrowse, and getExcelData(arr, 0, 60) fills the rows. For project P and file
	 * "a.csv", the CSV goes to getProjectPath(P) + "/a.csv".
	 */
	public boolean OnBrwsPrint(String strFileName)
	{
		ActionAttrib pAttrib = (ActionAttrib)getAttrib();
		if (pAttrib == null)	return false;
		
		if (!pAttrib.getIsExcelPrint())	return false;
		
		boolean bResult = false;
		String strRefVar = pAttrib.getRefProperVar();
		Atom pObj = m_objDoc.getAtomByVarName(strRefVar);
		if (pObj == null)
		{
			pObj = m_objDoc.getFirstBrowseAtom(ReportBrowse.class);
		}
		
		if (pObj == null)	return false;
		Atom pBrowse = null;
		if (pObj instanceof Browse)
		{
			pBrowse = (Browse)pObj;
		}
		else
		{
			pBrowse = pObj;
		}

		CObArray ArrCsv = new CObArray();
		bResult = pBrowse.getExcelData(ArrCsv, 0, 60);
		
		String strProject = m_objDoc.getEnvironmentInfo().getProjectName();
		String strPathFile = FileLib.getProjectPath(strProject) + "/" + strFileName;
		XlsImport xls = new XlsImport(null);
		// The file is written even when getExcelData returned false; that result is only passed
		// back to the caller.
		xls.writeCsv(ArrCsv, strPathFile);

		return bResult;
	}

	@Override
	public void setEnabled(boolean isEnabled)
	{
		// After the base class changes the enabled state, the text style is refreshed from the
		// attribute font and its disabled flag, but only when the view is a TextView.
		super.setEnabled(isEnabled);

		if ((m_wndView != null) && (m_wndView instanceof TextView))
		{
			Attrib pAttrib = getAttrib();
			ObjectFont pObjFont = pAttrib.getFont(pAttrib.getFontKey());

			GraphicLib.setFontStyle(((TextView)m_wndView), pObjFont, pAttrib.isDisable());
		}
	}

	@Override
	public void startAnimation(Animation animation)
	{
		// Only m_wndButton is animated, not the row buttons.
		m_wndButton.startAnimation(animation);
	}
	
	@Override
	public void invalidate()
	{
		// Only m_wndButton is invalidated, not the row buttons.
		m_wndButton.invalidate();
	}

	/**
	 * Looks for the chart owner in this order: the ref var atom, then the first Browse, then the
	 * first ChartAtom. chartProc runs only when the atom found is a kind of Browse.
	 */
	private void chartSearchAction()
	{
		String refVar = getRefVarName();
		Atom pAtom = m_objDoc.getAtomByVarName(refVar);
		if (pAtom == null)
		{
			pAtom = m_objDoc.getFirstBrowseAtom(Browse.class);
			if (pAtom == null)
			{
				pAtom = m_objDoc.getFirstChartAtom(ChartAtom.class);
			}
		}
    	
		Atom pChartOwner = pAtom;
        if (pChartOwner != null && pChartOwner.isKindOf(Browse.class))
        {
            chartProc((Browse)pChartOwner);
        }
	}
	
	/**
	 * The message and URL attributes can name atoms; when an atom with that var name exists, its
	 * value replaces the text. A message is sent when either value is non-empty, through
	 * KakaoLinkService if the app package is installed, and by SMS otherwise.
	 */
	private void sendSnsMessage()
    {
        ActionAttrib attribute = (ActionAttrib)getAttrib();
        String strMessage = attribute.getMessage();
        String strMessageUrl = attribute.getMessageUrl();

		{
			Atom pAtom = m_objDoc.getAtomByVarName(strMessage);
	        if (pAtom != null)
	        {
	            strMessage = pAtom.getValue();
	        }
	        
	        Atom pAtom1 = m_objDoc.getAtomByVarName(strMessageUrl);
	        if (pAtom1 != null)
	        {
	            strMessageUrl = pAtom1.getValue();
	        }
		}        

        if (!(StringLib.isEmpty(strMessage)) || !(StringLib.isEmpty(strMessageUrl)))
        {
            if (isExistKakaoTalkApp())
            {
                sendKakaoMessage(strMessage, strMessageUrl);
            }
            else
            {
                sendSmsMessage(strMessage, strMessageUrl);
            }
        }
    }
    
    private boolean isExistKakaoTalkApp()
    {
        boolean bRet = false;
        String packageName = "com.kakao.talk";
        
        try
        {
            // getApplicationEnabledSetting throws IllegalArgumentException for a package that is
            // not installed, and the catch turns that into false. Any return value, even disabled,
            // counts as installed.
            m_objDoc.getActivityCtx().getPackageManager().getApplicationEnabledSetting(packageName);
            bRet = true;
        }
        catch (Exception e)
        {
            Log.d("Action", "PackageManager Exception : " + e);
            bRet = false;
        }
        return bRet;
    }
    
    private void sendSmsMessage(String strMessage, String strMessageUrl)
    {
    	try
    	{
	        IntentManager intentManager = new IntentManager(m_objDoc.getActivityCtx());
	        // The recipient is empty, and the body puts the message and URL on separate lines:
	        // "Hi" and "u" give "Hi\nu". An empty URL still leaves the newline.
	        intentManager.openSMS("", strMessage + "\n" + strMessageUrl);
    	}
    	catch (Exception ex)
    	{
            Log.d("Action", "Sms Exception : " + ex);
    	}
    }

    private boolean sendKakaoMessage(String strMessage, String strMessageUrl)
    {
        ActionAttrib attrib = (ActionAttrib)this.m_pAttrib;
        // A blank image URL is replaced by a fixed placeholder image. The message URL is used for
        // both the content link and the button link, on web and mobile web.
        String strImageUrl = attrib.getKakaoImageUrl();

        FeedTemplate params = FeedTemplate
                .newBuilder(ContentObject.newBuilder(strMessage,
                		StringLib.isEmpty(strImageUrl) ? "http://static.example/kakaoblank.png" : strImageUrl,
                        LinkObject.newBuilder().setWebUrl(strMessageUrl)
                                .setMobileWebUrl(strMessageUrl).build()).build())
                .addButton(new ButtonObject(ContextApplication.getInstance().getApplicationContext().getText(R.string.action_kakaotalk_open_webview).toString(),
                        LinkObject.newBuilder().setWebUrl(strMessageUrl)
                                .setMobileWebUrl(strMessageUrl).build() )).build();
        
        // The activity comes from the application singleton. A failure is logged and shown as a
        // toast with the error code, success does nothing, and the method always returns true.
        Activity currentActivity = (Activity)ContextApplication.getInstance().getActivityContext();
        KakaoLinkService.getInstance().sendDefault(currentActivity, params, new ResponseCallback<KakaoLinkResponse>(){
                    @Override
                    public void onFailure(ErrorResult errorResult)
                    {
                        Logger.e(errorResult.toString());
                        Toast.makeText((Activity)ContextApplication.getInstance().getActivityContext(), 
                        		ContextApplication.getInstance().getActivityContext().getText(R.string.action_kakaotalk_send_message_failed).toString() + errorResult.getErrorCode(),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(KakaoLinkResponse result)
                    {
                    }
                }
        );
        return true;
    }
    
    /**
     * The path is passed through StringLib.removePQPath and getPathString and resolved under the
     * project folder. When there is no project or the file does not exist, the button is left
     * unchanged.
     */
    private void makeBitmapImage(ButtonofAtom wndButton, String strPath)
    {
        if (StringLib.isEmpty(strPath))	return;
        
        String strFullPath = StringLib.removePQPath(strPath);
        strFullPath = StringLib.getPathString(strFullPath);
        
		String strProject = m_objDoc.getEnvironmentInfo().getProjectName();
		if (StringLib.isEmpty(strProject))	return;
		
		String strDefaultPath = FileLib.getProjectPath(strProject);
        File pFile = new File(strDefaultPath, strFullPath);
        if (pFile.exists())
        {
        	try
        	{
	            // A decoded image becomes both the stored background, which the touch listener
	            // restores, and the displayed one. An OutOfMemoryError during decoding is
	            // swallowed, and the old background stays.
	            Bitmap bmp = BitmapFactory.decodeFile(pFile.getAbsolutePath());
	            if (bmp != null)
	            {
	            	Drawable image = new BitmapDrawable(bmp);
	                wndButton.setobjBack(image);
	                wndButton.setButtonBackgroundDrawable(image);
	            }
        	}
        	catch (OutOfMemoryError ex)
        	{
        	}
        }
    }

    /**
     * Lets another Action poll this one. A call with isFirst set starts executeAtom, and any call
     * returns true only once after onAtomExcute, resetting the flag as it does.
     */
    @Override
    public boolean actionAtomExcute(boolean isFirst)
    {
        if (isFirst)
        {
            executeAtom();
        }
        if(m_bExcuteResult)
        {
            m_bExcuteResult = false;
            return true;
        }
        return false;
    }

	/**
	 * Called by the polling runnable when the target has finished. It raises the flag that
	 * actionAtomExcute reads.
	 */
	public void onAtomExcute()
	{
		m_bExcuteResult = true;
	}
}
