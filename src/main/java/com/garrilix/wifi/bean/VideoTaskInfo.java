/*
 * Wraps a video task as an int type code plus a nested DataBean that holds button text,
 * description, icon, reward, progress counts, remaining time and status; UserInfo keeps one
 * through setVideoData. Both levels only store and return values, so any field that is never set
 * stays null or 0.
 */
package com.garrilix.wifi.bean;

public class VideoTaskInfo {

    /**
     * data : {"btn_name":"去观看","describe":"完成4个视频，可拿今日签到翻倍奖励 {1/4}","icon":"","money":"500","rand_str":"stsfts1111w","remain_time":86400,"status":0,"title":"完成今日任务","video_num":1,"video_total":4}
     * type : 1
     */

    private DataBean data;
    /**
     * Defaults to 0 when never set, the same as an explicit 0.
     */
    private int type;

    /**
     * Returns null until setData runs, so callers must check it before reading task details.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A static nested class, so a DataBean can be created without an enclosing VideoTaskInfo
     * instance.
     */
    public static class DataBean {
        /**
         * btn_name : 去观看
         * describe : 完成4个视频，可拿今日签到翻倍奖励 {1/4}
         * icon :
         * money : 500
         * rand_str : stsfts1111w
         * remain_time : 86400
         * status : 0
         * title : 完成今日任务
         * video_num : 1
         * video_total : 4
         */

        private String btn_name;
        private String describe;
        private String icon;
        /**
         * money is text, so parse it before doing any arithmetic with it.
         */
        private String money;
        private String rand_str;
        private int remain_time;
        private int status;
        private String title;
        /**
         * video_num and video_total are ints, so a progress ratio such as 1 / 4 evaluates to 0
         * unless one side is cast. Dividing by a video_total of 0 throws ArithmeticException.
         */
        private int video_num;
        private int video_total;

        public String getBtn_name() {
            return btn_name;
        }

        public void setBtn_name(String btn_name) {
            this.btn_name = btn_name;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getRand_str() {
            return rand_str;
        }

        public void setRand_str(String rand_str) {
            this.rand_str = rand_str;
        }

        public int getRemain_time() {
            return remain_time;
        }

        public void setRemain_time(int remain_time) {
            this.remain_time = remain_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getVideo_num() {
            return video_num;
        }

        public void setVideo_num(int video_num) {
            this.video_num = video_num;
        }

        public int getVideo_total() {
            return video_total;
        }

        public void setVideo_total(int video_total) {
            this.video_total = video_total;
        }
    }
}
