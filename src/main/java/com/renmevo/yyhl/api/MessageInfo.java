/*
 * Serializable push message whose fields are all strings: cmd, alertType, description, url,
 * newMessage, twinkle, pos, nextGet and code. Each has a plain getter and setter with no checks or
 * conversion, so a field reads back exactly what was last set, or null before any set. The static
 * constants supply the title and ticker text for a status-bar notification and two string flag
 * values.
 */
package com.renmevo.yyhl.api;

import java.io.Serializable;

/**
 * 消息实体类
 */
public class MessageInfo implements Serializable{

    /**
     * 通知栏通知 标题
     */
    public static final String STR_NOTIFICATION_TITLE = "消息";

    /**
     * 通知栏通知 文本内容
     */
    public static final String STR_TICKER_TEXT = "您有新消息";

    /**
     * Because every field here is a String, flags are compared against these constants with
     * equals; == would test identity, not content.
     */
    public static final String STR_0 = "0";

    public static final String STR_1 = "1";

    /**
     * Command string; like every field below it has no default and stays null until setCmd runs.
     */
    private String cmd;

    /**
     * 消息类型
     */
    private String alertType;

    /**
     * 消息内容
     */
    private String description;

    /**
     * 跳转url
     */
    private String url;

    /**
     * 新消息内容
     */
    private String newMessage;

    private String twinkle;

    private String pos;

    private String nextGet;

    private String code;

    /**
     * Getters return the stored reference as is, with no trimming or null replacement.
     */
    public String getAlertType() {
        return alertType;
    }

    public String getCmd() {
        return cmd;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getNewMessage() {
        return newMessage;
    }

    public String getNextGet() {
        return nextGet;
    }

    public String getPos() {
        return pos;
    }

    public String getTwinkle() {
        return twinkle;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Setters accept null and empty strings without checks.
     */
    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNewMessage(String newMessage) {
        this.newMessage = newMessage;
    }

    public void setNextGet(String nextGet) {
        this.nextGet = nextGet;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setTwinkle(String twinkle) {
        this.twinkle = twinkle;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
