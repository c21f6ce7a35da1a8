/*
 * Pairs a row type code with a nested DataBean holding one user's id, nickname, head image string,
 * gold, money, registration time and a bind_wx flag. The outer object only carries the type next
 * to the data. DataBean keeps every value as a String except bind_wx. Callers that need numbers
 * for gold or money must parse the text themselves and handle null or malformed values.
 */
package com.garrilix.wifi.bean;

public class HomeMeUserInfo {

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
     * Every field starts as null except bind_wx, which is a primitive boolean and so reads false
     * until it is set.
     */
    public static class DataBean {

        private String uid;
        private String nickname;
        private String userhead;
        private String gold;
        private String money;
        private String reg_time;
        private boolean bind_wx;

        public String getGold() {
            return gold;
        }

        public String getMoney() {
            return money;
        }

        public String getNickname() {
            return nickname;
        }

        public String getReg_time() {
            return reg_time;
        }

        public String getUid() {
            return uid;
        }

        public String getUserhead() {
            return userhead;
        }

        public boolean isBind_wx() {
            return bind_wx;
        }

        public void setBind_wx(boolean bind_wx) {
            this.bind_wx = bind_wx;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setReg_time(String reg_time) {
            this.reg_time = reg_time;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUserhead(String userhead) {
            this.userhead = userhead;
        }
    }
}
