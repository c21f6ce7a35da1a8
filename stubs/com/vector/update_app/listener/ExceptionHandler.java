// Stand-in for update_app (com.vector.update_app): told of an exception met while checking for an update.
package com.vector.update_app.listener;

public interface ExceptionHandler {

    void onException(Exception exception);
}
