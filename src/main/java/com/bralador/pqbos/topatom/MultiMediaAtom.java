/*
 * MultiMediaAtom is a Touch atom that hosts a MultiMediaofAtom view and feeds it text, image,
 * video or audio content. createControl builds the view and must run before createWindowAtom and
 * any other method that uses m_wndMultiMedia. setValue classifies a value by its file extension,
 * resolves "@path" media paths through getMediaFilePath and passes the result to the view.
 * setProperty with atom 0 or 203 sets a URL and starts playback, while action maps atom numbers to
 * play, restart, pause and stop. strAtomValue holds the resolved or typed value apart from the
 * base value, and getValue returns it.
 */
package com.bralador.pqbos.topatom;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.control.MultiMediaofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/******************************************************
* Class : MultiMediaAtom
*
*******************************************************
*/
public class MultiMediaAtom extends Touch
{
	public static final int MEDIATYPE_TEXT = 0;
	public static final int MEDIATYPE_IMAGE = 1;
	public static final int MEDIATYPE_VIDEO = 2;
	public static final int MEDIATYPE_AUDIO = 3;

	// Attribute
	private Context m_context;
	protected MultiMediaofAtom m_wndMultiMedia;
	protected MultiMediaAttrib m_objAttr;
	private String strAtomValue = "";	// m_strValue 변수와 별개로 사용
	private boolean isInitValue = false;

	// Operation
	public MultiMediaAtom()
	{
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// The cast attribute is cached only after the base class has loaded m_pAttrib.
		m_objAttr = (MultiMediaAttrib)m_pAttrib;
	}

	@Override
	protected View createControl(Context ctx)
	{
		// The context is kept for getRealPathFromURI's content resolver, but the view itself is
		// built with the document's activity context.
		m_context = ctx;
		m_wndMultiMedia = new MultiMediaofAtom(m_objDoc.getActivityCtx(), this);
		m_wndMultiMedia.setLandStyle(getAttrib());
		return m_wndMultiMedia;
	}

	@Override
	public void createWindowAtom(Context ctx, ViewGroup pParent)
	{
		super.createWindowAtom(ctx,pParent);
		MultiMediaAttrib pAtm = (MultiMediaAttrib)m_pAttrib;

		// The view must already exist, because super.createWindowAtom is expected to have called
		// createControl.
		m_wndMultiMedia.createMultiMediaControl(ctx);
	}

	private String getMediaFilePath(String strMediaPath)
	{
		String strMediaFileFullPath = strMediaPath;
		// Only a non-empty path goes through PQ-path removal and path normalising; an empty one
		// falls to the relative-path branch below.
		if( !StringLib.isEmpty(strMediaPath) )
		{
			strMediaFileFullPath = StringLib.getPathString(StringLib.removePQPath(strMediaPath));
		}

		if( strMediaFileFullPath.startsWith("http:")
				|| strMediaFileFullPath.startsWith("https:")
				|| strMediaFileFullPath.startsWith("rtsp:")
				|| strMediaFileFullPath.startsWith("/mnt")
				|| strMediaFileFullPath.startsWith("/sdcard") )
		{
			// Network URLs and /mnt paths are kept as they are. For /sdcard paths, the 7-character
			// "/sdcard" prefix is dropped and the rest is joined to the external storage root with
			// a "/".
			if(strMediaFileFullPath.startsWith("/sdcard"))
			{
				String strBaseMediaPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				strMediaFileFullPath = String.format("%s/%s", strBaseMediaPath, strMediaFileFullPath.substring(7));
			}
		}
		else
		{
			// Any other path is treated as relative: it goes under the project path when a project
			// name exists, otherwise under the deploy path.
			String projectName = getProjectName();
			if(!StringLib.isEmpty(projectName))
			{
				strMediaFileFullPath = FileLib.getProjectPath(projectName) +"/"+ strMediaFileFullPath;
			}
			else
			{
				strMediaFileFullPath = FileLib.getDeployPath() +"/"+ strMediaFileFullPath;
			}
		}

		return  strMediaFileFullPath;
	}

