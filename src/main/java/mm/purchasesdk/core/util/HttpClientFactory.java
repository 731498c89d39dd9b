/*
 * Builds the Apache HttpClient for the SDK's requests after checking DeviceInfo's connectivity,
 * with a single-connection manager and fixed timeouts.
 */
package mm.purchasesdk.core.util;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

import mm.purchasesdk.core.util.DeviceInfo;

public class HttpClientFactory {

	/**
	 * A plain-http client with 20 s timeouts, or null when no network is connected. The server
	 * addresses are http; the TLS factory is left out as Android's framework jar carries older
	 * classes of the same names.
	 */
	public static HttpClient createClient(Context context) {
		if (!DeviceInfo.isConnected(context))
			return null;
		// Only the http scheme gets a socket factory, so a URL with any other scheme finds none
		// registered.
		Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		// Both values are milliseconds: 20000 ms for connecting and 20000 ms of socket inactivity.
		RequestConfig config = RequestConfig.custom().setConnectTimeout(20000).setSocketTimeout(20000).build();
		// BasicHttpClientConnectionManager keeps a single connection, so one client serves one
		// request at a time.
		return HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(schemes))
				.setDefaultRequestConfig(config).build();
	}
}
