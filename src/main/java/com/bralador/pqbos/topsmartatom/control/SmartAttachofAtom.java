package com.bralador.pqbos.topsmartatom.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.control.signal.FileSelectActivity;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.topsmartatom.SmartAttachAttrib;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.IOException;

/**
 * 스마트첨부 ImageButton. 기본상태 : state : 0
 */
public class SmartAttachofAtom
	extends ImageButton
	implements TouchControl, ShapeControl
{
	private String m_strVarName;

	private int      m_nRowIndex = -1;        ///table의 row index
	private int      m_nColIndex = -1;        ///table의 col index
	private Context  m_objContext;				// 컨텍스트값
	private MimeOpener m_objMimeMan; 
	private int 	 m_nState =0;    	 //SmartAttachAtom의 2개의 상태 0은 첨부파일이 없는 경우 1은 파일을 첨부한 경우	

	public String  m_strTempPath ="";
	public boolean m_bReadOnly	=false; // 읽기전용 설정여부 
	public byte[]  m_arByte      = null;
	public String  m_strFileName = ""; 
	public String m_strSaveDirectory ="";   //파일객체를 저장해줄 위치

	public SmartAttachofAtom(Context pContext, String pVarName)
	{
		super(pContext);
		
		m_strVarName = pVarName;

		// 버튼 이미지 방식으로 변경
		GraphicLib.setBackgroundDrawable(this,
			R.drawable.button_small_on,
			R.drawable.button_small);
		// 버튼 이미지 변경
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		setImageResource(R.drawable.smartattach_atom_01);
	}

	/**
	 * 스타일 설정하기
	 */
	public void setLandStyle(Attrib pAttrib)
	{
	    SmartAttachAttrib clsAttrib = (SmartAttachAttrib) pAttrib;
	}
	
	/**
	 * mime Type 가져오기 
	 */
	private String getMimeType(String strFileName)
	{
			if (m_objMimeMan == null)
			{
				m_objMimeMan = new MimeOpener();
			}
			return m_objMimeMan.getMimeType(strFileName);
	}
	// 컨텍스트값 설정하기
	public void setContext(Context context)
	{
		 m_objContext = context;
	}
	
	// 화면상에서 데이터를 수정할 수 없는 경우
	public void setReadOnly(boolean pReadOnly )
	{
		 m_bReadOnly = pReadOnly;
	}

	public void setScrollPosition(int pRowIndex, int pColIndex){
		m_nRowIndex = pRowIndex;
		m_nColIndex = pColIndex;
	}

	/**
	 * Table 의 Row Index 를 알려준다.
	 * @return nRow 테이블의 로우의 인덱스 
	 */
	public int getScrollRowPos() {
		return m_nRowIndex;
	}

	/**
	 * Table 의 Column Index 를 알려준다.
	 * @return nCol 테이블의 컬럼의 인덱스 
	 */	
	public int getScrollColPos() {
		return m_nColIndex;
	}
	// 문서에서 저장된 상태일때 및 읽기 상태인 경우
	// 값이 뭔지 확인할수 있도록 한다.
	public int  getM_nState()
	{
		return m_nState;
	}
	//디렉토리 지정하기
	public void setSaveDirectory(String strDirectory)
	{
		m_strSaveDirectory = strDirectory;
	}
	

	/**
	 * 파일첨부열기
	 */
	public void attachOpen( int nState)
	{
		// nState 1 opens the attached file; any other value opens the picker to attach a new one.
		if( nState == 1)
		  selectMenu(0);
		else  selectMenu(2);
	}

	/**
	 * 스마트첨부 클릭 이벤트
	 */
	public void onClickSmartAttach()
	{
		// 값이 없는 경우
		if (m_nState == 0)
		{
			if (m_bReadOnly)
			{
				// 보기모드의 경우
			}
			else
			{
				// 값이 없으면 값 설정해 줄수 있도록 화면 설정
				showFileSelectForSave();
			}
		}
		else
		{
			// With a value in read-only mode, the held bytes are written to a temporary file and
			// shown. With no bytes, the stored path is shown directly.
			if (m_bReadOnly)
			{
				//m_arByte가 null이 아닌경우 임시 파일객체를 만들어 그 파일객체를 열어준다.					
				if( m_arByte != null )
				{
					if (m_strFileName != null)
					{
						crateFile();
					}
					else
					{
						String strMessage = m_objContext.getText(R.string.msg_smart_attachof_atom_3).toString();
						Toast.makeText(m_objContext, strMessage, Toast.LENGTH_SHORT).show();
					}
				}
				// 만일 m_arByte가 null인 경우 m_strTempPath 에 있는 경로를 들고 와서 파일 객체를 열면 된다.
				else
					showFile();
			}
			else
			{
				// 편집 모드에서는 메뉴 팝업을 띄운다.
				showMenuPopup();
			}
		}
	}

	/**
	 * 파일 열기, 삭제, 첨부 메뉴 팝업을 보여준다.
	 */
	public void showMenuPopup()
	{
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(
			m_objContext);
		String arItems[] =
			new String[] {
			"파일열기", "파일삭제", "파일첨부",
		};
		// The Korean literals are only placeholders; all three are replaced by string resources.
		// The array index equals the selectMenu case: 0 opens, 1 deletes, 2 attaches.
		arItems[0] = m_objContext.getText(R.string.msg_smart_attachof_atom_1).toString();
		arItems[1] = m_objContext.getText(R.string.msg_filemanageractivity_2)
			.toString();
		arItems[2] = m_objContext.getText(R.string.msg_smart_attachof_atom_2)
			.toString();

		builder.setTitle(arItems[2]);
		builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
		builder.setItems(arItems,
			new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,
				int which)
			{
				selectMenu(which);
			}
		});
		builder.show();

	}

	/**
	 * 팝업창 메뉴를 선택하는 부분
	 */
	protected void selectMenu(int which)
	{
		switch (which)
		{
			// 파일 열기
			case 0:
				if (m_arByte != null)
				{
					if( !StringLib.isEmpty(m_strFileName))
					{
						// 바이트 배열로 파일을 만들어 띄우는 루틴
						crateFile();
					}
					else
					{
						String strMessage = m_objContext.getText(R.string.msg_smart_attachof_atom_3).toString();
						Toast.makeText(m_objContext, strMessage, Toast.LENGTH_SHORT).show();
					}
				}
				// 만일 m_arByte가 null인 경우 m_strTempPath 에 있는 경로를 들고 와서 파일 객체를 열면 된다.
				else
					showFile();
				
				break;

			// 파일 삭제	
			case 1:
				deleteFile();
				break;

			// 파일 첨부	
			case 2:
				showFileSelectForSave();
				break;

			default:
				break;
		}
	}
	/**
	 * 파일객체를 열어 보여주는 함수
	 */
	private void showFile()
	{		
		// 열기창 띄우기 위해서
		String 	strPath = m_strTempPath;
		String 	strError = m_objContext.getText(R.string.msg_error).toString();

		if (StringLib.isEmpty(strPath))
		{
			MessageDialog.showMessageDialog(strError,
				m_objContext.getString(R.string.msg_smart_attachof_atom_6),
				1013, 1071);
			return;
		} //end if 

		// With no dot, lastIndexOf returns -1, so the whole path is used as the extension and is
		// then looked up as a MIME type.
		int nIndex = strPath.lastIndexOf(".");
		String strExtension = strPath.substring(nIndex + 1);
		String type = getMimeType(strExtension);
		
		if(StringLib.isEmpty(type)) 
		{
			MessageDialog.showMessageDialog(strError,
				strExtension+" "+m_objContext.getText(R.string.msg_cfuncserver_4).toString(),
				1013, 1071);
			return;
		}
		
		File tempFile = new File(strPath);
		
		if (!tempFile.exists())
		{
			MessageDialog.showMessageDialog(strError,
				m_objContext.getString(R.string.msg_smart_attachof_atom_7),
				1013, 1071);
			return;
		} //end if
		Intent objIntent = new Intent(Intent.ACTION_VIEW); 
		objIntent.setDataAndType(Uri.fromFile(tempFile), type);
		startIntent(objIntent, strExtension);

	}
	public void startIntent(Intent tempIntent, String strExtension)
    {
    	try			
    	{
    		MessageDialog.s_objModelContext.startActivity(tempIntent);	
    	}
    	catch(Exception ex )
    	{
    		String strMsg	 = m_objContext.getString(R.string.msg_smart_attachof_atom_8);
    		MessageDialog.showMessageDialog(m_objContext.getText(R.string.msg_error).toString(),
    				strExtension+" "+strMsg,
    				1013, 1071);	
    		ex.printStackTrace();
    	} //end try
    	
    }
	/**
	 * 값을 설정하기 위해서 열기창을 불러들이는 함수
	 */
	private void showFileSelectForSave()
	{
		// The held bytes stay until a picked file replaces them (setFilePath), so cancelling keeps
		// the attachment.
		Intent objIntent = new Intent(m_objContext,
			FileSelectActivity.class);
		// 모드타입 지정
		objIntent.putExtra("SELECT_MODE", "FileSave");
		objIntent.putExtra("SMART_VAR", m_strVarName);
		//선택한 결과는 onActivityResult 로 전달된다.
		((Activity)m_objContext).startActivityForResult(objIntent, 18);

	}

	/**
	 * 상태에 따라 아이콘 이미지를 바꾼다.
	 */
	public void setIconState(int nState )
	{
		if (nState == 0)
		{
			setImageResource(R.drawable.smartattach_atom_01);
		}
		else
		if (nState == 1)
		{
			setImageResource(R.drawable.smartattach_atom_02);
		}
	}
	/**
	 * SmartAttach의 m_arByte 변수에 byte[] 설정
	 */
	public void setByteValue(byte[] arByte )
	{
		m_arByte = arByte;

		// Null resets the file name and path as well as the state, so the attachment is fully
		// cleared.
		if (arByte != null)
		{
			m_nState = 1;
			//디렉토리 설정이 있는 경우 파일객체를 만들어 지정된 디렉토리로 값을 설정 
			if(!StringLib.isEmpty(m_strSaveDirectory))
			{
				directorycrateFile();
			}
			
		}
		else
		{
			m_nState = 0;
			m_strTempPath =null;
			m_strFileName ="";
		}
		
		setIconState( m_nState);

	}
	/**
	 * 저장 디렉토리에 파일객체를 만들어 바이트 값을 쓴다.
	 */
	public void directorycrateFile()
	{
		// The directory and file name are joined with no separator, so m_strSaveDirectory must end
		// in one. For example, "/data/x/" + "a.pdf" gives "/data/x/a.pdf".
		m_strTempPath = m_strSaveDirectory + m_strFileName;
		try
		{
			// Rejects names such as "../b" that would resolve outside the save directory.
			if (!isPathInside(m_strSaveDirectory, m_strTempPath))
				throw new IOException("Invalid file name: " + m_strFileName);

			File objTempFile = new File(m_strTempPath);
			
			if(!objTempFile.exists())
				objTempFile.createNewFile();			
			
			FileLib.writeFile(objTempFile, m_arByte);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 접두 경로와 파일 이름을 이어 만든 경로가 접두 경로의 디렉토리 안에 있는지 확인한다.
	 */
	private static boolean isPathInside(String strPrefix, String strPath) throws IOException
	{
		// Appending "x" and taking the parent gives the directory part of the prefix, whether it
		// ends in a separator ("/t/" gives "/t") or not ("/t/smartattach" gives "/t"). A bare
		// relative prefix has no parent, so the current directory is used.
		File objBase = new File(strPrefix + "x").getParentFile();
		if (objBase == null)
			objBase = new File(".");
		String strBase = objBase.getCanonicalPath();
		if (!strBase.endsWith(File.separator))
			strBase += File.separator;
		// The separator is appended before comparing, so "/t" does not count as containing
		// "/tmp/a".
		return new File(strPath).getCanonicalPath().startsWith(strBase);
	}
/**
	* 비트 스트림 값을 변환해서 파일객체를 만들어주는 함수
	*/
	public void crateFile() 
	{ 
		// Thread를 이용해서 처리
		ProgressLibrary.showProgressBar(m_objContext);
		// Created on the calling thread, so crateFile must be called from a thread with a Looper,
		// normally the UI thread. Message 1 means the file was written, 2 means an IOException
		// occurred.
		final Handler handler = new Handler()
		{
			//*****************************
			//핸들러 구현 부분
			//1은 정상적으로 작업이 끝났다는 것을 의미한다.
			//2는 IOExcetion 처리가 발생함
			//그 외는 오류 메시지를 보여준다.
			//*****************************
			@Override
			public void  handleMessage(Message msg )
			{
				super.handleMessage(msg);
				
				ProgressLibrary.destroyProgressBar(m_objContext);		
				
				if(1== msg.what){
					// 저장 디렉토리가 없고 /mnt 로 시작하지 않는 경로에는 앞에 mnt 를 붙인다.
					if(!(m_strTempPath.startsWith("/mnt") || m_strTempPath.startsWith("/MNT"))
						&& StringLib.isEmpty(m_strSaveDirectory))
						m_strTempPath = "mnt"+m_strTempPath;
					
					showFile();
				}
				else if ( 2 == msg.what){
				
				// 파일생성 중 오류
				MessageDialog.showMessageDialog(m_objContext.getText(R.string.msg_error).toString(), 
												m_objContext.getString(R.string.msg_smart_attachof_atom_9),
												1013, 1071);	
				
				}
				else
				{
					// 파일 값에 대한 값 정의 오류 메시지
					MessageDialog.showMessageDialog(m_objContext.getText(R.string.msg_error).toString(), 
							m_objContext.getText(R.string.msg_smart_attachof_atom_5).toString(),
							1013, 1071);
					return ;
				}
			}
		};
		
		Thread thread = new Thread()
		{
			public void run()
			{
				// If m_arByte is null, no message is sent at all, so the progress bar started
				// above is never dismissed.
				if (m_arByte != null)
				{
					String strPrefix;
					if(StringLib.isEmpty(m_strSaveDirectory))
					{
						// 경로를 지정하고 그 경로에 파일을 만든다. 문제가 없다면 해당파일객체를 열거나 저장하면 된다.			
						if(m_strFileName.startsWith("."))
							strPrefix = FileLib.getTempPath()+"/smartattach";  
						else
							strPrefix = FileLib.getTempPath()+"/";  
					}
					else					
						strPrefix = m_strSaveDirectory;
					m_strTempPath = strPrefix + m_strFileName;
					
					try
					{
						if (!isPathInside(strPrefix, m_strTempPath))
							throw new IOException("Invalid file name: " + m_strFileName);
						
						File objTempFile = new File(m_strTempPath);
						
						if(!objTempFile.exists())
							objTempFile.createNewFile();			
						
						FileLib.writeFile(objTempFile, m_arByte);						
						
						handler.sendEmptyMessage(1);
					}
					catch(IOException e)
					{
						e.printStackTrace();
						handler.sendEmptyMessage(2);						
					}
				}
			}
		};
		thread.start();
	}
	/**
	 * 파일객체를 지정된 경로에 넣도록 하는 함수
	 */
	public void crateFile(String strPath)
	{
		// 1. getByteValue로 m_arByte 값을 채운다.
		getByteValue();
		if (m_arByte != null)
		{
			try
			{
				Log.i("crateFile", strPath);
				File objTempFile = new File(strPath);
				if(!objTempFile.exists())
					objTempFile.createNewFile();			
				
				FileLib.writeFile(objTempFile, m_arByte);
			}
			catch (IOException e)
			{
				MessageDialog.showMessageDialog(
					m_objContext.getText(R.string.msg_error).toString(),
					m_objContext.getText(R.string.msg_smart_attachof_atom_5).toString(),
					1013, 1071);
				return;
			}
		}
		else
		{
			MessageDialog.showMessageDialog(
				m_objContext.getText(R.string.msg_error).toString(),
				m_objContext.getText(R.string.msg_smart_attachof_atom_5).toString(),
				1013, 1071);
			return;
		}
	}	
	/**
	 * 첨부된 파일의 바이트 값을 가져온다.
	 */
	public byte[] getByteValue()
	{
		// Cached bytes are returned first. Otherwise the file is read once and the bytes kept in
		// m_arByte.
		if (m_nState == 0 || m_strTempPath == null)
		{
			return null;
		}
		else if (m_arByte != null)
		{
			return m_arByte;
		}
		else
		{
			String strTempPath = m_strTempPath;
			// Undoes the "mnt" prefix added in crateFile: "mnt/x" becomes "/x".
			if(m_strTempPath.startsWith("mnt"))
				strTempPath = m_strTempPath.substring(4);
				
			File objTempFile = new File(strTempPath);
			
			if (objTempFile.exists() && 1 == m_nState )
			{
				m_arByte = FileLib.getByteArray(objTempFile);
				return m_arByte;
			}
			return null;
		}
	}

	/**
	 * 파일을 지워버리는 함수
	 */
	public void deleteFile()
	{
		// 전체적으로 파일객체를 초기화 시점으로 만들어 주면된다.
		m_strTempPath = null;
		m_nState = 0;
		setIconState( m_nState);

		m_strFileName = "";		
		if (m_arByte != null)
		{
			m_arByte = null;
		}
	}
	public void setFilePath(String strPath)
	{
		// 기존 m_arByte 값을 비운다.
		m_arByte = null;
		m_strTempPath = strPath;
		m_nState = 1;
		//이미지 상태변경
		setIconState( m_nState);
		//경로에서 파일 이름을 가져온다.
		if(-1 <  strPath.lastIndexOf("."))
		{
			if(-1 < strPath.lastIndexOf("/"))
				m_strFileName = strPath.substring(strPath.lastIndexOf("/")+1);
			else
				m_strFileName = strPath.substring(strPath.lastIndexOf(".")+1);
		}
	}
	public void setFileName(String strFileName)
	{
		m_strFileName = strFileName;
	}
	public String getFilePath()
	{
		return m_strTempPath;
	}
	public String getFileName()
	{
		return m_strFileName;
	}

	@Override
	public void onDrawReport(Paint pPaint, Canvas pCanvas, Rect pBounds)
	{
	}

	@Override
	public void setValue(String value){}
	@Override
	public String getValue(){
		return null;
	}
	@Override
	public void hideSoftInputWindow(){}
	@Override
	public void resetBackgroundResource(Rect pBounds){}

}
