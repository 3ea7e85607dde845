/*
 * Hashes a string with a named MessageDigest algorithm and returns the digest as text through
 * DataConversion.toHexString.
 */
package cn.gartelix.volley.commons;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 算法加密操作类
 * 
 */
public class DataAlgorithmTools {
	@SuppressWarnings("unused")
	private static final String TAG = DataAlgorithmTools.class.getSimpleName();

	/**
	 * 基本算法
	 */
	public final static String ALGORITHM_SHA_256 = "SHA-256";
	public final static String ALGORITHM_MD5 = "MD5";

	/**
	 * 算法加密字符串操作
	 * 
	 * @param ALGORITHM
	 * @param data
	 * @return
	 */
	public static String encode(String ALGORITHM, String data) throws NoSuchAlgorithmException {
		if (data == null) {
			return null;
		}
		// An unknown algorithm name throws NoSuchAlgorithmException to the caller.
		MessageDigest md = MessageDigest.getInstance(ALGORITHM);
		// Uses the platform default charset.
		byte[] bytes = data.getBytes();
		md.update(bytes);
		byte[] digestRes = md.digest();
		// The hex text covers the whole digest, 16 bytes for MD5 and 32 for SHA-256.
		return DataConversion.toHexString(digestRes);
	}
}
