package com.quarinor.update.models;

import java.io.Serializable;

/**
 * App version answered by checkupdate (Gson). ret 0: a newer version (verName, verInfos, verDown the
 * apk address); any other ret: no newer version. Serializable, as UpdateActivity hands it to
 * ShowAppUpdateActivity in the "appVersion" extra.
 */
public class AppVersion implements Serializable {
    private static final long serialVersionUID = 1L;

    private int ret;
    private String id;
    private String verType;
    private String verCode;
    private String verName;
    private String verTime;
    private String verInfos;
    private String verDown;

    public int getRet() {
        return ret;
    }

    public String getVerCode() {
        return verCode;
    }

    public String getVerName() {
        return verName;
    }

    public String getVerInfos() {
        return verInfos;
    }

    public String getVerDown() {
        return verDown;
    }

    @Override
    public String toString() {
        return "AppVersion{" +
                "ret=" + ret +
                ", id='" + id + '\'' +
                ", verType='" + verType + '\'' +
                ", verCode='" + verCode + '\'' +
                ", verName='" + verName + '\'' +
                ", verTime='" + verTime + '\'' +
                ", verInfos='" + verInfos + '\'' +
                ", verDown='" + verDown + '\'' +
                '}';
    }
}
