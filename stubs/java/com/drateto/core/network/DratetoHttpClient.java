/*
 * Stand-in for the second quote SDK's (com.drateto) Apache HTTP client factory: one client per
 * server address (Apache HttpClient, as served).
 */
package com.drateto.core.network;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

public class DratetoHttpClient {
    private static final Map<String, HttpClient> CLIENTS = new HashMap<>();

    /** Declares what the real factory's keystore loading can throw; this one builds a plain client. */
    public static synchronized HttpClient getInstance(String ip, boolean keepAlive) throws IOException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, CertificateException, UnrecoverableKeyException {
        HttpClient client = CLIENTS.get(ip);
        if (client == null) {
            client = new DefaultHttpClient();
            CLIENTS.put(ip, client);
        }
        return client;
    }
}
