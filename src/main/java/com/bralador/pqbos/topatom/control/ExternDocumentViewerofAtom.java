/*
 * Shows an external document in one of two ways, chosen by type. Type 4 gets an ImageView that
 * displays one rendered PDF page; any other type gets a centered TextView with the file name.
 * createDocumentViewer must run first to build the matching child. setDocumentFile then opens the
 * file, and setSliding moves the current page index, clamping it to the document and rendering
 * again each time. The renderer and page index are state shared across these calls.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * 외부 문서 아톰의 뷰. PDF(형식 4)는 쪽 그림으로 보여주고 setSliding 으로 쪽을 넘긴다.
 * 그 밖의 문서는 파일 이름을 보여준다.
 */
public class ExternDocumentViewerofAtom extends FrameLayout
{
	/**
	 * Stays -1 until createDocumentViewer runs.
	 */
	private int				m_nDocumentType = -1;
	private ImageView		m_wndPage;
	private TextView		m_wndName;
	private PdfRenderer		m_objRenderer;
	private int				m_nPage = 0;

	public ExternDocumentViewerofAtom(Context context)
	{
		super(context);
		setBackgroundColor(Color.WHITE);
	}

	public void createDocumentViewer(Context context, int nDocumentType, String strDocumentPath)
	{
		m_nDocumentType = nDocumentType;
		// Clears the previous page or name view so only the child for the new type is shown.
		removeAllViews();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if (4 == nDocumentType)
		{
			m_wndPage = new ImageView(context);
			m_wndPage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			addView(m_wndPage, lp);
		}
		else
		{
			m_wndName = new TextView(context);
			m_wndName.setGravity(Gravity.CENTER);
			addView(m_wndName, lp);
		}
	}

	public void setDocumentFile(int nDocumentType, String strFile)
	{
		// Falls back to showing the file name when the type is not 4 or no page view was built. If
		// neither view exists, nothing changes.
		if (4 != nDocumentType || m_wndPage == null)
		{
			if (m_wndName != null)
				m_wndName.setText(new File(strFile).getName());
			return;
		}
		try
		{
			// Closes the previous document before opening the next, so only one renderer is open
			// at a time.
			if (m_objRenderer != null)
				m_objRenderer.close();
			m_objRenderer = new PdfRenderer(ParcelFileDescriptor.open(new File(strFile), ParcelFileDescriptor.MODE_READ_ONLY));
			m_nPage = 0;
			showPage();
		}
		catch (IOException e)
		{
			// If the file cannot be opened, the renderer is dropped and later setSliding calls do
			// nothing.
			m_objRenderer = null;
		}
	}

	/** nval 쪽만큼 앞(+)이나 뒤(-)로 넘긴다. */
	public void setSliding(int nval)
	{
		if (m_objRenderer == null)
			return;
		// Clamps to the document. With 5 pages at page 3, nval 4 gives page 4 and nval -10 gives
		// page 0. With 0 pages the index becomes 0 and showPage returns early.
		m_nPage = Math.max(0, Math.min(m_objRenderer.getPageCount() - 1, m_nPage + nval));
		showPage();
	}

	private void showPage()
	{
		if (m_objRenderer.getPageCount() == 0)
			return;
		PdfRenderer.Page page = m_objRenderer.openPage(m_nPage);
		// Renders at twice the page size. For example, a 612 by 792 page becomes a 1224 by 1584
		// bitmap. The bitmap is filled white first because rendering paints no background.
		Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
		// The page is closed right away because PdfRenderer allows only one open page at a time.
		page.close();
		m_wndPage.setImageBitmap(bitmap);
	}
}
