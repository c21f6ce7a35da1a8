/*
 * Tip row: a type code plus a DataBean holding a money string, text, an icon URL and a long
 * djs_time value. All of them are read and written through plain getters and setters.
 */
package com.garrilix.wifi.bean;

public class HomeTxTipsInfo {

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

    public static class DataBean {

        private String money;
        private String text;
        private String icon_url;
        /**
         * Stored as a long, so values beyond the int range are kept intact. The primitive type
         * means it reads 0 when never set.
         */
        private long djs_time;

        /**
         * These accessor names drop the underscores of djs_time and icon_url, but a field-based
         * parser still uses the underscored field names as keys.
         */
        public long getDjsTime() {
            return djs_time;
        }

        public String getIconUrl() {
            return icon_url;
        }

        public String getMoney() {
            return money;
        }

        public String getText() {
            return text;
        }

        public void setDjsTime(long djs_time) {
            this.djs_time = djs_time;
        }

        public void setIconUrl(String icon_url) {
            this.icon_url = icon_url;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
