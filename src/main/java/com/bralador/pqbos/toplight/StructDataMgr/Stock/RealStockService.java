/*
 * Opens a socket to the configured address and writes one framed request. A background thread then
 * reads streamed frames and hands each payload to a Handler for binding. executeService connects
 * with a one-second timeout and sets the shared StockEventArgs.s_RealStockOn flag. It then runs
 * SetRequestParameters, GetSendParameterByte, InitRequestData and SendToServer in that order,
 * because each fills the static frame fields that the next writes. The reader loops while the flag
 * is true, and the Handler binds the newest payload and fires script action 96 with "RealStock".
 */
package com.bralador.pqbos.toplight.StructDataMgr.Stock;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.SocketService;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.RequestData;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.TypeX;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;

public class RealStockService extends SocketService
{
	private Timer							m_objTimer				= null;
	// 통신에 필요한 변수들.
	static final public int					STX						= 2;																			// 0x02
	static final public int					ETX						= 3;
	static final public int					DLE						= 16;
	static byte		stx				= (byte) STX;

	/**
	 * These frame fields are static, so every instance shares and overwrites them. len1 and len2
	 * hold the high and low bytes of the frame length set by InitRequestData.
	 */
	static int		len1			= 0;
	static int		len2			= 224;
	static byte		packet_flag		= 3;
	static byte		rq_id			= (byte) 32;
	static byte		command			= 'A';

	/**
	 * Replaced by the value of a request item named real_gubun, and written right after the
	 * command byte.
	 */
	static byte[] real_gubun		= "H1_".getBytes();									//실시간 구분

	
	//데이타
	static byte[]		data			= { 32}; //공백

	static byte		etx				= (byte) ETX;

	private StructDataObject m_structData = null;
	
	private DataInputStream			m_in;
	private BufferedOutputStream	m_out;
	
	private ByteArrayOutputStream	m_rslt;

	public RealStockService(LightJDoc objDoc)
	{
		super(objDoc);
	}
	
	/**
	 * 서비스 연동
	 */
	@Override
	public Object executeService(StructDataObject structData)
	{
		// Kept so the Handler in SendToServer knows which structure to bind incoming payloads to.
		m_structData = structData;
		String strRequest = "";

		// 연결 정보 설정
		String strServiceURL = structData.getExtEnv(m_resR).getServiceAddress();
		// "host:9000" splits into host "host" and port 9000. Anything that does not split into
		// exactly two parts keeps the whole string as the host and uses port 80.
		String info[] = strServiceURL.split(":");
		String localIP = strServiceURL;
		int port = 80;
		if( 2 == info.length )
		{
			localIP = info[0];
			port = TypeX.toInt(info[1]);
		}
		m_Encoding = structData.getExtEnv(m_resR).getEncoding();
		// 소켓을 생성 시켜 서버로 전송 해준다.
		try
		{
			m_Socket = new Socket();
			m_Socket.connect(new InetSocketAddress(localIP, port),1000);
			
			// Set before sending so the reader thread enters its loop; setting it false ends both
			// the reading loop and the Handler's binding.
			StockEventArgs.s_RealStockOn = true;
			SetRequestParameters(structData);
			strRequest = GetSendParameterByte(structData);
			InitRequestData(strRequest);
			SendToServer();
		}
		catch (IOException e)
		{
			// A failed connect or send is only logged, and the method returns null as on success.
			e.printStackTrace();
		}

		Log.i("RealStockService", "strRequest : " + strRequest);
		return null;
	}
	
	/**
	 * Request에 필요한 변수들을 설정
	 */
	@Override
	protected void SetRequestParameters(StructDataObject structData)
	{
		for (RequestData requestData : structData.getRequestDataList())
		{
			String strKey = requestData.getName().trim();
			String strValue = GetRequestDataValue(requestData);

			if (strKey.equals("real_gubun"))
			{
				real_gubun = strValue.getBytes();
			}
		}
	}
	
	@Override
	protected String GetSendParameterByte(StructDataObject object)
	{
		return super.GetSendParameterByte(object);
	}
	
	

