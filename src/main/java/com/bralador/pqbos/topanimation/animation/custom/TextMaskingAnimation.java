/*
 * Runs a background loop that, about every 10 ms, posts a pass to the UI thread. The pass moves a
 * millisecond clock forward and shades each rich-text word whose masking interval holds that
 * clock. The constructor takes the masking word list and the RichTextAtomView from the text atom's
 * attributes, then gives each word a frame count from its interval. The loop runs only while the
 * flag is true, so setFlag(true) must come before start().
 */
package com.bralador.pqbos.topanimation.animation.custom;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bralador.lib.rtfparserkit.parser.controller.LineText;
import com.bralador.lib.rtfparserkit.parser.controller.WordText;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.EBookTextAttrib;
import com.bralador.pqbos.topebookatom.components.EBook.MaskingWord;
import com.bralador.pqbos.topebookatom.components.EBookMaskingInfo;
import com.bralador.pqbos.topview.RichTextAtomView;

import java.util.List;

/*************************************
 * 음성 타이밍에 맞게 단어 단위로
 * 음영이 채워지는 애니메이션 
 * 
 **************************************/
public class TextMaskingAnimation extends Thread {
	public Context mContext;
	
	private EBookText m_TextAtom;
	private EBookTextAttrib m_TextAttrib;
	private EBookMaskingInfo m_MaskingInfo;
	private List<MaskingWord> m_listMaskingWord;
	private RichTextAtomView m_RichTextAtomView;
	
	private long lStartOffset;
	private long lDuration;
	private boolean flag = false;
	
	private int nLengthOfString = 0;
	
	private int nCharGaps = 3;
		
	/**
	 * Animation clock in ms, written only by the UI-thread pass and compared with masking times
	 * multiplied by 1000.
	 */
	private double nTimeCount = 0;
	
	/**
	 * Frame length in ms: the sleep per loop, the clock step, and the divisor for each word's
	 * frame count.
	 */
	private int nFrameCycle = 10;
	
	private boolean bEqualMaskingWordCount = false;
	
	public TextMaskingAnimation(Context context, Atom atom, int mDuration, long mStartOffset) {

		m_TextAtom = (EBookText)atom;
		m_TextAttrib = (EBookTextAttrib) m_TextAtom.getAttrib();
		m_MaskingInfo = m_TextAttrib.getEBookMaskingInfo();
		m_listMaskingWord = m_MaskingInfo.getListMaskingWord();
		m_RichTextAtomView = (RichTextAtomView) m_TextAtom.getTextAtom().getView();
		
		lDuration = mDuration;
		lStartOffset = mStartOffset;
		
		nLengthOfString = m_RichTextAtomView.getTextLength();
		mContext = context;
		
		checkEqualMaskingWordCount();
		setAnimationFrameCount();
	}
	
	/**
	 * Counts, over all lines, the words without a newline and records whether that count equals
	 * the number of masking entries; a line with a null word list adds nothing.
	 */
	public void checkEqualMaskingWordCount()
	{
		int nMaskingWordCount = 0;
		for (LineText eachLineText : m_RichTextAtomView.getlineTexts()) 
		{
			List<WordText> l2WordList = eachLineText.getWordTexts();
			
			if(l2WordList != null)
			{
				for (WordText strEachWordText : l2WordList) 
				{
					if(!strEachWordText.getWordTexts().contains("\n"))
						nMaskingWordCount++;
				}
			}
		}
		
		if(nMaskingWordCount == m_listMaskingWord.size())
			bEqualMaskingWordCount = true;
	}
	
	/**
	 * A word's frame count is its entry's duration in ms divided by the frame cycle, at least 1;
	 * 1.2 s to 1.5 s gives (1500 − 1200) / 10 = 30. The index moves on only after a word with
	 * visible characters, so a word of only spaces or newlines shares the next word's entry.
	 */
	public void setAnimationFrameCount()
	{
		int i = 0;
		for (LineText eachLineText : m_RichTextAtomView.getlineTexts()) 
		{
			List<WordText> l2WordList = eachLineText.getWordTexts();
			
			for (WordText strEachWordText : l2WordList) 
			{
				if(m_listMaskingWord.size() > i)
				{
					MaskingWord mWord = m_listMaskingWord.get(i);
					String[] splitString = mWord.getStrWord().split("");
					
					double startTime = mWord.getStartTime() * 1000;
					double endTime = mWord.getEndTime() * 1000;
					
					int nTT = (int) ((endTime - startTime) / nFrameCycle);
			    	if(nTT == 0)
			    		nTT = 1;
			    	
			    	strEachWordText.setAnimationFrameCount(nTT);
			    	
			    	if(strEachWordText.getWordTexts().replace("\n", "").replace(" ", "").length() > 0)
			    		i++;
				}
			}
		}
	}
	
