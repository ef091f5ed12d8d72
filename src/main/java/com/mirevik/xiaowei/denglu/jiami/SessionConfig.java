/*
 * Names the SharedPreferences keys used by per-account session storage and records which user last
 * logged in. The last-user ID and account name share one separate preferences file, read and
 * written only through the static methods here.
 */
package com.mirevik.xiaowei.denglu.jiami;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionConfig {

    public static final String USER_ID = "userID";
    public static final String SERVER_IP = "serverIp";
    public static final String SERVER_PORT = "serverPort";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String REFRESH_TOKEN = "refreshToken";
    public static final String TOKEN_TIMESTAMP = "tokenTimestamp";
    public static final String TOKEN_EXPIRESIN = "expiresIn";
    public static final String AES_KEY = "aesKey";
    public static final String AES_IV = "aesIV";
    public static final String MACHINE_CODE = "machineCode";
    public static final String LAST_ONLINE_TIMESTAMP = "lastOnlineTime";

    /**
     * Prefix of each per-account preferences file; the user ID is appended to it.
     */
    public static final String ACCOUNT = "im.Account.";
    private static final String DEFAULTUSER = "defaultuser";
    private static final String LAST_USERID = "lastUser";
    private static final String LAST_ACCOUNT= "lastAccount";

    public static  long getLastUserID(Context context){
        SharedPreferences dataSettings = context.getSharedPreferences(DEFAULTUSER, Context.MODE_PRIVATE);
        // Returns -1 when no user has been stored, and getLastUserAccount returns null in that
        // case.
        return dataSettings.getLong(LAST_USERID, -1);
    }
    public static  String getLastUserAccount(Context context){
        SharedPreferences dataSettings = context.getSharedPreferences(DEFAULTUSER, Context.MODE_PRIVATE);
        return dataSettings.getString(LAST_ACCOUNT,null );
    }
    public static  void setLastUser(Context context,long userId,String account) {
        SharedPreferences dataSettings = context.getSharedPreferences(DEFAULTUSER, Context.MODE_PRIVATE);
        // Both values go into one edit and are committed synchronously, so the ID and account name
        // are saved together.
        dataSettings.edit().putLong(LAST_USERID, userId).putString(LAST_ACCOUNT,account).commit();
    }
}
