/*
 * Checks the breadcrumbs that AnalyticsBreadcrumbLogger hands to a string consumer. Of two calls
 * with the same parameters, only the one made after crumbs::add is passed in yields a crumb. That
 * crumb is the prefix $A$: followed by JSON holding the event name and its parameters.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class BreadcrumbTest {

    @Test
    public void eventsAfterRegistrationBecomeBreadcrumbs() throws Exception {
        AnalyticsBreadcrumbLogger logger = new AnalyticsBreadcrumbLogger();
        Bundle params = new Bundle();
        params.putString("level", "3");
        // This call comes before any consumer is given, so dropped must never show up in crumbs.
        logger.b("dropped", params);
        List<String> crumbs = new ArrayList<>();
        logger.a(crumbs::add);
        logger.b("level_up", params);
        assertEquals(1, crumbs.size());
        assertEquals("$A$:", crumbs.get(0).substring(0, 4));
        JSONObject event = new JSONObject(crumbs.get(0).substring(4));
        assertEquals("level_up", event.getString("name"));
        assertEquals("3", event.getJSONObject("parameters").getString("level"));
    }
}
