package com.norbeto.entity;

public class Values {
	public static final String TYPE = "type";
	/**
	 * The codes 0x64 to 0x6a (100 to 106) are consecutive, and each must stay distinct from the
	 * others.
	 */
	public static final int CASE_LIST = 0x64;
	public static final int CASE_GRID = 0x65;
	public static final int CASE_FILE_ADD = 0x66;
	public static final int GUAHAO_PERSON_ADD_TRUENAMECARD = 0x67;
	public static final int LOGIN = 0x68;
	public static final int LOGIN_SUCCEED = 0x69;
	public static final int LOGIN_CACEL = 0x6a;

	/**
	 * All action strings share the com.norbeto prefix, and each must be unique.
	 */
	public static final String ACTION_LOGIN_SUCCEED = "com.norbeto.login.succeed";
	public static final String ACTION_REGIST_SUCCEED = "com.norbeto.login.regist";
	public static final String ACTION_FORGETPAW_SUCCEED = "com.norbeto.login.forgetpaw";
	public static final String ACTION_ADD_CASEFILE_SUCCEED = "com.norbeto.add.casefile";
	public static final String ACTION_REFRESH_CASEFILE = "com.norbeto.refresh.casefile";
	public static final String ACTION_REFRESH_PERSON = "com.norbeto.refresh.guahaoperson";
	/** The app's own signature permission: these broadcasts go only between its own parts. */
	public static final String PERMISSION_BROADCAST = "com.inpase.registration.permission.BROADCAST";

}
