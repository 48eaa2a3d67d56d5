/*
 * Holds the role fields of one pay order. The constructor stamps game_id from AppState's game
 * params, and the other fields come through setters. game_id has no setter, so it stays as the
 * constructor left it.
 */
package com.common.lib.collectorideasmmpbean;

/** The role fields of a pay order. */
public class ConsumerData {
    private String role_id;
    private String role_name;
    private String cpsid;
    private String extension;
    private String game_id;

    /** The order carries the game's GID that init read from the manifest. */
    public ConsumerData() {
        // If init has not set the game params yet, game_id stays null, and an order built then
        // carries no game id even if init runs later.
        if (AppState.getInstance().getGameParams() != null) {
            game_id = AppState.getInstance().getGameParams().getGid();
        }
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

    public String getCpsid() {
        return cpsid;
    }

    public void setCpsid(String cpsid) {
        this.cpsid = cpsid;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getGame_id() {
        return game_id;
    }

    @Override
    public String toString() {
        // game_id is left out, so the string shows only the four role fields.
        return "ConsumerData{role_id=" + role_id + ", role_name=" + role_name + ", cpsid=" + cpsid
                + ", extension=" + extension + "}";
    }
}
