/*
 * Builds the navigation bar and switches the main content between library, store, membership store
 * and settings screens, each identified by an integer view state. A button click either starts
 * MenuFileActivity with the state as an extra or asks the hosting MenuFileActivity to replace its
 * fragment. The current state lives in m_viewState_cur, which only changeNaviBarState updates.
 * That state decides which bar button is shown selected and lets changeMainContentsView skip a
 * repeated request. initNavigationBar must run before changeNaviBarState, since the latter uses
 * the button fields it fills.
 */
package com.bralador.pqandroid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqandroid.fragment.config.AppFileManagerFragment;
import com.bralador.pqandroid.fragment.config.AppScreenFragment;
import com.bralador.pqandroid.fragment.config.ConfigFragment;
import com.bralador.pqandroid.fragment.config.DbServerFragment;
import com.bralador.pqandroid.fragment.config.DevTestFragment;
import com.bralador.pqandroid.fragment.config.LicenseFragment;
import com.bralador.pqandroid.fragment.config.StoreServerFragment;
import com.bralador.pqandroid.fragment.config.UpdateFragment;
import com.bralador.pqandroid.fragment.main.LibraryFragment;
import com.bralador.pqandroid.fragment.membership.MembershipStoreFragment;
import com.bralador.pqandroid.fragment.store.AppDetailFragment;
import com.bralador.pqandroid.fragment.store.BestAppFragment;
import com.bralador.pqandroid.fragment.store.CategoryFragment;
import com.bralador.pqandroid.fragment.store.MyRoomAppListFragment;
import com.bralador.pqandroid.fragment.store.StoreFragment;
import com.bralador.pqandroid.menu.MenuFileActivity;

import java.util.HashMap;

public class NavigationManager 
{
	/**
	 * Intent extra key carrying the int view state that MenuFileActivity is opened at.
	 */
	public static final String BUNDLE_KEY_START_FRAGMENT = "StartFragment";
	
	public static final int VIEW_STATE_NONE 			= 0;
	public static final int VIEW_STATE_LIBRARY 			= 1;
	public static final int VIEW_STATE_STORE 			= 2;
	public static final int VIEW_STATE_MEMBERSHIP_STORE = 3;	
	public static final int VIEW_STATE_CONFIG 			= 4;
	/**
	 * Settings sub-screens take 5 to 11, store sub-screens 13 to 16 and the membership detail 17,
	 * so every state stays distinct, as the switch statements need.
	 */
	public static final int VIEW_STATE_CONFIG_UPDATE	= VIEW_STATE_CONFIG+1;
	public static final int VIEW_STATE_CONFIG_LICENSE 	= VIEW_STATE_CONFIG+2;
	public static final int VIEW_STATE_CONFIG_DB_SERVER = VIEW_STATE_CONFIG+3;
	public static final int VIEW_STATE_CONFIG_STORE_SERVER= VIEW_STATE_CONFIG+4;
	public static final int VIEW_STATE_CONFIG_DEV_TEST_MODE = VIEW_STATE_CONFIG+5;
	public static final int VIEW_STATE_CONFIG_APP_FILE_MANAGER = VIEW_STATE_CONFIG+6;
	public static final int VIEW_STATE_CONFIG_APP_SCREEN = VIEW_STATE_CONFIG+7;
	
	public static final int VIEW_STATE_STORE_CATEGORY 	= VIEW_STATE_STORE+11;
	public static final int VIEW_STATE_STORE_BEST_APP 	= VIEW_STATE_STORE+12;
	public static final int VIEW_STATE_STORE_APP_DETAIL = VIEW_STATE_STORE+13;
	public static final int VIEW_STATE_STORE_MY_ROOM_DETAIL = VIEW_STATE_STORE+14;

	/**
	 * 3+14 = 17, one above the store's my-room state (2+14 = 16), so the two do not collide.
	 */
	public static final int VIEW_STATE_MEMBERSHIP_STORE_APP_DETAIL	= VIEW_STATE_MEMBERSHIP_STORE+14;

	private View m_objNavigationBar			= null;
	
	private Activity m_objActivity 			= null;
	
	private RelativeLayout m_rlBtnNavibar_lib;
	private RelativeLayout m_rlBtnNavibar_appStore;
	private RelativeLayout m_rlBtnNavibar_memStore;
	private RelativeLayout m_rlBtnNavibar_config;
	
