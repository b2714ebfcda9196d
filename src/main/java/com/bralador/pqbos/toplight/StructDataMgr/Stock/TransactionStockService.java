/*
 * Overrides SocketService's request steps for a single request/response transaction over the
 * already opened m_Socket. SetRequestParameters takes TRCODE from the request items, and
 * InitRequestData sets the payload and its length bytes. SendToServer writes a long header of
 * instance fields plus the payload, then reads reply frames, strips each frame's header and
 * appends the body to a buffer. Reading ends at a frame whose type byte is neither 1 nor 2; that
 * frame is appended, one more frame is read and discarded, and the collected bytes are returned
 * after the streams and socket close.
 */
package com.bralador.pqbos.toplight.StructDataMgr.Stock;

import com.bralador.lib.library.TimeCheckLib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.SocketService;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.RequestData;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TransactionStockService extends SocketService
{
	 private String			COMPANYNO			= "013", MEDIA = "VS", USERID = "demouser                        ", PORT = "AND2 ", TRCODE = "t1019";

	// 통신에 필요한 변수들.
	static final public int	STX					= 0x02;
	static final public int	ETX					= 0x03;
	static final public int	DLE					= 0x10;

	/**
	 * These header fields belong to each instance and are written by SendToServer in declaration
	 * order, so each field's byte length shapes the frame.
	 */
	byte					stx					= STX;

	int						len1				= 0;
	int						len2				= 224;
	byte					packet_flag			= 3;
	byte					rq_id				= (byte) 32;
	byte					command				= 'E';
	byte					flag				= 4;
	/**
	 * Replaced by the value of a request item named TRCODE; a code of a different length changes
	 * the header size.
	 */
	byte[]					trcode				= "t1000".getBytes();
	byte					media				= 'H';
	byte					data_type			= 'A';
	int					data_length1			= 0;
	int					data_length2			= 0;
	byte[]					filler				= "filler".getBytes();
	byte					cont				= '0';
	byte[]					cnum				= "072".getBytes();
	byte[]					mcode				= "V1".getBytes();
	byte[]					ckey				= "ckeyckeyckeyckeyckey".getBytes();
	byte[]					userid				= USERID.getBytes();
	byte[]					public_ip			= "P01000000000".getBytes();
	byte[]					private_ip			= "203000113010".getBytes();
	byte[]					rport				= "NAVER".getBytes();
	byte[]					ecode				= "0000".getBytes();
	byte[]					reccnt				= "0010".getBytes();
	byte					sgubun				= '0';
	byte[]					ssize				= "00000".getBytes();
	byte[]					sid					= "sidsidsidsidsidsidsidsidsidsidsidsidsidsidsi".getBytes();
	byte					enflag				= '0';
	byte[]					vhsize				= "0000".getBytes();
	byte[]					vhead				= "V                                                                                                  V".getBytes();
	byte[]					data				= { 32 };																		// 공백
	byte					etx					= ETX;
	
	public TransactionStockService(LightJDoc objDoc)
	{
		super(objDoc);
	}

	/**
	 * 서비스 연동
	 */
	@Override
	public Object executeService(StructDataObject structData)
	{

		return super.executeService(structData);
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

			if (strKey.equals("TRCODE"))
			{
				trcode = strValue.getBytes();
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
		// The length is the payload plus 269, split into base-256 bytes. A 100-byte payload gives
		// 369, so len1 = 1 and len2 = 113. data_length1 and data_length2 are always 0 and 250,
		// whatever the payload.
		data = strRequest.getBytes();
		len1 = (data.length + 269) / 256;
		len2 = (data.length + 269) % 256;

		data_length1 = 0;
		data_length2 = 250;

		public_ip = "203000113026".getBytes();
		private_ip = "203000113026".getBytes();

	}

	@Override
	protected byte[] SendToServer()
	{
		try
		{
			DataInputStream in = new DataInputStream(new BufferedInputStream(m_Socket.getInputStream()));
			BufferedOutputStream out = new BufferedOutputStream(m_Socket.getOutputStream());

			// write(int) sends only the low byte of len1, len2, data_length1 and data_length2.
			out.write(stx);
			out.write(len1);
			out.write(len2);
			out.write(packet_flag);
			out.write(rq_id);
			out.write(command);
			out.write(flag);
			out.write(trcode);
			out.write(media);
			out.write(data_type);
			out.write(data_length1);
			out.write(data_length2);
			out.write(filler);
			out.write(cont);
			out.write(cnum);
			out.write(mcode);
			out.write(ckey);
			out.write(userid);
			out.write(public_ip);
			out.write(private_ip);
			out.write(rport);
			out.write(ecode);
			out.write(reccnt);
			out.write(sgubun);
			out.write(ssize);
			out.write(sid);
			out.write(enflag);
			out.write(vhsize);
			out.write(vhead);
			out.write(data);
			out.write(etx);
			out.flush();
			
			ByteArrayOutputStream rslt = new ByteArrayOutputStream();
			TimeCheckLib.checkTime("Transaction전송직전");
			
			// True once any type-1 frame has been read, and it never resets; it decides how the
			// final frame is trimmed.
			boolean flag = false;
			int length;
			byte[] buf;
loop:			
			while (true)	
			{
				// Same framing as the stream reader in RealStockService, so buf[3] is the frame's
				// type byte and buf ends at index length+3.
				byte stx= (byte) in.read();
				

				length = in.readShort();
				if (length < 0)
					throw new IOException("Invalid frame length");
				
				buf=new byte[length+4];
			
				buf[0] = stx;
				buf[1] =(byte)(length/256);
				buf[2] =(byte)(length%256);
			
				in.readFully(buf, 3, length+1);
				// A page frame is longer than 280 bytes and has "Page" in the four bytes at offset
				// 277. Page and type-1 frames need length of at least 285 so that length-285 bytes
				// from index 288 fit; type-2 frames need at least 3 for the copy from index 6. For
				// example, length 300 copies 15 bytes, from index 288 to 302.
				boolean isPage = buf.length > 256+24 && new String(buf, 256+21, 4).equals("Page");
				if (((isPage || buf[3] == 1) && length < 256+29) || (buf[3] == 2 && length < 3))
					throw new IOException("Invalid frame length");
				
				
				// The "Page" test comes before the type byte. Page frames and type-2 frames append
				// their body and keep reading, and type 1 also sets flag. Any other type byte ends
				// the loop with that frame still in buf.
				if( buf.length > 256+24 )
				{			
					String strPage = new String(buf, 256+21, 4);

					if(strPage.equals("Page"))
					{
						length -= 256+29;			
						rslt.write(buf, 288, length);
					}	
					else
					{
						if( buf[3] == 1)	
						{
							length -= 256+29;			
							rslt.write(buf, 288, length);
							flag = true;
							continue loop;
						}
						else if( buf[3] == 2)
						{
							length -=3;
							rslt.write(buf, 6, length);
						}
						else
						{
							break loop;
						}
					}
				}
				else if( buf[3] == 1)	
				{
					length -= 256+29;
					rslt.write(buf, 288, length);
					flag = true;
					continue loop;
				}
				else if( buf[3] == 2)
				{
					length -=3;
					rslt.write(buf, 6, length);
				}
				else
				{
					break loop;
				}
			}
			
			
			// The frame that ended the loop is also appended. After any type-1 frame it is cut
			// from index 6, otherwise from index 288, and the length check guards the copy either
			// way.
			if (length < (flag ? 3 : 256+29))
				throw new IOException("Invalid frame length");
			if(flag == true)
			{
				rslt.write(buf, 6, length-3);		
			}
			else
			{
				length -= 256+29; 	
				rslt.write(buf, 288, length);
			}
			// One more frame is read and discarded before closing. If the stream ends first, the
			// resulting EOFException makes the method return null.
			byte stx1= (byte) in.read();
			short length1 = in.readShort();
			if (length1 < 0)
				throw new IOException("Invalid frame length");
			
			byte[] buf1=new byte[length1+4];
		
			buf1[0] = stx1;
			buf1[1] =(byte)(length1/256);
			buf1[2] =(byte)(length1%256);
		
			in.readFully(buf1, 3, length1+1);
			in.close();
			out.close();
			m_Socket.close();
			return rslt.toByteArray();		
		}
		catch (IOException e)
		{
			// Any read or framing failure is only logged, and null is returned instead of the
			// partly collected payload.
			e.printStackTrace();
		}

		return null;
	}
	
	@Override
	public Object BindingResponseByteService(StructDataObject structData, byte[] strMessageData)
	{
		return super.BindingResponseByteService(structData, strMessageData);
	}

	
}
