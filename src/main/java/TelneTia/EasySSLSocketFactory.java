/*
 * Creates an unconnected TLS socket whose trust decisions are delegated to the platform's default
 * X509 trust manager, so server certificates are checked against the system trust store.
 */
package TelneTia;

import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL 连接：按系统默认信任库校验服务器证书
 */
public class EasySSLSocketFactory {
	public Socket createSocket() throws Exception {
		SSLContext context = SSLContext.getInstance("TLS");
		final X509TrustManager defaultTm = defaultTrustManager();
		context.init(null, new TrustManager[]{new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				defaultTm.checkClientTrusted(chain, authType);
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				defaultTm.checkServerTrusted(chain, authType);
			}

			public X509Certificate[] getAcceptedIssuers() {
				return defaultTm.getAcceptedIssuers();
			}
		}}, null);
		return context.getSocketFactory().createSocket();
	}

	private static X509TrustManager defaultTrustManager() throws Exception {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Passing a null KeyStore makes the factory load the system default trust store.
		tmf.init((KeyStore) null);
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				return (X509TrustManager) tm;
			}
		}
		// Thrown when the platform offers no X509 trust manager, so createSocket fails instead of
		// building an SSL context without one.
		throw new IllegalStateException("No X509TrustManager available");
	}
}