	public void setGalleryPicMedia(Uri uri)
	{
		String strMy = getRealPathFromURI(uri);
		setValue(strMy);
	}

	private String getRealPathFromURI(Uri contentUri)
	{
		// The call asks MediaStore for the DATA column. It returns null when the query gives no
		// cursor, no first row or no such column. The cursor is closed in finally on every path.
		String[] proj = new String[]{MediaStore.Images.Media.DATA};
		ContentResolver contentResolver = m_context.getContentResolver();
		Cursor cursor = contentResolver.query(contentUri, proj, null, null, null);
		if( cursor == null )
			return null;
		String picturePath = null;
		try
		{
			int column_index = cursor.getColumnIndex(proj[0]);
			if( cursor.moveToFirst() && column_index >= 0 )
				picturePath = cursor.getString(column_index);
		}
		finally
		{
			cursor.close();
		}
		return picturePath;
	}

	@Override
	public void setValue(String strValue)
	{
		super.setValue(strValue);
		strAtomValue = strValue;

		// The view is reset on every call; an empty value sets tab visibility 0, and any other
		// value sets 1 and loads content.
		m_wndMultiMedia.resetSettings();

		if( StringLib.isEmpty(strValue) )
		{
			m_wndMultiMedia.setTabVisibility(0);
		}
		else
		{
			m_wndMultiMedia.setTabVisibility(1);

			int mediaType = getMediaType(strValue);
			if( mediaType != MEDIATYPE_TEXT )
			{
				// Only media values starting with "@path" are resolved to a full path; text
				// content is passed through unchanged.
				if( strAtomValue.startsWith("@path"))
					strAtomValue = getMediaFilePath(strAtomValue);
			}
			m_wndMultiMedia.setContents(mediaType, strAtomValue);
		}
	}

	//파일 확장자로 이미지, 비디오 타입 구분
	public int getMediaType(String medialPath)
	{
		// Matching is case-sensitive on the suffix, so "clip.MP4" falls through to MEDIATYPE_TEXT.
		if( medialPath.endsWith(".jpg") || medialPath.endsWith(".jpeg")
				|| medialPath.endsWith(".png") || medialPath.endsWith(".gif")
				|| medialPath.endsWith(".bmp") || medialPath.endsWith(".svg") )
		{
			return MEDIATYPE_IMAGE;
		}
		else if( medialPath.endsWith(".mp4") || medialPath.endsWith(".wav")
				|| medialPath.endsWith(".avi") || medialPath.endsWith(".ogv")
				|| medialPath.endsWith(".mpeg") || medialPath.endsWith(".webm") )
		{
			return MEDIATYPE_VIDEO;
		}


		else if( medialPath.endsWith(".mp3") || medialPath.endsWith(".ogg")
				 || medialPath.endsWith(".oga") || medialPath.endsWith(".weba") )
		{
			return MEDIATYPE_AUDIO;
		}
		return MEDIATYPE_TEXT;
	}

	public void setInitValue(boolean value)
	{
		isInitValue = value;
	}

	public boolean refresh()
	{
		// Data is reloaded only once the base view exists; the method returns true either way.
		if( null!=m_wndView )
		{
			refreshData();
		}
		return true;
	}

	public void refreshData()
	{
		if( !StringLib.isEmpty(m_strValue) )		//Value 값이 있으면..
		{
			// The init flag is not cleared here, so while it is set every refresh of a non-empty
			// value shows empty content.
			if(!isInitValue)
			{
				setValue(m_strValue);
			}
			else
			{
				// 초기화 요청 시에는 빈 값으로 세팅한다.
				setValue("");
			}
		}
		else
		{
			setValue(m_strValue);
		}
	}

	public void resetValue()
	{
		strAtomValue = "";
	}

