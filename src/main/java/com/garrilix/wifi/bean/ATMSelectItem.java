/*
 * Mutable holder for a selectable item with an image value, an ltv_target value, an id and a
 * selected flag.
 */
package com.garrilix.wifi.bean;

public class ATMSelectItem {

    private int image;
    private int ltv_target;
    private int id;
    private boolean select;

    /**
     * Arguments come target first, then image; id stays 0 and select stays false until their
     * setters run.
     */
    public ATMSelectItem(int ltvTarget,int image) {
        this.ltv_target = ltvTarget;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public int getImage() {
        return image;
    }

    public int getLtv_target() {
        return ltv_target;
    }

    public boolean isSelect() {
        return select;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setLtv_target(int ltv_target) {
        this.ltv_target = ltv_target;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
