/*
 * A thread that shows the shared EngineWaitDialog on its own Looper while another thread tears it
 * down. run drops the dialog and exits if it is already showing, the context is not an Activity,
 * or the MessageDialog flags forbid it. Otherwise it prepares a Looper, shows the dialog, and
 * blocks in Looper.loop. close waits 100 ms, hides or dismisses the dialog, quits that looper, and
 * resets the shared instance through EngineWaitDialog.initWaitDialog.
 */
package com.bralador.pqandroid.model;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;

public class WaitDialog extends Thread {
    private Context     m_Context;
    private EngineWaitDialog    m_Progress;
    private Looper      m_Loop;
    
    
    public boolean  isProgress() {
        return m_Progress != null;
    }
    
    public WaitDialog(Context context) {
        m_Context = context;
        m_Progress = EngineWaitDialog.getInstance(m_Context);
    }
    
    @Override
    public void run() {
        // Display is refused while s_SuperActivityDailogOn is set or s_SuperActivityOn is clear.
        if(m_Progress.isShowing() || m_Context == null || m_Context instanceof Activity == false  ||
        		MessageDialog.s_SuperActivityDailogOn == true || MessageDialog.s_SuperActivityOn == false || isProgress() == false )
        {
            m_Progress = null;
            return ;
        }
        
        try{           
        	Looper.prepare();
        	// m_Loop holds the looper prepared on this thread, so close() quits that looper.
        	m_Loop = Looper.myLooper();
            
            m_Progress.show();
            
            // This call blocks until closeWait quits m_Loop.
            Looper.loop();
        }catch(Exception e){
            m_Progress = null ;             
        }
    }
    
    public void close() {
        closeWait();
        
        EngineWaitDialog.initWaitDialog();
    }
    
    private void closeWait(){
        try{
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            if( m_Progress != null )
            {           
	            // Build.VERSION.SDK is the API level as a string; below KITKAT (19) the dialog is
	            // dismissed, and from then on it is only hidden.
	            if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.KITKAT ) {
	            	m_Progress.dismiss();
	            } else {
	            	m_Progress.hide();
	            }
            }
            
            // If run has not yet stored its looper when this runs, no loop is quit here.
            if(m_Loop != null) {
            	m_Loop.quit();
            }
            
        }catch(Exception e){
            e.printStackTrace();
        }
        
        m_Progress = null ;
    }
    
    
}
