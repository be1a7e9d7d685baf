/*
 * Replacement for the Tenjin SDK interface of the same name: hears the attribution facts that
 * TenjinSDK holds for this install.
 */
package com.tenjin.android;

import java.util.Map;

public interface AttributionInfoCallback {

    void onSuccess(Map<String, String> attributionInfo);
}
