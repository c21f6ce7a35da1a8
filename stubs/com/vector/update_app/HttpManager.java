// Stand-in for update_app (com.vector.update_app): the HTTP side the app plugs in (OkGoUpdateHttpUtil).
package com.vector.update_app;

import java.io.File;
import java.util.Map;

public interface HttpManager {

    /** GET url with params; answers through callback. */
    void asyncGet(String url, Map<String, String> params, Callback callback);

    /** POST url with params; answers through callback. */
    void asyncPost(String url, Map<String, String> params, Callback callback);

    /** Downloads url into path/fileName; answers through callback. */
    void download(String url, String path, String fileName, FileCallback callback);

    /** Result of a GET or POST. */
    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    /** Progress and result of a download. */
    interface FileCallback {
        void onBefore();

        void onProgress(float progress, long total);

        void onResponse(File file);

        void onError(String error);
    }
}
