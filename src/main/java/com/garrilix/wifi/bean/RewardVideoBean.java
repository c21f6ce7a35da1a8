/*
 * Holds a reward-video result of gold, count and a string value; the getters getRandStr and
 * getVideoNum use camel case while the setters keep the field-style names.
 */
package com.garrilix.wifi.bean;

public class RewardVideoBean {

    private int video_gold;
    private int video_num;
    private String rand_str;

    public String getRandStr() {
        return rand_str;
    }

    public int getVideoNum() {
        return video_num;
    }

    public int getVideo_gold() {
        return video_gold;
    }

    public void setRand_str(String rand_str) {
        this.rand_str = rand_str;
    }

    public void setVideo_gold(int video_gold) {
        this.video_gold = video_gold;
    }

    public void setVideo_num(int video_num) {
        this.video_num = video_num;
    }
}
