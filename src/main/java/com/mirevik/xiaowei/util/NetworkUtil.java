/*
 * Reports connectivity in two ways. isNetworkAvailable scans every network the ConnectivityManager
 * lists and returns true as soon as one is connected. getNetworkType looks only at the active
 * network and classifies it by a Wi-Fi check, then the mobile subtype code, then the subtype name.
 * getInstance lazily creates one shared instance for the instance method, while getNetworkType is
 * static.
 */
package com.mirevik.xiaowei.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {
	private static NetworkUtil networkUtil = null;
	
	/**
	 * Each constant carries a number read through getValue; MOBILE2G, UNKNOWN and NONETWORK all
	 * hold 1, so the number alone cannot tell them apart.
	 */
	public static enum NetworkType{
		WIFI(9),
		MOBILE4G(3),
		MOBILE3G(2), 
		MOBILE2G(1),
		UNKNOWN(1),
		NONETWORK(1);
		
		private int value;
		NetworkType(int value){
			this.value = value;
		}
		public final int getValue(){
			return this.value;
		}
	}
	
	public static NetworkUtil getInstance() {
		if (networkUtil == null) {
			networkUtil = new NetworkUtil();
		}
		return networkUtil;
	}
	public boolean isNetworkAvailable(Context context) {
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    // Each entry's state and type name are printed before it is checked, so the
                    // output stops at the first connected entry.
                    System.out.println(i + "===状态===" + networkInfo[i].getState());
                    System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
                    // 判断当前网络状态是否为连接状态
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    	return true;
                    }
                }
            }
        }
        // Reached only when there is no manager, no entries or no connected entry, so the result
        // is false.
        return result;
    }
	
	 public static NetworkType getNetworkType(Context context) {   
		  NetworkType result;
		  ConnectivityManager cm = (ConnectivityManager) context   
		    .getSystemService(Context.CONNECTIVITY_SERVICE);   
		  NetworkInfo netInfo = cm.getActiveNetworkInfo();   
		  // A missing active network, or one that is not connected, gives NONETWORK without its
		  // type being read.
		  if (netInfo != null && netInfo.isConnected()) {   
		   if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {   
		    result = NetworkType.WIFI;   
		   } else {   
		    String subtypeName = netInfo.getSubtypeName();   
		    int subtype = netInfo.getSubtype();   
		    // Any connected network other than Wi-Fi is classified by its subtype code; for
		    // example NETWORK_TYPE_LTE gives MOBILE4G and NETWORK_TYPE_EDGE gives MOBILE2G.
		    switch (subtype) {   
		    case TelephonyManager.NETWORK_TYPE_GPRS:   
		    case TelephonyManager.NETWORK_TYPE_EDGE:   
		    case TelephonyManager.NETWORK_TYPE_CDMA:   
		    case TelephonyManager.NETWORK_TYPE_1xRTT:   
		    case TelephonyManager.NETWORK_TYPE_IDEN:   
			    {
			     result = NetworkType.MOBILE2G;   
			     break;   
			    }  
		    case TelephonyManager.NETWORK_TYPE_UMTS:   
		    case TelephonyManager.NETWORK_TYPE_EVDO_0:   
		    case TelephonyManager.NETWORK_TYPE_EVDO_A:   
		    case TelephonyManager.NETWORK_TYPE_HSDPA:   
		    case TelephonyManager.NETWORK_TYPE_HSUPA:   
		    case TelephonyManager.NETWORK_TYPE_HSPA:   
		    case TelephonyManager.NETWORK_TYPE_EVDO_B:   
		    case TelephonyManager.NETWORK_TYPE_EHRPD:   
		    case TelephonyManager.NETWORK_TYPE_HSPAP: 
		    	{
			    result = NetworkType.MOBILE3G;   
			    break;
		    	}
		    case TelephonyManager.NETWORK_TYPE_LTE:
		    	{
			    result = NetworkType.MOBILE4G;   
			    break;
		    	}
		    default:   
		     // 中国移动 联通 电信 三种3G制式   
		     if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {   
		      result = NetworkType.MOBILE3G;   
		     } else {   
		      result = NetworkType.UNKNOWN;   
		     }   
		     break;   
		    }   
		   }   
		  } else {   
		   result = NetworkType.NONETWORK;   
		  }   
		  return result;   
		 }
	 
}
