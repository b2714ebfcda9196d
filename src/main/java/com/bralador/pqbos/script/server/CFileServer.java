/*
 * File-backed script server: Open records a file name and access mode, and the file actions
 * raw_FileRead and raw_FileWrite then work on that name. Reading returns every line as a string
 * array; writing appends the given string or string array one line per element, creating the file
 * when it is absent. Open must run first, since both actions build their File from strFileName,
 * which starts empty.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class CFileServer extends CExeServer{
	
	protected final int _READ = 1010;
	protected final int _WRITE = 1011;
	
	protected final int FILE_MODE_WRITE = 1011;
	protected final int FILE_MODE_READ = 1010;
	
	/**
	 * Set by Open to the file for reads or to its parent folder for writes; the two actions build
	 * their own local File instead.
	 */
	protected File objFile;
	protected int nAccessMode;
	protected int nFileMode;
	protected long m_lSize;
	protected byte[] m_arData;
	
	protected String strFileName = "";
	
	
	public CFileServer(CScriptDoc objDoc){
		super(objDoc);
		m_arData = null;
	}
	
	/**
	 * Returns false only when a read target does not exist; any other access mode returns true
	 * without touching the file system.
	 */
	public boolean Open(String strFileName, int nAccessMode, int nFileMode){
		this.strFileName = strFileName;
		this.nAccessMode = nAccessMode;
		this.nFileMode = nFileMode;
		
		if( nAccessMode == _READ )// 파일이 존재하는 지 확인
		{
			objFile = new File(strFileName);
			if( objFile.exists() == false) { //잘못된 파일 접근.
				return false;
			}
		}else if( nAccessMode == _WRITE ){
			int nSlash = strFileName.lastIndexOf("/");
			// Only '/' counts as a separator, and a slash at index 0 is skipped, e.g. "/a.txt"
			// creates nothing while "out/logs/a.txt" creates "out/logs".
			if( nSlash > 0 ) { // 경로가 없는 파일명이면 만들 폴더가 없다.
				String path = strFileName.substring(0, nSlash); // 파일명으로 부터 경로만 따 온다.
				objFile = new File(path); // 해당 경로에 폴더가 있는지 확인.
				if( objFile.exists() == false) {
					objFile.mkdirs();  // 폴더 생성.
				}
			}
		}
		
		return true;
	}
	
	@Override
	public int raw_FileRead(CVariantX[] lpParams, CVariantX var) throws PQScriptException {
		File objFile = new File(this.strFileName);
		BufferedReader objReadFile;
		CStringArray arrLine = new CStringArray();
		String strReadLine;
		
		if(objFile.exists() == false){ //파일이 없으면 에러
			return 7;
		}
		
		try {
			objReadFile = new BufferedReader(new FileReader(this.strFileName));
			
			while(true){
				strReadLine = objReadFile.readLine();
				if(strReadLine == null){
					break;
				}else{
					arrLine.add(strReadLine);
				}
			}
			
			objReadFile.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs in finally, so even when reading fails part way var still gets the lines read
			// so far, typed 6 like the arrays raw_FileWrite accepts, and the method returns 0.
			var.setType(6);
			var.setValue(arrLine);
		}
		return 0;
	}

	@Override
	public int raw_FileWrite(CVariantX[] lpParams, CVariantX var)
			throws PQScriptException {
		File objFile = new File(this.strFileName);
		BufferedWriter objWriteFile;
		Object[] arrayObject = new Object[0];
		
		// lpParams가 2개 미만일 경우 ERROR 발생!! (filewrite는 오직 1개만 받는다.)
		if(lpParams.length <2 ) { 
			return 9;
		}
		
		//lpParams이 문자열인지 문자열 배열인지 확인에 따른 Array 설정.
		if (lpParams[1].getType() == 3){
			arrayObject = new Object[1];
			arrayObject[0] = lpParams[1].getValue();
		}
		else if (lpParams[1].getType() == 6){
			arrayObject = lpParams[1].toArray().toArray();
		}
		
		// 파일이 없으면 새로 생성.
		if(objFile.exists() == false){
			try {
				objFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return 7;
			}
		}	
		// 파일이 있으면.
		try {
			// The true flag appends, so repeated calls add lines rather than replacing the file.
			objWriteFile = new BufferedWriter(new FileWriter(this.strFileName, true));
			for(Object objStr : arrayObject )
			{
				// Array elements may be wrapped in CVariantX, whose value is written, or be plain
				// strings.
				if(objStr.getClass() == CVariantX.class){ // 일반 배열이면. objStr의 class type이 CVariantX인지 확인한다.
					objWriteFile.write(  (String)((CVariantX)objStr).getValue() );
				}
				else 
				{
					objWriteFile.write((String)objStr);
				}
				objWriteFile.newLine();
			}
			objWriteFile.close(); // write 닫아줌.
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public boolean isValidServer() throws PQScriptException {
		return true;
	}
	
	

	
}
