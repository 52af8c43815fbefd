/*
 * Answer of HelperServer.getAppInfo: either the parsed app info or an error message.
 */
package com.galbero.chse.listener;

import com.galbero.chse.model.ModelApp;

public interface ListenerApp {
    void onResponse(ModelApp modelApp);

    void onError(String message);
}
