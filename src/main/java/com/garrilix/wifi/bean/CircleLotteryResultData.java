/*
 * Carries one result record of fifteen fields (strings, ints, a box flag and a box position) and
 * flattens it to and from an Android Parcel so it can travel inside an Intent or Bundle.
 * writeToParcel and the Parcel constructor walk the fields in one shared order. CREATOR is what
 * the Parcel machinery calls to rebuild an instance from that stream.
 */
package com.garrilix.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CircleLotteryResultData implements Parcelable {
    private int gvt;//验证码弹出时间
    private int avt;//验证码关闭时间
    private int apt;//验证码弹出几率
    private String wtimes;//获得第几份奖励
    private String id;
    private String did;
    private String ad_gold;
    private String taskid;
    private String type;
    private String link;
    private int grt;
    private int art;
    private int gold;
    private boolean isBox;
    private int boxPosition;

    /**
     * Leaves strings null, ints 0 and isBox false until the setters fill them.
     */
    public CircleLotteryResultData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * moving one read shifts every later one; for example, swapping the grt and art reads would
     * put each value in the other field.
     */
    public CircleLotteryResultData(Parcel in) {
        id = in.readString();
        grt = in.readInt();
        art = in.readInt();
        gold = in.readInt();
        link = in.readString();
        type = in.readString();
        did = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        isBox = in.readByte() != 0;
        boxPosition = in.readInt();
        ad_gold = in.readString();
        wtimes = in.readString();
        taskid = in.readString();
        gvt = in.readInt();
        avt = in.readInt();
        apt = in.readInt();
    }

    /**
     * Android finds this by the exact name CREATOR on a public static final field when
     * unparceling.
     */
    public static final Creator<CircleLotteryResultData> CREATOR = new Creator<CircleLotteryResultData>() {
        @Override
        public CircleLotteryResultData createFromParcel(Parcel in) {
            return new CircleLotteryResultData(in);
        }

        @Override
        public CircleLotteryResultData[] newArray(int size) {
            return new CircleLotteryResultData[size];
        }
    };

    /**
     * Reads ad_gold; this accessor pair drops the field's underscore, as setAdgold does.
     */
    public String getAdgold() {
        return ad_gold;
    }

    public int getApt() {
        return apt;
    }

    public int getArt() {
        return art;
    }

    public int getAvt() {
        return avt;
    }

    public int getBoxPosition() {
        return boxPosition;
    }

    public String getDid() {
        return did;
    }

    public int getGold() {
        return gold;
    }

    public int getGrt() {
        return grt;
    }

    public int getGvt() {
        return gvt;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getTaskid() {
        return taskid;
    }

    public String getType() {
        return type;
    }

    public String getWtimes() {
        return wtimes;
    }

    public boolean isBox() {
        return isBox;
    }

    public void setAdgold(String ad_gold) {
        this.ad_gold = ad_gold;
    }

    public void setApt(int apt) {
        this.apt = apt;
    }

    public void setArt(int art) {
        this.art = art;
    }

    public void setAvt(int avt) {
        this.avt = avt;
    }

    public void setBox(boolean box) {
        isBox = box;
    }

    public void setBoxPosition(int boxPosition) {
        this.boxPosition = boxPosition;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setGrt(int grt) {
        this.grt = grt;
    }

    public void setGvt(int gvt) {
        this.gvt = gvt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWtimes(String wtimes) {
        this.wtimes = wtimes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(grt);
        dest.writeInt(art);
        dest.writeInt(gold);
        dest.writeString(link);
        dest.writeString(type);
        dest.writeString(did);
        dest.writeByte((byte) (isBox ? 1 : 0));
        dest.writeInt(boxPosition);
        dest.writeString(ad_gold);
        dest.writeString(wtimes);
        dest.writeString(taskid);
        dest.writeInt(gvt);
        dest.writeInt(avt);
        dest.writeInt(apt);
    }
}
