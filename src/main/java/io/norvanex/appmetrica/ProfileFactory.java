/*
 * Builds a UserProfile from a JSON object whose "updates" array lists attribute changes, applied
 * in array order. Each entry's "type" picks the AppMetrica attribute, and the entry's other fields
 * supply the key and value. Unknown types are logged and skipped, but a missing or mistyped field
 * in a known type throws and discards the whole profile.
 */
package io.norvanex.appmetrica;

import android.util.Log;

import io.appmetrica.analytics.profile.Attribute;
import io.appmetrica.analytics.profile.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ProfileFactory {
    private static final String TAG = "AxAppMetrica";

    private ProfileFactory() {
    }

    static UserProfile fromJson(String json) throws JSONException {
        final JSONArray updates = new JSONObject(json).getJSONArray("updates");
        final UserProfile.Builder b = UserProfile.newBuilder();
        for (int i = 0; i < updates.length(); i++) {
            final JSONObject u = updates.getJSONObject(i);
            final String type = u.getString("type");
            switch (type) {
                case "name":
                    b.apply(Attribute.name().withValue(u.getString("value")));
                    break;
                case "counter":
                    // Counter entries carry a delta, not a value:
                    // {"type":"counter","key":"level_ups","delta":1} adds 1.
                    b.apply(Attribute.customCounter(u.getString("key")).withDelta(u.getDouble("delta")));
                    break;
                case "custom_string":
                    b.apply(Attribute.customString(u.getString("key")).withValue(u.getString("value")));
                    break;
                case "custom_number":
                    b.apply(Attribute.customNumber(u.getString("key")).withValue(u.getDouble("value")));
                    break;
                case "custom_bool":
                    b.apply(Attribute.customBoolean(u.getString("key")).withValue(u.getBoolean("value")));
                    break;
                default:
                    // Skipping instead of throwing lets the remaining updates still apply.
                    Log.w(TAG, "reportUserProfile: unknown update type '" + type + "' skipped");
            }
        }
        return b.build();
    }
}
