/*
 * Turns analytics events into breadcrumb strings. Once a receiver is registered through a(), each
 * event passed to b() becomes a JSON object holding its name and bundle parameters, is prefixed
 * with "$A$:", and is handed to that receiver. Events that arrive before registration are dropped.
 * Registering again replaces the earlier receiver.
 */
package app.analytics;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import w4.g_2;

public class AnalyticsBreadcrumbLogger implements EventLogger, y4.b_2 {
    private y4.a_2 listener;

    private static String buildEventJson(String name, Bundle bundle) throws JSONException {
        JSONObject event = new JSONObject();
        JSONObject parameters = new JSONObject();
        for (String key : bundle.keySet()) {
            parameters.put(key, bundle.get(key));
        }
        event.put("name", name);
        event.put("parameters", parameters);
        return event.toString();
    }

    @Override
    public void a(y4.a_2 receiver) {
        this.listener = receiver;
        g_2.f().b("Registered Firebase Analytics event receiver for breadcrumbs");
    }

    @Override
    public void b(String name, Bundle bundle) {
        y4.a_2 receiver = this.listener;
        if (receiver != null) {
            try {
                receiver.a("$A$:" + AnalyticsBreadcrumbLogger.buildEventJson(name, bundle));
            }
            catch (JSONException e) {
                // A serialization failure is only logged, and that event is not delivered.
                g_2.f().k("Unable to serialize Firebase Analytics event to breadcrumb.");
            }
        }
    }
}
