/*
 * Holds one account's login session: the server address and port, the access and refresh tokens,
 * the token's issue time and lifetime, the AES key and IV, and a per-device machine code. The
 * constructor loads these from a SharedPreferences file named after the user ID. Setters change
 * only memory, and commit() writes the values back, except setLastOnLineTimestamp, which saves at
 * once. isValid() decides whether the values form a usable session, and the two age checks apply
 * only to a valid session.
 */
package com.mirevik.xiaowei.denglu.jiami;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirevik.xiaowei.data.LYUUID;

public class IMSession {
    /**
     * Public flag that invalid() clears; isValid() also requires it, and nothing in this class
     * sets it back to true.
     */
    public boolean isValid = true;
    /**
     * Wall-clock milliseconds when the token was stamped; expiresIn is in seconds, since the age
     * checks multiply it by 1000.
     */
    private long tokenTimestamp;
    private long expiresIn;
    private long lastOnLineTimestamp;
    private Context context;
    private long userID;
    private String machineCode;

    private String serverIp;
    private int serverPort;
    private String accessToken;
    private String refreshToken;
    private byte[] aesKey;
    private byte[] aesIV;

    /**
     * This field and verifySerial live only in memory; neither the constructor nor commit()
     * touches them.
     */
    private String priorMachineCode;
    private byte[] verifySerial;

    public IMSession(Context context, long userID) {
        this.context = context;

        // Each user ID has its own preferences file, for example userID 42 reads "im.Account.42";
        // commit() and setLastOnLineTimestamp open the same name.
        SharedPreferences accountSettings = context.getSharedPreferences(SessionConfig.ACCOUNT + String.valueOf(userID), Context.MODE_PRIVATE);
        serverIp = accountSettings.getString(SessionConfig.SERVER_IP, "");
        // The stored address is replaced by the fixed server address
        if (serverIp != null) {
            serverIp = "203.0.113.10:8443";
        }
        serverPort = accountSettings.getInt(SessionConfig.SERVER_PORT, 0);
        this.userID = userID;
        accessToken = accountSettings.getString(SessionConfig.ACCESS_TOKEN, "");
        refreshToken = accountSettings.getString(SessionConfig.REFRESH_TOKEN, "");
        tokenTimestamp = accountSettings.getLong(SessionConfig.TOKEN_TIMESTAMP, 0);
        expiresIn = accountSettings.getLong(SessionConfig.TOKEN_EXPIRESIN, 0);
        lastOnLineTimestamp = accountSettings.getLong(SessionConfig.LAST_ONLINE_TIMESTAMP, 0);

        String aesKeyStr = accountSettings.getString(SessionConfig.AES_KEY, null);
        // The key is kept only if it decodes to 16, 24 or 32 bytes; a bad length or a decode
        // exception leaves it null, and a null key makes isValid() false.
        if (aesKeyStr != null) {
            try {
                aesKey = Base64.decode(aesKeyStr);
                if (!(aesKey.length == 16 || aesKey.length == 24 || aesKey.length == 32)) {
                    aesKey = null;
                }
            } catch (Exception e) {
                aesKey = null;
            }
        }

        String aesIVStr = accountSettings.getString(SessionConfig.AES_IV, null);
        // The IV follows the same length rule and null fallback as the key.
        if (aesIVStr != null) {
            try {
                aesIV = Base64.decode(aesIVStr);
                if (!(aesIV.length == 16 || aesIV.length == 24 || aesIV.length == 32)) {
                    aesIV = null;
                }
            } catch (Exception e) {
                aesIV = null;
            }
        }

        machineCode = accountSettings.getString(SessionConfig.MACHINE_CODE, null);
        // A machine code is generated once per account and saved immediately, so it stays the same
        // across launches even if commit() is never called.
        if (machineCode == null || machineCode.isEmpty()) {
            machineCode = LYUUID.randomUUID();
            accountSettings.edit().putString(SessionConfig.MACHINE_CODE, machineCode).commit();
        }
    }

    public Context getContext(){
        return context;
    }