	/**
	 * Starts at VIEW_STATE_NONE, which maps to no button, so the first changeNaviBarState only
	 * selects a button.
	 */
	private int m_viewState_cur					= VIEW_STATE_NONE;

	public NavigationManager( Activity objActivity )
	{
		this.m_objActivity = objActivity;
	}
	
	public void initNavigationBar( boolean bOpenViewAsActivity )
	{
		// Inflated without a parent; the caller attaches the view obtained from getNavigationBar.
		m_objNavigationBar 			= LayoutInflater.from(LauncherApplication.getInstance().getApplicationContext()).inflate(R.layout.launcher_navibar, null);
		m_rlBtnNavibar_lib 			= (RelativeLayout)m_objNavigationBar.findViewById(R.id.rl_btn_navibar_lib);
		m_rlBtnNavibar_appStore 	= (RelativeLayout)m_objNavigationBar.findViewById(R.id.rl_btn_navibar_app_store);
		m_rlBtnNavibar_memStore 	= (RelativeLayout)m_objNavigationBar.findViewById(R.id.rl_btn_navibar_mebership_store);
		m_rlBtnNavibar_config 		= (RelativeLayout)m_objNavigationBar.findViewById(R.id.rl_btn_navibar_config);

		initChangingMainContentsBtn(m_rlBtnNavibar_lib, 		VIEW_STATE_LIBRARY, null, bOpenViewAsActivity);
		initChangingMainContentsBtn(m_rlBtnNavibar_appStore, 	VIEW_STATE_STORE, null, bOpenViewAsActivity);
		// For Japanese the membership button is hidden and gets no click listener.
		if( LocaleManager.getInstance().isJapaness() ){
			m_rlBtnNavibar_memStore.setVisibility(View.GONE);
		}
		else{
			initChangingMainContentsBtn(m_rlBtnNavibar_memStore, VIEW_STATE_MEMBERSHIP_STORE, null, bOpenViewAsActivity);
		}
		initChangingMainContentsBtn(m_rlBtnNavibar_config, 		VIEW_STATE_CONFIG, null, bOpenViewAsActivity);
	}
	
