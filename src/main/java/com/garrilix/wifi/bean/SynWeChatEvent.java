/*
 * Event carrying one boolean, synWeChat, set at construction and changeable through its setter.
 */
package com.garrilix.wifi.bean;

public class SynWeChatEvent {
    private boolean synWeChat;

    public SynWeChatEvent(boolean synWeChat) {
        this.synWeChat = synWeChat;
    }

    public boolean isSynWeChat() {
        return synWeChat;
    }

    public void setSynWeChat(boolean synWeChat) {
        this.synWeChat = synWeChat;
    }
}
