/*
 * Static helpers for files on external storage: a mounted check, building a path under the storage
 * root, timestamped names, recursive delete and small text read and write. createFile only
 * prepares parent folders, so callers write the file with writeFile or their own stream.
 */
package com.cn.sc.commom.tools;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件操作
 */
public class FileTool {

	public static boolean isAvailable() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 创建目录
	 * @param projectName
	 * @param fileName
	 * @return
	 */
	public static File createFile(String projectName,String fileName) {
		// The folders above fileName are created; a failing mkdirs is not reported.
		File file = new File(Environment.getExternalStorageDirectory()+ File.separator+projectName+File.separator +fileName);
		// The file itself is never created here; only its parent folders are.
		if (!file.exists() && !file.isDirectory()) {
			file.getParentFile().mkdirs();
		}
		return file;
	}
	
	private static String getFileName(){
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return dateFormat.format(date);
	}
	
	public static String getFileName(String prefix,String suffix){
		// E.g. ("log_", ".txt") gives log_, then the yyyyMMdd_HHmmss stamp of the current time,
		// then .txt; two calls in the same second return the same name.
		return prefix+getFileName()+suffix;
	}
	
	/**
	 * 删除目录(文件)
	 * 
	 * @param file
	 */
	public static void delete(File file) {
		if (isFile(file))
			file.delete();
		else if (isDirectory(file)) {
			// Children are removed first because File.delete only removes an empty directory.
			File[] fileArray = file.listFiles();
			for (int i = 0; i < fileArray.length; i++)
				delete(fileArray[i]);
			file.delete();
		}
	}
	
	
	public static String readFile(String file){
		
		FileInputStream fis = null;  
		byte[] data = null;   
		String content = null;
		try {
			fis = new FileInputStream(file);
			data = new byte[1024];  
			// Only this single read of at most 1024 bytes is decoded; for an empty file it returns
			// -1, new String then throws and null is returned.
			int len = fis.read(data);  
			content = new String(data,0,len);   
		} catch (Exception e) {
			e.printStackTrace();
			content = null;
			return null;
		}finally{
			try {
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return content;
	}
	
	public static void writeFile(String contetnt,String file){
		
		FileOutputStream fos = null;  
		try {
			// The stream truncates any existing file; the text is encoded with the platform
			// default charset.
			fos = new FileOutputStream(file);
			fos.write(contetnt.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        
        
        
	}
	
	/**
	 * 判断是否为文件 文件存在
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isFile(File file) {
		if (file.isFile() && file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否为目录 且存在该目录
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isDirectory(File file) {
		if (file.isDirectory() && file.exists()) {
			return true;
		}
		return false;
	}
	
}
