/*
 * A plain holder with setters for all four values but getters only for the user name and password.
 * Nothing is checked: unset strings stay null and serverId stays 0.
 */
package com.soldelin.appvpn.vpn.model;

/**
 * The server being connected to, with the credentials and config that the API gave for it.
 */
public class ServerConfig {
    private int serverId;
    private String userName;
    private String passWord;
    private String config;

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
