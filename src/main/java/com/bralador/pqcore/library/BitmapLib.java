/*
 * Decodes images into Bitmap objects from byte arrays or streams. When the full-size decode throws
 * OutOfMemoryError, it requests garbage collection and retries once at half width and height. A
 * second OutOfMemoryError is printed, logged with a resource message and wrapped in
 * PQErrorReportException. The width and height helpers decode only the header through
 * inJustDecodeBounds, so no pixel memory is allocated, and return 0 if an exception escapes
 * BitmapFactory.
 */
package com.bralador.pqcore.library;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQErrorReportException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * OOM 에러 발생 시 축소하여 다시 시도하며 비트맵 이미지를 만드는 클래스
 */
public class BitmapLib 
{
	/**
	 * 바이트 배열로 비트맵 이미지를 만드는 함수
	 * @param _value 변환할 바이트 배열
	 * @param _nOff 시작 위치
	 * @param _nLen 읽어들일 데이터 길이(바이트 단위)
	 * @param _option 사용하지 않음
	 * @return 생성된 비트맵 이미지
	 */
	public static Bitmap getBitmapFromArray(byte[] _value, int _nOff, int _nLen, int _option) throws PQErrorReportException
	{
		// Returned as null when BitmapFactory cannot decode the bytes without throwing.
		Bitmap bitMap = null;
		try
		{
			// 원본 크기 확인
            getBitmapOfWidth( _value, _nOff, _nLen );
            getBitmapOfHeight( _value, _nOff, _nLen );

			// Full-resolution decode of _nLen bytes starting at _nOff; _option plays no part.
			bitMap = BitmapFactory.decodeByteArray(_value, _nOff, _nLen);
		}
		catch (OutOfMemoryError err)
		{
			System.gc();

            BitmapFactory.Options o = new BitmapFactory.Options();
            // The bounds-only pass fills o.outWidth and o.outHeight without pixels; the flag is
            // then cleared so the next decode with these options builds a real bitmap.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(_value, _nOff, _nLen, o);
            o.inJustDecodeBounds = false;
		    // Sample size 2 halves both sides, so a 4000x3000 image decodes as 2000x1500, a
		    // quarter of the pixel memory.
		    o.inSampleSize = 2;
            
			try
			{			
				bitMap = BitmapFactory.decodeByteArray(_value, _nOff, _nLen, o);
			}
			catch (OutOfMemoryError err2)
			{
				err2.printStackTrace();

			    // outHeight still holds the full height from the bounds pass, not the sampled
			    // height.
			    int nHeight = o.outHeight;
				Resources resources = ContextApplication.getInstance().getResources();
				String msg = resources.getString( R.string.msg_bitmaplib_1 );
				String sub = "OutOfMemoryError . Height : "+TypeX.toString( nHeight );
				Log.e( msg, sub );

				// The original bytes go into the report and the second error is passed as the
				// cause.
				throw PQErrorReportException.create(_value, msg, "OutOfMemoryError", err2);
			}
		}
		
		return bitMap;
	}

	/**
	 * 스트림을 전달받아 비트맵 이미지를 만드는 함수
	 * @param _stream 이미지의 원천이 되는 스트림
	 * @return 생성된 비트맵 이미지
	 */
	public static Bitmap getBitmapFromStream(InputStream _stream) throws PQErrorReportException
	{
		Bitmap bitMap = null;
		// Marked at its start, so that the bounds pass and the half-scale decode read the image again.
		_stream = new BufferedInputStream(_stream);
		// The buffer keeps every byte read since this mark, so the whole encoded image can stay in
		// memory until the method returns.
		_stream.mark(Integer.MAX_VALUE);
		try
		{
			bitMap = BitmapFactory.decodeStream(_stream);
		}
		catch (OutOfMemoryError err)
		{
			System.gc();
			
		    BitmapFactory.Options o = new BitmapFactory.Options();
		    o.inJustDecodeBounds = true;	
		    // A failed reset is ignored, and the next decode then reads from wherever the stream
		    // stopped.
		    try { _stream.reset(); } catch (IOException e) { }
		    BitmapFactory.decodeStream(_stream, null, o);
		    o.inJustDecodeBounds = false;
		    o.inSampleSize = 2;
		    // The bounds pass consumed the stream, so it is rewound again before the sampled
		    // decode.
		    try { _stream.reset(); } catch (IOException e) { }

			try
			{			
				bitMap = BitmapFactory.decodeStream(_stream, null, o);
			}
			catch (OutOfMemoryError err2)
			{
				err2.printStackTrace();

				Resources resources = ContextApplication.getInstance().getResources();
				String msg = resources.getString( R.string.msg_bitmaplib_1 );

				// The buffered wrapper, not the caller's original stream, is passed to the report.
				throw PQErrorReportException.create(_stream, msg, "OutOfMemoryError", err2);
			}
		}
		
		return bitMap;		
	}
	
	//-----------------------------------------------------------------------------
	// 이미지의 가로길이를 구한다
	public static int getBitmapOfWidth( byte[] _data, int _off, int _len )
	{
		int nWidth = 0;
		try
		{
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// The result is whatever o.outWidth holds after this call; the 0 above is returned
			// only when an exception is thrown.
			BitmapFactory.decodeByteArray(_data, _off, _len, o);
			nWidth = o.outWidth;
		}
		catch (Exception e)
		{
		}

		return nWidth;
	}

    //-----------------------------------------------------------------------------
    // 이미지의 세로길이를 구한다
    public static int getBitmapOfHeight( byte[] _data, int _off, int _len )
    {
    	int nHeight = 0;

		try
		{
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(_data, _off, _len, o);
			nHeight = o.outHeight;
		}
		catch (Exception e)
		{
		}

        return nHeight;
    }

    //-----------------------------------------------------------------------------
    // 이미지의 가로길이를 구한다
	public static int getBitmapOfWidth( String _file )
	{
		int nWidth = 0;
		
		try
		{
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;  
			// _file is a file system path opened by BitmapFactory.decodeFile.
			BitmapFactory.decodeFile( _file, o);
			nWidth = o.outWidth;
		}
		catch( Exception e)
		{
		}
		
		return nWidth;		
	}
	
    //-----------------------------------------------------------------------------
    // 이미지의 세로길이를 구한다
	public static int getBitmapOfHeight( String _file )
	{
		int nHeight = 0;
		
		try
		{
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile( _file, o);
			nHeight = o.outHeight;	
		}
		catch( Exception e )
		{
			
		}
		
		return nHeight;
	}
    
    //-----------------------------------------------------------------------------
	// 이미지의 가로길이를 구한다
	public static int getBitmapOfWidth( InputStream _stream )
	{
		int nWidth = 0;		
				
		try
		{
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;			
			// Reading the header advances _stream, so a caller that wants both width and height,
			// or a later full decode, must rewind or reopen it between calls.
			BitmapFactory.decodeStream( _stream, null, o );
			nWidth = o.outWidth;
		}
		catch( Exception e)
		{
		}
		 
		return nWidth;
	}

    //-----------------------------------------------------------------------------
    // 이미지의 세로길이를 구한다
	public static int getBitmapOfHeight( InputStream _stream)
	{
		int nHeight = 0;
		try
		{
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream( _stream, null, o );
			nHeight = o.outHeight;
		}
		catch( Exception e)
		{
		}
		
		return nHeight;
	}

}
