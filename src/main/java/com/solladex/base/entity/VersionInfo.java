/*
 * Latest release info from the server; UpdateManager compares version_code with the installed code
 * and downloads apk_url.
 */
package com.solladex.base.entity;

public class VersionInfo {
    private int version_code;
    private String version_name;
    private String apk_url;

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getApk_url() {
        return apk_url;
    }
}
