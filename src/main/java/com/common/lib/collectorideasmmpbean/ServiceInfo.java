/*
 * Plain holder for one game role: the server id, role id, role name and level, all kept as strings
 * with no checks, so any of them may be null. SdkApi's serviceInfo and submitRoleInfo take it, and
 * toString prints every field, with a null field shown as the text null.
 */
package com.common.lib.collectorideasmmpbean;

/** A role on a game server. */
public class ServiceInfo {
    private String sid;
    private String role_id;
    private String role_name;
    private String role_level;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    @Override
    public String toString() {
        return "ServiceInfo{sid=" + sid + ", role_id=" + role_id + ", role_name=" + role_name
                + ", role_level=" + role_level + "}";
    }
}
