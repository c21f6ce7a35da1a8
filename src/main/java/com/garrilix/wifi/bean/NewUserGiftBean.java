/*
 * Holds a new-user gift description with four text fields and one numeric amount, and passes it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor move the
 * five fields in one fixed order, and CREATOR calls that constructor to rebuild instances.
 */
package com.garrilix.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewUserGiftBean implements Parcelable {

    private String first_gift_gold;
    private String first_gift_money;
    private String second_gift_gold;
    private String second_gift_did;
    /**
     * The only numeric field; it travels as a double rather than a string and stays 0.0 when never
     * set.
     */
    private double third_gift_money;

    public String getFirst_gift_gold() {
        return first_gift_gold;
    }

    public void setFirst_gift_gold(String first_gift_gold) {
        this.first_gift_gold = first_gift_gold;
    }

    public String getFirst_gift_money() {
        return first_gift_money;
    }

    public void setFirst_gift_money(String first_gift_money) {
        this.first_gift_money = first_gift_money;
    }

    public String getSecond_gift_gold() {
        return second_gift_gold;
    }

    public void setSecond_gift_gold(String second_gift_gold) {
        this.second_gift_gold = second_gift_gold;
    }

    public String getSecond_gift_did() {
        return second_gift_did;
    }

    public void setSecond_gift_did(String second_gift_did) {
        this.second_gift_did = second_gift_did;
    }

    public double getThird_gift_money() {
        return third_gift_money;
    }

    public void setThird_gift_money(double third_gift_money) {
        this.third_gift_money = third_gift_money;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Fields are written in this order, and the Parcel constructor must read them back in
        // exactly the same order; adding or reordering a field here without matching it there
        // shifts every later value.
        dest.writeString(this.first_gift_gold);
        dest.writeString(this.first_gift_money);
        dest.writeString(this.second_gift_gold);
        dest.writeString(this.second_gift_did);
        dest.writeDouble(this.third_gift_money);

    }

    public NewUserGiftBean() {
    }

    public NewUserGiftBean(Parcel in) {

        this.first_gift_gold = in.readString();
        this.first_gift_money = in.readString();
        this.second_gift_gold = in.readString();
        this.second_gift_did = in.readString();
        this.third_gift_money = in.readDouble();
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel; newArray only allocates, so
     * every slot starts null.
     */
    public static final Parcelable.Creator<NewUserGiftBean> CREATOR = new Parcelable.Creator<NewUserGiftBean>() {
        @Override
        public NewUserGiftBean createFromParcel(Parcel source) {
            return new NewUserGiftBean(source);
        }

        @Override
        public NewUserGiftBean[] newArray(int size) {
            return new NewUserGiftBean[size];
        }
    };
}
