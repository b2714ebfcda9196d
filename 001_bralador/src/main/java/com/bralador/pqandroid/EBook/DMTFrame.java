package com.bralador.pqandroid.EBook;

import com.bralador.lib.library.ZipLibEx;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.FrameAttrib;
import com.bralador.pqcore.library.StringLib;

import java.io.File;

/**
 * Opens an ebook (.QEB, a zip of page files): extracts it next to itself and fills EbookInfo.
 */
public class DMTFrame {

	private EnvironmentInfo m_objEnvironmentInfo;

	public DMTFrame(EnvironmentInfo objEnvironmentInfo) {
		m_objEnvironmentInfo = objEnvironmentInfo;
	}

	/** Extracts the pages of strQEBPath and counts them. */
	public void onLoadQEBPageList(String strQEBPath, String strProjectName) {
		File qeb = new File(strQEBPath);
		EbookInfo.s_strPagePath = qeb.getParent() + "/";
		File dir = new File(EBookZipHelper.getPagePath(EbookInfo.s_strPagePath, qeb.getName()));
		if (!new File(dir, EBookZipHelper.GetPageEntryName(1)).exists())
			ZipLibEx.unzip(strQEBPath, dir.getPath());
		int nCount = 0;
		while (new File(dir, EBookZipHelper.GetPageEntryName(nCount + 1)).exists())
			nCount++;
		EbookInfo.s_nAllPage = nCount;
	}

	/** Opens the ebook: its pages and its frame. */
	public void OnLoadEBookModel(String strQEBPath) {
		if (m_objEnvironmentInfo != null)
			m_objEnvironmentInfo.setstrQPMname(new File(strQEBPath).getName());
		onLoadQEBPageList(strQEBPath, null);
		EbookInfo.s_nPage = 1;
		EbookInfo.s_DMTFrameAttrib = new FrameAttrib();
		EbookInfo.s_DMTDoc = null;
	}
}
