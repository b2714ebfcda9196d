/*
 * A FragmentActivity base class that registers itself in ActivityStack, tracks MessageDialog's
 * static flags, and loads a child model on a worker thread behind the EngineWaitDialog.
 * openThreadChildModel shows the dialog, then loads from the stream if one is given and from
 * strFilePath otherwise. The worker posts a status code to m_handler, which calls the
 * openChildActivity hook on success or shows a toast, then hides the dialog. onPause calls
 * destroyProgressDialog, which closes m_waitDialog and dismisses the engine dialog.
 */
package com.bralador.pqandroid.model.normal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.ActivityStack;
import com.bralador.pqandroid.model.WaitDialog;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqcore.exception.PQSerializeException;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class SuperActivity extends FragmentActivity
{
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
		destroyProgressDialog();
	}

	@Override
	protected void onStart() 
	{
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

	public SuperActivity getSuperActivity() {
		return this;
	}
	
    protected void destroyProgressDialog() 
    {
        // m_waitDialog is nulled after close so a later call does not close it again, and the
        // dialog flag is reset with it.
        if ( m_waitDialog != null )
        {
            m_waitDialog.close();
            m_waitDialog = null;
            MessageDialog.s_SuperActivityDailogOn = false;
        }
        
        // Dismissed even when the method is entered with no wait dialog set, so the engine dialog
        // shown by openThreadChildModel is also removed.
        EngineWaitDialog.getInstance(this).dismiss();
        
        System.gc();                                                    // Garbage Collector 호출
    }
    
    protected void openThreadChildModel(final String strFilePath, final String strRefVar, final String strFormStatus,
			final InputStream objStream, final EnvironmentInfo objEnvironmentInfo)
    {
        // The handler captures this dialog so it hides the same one it showed.
        final EngineWaitDialog objDialog = EngineWaitDialog.getInstance(this);
		objDialog.show();

		m_handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Code 1, meaning openChildModel returned false, and any other code fall through
				// to the generic msg_modelactivity_1 toast.
				if ( msg.what == 0 )
					openChildActivity(strFilePath,  strRefVar, strFormStatus);
				else if ( 2 == msg.what )
				{
					showToast(getText(R.string.msg_superactivity_2).toString());
					ReportManager.reportException("1000",getText(R.string.msg_superactivity_4).toString(),"",(Exception)msg.obj);
				}
				else if ( 3 == msg.what )
					showToast(getText(R.string.msg_superactivity_3).toString());
				else
					showToast(getText(R.string.msg_modelactivity_1).toString());

				// The handler only hides the dialog; dismissing it is left to
				// destroyProgressDialog.
				objDialog.hide();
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
					else
						bRtn = LauncherApplication.getInstance().openChildModel(strFilePath, objEnvironmentInfo);
					objMsgToMain.what = bRtn ? 0 : 1;
				} 
				catch (PQSerializeException e) {
					// Every PQSerializeException maps to code 2 here, so each one is reported
					// through ReportManager with msg.obj.
					objMsgToMain.what = 2;
					objMsgToMain.obj = e;
					e.printStackTrace();
				}
				catch (FileNotFoundException e) {
					objMsgToMain.what = 3;
				}

				m_handler.sendMessage(objMsgToMain);
			}
		};
		thread.start();
	}

	/**
	 * An empty hook that subclasses override to open the child screen after a successful load.
	 */
	protected void openChildActivity(String strFilePath, String strRefVar, String strFormStatus) {

	}

	protected void showToast(String strMsg)
	{
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
	}
	


}
