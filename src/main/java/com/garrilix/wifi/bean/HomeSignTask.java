/*
 * Holder for a sign-in section: a title string, a hot string, a list of MarqueeViewBean entries
 * and a list of HomeMainSignBean items. The list getters return the stored list objects
 * themselves, not copies, so edits through them change this object's content.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class HomeSignTask {

    private String sign_hot;
    private String sign_title;
    private List<MarqueeViewBean> adWord;
    private List<HomeMainSignBean> list;

    public List<MarqueeViewBean> getAdWord() {
        return adWord;
    }

    public List<HomeMainSignBean> getList() {
        return list;
    }

    public String getSign_hot() {
        return sign_hot;
    }

    public String getSign_title() {
        return sign_title;
    }

    public void setAdWord(List<MarqueeViewBean> adWord) {
        this.adWord = adWord;
    }

    public void setList(List<HomeMainSignBean> list) {
        this.list = list;
    }

    public void setSign_hot(String sign_hot) {
        this.sign_hot = sign_hot;
    }

    public void setSign_title(String sign_title) {
        this.sign_title = sign_title;
    }
}