	@Override
	public String getValue()
	{
		// Non-empty text typed into the view replaces the stored value, so it takes priority over
		// whatever setValue or setProperty stored.
		String strTmpText = m_wndMultiMedia.getInputText();
		if(!StringLib.isEmpty(strTmpText))
		{
			strAtomValue = strTmpText;
		}

		return strAtomValue;
	}

	@Override
	public int getProperty(int nAtom, CVariantX[] pParam, CVariantX pResult)
	{
		switch ( nAtom )
		{
			case 0:
			case 203:
				pResult.setValue(m_wndMultiMedia);
				break;
			default:
				return 3;
		}
		return 0;
	}

	@Override
	public int setProperty(int nAtom, CVariantX[] pParam, CVariantX pResult)
	{
		switch ( nAtom )
		{
			case 0:
			case 203:
			{
				String strPath = pResult.toStringX();

				// In the view's mp3 mode, a path not ending in "3" is refused with a message
				// dialog and code 3, before any path resolution.
				if( m_wndMultiMedia.getMp3() && !strPath.endsWith("3") )
				{
					MessageDialog.showMessageDialog( MessageDialog.s_objModelContext.getText(R.string.msg_webmedia_1).toString(),
											MessageDialog.s_objModelContext.getText(R.string.msg_webmedia_2).toString(),
											1013, 1071);
					return 3;
				}

				String strReturnPath = getMediaFilePath(strPath);
				m_wndMultiMedia.setURL(strReturnPath);

				strAtomValue = strReturnPath;

				// The URL and strAtomValue are both set to the resolved path before playback is
				// created.
				m_wndMultiMedia.setCreatePlay();
				
				break;
			}
			case 1:
			case 286:
			{
				boolean bVisible = pResult.toBoolean();
				// The null check applies only to this visibility case; the media case above
				// dereferences the view directly.
				if( m_wndMultiMedia!=null )
				{
					int visibility = (bVisible==false) ? View.VISIBLE : View.GONE;
					m_wndMultiMedia.setVisibility(visibility);
					m_wndMultiMedia.setVisibility(bVisible);
				}
				break;
			}
			default:
				return 3;
		}

		return 0;
	}

	@Override
	public int action(int nAtom, CVariantX[] pParam, CVariantX pResult)
	{
		switch ( nAtom )
		{
			// Each command has two atom numbers (3/231 play, 6/345 restart, 5/195 pause, 4/184
			// stop); any other atom is passed to getProperty, so 0 and 203 return the view object
			// and the rest return 3.
			case 3:
				m_wndMultiMedia.setPlay();
				break;
			case 6:
				m_wndMultiMedia.setRestart();
				break;
			case 5:
				m_wndMultiMedia.setPause();
				break;
			case 4:
			case 184:
				m_wndMultiMedia.setStop();
				break;

			case 231:
				m_wndMultiMedia.setPlay();
				break;
			case 345:
				m_wndMultiMedia.setRestart();
				break;
			case 195:
				m_wndMultiMedia.setPause();
				break;

			default:
				return getProperty(nAtom,pParam,pResult);
		}
		return 0;
	}

	@Override
	public void onDestroyProc()
	{
		// The view is torn down before the base atom's destroy logic runs.
		m_wndMultiMedia.onDestroyProc();
		super.onDestroyProc();
	}

	@Override
	public void setVisibility(boolean isVisibility)
	{
		m_wndMultiMedia.setVisibility(isVisibility);
	}

	@Override
	public View getAtomView()
	{
		return m_wndMultiMedia;
	}

	@Override
	public void startAnimation(Animation animation)
	{
		super.startAnimation(animation);

		if( m_Animation instanceof TextWaveAnimation )
		{
			m_Animation.isDone();
		}

		// After the base atom starts the animation, it is also started on the media view itself.
		m_wndMultiMedia.startAnimation(animation);
	}

	@Override
	public void clearAnimation()
	{
		super.clearAnimation();
	}

	public void onResumeProc()
	{
	}

	@Override
	public void invalidate()
	{
		m_wndMultiMedia.invalidate();
	}
}
