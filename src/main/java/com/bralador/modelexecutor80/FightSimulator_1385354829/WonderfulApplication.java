/*
 * Decides whether the launcher engine can run and prepares it. init asks a DexLoader for the
 * launcher version and looks on external storage for the launcher file and its _ver.xml under
 * launcher_path/version. If either is missing it asks the loader to copy the launcher; otherwise
 * it asks the loader whether execution is possible. On success it loads the secondary dex, and
 * StartActivity reads the outcome through isPossbleToExecute.
 */
package com.bralador.modelexecutor80.FightSimulator_1385354829;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.bralador.modelexecutor80.FightSimulator_1385354829.xlib.DexLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WonderfulApplication {

    private Context context = null;

    /**
     * Changed only through its setter; init never touches it.
     */
    private boolean isInstalledEngine = false;
    private boolean isPossibleToExecute = false;
    public WonderfulApplication(Context context) {
        this.context = context;
    }

    public void init() {
        DexLoader objLoader = new DexLoader(context);

        Log.d("tak", "objLoader : " + objLoader);
        if(!loadedLibrary(objLoader)) {
            isPossibleToExecute = objLoader.doCopyLauncher();
        } else {
            isPossibleToExecute = objLoader.isPossibleToExecute();
        }
        // The secondary dex loads only after the copy or the check succeeds.
        if(isPossibleToExecute) objLoader.loadSecondaryDex();
    }

    /**
     * Sets isPossibleToExecute to true when both files exist and returns the field, so a true left
     * from earlier also reads as loaded.
     */
    private boolean loadedLibrary(DexLoader objLoader) {
        String strVersion = objLoader.getLauncherVersion();

        File sdCardDir = Environment.getExternalStorageDirectory();
        // For example, version "3" gives <external
        // storage>/<launcher_path>/3/<launcher_file_name>.
        File libFile = new File(sdCardDir, "/" +context.getString(R.string.launcher_path) + "/" + strVersion +  "/" + context.getString(R.string.launcher_file_name));
        File libXmlFile = new File(sdCardDir, "/" +context.getString(R.string.launcher_path) + "/" + strVersion + "/" + context.getString(R.string.launcher_name) + "_ver.xml");

        if(libFile.exists() && libXmlFile.exists()) {
            isPossibleToExecute = true;
        }
        return isPossibleToExecute;
    }

    /**
     * Copies the stream into the file in 64 KB chunks; an existing file is truncated by
     * FileOutputStream, and the input stream is left open for the caller.
     */
    public void writeFile(File outFile, InputStream inputStream) throws FileNotFoundException,IOException {
        outFile.createNewFile();

        FileOutputStream outFileStream = new FileOutputStream(outFile);

        byte[] bytBuffer=new byte[65536];
        int len = 0;

        while (  (len = inputStream.read(bytBuffer))!=-1 ) outFileStream.write(bytBuffer,0,len);
        outFileStream.flush();
        outFileStream.close();
    }

    public boolean isInstalledEngine() {
        return isInstalledEngine;
    }

    public void setInstalledEngine(boolean isInstalledEngine) {
        this.isInstalledEngine = isInstalledEngine;
    }

    public boolean isPossbleToExecute() {
        return isPossibleToExecute;
    }

    public void setPossbleToExecute(boolean possbleToExecute) {
        isPossibleToExecute = possbleToExecute;
    }
}
