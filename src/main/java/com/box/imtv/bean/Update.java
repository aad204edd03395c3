package com.box.imtv.bean;

/**
 * The update check's answer: the newest version, what it brings, where to get it, its MD5 and
 * whether it must be installed.
 */
public class Update {
    /**
     * Compared with the installed version code; only a higher one counts as an update.
     */
    private int version_code;
    private String app_content;
    private String app_url;
    private String app_md5;
    /**
     * Any value above zero forces the update.
     */
    private int app_force_update;

    public int getVersion_code() {
        return version_code;
    }

    public String getApp_content() {
        return app_content;
    }

    public String getApp_url() {
        return app_url;
    }

    public String getApp_md5() {
        return app_md5;
    }

    public int getApp_force_update() {
        return app_force_update;
    }
}
