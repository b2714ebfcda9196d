/*
 * Opens and hands out one SQLite database file whose location depends on the launcher version and
 * on whether external storage is mounted. The constructor sets the path segment through
 * isFilePathProjectAdd, open builds the path and opens the file only if it already exists,
 * getWritableDatabase reopens on demand, and close releases the handle. When the file is missing,
 * nothing is opened and getWritableDatabase returns null, or the closed handle from an earlier
 * open.
 */
package com.bralador.pqcore.db.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;

import java.io.File;

public class DataBaseHelper {

    private Context m_objContext      = null;
    private SQLiteDatabase m_objDB    = null;
    private String m_strPath          = null;
    private String m_filePathIsProject = null;

    public DataBaseHelper(Context objContext, String strFilePath) {
        this.m_objContext  = objContext;
        this.m_strPath     = strFilePath;

        // 배포하는 버전에 따라 db가 올라가는 경로가 다름
        int nVersion = LauncherDefine.getIsLauncher_Version();
        // This must run before open, which concatenates m_filePathIsProject into the path.
        isFilePathProjectAdd(nVersion);
    }

    /**
     * SQLite Database open
     *
     * @throws SQLiteException
     */
    public void open() throws SQLiteException {

      File DatabaseFile = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String m_strModelDeployFolderName = m_objContext.getString(R.string.model_deploy_folder_name);

            // Example: folder name "F", segment "/.project/" and path "d.db" give
            // "F/.project/d.db" under the external storage directory.
            String strPath = m_strModelDeployFolderName+  m_filePathIsProject  + m_strPath ;
            DatabaseFile = new File(Environment.getExternalStorageDirectory(), strPath);
        } else {
            DatabaseFile = m_objContext.getDatabasePath(this.m_strPath);
        }
        if (DatabaseFile.exists()) {
            // 이미 DB가 설치되야 있다는 가정하에 생성으로 처리
            this.m_objDB = SQLiteDatabase.openOrCreateDatabase(DatabaseFile, null);
        }
    }

    /**
     * SQLite Database open
     *
     * @throws SQLiteException
     */
    public SQLiteDatabase getWritableDatabase() throws SQLiteException {

      if (this.m_objDB == null || !this.m_objDB.isOpen()) {
            this.open();
        }

       return this.m_objDB;
    }

    /**
     * SQLite Database close
     */
    public void close() {

        if (this.m_objDB != null) {
            this.m_objDB.close();
        }
        return;
    }

    /**
     * 배포하는 버전에 따라 DB 파일이 올라가는 경로가 다른 관계로 경로를 설정해줌
     */
    private void isFilePathProjectAdd(int nVersion_Type) {
        // Version 70 puts the file directly in the deploy folder; every other version uses the
        // ".project" subfolder.
        if (70 == nVersion_Type) {
            m_filePathIsProject = "/";
        } else {
            m_filePathIsProject = "/.project/";
        }
    }
}
