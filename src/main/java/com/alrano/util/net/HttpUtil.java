/*
 * Low-level HTTP helpers over HttpURLConnection. request opens and configures a connection, writes
 * the body for POST, hands the open connection to a listener and disconnects in finally, so a
 * listener must read all it needs inside its callback. getResultString turns a 2xx body into a
 * string. The doGet overloads pair request with either the caller's listener or a default one that
 * keeps that string. HttpRequestData gathers headers and query arguments and builds a query
 * string.
 */
package com.alrano.util.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpUtil {

	/**
	 * 默认http连接超时时间
	 */
	public static int CONNECTION_TIMEOUT = 15000;
	/**
	 * http读取超时
	 */
	public static int READ_TIMEOUT = 60000;

	/**
	 * Returns null when the request failed or the code was not 2xx; the default listener only
	 * prints errors.
	 */
	public static String doGet(String url) {
		HttpClientResultListenerDefault listener = new HttpClientResultListenerDefault();
		request("GET", null, url, null, listener);
		return listener.result;
	}

	public static void doGet(String url, IHttpClientResultListener listener) {
		request("GET", null, url, null, listener);
	}

	public static void doGet(String url, IHttpClientResultListener listener,Map<String, String> headers) {
		request("GET", headers, url, null, listener);
	}

	/**
	 * body is written only for POST, where it must be non-null. Failures are not thrown: they are
	 * printed and sent to onRequestException, with connection still null if parsing the URL or
	 * opening the connection failed.
	 */
	public static void request(String method, Map<String, String> headers, String url, byte[] body,
			IHttpClientResultListener listener) {
		HttpURLConnection connection = null;
		OutputStream out = null;
		try {
			URL client = new URL(url);
			connection = (HttpURLConnection) client.openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(CONNECTION_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setUseCaches(false);
			// Output only for POST: Android's connection turns a GET with output into a POST.
			connection.setDoOutput("POST".equalsIgnoreCase(method));
			connection.setDoInput(true);
			setHeaders(connection, headers);
			if ("POST".equalsIgnoreCase(method)) {
				out = connection.getOutputStream();
				out.write(body);
			}
			// An exception thrown inside onRequestResult is caught below, so the same listener can
			// then also get onRequestException.
			if (listener != null) {
				listener.onRequestResult(connection);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onRequestException(connection,e);
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	static void setHeaders(HttpURLConnection connection, Map<String, String> headers) {
		if (headers == null) {
			return;
		}
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
	}

	static class HttpClientResultListenerDefault implements IHttpClientResultListener {
		public String result = null;

		@Override
		public void onRequestResult(HttpURLConnection urlConnection) {
			try {
				this.result = getResultString(urlConnection, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestException(HttpURLConnection urlConnection, Exception ex) {
			ex.printStackTrace();
		}
	}

	public interface IHttpClientResultListener {
		void onRequestResult(HttpURLConnection urlConnection);
		void onRequestException(HttpURLConnection urlConnection,Exception ex);
	}

	// 转换返回值
	public static String getResultString(HttpURLConnection conn, String encoding) throws IOException {
		StringBuffer sbResult = null;
		BufferedReader br = null;
		InputStream is = null;
		try {
			int responseCodeStatus = conn.getResponseCode();
			// Non-2xx responses are not read: a 404 yields null, while a 2xx with an empty body
			// yields an empty string.
			if (responseCodeStatus >= 200 && responseCodeStatus <= 299) {
				sbResult = new StringBuffer();
				is = conn.getInputStream();
				br = new BufferedReader(new InputStreamReader(is, encoding));
				conn.getHeaderFields();
				String line;
				int nAdd = 0;
				// readLine strips \n, \r\n and \r endings and the lines are rejoined with \n, so
				// "a\r\nb\n" comes back as "a\nb".
				while ((line = br.readLine()) != null) {
					if (nAdd > 0) {
						sbResult.append("\n");
					}
					sbResult.append(line);
					nAdd++;
				}
			}
		} finally {
			if (br != null)
				br.close();
			if (is != null)
				is.close();
		}
		return sbResult != null ? sbResult.toString() : null;
	}
	
	public static class HttpRequestData {
		public String	baseUrl	= "";
		// request headers
		LinkedHashMap<String, String>	httpHead;
		LinkedHashMap<String, String>	httpArgs;

		public void setHttpHead(String key, String value) {
			if (httpHead == null) {
				httpHead = new LinkedHashMap<String, String>();
			}
			httpHead.put(key, value);
		}

		public void setHttpArgs(String key, String value) {
			if (httpArgs == null) {
				httpArgs = new LinkedHashMap<String, String>();
			}
			httpArgs.put(key, value);
		}

		/**
		 * Builds only the query part, with keys and values in insertion order and not URL-encoded:
		 * a=1 then b=2 gives ?a=1&b=2. baseUrl is not included, and httpArgs stays null until
		 * setHttpArgs is called.
		 */
		public String createUrl() {
			int count = 0;
			StringBuilder sb = new StringBuilder();
			for (String key : httpArgs.keySet()) {
				if (count == 0) {
					sb.append("?");
				}else{
					sb.append("&");
				}
				sb.append(key);
				sb.append("=");
				sb.append(httpArgs.get(key));
				count++;
			}
			return sb.toString();
		}
	}
}
