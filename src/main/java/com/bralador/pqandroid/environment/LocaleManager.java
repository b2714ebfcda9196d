/*
 * Reads the device language code once into a shared instance and reports whether it is Japanese,
 * Korean or English, mapping it to a country code.
 */
package com.bralador.pqandroid.environment;

import android.content.Context;

import com.bralador.pqandroid.application.ContextApplication;

public class LocaleManager 
{
	/**
	 * Created lazily by either getInstance overload; once set it is returned unchanged, so the
	 * language is fixed at first access and a later context argument is ignored.
	 */
	public static LocaleManager objManager  	= null;
	public String strLanguage 					= "";

	public LocaleManager()
	{
		
	}

	public LocaleManager(Context context)
	{
		strLanguage 			= context.getResources().getConfiguration().locale.getLanguage();
	}

	public static LocaleManager getInstance(){
		if( objManager == null ){
			objManager = new LocaleManager(ContextApplication.getInstance().getApplicationContext());
		}
		return objManager;
	}

	public static LocaleManager getInstance(Context context){
		if( objManager == null ){
			objManager = new LocaleManager(context);
		}
		return objManager;
	}

	public boolean isJapaness(){
		return strLanguage.equals("ja");
	}

	public boolean isKorean(){
		return strLanguage.equals("ko");
	}

	public boolean isEnglish(){
		return strLanguage.equals("en");
	}

	public String getNetwordCountryISO()
	{
		// Starts at "kr", so any language other than the three, e.g. "fr", also yields "kr".
		String strResult = "kr";
		if(isKorean()){
			strResult = "kr";
		}
		else if(isJapaness()){
			strResult = "jp";
		}
		else if(isEnglish()){
			strResult = "us";
		}
		return strResult;
	}
}
