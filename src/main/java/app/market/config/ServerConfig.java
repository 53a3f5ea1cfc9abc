/*
 * Keeps one process-wide MapResponse parsed by KeyValueParser. Each setServerConfig call replaces
 * it, and the getter returns null before the first call.
 */
package app.market.config;

import app.net.model.MapResponse;
import app.market2.KeyValueParser;

public class ServerConfig {

    public static MapResponse serverConfig;

    public static MapResponse getServerConfig() {
        return serverConfig;
    }

    public static void setServerConfig(String response) {
        serverConfig = KeyValueParser.parseKeyValues(response);
    }

}
