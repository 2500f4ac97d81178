/*
 * HTTP statuses as ints plus app-only codes from 10000 up for outcomes with no HTTP status; 0
 * stands for a failure that came back without any status.
 */
package com.norbeto.net;

public class StatusCodes {
	public static final int CODE_OK = 200;
	public static final int CODE_BAD_REQUEST = 400;
	public static final int CODE_UNAUTHORIZED = 401;
	public static final int CODE_RESPONSE_ERROR = 0;
	public static final int CODE_NOT_MODIFIED = 304;
	public static final int CODE_NOT_FOUND = 404;
	public static final int CODE_SYSTEM_ERROR = 10000;
	public static final int CODE_SOCKET_TIMEOUT = 10001;
	public static final int CODE_CONNECT_TIMEOUT = 10002;
	public static final int CODE_OTHER_ERROR = 10003;
	public static final int CODE_UNKNOWN_ERROR = 10004;
	public static final int CODE_NO_NETWORK = 10005;

}
