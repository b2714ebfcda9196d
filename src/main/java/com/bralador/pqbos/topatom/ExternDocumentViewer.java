/*
 * Shows an external document inside a label-style atom. When the window atom is created, the
 * attribute's file path is classified by extension into a type code and split into a bare name and
 * a full path. The full path is resolved against the project folder or the deploy folder. Both go
 * to the viewer control, which createControl must already have built. Clicks on the viewer run the
 * atom's script action 53, and sliding is forwarded only for PDF documents.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.control.ExternDocumentViewerofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class ExternDocumentViewer extends Label {

	/**
	 * Type code from getDocumentType: 0 for .xls/.xlsx, 1 for .doc/.docx, 2 for .ppt/.pptx, 3 for
	 * .hwp, 4 for .pdf, and -1 for anything else.
	 */
	private int                    m_nDocumentType;
	private String                 m_strDocumentName;
	private String                 m_strDocumentPath;
	private ExternDocumentViewerofAtom m_wndDocViewer;
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context ctx) {
		m_wndDocViewer = new ExternDocumentViewerofAtom(ctx);
		setEventListener();
		return m_wndDocViewer;
	}
	@Override
	public void createWindowAtom(Context ctx, ViewGroup parent){
		super.createWindowAtom(ctx, parent);
		String strFilePath    =((ExternDocumentViewerAttrib)m_pAttrib).getFilePath();
		// m_wndDocViewer is set only in createControl, so that must have run before the viewer
		// calls below, or they fail on null.
		m_nDocumentType   =getDocumentType(strFilePath);
		m_strDocumentName =getDocumentName(strFilePath);
		m_strDocumentPath =getDocumentPath(strFilePath);

		m_wndDocViewer.createDocumentViewer(ctx, m_nDocumentType, m_strDocumentPath);
		// PDF documents are opened by full path, the others by name
		if(m_nDocumentType == 4) m_wndDocViewer.setDocumentFile(m_nDocumentType, m_strDocumentPath);
		else m_wndDocViewer.setDocumentFile(m_nDocumentType, m_strDocumentName);
	}
	private void setEventListener()	{
		m_wndDocViewer.setOnClickListener(new View.OnClickListener()	{
			@Override
			public void onClick(View v) {
				// The after-action step runs only when executeScriptAction does not return -1.
				int nResult=m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true);
				if(-1!=nResult) m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
			}
		});
	}

	/**
	 * Matching is case-sensitive, so "report.docx" gives 1 but "REPORT.PDF" gives -1.
	 */
	private int getDocumentType(String strFileName)
	{
		if(strFileName.endsWith(".xls")||strFileName.endsWith(".xlsx"))   return 0;
		if(strFileName.endsWith(".doc")||strFileName.endsWith(".docx"))   return 1;
		if(strFileName.endsWith(".ppt")||strFileName.endsWith(".pptx"))   return 2;
		if(strFileName.endsWith(".hwp"))   return 3;
		if(strFileName.endsWith(".pdf"))   return 4;
		return -1;
	}

	private String getDocumentName(String strFilePath){
		String strResultPath="";
		if(strFilePath.startsWith("@path:"))  strResultPath=strFilePath.replaceFirst("@path:", "");
		return strResultPath;
	}
	private String getDocumentPath(String strFilePath) {

		String strResultPath=strFilePath;
		if(!StringLib.isEmpty(strResultPath)) strResultPath=StringLib.getPathString(StringLib.removePQPath(strResultPath));
		// 경로를 조합한다.
		String strProjectName=getProjectName();

		// The prefix and "/" are added even when the path is empty, so an empty path still yields
		// a folder ending in "/".
		if(!StringLib.isEmpty(strProjectName)) strResultPath =FileLib.getProjectPath(strProjectName)+"/"+strResultPath;
		else strResultPath=FileLib.getDeployPath()+"/"+strResultPath;
		return strResultPath;
	}

	/**
	 * Only PDF documents (type 4) pass the value on; every other type ignores the call.
	 */
	public void setSliding(int nval){
		if(m_nDocumentType == 4){
			m_wndDocViewer.setSliding(nval);
		}
	}


	@Override
	public int action(int nMode, CVariantX []param, CVariantX ref) throws PQScriptException {
		return super.action(nMode, param, ref);
	}
}
