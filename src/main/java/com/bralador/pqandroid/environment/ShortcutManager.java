/*
 * Keeps one launcher entry point shared among a family of related installed packages, by toggling
 * activity-alias components of this package and asking the home screen to place a shortcut.
 * checkExtraShortcut scans the other family packages for enabled aliases. It then either adds this
 * package's home shortcut or disables its own home alias, and enables or disables its app-list
 * alias the same way. Alias component names are the package name followed by an alias suffix, and
 * every state change goes through the PackageManager without killing the app.
 */
package com.bralador.pqandroid.environment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;

import java.util.List;

/**
 * Manage shortcuts for home and apps list for other apps.
 *
 */
public class ShortcutManager 
{
	/**
	 * Suffixes appended to a package name to form an alias class name, e.g. package "a.b" plus
	 * ".launcherAlias_home" gives "a.b.launcherAlias_home".
	 */
	public static final String AppAliasName_home 		= ".appAlias_home";
	public static final String LauncherAliasName_home 	= ".launcherAlias_home";
	public static final String LauncherAliasName_applist= ".launcherAlias_applist";	
	public static final String StoreAliasLabel 			= "ABC Store";
	public static final String LauncherAliasLabel 		= "SmartLauncher";

	public static final String m_strCommonPackName		= LauncherDefine.APP_ROOT_PACKAGE_NAME;

    private final Context 		m_context;
	private final PackageManager m_pm;
    private final String 		m_packageName;
 
    private static final String TAG = ShortcutManager.class.getSimpleName();
    
	/**
	 * Same values as PackageManager's enabled and disabled component states, so they pass straight
	 * to getComponentEnabledSetting and setComponentEnabledSetting.
	 */
	public static final int STATE_ENABLED = 1;
	public static final int STATE_DISABLED = 2;
	
	public static final int OPTION_DONT_KILL_APP = 1;
    
    /**
     * @param contextToBeInjected context used for the package manager, package name and resources
     */
    public ShortcutManager(Context contextToBeInjected) 
    {
        m_context 		= contextToBeInjected;
        m_pm 			= contextToBeInjected.getPackageManager();
        m_packageName 	= contextToBeInjected.getPackageName();
    }
 
    public void checkShortcut()
    {
    	checkExtraShortcut();
    }

	/**
	 * Place the app shortcut on Home screen.
	 */
	public void addAppShortcutAtHome() 
	{
		addShortcut_home(AppAliasName_home, m_context.getString(R.string.project_name), m_context.getApplicationInfo().icon);
	}

	public void checkExtraShortcut()
	{		
		boolean bGotLauncherAlias 	= false;
		boolean bGotListAlias 		= false;
		List<PackageInfo> packs = m_pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
		for (PackageInfo packinfo : packs) 
		{
			// Only family packages other than this one count, so this package's own aliases never
			// decide whether it adds a shortcut.
			if( !LauncherDefine.isMbizPackage( packinfo.packageName) )
				continue;
			if( packinfo.packageName.equalsIgnoreCase(m_packageName) )
				continue;
			try {
				try {
					// one shortcut for LauncherAliasName_home and one for LauncherAliasName_applist 
					if( aliasIsEnabled(packinfo.packageName, LauncherAliasName_home) ) {
						bGotLauncherAlias = true;						
					}
					if( aliasIsEnabled(packinfo.packageName, LauncherAliasName_applist) ) {
						bGotListAlias = true;						
					}
					
					// Once both aliases are found elsewhere, no further package can change the
					// outcome.
					if( bGotLauncherAlias && bGotListAlias )
						break;
				} catch (IllegalArgumentException e) {
					Log.e(TAG, "Failed to find alias for "+packinfo.packageName+" ["+ e.getMessage()+"]");
					e.printStackTrace();
				}
			} catch (Throwable e) {
				// an unexpected failure is ignored only once both aliases were found
				if( !bGotLauncherAlias || !bGotListAlias )
					throw e;
				break;
			}
		}

		// With no other family package showing the home alias, this package adds its own;
		// otherwise its own alias is disabled, so this package does not add another home entry.
		if( !bGotLauncherAlias ) {
			addShortcut_home(LauncherAliasName_home, m_context.getString(R.string.app_name), R.drawable.mbiz_icon_mbizengine);   
		} else {
			setAliasEnabledSetting(STATE_DISABLED, LauncherAliasName_home);
		}
		
		// The app-list alias is the inverse of what was found: enabled only when no other family
		// package has it enabled.
		setAliasEnabledSetting(bGotListAlias?STATE_DISABLED:STATE_ENABLED, LauncherAliasName_applist);
	}
	
	private void addShortcut_home(String strAliasToAddShortcut, String name, int resId) 
	{	
		// Returning when the alias is already enabled keeps repeated checks from sending the
		// shortcut request again.
		if( aliasIsEnabled(m_packageName, strAliasToAddShortcut) )
			return;
		try {
			// enable alias 
			m_pm.setComponentEnabledSetting(new ComponentName(m_packageName, m_packageName + strAliasToAddShortcut),
					STATE_ENABLED,
					PackageManager.DONT_KILL_APP);
			setAliasEnabledSetting(STATE_ENABLED, strAliasToAddShortcut);
			
			// place it on home
			final Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			// The shortcut launches the alias component itself by class name.
			shortcutIntent.setClassName(m_context, m_packageName + strAliasToAddShortcut);
			
			final Intent intent = new Intent();
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
			Intent.ShortcutIconResource.fromContext(m_context,
					resId));
			// Home-screen install broadcast; "duplicate" set to false asks the launcher not to add
			// a second shortcut with the same name and intent.
			intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			intent.putExtra("duplicate", false);
			m_context.sendBroadcast(intent);
		} catch(IllegalArgumentException e) {
			Log.e(TAG, "Failed to setComponent "+strAliasToAddShortcut+" for "+m_packageName+" ["+ e.getMessage()+"]");
			e.printStackTrace();
		}
	}
	
	private boolean aliasIsEnabled(String strPackageName, String strAlias)
	{
		try 
		{
			// getComponentEnabledSetting reports the default state (0) for a component whose state
			// was never set at runtime, so an alias enabled only by its manifest default reads as
			// not enabled here.
			return (m_pm.getComponentEnabledSetting(new ComponentName(strPackageName, strPackageName + strAlias))
					==STATE_ENABLED) ? true : false;
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Failed to find "+strAlias+" for "+m_packageName+" ["+ e.getMessage()+"]");
			e.printStackTrace();
			// A component that cannot be found counts as not enabled.
			return false;			
		}
	}

	/**
	 * Always acts on this package's own alias; other packages' aliases are only read.
	 */
	private void setAliasEnabledSetting(int iState, String strAlias)
	{
		try 
		{
			m_pm.setComponentEnabledSetting(new ComponentName(m_packageName, m_packageName + strAlias),
					iState, PackageManager.DONT_KILL_APP );
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Failed to find "+strAlias+" for "+m_packageName+" ["+ e.getMessage()+"]");
			e.printStackTrace();
		}
	}
}
