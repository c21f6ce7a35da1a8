/*
 * Holds one question: an id, a string named idions, two draw counters, and a list of GIOptionsBean
 * options; the accessors only store and return fields.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class GIQuestionBean {
    /**
     * day_draws_num and user_draws_num mirror the same string fields in GIPageBean and
     * GIAnswerBean.
     */
    private String day_draws_num;
    private String idions;
    private String id;
    private String user_draws_num;
    /**
     * Null until setOptions runs; GIOptionsBean is used without an import, so it lives in this
     * same package.
     */
    private List<GIOptionsBean> options;

    public String getDay_draws_num() {
        return day_draws_num;
    }

    public String getId() {
        return id;
    }

    public String getIdions() {
        return idions;
    }

    public List<GIOptionsBean> getOptions() {
        return options;
    }

    public String getUser_draws_num() {
        return user_draws_num;
    }

    public void setDay_draws_num(String day_draws_num) {
        this.day_draws_num = day_draws_num;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdions(String idions) {
        this.idions = idions;
    }

    public void setOptions(List<GIOptionsBean> options) {
        this.options = options;
    }

    public void setUser_draws_num(String user_draws_num) {
        this.user_draws_num = user_draws_num;
    }

}
