/*
 * Data holder for one screen's payload: link and rule strings, numeric targets and totals, a
 * finish flag, and three lists of ad, switch-task and task entries. Every accessor just stores or
 * returns a field, so list getters hand back the stored list itself and return null until a setter
 * runs. AdBean and TaskListBean are nested here, while SwTaskBean is a separate type in the same
 * package.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class DayAtmBean {
    private String video_course_url;
    private String waiter_url;
    private int ltv_target;
    private String task_name;
    /**
     * total_money and remain_withdraw_ltv are doubles but today_send_money and ltv_target are
     * ints, so only the doubles keep fractions: 1.5 fits total_money, while an int field needs a
     * whole number.
     */
    private double total_money;
    /**
     * Defaults to false when the setter is never called; read through isTarget_finish.
     */
    private boolean target_finish;
    private String sw_name;
    private String rule_name;
    private String rule_text;
    private String rule_url;
    private int today_send_money;
    /**
     * Reached through getImgH5Ad and setImgH5Ad, the only accessors here that drop the underscore
     * spelling of their field.
     */
    private List<AdBean> img_h5_ad;
    private List<SwTaskBean> sw_list;
    private List<TaskListBean> task_list;
    private String invite_friend_cont;
    private String ltv_withdraw_text;
    private double remain_withdraw_ltv;

    public List<AdBean> getImgH5Ad() {
        return img_h5_ad;
    }

    public String getInvite_friend_cont() {
        return invite_friend_cont;
    }

    public int getLtv_target() {
        return ltv_target;
    }

    public String getLtv_withdraw_text() {
        return ltv_withdraw_text;
    }

    public double getRemain_withdraw_ltv() {
        return remain_withdraw_ltv;
    }

    public String getRule_name() {
        return rule_name;
    }

    public String getRule_text() {
        return rule_text;
    }

    public String getRule_url() {
        return rule_url;
    }

    /**
     * Returns the stored list as-is, or null when setSw_list was never called.
     */
    public List<SwTaskBean> getSw_list() {
        return sw_list;
    }

    public String getSw_name() {
        return sw_name;
    }

    public List<TaskListBean> getTask_list() {
        return task_list;
    }

    public String getTask_name() {
        return task_name;
    }

    public int getToday_send_money() {
        return today_send_money;
    }

    public double getTotal_money() {
        return total_money;
    }

    public String getVideo_course_url() {
        return video_course_url;
    }

    public String getWaiter_url() {
        return waiter_url;
    }

    public boolean isTarget_finish() {
        return target_finish;
    }

    /**
     * Assigns the caller's list reference, so later changes to that list show through getImgH5Ad.
     */
    public void setImgH5Ad(List<AdBean> imgH5Ad) {
        img_h5_ad = imgH5Ad;
    }

    public void setInvite_friend_cont(String invite_friend_cont) {
        this.invite_friend_cont = invite_friend_cont;
    }

    public void setLtv_target(int ltv_target) {
        this.ltv_target = ltv_target;
    }

    public void setLtv_withdraw_text(String ltv_withdraw_text) {
        this.ltv_withdraw_text = ltv_withdraw_text;
    }

    public void setRemain_withdraw_ltv(double remain_withdraw_ltv) {
        this.remain_withdraw_ltv = remain_withdraw_ltv;
    }

    public void setRule_name(String rule_name) {
        this.rule_name = rule_name;
    }

    public void setRule_text(String rule_text) {
        this.rule_text = rule_text;
    }

    public void setRule_url(String rule_url) {
        this.rule_url = rule_url;
    }

    public void setSw_list(List<SwTaskBean> sw_list) {
        this.sw_list = sw_list;
    }

    public void setSw_name(String sw_name) {
        this.sw_name = sw_name;
    }

    public void setTarget_finish(boolean target_finish) {
        this.target_finish = target_finish;
    }

    public void setTask_list(List<TaskListBean> task_list) {
        this.task_list = task_list;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setToday_send_money(int today_send_money) {
        this.today_send_money = today_send_money;
    }

    public void setTotal_money(double total_money) {
        this.total_money = total_money;
    }

    public void setVideo_course_url(String video_course_url) {
        this.video_course_url = video_course_url;
    }

    public void setWaiter_url(String waiter_url) {
        this.waiter_url = waiter_url;
    }

    /**
     * Static nested, so it is built without an outer DayAtmBean. It pairs an image url with a link
     * and has the same shape as GIPageBean.AdBean, though the two types are not interchangeable.
     */
    public static class AdBean {
        private String url;
        private String link;

        public String getLink() {
            return link;
        }

        public String getUrl() {
            return url;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One task entry: icon, title, description and button text as strings, a today count and a max
     * count as ints, and djs_time as a long.
     */
    public static class TaskListBean {
        private String rand_str;
        private String icon_url;
        private String describe;
        /**
         * today_num and max_num are stored independently; no accessor compares them or limits one
         * by the other.
         */
        private int today_num;
        private int max_num;
        private String title;
        private String url;
        private String btn_name;
        /**
         * The only long in the bean, so it can hold values past the int limit, such as 3000000000,
         * which would overflow an int.
         */
        private long djs_time;

        public String getBtn_name() {
            return btn_name;
        }

        public String getDescribe() {
            return describe;
        }

        public long getDjs_time() {
            return djs_time;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public int getMax_num() {
            return max_num;
        }

        public String getRand_str() {
            return rand_str;
        }

        public String getTitle() {
            return title;
        }

        public int getToday_num() {
            return today_num;
        }

        public String getUrl() {
            return url;
        }

        public void setBtn_name(String btn_name) {
            this.btn_name = btn_name;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public void setDjs_time(long djs_time) {
            this.djs_time = djs_time;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public void setMax_num(int max_num) {
            this.max_num = max_num;
        }

        public void setRand_str(String rand_str) {
            this.rand_str = rand_str;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setToday_num(int today_num) {
            this.today_num = today_num;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
