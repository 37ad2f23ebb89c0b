/*
 * Builds JSON messages for the remote agent: sendSoftKeyboard wraps typed text with the Android
 * client type and hands it to EstSpiceProxy, and getSerialNum gives out increasing sequence
 * numbers.
 */
package com.prirarix.est.deskkit;

import com.bradetro.frame.noproguard.NoProguardInterface;
import com.bradetro.frame.utils.log.EstLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class EstSpiceSendMsg implements NoProguardInterface {

  private static final String TAG = "SendSpiceMsg";
  private static int serialNum = 0;

  public static final int EST_AGENT_MSG_PLATFORM_ANDROID = 0;
  public static final String CLIENT_TYPE = "ClientType";
  public static final String INPUT_VALUE = "InputValue";


  /**
   * Synchronized so concurrent callers get distinct numbers; values run from 1 to
   * Integer.MAX_VALUE, then wrap so the next call returns 1.
   */
  public static synchronized int getSerialNum() {
    if (serialNum == Integer.MAX_VALUE) {
      serialNum = 0;
    }
    serialNum += 1;
    return serialNum;
  }

  public static boolean sendSoftKeyboard(String inputValue) {
    try {
      JSONObject json = new JSONObject();
      json.put(INPUT_VALUE, inputValue);
      json.put(CLIENT_TYPE, EST_AGENT_MSG_PLATFORM_ANDROID);
      String message = json.toString();
      // The length passed is String.length, counted in UTF-16 chars, not encoded bytes.
      EstSpiceProxy.sendSoftKeyboardToSpice(message, message.length());
    } catch (JSONException e) {
      EstLogger.e("JSONException", "send soft keyboard value error", e);
      return false;
    }
    return true;
  }



}
