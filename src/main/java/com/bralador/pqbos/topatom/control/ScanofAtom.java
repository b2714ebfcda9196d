/*
 * Shows a scanned image with a camera button over it. The button makes this atom the focus atom,
 * selects its repeated row when inside one, and starts the image viewer for a result with request
 * code 14. The image is held both as bytes, decoded for display, and as a file path that setValue
 * and getValue use as the atom's value. Row and column positions come from the scroll container
 * through setScrollPosition and are sent with the request. onDrawReport decodes the stored bytes
 * again to paint them into a given rectangle.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.ScanAttrib;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;

import java.io.File;

/**
 * 스캔(이미지) 아톰의 뷰. 그림과 작은 카메라 단추를 보이고, 단추를 누르면 그림 화면을 열어
 * 찍거나 고른 그림을 돌려받는다(요청 번호 14, 결과는 SCAN_VAR/IMAGE_FILE).
 */
public class ScanofAtom extends FrameLayout implements TouchControl
{
	private static final int REQUEST_SCAN = 14;

	private Scan		m_objAtom;
	private String		m_strVarName;
	private ImageView	m_wndImage;
	private ImageButton	m_btnTool;
	/**
	 * Raw bytes of the image on display; null once cleared.
	 */
	private byte[]		m_arImage;
	/**
	 * Never null, because setImage(String) maps null to an empty path.
	 */
	private String		m_strImagePath = "";
	private String		m_strQuery;
	private boolean		m_bScroll = false;
	/**
	 * Stays -1 until setScrollPosition supplies a row, and setFocusControl selects no row while it
	 * is -1.
	 */
	private int			m_nRow = -1;
	private int			m_nCol = -1;
	private Activity	m_objActivity;

	public ScanofAtom(Context context, String strVarName, Scan objAtom)
	{
		super(context);
		m_strVarName = strVarName;
		m_objAtom = objAtom;
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		m_wndImage = new ImageView(context);
		m_wndImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(m_wndImage, lp);

		m_btnTool = new ImageButton(context);
		m_btnTool.setImageResource(R.drawable.ic_menu_camera);
		m_btnTool.setBackgroundColor(Color.TRANSPARENT);
		m_btnTool.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setFocusControl();
				openActionImageView();
			}
		});
		addView(m_btnTool, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setLandStyle(Attrib objAttrib)
	{
		ScanAttrib objScan = (ScanAttrib) objAttrib;
		// Read-only hides the camera button, and disabled keeps it visible but not clickable.
		// Hidden uses GONE, so the atom gives up its space.
		setVisibleToolBar(!objScan.getReadOnly());
		setEnabledScan(!objAttrib.isDisable());
		setVisibility(objAttrib.isHidden() ? View.GONE : View.VISIBLE);
	}

	public void setIsScroll(boolean bScroll)
	{
		m_bScroll = bScroll;
	}

	public void setOwnerActivity(Activity objActivity)
	{
		m_objActivity = objActivity;
	}

	public void setVisibleToolBar(boolean bVisible)
	{
		m_btnTool.setVisibility(bVisible ? View.VISIBLE : View.GONE);
	}

	public void setEnabledScan(boolean bEnabled)
	{
		m_btnTool.setEnabled(bEnabled);
		// Both the button and the frame are switched, so neither takes clicks while disabled.
		setEnabled(bEnabled);
	}

	/** 아톰을 포커스 아톰으로 하고, 반복 행 안이면 그 행을 선택한다. */
	public void setFocusControl()
	{
		// A row is selected only inside a repeat, with a repeat atom present and a known row.
		if (m_bScroll && m_objAtom.getScrollAtom() != null && m_nRow != -1)
			m_objAtom.getScrollAtom().setSelectedRow(m_nRow);
		m_objAtom.getDocument().setFocusAtom(m_objAtom);
	}

	/** 그림 화면을 열어 찍거나 고른 그림을 받는다. */
	public void openActionImageView()
	{
		// Falls back to the document's activity when no owner was set. Either way the context must
		// be an Activity, because the request is started through a cast to Activity.
		Context context = (m_objActivity != null) ? m_objActivity : m_objAtom.getDocument().getActivityCtx();
		Intent intent = new Intent(context, ImageViewActivity.class);
		intent.putExtra("FILE_SAVE_MODE", false);
		intent.putExtra("SELECT_MODE", true);
		intent.putExtra("DELETE_MODE", true);
		intent.putExtra("SCAN_VAR", m_strVarName);
		// Sends the current pixel size, which is 0 before the view has been laid out.
		intent.putExtra("SCAN_WIDTH", getWidth());
		intent.putExtra("SCAN_HEIGHT", getHeight());
		intent.putExtra("SCROLL_POS", m_nRow);
		// FILE_PATH is added only when a path is set. The result goes to the activity's
		// onActivityResult with code 14, not to this view.
		if (!m_strImagePath.isEmpty())
			intent.putExtra("FILE_PATH", m_strImagePath);
		((Activity) context).startActivityForResult(intent, REQUEST_SCAN);
	}

	public void setImage(byte[] arImage)
	{
		m_arImage = arImage;
		// Bytes that cannot be decoded give a null bitmap, which clears the display while
		// m_arImage still holds the bytes.
		m_wndImage.setImageBitmap(arImage == null ? null : BitmapFactory.decodeByteArray(arImage, 0, arImage.length));
	}

	public void setImage(byte[] arImage, String strQuery)
	{
		m_strQuery = strQuery;
		setImage(arImage);
	}

	/** 파일 경로의 그림을 보인다. 빈 경로면 그림을 지운다. */
	public void setImage(String strPath)
	{
		// A path to a missing file keeps the path but clears the image, so getValue still returns
		// that path.
		m_strImagePath = (strPath == null) ? "" : strPath;
		File file = new File(m_strImagePath);
		if (!m_strImagePath.isEmpty() && file.exists())
			setImage(FileLib.getByteArray(file));
		else
			setImage((byte[]) null);
	}

	public byte[] getImage()
	{
		return m_arImage;
	}

	public String getReadImageFile()
	{
		return m_strImagePath;
	}

	public void clearEmptyImage()
	{
		m_strImagePath = "";
		// Clears both the path and the bytes, so getValue then returns an empty string.
		setImage((byte[]) null);
	}

	public void onDestroyProc()
	{
		m_arImage = null;
		m_wndImage.setImageBitmap(null);
		// Drops the activity reference so this view no longer holds the activity.
		m_objActivity = null;
	}

	@Override
	public void setValue(String strValue)
	{
		// Values are file paths, so setting a value loads the image from that file.
		setImage(strValue);
	}

	@Override
	public String getValue()
	{
		return m_strImagePath;
	}

	@Override
	public void setScrollPosition(int nRow, int nCol)
	{
		m_nRow = nRow;
		m_nCol = nCol;
	}

	@Override
	public int getScrollRowPos()
	{
		return m_nRow;
	}

	@Override
	public int getScrollColPos()
	{
		return m_nCol;
	}

	/**
	 * There is no text input here, so there is no keyboard to hide.
	 */
	@Override
	public void hideSoftInputWindow()
	{
	}

	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rect)
	{
		// Decodes the stored bytes on every call. Empty or undecodable bytes paint nothing.
		if (m_arImage != null && m_arImage.length > 0)
		{
			Bitmap bitmap = BitmapFactory.decodeByteArray(m_arImage, 0, m_arImage.length);
			if (bitmap != null)
				GraphicLib.drawImageRect(paint, canvas, bitmap, rect);
		}
	}
}
