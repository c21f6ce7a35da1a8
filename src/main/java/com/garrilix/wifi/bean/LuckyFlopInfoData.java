/*
 * Holds one item's type, link, name, gold amount, task id, counts and five further int values. It
 * implements Android's Parcelable so it can be passed inside an Intent or Bundle. writeToParcel
 * writes all thirteen fields in a fixed order, and the Parcel constructor reads them back in that
 * same order. CREATOR calls that constructor when the system unmarshals the object, so these three
 * pieces must change together.
 */
package com.garrilix.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 幸运翻牌DATA
 */
public class LuckyFlopInfoData implements Parcelable {

    private String type;
    private String link;
    private String dname;
    private int gold;
    private String taskid;
    private int wtimes;
    private String did;
    private String ad_gold;
    private int art;
    private int grt;
    private int gvt;
    private int avt;
    private int apt;


    /**
     * Used when the object is built through setters or by a reflective parser. Rebuilding from a
     * Parcel goes through the other constructor.
     */
    public LuckyFlopInfoData() {
    }

    public String getAd_gold() {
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

    public String getDid() {
        return did;
    }

    public String getDname() {
        return dname;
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

    public String getLink() {
        return link;
    }

    public String getTaskid() {
        return taskid;
    }

    public String getType() {
        return type;
    }

    public int getWtimes() {
        return wtimes;
    }

    public void setAd_gold(String ad_gold) {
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

    public void setDid(String did) {
        this.did = did;
    }

    public void setDname(String dname) {
        this.dname = dname;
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

    public void setLink(String link) {
        this.link = link;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWtimes(int wtimes) {
        this.wtimes = wtimes;
    }


    /**
     * Android looks up this public static field named CREATOR to rebuild objects. newArray only
     * allocates an array of the requested size whose slots are null.
     */
    public static final Parcelable.Creator<LuckyFlopInfoData> CREATOR = new Parcelable.Creator<LuckyFlopInfoData>() {
        @Override
        public LuckyFlopInfoData createFromParcel(Parcel in) {
            return new LuckyFlopInfoData(in);
        }

        @Override
        public LuckyFlopInfoData[] newArray(int size) {
            return new LuckyFlopInfoData[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: strings and ints interleave, and the reader must call
        // readString or readInt in exactly this sequence. A new field has to go in at the same
        // spot in both methods. A mismatch shifts every later value, for example reading gold's
        // int where taskid's string was expected.
        dest.writeString(type);
        dest.writeString(link);
        dest.writeString(dname);
        dest.writeInt(gold);
        dest.writeString(taskid);
        dest.writeInt(wtimes);
        dest.writeString(did);
        dest.writeString(ad_gold);
        dest.writeInt(art);
        dest.writeInt(grt);
        dest.writeInt(gvt);
        dest.writeInt(avt);
        dest.writeInt(apt);
    }

    /**
     * Reads fields in the order writeToParcel wrote them. readString returns null for a null
     * string that was written, so a null link or dname comes through the round trip as null.
     */
    public LuckyFlopInfoData(Parcel in) {
        type = in.readString();
        link = in.readString();
        dname = in.readString();
        gold = in.readInt();
        taskid = in.readString();
        wtimes = in.readInt();
        did = in.readString();
        ad_gold = in.readString();
        art = in.readInt();
        grt = in.readInt();
        gvt = in.readInt();
        avt = in.readInt();
        apt = in.readInt();
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only case this flag marks.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
