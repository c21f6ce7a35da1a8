package com.garrilix.wifi.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Mine page menu block from Index/mePageConfig (the entry with type 5): data.list holds one row
 * per menu item. Rows travel between screens as a Serializable extra.
 */
public class HomeMeFeatures implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One menu row: text is the title, notice the optional right-hand text, url a task key or
         * page address and h5Url the page used when url is empty. hideDivider and first are set
         * by the client.
         */
        public static class ListBean implements Serializable {
            private String text;
            private String notice;
            private String url;
            @SerializedName(value = "h5Url", alternate = {"h5_url"})
            private String h5Url;
            private boolean hideDivider;
            private boolean first;

            public ListBean() {
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getNotice() {
                return notice;
            }

            public void setNotice(String notice) {
                this.notice = notice;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getH5Url() {
                return h5Url;
            }

            public void setH5Url(String h5Url) {
                this.h5Url = h5Url;
            }

            public boolean isHideDivider() {
                return hideDivider;
            }

            public void setHideDivider(boolean hideDivider) {
                this.hideDivider = hideDivider;
            }

            public void setFirst(boolean first) {
                this.first = first;
            }
        }
    }
}
