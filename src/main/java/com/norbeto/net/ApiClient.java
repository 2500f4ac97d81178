/*
 * Sends signed HTTP requests through the loopj client and turns their outcome into
 * ResponseCallback calls. requestPublic and requestAuthorized check the network, sign the
 * parameter map with SignUtil and pass on to doRequest. doRequest builds a fresh client with sign
 * and appkey headers, plus the saved token when authorized, and issues a GET or POST.
 * TextResponseHandler maps each HTTP outcome to success or failure and turns failure codes into
 * readable text via getErrorMessage. It also intercepts a state of 2 in a 200 body to force a new
 * login. downloadFile is a separate, unsigned path for binary content.
 */
package com.norbeto.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.inpase.registration.R;
import com.norbeto.activity.UserLoginActivity;
import com.norbeto.entity.Values;
import com.norbeto.utils.InphaseLog;
import com.norbeto.utils.NetworkUtil;
import com.norbeto.utils.PreferenceHelper;
import com.norbeto.utils.SignUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

	private static final String ENCODING = "UTF-8";
	/**
	 * Method selectors for doRequest. Any other value matches neither case, so no request is sent
	 * and the callback is never called.
	 */
	public static final int METHOD_GET = -200;
	public static final int METHOD_POST = -201;

	private static AsyncHttpClient httpClient = new AsyncHttpClient();
	private static String AUTH_HEADER_NAME = "Authorization";
	public static String SIGN_PARAM = "sign";
	public static String APP_KEY_PARAM = "appkey";
	/**
	 * Sent as the value of the appkey header on every signed request.
	 */
	public static String APP_SECRET = "YOUR_APP_SECRET";

	/**
	 * Makes a signed request without the Authorization header. If signing throws, the error is
	 * only printed and the callback gets no call at all.
	 */
	public static void requestPublic(Context ctx, int method, String url, Map<String, String> params, ResponseCallback callback) {
		if (!checkNetwork(ctx, callback)) { return; }
		try {
			String sign = SignUtil.signParams(params);
			if (params != null) {
				doRequest(ctx, url, method, false, new RequestParams(params), sign, new TextResponseHandler(ctx, url, callback));
			} else {
				doRequest(ctx, url, method, false, null, sign, new TextResponseHandler(ctx, url, callback));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as requestPublic, but it sends the saved token as the Authorization header and
	 * swallows any exception, not just IOException.
	 */
	public static void requestAuthorized(Context ctx, int method, String url, Map<String, String> params, ResponseCallback callback) {
		if (!checkNetwork(ctx, callback)) { return; }
		try {
            String sign = SignUtil.signParams(params);
            if (params != null) {
            	doRequest(ctx, url, method, true, new RequestParams(params), sign, new TextResponseHandler(ctx, url, callback));
            } else {
            	doRequest(ctx, url, method, true, null, sign, new TextResponseHandler(ctx, url, callback));
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no network it reports CODE_NO_NETWORK straight to onResult without calling onStart;
	 * because the data is null, getErrorMessage returns the no-network string. The false return
	 * stops the caller before signing.
	 */
	private static boolean checkNetwork(Context ctx, ResponseCallback callback) {
		if (!NetworkUtil.isNetworkAvailable(ctx)) {
			if (callback != null) {
				callback.onResult(false, StatusCodes.CODE_NO_NETWORK, getErrorMessage(ctx, StatusCodes.CODE_NO_NETWORK, null), null);
			}
			return false;
		}
		return true;
	}

	private static void doRequest(Context ctx, String url, int method, boolean setAuth, RequestParams params, String sign, AsyncHttpResponseHandler handler) {
		// A new client per request, so the token header of an authorized call does not carry over
		// to the next public call. On a thread with no looper (the automatic login) the request runs on that thread.
		// Each request sets up its own client, so a request on another thread can't mix in its headers.
		AsyncHttpClient client = android.os.Looper.myLooper() == null ? new com.loopj.android.http.SyncHttpClient() : new AsyncHttpClient();
		httpClient = client;
		// 60000 ms, so a stalled connection or read fails after 60 seconds and reaches onFailure
		// as a timeout exception.
		client.setTimeout(60000);
		
		// Lets a redirect chain revisit a URL it has already seen instead of failing.
		client.getHttpClient().getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);

		if (setAuth) {
			// The header value is exactly what PreferenceHelper.getToken() returns, with no prefix
			// added.
			client.addHeader(AUTH_HEADER_NAME, PreferenceHelper.getToken());
		}
		client.addHeader(SIGN_PARAM, sign);
		client.addHeader(APP_KEY_PARAM, APP_SECRET);
		switch (method) {
		case METHOD_GET:
			if (params == null) {
				client.get(url, handler);
			} else {
				client.get(url, params, handler);
			}
			break;
		case METHOD_POST:
			if (params == null) {
				client.post(url, handler);
			} else {
				client.post(ctx, url, params, handler);
			}
			break;
		default:
			break;
		}
		// Logged after dispatch; with the async client the response has not arrived yet.
		InphaseLog.logDebug("url--" + url + ",params--" + (params == null ? "" : params.toString()));

	}

	/**
	 * Adapts loopj's handler callbacks to one request's ResponseCallback, keeping the context and
	 * URL for error text, the login redirect and logging.
	 */
	private static class TextResponseHandler extends AsyncHttpResponseHandler {
		private Context context;
		private String url;
		protected ResponseCallback callback;

		public TextResponseHandler(Context context, String url, ResponseCallback callback) {
			this.context = context;
			this.url = url;
			this.callback = callback;
			setCharset(ENCODING);
		}

		@Override
		public void onStart() {
			super.onStart();
			if (callback != null) {
				callback.onStart();
			}
		}
		
		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			super.onProgress(bytesWritten, totalSize);
			if (callback != null) {
				callback.onProgress(bytesWritten, totalSize);
			}
		}

		/**
		 * Any status that reaches here is reported. 200 succeeds with the raw body and the ETag as
		 * tag, and statuses other than 200 and 401 fail with the raw body. A thrown exception is
		 * only printed and the callback is not called.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] data) {
			String response;
			try {
				if (data != null) {
					response = new String(data);
				} else {
					response = null;
				}
				switch (statusCode) {
				case StatusCodes.CODE_OK:
					String etag = null;
					// Header names are compared case-sensitively, and the last matching ETag wins.
					for (Header h : headers) {
						if (h.getName().equals("ETag")) {
							etag = h.getValue();
						}
					}
					handleResult(true, statusCode, response, etag);
					break;
				case StatusCodes.CODE_UNAUTHORIZED:
					// For 401, a message is built from the body, or the token-failure text if the
					// body is empty.
					handleResult(false, statusCode, getErrorMessage(context, StatusCodes.CODE_UNAUTHORIZED,
							response), null);
					break;
				default:
					handleResult(false, statusCode, response, null);
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable e) {
			String response;
			if (data != null) {
				response = new String(data);
			} else {
				response = null;
			}
			// Timeouts replace whatever status came with the failure. For example, a
			// ConnectTimeoutException with status 0 becomes 10002 and, with an empty body, shows
			// error_sockt_timeout.
			if (e instanceof ConnectTimeoutException) {
				statusCode = StatusCodes.CODE_CONNECT_TIMEOUT;
			}
			if (e instanceof SocketTimeoutException) {
				statusCode = StatusCodes.CODE_SOCKET_TIMEOUT;
			}
			// Listed codes go through getErrorMessage. Anything else, such as a 500 with a body,
			// passes the raw body text as the message.
			switch (statusCode) {
			case StatusCodes.CODE_RESPONSE_ERROR:// 无返回数据，或网络请求错误
				handleResult(false, statusCode, getErrorMessage(context, StatusCodes.CODE_RESPONSE_ERROR, response), null);
				break;
			case StatusCodes.CODE_NOT_FOUND:// 指定的资源不存在
				handleResult(false, statusCode, getErrorMessage(context, StatusCodes.CODE_NOT_FOUND, response), null);
				break;
			case StatusCodes.CODE_NOT_MODIFIED:// 数据未修改
				handleResult(false, statusCode, getErrorMessage(context, StatusCodes.CODE_NOT_MODIFIED, response), null);
				break;
			case StatusCodes.CODE_SOCKET_TIMEOUT:// Socket返回超时
				handleResult(false, statusCode, getErrorMessage(context, StatusCodes.CODE_SOCKET_TIMEOUT, response), null);
				break;
			case StatusCodes.CODE_CONNECT_TIMEOUT:// 连接超时
				handleResult(false, statusCode, getErrorMessage(context, StatusCodes.CODE_CONNECT_TIMEOUT, response), null);
				break;
			case StatusCodes.CODE_BAD_REQUEST:
				handleResult(false, statusCode, getErrorMessage(context,
						StatusCodes.CODE_BAD_REQUEST, response), null);
				break;
			case StatusCodes.CODE_UNAUTHORIZED:
				handleResult(false, statusCode, getErrorMessage(context, StatusCodes.CODE_UNAUTHORIZED, response), null);
				break;
			default:
				handleResult(false, statusCode, response, null);
			}
		}

		/**
		 * Every result ends here. For a 200 it reads the JSON state, and 2 means the token
		 * expired. It then marks the user logged out, reports failure with the token-failure text,
		 * opens the login screen for Values.LOGIN from the context (which must be an Activity),
		 * and returns before the normal report. A body that is not JSON or lacks state is only
		 * printed and falls through to the normal report.
		 */
		protected void handleResult(boolean success, int statusCode, String data, String etag) {
			InphaseLog.logInfo("statusCode--" + statusCode + ",URL--" + url + ",data--" + data);
			if (statusCode == StatusCodes.CODE_OK) {
				try {
					JSONObject dataJson = new JSONObject(data);
					if (dataJson.getInt("state") == 2) {
						PreferenceHelper.setLoggedIn(false);
						callback.onResult(false, statusCode, context.getResources().getString(
								R.string.error_token_failure), etag);// token 超时
						((Activity) context).startActivityForResult(
								new Intent(context, UserLoginActivity.class),
								Values.LOGIN);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (callback != null) {
				callback.onResult(success, statusCode, data, etag);
			}
		}
	}

	/**
	 * With a null or empty body it picks a resource string by code, and a code not listed gives
	 * null. With a body it returns the body's msg field. For example, a 404 with body
	 * {"msg":"gone"} gives gone, while a 404 with no body gives error_respones_erro.
	 */
	private static String getErrorMessage(Context ctx, int code, String data) {
		String result = null;
		if (data == null || data.length() == 0) {
			switch (code) {
			case StatusCodes.CODE_NO_NETWORK:
				result = ctx.getString(R.string.error_no_net);
				break;
			case StatusCodes.CODE_UNAUTHORIZED:
				result = ctx.getString(R.string.error_token_failure);
				break;
			case StatusCodes.CODE_SYSTEM_ERROR:
				result = ctx.getString(R.string.error_system_erro);
				break;
			case StatusCodes.CODE_RESPONSE_ERROR:
				result = ctx.getString(R.string.error_respones_erro);
				break;
			case StatusCodes.CODE_NOT_FOUND:
				result = ctx.getString(R.string.error_respones_erro);
				break;
			case StatusCodes.CODE_NOT_MODIFIED:
				result = ctx.getString(R.string.error_no_data);
				break;
			case StatusCodes.CODE_SOCKET_TIMEOUT:
				result = ctx.getString(R.string.error_sockt_timeout);
				break;
			case StatusCodes.CODE_CONNECT_TIMEOUT:
				result = ctx.getString(R.string.error_sockt_timeout);
				break;
			case StatusCodes.CODE_OTHER_ERROR:
				result = ctx.getString(R.string.error_other_erro);
				break;
			case StatusCodes.CODE_UNKNOWN_ERROR:
				result = ctx.getString(R.string.error_other_erro);
				break;
			}
		} else {
			result = parseErrorMessage(data);
		}
		return result;
	}

	/**
	 * Reads the msg field of a JSON object. A body that is not a JSON object, or has no msg, gives
	 * the fixed fallback text instead of throwing.
	 */
	public static String parseErrorMessage(String data) {
		String result = null;
		try {
			JSONObject jo = new JSONObject(data);
			result = jo.getString("msg");
		} catch (JSONException e) {
			result = "数据解析异常";
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The normal order is onStart, any onProgress calls, then one onResult; when the network check
	 * fails, only onResult is called. On a 200 the tag carries the ETag value; otherwise it is
	 * null.
	 */
	public interface ResponseCallback {

		public void onStart();
		
		public void onResult(boolean success, int errcode, String message, String tag);
		
		public void onProgress(int sendsize, int totolsize);

	}

	/**
	 * Passes the binary outcome straight to a BinaryCallback, which must not be null. The loopj
	 * base class accepts only the listed content types and sends other responses to onFailure.
	 */
	private static class BinaryResponseHandler extends BinaryHttpResponseHandler {
		private static String[] ACCEPTED_TYPES = { "image/jpeg", "image/png", "image/jpg", "application/octet-stream", "application/vnd.android.package-archive" };
		private Context context;
		private BinaryCallback callback;

		public BinaryResponseHandler(Context context, BinaryCallback callback) {
			super(ACCEPTED_TYPES);
			this.callback = callback;
			this.context = context;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
			callback.onFailure(statusCode, headers, binaryData, error);
		}

		@Override
		public void onProgress(int progress, int total) {
			super.onProgress(progress, total);
			callback.onProgress(progress, total);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
			callback.onSuccess(statusCode, headers, binaryData);
		}

	}

	public interface BinaryCallback {
		public void onSuccess(int statusCode, Header[] headers, byte[] binaryData);

		public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error);

		public void onProgress(int progress, int total);
	}

	public static void downloadFile(Context context, final String fileUrl, final BinaryCallback callback) {
		// A client of its own, so no token, sign or appkey header goes to the file's host. No
		// network check is done.
		new AsyncHttpClient().get(fileUrl, new BinaryResponseHandler(context, callback));
	}

}