	/**
	 * 서버에 호출에 필요한 DATA 만들기 함수.
	 */
	@Override
	protected void InitRequestData(String strRequest)
	{
		// The length counts the payload plus 6, split into base-256 bytes. A 300-byte payload
		// gives 306, so len1 = 1 and len2 = 50.
		data = strRequest.getBytes();
		len1 = (data.length + 6) / 256;
		len2 = (data.length + 6) % 256;
	}
	
	@Override
	protected byte[] SendToServer()
	{
		
		// Created on the calling thread, so messages run on that thread's Looper. It reads m_rslt
		// when each message arrives, so it binds whatever payload the reader stored most recently.
		final Handler handler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
		    	if(StockEventArgs.s_RealStockOn)
		    	{
		    		BindingResponseByteService(m_structData, m_rslt.toByteArray());
		    	}
		    }
		};
		
		try
		{	
			
			final Socket socket = m_Socket;
			final DataInputStream in = m_in =new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			final BufferedOutputStream out = m_out=new BufferedOutputStream(socket.getOutputStream());
			
			// write(int) sends only the low 8 bits of len1 and len2, and the byte arrays go out
			// whole, in this order.
			m_out.write(stx);
			m_out.write(len1);
			m_out.write(len2);
			m_out.write(packet_flag);
			
			m_out.write(rq_id);
			m_out.write(command);
			m_out.write(real_gubun);
			m_out.write(data);
			m_out.write(etx);
			m_out.flush();
			
			  
			Thread thread1 = new Thread(){
		    	@Override
				public void run(){
		    		try
		    		{
		    			while(StockEventArgs.s_RealStockOn)
		    			{
							m_rslt = new ByteArrayOutputStream();
							// Each frame is a start byte, a signed big-endian two-byte length,
							// then length+1 bytes read into buf from index 3. Lengths under 4 are
							// rejected because the copy below takes length-4 bytes from index 8,
							// ending at the buffer's last byte. For example, length 20 gives a
							// 24-byte buffer and copies indexes 8 to 23.
							byte stx= (byte) in.read();
							short length = in.readShort();
							if (length < 4)
								throw new IOException("Invalid frame length");
						
							byte[] buf=new byte[length+4];
						
							buf[0] = stx;
							buf[1] =(byte)(length/255);
							buf[2] =(byte)(length%255);
						
							in.readFully(buf, 3, length+1);
					
							m_rslt.write(buf, 8, length-4);
		    			
								// One message goes out per frame, then the thread waits 2 seconds
								// before reading the next frame.
								Message msg = handler.obtainMessage();
								handler.sendMessage(msg);
								
								Thread.sleep(2000); // 2초
		    			}
		    				Log.i("m_Socket.close ","while end");
							in.close();
							out.close();
							socket.close();
		    		}
						catch (Exception e)
					{
							// Any failure, including a bad length, end of stream or an interrupted
							// sleep, closes the streams and socket and ends the thread.
							try
							{
								in.close();
								out.close();
								socket.close();
							} catch (IOException e1)
							{
								e1.printStackTrace();
							}
					}
		    	}
		    };
		    
		    thread1.start();
	
            
		}
		catch (IOException e)
		{
			// If opening the streams or writing fails, the socket is closed and the error is
			// ignored; no reader thread starts in that case.
			try
			{
				m_Socket.close();		
			}
			catch (IOException e1)
			{
			}
		}

		return null;
	}
	
	protected void ReceiveFromServer()
	{
	}
	
	@Override
	public Object BindingResponseByteService(StructDataObject structData, byte[] strMessageData)
	{
		// An empty payload is ignored. Otherwise the parent binds it, and the document then runs
		// script action 96 with "RealStock".
		if(strMessageData.length == 0)
			return null;
		
		super.BindingResponseByteService(structData, strMessageData);
		
		String strParams[] = { "RealStock" };
		LightJDoc objDoc = getDocument();
		objDoc.executeScriptAction(-1, 96, strParams, true);
		
		return null;
	}
}
