/*
 * Converts raw bytes to lowercase hex text.
 */
package cn.gartelix.volley.commons;

/**
 * 数据转换类
 */
public class DataConversion {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 字节数组转为小写十六进制字符串，每个字节两位
	 */
	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking after the shift drops the sign extension of negative bytes: -1 (0xff) gives
			// "ff" and 10 gives "0a".
			sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
		}
		return sb.toString();
	}
}
