/*
 * Sends a request body as an HTTP POST to one of several candidate hosts and returns a
 * ResponseInfo whose code is 0 on success, an HTTP status, or a negative internal code. send
 * stamps the start time and hands the RequestConfig to executeWithRetry. executeWithRetry loops
 * over attempts: it builds each URL and its headers, gets the shared client from createClient,
 * reads the status and body, and reports a RequestLog for the attempt. One DefaultHttpClient is
 * cached in a field and reused, but its timeouts are reset on every attempt from the network
 * quality NetConfig reports. buildRequest turns a URL string into the RequestConfig that send
 * casts back.
 */
package app.network;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;

public final class RequestExecutor {

	/**
	 * Built by the first createClient call and then kept, so its https or http scheme setup
	 * follows whichever config arrives first.
	 */
	private DefaultHttpClient httpClient = null;

	/**
	 * Returns the cached client, building it on first use, then reapplies timeouts, disables
	 * library retries and sets the keep-alive strategy on every call.
	 */
	private DefaultHttpClient createClient(RequestConfig config) {
		if (httpClient == null) {

			BasicHttpParams httpParams = new BasicHttpParams();
			// Redirects are off so that 3xx responses reach executeWithRetry, which follows
			// Location itself and counts the hops.
			HttpClientParams.setRedirecting(httpParams, false);
			httpClient = new DefaultHttpClient(httpParams);

			if (config.useHttps == false) {
				httpClient = new DefaultHttpClient(httpParams);
			} else {
				try {
					KeyStore trustStore = KeyStore.getInstance(KeyStore
							.getDefaultType());
					// Loading with null initialises an empty key store, which is handed to
					// TlsSocketFactory together with the request host.
					trustStore.load(null, null);
					TlsSocketFactory socketFactory = new TlsSocketFactory(
							trustStore, config.host);
					socketFactory
							.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
					SchemeRegistry schemeRegistry = new SchemeRegistry();
					schemeRegistry
							.register(new Scheme("https", socketFactory, 443));
					schemeRegistry.register(new Scheme("http", PlainSocketFactory
							.getSocketFactory(), 80));

					ClientConnectionManager cm = new ThreadSafeClientConnManager(
							httpParams, schemeRegistry);
					httpClient = new DefaultHttpClient(cm, httpParams);

				} catch (Exception e) {
					e.printStackTrace();
					httpClient = null;
				}
			}
		}

		NetConfig.configureClient(httpClient);
		int connectionTimeout = 10; // default timeout 10s
		int socketTimeout = 20; // default timeout 20s
		HttpClient client = httpClient;

		// Timeouts in seconds (connect/socket): fast network 5/5, slow 15/15, medium 15/10,
		// otherwise the 10/20 defaults.
		if (NetConfig.isFastNetwork()) {
			connectionTimeout = 5;
			socketTimeout = 5;
		} else if (NetConfig.isSlowNetwork()) {
			connectionTimeout = 15;
			socketTimeout = 15;
		} else if (NetConfig.isMediumNetwork()) { // medium network
			connectionTimeout = 15;
			socketTimeout = 10;
		}
		// Seconds are converted to milliseconds here, so a slow network gives 15000 ms for both.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				connectionTimeout * 1000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				socketTimeout * 1000);

		// no automatic retries; executeWithRetry does its own retrying
		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
		try {
			httpClient.setKeepAliveStrategy(new KeepAliveStrategy());
		} catch (Throwable t) {
		}
		return httpClient;
	}

