/*
 * Shows a serial-port icon and links two Input atoms of a document to a USB serial connection.
 * connectionEvent finds the input and output atoms by variable name, applies the port settings
 * from the attribute, initializes the connector and registers a receiver for the permission,
 * attach and detach broadcasts. The Handler given to ArduinoController turns connector messages
 * into actions: on connect the input text is sent, received text goes into the output atom, and
 * write results run script actions. setLandStyle must run before connectionEvent, newFinalize and
 * drawItem, because all of them read m_objAttrib.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.SerialCom;
import com.bralador.pqbos.topsmartatom.SerialComAttrib;
import com.bralador.pqbos.topsmartatom.aduino.ArduinoController;
import com.bralador.pqbos.topsmartatom.aduino.SerialConnector;
import com.bralador.pqbos.topverbalatom.component.SpeechRecognize;
import com.bralador.pqcore.library.StringLib;

public class SerialComofAtom  extends FrameLayout
		implements TouchControl, ShapeControl {
	
	// 속성
	private SerialComAttrib m_objAttrib;

	private ImageView m_wndImageView;
	/**
	 * Supplies the document used for atom lookup and script actions, and the script index passed
	 * with every script action.
	 */
	private SerialCom m_ArduinoAtom;
	private Context        context;
	/**
	 * newFinalize replaces this on detach, so a reference taken earlier from getSerialConn points
	 * to the finalized connector.
	 */
	private SerialConnector m_serialConn; // 사용하는 시리얼 연결 객체
	/**
	 * Resolved lazily by initsendTextBox; it stays null when the input method is not 0 or no Input
	 * atom has the configured variable name.
	 */
	private Input          m_inputAtom;
	/**
	 * Resolved lazily by initReceiveTextBox under the same rules as m_inputAtom.
	 */
	private Input          m_outputAtom;
	private ArduinoController m_arduinoController;
	// 음성인식 컨트롤
	private SpeechRecognize m_speechRecognize;
	
	
	public void setBluetoothListener()
	{
	}

	public SerialComofAtom(Context pContext, SerialCom pAtom) {
		super(pContext);
		m_ArduinoAtom = pAtom;
		context = pContext;
		
		// Field initializers run after super() and before this body, so handler is already
		// non-null when the controller receives it.
		m_arduinoController = new ArduinoController(pContext, handler);
		m_serialConn = m_arduinoController.getSerialConnector();
		// Must come before setEventListener, which attaches its listeners to m_wndImageView.
		createImageView(pContext);
		setEventListener();
	}

	public void createImageView(Context pContext) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		m_wndImageView = new ImageView(pContext);
		m_wndImageView.setImageResource(R.drawable.arduino_serial_icon);
		addView(m_wndImageView, params);
	}

	public void setLandStyle(Attrib pAttrib) {
		// The cast throws ClassCastException if the attribute is not a SerialComAttrib.
		m_objAttrib = (SerialComAttrib) pAttrib; 
		
		m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}
	
	/**
	 * 받는 텍스트 박스에다가 값을 넣어 주기 위한 함수
	 */
	private void receiveTextBox(String value)
	{
		if (m_outputAtom != null)
			m_outputAtom.setValue(value);
	}

	/**
	 * Set by connectionEvent to the package name followed by ".permission.USB_PERMISSION", and
	 * passed to the connector as the permission action.
	 */
	protected String m_strUSB_PERMISSION="";
	private final BroadcastReceiver mReceiver2 = new BroadcastReceiver()
	{
	     public void onReceive(Context context, Intent intent)
	     {
	    	 String action = intent.getAction();
	    	 // A permission result and a device attach both re-run initialize on the current
	    	 // connector, while a detach rebuilds the connector.
	    	 if(action.equals(m_strUSB_PERMISSION))
	    	 {
	    		 m_serialConn.initialize();
    	 	 }
	         
	    	 else if(action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED))	//USB DEVICE Attach	    		      
	    	 {
	    	     //USB 장치가 연결 되었을 때 BroadCast Receiver 로 전달받게 됨    	    	 
	    		 m_serialConn.initialize();	    		    		    	
	    	 }
	    	 else if(action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED))	//USB DEVICE Detach
	    	 {	    		 
	    		 //USB 장치가 제거 되었을 때 BroadCast Receiver 로 전달받게 됨
	    		 try 
	    		 {
					// The catch is for Throwable because newFinalize declares it through its call
					// to finalize.
					newFinalize();
				} 
	    		 catch (Throwable e) 
				{				
					e.printStackTrace();
				}
	    	 }	      
	    	 
	     }
	 };

	 private void initIntentFilter() 
	 {		 
		 // Registration happens only from connectionEvent, so these broadcasts arrive only after
		 // both atoms have resolved.
		 final IntentFilter filter2 = new IntentFilter(m_strUSB_PERMISSION);
		 context.registerReceiver(mReceiver2, filter2); 

		 IntentFilter filter3 = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);  
		 context.registerReceiver(mReceiver2, filter3);

		 IntentFilter filter4 = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);  
		 context.registerReceiver(mReceiver2, filter4);
		}

	/**
	 * Order matters: the old connector is finalized before the new controller replaces it. The
	 * port settings from connectionEvent are applied again to the new connector.
	 */
	public void newFinalize() throws Throwable
	{
		m_serialConn.finalize();
		m_arduinoController = new ArduinoController(context, handler);
		m_serialConn = m_arduinoController.getSerialConnector();
		m_serialConn.setPortAttrib(m_objAttrib.get_nBaudRate(), 
											m_objAttrib.get_nDataBits(), 
											m_objAttrib.get_nStopBits(), 
											m_objAttrib.get_nParity(),
											m_strUSB_PERMISSION);
	}
	
	/**
	 * handler 구현부 역활: activity의 handler와 동일
	 */
	public Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{	
	      	// Only the four SerialConnector message codes below are handled, and any other
	      	// msg.what is ignored.
	      	switch(msg.what) 
	      	{ 
	      		// Once connected, the current input text is sent at once.
	      		case SerialConnector.MSG_CONNECTED: 
	      			// 연결됨: 내용 송신
	      			sendSerialMessage();
	      		break;
	      		
	      		// A received message carries the text as msg.obj. The output atom is looked up lazily; if
	      		// none is found, the message is dropped without running script 1511.
	      		case SerialConnector.MSG_RECEIVED:
	      			// 메시지 수신
	      			if(m_outputAtom == null)
	      			{
	      				// A message can arrive before connectionEvent has resolved the atom, so
	      				// the lookup is retried here.
	      				initReceiveTextBox();
	      			}
	      			if(m_outputAtom != null)
	      			{
	      				m_outputAtom.setValue((String)msg.obj);
			      		m_ArduinoAtom.getDocument().executeScriptAction(
								m_ArduinoAtom.getScriptIndex(), 
								1511, null, true);

	      			}
					break; 
					
					
				// Write success and failure both run script action 1515, with the single parameter "True"
				// for write success and "False" for write failure.
				case SerialConnector.MSG_WRITE_OK:
					// Arduino Message Write	      			
	      			String[] param = new String[1];
					param[0] = "True";
					m_ArduinoAtom.getDocument().executeScriptAction(
							m_ArduinoAtom.getScriptIndex(), 
							1515, param, true);
					break;
					
				case SerialConnector.MSG_WRITE_FAIL:
					// Arduino Message Write 실패	      			
	      			String[] param1 = new String[1];
					param1[0] = "False";
					m_ArduinoAtom.getDocument().executeScriptAction(
							m_ArduinoAtom.getScriptIndex(), 
							1515, param1, true);
					break;
	      	}
		}
	};
	
	/**
	 *	입출력 아톰을 찾은 뒤 시리얼 포트를 설정하고 초기화한다.
	 */
	public void connectionEvent()
	{
		initsendTextBox();
		initReceiveTextBox();

		// If either atom is missing, nothing is configured, the connector is not initialized and
		// no receiver is registered.
		if(m_inputAtom == null || m_outputAtom == null){
			return ;
		}
		
		// For example, the package "com.example.app" gives
		// "com.example.app.permission.USB_PERMISSION".
		m_strUSB_PERMISSION = 	context.getPackageName() +".permission.USB_PERMISSION";
		
		// Serial Port 설정 
		m_serialConn.setPortAttrib(m_objAttrib.get_nBaudRate(), 
											m_objAttrib.get_nDataBits(), 
											m_objAttrib.get_nStopBits(), 
											m_objAttrib.get_nParity(),
											m_strUSB_PERMISSION);
		
		boolean bInit = m_serialConn.initialize();

		initIntentFilter();
		
		if(bInit) // 초기화 성공
		{
			// Uses the same action 1515 as the write results, but with null parameters instead of
			// "True" or "False". A return of -1 skips only the log line.
			if(-1 != m_ArduinoAtom.getDocument().executeScriptAction(
					m_ArduinoAtom.getScriptIndex(), 
					1515, null, true))
			{
				Log.i("AtomLog", "연결완료 업무규칙 실행");
			}
		}			
	}
	
	public SerialConnector getSerialConn(){
		return m_serialConn;
	}
	/**
	 * 보내는 송신 부분
	 */
	public void sendSerialMessage()
	{
		// Called from the handler on MSG_CONNECTED, which may come before connectionEvent has
		// resolved the input atom.
		if(m_inputAtom == null)
		{
			initsendTextBox();
		}
		
		String strMessage = null;
		if(m_inputAtom != null)
			strMessage =m_inputAtom.getValue();
		// An empty or null input text sends nothing, so script action 1513 runs only after
		// sendCommand has been called.
		if(!StringLib.isEmpty(strMessage) && m_serialConn != null)
		{
			
			m_serialConn.sendCommand(strMessage);

			if(-1 != m_ArduinoAtom.getDocument().executeScriptAction(
					m_ArduinoAtom.getScriptIndex(), 
					1513, null, true))
			{
				Log.i("AtomLog", "송신완료 업무규칙 실행");
			}
			
		}
	}
	
	private void initReceiveTextBox()
	{
		int nOutpuMethod = m_objAttrib.get_nOutputMethod();
		// Only method 0, lookup by variable name, is handled; any other value leaves m_outputAtom
		// as it was.
		if(nOutpuMethod == 0)
		{
			String strOutputValue = m_objAttrib.getM_strOutputValue();
			
		
			Atom objAtom = m_ArduinoAtom.getDocument().getAtomByVarName(strOutputValue);
			
			// A found atom that is not an Input is ignored, so the field keeps its previous value.
			if (objAtom != null && objAtom instanceof Input)
				m_outputAtom = (Input) objAtom;
		}
	}
	
	private void initsendTextBox()
	{
		int nInputMethod = m_objAttrib.get_nInputMethod();
		if(nInputMethod == 0)
		{
			String strInputValue = m_objAttrib.getM_strInputValue();
			Atom objAtom = m_ArduinoAtom.getDocument().getAtomByVarName(strInputValue);

			if (objAtom != null && objAtom instanceof Input)
				m_inputAtom = (Input) objAtom;
		}
	}

	/**
	 * 음성인식 언어 코드를 설정한다.
	 * @param langcode
	 * @param nKeyCode
	 */
	public void configSpeechRecognize(String langcode, int nKeyCode)
	{
		if (m_speechRecognize != null)
			m_speechRecognize.setLanguageCode(langcode);
	}
	
	public void setValue(String input) {		
	}

	
	public String getValue() {
		return null;
	}

	public void hideSoftInputWindow() {
	}

	public int getScrollRowPos() {
		return 0;
	}

	public int getScrollColPos() {
		return 0;
	} 

	public void setScrollPosition(int pRowIndex, int pColIndex) {
	}

	public void resetBackgroundResource(Rect pBounds) {
	}

	public void drawItem(Paint pPaint, Canvas pCanvas, Rect pBounds){
		// Fill and pen both draw the same bounds, the fill first, so the pen outline ends up on
		// top of the fill.
		if(pCanvas == null)
			return ;
		SerialComAttrib objAttrib = m_objAttrib;
		if( objAttrib.isBrushFill())
		{
			GraphicLib.setBrushStyle(pPaint, objAttrib.getBrush(objAttrib.getBrushKey()));
			pCanvas.drawRect(pBounds, pPaint);
		}
		if( objAttrib.isPenFill())
		{
			GraphicLib.setPenStyle(pPaint, objAttrib.getPen(objAttrib.getPenKey()));
			pCanvas.drawRect(pBounds, pPaint);
		}
		
	}

	@Override
	public void onDrawReport(Paint pPaint, Canvas pRow, Rect pBounds) {
	}
	private void setEventListener()
	{
		// Both listeners are empty; the long-click listener returns false, so the event is not
		// consumed.
		m_wndImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		
		m_wndImageView.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v1)
			{
				return false;
			}
		});
	}

}
