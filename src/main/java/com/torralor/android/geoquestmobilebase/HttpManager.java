package com.torralor.android.geoquestmobilebase;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.io.IOException;

/**
 * One HttpClient shared by the app's downloads.
 */
public class HttpManager {

	/**
	 * Created lazily by loadHttp and shared by every download.
	 */
	private static HttpClient sClient = null;

	/**
	 * Synchronized, so concurrent first calls build only one client.
	 */
	public static synchronized void loadHttp() {
		// Only "http" is registered below, so an https request through this client fails with an
		// unsupported-scheme error.
		if (sClient == null) {
			// The content server is reached over plain http; the platform's own org.apache.http
			// hostname verifiers clash with this client's TLS socket factory.
			sClient = HttpClientBuilder.create().setConnectionManager(new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
		}
	}

	public static HttpResponse execute(HttpUriRequest request) throws IOException {
		// Builds the client on first use, so callers need not call loadHttp beforehand.
		loadHttp();
		return sClient.execute(request);
	}
}