	private ResponseInfo executeWithRetry(RequestConfig config) {
		boolean reportFlag = config.reporting;

		String jumpUrlPath = "";
		boolean isJump = false;
		int loopCount = 0;
		String domain = "";
		String contentType = "";
		int jumpCount = 0;
		List<HostAddress> hosts;

		boolean timeOut = false; // 请求超时标志
		ResponseInfo info = new ResponseInfo();
		HostSelector selector = new HostSelector(config);

		hosts = selector.hosts;
		domain = selector.domain;

		// Index of the last host. Every host before it is sent with Host and x-tx-host headers
		// naming config.host.
		int hostIndex = hosts.size() - 1;
		int hostSize = hosts.size();
		// Time spent between send stamping startTime and the first attempt, which includes
		// building the HostSelector.
		int queueMs = (int) (System.currentTimeMillis() - config.startTime);
		// At most maxRetries+1 counted attempts. Redirect hops do not advance loopCount, and a
		// window timeout ends the loop after the current attempt.
		while (loopCount <= config.maxRetries && !timeOut) {
			long retryStart = System.currentTimeMillis();

			reportFlag = config.reporting;
			info = new ResponseInfo();
			RequestLog log = new RequestLog();
			log.domain = domain;
			log.queueMs = queueMs;
			log.selectMs = selector.selectMs;

			HttpResponse response = null;
			DefaultHttpClient client = null;

			boolean isSuccess = false;
			// The last allowed attempt is marked as success from the start, so log.success is true
			// there whatever the outcome.
			if (loopCount == config.maxRetries) {
				isSuccess = true;
			}
			// Progress marker that is put at the front of errorMsg when an exception is thrown: 3
			// URL built, 5 client ready, 6 response received, 8 and 9 reading the body, 10
			// redirect.
			int step = 2;
			try {
				// Hosts rotate by attempt: with 3 hosts, attempts 0, 1, 2, 3 use hosts 0, 1, 2, 0.
				int serverCheck = loopCount % hostSize;
				if (serverCheck < hostIndex) {
					log.hostHeaderSet = true;
					// These headers are written into config.headers, so they remain for all later
					// attempts, including those to the last host.
					config.setHeader("Host", config.host);
					config.setHeader("x-tx-host", config.host);
				}

				HostAddress hosturl = hosts.get(serverCheck);
				log.accessAddress = hosturl;
				log.accessType = config.accessType;
				log.useHttps = config.useHttps;
				log.maxRetries = config.maxRetries;

				// past the time window: fall back to the last host
				long now = System.currentTimeMillis();
				// Once windowMs has passed since send began, the last host is used and timeOut
				// stops the loop after this attempt.
				if ((now - config.startTime) > config.windowMs) {
					hosturl = hosts.get(hosts.size() - 1);
					timeOut = true;
					log.fallback = true;
				}
				String url = "";
				// A pending redirect target is used as is and then cleared, so the next attempt
				// rebuilds the URL from the host list unless another redirect sets it again.
				if (!TextUtils.isEmpty(jumpUrlPath)) {
					url = jumpUrlPath;
					log.redirectUrl = jumpUrlPath;
					jumpUrlPath = null;
				} else {

					if (config.useHttps) {
						// A port of -1 means none was given, which is what URL.getPort returns in
						// buildRequest.
						if (hosturl.port == -1) {
							url = "https://" + hosturl.host;
						} else {
							url = "https://" + hosturl.host + ":" + hosturl.port;
						}

					} else {
						if (hosturl.port == -1) {
							url = "http://" + hosturl.host;
						} else {

							url = "http://" + hosturl.host
									+ ":" + hosturl.port;
						}
					}

					if (!TextUtils.isEmpty(config.path)) {
						if (!config.path.startsWith("/")) {
							url += "/" + config.path;
						} else {
							url += config.path;
						}
					}
					log.url = url;
				}
				step = 3;
				new StringBuilder("retry:").append(loopCount).append(",url:").append(url)
						.append(",isJump:").append(isJump).append(",accessIP:").append(hosturl);
				DebugLog.debug();
				HttpPost httpPost = new HttpPost(url);

				httpPost.setHeader("User-Agent", "HalleyAccess");
				Map<String, String> headers = new HashMap<String, String>();
				headers.putAll(config.headers);
				// add http header
				if (headers.size() > 0 && !isJump) {
					for (String key : headers.keySet()) {
						String value = headers.get(key);
						httpPost.setHeader(key, value);
					}
					if (NetConfig.sendOnlineHost) {
						httpPost.setHeader("X-Online-Host", config.host);
					}
				}

				httpPost.setHeader("Halley-sdk", "sdk:" + SdkInfo.getSdkVersion() + " key:" + config.key + "-"
						+ loopCount);
				// On redirect hops X-Online-Host names the host of the redirect URL instead of
				// config.host.
				if (isJump) {
					for (String k : headers.keySet()) {
						String v = headers.get(k);
						httpPost.setHeader(k, v);
					}
					if (NetConfig.sendOnlineHost) {
						httpPost.setHeader("X-Online-Host",
								UrlUtils.getOnlineHost(url));
					}
				}

				/*
				 * 设置post body
				 */
				if (config.body != null && config.body.length > 0) {
					httpPost.setEntity(new ByteArrayEntity(config.body));
				}

				step = 4;

				client = createClient(config);
				step = 5;

				log.prepareMs = (int) (System.currentTimeMillis() - retryStart);

				long beforeExecuteTime = System.currentTimeMillis();
				response = client.execute(httpPost);
				info.connectMs = (int) (System.currentTimeMillis() - beforeExecuteTime);

				step = 6;
				new StringBuilder("connectTime:").append(info.connectMs);
				DebugLog.debug();
				int returnCode = response.getStatusLine().getStatusCode();

				info.response = response;
				if (null != response
						&& null != response.getFirstHeader("Content-Type")) {
					contentType = response.getFirstHeader("Content-Type")
							.getValue();
				}
				log.connectMs = info.connectMs;
				step = 7;
				switch (returnCode) {
					case HttpStatus.SC_MOVED_PERMANENTLY: // 301 redirect
					case HttpStatus.SC_MOVED_TEMPORARILY: // 302 redirect
					case HttpStatus.SC_SEE_OTHER: // 303 redirect
					case HttpStatus.SC_TEMPORARY_REDIRECT: // 307 redirect
						// -21 marks a redirect hop in progress. The finally block does not report
						// attempts that carry this code.
						info.code = -21;
						step = 10;
						Header locationHeader = response.getFirstHeader("location");
						if (locationHeader != null) {
							jumpUrlPath = locationHeader.getValue();
							DebugLog.info();
						}
						consumeEntity(response);
						isJump = true;
						log.redirected = true;
						if (!TextUtils.isEmpty(jumpUrlPath)) {
							// Breaking leaves jumpUrlPath set, so the finally block keeps
							// loopCount and the next pass requests the Location URL.
							if (config.followRedirects) {
								break;
							}
							DebugLog.info();
							// The redirect is not followed because config.followRedirects is
							// false; this return still runs the finally block, so the attempt is
							// logged.
							info.code = -7;
							reportFlag = config.reporting;
							return info;
						}
						jumpUrlPath = null;
						// A 3xx response with no usable Location header gets code -6 and counts as
						// an ordinary failed attempt.
						info.code = -6;
						break;
					case HttpStatus.SC_GATEWAY_TIMEOUT:
					case HttpStatus.SC_REQUEST_TIMEOUT:
					case HttpStatus.SC_SERVICE_UNAVAILABLE:
					case HttpStatus.SC_BAD_GATEWAY: // 502
					case HttpStatus.SC_NO_CONTENT: // 204
						consumeEntity(response);
						info.code = returnCode;
						break;
					case HttpStatus.SC_OK:

						InputStream in = response.getEntity().getContent();
						isSuccess = true;
						step = 8;

						int totalRead = 0;
						if (config.readBody == true) {

							int buffSize = config.bufferSize;
							byte[] tempBuf = null;

							try {
								tempBuf = new byte[buffSize];
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
								try {
									in.close();
								} catch (Exception ex) {
									ex.printStackTrace();
								}

								info.code = -8;
								log.errorMsg = "OutOfMemory buffSize:" + buffSize;
								log.bytesRead = buffSize;
								return info;
							}

							long t1 = System.currentTimeMillis();
							// Fills the buffer until EOF or until it is full. With bufferSize
							// 8192, a 3000-byte body is copied into a 3000-byte array with code 0.
							// A body of 8192 bytes or more fills the buffer and gets code -1.
							while (totalRead < buffSize) {
								int readLen = in.read(tempBuf, totalRead, buffSize
										- totalRead);
								if (readLen != -1) {
									totalRead += readLen;
								} else {
									break;
								}
							}

							step = 9;
							info.readMs = (int) (System.currentTimeMillis() - t1);
							log.readMs = info.readMs;
							log.bytesRead = totalRead;
							if (totalRead < buffSize) {
								try {
									info.body = new byte[totalRead];
								} catch (OutOfMemoryError e) {
									e.printStackTrace();
									try {
										in.close();
									} catch (Exception ex) {
										ex.printStackTrace();
									}

									info.code = -8;
									log.errorMsg = "OutOfMemory buffSize:" + buffSize;
									return info;
								}
								System.arraycopy(tempBuf, 0, info.body, 0, totalRead);
								info.code = 0;
							} else {
								log.errorMsg = "Response data too long,size:"
										+ totalRead;
								info.code = -1;
							}

							try {
								in.close();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else {
							DebugLog.info();
							info.code = 0;
						}

						// Returns are routed through the finally block, so successful attempts are
						// counted and reported too.
						if (info.code == 0) {
							reportFlag = config.reporting;
							log.okFlag = 0;
							return info;
						}

						break;
					default:
						consumeEntity(response);
						info.code = returnCode;
						break;
				}
			} catch (Exception ex) {

				DebugLog.error();
				log.errorType = ex.getClass().getSimpleName();
				log.errorMsg = step + " " + UrlUtils.describe(ex);

				// When classification is off, every exception becomes -4, and -4 ends the loop in
				// the finally block.
				if (NetConfig.shouldClassifyError()) {
					if (ex instanceof ConnectTimeoutException) {
						info.code = -10;
					} else if (ex instanceof SocketTimeoutException) {
						info.code = -11;
					} else if (ex instanceof NoHttpResponseException) {
						info.code = -13;
					} else if (ex instanceof UnknownHostException) {
						info.code = -14;
					} else if (ex instanceof HttpHostConnectException) {
						info.code = -15;
					} else if (ex instanceof IllegalArgumentException) {
						info.code = -16;
					} else if (ex instanceof IllegalStateException) {
						info.code = -22;
					} else if (ex instanceof SocketException) {
						info.code = -12; // socket exception
					} else if (ex instanceof SSLHandshakeException) {
						info.code = -24;
					} else {
						info.code = -3;
					}
				} else {
					info.code = -4;
				}

				// A message mentioning Permission overrides any code chosen above.
				if (log.errorMsg.contains("Permission")) {
					info.code = -18;
				}

			} catch (Throwable e) {

			} finally {

				log.requestId = config.key + "-" + loopCount;
				log.retryIndex = loopCount;
				// Redirect hops leave loopCount unchanged until seven hops in a row. Then the
				// attempt is counted, code becomes -5 and the hop counter resets.
				if (!TextUtils.isEmpty(jumpUrlPath)) {
					jumpCount++;
					if (jumpCount > 6) {
						loopCount++;
						jumpCount = 0;
						info.code = -5;
					}
				} else {
					loopCount++;
					jumpCount = 0;
				}
				// skip reporting without an app id
				if (!TextUtils.isEmpty(SdkInfo.getAppId()) && info.code != -21) {

					info.totalMs = (int) (System.currentTimeMillis() - config.startTime);
					log.resultCode = info.code;
					log.contentType = contentType;
					log.totalMs = info.totalMs;
					log.costMs = (int) (System.currentTimeMillis() - retryStart);
					log.redirectUrl = jumpUrlPath;
					if (config.body == null) {
						log.bodyLength = 0;
					} else {
						log.bodyLength = config.body.length;
					}

					log.success = isSuccess;
					// okFlag 1 marks an attempt flagged as success that did not end with code 0,
					// such as the last attempt failing.
					if (isSuccess && log.resultCode != 0) {
						log.okFlag = 1;
					}
					log.source = config.source;
					try {
						EventCenter.getInstance().post(new LogEvent(log));
						config.report(log);
						log.toString();
						log.toString();
						DebugLog.info();
					} catch (Throwable e) {
						e.printStackTrace();
					}

				}

				if (client != null) {
					reportFlag = config.reporting;
				}

				boolean timedOut = isTimedOut(retryStart);
				// Also stops when this single attempt took longer than isTimedOut allows, even if
				// retries remain.
				if (info.code == -4 || info.code == -17 || timedOut) {
					break;
				}
			}
		}
		return info;
	}

	private static void consumeEntity(HttpResponse response) {
		try {
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Per-attempt limit: more than 6 s on a fast network, otherwise more than 10 s.
	 */
	private static boolean isTimedOut(long startTime) {
		if (NetConfig.isFastNetwork()) {
			return (System.currentTimeMillis() - startTime) > 6 * 1000;
		} else if (NetConfig.isSlowNetwork()) {
			return (System.currentTimeMillis() - startTime) > 10 * 1000;
		} else {
			return (System.currentTimeMillis() - startTime) > 10 * 1000;
		}
	}

	/**
	 * Creates a RequestConfig with the URL's host and its single port (-1 if absent). Https is
	 * chosen from the raw string ignoring case, and path is getFile, which keeps any query string.
	 * A malformed URL is turned into a RequestException.
	 */
	public static Request buildRequest(String url, byte[] body)
			throws RequestException {

		try {
			URL aUrl = new URL(UrlUtils.normalizeUrl(url));
			int port = aUrl.getPort();
			int[] ports = new int[]{port};
			RequestConfig config = new RequestConfig(aUrl.getHost(), ports);
			if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("https://")) {
				config.useHttps = true;
			}
			config.path = aUrl.getFile();
			config.body = body;
			return config;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new RequestException("url format error:" + url);
		}
	}

	/**
	 * The request must be a RequestConfig, as buildRequest returns. startTime is set here, and
	 * both windowMs and the reported totals are measured from it. Any throwable gives code -19.
	 */
	public final NetResult send(Request request) {
		ResponseInfo result;
		try {
			RequestConfig requestConfig = (RequestConfig) request;
			requestConfig.startTime = System.currentTimeMillis();
			new StringBuilder("doRequest... key:").append(request.getKey());
			DebugLog.info();
			result = executeWithRetry(requestConfig);
			long delta = System.currentTimeMillis() - requestConfig.startTime;
			new StringBuilder("endRequest... key:").append(request.getKey())
					.append("costTime: ").append(delta);
			DebugLog.info();
		} catch (Throwable e) {
			result = new ResponseInfo();
			result.code = -19;
		}
		return result;
	}
}
