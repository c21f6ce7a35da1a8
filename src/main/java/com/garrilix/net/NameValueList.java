/*
 * Holds an ordered list of name/value pairs used to build request parameters. Pairs are added one
 * at a time, copied from a JSON object or string, or parsed from a delimited string. Lookups and
 * updates by name scan the list linearly and act only on the first match, while the add methods
 * allow duplicate names. The list can be rendered as a query string, a slash-separated path or a
 * sorted map.
 */
package com.garrilix.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NameValueList extends ArrayList<NameValue> {

	private static final long serialVersionUID = -6631846409206270206L;

	public NameValueList() {
    }

    public void add(String name, int value) {
        add(name, String.valueOf(value));
    }

    public void add(String name, String value) {
        add(new NameValue(name, value));
    }
    
    /**
     * Each key's value is read with getString, so numbers and nested objects are stored as text. A
     * key whose read throws is skipped and the remaining keys are still added.
     */
    public void addByJson(JSONObject jobj) {
        Iterator<String> iterator = jobj.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value;
            try {
                value = jobj.getString(key);
                this.add(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Malformed JSON fails in the constructor before anything is added, so the list is left
     * unchanged.
     */
    public void addByJsonStr(String jsonStr) {
        try {
            JSONObject jObj = new JSONObject(jsonStr);
            addByJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Encodes the value as UTF-8 form data, for example "a b&c" becomes "a+b%26c". If encoding
     * fails, nothing is added.
     */
    public void addUrlEncode(String key, String value) {
        String encoded;
        try {
            encoded = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        NameValue nv = new NameValue(key, encoded);
        add(nv);
    }

    public void addEncrypt(String key, String value) {
        try {
            this.add(key, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Encodes values in place, so calling it twice double-encodes: "a b" becomes "a+b" and then
     * "a%2Bb". Pairs with a null name or value are left untouched.
     */
    public void encodeAllValues() {
        try {
            for (NameValue nv : this) {
                if ((nv.value != null) && (nv.name != null)) {
                    nv.value = URLEncoder.encode(nv.value, "utf-8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first pair with this name, or null. Every stored name must be non-null, because
     * it is the receiver of equals.
     */
    public NameValue findNV(String name) {
        for (NameValue nv : this) {
            if (nv.name.equals(name)) {
                return nv;
            }
        }
        return null;
    }

    /**
     * splitStr is a regular expression for String.split, so characters such as | or . must be
     * escaped. Only the first separator in a piece splits it: "a=1&b&c=x=y" with "&" and "="
     * yields a=1, b=null and c="x=y".
     */
    public void fromStr(String content, String splitStr, String keyValueSep) {
        String[] kvArray = content.split(splitStr);
        for (int i = 0; i < kvArray.length; i++) {
            String kvPair = kvArray[i];
            int sp = kvPair.indexOf(keyValueSep);
            if (sp < 0) {
                this.add(kvPair, null);
            } else {
                this.add(kvPair.substring(0, sp), kvPair.substring(sp + 1));
            }
        }
    }

    public String getValue(String name) {
        NameValue nv = findNV(name);
        if (nv != null) {
            return nv.value;
        }
        return null;
    }

    /**
     * Updates the first pair with this name or appends a new one, so it adds no duplicate when the
     * name already exists. setValue below behaves the same way.
     */
    public void put(String newName, String newValue) {
        NameValue nv = findNV(newName);
        if (nv != null) { // 存在则更新
            nv.value = newValue;
        } else { // 不存在则新增
            this.add(newName, newValue);
        }
    }

    /**
     * Removes only the first pair with this name. When there is no match, remove(null) is called
     * instead.
     */
    public void remove(String name) {
        NameValue nv = findNV(name);
        super.remove(nv);
    }

    public void setValue(String name, long value) {
        setValue(name, String.valueOf(value));
    }

    public void setValue(String name, String value) {
        NameValue nv = findNV(name);
        if (nv == null) {
            this.add(name, value);
        } else {
            nv.value = value;
        }
    }

    /**
     * Joins pairs as path segments without encoding them, for example a=1,b=2 gives "/a/1/b/2".
     */
    public String toPathString() {
        if (size() == 0) {
            return "";
        } else {
            StringBuilder ret = new StringBuilder();
            for (NameValue nv : this) {
                ret.append("/").append(nv.name).append("/").append(nv.value);
            }
            return ret.toString();
        }
    }

    /**
     * The TreeMap orders entries by name, and a later pair with a repeated name overwrites the
     * earlier value.
     */
    public TreeMap<String, String> toMap() {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        for (NameValue nv : this) {
            treeMap.put(nv.name, nv.value);
        }
        return treeMap;
    }

    @Override
    public String toString() {
        if (size() == 0) {
            return "";
        } else {
            StringBuilder ret = new StringBuilder();
            for (NameValue nv : this) {
                ret.append(nv.name).append("=").append(nv.value)
                        .append("&");
            }
            // Drops the "&" added after the last pair, so a=1,b=2 gives "a=1&b=2". The size check
            // above means this never runs on an empty builder. Null values print as "null".
            ret.setLength(ret.length() - 1);
            return ret.toString();
        }
    }

    /**
     * Values are not encoded here. Use encodeAllValues or addUrlEncode beforehand if the query
     * needs encoding.
     */
    public String toUrlGetParams() {

        return toString();
    }

    public void putRunEvent(String... nameValues) {
        return;

    }
}
