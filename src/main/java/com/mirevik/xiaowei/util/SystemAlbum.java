package com.mirevik.xiaowei.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * 系统相册
 */
public class SystemAlbum {
	
	/**
	 * Writes bmp as a lossless PNG named fileName plus .png into 小微视频 on external storage,
	 * overwriting any existing file, and then registers it with the gallery.
	 */
	public static boolean saveImage(Context context, Bitmap bmp, String fileName) {    
		FileOutputStream fos = null;    
		File dirFile = new File(Environment.getExternalStorageDirectory(),"小微视频");    
		if(!dirFile.exists()){
			// If the directory cannot be created, opening the stream fails and the method returns
			// false.
			dirFile.mkdir(); 
		}	
		String extenstion = ".png";
		File myCaptureFile = new File(dirFile,fileName + extenstion);    
		try {    
			fos = new FileOutputStream(myCaptureFile);    
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);    
			fos.flush();
		} catch (java.io.FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (java.io.IOException e) {
			e.printStackTrace();    
			return false;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		} finally{    
			if(fos != null){    
				try {    
					fos.close();    
					fos = null;    
				} catch (IOException e) {
					// A failed close returns false even when the bitmap was written.
					return false;
				}    
			}    
		}
		
		// insert into the system gallery
		ContentResolver cr = context.getContentResolver();    
		try{    
			// A failure here is only logged. The file is already saved, so the method still
			// returns true.
			MediaStore.Images.Media.insertImage(cr, myCaptureFile.getAbsolutePath(), "小微视频", "报警图片");
		}    
		catch (FileNotFoundException fe){    
			fe.printStackTrace();    
		}

		Log.d("save file===",Uri.fromFile(myCaptureFile).toString());
		MediaScannerConnection.scanFile(context, new String[] {myCaptureFile.toString() },null,null);
		return true;
	}

	/**
	 * Copies oldPath twice as fileName plus .mp4, into 小微视频 and into DCIM/Camera. Any exception
	 * returns false, even if the first copy already exists. The streams are closed either way.
	 */
	public static boolean saveVideo(Context context, String oldPath, String fileName) {    
		FileInputStream fo = null;
		FileOutputStream fos = null;
		FileOutputStream nF = null;
		try {
			fo = new FileInputStream(oldPath);    
			File dirFile = new File(Environment.getExternalStorageDirectory(),"小微视频");
			if(!dirFile.exists()){
				dirFile.mkdir(); 
			}
			String NewFileName;
			String extenstion = ".mp4";
			NewFileName =fileName+ extenstion; 
			File myCaptureFile = new File(dirFile,NewFileName);   
			fos = new FileOutputStream(myCaptureFile);
			// A fixed buffer, so a large video is copied a piece at a time. An empty source gives
			// an empty copy.
			byte[] buffer = new byte[8192];
			while (true) {
				int c = fo.read(buffer);
				if (c <= 0)
					break;
				fos.write(buffer, 0, c);
			}
			fos.close();
			Log.i("txq", "复制到小微视频结束="+myCaptureFile.toString());			
			File newPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()+"/Camera",NewFileName);

			// the source was read to its end, reopen it for the second copy
			fo.close();
			fo = new FileInputStream(oldPath);

			nF=new FileOutputStream(newPath);
			byte[] nB=new byte[8192];
			while(true){
				int count=fo.read(nB);
				if(count<=0){
					break;
				}
				nF.write(nB,0,count);
			}

			nF.close();

			fo.close();

			Log.i("txq", "复制到系统视频结束="+newPath.toString());
			// Only the 小微视频 copy is passed to the scanner, not the DCIM copy.
			MediaScannerConnection.scanFile(context, new String[] {myCaptureFile.toString() },null,null);

		} catch (Exception e) {  
			e.printStackTrace();   
			return false;
		} finally {
			for (java.io.Closeable c : new java.io.Closeable[] { fo, fos, nF }) {
				try {
					if (c != null)
						c.close();
				} catch (IOException e) {
				}
			}
		}  
		return true;
	}
}
