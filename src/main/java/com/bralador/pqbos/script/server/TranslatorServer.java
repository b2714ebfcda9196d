/*
 * Carries a fixed set of values given to the ten-argument constructor: Source and Target strings,
 * a decibel minimum and maximum, a time limit, two TTS strings, a volume level and isReivewCheak.
 * get_Value returns a new TranslatorServer with the same values, and the getters read them back;
 * setReivewCheak is the only setter. Setting values or properties stores nothing.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

public class TranslatorServer extends CExeServer {

	private CScriptDoc mObjDoc;
	private String mSource;
	private String mTarget;
	private int mDeciBelMin;
	private int mDeciBelMax;
	private int mLimitTime;
	private String mTtsNegative;
	private String mTtsSpeed;
	private int mVolumeLevel;
	private String isReivewCheak;
	
	
	/**
	 * Only the superclass gets objDoc, and every field stays null or 0. The getters return those,
	 * and a get_Value copy gets a null document.
	 */
	public TranslatorServer(CScriptDoc objDoc) {
		super(objDoc);
	}

	public TranslatorServer(CScriptDoc objDoc, String Source, String Target, int deciBelMin, int deciBelMax, int limitTime,
			String ttsNegative, String ttsSpeed, int volumeLevel, String isReivewCheak) {
		super(objDoc);
		mObjDoc = objDoc;
		mSource = Source;
		mTarget = Target;
		mDeciBelMin = deciBelMin;
		mDeciBelMax = deciBelMax;
		mLimitTime = limitTime;
		mTtsNegative = ttsNegative;
		mTtsSpeed = ttsSpeed;
		mVolumeLevel = volumeLevel;
		this.isReivewCheak = isReivewCheak;
	}

	@Override
	public int get_Value(CVariantX[] Args, CVariantX Return) throws PQScriptException {
		if (Args == null || 1 > Args.length)
		{
			return 9;
		}
		// The copy holds the same string references and int values. Calling setReivewCheak on it
		// later does not change this server.
		Return.setValue(new TranslatorServer(mObjDoc,mSource,mTarget,mDeciBelMin,mDeciBelMax,mLimitTime,mTtsNegative,mTtsSpeed,mVolumeLevel,isReivewCheak));
		return 0;
	}

	@Override
	public int set_Value(CVariantX[] Args, CVariantX Return) throws PQScriptException {
		if (Return == null)
		{
			return 3;
		}
		if (Args == null || 1 > Args.length)
		{
			return 9;
		}
		return 0;
	}

	@Override
	public int get_Property(int nPropertyID, CVariantX[] Args, CVariantX Return) throws PQScriptException {
		// Every property ID reads as 0, whatever Args holds.
		Return.setValue(0);	
		return 0;
	}
	public String getSource()
	{
		return (mSource);
	}
	public String getTarget()
	{
		return (mTarget);
	}
	public int getDeciBelMin()
	{
		return (mDeciBelMin);
	}
	public int getDeciBelMax()
	{
		return (mDeciBelMax);
	}
	public int getLimitTime()
	{
		return (mLimitTime);
	}
	public String getTtsNegative()
	{
		return (mTtsNegative);
	}
	public String getTtsSpeed()
	{
		return (mTtsSpeed);
	}
	public int getVolumeLevel()
	{
		return (mVolumeLevel);
	} 
	public String getReivewCheak()
	{
		return (isReivewCheak);
	} 
	public void setReivewCheak(String strCheak)
	{
		isReivewCheak = strCheak;
	}
 


	@Override
	protected void dropServer() {
		
	}

	@Override
	public boolean isValidServer() {	
		return true;
	}

	@Override
	public int set_Property(int nPropertyID, CVariantX[] Args,CVariantX Return) {

		return 0;
	}

}
