/*
 * A FragmentActivity base class that adds itself to ActivityStack in onCreate and removes itself
 * in onDestroy, switching MessageDialog's static activity flag on and off around those calls. Its
 * main work is in openThreadChildModel, which shows a progress bar and loads a child model on a
 * worker thread. The model comes from a stream, a file path, or, for paths ending in ".QEB", the
 * first page of an e-book. The worker reports a status code to a Handler on the calling thread,
 * which calls openChildActivity or shows a toast, then removes the bar. m_handler is assigned
 * before the thread starts because the thread sends its result through it.
 */
package com.bralador.pqandroid.model.gmap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.bralador.pqandroid.EBook.DMTFrame;
import com.bralador.pqandroid.EBook.EBookZipHelper;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.adapp.AdEventButton;
import com.bralador.pqandroid.model.ActivityStack;
import com.bralador.pqandroid.model.WaitDialog;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqcore.exception.PQSerializeException;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class MapSuperActivity extends FragmentActivity
{
	/**
	 * Created on first use by either startAdButton or stopAdButton, so the two can be called in
	 * any order.
	 */
	AdEventButton adEventButton;  //표시광고

	protected Handler m_handler;
	protected WaitDialog m_waitDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		MessageDialog.s_SuperActivityOn = true;
		super.onCreate(savedInstanceState);
		ActivityStack.pushActivity(this);
	}

	@Override
	protected void onDestroy()
	{
		MessageDialog.s_SuperActivityOn = false;
		MessageDialog.builderClose();
		super.onDestroy();
		ActivityStack.popActivity();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MessageDialog.s_SuperActivityDailogOn = false;
		// Removes any progress bar that is still showing, for example when the activity is paused
		// while a load from openThreadChildModel is still running.
		destroyProgressDialog();
	}

	@Override
	protected void onStart() 
	{
		// An exception thrown by the framework's onStart is printed and swallowed instead of
		// ending the activity.
		try
		{
			super.onStart();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
    
	@Override
	protected void onStop() 
	{
		try
		{
			super.onStop();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void forceEngineExit() 
	{
	}

	public MapSuperActivity getSuperActivity() {
		return this;
	}
	
    protected void destroyProgressDialog()
    {
        ProgressLibrary.destroyProgressBar(this);

        // System.gc only asks the runtime to collect; it does not guarantee that memory is freed.
        System.gc();                                                    // Garbage Collector 호출
    }
    
    protected void openThreadChildModel(final String strFilePath, final String strRefVar, final String strFormStatus,
			final InputStream objStream, final EnvironmentInfo objEnvironmentInfo)
    {
    	ProgressLibrary.showProgressBar(this);

		// The Handler binds to the Looper of the thread that calls this method, so handleMessage
		// runs there and not on the worker. The codes are: 0 loaded, 1 openChildModel returned
		// false, 2 serialize error with the exception in msg.obj, 3 file not found, and 4 a
		// serialize error whose message contains the msg_modelactivity_3 text.
		m_handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Code 1 and any unlisted code fall through to the final else and show the generic
				// msg_modelactivity_1 toast.
				if ( msg.what == 0 )
					openChildActivity(strFilePath,  strRefVar, strFormStatus);
				else if ( 2 == msg.what )
				{
					showToast(getText(R.string.msg_superactivity_2).toString());
					ReportManager.reportException("1000",getText(R.string.msg_superactivity_4).toString(),"",(Exception)msg.obj);
				}
				else if ( 3 == msg.what )
					showToast(getText(R.string.msg_superactivity_3).toString());
				else if ( 4 == msg.what )
					showToast(getString(R.string.msg_modelactivity_3));
				else
					showToast(getText(R.string.msg_modelactivity_1).toString());

				// Runs after every code, so the bar is removed on success and on failure alike.
				ProgressLibrary.destroyProgressBar(MapSuperActivity.this);
			}
		};
		
		// Waiting Thread Start...
		Thread thread = new Thread()
		{
			public void run()
			{
				Message objMsgToMain = new Message();
				try
				{
					boolean bRtn = false;
					if ( objStream != null )
						bRtn = LauncherApplication.getInstance().openChildModel(objStream, objEnvironmentInfo);
					else {
						// Keeps the text after the last '/'. For example, "dir/sub/book.QEB" gives
						// "book.QEB", and a path with no '/' is used whole.
						String []strName = strFilePath.split("/");
						String strQPMName = strName[strName.length-1];
						objEnvironmentInfo.setstrQPMname(strQPMName);

						//eBook이면
						if ( strFilePath.endsWith(".QEB"))
						{
							objEnvironmentInfo.setEbook(true);
							EngineWaitDialog.m_bIsEbook = true;
							objEnvironmentInfo.setDispalyMode(1);
							DMTFrame pageFrame = new DMTFrame(objEnvironmentInfo);

							pageFrame.OnLoadEBookModel(strFilePath);
							EbookInfo.s_nPage = 1; //첫번째 page
							EngineWaitDialog.m_bIsEbook = true;
							// 첫번째 page 경로
							String strFilePagePath = EBookZipHelper.getPagePath(EbookInfo.s_strPagePath, objEnvironmentInfo.getstrQPMname()); //폴더
							// The first page's path is the page folder, built from
							// EbookInfo.s_strPagePath and the QPM name set above, followed by the
							// entry name for page 1.
							strFilePagePath += EBookZipHelper.GetPageEntryName(1);
							bRtn = LauncherApplication.getInstance().openChildModel(strFilePagePath, objEnvironmentInfo);
						}
						else
							bRtn = LauncherApplication.getInstance().openChildModel(strFilePath, objEnvironmentInfo);
					}
					objMsgToMain.what = bRtn ? 0 : 1;
				}
				catch (PQSerializeException e) {
					// The exception text is matched against the localized string, so code 4
					// depends on the engine's message containing that exact text.
					if(e.getMessage().contains(getString(R.string.msg_modelactivity_3)))
						objMsgToMain.what = 4;
					else
						objMsgToMain.what = 2;
					objMsgToMain.obj = e;
					e.printStackTrace();
				}
				catch (FileNotFoundException e) {
					// No exception is attached for code 3, because the handler only reads msg.obj
					// for code 2.
					objMsgToMain.what = 3;
				}
				m_handler.sendMessage(objMsgToMain);
			}
		};
		thread.start();
	}

	protected void openChildActivity(String strFilePath, String strRefVar, String strFormStatus) {

	}

	protected void showToast(String strMsg)
	{
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
	}
	
	protected void startAdButton() 
	{
		if ( adEventButton == null )
			adEventButton = new AdEventButton(this);
		adEventButton.startAdEventButton();
	}
	
	protected void stopAdButton()
	{
		if ( adEventButton == null )
			adEventButton = new AdEventButton(this);
		adEventButton.stopAdEventButton();
	}


}
