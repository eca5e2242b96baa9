/*
 * Keeps the ingestion server URL in one shared object and lets callers replace its default by
 * querying a region's config endpoint. getInstance creates the object on first use. fetchServerUrl
 * makes a blocking request and updates serverUrl only on a 200 reply whose JSON holds the
 * ingestion key. It then runs the callback, so a getServerUrl call inside onComplete sees the
 * outcome.
 */
package analytics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ConfigFetcher {
    private static ConfigFetcher instance = null;
    private static String INGESTION_ENDPOINT_KEY = "ingestionEndpoint";
    /**
     * Starts as the US server URL and changes only through fetchServerUrl.
     */
    private String serverUrl;

    private ConfigFetcher() {
        this.serverUrl = "https://api2.amplitude.com/";
    }

    public static ConfigFetcher getInstance() {
        if (instance == null) {
            instance = new ConfigFetcher();
        }

        return instance;
    }

    public String getServerUrl() {
        return this.serverUrl;
    }

    public void fetchServerUrl(ConfigFetcher.Callback callback, Region region) {
        HttpURLConnection conn = null;
        try {
            String urlString = Region.getConfigUrl(region);
            conn = (HttpURLConnection)(new URL(urlString)).openConnection();
            int status = conn.getResponseCode();
            if (status == 200) {
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer response = new StringBuffer();

                try {
                    String inputLine;
                    while((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                } finally {
                    in.close();
                }
                JSONObject responseJSON = new JSONObject(response.toString());
                if (responseJSON.has(INGESTION_ENDPOINT_KEY)) {
                    this.serverUrl = "https://" + responseJSON.getString(INGESTION_ENDPOINT_KEY);
                }
            }
        } catch (Exception e) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Runs on every path, including failed requests, non-200 replies and parse errors; those
        // paths leave serverUrl unchanged.
        callback.onComplete();
    }

    interface Callback {
        void onComplete();
    }
}
