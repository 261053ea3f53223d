/*
 * Performs a blocking HTTP GET and packs the outcome into an HttpResponseMessage instead of
 * throwing. Get passes HttpUtil.doGet a listener that copies the final URL, status code and UTF-8
 * body into the message, or stores the exception. GetAsync runs the same Get on the default
 * TaskRunner and returns the Task whose result is that message. Callers judge the outcome
 * afterwards with IsSuccessStatusCode or EnsureSuccessStatusCode.
 */
package com.alrano.util.net;

import com.alrano.util.thread.Task;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * c#中的HttpClient
 */
public class HttpClient {
	public interface IHttpResponseMessageHandler {
		void apply(HttpResponseMessage response);
	}
	public static class HttpResponseMessage {
		Exception exception;
		/**
		 * Stays -1 when no response code was read, and IsSuccessStatusCode never accepts -1.
		 */
		int statusCode = -1;
		String stringContent = "";
		String requestURL = "";

		public void setRequestURL(String requestURL) {
			this.requestURL = requestURL;
		}

		public String getRequestURL() {
			return requestURL;
		}

		public Exception getException() {
			return exception;
		}

		public void setException(Exception exception) {
			this.exception = exception;
		}

		/*
		 * 确保http请求成功. 反之抛出异常
		 */
		public void EnsureSuccessStatusCode() {
			// The exception is checked first, so it wins even when a 2xx code was read before
			// reading the body failed.
			if (exception != null) {
				throw new RuntimeException("http response fail.excepation=" + exception.getMessage(), exception);
			}
			if (!IsSuccessStatusCode()) {
				throw new RuntimeException("http response fail.statusCode=" + statusCode);
			}
		}

		public int getStatusCode() {
			return statusCode;
		}

		public int setStatusCode(int statusCode) {
			this.statusCode = statusCode;
			return statusCode;
		}

		/**
		 * 是否http请求成功
		 * 
		 * @return
		 */
		public boolean IsSuccessStatusCode() {
			return statusCode >= 200 && statusCode <= 299;
		}

		public void setStringContent(String stringContent) {
			this.stringContent = stringContent;
		}

		public String getStringContent() {
			return stringContent;
		}
	}

	/**
	 * Passed to every Get from this client and sent in the order the headers were added.
	 */
	public Map<String, String> DefaultRequestHeaders = new LinkedHashMap<String, String>();

	public Task<HttpResponseMessage> GetAsync(final URL uri, IHttpResponseMessageHandler handler) {
		return Task.run(new Task.ITaskMethod<HttpClient.HttpResponseMessage>() {
			@Override
			public HttpResponseMessage execute() {
				return Get(uri);
			}
		});
	}

	public HttpResponseMessage Get(URL url) {
		final HttpResponseMessage httpResponseMessage = new HttpResponseMessage();
		HttpUtil.doGet(url.toString(), new HttpUtil.IHttpClientResultListener() {

			@Override
			public void onRequestResult(HttpURLConnection urlConnection) {
				try {
					httpResponseMessage.setRequestURL(urlConnection.getURL().toString());
					httpResponseMessage.setStatusCode(urlConnection.getResponseCode());
					// getResultString returns null for non-2xx codes, so such a message keeps its
					// code but has a null body.
					String content = HttpUtil.getResultString(urlConnection, "UTF-8");
					httpResponseMessage.setStringContent(content);
				} catch (Exception ex) {
					httpResponseMessage.setException(ex);
				}
			}

			@Override
			public void onRequestException(HttpURLConnection urlConnection, Exception ex) {
				// the connection is null when opening it failed
				if (urlConnection != null) {
					httpResponseMessage.setRequestURL(urlConnection.getURL().toString());
				}
				httpResponseMessage.setException(ex);
			}

		}, DefaultRequestHeaders);
		// doGet calls the listener before it returns, so the message is already complete here.
		return httpResponseMessage;
	}
}
