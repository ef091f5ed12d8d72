/*
 * Builds one sample screenshot log entry through LogData's setters and saves it twice.
 */
package com.mirevik.xiaowei.data;

public class Test {

	public static void testInsertLogData(){
		
		LogData ld = new LogData();
		ld.setDeviceID("123456");
		ld.setDeviceName("测试");
		ld.setDeviceType(DataDefines.DeviceType.Camera);
		ld.setFactory(DataDefines.VideoDeviceFactory.Yingshi);
		ld.setLogType(DataDefines.LogType.ScreenShot);
		ld.setReadStatus(DataDefines.ReadStatus.Readed);
		ld.setSourceID("1111111");
		ld.setUrl("/files/file.jpg");
		ld.setUrlType(DataDefines.UrlType.LocalUrl);
		
		// The second save reuses the same object ID, so it exercises the existing-record path in
		// saveToDB if the table rejects the duplicate objid.
		ld.saveToDB();
		ld.saveToDB();
		
		
	}
	
	
	
	public static void test(){
		testInsertLogData();
	}
	
}
