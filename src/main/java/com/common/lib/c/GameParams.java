/*
 * Holds two strings set through setters; ConsumerData copies gid into each new order, so it must
 * be set before orders are built.
 */
package com.common.lib.c;

/** The game's ids from the manifest meta-data. */
public class GameParams {
    private String pid;
    private String gid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
