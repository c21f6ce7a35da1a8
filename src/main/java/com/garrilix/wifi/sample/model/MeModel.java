/*
 * Loads the Me page configuration and turns it into a flat list of rows for a LoadDataListener.
 * fetchData asks QdRequestHelper for the config and passes this object as the callback. onSuccess
 * turns the returned object back into JSON with Gson, runs parseFeatures on it, keeps the result
 * in items and hands it to the listener. onError passes the message and code to onFail.
 * parseFeatures is static and keeps no state, so it works on any JSON string of the same shape.
 */
package com.garrilix.wifi.sample.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garrilix.net.QdRequestHelper;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.listener.LoadDataListener;
import com.garrilix.wifi.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeModel implements QdRequestHelper.ResponseCallback {
    public LoadDataListener listener;
    public List<Object> items;
    public QdRequestHelper netClient;

    public MeModel(LoadDataListener listener) {
        this.listener = listener;
        netClient = new QdRequestHelper();
    }

    /**
     * Returns null for empty input or for a missing or empty "list" field; otherwise it returns
     * the rows gathered so far. An exception, such as an element that is not a JSON object, ends
     * the loop, and the rows added before it are still returned.
     */
    public static List<Object> parseFeatures(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        List<Object> rows = null;
        try {
            rows = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(str);
            // optString also gives the text of a nested JSON array, which Gson's parser reads
            // again below.
            String list = jsonObject.optString("list", "");
            if (TextUtils.isEmpty(list)) {
                return null;
            }

            HomeMeFeatures features;
            Gson gson = new Gson();
            JsonParser jsonParser = new JsonParser();
            JsonArray array = jsonParser.parse(list).getAsJsonArray();

            for (int i = 0; i < array.size(); i++) {
                JsonObject object = array.get(i).getAsJsonObject();
                if (object == null || object.isJsonNull() || object.get("type") == null) {
                    continue;
                }
                int type = object.get("type").getAsInt();
                LogUtils.d("MeModel", "type = " + type);

                // Only type 5 blocks produce rows; other types are logged and skipped. Each
                // block's items are appended in order: data.list [A, B, C] gives rows A (first), B
                // and C (divider hidden). A second type 5 block repeats this marking for its own
                // items.
                switch (type) {
                    case 5:
                        features = gson.fromJson(object, HomeMeFeatures.class);
                        if (features == null || features.getData() == null || features.getData().getList() == null || features.getData().getList().isEmpty()) {
                            break;
                        }

                        // The last entry hides its divider, the first one is flagged as first
                        int index = features.getData().getList().size() - 1;
                        HomeMeFeatures.DataBean.ListBean bean = features.getData().getList().get(index);
                        if (bean != null) {
                            bean.setHideDivider(true);
                        }
                        if (features.getData() != null && features.getData().getList() != null) {
                            for (int j = 0; j < features.getData().getList().size(); j++) {
                                HomeMeFeatures.DataBean.ListBean element = features.getData().getList().get(j);
                                // Null items are dropped, so a null at index 0 leaves no item of
                                // that block marked first.
                                if (element != null) {
                                    if (j == 0) {
                                        element.setFirst(true);
                                    }
                                    rows.add(element);
                                }
                            }
                        }

                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rows;
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        if (listener != null) {
            listener.onFail(msg, code);
        }
    }

    public void fetchData(String uid, String type) {
        if (netClient != null) {
            netClient.getMePageConfig(uid, type, this);
        }
    }

    @Override
    public void onSuccess(Object obj, int code, String msg) {
        // A null result returns without calling the listener at all.
        if (obj == null) {
            return;
        }

        Gson gson = new Gson();
        String json = gson.toJson(obj);

        items = parseFeatures(json);
        if (listener != null) {
            listener.onSuccess(items, code);
        }
    }
}