    public String getServerIp() {
        return serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public long getUserID() {
        return userID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getTokenTimestamp() {
        return tokenTimestamp;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getMachineCode() {
        return machineCode;
    }

    public byte[] getAesIV() {
        return aesIV;
    }

    public byte[] getAesKey() {
        return aesKey;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public long getLastOnLineTimestamp() {
        return lastOnLineTimestamp;
    }

    public void setLastOnLineTimestamp(long lastOnLineTimestamp) {
        this.lastOnLineTimestamp = lastOnLineTimestamp;

        SharedPreferences accountSettings = context.getSharedPreferences(SessionConfig.ACCOUNT + String.valueOf(userID), Context.MODE_PRIVATE);
        accountSettings.edit().putLong(SessionConfig.LAST_ONLINE_TIMESTAMP, lastOnLineTimestamp).commit();
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * Takes the current time, so call it when a new token arrives; both age checks measure from
     * this moment.
     */
    public void setTokenTimestamp() {
        this.tokenTimestamp = System.currentTimeMillis();
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getPriorMachineCode() {
        return priorMachineCode;
    }

    public byte[] getVerifySerial() {
        return verifySerial;
    }

    public void setPriorMachineCode(String priorMachineCode) {
        this.priorMachineCode = priorMachineCode;
    }

    public void setVerifySerial(byte[] verifySerial) {
        this.verifySerial = verifySerial;
    }

    /**
     * Uses the blocking SharedPreferences.commit(), so the write has finished when this returns.
     */
    public void commit() {
        SharedPreferences accountSettings = context.getSharedPreferences(SessionConfig.ACCOUNT + String.valueOf(userID), Context.MODE_PRIVATE);
        accountSettings.edit()
                .putString(SessionConfig.SERVER_IP, serverIp)
                .putInt(SessionConfig.SERVER_PORT, serverPort)
                .putString(SessionConfig.ACCESS_TOKEN, accessToken)
                .putString(SessionConfig.REFRESH_TOKEN, refreshToken)
                .putLong(SessionConfig.TOKEN_TIMESTAMP, tokenTimestamp)
                .putLong(SessionConfig.TOKEN_EXPIRESIN, expiresIn)
                .putString(SessionConfig.MACHINE_CODE, machineCode)
                .putString(SessionConfig.AES_KEY, Base64.encodeToString(aesKey))
                .putString(SessionConfig.AES_IV, Base64.encodeToString(aesIV))
                .commit();
    }

    public void invalid() {
        isValid = false;
    }

    public boolean isValid() {
        // True only when the session has not been invalidated, the address is non-blank, the port
        // is 1 to 65500, the user ID is positive, both tokens are non-blank, a timestamp is set,
        // the lifetime is at least 600 seconds, and both key and IV are loaded.
        return isValid && !(serverIp == null || serverIp.trim().length() == 0) && serverPort >= 1 && serverPort <= 65500 && userID >= 1 && !(accessToken == null || accessToken.trim().length() == 0) && !(refreshToken == null || refreshToken.trim().length() == 0) && tokenTimestamp >= 1 && expiresIn >= 600 && aesIV != null && aesKey != null;
    }

    public boolean isExpire() {
        // Starts as expired, so an invalid session always reports expired.
        boolean isFailure = true;
        if (this.isValid()) {
            long expiresIn = this.expiresIn * 1000;
            // Math.abs also counts a timestamp in the future by its distance; for example
            // expiresIn 3600 gives 3,600,000 ms, so a token stamped more than one hour away is
            // expired.
            isFailure = Math.abs(System.currentTimeMillis() - tokenTimestamp) > expiresIn;
        }
        return isFailure;
    }
    public boolean isArriveRefreshTokenTime() {
        boolean isArrived = false ;
        if (this.isValid()) {
            // Half the lifetime: the product is divided by 2 after the multiplications, so
            // expiresIn 3600 gives 1,800,000 ms; an invalid session returns false here, unlike
            // isExpire().
            long expiresIn = this.expiresIn * 1000 * 1/2;
            isArrived = Math.abs(System.currentTimeMillis() - tokenTimestamp) > expiresIn;
        }
        return isArrived;
    }
}
