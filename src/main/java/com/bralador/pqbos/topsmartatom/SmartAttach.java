/*
 * Shows a file-attachment control as a touch element and maps script property and action ids onto
 * it. createControl(Context) builds the main SmartAttachofAtom, keeps it in m_wndSmartAttach,
 * wires the click script and applies the read-only flag and save directory from SmartAttachAttrib.
 * The scroll overload builds a separate per-row view that is not stored. Scroll property calls
 * reach that view through the scroll atom by position. File content moves either as raw bytes
 * wrapped in a CImageServer or as a path resolved under the project folder. Destroying the element
 * deletes the files under the temp path.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topsmartatom.control.SmartAttachofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;

public class SmartAttach extends Touch {
    /**
     * The plain accessors and the property methods without a view argument all dereference this
     * field, so createControl(Context) must have run.
     */
    private SmartAttachofAtom m_wndSmartAttach;

    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    protected View createControl(Context context) {
        m_wndSmartAttach = new SmartAttachofAtom(context, getVarName());
        m_wndSmartAttach.setContext(m_objDoc.getActivityCtx());
        setEventListener(m_wndSmartAttach);
        // Only the main view gets the attribute-based setup. Scroll rows get setLandStyle and a
        // scroll position instead.
        initSmartAttachAttr(m_wndSmartAttach);
        return m_wndSmartAttach;
    }
    /**
     * The row view is returned but not kept. Later writes find it through
     * getScrollAtom().getAtomView by position.
     */
    protected View createControl(Context context, int scrPos, int tgtPos) {
        SmartAttachofAtom mWndSmartAttach = new SmartAttachofAtom(context,getVarName());
        mWndSmartAttach.setLandStyle(getAttrib());
        mWndSmartAttach.setScrollPosition(scrPos, tgtPos);
        mWndSmartAttach.setContext(m_objDoc.getActivityCtx());
        setEventListener(mWndSmartAttach);
        return mWndSmartAttach;
    }
    protected void setEventListener(final SmartAttachofAtom wndSmartAttach) {
        wndSmartAttach.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Script action 53 runs first, and its after-action script runs only when that
                // call does not return -1. The view's own click handling then runs in either case.
                if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true))
                    m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
                wndSmartAttach.onClickSmartAttach();
            }
        });
    }

    private void initSmartAttachAttr(SmartAttachofAtom wndSmartAttach) {
        // A hidden attribute makes the control read-only rather than invisible.
        if (m_pAttrib.isHidden()) {
            wndSmartAttach.setReadOnly(true);
        }

        // The cast requires the attribute object to be a SmartAttachAttrib. An empty directory
        // leaves the view's own save location untouched.
        String strSavePath = ((SmartAttachAttrib)m_pAttrib).getSaveDirectory();
        if (!StringLib.isEmpty(strSavePath)) {
            wndSmartAttach.setSaveDirectory(getFilePath(strSavePath));
        }
    }
    public void setFilePath(String strFileName) {
        m_wndSmartAttach.setFilePath(strFileName);
    }

    public void setByteValue(byte[] byteData) {
        m_wndSmartAttach.setByteValue(byteData);
    }

    public byte[] getByteValue() {
        return m_wndSmartAttach.getByteValue();
    }

    public String getFilePath() {
        return m_wndSmartAttach.getFilePath();
    }

    public void setFileName(String m_strFileName) {
        m_wndSmartAttach.setFileName(m_strFileName);
    }

    public String getFileName() {
        return m_wndSmartAttach.getFileName();
    }

    /**
     * Builds an absolute path by stripping the PQ marker, normalising the rest and prefixing the
     * project path and a slash. The project prefix is added even when the name is empty.
     */
    private String getAudioFilePath(String strFileName)
    {
        String strImageFileName = strFileName;
        if (!StringLib.isEmpty(strImageFileName))
        {
            strImageFileName = StringLib.removePQPath(strImageFileName);
            strImageFileName = StringLib.getPathString(strImageFileName);
        }

        return FileLib.getProjectPath(m_objDoc.getEnvironmentInfo().getProjectName()) + "/" + strImageFileName;
    }

    //Properties
    public int getProperty(int aProp, CVariantX[]pParam, CVariantX pVar) {
        // Ids are read in pairs: 549 or 1 returns the file name, and 203 or 0 returns the content.
        switch (aProp) {
            case 549:
            case 1:								return get_ItemProperty		(549, pParam, pVar);
            case 203:
            case 0:								return get_ItemProperty		(203, pParam, pVar);
            default :							return 3;
        }
    }

    public int setProperty(int aProp, CVariantX[]pParam, CVariantX pVar) {
        // Besides the two readable pairs, setting also accepts 286 or 2 for visibility and 325 or
        // 3 for read-only.
        switch (aProp) {
            case 549:
            case 1:								return set_ItemProperty		(549, pParam, pVar);
            case 203:
            case 0:								return set_ItemProperty		(203, pParam, pVar);
            case 286:
            case 2:								return set_ItemProperty		(286, pParam, pVar);
            case 325:
            case 3:								return set_ItemProperty		(325, pParam, pVar);
            default :							return 3;
        }
    }

    public int action(int A, CVariantX[]pParam, CVariantX pVar) {
        switch (A) {
            // 524 or 4 opens the attachment, 217 or 6 deletes it and 132 or 5 creates a file from
            // a path. Any other id is treated as a property read.
            case 524:
            case 4:								return	set_ItemProperty(524, pParam, pVar);
            case 217:
            case 6:								return	set_ItemProperty(217, pParam, pVar);
            case 132:
            case 5:								return	raw_FileAttachAction(pParam, pVar);
            default  :							return	getProperty(A, pParam, pVar);
        }
    }

    // Properties for scroll
    public int setProperty(int aProp, CVariantX[]pParam, CVariantX pVar, int nScrollPos)throws PQScriptException {
        // Without a scroll atom nothing is changed and 0 is returned. Otherwise the row view at
        // nScrollPos gets the same id mapping as setProperty.
        Scrollable	pScroll = getScrollAtom();
        if (pScroll != null) {
            SmartAttachofAtom wndAtom = (SmartAttachofAtom) pScroll.getAtomView(this, nScrollPos);
            switch (aProp) {
                case 549:
                case 1:							return set_ItemProperty		(wndAtom, 549, pParam, pVar);
                case 203:
                case 0:							return set_ItemProperty		(wndAtom, 203, pParam, pVar);
                case 286:
                case 2:							return set_ItemProperty		(wndAtom, 286, pParam, pVar);
                case 325:
                case 3:							return set_ItemProperty		(wndAtom, 325, pParam, pVar);
                default:						return 3;
            }
        }
        return 0;
    }

    public int set_ItemProperty(int aProp, CVariantX[]pParam, CVariantX pVar) {
        return set_ItemProperty(m_wndSmartAttach, aProp, pParam, pVar);
    }
    // Item Getting members
    public int get_ItemProperty(int aProp, CVariantX[]pParam, CVariantX pVar) {
        switch (aProp) {
            case 549:
                // With no view, pVar is left as it was, yet 0 is still returned.
                if (m_wndSmartAttach != null)
                    pVar.setValue(m_wndSmartAttach.getFileName());
                break;
            case 203:
                if (m_wndSmartAttach != null)
                {
                    // Bytes take priority: if the view holds any, they are wrapped in a
                    // CImageServer object. Otherwise the current file path string is returned.
                    byte[] byteFile = getByteValue();
                    if (byteFile != null)
                    {
                        CImageServer cFile = new CImageServer(m_objDoc);
                        if (byteFile != null)
                        {
                            cFile.setLongBinary(byteFile);
                        }
                        pVar.setValue((CObjectX)cFile);
                    }
                    else
                        pVar.setValue(m_wndSmartAttach.getFilePath());
                }
                else
                {
                    // Without a view the caller receives a null object rather than a path.
                    pVar.setValue((CObjectX)null);
                }
                break;
            default : return 3;
        }
        return 0;
    }

    public int set_ItemProperty(SmartAttachofAtom wndSmartAttach, int aProp, CVariantX[]pParam, CVariantX pVar) {
        switch (aProp) {
            // A true value hides the control with GONE, so it takes no layout space. False shows
            // it again.
            case 286 :			wndSmartAttach.setVisibility(pVar.toBoolean() ? View.GONE : View.VISIBLE);						break;
            case 203:				{
                if (wndSmartAttach == null)
                    return 0;

                // type 4: image server object, type 3: file path string, otherwise raw bytes
                if (pVar.getType() == 4)
                {
                    // If the variant yields no server object, the view keeps its current content.
                    CImageServer cFile = (CImageServer) pVar.toExeServer();
                    if (cFile != null)
                    {
                        wndSmartAttach.setByteValue(cFile.getLongBinary());
                    }
                }
                else if (pVar.getType() == 3)
                {
                    // A string is treated as a project-relative name and resolved through
                    // getAudioFilePath before it is handed to the view.
                    wndSmartAttach.setFilePath(getAudioFilePath(pVar.toStringX()));
                }
                else
                {
                    wndSmartAttach.setByteValue((byte[])pVar.toObject());
                }
                break;
            }
            case 549:
                // A missing variant returns 3 and leaves the file name unchanged.
                if (pVar == null)
                    return 3;

                wndSmartAttach.setFileName(pVar.toStringX());
                break;
            case 325:     {
                wndSmartAttach.setReadOnly(pVar.toBoolean());
                break;
            }
            case 524:     {
                // Opens the attachment using the view's own current state value.
                wndSmartAttach.attachOpen(wndSmartAttach.getM_nState());
                break;
            }
            case 217:
                wndSmartAttach.deleteFile();
                break;
            default :							return 3;
        }
        return 0;
    }

    public void onDestroyProc() {
        super.onDestroyProc();
        // Clears out the temp folder when the element is torn down, including nested files.
        deleteFiles(FileLib.getTempPath());
    }

    /**
     * Recurses into subdirectories first, then deletes only plain readable files, so directories
     * themselves remain. For a directory the result is always false. For a file it is the result
     * of delete, for example true for temp/a/b.txt once it is removed.
     */
    private boolean deleteFiles(String strFilePath){
        File file = new File(strFilePath);
        if(file.isDirectory()){
            String[] files = file.list();
            if(files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteFiles(strFilePath + "/" + files[i]);
                }
            }
        }
        try {
            if (file.exists() && file.canRead() && !file.isDirectory()) {
                return file.delete();
            }
        } catch (Exception ex) {
            // Errors are logged rather than rethrown, so one bad entry does not stop the loop in
            // the caller.
            Log.e("deleteFiles",ex.getMessage());
        }
        return false;
    }

    public int raw_FileAttachAction(CVariantX[] pParam, CVariantX pVar)
    {
        SmartAttachAttrib pSmartAttr = (SmartAttachAttrib) getAttrib();
        // A missing attribute or parameter array returns 7, and fewer than three parameters
        // returns 9. pParam[0] is never read.
        if (pSmartAttr == null || pParam == null)
            return 7;

        if (3 > pParam.length)
            return 9;
        int nServerType = pParam[1].toInt();
        // Only server type 1134 is accepted. Any other type returns 3 without creating a file.
        if (nServerType != 1134)
            return 3;
        String strPath = pParam[2].toStringX();
        if (StringLib.isEmpty(strPath))
            return 9;

        // plain /mnt paths lose the prefix; everything else resolves under the project folder
        if (strPath.indexOf("@PATH:\\") != 0 && strPath.indexOf("@PATH:/") != 0 &&
                strPath.indexOf("@HTTP:\\") != 0 && strPath.indexOf("@HTTP:/") != 0 &&
                (strPath.startsWith("/mnt") || strPath.startsWith("/MNT")))
        {
            // Drops the four-character prefix, so "/mnt/sdcard/x.txt" becomes "/sdcard/x.txt".
            strPath = strPath.substring(4);
        }
        else
        {
            String strImageFileName = StringLib.removePQPath(strPath);
            strImageFileName = StringLib.getPathString(strImageFileName);
            strPath = FileLib.getProjectPath(m_objDoc.getEnvironmentInfo().getProjectName()) + "/" + strImageFileName;
        }

        // The view creates the attachment file at the resolved path.
        m_wndSmartAttach.crateFile(strPath);
        return 0;
    }

    /**
     * Turns a configured save directory into an absolute folder path that always ends with a
     * slash. Relative values are created level by level under the project folder. For example,
     * with project path P and a cleaned value of docs/in, it makes P/docs/ and then P/docs/in/,
     * and returns "P/docs/in/".
     */
    private String getFilePath(String strSavePath)
    {
        if (!StringLib.isEmpty(strSavePath))
        {
            strSavePath = StringLib.removePQPath(strSavePath);
            strSavePath = StringLib.getPathString(strSavePath);
        }

        // Values starting with http:, rtsp: or /mnt are kept as given. A /sdcard value is remapped
        // below, and anything else counts as project-relative.
        if (!strSavePath.startsWith("http:") && !strSavePath.startsWith("rtsp:")&& !strSavePath.startsWith("/mnt")&& !strSavePath.startsWith("/sdcard"))
        {
            String strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();
            if (!StringLib.isEmpty(strProjectName))
            {
                // create each folder level under the project path
                String strFolderName = FileLib.getProjectPath(strProjectName) + "/";
                String[] strListFolder = strSavePath.split("[/]");

                if (strListFolder != null && strListFolder.length > 0)
                {
                    for (int nIndex = 0; nIndex < strListFolder.length; nIndex++)
                    {
                        strFolderName = strFolderName + strListFolder[nIndex] + "/";
                        File objFolder = new File(strFolderName);

                        // mkdir creates a single level, which is why each prefix is made in turn.
                        // A failure is only logged, and the path is still returned.
                        if (!objFolder.isDirectory()) {
                            boolean mkdirResult = objFolder.mkdir();
                            if (!mkdirResult) {
                                Log.i("SmartAttachofAtom", "Folder not created." + strFolderName);
                            } else {
                                Log.i("SmartAttachofAtom", "Folder created!" + strFolderName);
                            }
                        }
                    }
                }
                strSavePath = strFolderName;
            }
            else
                strSavePath = FileLib.getDeployPath() + strSavePath;
        }
        else if (strSavePath.startsWith("/sdcard"))
        {
            // The seven-character "/sdcard" prefix is replaced with the device's external storage
            // directory.
            String emulated = Environment.getExternalStorageDirectory().getAbsolutePath();
            strSavePath = String.format("%s/%s", emulated, strSavePath.substring(7));
        }

        // The trailing slash lets callers append a file name directly.
        if (!strSavePath.endsWith("/"))
            strSavePath = strSavePath + "/";

        return strSavePath;
    }
}
