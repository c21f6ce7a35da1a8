/*
 * Plain holder for four agreement strings, describe, title, info_guice and upp_url, each null
 * until its setter runs; accessors keep the underscored field names.
 */
package com.garrilix.wifi.bean;

public class AgreementBean {

    private String describe;
    private String title;
    private String info_guice;
    private String upp_url;

    public String getDescribe() {
        return describe;
    }

    public String getInfo_guice() {
        return info_guice;
    }

    public String getTitle() {
        return title;
    }

    public String getUpp_url() {
        return upp_url;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Writes info_guice, so getInfo_guice returns whatever is passed here.
     */
    public void setInfo_guice(String info_guide) {
        this.info_guice = info_guide;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpp_url(String upp_url) {
        this.upp_url = upp_url;
    }
}
