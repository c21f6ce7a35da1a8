/*
 * Holds a task record made of an integer type and a DataBean of text fields, with plain getters
 * and setters and no logic.
 */
package com.garrilix.wifi.bean;

public class ATMTaskInfo {

    /**
     * Null until setData runs, so getData callers must check it.
     */
    private DataBean data;
    private int type;

    public DataBean getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Every field is a String, including the money and target amounts, so callers that need
     * numbers must parse them and handle null or non-numeric text.
     */
    public static class DataBean {

        private String icon;
        private String title;
        private String describe;
        private String remain_withdraw_ltv;
        private String ltv_target;
        private String diff_money;
        private String text;

        public String getDescribe() {
            return describe;
        }

        /**
         * Getters use camelCase while setters such as setDiff_money keep the underscored field
         * names, so search by field name when tracing a value.
         */
        public String getDiffMoney() {
            return diff_money;
        }

        public String getIcon() {
            return icon;
        }

        public String getLtvTarget() {
            return ltv_target;
        }

        public String getRemainWithdrawLtv() {
            return remain_withdraw_ltv;
        }

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public void setDiff_money(String diff_money) {
            this.diff_money = diff_money;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setLtv_target(String ltv_target) {
            this.ltv_target = ltv_target;
        }

        public void setRemain_withdraw_ltv(String remain_withdraw_ltv) {
            this.remain_withdraw_ltv = remain_withdraw_ltv;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
