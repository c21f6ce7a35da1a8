/*
 * Describes a block of task rows together with a row type code. HomeTask holds the type and a
 * DataBean, and the DataBean wraps a list of ListBean entries. Each entry carries the text,
 * reward, progress, countdown and display values for one task. Gson fills these objects, and one
 * field takes its key from a @SerializedName annotation. With default Gson naming, every other
 * field maps to a key equal to its field name. The list and its entries stay mutable after
 * parsing.
 */
package com.garrilix.wifi.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeTask {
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
        /**
         * Stays null when the parsed data has no list key, so callers must check for null before
         * iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String icon;

            private String task_id;
            private String title;
            private String content;
            private int style;
            private String btnContent;
            private String rewardGold;
            private String rewardIcon;
            private String rewardContent;
            /**
             * times and maxTimes are separate ints, and nothing here keeps times within maxTimes.
             */
            private int times;
            private int maxTimes;
            private String url;

            private String content2;

            private int countdown;

            /**
             * Gson maps fields, not accessors, so these flags come from the keys isFirst and
             * isLast even though their setters are named setFirst and setLast.
             */
            private boolean isFirst;
            private boolean isLast;
            /**
             * The data key is hasGot, not the field name, so the field can be renamed without
             * changing what it reads, but the annotation value must match the data.
             */
            @SerializedName("hasGot")
            private boolean hasGotStepRed;
            /**
             * The initializer runs because ListBean has an implicit no-argument constructor that
             * Gson uses before it fills fields. A row whose data has no todaySteps key therefore
             * reads -1, not 0.
             */
            private int todaySteps = -1;
            private int viewTime;
            private String apk_pkg_name;
            /**
             * False unless set. Nothing in this class derives it from isFirst or isLast, so the
             * code that builds the list decides it.
             */
            private boolean hideDivider;

            /**
             * The accessor name differs from the field. Parsing goes by the field, so the data key
             * stays apk_pkg_name.
             */
            public String getApkPackagename() {
                return apk_pkg_name;
            }

            public String getBtnContent() {
                return btnContent;
            }

            public String getContent() {
                return content;
            }

            public String getContent2() {
                return content2;
            }

            public int getCountdown() {
                return countdown;
            }

            public String getIcon() {
                return icon;
            }

            public int getMaxTimes() {
                return maxTimes;
            }

            public String getRewardContent() {
                return rewardContent;
            }

            public String getRewardGold() {
                return rewardGold;
            }

            public String getRewardIcon() {
                return rewardIcon;
            }

            public int getStyle() {
                return style;
            }

            public String getTask_id() {
                return task_id;
            }

            public int getTimes() {
                return times;
            }

            public String getTitle() {
                return title;
            }

            public int getTodaySteps() {
                return todaySteps;
            }

            public String getUrl() {
                return url;
            }

            public int getViewTime() {
                return viewTime;
            }

            public boolean isFirst() {
                return isFirst;
            }

            public boolean isHasGotStepRed() {
                return hasGotStepRed;
            }

            public boolean isHideDivider() {
                return hideDivider;
            }

            public boolean isLast() {
                return isLast;
            }

            public void setApkPackagename(String apk_pkg_name) {
                this.apk_pkg_name = apk_pkg_name;
            }

            public void setBtnContent(String btnContent) {
                this.btnContent = btnContent;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setContent2(String content2) {
                this.content2 = content2;
            }

            public void setCountdown(int countdown) {
                this.countdown = countdown;
            }

            public void setFirst(boolean first) {
                isFirst = first;
            }

            public void setHasGotStepRed(boolean hasGotStepRed) {
                this.hasGotStepRed = hasGotStepRed;
            }

            public void setHideDivider(boolean hideDivider) {
                this.hideDivider = hideDivider;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setLast(boolean last) {
                isLast = last;
            }

            public void setMaxTimes(int maxTimes) {
                this.maxTimes = maxTimes;
            }

            public void setRewardContent(String rewardContent) {
                this.rewardContent = rewardContent;
            }

            public void setRewardGold(String rewardGold) {
                this.rewardGold = rewardGold;
            }

            public void setRewardIcon(String rewardIcon) {
                this.rewardIcon = rewardIcon;
            }

            public void setStyle(int style) {
                this.style = style;
            }

            public void setTask_id(String task_id) {
                this.task_id = task_id;
            }

            public void setTimes(int times) {
                this.times = times;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTodaySteps(int todaySteps) {
                this.todaySteps = todaySteps;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setViewTime(int viewTime) {
                this.viewTime = viewTime;
            }
        }
    }
}
