/*
 * Holds one display row with a title, text, int icon value, String status, int type and end flag.
 * It can be built empty or from a title, text and icon. It is Serializable without a declared
 * serialVersionUID, so the derived UID changes whenever its members change.
 */
package com.garrilix.wifi.bean;

import java.io.Serializable;

public class WifiNetBean implements Serializable {
    private String title;
    /**
     * 明细项文案
     */
    private String itemText;
    /**
     * Unlike WifiDetectBean, itemStatus here is a String, so values cannot pass between the two
     * classes without conversion.
     */
    private String itemStatus;

    private int itemType;
    /**
     * 明细图标
     */
    private int icon;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * 是否是最后一项 用于绘制结束
     */
    private boolean isEnd;

    /**
     * Must be written out because declaring the three-argument constructor stops Java from
     * supplying a default one.
     */
    public WifiNetBean() {
    }

    /**
     * Leaves itemStatus null, itemType 0 and isEnd false.
     */
    public WifiNetBean(String title, String itemText, int icon) {
        this.title = title;
        this.itemText = itemText;
        this.icon = icon;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }
}