	/**
	 * 쓰레드 시작여부 설정
	 */
	public void setFlag(boolean bFlag) {
		flag = bFlag;
	}
	
	/**
	 * 쓰레드 시작여부 반환
	 */
	public boolean getFlag() {
		return flag;
	}
	
	/**
	 * 쓰레드 시작 메소드
	 */
	public void run() {
		super.run();
		
		// An empty masking list ends the thread.
		if(m_listMaskingWord.size() <= 0)
		{
			return;
		}
		
		final Context context = ContextApplication.getInstance().getActivityContext();
		
		m_TextAtom.setIsMaskingAnimation(true);
		// The flag is checked only between frames, and passes already posted to the UI thread can
		// still run after it turns false.
		while(flag)
		{
			try {
				sleep(nFrameCycle);
				
				// 쓰레드서 처리되는 컨트롤 UI Thread에서 돌리도록 처리
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
		    		public void run() {
						int i = 0;
						for (LineText eachLineText : m_RichTextAtomView.getlineTexts()) 
						{
							List<WordText> l2WordList = eachLineText.getWordTexts();
							
							for (WordText strEachWordText : l2WordList) 
							{
								// Here the index moves on for every word without a newline,
								// including words of only spaces.
								if(i < m_listMaskingWord.size())
								{
									if(!strEachWordText.getWordTexts().contains("\n"))
									{
										MaskingWord mWord = m_listMaskingWord.get(i++);

										double startTime = mWord.getStartTime() * 1000;
										double endTime = mWord.getEndTime() * 1000;

										// Both bounds are inclusive, so at a shared boundary two
										// neighbouring words can both be current on the same
										// frame.
										if(startTime <= nTimeCount && nTimeCount <= endTime)
										{
											int nTT = strEachWordText.getnAnimationFrameCount();
											strEachWordText.setCurrentFrameCount(strEachWordText.getCurrentFrameCount() + 1);
											strEachWordText.setCurrentAnimationObject(true);

											String logWord = "Word : " + strEachWordText.getWordTexts();
											logWord += " nTimeCount : " + nTimeCount;
											logWord += " nStartTime : " + startTime;
											logWord += " nEndTime : " + endTime;

											Log.d("PlayingAnimation", logWord);
										}
										else
										{
											strEachWordText.setCurrentAnimationObject(false);
										}
									}
								}
							}
						}
						
						m_TextAtom.invalidate();
						
						// After the step the clock is scaled by 1.00004, so it runs a little ahead
						// of sleep time: 1000 becomes 1010, then 1010.0404.
						nTimeCount += nFrameCycle;
						nTimeCount = nTimeCount * 1.00004;

						// For voice media type 1, the pass calls stopMaskingAnimation once the
						// clock passes the last entry's end in ms.
						if(m_TextAtom.getVoiceMediaType() == 1) 
						{
							if(nTimeCount > (m_listMaskingWord.get(m_listMaskingWord.size() - 1).getEndTime() * 1000))
							{
								m_TextAtom.stopMaskingAnimation();
							}
						}

					}
			    });
				
			} catch (Exception e) {
				// Any exception, including an interrupt during sleep, is printed, and the loop
				// goes on while the flag stays true.
				e.printStackTrace();
			}
		}
		m_TextAtom.setIsMaskingAnimation(false);
	}
	
	/**
	 * Sets each word's current frame back to its initial value; the clock and the current-word
	 * marks stay as they are.
	 */
	public void resetMaskingAnimation()
	{
		for (LineText eachLineText : m_RichTextAtomView.getlineTexts()) 
		{
			List<WordText> l2WordList = eachLineText.getWordTexts();

			for (WordText strEachWordText : l2WordList) 
			{
				strEachWordText.setCurrentFrameCount(strEachWordText.getInitialFrameValue());
			}
		}
	}
}
