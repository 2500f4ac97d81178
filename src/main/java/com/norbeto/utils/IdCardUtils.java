package com.norbeto.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The check of an 18-digit resident ID number.
 */
public class IdCardUtils {

	/** The check digit for each value of the weighted sum mod 11 (ISO 7064 MOD 11-2). */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * Returns "" for a valid number, else the reason it is not.
	 */
	public static String checkIdCard(String idCard) {
		if (!idCard.matches("\\d{17}[0-9Xx]")) {
			return "身份证号码应为18位，最后一位可为X";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		Date birthday = format.parse(idCard.substring(6, 14), new ParsePosition(0));
		if (birthday == null || birthday.after(new Date())) {
			return "身份证号码中的出生日期无效";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// the weight of digit i is 2^(17-i) mod 11
			sum += (idCard.charAt(i) - '0') * ((1 << (17 - i)) % 11);
		}
		if (CHECK_CODES.charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
			return "身份证号码校验位错误";
		}
		return "";
	}
}
