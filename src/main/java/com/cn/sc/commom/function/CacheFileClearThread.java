/*
 * Collects file paths in one static list; each clearCacheFile call starts a new thread running the
 * shared Runnable, which deletes every listed path that still exists and then empties the list.
 */
package com.cn.sc.commom.function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheFileClearThread {
	public final static String TAG = "CacheClear";
	private static List<String> files = new ArrayList<String>();
	private static Runnable workThread = new Runnable() {
				
				@Override
				public void run() {
					// Paths are added and cleared under the list's lock, so none is dropped unseen.
					synchronized (files) {
						for(String fileName : files){
							File file = new File(fileName);
							if(file.exists()){
								file.delete();
							}
						}
						files.clear();
					}
				}
			};

	
	public static void addCacheFile(String file){
		synchronized (files) {
			files.add(file);
		}
	}
	
	public static void clearCacheFile(){
		new Thread(workThread).start();
	}
	
}
