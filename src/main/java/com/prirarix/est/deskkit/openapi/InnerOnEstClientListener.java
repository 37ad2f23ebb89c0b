/*
 * Callbacks for session start, session finish and tip messages.
 */
package com.prirarix.est.deskkit.openapi;

public interface InnerOnEstClientListener {


    void onStart();

    void onTip(String tip);

    void onFinish();

}
