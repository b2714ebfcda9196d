/*
 * Hosts a full-screen SignatureView for capturing a handwritten signature and drives it from an
 * options menu that changes the shared Paint's colour, stroke width and blur, clears the drawing,
 * prints it, or saves and closes. The Paint object belongs to the view and is only reconfigured
 * here, so each change applies to the strokes the view draws. Saving runs on a worker thread that
 * stores the PNG path in m_strPath and then signals a UI-thread Handler, which returns that path
 * to the caller as the IMAGE_FILE result extra. Printing turns the cropped drawing into a 1-bit
 * BMP and hands its path to another app by explicit intent.
 */
package com.bralador.pqbos.topatom.control.signature;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class SignatureActivity extends Activity implements ColorPickerDialog.OnColorChangedListener
{
	private static final int COLOR_MENU_ID= Menu.FIRST;
	private static final int STROKE_MENU_ID= Menu.FIRST + 1;
	private static final int BLUR_MENU_ID= Menu.FIRST + 2;
	private static final int ERASE_MENU_ID= Menu.FIRST + 3;
	private static final int CLOSE_MENU_ID= Menu.FIRST + 4;
	private static final int FRINT_MENU_ID= Menu.FIRST + 5;
	
	private SignatureView	m_objView;
	private Paint			m_objPaint;
	private MaskFilter[]	mBlur;
	private String			m_strPath= "";
	/**
	 * Index into mBlur of the active blur, with -1 meaning none; the blur menu item steps it from
	 * -1 through 0, 1 and 2 and then back to -1.
	 */
	private int				m_nCurBlur= -1;
	
	private EngineWaitDialog	m_progressDailog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        m_objView= new SignatureView(this);
        // The activity keeps the view's own Paint, so menu changes below alter the view's strokes
        // without any call back into the view.
        m_objPaint= m_objView.getPaint();
        initActionBer();
        setContentView(m_objView);
        
        // Three blur styles of radius 5, cycled by the blur menu item.
        mBlur= new MaskFilter[3];
        mBlur[0]= new BlurMaskFilter(5, BlurMaskFilter.Blur.INNER);
        mBlur[1]= new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
        mBlur[2]= new BlurMaskFilter(5, BlurMaskFilter.Blur.SOLID);
	}

	@Override
	public void onStart()
	{
		Toast.makeText(this, getText(R.string.msg_signatureactivity_2).toString(), Toast.LENGTH_SHORT).show();
		super.onStart();
	}
	
	@Override
	public void colorChanged(int color)
	{
		// Called by the ColorPickerDialog opened from the colour menu; it changes the Paint the
		// view draws with.
		m_objPaint.setColor(color);
	}

	/**
	 * 액션바 초기화.
	 * 
	 */
	private void initActionBer()
	{
		setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
		if(getActionBar() != null)
		{
			getActionBar().show();
			getActionBar().setTitle("");
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setDisplayShowHomeEnabled(true);
			getActionBar().setDisplayShowCustomEnabled(true);
			getActionBar().setDisplayShowTitleEnabled(true);
			getActionBar().setDisplayUseLogoEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
	
		menu.add(Menu.NONE, COLOR_MENU_ID, Menu.NONE, getText(R.string.msg_signatureactivity_3)).setShortcut('3', 'c');
		menu.add(Menu.NONE, STROKE_MENU_ID, Menu.NONE, getText(R.string.msg_signatureactivity_4)).setShortcut('3', 's');
		menu.add(Menu.NONE, BLUR_MENU_ID, Menu.NONE, getText(R.string.msg_signatureactivity_5)).setShortcut('3', 'b');
		menu.add(Menu.NONE, ERASE_MENU_ID, Menu.NONE, getText(R.string.msg_signatureactivity_6)).setShortcut('4', 'e');
		menu.add(Menu.NONE, CLOSE_MENU_ID, Menu.NONE, getText(R.string.msg_signatureactivity_7)).setShortcut('5', 'r');
		menu.add(Menu.NONE, FRINT_MENU_ID, Menu.NONE, getText(R.string.msg_signatureactivity_8));
		
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
	    super.onPrepareOptionsMenu(menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every menu selection first drops any transfer mode and restores full opacity on the
		// shared Paint, whichever item was chosen.
		m_objPaint.setXfermode(null);
        m_objPaint.setAlpha(0xFF);
        
		switch (item.getItemId())
	    {
			case COLOR_MENU_ID:
				new ColorPickerDialog(this, this, m_objPaint.getColor()).show();
				return true;
			case STROKE_MENU_ID:
			{
				// Width grows by 4 and wraps: from the default 12 it goes to 16, then 20, then 24
				// exceeds 20 and resets to 4.
				float fWidth= m_objPaint.getStrokeWidth() + 4;
				if(fWidth > 20)
				{
					fWidth= 4;
				}
				m_objPaint.setStrokeWidth(fWidth);
				return true;
			}
			case BLUR_MENU_ID:
				// Steps from -1 to 0 (INNER), 1 (NORMAL), 2 (SOLID), and past 2 back to -1, where
				// the mask filter is removed.
				m_nCurBlur++;
				if(2 < m_nCurBlur)
				{
					m_nCurBlur= -1;
				}
				if(-1 < m_nCurBlur)
				{
					m_objPaint.setMaskFilter(mBlur[m_nCurBlur]);
				}
				else
				{
					m_objPaint.setMaskFilter(null);
				}
				return true;
			case FRINT_MENU_ID:
				frintProc("com.bralador.woosim", "main");
				return true;
			case ERASE_MENU_ID:
				m_objView.clear();
				return true;
			case CLOSE_MENU_ID:
				// The activity closes once the background save finishes.
				threadSaveBitmapToFile();
				return true;
	    }
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed()
	{
		// Back does not call super, so leaving by back saves and returns the path as a result just
		// like the close item.
		threadSaveBitmapToFile();
	}
	
	private void closeProc()
	{
		Intent objIntent= new Intent();
		// m_strPath is empty when nothing was drawn, so the caller still gets RESULT_OK but with
		// an empty IMAGE_FILE.
		objIntent.putExtra("IMAGE_FILE", m_strPath);
		setResult(RESULT_OK, objIntent);
		finish();
	}
	
	private String saveBitmapToFile()
	{
		return m_objView.saveBitmapToFile(getResources());
	}
	
	/**
	 * Writes the drawing as a BMP, then launches packageNm.className with ACTION_VIEW, passing the
	 * file path as the single element of the MBIZ_DATA string array; if that activity is not
	 * installed the exception is only printed and the signature screen stays open.
	 */
	private void frintProc(String packageNm, String className)
	{
		String strPath= printTemp();
		
		ComponentName name= new ComponentName(packageNm, packageNm + "." + className);

		Intent intent= new Intent(Intent.ACTION_VIEW);
		intent.setComponent(name);
		
		String[] strData={ strPath };
		Bundle bundle= new Bundle();
		bundle.putStringArray("MBIZ_DATA", strData);
		intent.putExtras(bundle);
		
		try
		{
		      startActivity(intent);
		}
		catch(ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Converts the cropped drawing into a monochrome 1-bit BMP in the deploy directory and returns
	 * its path, or an empty string when nothing has been drawn or a write throws.
	 */
	private String printTemp()
	{
		Bitmap objBitmap= m_objView.checkBitmapBound();
		if(objBitmap == null)
		{
			return "";
		}
		File	objFile= new File(FileLib.getDeployDir(), "print.bmp");
		
		int height= objBitmap.getHeight();
		int width= objBitmap.getWidth();
		int pixels[]= new int[width * height];
		objBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		
		try
		{
			FileOutputStream fos= new FileOutputStream(objFile);
			FileChannel fc= fos.getChannel();
			// Buffer capacity is four bytes per pixel; the encoded image uses one bit per pixel
			// plus row padding and the 62-byte header.
			int i= width * height * 4;
			
			try
			{
				ByteBuffer buf= ByteBuffer.allocate(i);
				int j;

				buf.order(ByteOrder.LITTLE_ENDIAN);
				j= 4 - width % 4;
				if(j == 4)
				{
					j= 0;
				}
				encode1BMPHeader(buf, width, height, 62 + (j + width * 3) * height);
				int nTmp= 0;
				byte nPattern= 0;
				// BMP rows are stored bottom-up, so the loop starts at the last bitmap row.
				for(i= height - 1;i >= 0;i--)
				{
					for(j= 0;j < width;j++)
					{
						// Pixels are packed eight per byte, most significant bit first; nTmp is
						// the bit position in the current byte and nPattern is reset at the start
						// of each byte.
						nTmp= j % 8;
						if(j == 0 || nTmp == 0)
						{
							nPattern= 0;
						}
						// A set bit means ink: an ARGB int below -1 covers every opaque colour
						// except pure white (0xFFFFFFFF, which is -1), so white background pixels
						// stay 0.
						if(-1 > pixels[width * i + j])
						{
							switch(nTmp)
							{
								case 0:
									nPattern|= 0x80;
									break;
								case 1:
									nPattern|= 0x40;
									break;
								case 2:
									nPattern|= 0x20;
									break;
								case 3:
									nPattern|= 0x10;
									break;
								case 4:
									nPattern|= 0x08;
									break;
								case 5:
									nPattern|= 0x04;
									break;
								case 6:
									nPattern|= 0x02;
									break;
								case 7:
									nPattern|= 0x01;
									break;
							}
						}

						if(nTmp == 7)
						{
							  buf.put(nPattern);
						}

						if((j + 1) == width)
						{
							// A partly filled last byte is flushed at the row end with its unused
							// low bits left 0.
							if(nTmp != 7)
							{
								  buf.put(nPattern);
							}

							// Pads each row to a 4-byte boundary: width 10 writes two data bytes
							// and width % 32 is 10, so two zero bytes follow; width 20 writes
							// three plus one; width 5 writes one plus three. When width % 32 is 0
							// or above 24 the data bytes already fill a multiple of four.
							if(width % 32 != 0 && width % 32 <= 24)
							{
								  if(width % 32 > 16)
								   {
									  buf.put((byte)0x0000);
								   }
								  else if(width % 32 > 8)
								  {
									 buf.putShort((short)0x0000);
								  }
								   else
								  {
									 buf.putShort((short)0x0000);
									 buf.put((byte)0x00);
								  }
							}
						}
					}
				}
				// flip limits the write to the bytes actually put.
				buf.flip();
				fc.write(buf);
				fos.close();
			}
			catch(IOException exc)
			{
				exc.printStackTrace();
				return "";
			}
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		return objFile.toString();
	}

	/**
	 * Writes the 14-byte file header, the 40-byte info header for a 1-bit uncompressed image and
	 * an 8-byte colour table, together the 62-byte offset to the pixels. Image size is each row
	 * rounded up to 32 bits: width 10 gives (10+31)&~31 = 32 bits, 4 bytes per row.
	 */
	private static void encode1BMPHeader(ByteBuffer buf, int w, int h, int filesize) throws IOException
	{
		buf.put((byte)'B').put((byte)'M').putInt(filesize).putInt(0).putInt(62).putInt(0x28);
		buf.putInt(w).putInt(h).putShort((short)1).putShort((short)1);
		buf.putInt(0).putInt((((w + 31) & (~31)) >> 3) * h).putInt(2834).putInt(2834).putInt(0).putInt(0);
		// Little-endian, these write the palette entries FF FF FF 00 (white, for bit 0) and 00 00
		// 00 00 (black, for bit 1).
		buf.putShort((short)0xffff).putShort((short)0x00ff).putInt(0);
	}

    /**
     * Shows a progress indicator and saves the PNG on a new thread. The Handler is created here on
     * the UI thread, so closeProc and finish run there once the worker posts its message; the
     * worker sets m_strPath before sending that message, which is what lets closeProc read it. If
     * saving throws, the progress bar is removed and the activity stays open.
     */
    protected void threadSaveBitmapToFile()
    {
        ProgressLibrary.showProgressBar(this);
        Handler handler= new Handler()
		{
        	@Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                closeProc();
            }
        };

        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                	m_strPath= saveBitmapToFile();
                    handler.sendEmptyMessage(0);
                }
                catch (Exception e)
                {
                	ProgressLibrary.destroyProgressBar(SignatureActivity.this); //cancel
                }
            }
        }.start();
    }

}
