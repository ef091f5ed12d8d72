/*
 * A plain data holder for a set of string settings (user ID, latest and minimum version, upgrade
 * URL, AES IV and key) plus a list of hosts, with getters, setters and a toString().
 */
package com.mirevik.xiaowei.denglu.jiami;

import java.util.List;

/**
 * Hosts is a type parameter, not a class, so each user of Parameter picks the element type of the
 * hosts list.
 */
public class Parameter<Hosts> {

    private String uid;
    private String lastver;
    private String minver;
    private String upgradeurl;
    private String aesiv;
    private String aeskey;

    private List<Hosts> hosts;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLastver() {
        return lastver;
    }

    public void setLastver(String lastver) {
        this.lastver = lastver;
    }

    public String getMinver() {
        return minver;
    }

    public void setMinver(String minver) {
        this.minver = minver;
    }

    public String getUpgradeurl() {
        return upgradeurl;
    }

    public void setUpgradeurl(String upgradeurl) {
        this.upgradeurl = upgradeurl;
    }

    public String getAesiv() {
        return aesiv;
    }

    public void setAesiv(String aesiv) {
        this.aesiv = aesiv;
    }

    public String getAeskey() {
        return aeskey;
    }

    public void setAeskey(String aeskey) {
        this.aeskey = aeskey;
    }

    @Override
    public String toString() {
        // The hosts list is left out of this text, and unset string fields print as null.
        return "Parameter [uid=" + uid + ", lastver=" + lastver + ", minver="
                + minver + ", upgradeurl=" + upgradeurl + ", aesiv=" + aesiv
                + ", aeskey=" + aeskey + "]";
    }

    public List<Hosts> getHosts() {
        return hosts;
    }

    public void setHosts(List<Hosts> hosts) {
        this.hosts = hosts;
    }
}
