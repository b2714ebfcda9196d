/*
 * Copies two bundled assets, a launcher library file and its version XML, into an external-storage
 * folder named after the bundled version. It then checks that the copy's version matches the
 * bundled one and, when asked, initialises each class listed in the copied library. The bundled
 * version is read once from the asset and cached. The folder path depends on that version, so
 * every method goes through getLauncherVersion. Run doCopyLauncher before loadSecondaryDex,
 * because loadSecondaryDex reads the copied file, not the asset.
 */
package com.bralador.modelexecutor80.FightSimulator_1385354829.xlib;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.bralador.modelexecutor80.FightSimulator_1385354829.R;
import com.bralador.modelexecutor80.FightSimulator_1385354829.WonderfulApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 앱에 포함된 런처 라이브러리(assets 의 launcher_file_name 과 launcher_name_ver.xml)를
 * 외부 저장소의 launcher_path/버전/ 아래로 복사하고, 그 복사본을 포함된 버전과 비교한다.
 * 이 빌드에서 런처 클래스는 앱에 함께 컴파일되어 있고, 라이브러리 파일은 그 클래스 이름을 담는다.
 */
public class DexLoader {
    /**
     * Captures the quoted value of a version attribute; for example, version="2.1" gives 2.1.
     */
    private static final Pattern VERSION = Pattern.compile("version=\"([^\"]+)\"");

    private Context m_objContext;
    private String m_strVersion;

    public DexLoader(Context context) {
        m_objContext = context;
    }

    /** 앱에 포함된 런처의 버전 (처음 한 번 읽는다). */
    public String getLauncherVersion() {
        // A failed read leaves the cache null, so the next call tries the asset again.
        if (m_strVersion == null) {
            try {
                m_strVersion = readVersion(m_objContext.getAssets().open(getVersionFileName()));
            } catch (IOException e) {
                Log.e("DexLoader", "no bundled launcher version", e);
            }
        }
        return m_strVersion;
    }

    /** 포함된 런처를 launcher_path/버전/ 으로 복사하고, 복사본이 실행 가능한지 돌려준다. */
    public boolean doCopyLauncher() {
        File dir = getLauncherDir();
        try {
            // An existing folder is reused. If the folder is missing and cannot be created,
            // nothing is copied.
            if (!dir.isDirectory() && !dir.mkdirs()) return false;
            copyAsset(m_objContext.getString(R.string.launcher_file_name), dir);
            copyAsset(getVersionFileName(), dir);
        } catch (IOException e) {
            Log.e("DexLoader", "launcher copy failed", e);
            return false;
        }
        // Success is judged by reading the copied version file back, not by the copy alone.
        return isPossibleToExecute();
    }

    /** 복사된 런처가 있고 그 버전이 포함된 버전과 같은지. */
    public boolean isPossibleToExecute() {
        String strVersion = getLauncherVersion();
        File dir = getLauncherDir();
        File libFile = new File(dir, m_objContext.getString(R.string.launcher_file_name));
        File verFile = new File(dir, getVersionFileName());
        // Gives false if the bundled version is unknown or either copied file is missing; a read
        // error also gives false.
        if (strVersion == null || !libFile.isFile() || !verFile.isFile()) return false;
        try {
            return strVersion.equals(readVersion(new FileInputStream(verFile)));
        } catch (IOException e) {
            return false;
        }
    }

    /** 복사된 라이브러리가 가리키는 런처 클래스를 불러온다. */
    public void loadSecondaryDex() {
        File libFile = new File(getLauncherDir(), m_objContext.getString(R.string.launcher_file_name));
        try {
            // Each trimmed, non-empty line is taken as a class name and initialised through the
            // app's class loader, which runs its static initialisers. The first class that cannot
            // be found stops the remaining lines and is only logged.
            for (String strClass : readLines(new FileInputStream(libFile))) {
                Class.forName(strClass, true, m_objContext.getClassLoader());
            }
        } catch (IOException | ClassNotFoundException e) {
            Log.e("DexLoader", "launcher classes not reachable", e);
        }
    }

    private String getVersionFileName() {
        return m_objContext.getString(R.string.launcher_name) + "_ver.xml";
    }

    private File getLauncherDir() {
        return new File(Environment.getExternalStorageDirectory(),
                m_objContext.getString(R.string.launcher_path) + "/" + getLauncherVersion());
    }

    private void copyAsset(String strName, File dir) throws IOException {
        // The asset stream is always closed here, whether or not the write succeeds.
        InputStream in = m_objContext.getAssets().open(strName);
        try {
            new WonderfulApplication(m_objContext).writeFile(new File(dir, strName), in);
        } finally {
            in.close();
        }
    }

    private static String readVersion(InputStream in) throws IOException {
        // Only a line that contains <launcher and a version attribute counts. The first such line
        // wins, and null means none was found.
        for (String strLine : readLines(in)) {
            Matcher m = VERSION.matcher(strLine);
            if (strLine.contains("<launcher") && m.find()) return m.group(1);
        }
        return null;
    }

    private static List<String> readLines(InputStream in) throws IOException {
        List<String> lines = new ArrayList<String>();
        // Closing the reader in finally also closes the given stream, so callers never close it
        // themselves.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String strLine;
            while ((strLine = reader.readLine()) != null) {
                if (strLine.trim().length() > 0) lines.add(strLine.trim());
            }
        } finally {
            reader.close();
        }
        return lines;
    }
}
