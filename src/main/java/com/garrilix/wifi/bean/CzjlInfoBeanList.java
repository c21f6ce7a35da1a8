/*
 * Serializable wrapper around a list of CzjlInfo records; getList returns null until setList
 * stores a list reference.
 */
package com.garrilix.wifi.bean;

import java.io.Serializable;
import java.util.List;

public class CzjlInfoBeanList implements Serializable {
    private  static final long serialVersionUID=2L;
    private List<CzjlInfo> list;
    public List<CzjlInfo> getList() {
        return list;
    }

    public void setList(List<CzjlInfo> list) {
        this.list = list;
    }
}
