/*
 * Opens an ebook: extracts it into a folder beside the .QEB, counts its page files, reads the
 * optional frame document and loads page 1 as the launcher's child document. All results go into
 * EbookInfo's static fields for later code to read. OnLoadEBookModel resets those fields first, so
 * a book without a frame does not keep the previous book's frame.
 */
package com.bralador.pqandroid.EBook;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.ZipLibEx;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.FrameAttrib;
import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.File;
import java.io.FileInputStream;

/**
 * Opens an ebook (.QEB): extracts it next to itself and fills EbookInfo.
 * A .QEB is a zip holding its pages "page0001.QEBP", ... (plain archives without frame attributes),
 * the frame document "frame.QPM" (a form archive: its frame attributes give the book's size, its
 * atoms are shown with every page) and, optionally, "Previews/previewN.jpg".
 */
public class DMTFrame {

	private static final String FRAME_ENTRY = "frame.QPM";

	private EnvironmentInfo m_objEnvironmentInfo;

	public DMTFrame(EnvironmentInfo objEnvironmentInfo) {
		m_objEnvironmentInfo = objEnvironmentInfo;
	}

	/** Extracts the pages of strQEBPath and counts them. */
	public void onLoadQEBPageList(String strQEBPath, String strProjectName) {
		File qeb = new File(strQEBPath);
		// Pages are extracted beside the ebook, into a folder named after it.
		EbookInfo.s_strPagePath = qeb.getParent() + "/";
		File dir = new File(EBookZipHelper.getPagePath(EbookInfo.s_strPagePath, qeb.getName()));
		// Extraction is skipped when page 1 already exists, so an earlier extraction is reused
		// unchanged.
		if (!new File(dir, EBookZipHelper.GetPageEntryName(1)).exists())
			ZipLibEx.unzip(strQEBPath, dir.getPath());
		int nCount = 0;
		// Counts consecutive pages from 1 and stops at the first gap: with pages 1 to 5 and page 7
		// present, the count is 5.
		while (new File(dir, EBookZipHelper.GetPageEntryName(nCount + 1)).exists())
			nCount++;
		EbookInfo.s_nAllPage = nCount;
	}

	/** Opens the ebook: its pages, its frame, and its first page as the document to show. */
	public void OnLoadEBookModel(String strQEBPath) {
		if (m_objEnvironmentInfo != null)
			m_objEnvironmentInfo.setstrQPMname(new File(strQEBPath).getName());
		onLoadQEBPageList(strQEBPath, null);
		EbookInfo.s_nPage = 1;
		EbookInfo.s_DMTFrameAttrib = new FrameAttrib();
		// Reset before reading, so if the frame is missing or reading fails, the frame stays null
		// and the attributes stay default.
		EbookInfo.s_DMTDoc = null;
		String strDir = EBookZipHelper.getPagePath(EbookInfo.s_strPagePath, new File(strQEBPath).getName());
		try {
			File frame = new File(strDir, FRAME_ENTRY);
			if (frame.exists()) {
				EbookInfo.s_DMTDoc = readFrame(frame);
				EbookInfo.s_DMTFrameAttrib = EbookInfo.s_DMTDoc.getFrameAttrib();
			}
			// strDir already ends with "/", so this names the first page's file. The loaded
			// document is what getMyDoc returns next.
			LauncherApplication.getInstance().openChildModel(strDir + EBookZipHelper.GetPageEntryName(1), m_objEnvironmentInfo);
		} catch (Exception e) {
			// Any failure is only printed; the page count and page number set above remain in
			// place.
			e.printStackTrace();
		}
	}

	/** Reads the frame document; it is read as a form, so that its frame attributes are read too. */
	private DMTDoc readFrame(File file) throws Exception {
		DMTDoc doc = new DMTDoc(m_objEnvironmentInfo);
		doc.setContext(LauncherApplication.getInstance().getApplicationContext(), LauncherApplication.getInstance().getApplicationContext());
		CArchiveX ar = new CArchiveX();
		ar.setLoadBuffer(FileLib.readArchiveStream(new FileInputStream(file)));
		ar.setRuntimeClassList(new RuntimeClasses().ms_pIDToClass);
		// The buffer, class list and version map must all be in place before serialize reads from
		// the archive.
		ar.serializeVersionMap();
		m_objEnvironmentInfo.setEbook(false);	// LightJDoc skips the frame attributes of ebook documents
		try {
			doc.serialize(ar);
		} finally {
			// Set back to true afterwards, whatever the value was before and even when serialize
			// throws.
			m_objEnvironmentInfo.setEbook(true);
		}
		return doc;
	}
}
