/*
 * Plain data holder for one chat line, filled through setters and read by ChatAdapt for the text
 * of its row.
 */
package com.kt.rradio.model;

/**
 * One chat line. chatMassage keeps the spelling of the web service's field.
 */
public class ChatItem {
    /**
     * chatId stays 0 until it is set.
     */
    int chatId;
    /**
     * The strings stay null until set, and ChatAdapt shows them exactly as stored.
     */
    String chatUser, chatMassage, chatTime;

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public String getChatUser() {
        return chatUser;
    }

    public void setChatUser(String chatUser) {
        this.chatUser = chatUser;
    }

    public String getChatMassage() {
        return chatMassage;
    }

    public void setChatMassage(String chatMassage) {
        this.chatMassage = chatMassage;
    }

    public String getChatTime() {
        return chatTime;
    }

    public void setChatTime(String chatTime) {
        this.chatTime = chatTime;
    }
}
