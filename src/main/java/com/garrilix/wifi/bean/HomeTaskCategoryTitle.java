/*
 * Category heading row: a type code plus a DataBean with heading text, an icon URL and a boolean
 * flag exposed by isSetIcon().
 */
package com.garrilix.wifi.bean;

public class HomeTaskCategoryTitle {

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
        private boolean isSetIcon;
        private String icon_url;
        private String text;

        /**
         * Sets only the text. The flag stays false and icon_url stays null until their setters
         * run, while the empty constructor below allows reflective creation.
         */
        public DataBean(String text) {
            this.text = text;
        }

        public DataBean() {
        }

        public String getIconUrl() {
            return icon_url;
        }

        public String getText() {
            return text;
        }

        public boolean isSetIcon() {
            return isSetIcon;
        }

        /**
         * Writes the isSetIcon flag and leaves icon_url untouched, so the flag and the URL must
         * each be set on their own.
         */
        public void setIcon(boolean isSetIcon) {
            this.isSetIcon = isSetIcon;
        }

        public void setIconUrl(String icon_url) {
            this.icon_url = icon_url;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
