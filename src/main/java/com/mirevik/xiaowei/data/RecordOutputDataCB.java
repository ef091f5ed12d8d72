/*
 * Appends the data passed to each StreamConvertCB output callback to one file, and creates that
 * file when the callback object is built. Each callback opens the file in append mode, writes,
 * flushes and closes it. Once a write fails, the file is deleted, so later callbacks write
 * nothing.
 */
package com.mirevik.xiaowei.data;

import com.hik.streamconvert.StreamConvertCB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordOutputDataCB implements StreamConvertCB.OutputDataCB {
	
	
	private String fileName;
		
	/**
	 * An existing file is kept and later data is appended to it; a creation failure is only
	 * printed.
	 */
	public RecordOutputDataCB(String _fileName){
		fileName = _fileName;
		File file = new File(fileName);
		
		if (!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}



	@Override
	public void onOutputData(byte[] data, int dataLen, int dataType, byte[] user) {
		FileOutputStream outputStream = null;
		try {
			
			File file = new File(fileName);
			// A missing file makes further callbacks drop data, so a failed write ends the recording.
			if (!file.exists()){
				return;
			}
			
			outputStream = new FileOutputStream(new File(fileName), true);
			// Only the first dataLen bytes of data are written.
			outputStream.write(data, 0, dataLen);
			outputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
			new File(fileName).delete();
		}finally{
			
			if(outputStream!=null)
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			
		}
	}

}