	public void initChangingMainContentsBtn( View btnChange, final int iViewState, final HashMap<String, Object> hParam, boolean bOpenViewAsActivity)
	{
		// When true, each click starts a new MenuFileActivity opened at iViewState; when false,
		// the click swaps the fragment in the current activity, passing hParam.
		if( bOpenViewAsActivity ){
			btnChange.setOnClickListener( new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(m_objActivity, MenuFileActivity.class);
					intent.putExtra( NavigationManager.BUNDLE_KEY_START_FRAGMENT, iViewState );
					m_objActivity.startActivity(intent);
				}
			});
		}
		else{			
			btnChange.setOnClickListener( new View.OnClickListener() 
			{			
				@Override
				public void onClick(View v) {
					changeMainContentsView( iViewState, hParam );
				}
			});
		}
	}
	
	public void changeMainContentsView( int iViewState, HashMap<String, Object> hParam ){
				
		// Re-requesting the current screen is ignored, except the store app detail screen, which
		// is rebuilt from the new hParam; the membership detail state is not exempt. Because
		// m_viewState_cur is set only by changeNaviBarState, this check is only as current as the
		// last call to it.
		if( m_viewState_cur == iViewState && m_viewState_cur != VIEW_STATE_STORE_APP_DETAIL )
			return;
		
		replaceMainContentsView( iViewState, hParam );
	}
	
	private void replaceMainContentsView( int iViewState, HashMap<String, Object> hParam )
	{
		Fragment fragment = null;
		switch( iViewState ){
		case VIEW_STATE_LIBRARY:
			fragment = new LibraryFragment();
			break;
		case VIEW_STATE_STORE:
			fragment = new StoreFragment();
			break;
		case VIEW_STATE_MEMBERSHIP_STORE:
			fragment = new MembershipStoreFragment( hParam );
			break;
		case VIEW_STATE_STORE_CATEGORY:
			fragment = new CategoryFragment( hParam );
			break;
		case VIEW_STATE_STORE_BEST_APP:
			fragment = new BestAppFragment( hParam );
			break;
		case VIEW_STATE_STORE_APP_DETAIL:
		case VIEW_STATE_MEMBERSHIP_STORE_APP_DETAIL:
			fragment = new AppDetailFragment( hParam );
			break;
		case VIEW_STATE_STORE_MY_ROOM_DETAIL:
			fragment = new MyRoomAppListFragment( hParam );
			break;
		case VIEW_STATE_CONFIG:
			fragment = new ConfigFragment();
			break;
		case VIEW_STATE_CONFIG_UPDATE:
			fragment = new UpdateFragment();
			break;
		case VIEW_STATE_CONFIG_LICENSE:
			fragment = new LicenseFragment();
			break;
		case VIEW_STATE_CONFIG_DB_SERVER:
			fragment = new DbServerFragment();
			break;
		case VIEW_STATE_CONFIG_STORE_SERVER:
			fragment = new StoreServerFragment();
			break;
		case VIEW_STATE_CONFIG_DEV_TEST_MODE:
			fragment = new DevTestFragment();
			break;
		case VIEW_STATE_CONFIG_APP_FILE_MANAGER:
			fragment = new AppFileManagerFragment();
			break;
		case VIEW_STATE_CONFIG_APP_SCREEN:
			fragment = new AppScreenFragment();
			break;
		}
		
		// States not listed, such as VIEW_STATE_NONE, leave fragment null and only show a message.
		if( fragment == null ){
			Toast.makeText(m_objActivity, R.string.navi_bar_exception_cannot_find_fragment, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Only MenuFileActivity can host the replacement; any other activity gets a message and
		// the view stays as it is.
		if( m_objActivity instanceof MenuFileActivity ){
			((MenuFileActivity)m_objActivity).replaceFragment( fragment );
		}
		else{
			Toast.makeText(m_objActivity, R.string.navi_bar_exception_cannot_change_fragment, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void changeNaviBarState( int iViewState )
	{
		// Clearing the old button before setting the new one matters when both states map to the
		// same button, e.g. VIEW_STATE_STORE to VIEW_STATE_STORE_CATEGORY: the store button ends
		// up selected.
		if( m_viewState_cur != iViewState ){
			setNavibarBtnPressed( m_viewState_cur, false );
			setNavibarBtnPressed( iViewState, true );
		}
		m_viewState_cur = iViewState;
	}
	
	private void setNavibarBtnPressed( int iViewState, boolean bValue )
	{
		// Several states share one button: every store sub-screen selects the app-store button and
		// every settings sub-screen selects the settings button; unlisted states select nothing.
		switch( iViewState ){
		case VIEW_STATE_LIBRARY:
			setNavibarBtnPressed( m_rlBtnNavibar_lib, bValue );
			break;
		case VIEW_STATE_STORE:
		case VIEW_STATE_STORE_CATEGORY:
		case VIEW_STATE_STORE_BEST_APP:
		case VIEW_STATE_STORE_APP_DETAIL:
		case VIEW_STATE_STORE_MY_ROOM_DETAIL:
			setNavibarBtnPressed( m_rlBtnNavibar_appStore, bValue );
			break;
		case VIEW_STATE_MEMBERSHIP_STORE:
		case VIEW_STATE_MEMBERSHIP_STORE_APP_DETAIL:
			setNavibarBtnPressed( m_rlBtnNavibar_memStore, bValue );
			break;
		case VIEW_STATE_CONFIG:
		case VIEW_STATE_CONFIG_UPDATE:
		case VIEW_STATE_CONFIG_LICENSE:
		case VIEW_STATE_CONFIG_DB_SERVER:
		case VIEW_STATE_CONFIG_STORE_SERVER:
		case VIEW_STATE_CONFIG_DEV_TEST_MODE:
		case VIEW_STATE_CONFIG_APP_FILE_MANAGER:		
		case VIEW_STATE_CONFIG_APP_SCREEN:		
			setNavibarBtnPressed( m_rlBtnNavibar_config, bValue );
			break;
		}
	}
	
	private void setNavibarBtnPressed(RelativeLayout rlBtn, boolean bValue)
	{
		rlBtn.setSelected( bValue );
	}
	
	public View getNavigationBar()
	{
		return m_objNavigationBar;
	}
	
	public void setNavigationBar( View objNavi )
	{
		// Replaces only the returned view; the button fields still refer to the buttons of the bar
		// inflated by initNavigationBar.
		m_objNavigationBar 	= objNavi;
	}
	
}
