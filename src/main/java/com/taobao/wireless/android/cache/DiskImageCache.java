/*
 * Caches image files on disk, grouped into folders named by pixel count and then into two
 * digit-named subfolders, with each file named by a hex MD5 of its URL-derived name. save writes a
 * stream under the path that buildKey derives, and openStream walks the size folders from largest
 * down to the requested size looking for that file. The descending list of size folders lives in
 * the img_size_index shared preferences, refreshed at construction and whenever save creates a new
 * size folder.
 */
package com.taobao.wireless.android.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DiskImageCache {
	
	public DiskImageCache(Context context){
		this.context=context;
		File cacheFolder=null;
		//初始化缓存文件夹
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdCardExist){
			cacheFolder = Environment.getExternalStorageDirectory();
		}else{
			cacheFolder = new File(Environment.getDataDirectory(), "data/"+ this.context.getPackageName());
		}

		if (cacheFolder != null) {
			this.cacheDir = cacheFolder.toString() + "/wanhuatong/";
			File file = new File(cacheDir);
			if (!file.exists())
				file.mkdir();
		}
		
		//初始化目录内部索引
		rebuildIndex();
	}
	
	private String cacheDir;
	private Context context;
	
	/**
	 * 读取目录文件构建排序索引，降序
	 */
	private  void rebuildIndex(){
		if(cacheDir==null)
			cacheDir="/sdcard/wanhuatong";
		
		String[] sizeDir=new File(cacheDir).list();
		
		List<Integer> sortedIndexes=new ArrayList<Integer>();
		for(int i=0;sizeDir!=null && i<sizeDir.length;i++){
			sortedIndexes.add(Integer.valueOf(sizeDir[i]));
		}
		
		if(sortedIndexes.size()!=0){
			Collections.sort(sortedIndexes,new DescendingIntComparator(this));
			SharedPreferences share=context.getSharedPreferences("img_size_index", Context.MODE_PRIVATE);
			StringBuffer indexes=new StringBuffer();
			for(int i=0;i<sortedIndexes.size();i++){
				// Each size is followed by a dash, e.g. 40000 and 1600 give "40000-1600-", which
				// openStream splits back into numbers.
				indexes.append(sortedIndexes.get(i).toString()).append("-");
			}
			share.edit().putString("sorted_indexes", indexes.toString()).commit();
		}
	}
	
	/**
	 * Takes each of the first two characters' code points modulo 10; a name starting "3f" gives
	 * 51%10=1 and 102%10=2, so "1/2". The name needs at least two characters.
	 */
	private static String buildSubDir(String fileName){
		int c=(int)fileName.charAt(0);
		int f=(int)fileName.charAt(1);
		return String.valueOf(c%10)+"/"+String.valueOf(f%10);
	}
	
	/**
	 * Returns the MD5 of the string's default-charset bytes as 32 hex digits, zero-padded because
	 * BigInteger drops leading zeros; without MD5 support the input comes back unchanged.
	 */
	private static String open(String url){
		try{
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			byte[] digest = algorithm.digest(url.getBytes());
			BigInteger bigInt = new BigInteger(1,digest);
			String md5 = bigInt.toString(16);
			while(md5.length() < 32){
				md5 = "0" + md5;
			}
			return md5;
		}catch(NoSuchAlgorithmException e){
			return url;
		}
	}
	
	/**
	 * Drops everything up to the last slash and reads the last _WIDTHxHEIGHT before .jpg as the
	 * size, so ".../abc_60x60.jpg" gives size "3600" and name "abc". Missing or unparsable
	 * dimensions give size "0", and an empty remaining name makes the whole URL the hash input.
	 */
	private ImageKey buildKey(String url){
		//去掉路径和尺寸后缀，保留文件名
		Pattern pattern = Pattern.compile("(.*/)");
		Matcher match = pattern.matcher(url);
		String fullPath = match.find() ? match.group(1) : null;
		String fileName = url.replaceAll(fullPath,"");
		
		match = Pattern.compile("_([^_]*)\\.jpg").matcher(fileName);
		String imgDimention="";
		while(match.find()){
			imgDimention = match.group(1);
		}
		
		fileName=fileName.replaceAll("_" + imgDimention + ".jpg","");
		
		String imageSize=null;
		if(imgDimention!=null && imgDimention.contains("x")){
			String[] value=imgDimention.split("x");
			try{
				imageSize=String.valueOf(Integer.valueOf(value[0])*Integer.valueOf(value[1]));
			}catch(NumberFormatException e){
				imageSize="0";
			}catch(ArrayIndexOutOfBoundsException e){
				imageSize="0";
			}
		}else{
			imageSize="0";
		}
		
		//MD5只做一次
		if(fileName!=null && fileName.length()>0){
			fileName=open(fileName);
		}else{
			fileName=open(url);
		}
		
		return new ImageKey(this,imageSize,fileName);
	}
	
	
	public InputStream openStream(String url) {
		InputStream is=null;
		
		ImageKey key=buildKey(url);
		
		SharedPreferences share=context.getSharedPreferences("img_size_index", Context.MODE_PRIVATE);
		String index=share.getString("sorted_indexes", null);
		List<Integer> sortedIndexes=null;
		if(index!=null){
			String[] sizesArray=index.split("-");
			sortedIndexes=new ArrayList<Integer>();
			for(int i=0;i<sizesArray.length;i++){
				sortedIndexes.add(Integer.valueOf(sizesArray[i]));
			}
		}
		
		//遍历找到匹配缓存
		for(int f=0;sortedIndexes!=null && f<sortedIndexes.size();f++){
			int size=sortedIndexes.get(f);
			// Because the index is descending, the first smaller folder ends the search: with
			// 40000-3600-1600 and a request for 3600, folders 40000 and 3600 are tried and 1600
			// never is.
			if(size<Integer.valueOf(key.size)){
				//索引降序，剩下的尺寸都比所需的小
				return null;
			}else{
				String cacheImgDir=cacheDir + size + "/"+DiskImageCache.buildSubDir(key.fileName);
				File file=new File(cacheImgDir,key.fileName);
				if(file.exists()){
					try {
						return new FileInputStream(file);
					} catch (FileNotFoundException e) {
						//继续查找下一个尺寸
					}
				}
			}
		}
		
		return is;
	}

	public boolean save(String url, InputStream is) {
		ImageKey key=buildKey(url);
		
		File file=new File(cacheDir+key.size);
		// Checked before the mkdirs below, which would otherwise make every size look as if it
		// already existed.
		boolean newSize=file.exists()==false;
		
		String cacheImgDir=cacheDir + key.size + "/"+buildSubDir(key.fileName);
		File dir=new File(cacheImgDir);
		if(dir.exists()==false){
			dir.mkdirs();
		}
		if(newSize){
			//直接调一次rebuild
			rebuildIndex();
		}
		
		if (cacheImgDir != null) {
			File dstFile = new File(cacheImgDir, key.fileName);
			if (!dstFile.exists()) {
				FileOutputStream fos=null;
				try {
					dstFile.createNewFile();
					byte[] buffer = new byte[1024];
					int read = 0;
					fos = new FileOutputStream(dstFile);
					while ((read = is.read(buffer)) != -1)
						fos.write(buffer, 0, read);
					return true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// The partial file is removed so that a later save, which skips existing
					// files, can write it again.
					dstFile.delete();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					dstFile.delete();
					return false;
				} finally {
					try {
						is.close();
						if (fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
						return true;
					}
				}
			}
		}
		return false;
	}
}
