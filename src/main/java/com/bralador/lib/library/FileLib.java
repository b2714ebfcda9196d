package com.bralador.lib.library;

import android.os.Environment;
import android.util.Log;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class FileLib {
	
	static public final String STR_TEMP_DIR = ".temp";
	public static String str_project_root_dir = "";
	
	/************************************************************************/
	/* 파일 처리와 관련된 정적 메소드들 */
	/************************************************************************/

	/**
	 * 입력 경로가 가리키는 파일이 존재하지 않을때 해당 경로에 파일을 생성한다. 경로 내부의 디렉토리도 함께 생성한다.
	 *
	 * @param filePath 생성할 파일의 경로
	 */
	public static void createFile(File filePath) {

		if (!filePath.exists()) {
			// 상위 디렉토리가 없다면 디렉토리 생성
			String tempDir = filePath.getParent();
			if (tempDir != null) {
				File dir = new File(tempDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
			}

			// 파일 생성
			try {
				filePath.createNewFile();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 입력 경로의 파일 확장자를 반환하는 메소드
	 *
	 * @param path 확장자를 알아볼 파일의 경로
	 * @return 파일 확장자
	 */
	public static String getExtension(File path) {
		String extension = null;
		// Returns null both for a null path and for a file that does not exist yet, so callers
		// cannot ask for the extension of a path they are about to create.
		if ((path == null) || !path.exists()) {
			return null;
		}

		String name = path.getName();
		StringTokenizer token = new StringTokenizer(name, ".");
		int count = token.countTokens();

		// Yields the last dot-separated token only when the name has at least two tokens, so
		// "a.tar.gz" gives "gz" and "README" gives null; count is never decremented, so the loop
		// ends only when the tokens run out.
		while (1 < count && token.hasMoreElements()) {
			extension = token.nextToken();
		}
		return extension;
	}

	/**
	 * 파일의 이름을 반환하는 메소드
	 *
	 * @param fileFullPath 이름을 반환해 올 파일의 전체 경로
	 * @return 전체 경로에서 파일의 이름만잘은 스트링
	 */
	public static String getFileName(String fileFullPath) {

		String r = fileFullPath;
		// Both a slash and a backslash are treated as separators.
		int idx = Math.max(fileFullPath.lastIndexOf("/"), fileFullPath.lastIndexOf("\\"));
		if (idx != -1)
			r = fileFullPath.substring(idx + 1);

		return r;
	}

	static public String getRealPath(String rootPath) {
		String strRoot = getDeployFolderName();
		if (rootPath != null && rootPath.length() > 0) {
			char c = rootPath.charAt(0);

			// An absolute path gets "/sdcard" prepended unless it already starts with it, so "/x"
			// becomes "/sdcard/x".
			if (c == '/') {
				if (rootPath.startsWith("/sdcard") != true) {
					rootPath = "/sdcard" + rootPath;
				}

			} else {
				// This check has no leading slash while the built prefix has one, so
				// "/sdcard/<deploy>/x" passed in as relative would not match; a plain "x" becomes
				// "/sdcard/<deploy>/x".
				if (rootPath.startsWith("sdcard/" + strRoot) != true) {
					rootPath = "/sdcard/" + strRoot + "/" + rootPath;
				}
			}

		}
		return rootPath;
	}

	static public String getStoragePath(String rootPath) {
		if (rootPath != null && rootPath.length() > 0) {
			// Null or empty input is returned as is rather than mapped to the ".project" directory
			// itself.
			rootPath = (Environment.getExternalStorageDirectory().getAbsolutePath() +
					"/" +
					getDeployFolderName() +
					"/.project/" +
					rootPath);

		}
		return rootPath;
	}

	static public String getStoragePath(String rootPath, String strModelPath) {
		if (rootPath != null && rootPath.length() > 0) {

			String strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
			String strDeployFolderName = getDeployFolderName();

			// Without a model path the result sits directly under the deploy folder, with no
			// ".project" segment, unlike the one-argument overload.
			if (strModelPath != null && strModelPath.length() > 0) {
				rootPath = strRoot + "/" + strDeployFolderName + "/" + strModelPath + "/" + rootPath;
			} else {
				rootPath = strRoot + "/" + strDeployFolderName + "/" + rootPath;
			}

		}
		return rootPath;
	}

	/**
	 * 스트림으로부터 읽은 바이트 배열을 파일로 기록. 기존 파일의 내용은 삭제된다.
	 *
	 * @param filePath    기록할 파일의 이름
	 * @param inputStream 읽은 내용을 출력한 inputStream
	 * @throws FileNotFoundException 파일이 존재하지 않을 경우
	 * @throws IOException           IO 문제 발생시
	 */
	public static void writeFile(File filePath, InputStream inputStream) throws FileNotFoundException, IOException {

		// FileOutputStream truncates an existing file, so earlier contents are always replaced;
		// the input stream is left open for the caller to close.
		filePath.createNewFile();
		FileOutputStream out = new FileOutputStream(filePath);

		byte buffer[] = new byte[1024 * 64];
		while (true) {

			int bytesRead = inputStream.read(buffer);
			if (bytesRead == -1)
				break;

			out.write(buffer, 0, bytesRead);
		}

		out.flush();
		out.close();
	}

	/**
	 * 바이트 어레이를 주어진 파일에 써주는 메소드
	 *
	 * @param filePath 기록할 파일의 전체 경로와 이름
	 * @param data     쓰고자 하는 내용이 담긴 barray
	 * @throws FileNotFoundException 파일을 찾을 수 없을때
	 * @throws IOException           IO 문제 발생시
	 */
	public static void writeFile(File filePath, byte[] data) throws FileNotFoundException, IOException {

		filePath.createNewFile();
		FileOutputStream out = new FileOutputStream(filePath);

		out.write(data, 0, data.length);

		out.flush();
		out.close();
	}

	/**
	 * 스트림의 내용을 모두 읽어 메모리 기반 스트림으로 변환한다.
	 *
	 * @param str 읽어올 inputStream
	 * @return 읽은 내용에 대한 스트림 실패할 경우 null 반환
	 */
	public static DataInputStream readStream(InputStream str) {

		DataInputStream dis;
		byte tmp[] = null;

		try {
			// The stream is read until its end, so all of its content is returned.
			tmp = readAllBytes(str);
			dis = new DataInputStream(new ByteArrayInputStream(tmp));
		} catch (IOException e) {
			Log.e("File Reader:", e.getMessage());
			dis = null;
		}
		return dis;
	}

	private static byte[] readAllBytes(InputStream str) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte buf[] = new byte[1024 * 64];
		int n;
		while ((n = str.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	/**
	 * 압축된 모델 스트림을 해제한다.
	 *
	 * @param str zip모델로 되어있는 inputStream
	 * @return 압축 해제된 내용에 대한 스트림 실패할 경우 null 반환
	 */
	public static DataInputStream readArchiveStream(InputStream str) {

		DataInputStream dis;
		byte tmp[] = null;

		try {
			tmp = readAllBytes(str);

			// The unzipped bytes replace the raw buffer; an IOException from reading gives null,
			// and the caller's stream is not closed here.
			tmp = ZipLib.unzipModel("test", tmp);
			dis = new DataInputStream(new ByteArrayInputStream(tmp));
		} catch (IOException e) {
			dis = null;
		}
		return dis;
	}

	/**
	 * 압축된 실행 파일을 읽어 압축 해제된 스트림을 반환한다.
	 *
	 * @param execFile 실행 파일
	 * @return 실행 파일 내용에 대한 스트림 없을 경우 null 반환
	 */
	public static DataInputStream getDataInpuStream(File execFile) {

		DataInputStream dis = null;

		try {
			// This stream is handed to readArchiveStream and closed here once it has been read.
			InputStream is = new FileInputStream(execFile);
			dis = readArchiveStream(is);
			try {
				is.close();
			} catch (IOException e) {
			}

		} catch (FileNotFoundException e) {
			dis = null;
		}
		return dis;
	}

	/**
	 * 파일의 내용을 바이트 배열로 읽어 반환한다.
	 *
	 * @param execFile 실행 파일
	 * @return 파일 내용에 대한 바이트 배열 실패할 경우 null 반환
	 */

	public static byte[] getByteArray(File execFile) {

		InputStream is = null;
		int size;
		byte tmp[] = null;

		try {
			is = new FileInputStream(execFile);
			// The buffer is sized from File.length(), which is cast to int, so files over 2 GB
			// overflow the size.
			size = (int) execFile.length();

			tmp = new byte[size];
			int offset = 0;

			while (true) {
				int available = is.available();
				// Reading stops as soon as available() reports zero, and offset advances by the
				// requested count rather than by what read() returned.
				if (available <= 0) {
					break;
				}

				is.read(tmp, offset, available);
				offset += available;
			}
		} catch (FileNotFoundException e) {
			tmp = null;
			e.printStackTrace();
		} catch (IOException e) {
			tmp = null;
			e.printStackTrace();
		} finally {
			// close FileInputStream
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return tmp;
	}

	/**
	 * 해당 경로에 있는 파일의 내용을 읽어와 ArrayList<String> 반환하는 메소드
	 *
	 * @param filePath    읽어오고자 하는 파일의 전체 경로와 이름
	 * @param charsetName 인코딩 형식의 문자 열 명. null일경우 default로 사용
	 * @return 파일의 각 줄을 담은 목록. 읽지 못하면 비어 있을 수 있다
	 */
	public static ArrayList<String> readLines(File filePath, String charsetName) {
		FileInputStream fis = null;
		DataInputStream dis = null;
		ArrayList<String> list = new ArrayList<String>();

		BufferedReader br = null;

		try {
			fis = new FileInputStream(filePath);
			dis = new DataInputStream(fis);

			if (charsetName != null && charsetName.length() > 0) {
				br = new BufferedReader(new InputStreamReader(dis, charsetName));

			} else {
				br = new BufferedReader(new InputStreamReader(dis));
			}

			String str = null;
			// On an IOException partway through, the lines read so far are still returned, so a
			// non-empty list does not prove the whole file was read.
			while ((str = br.readLine()) != null) {
				list.add(str);
			}

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			// Closing br first also closes the wrapped dis and fis; the later close calls are then
			// on already closed streams.
			try {
				if (br != null)
					br.close();
				if (dis != null)
					dis.close();
				if (fis != null)
					fis.close();
			} catch (IOException ex) {
			}
		}
		return list;
	}

	/**
	 * arrayList에 존재하는 내용을 파일로 작성하는 메소드
	 *
	 * @param filePath    작성할 파일 전체 경로와 이름
	 * @param list        작성할 ArrayList<String>
	 * @param charsetName 인코딩 형식의 문자 열 명. null일경우 default로 사용
	 */
	public static void writeLines(File filePath, ArrayList<String> list, String charsetName) {
		FileOutputStream fos = null;
		DataOutputStream dos = null;
		BufferedWriter bw = null;

		try {
			filePath.createNewFile();

			fos = new FileOutputStream(filePath);
			dos = new DataOutputStream(fos);

			if (charsetName != null && charsetName.length() > 0) {
				bw = new BufferedWriter(new OutputStreamWriter(dos, charsetName));

			} else {
				bw = new BufferedWriter(new OutputStreamWriter(dos));
			}

			for (int i = 0; i < list.size(); i++) {
				// Every line, including the last, ends with CRLF regardless of platform.
				bw.write(list.get(i) + "\r\n");
			}

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			try {
				if (bw != null)
					bw.close();
				if (dos != null)
					dos.close();
				if (fos != null)
					fos.close();
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * 지정된 경로에  특정 문자열을 기록
	 *
	 * @param filePath 기록할 파일의 이름 및 경로
	 * @param str      파일에 기록할 문자열
	 */
	public static void writeLine(File filePath, String str) {
		FileOutputStream fos = null;
		DataOutputStream dos = null;
		BufferedWriter bw = null;

		try {
			filePath.createNewFile();

			fos = new FileOutputStream(filePath);
			dos = new DataOutputStream(fos);

			// Uses the platform default charset, unlike writeLines, which accepts one.
			bw = new BufferedWriter(new OutputStreamWriter(dos));
			bw.write(str);

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			try {
				if (bw != null)
					bw.close();
				if (dos != null)
					dos.close();
				if (fos != null)
					fos.close();
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * 파일 복사 메소드
	 *
	 * @param src  원본 파일의 경로
	 * @param dest 복사될 경로 및 대상 파일
	 * @throws IOException IO 문제 발생시
	 */
	public static void copy(File src, File dest) throws IOException {

		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dest);

		int bytesRead = 0;
		byte[] buf = new byte[1024];

		// The loop stops on a read of zero or less, not only on -1.
		while ((bytesRead = in.read(buf)) > 0) {
			out.write(buf, 0, bytesRead);
		}

		// If a read or write throws, neither stream is closed.
		in.close();

		out.flush();
		out.close();
	}

	public static String getDeployFolderName() {
		String strDeployFolder = ContextApplication.getInstance().getResources().getString(R.string.model_deploy_folder_name);
		return strDeployFolder;
	}

	public static String getEngineDeployPath() {
		String strDeployPath = Environment.getExternalStorageDirectory().toString() + "/";
		String strExecuteFolder = ContextApplication.getInstance().getResources().getString(R.string.launcher_path);

		strDeployPath += strExecuteFolder;
		return strDeployPath;
	}

	public static File getDeployDir() {
		File top = Environment.getExternalStorageDirectory();

		String strDeploy = getDeployFolderName();

		// 앱 데이터 전용 디렉토리
		File deploy = new File(top, strDeploy);

		return deploy;
	}

	public static String getDeployPath() {
		String strDeployPath = Environment.getExternalStorageDirectory().toString() + "/";
		strDeployPath += getDeployFolderName();
		return strDeployPath;
	}

    // 모드가 70이면 배포 디렉토리를 그대로, 아니면 .project 아래를 프로젝트 루트로 사용
    public static void isFilePathProjectAdd(int nMode) {
        // Mode 70 makes the project root the deploy directory itself; any other mode uses
        // ".project/". This must be called before the project path helpers, because
        // str_project_root_dir starts empty.
        if(nMode == 70){
            str_project_root_dir = "/";
        }else {
            str_project_root_dir = ".project/";
        }
	}

	public static File getProjectRootDirectory() {
		return new File(getDeployDir(), str_project_root_dir);
	}

	public static String getProjectRootPath() {
		// The root path always ends with "/", so getProjectPath appends the project name without a
		// separator.
		return getDeployPath() + "/" + str_project_root_dir;
	}

	public static File getProjectDir(String strProjectName) {
		if (strProjectName != null && strProjectName.length() > 0) {
			String strPath = getProjectPath(strProjectName);
			return new File(strPath);

		}
		return null;
	}

	public static String getProjectPath(String strProjectName) {
		if (strProjectName != null && strProjectName.length() > 0) {
			return getProjectRootPath() + strProjectName;
		}
		return null;
	}

	public static File getTempDir() {
		return new File(getDeployDir(), STR_TEMP_DIR);
	}

	public static String getTempPath() {
		return getDeployPath() + "/" + STR_TEMP_DIR;
	}

	public static void deleteFile(File target) {
		if (target.exists()) {
			if (target.isDirectory()) {
				File[] child = target.listFiles();
				// listFiles() can return null, for example when a directory cannot be listed,
				// which would throw here.
				for (File f : child) {
					deleteFile(f);
				}

			}

			// Files that are not both readable and writable are skipped silently, which also
			// leaves their parent directories in place.
			if (target.canRead() && target.canWrite()) {
				target.delete();
			}
		}
	}

	public static void checkExecutionDirectory() {
		// 미디어 디렉토리에 모델 실행 경로 생성
		File deploy = getDeployDir();
		if (!deploy.exists()) {
			deploy.mkdirs();
		}

		// temp 디렉토리 생성
		File temp = new File(deploy, STR_TEMP_DIR);
		if (!temp.exists()) {
			temp.mkdirs();
		}

		// photo 디렉토리 생성
		File photo = new File(deploy, ".photo");
		if (!photo.exists()) {
			photo.mkdirs();
		}

		// project 루트 디렉토리 생성
		File project_root = new File(deploy, str_project_root_dir);
		if (!project_root.exists()) {
			project_root.mkdirs();
		}
		
		/* 엔진 배포 디렉토리 생성 */
        File engineDeploy = new File(getEngineDeployPath());
        // mkdir, unlike the mkdirs calls above, creates only the last path segment and fails if
        // its parent is missing.
        if (!engineDeploy.exists())
            engineDeploy.mkdir();

	}

	public static String getProjectPropertiesPath(String strModelPath) {
		return (getProjectPath(strModelPath) + "/project.properties");
	}

	public static File makeDirectory(String strDirectory) {

		File dir = new File(strDirectory);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static File makeTextFile(File strParent, String strChild) {
		if (strParent.isDirectory()) {
			// The child is resolved on its own, not against strParent, which is only checked to be
			// a directory.
			File child = new File(strChild);
			if (!child.exists()) {
				try {
					child.createNewFile();
				} catch (Exception e) {

				}

			}
			return child;
		}
		return null;
	}

	public static void deleteTextFile(File file) {
		if (file != null && file.exists())
			file.delete();
	}

	public static void writeTextFile(File file, String msg) {
		if (file != null && file.exists()) {
			try {
				// A null or empty message leaves the file unchanged instead of truncating it.
				if (msg != null && msg.length() != 0) {
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(msg.getBytes());
					fos.flush();
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static String readTextFile(File file) {
		if (file != null && file.exists()) {
			try {
				FileReader fr = new FileReader(file);
				BufferedReader br = new BufferedReader(fr);
				// Only the first line is returned; the reader is never closed. A missing file or a
				// read failure gives "".
				return br.readLine();
			} catch (Exception e) {
			}
		}

		return "";
	}

	public static String readAndroidBeamFile(String strModelName) {
		File file = null;
		File downloadDir = new File(Environment.getExternalStorageDirectory().getPath() + "/Download");
		File beamDir = new File(Environment.getExternalStorageDirectory().getPath() + "/beam");

		if (downloadDir.exists()) {
			file = getInfoFile(getFileList(downloadDir), strModelName);
		}
		if (file == null) {
			if (beamDir.exists()) {
				file = getInfoFile(getFileList(beamDir), strModelName);
			}
		}

		// With no matching file this passes null, and readTextFile returns "".
		String info = readTextFile(file);
		if (file != null) {
			// The info file is consumed: it is deleted after being read, so a second call finds
			// nothing.
			FileLib.deleteFile(file);
		}
		return info;
	}

	private static File[] getFileList(File dir) {
		File[] files = dir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				// Matches any name ending in "txt", with or without a dot before it.
				return filename.endsWith("txt");
			}
		});
		return files;
	}

	private static File getInfoFile(File[] files, String strModelName) {
		File returnFile = null;

		// Only the part before the first dot is matched, so "model.v2" searches for "model".
		String[] modelType = strModelName.split("\\.");

		if (modelType.length > 0) {
			strModelName = modelType[0];
		}

		// When several files match, the last one in listing order wins, and that order is not
		// defined; a null listing throws here.
		for (File file : files) {
			if (file.getName().contains(strModelName)) {
				returnFile = file;
			}
		}

		return returnFile;
	}

}
