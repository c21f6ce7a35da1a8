/*
 * Describes one line of a network scan result: a title and text, int status and type codes, an end
 * flag, and optional lists of strings and DeviceInfo entries. Its accessors store and return
 * values without checking them. It implements Serializable without declaring serialVersionUID, so
 * the JVM derives one from the class shape. Adding or removing members therefore stops instances
 * serialized before the change from being read.
 */
package com.garrilix.wifi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 扫描明细项
 */
public class WifiDetectBean implements Serializable {

    /**
     * 明细项标题
     */
    private String title;

    /**
     * 明细项文案
     */
    private String itemText;


    /**
     * 检测的网络状态
     */
    private int itemStatus;

    /**
     * 明细项类型
     * 检测类型（-2：检测出dns解析错误 -1：异常，3：检测中，4：检测失败，5：检测成功）
     */
    private int itemType;

    /**
     * 是否是最后一项 用于绘制结束
     */
    private boolean isEnd;

    /**
     * 设备当前信息检测IP与DNS
     */
    private List<String> items;

    /**
     * Stays null until setDeviceInfos is called, so iterate it only after a null check.
     */
    private List<DeviceInfo> deviceInfos;

    public List<DeviceInfo> getDeviceInfos() {
        return deviceInfos;
    }

    /**
     * Java serialization of this object succeeds only if the list stored here and its elements are
     * themselves serializable.
     */
    public void setDeviceInfos(List<DeviceInfo> deviceInfos) {
        this.deviceInfos = deviceInfos;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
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

    public int getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Defaults to false, so an item reads as the last one only after setEnd(true).
     */
    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }
}
