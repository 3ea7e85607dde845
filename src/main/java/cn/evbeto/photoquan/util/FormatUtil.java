/*
 * Holds shared DecimalFormat patterns for prices, scores, distances and grouped numbers, handed
 * out through accessors. Two helpers format or round a price directly.
 */
package cn.evbeto.photoquan.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FormatUtil {
	/**
	 * Pattern "0" drops all decimals using the default half-even rounding, so 2.5 gives "2" and
	 * 3.5 gives "4".
	 */
	private final static DecimalFormat priceformat = new DecimalFormat("0");
	private final static DecimalFormat scoreformat = new DecimalFormat("0.0");

	private final static DecimalFormat distanceformat = new DecimalFormat("0.00km");
	private final static DecimalFormat shopPriceFormat = new DecimalFormat("0.00");

	/**
	 * Groups digits in threes, so 1234567 gives "1,234,567".
	 */
	private final static DecimalFormat numforthousandformat = new DecimalFormat("##,###,###");
	/**
	 * Always shows two decimals with thousands grouping, so 1234.5 gives "1,234.50" and 0.5 gives
	 * "0.50".
	 */
	private final static DecimalFormat moneyForThousandFormat = new DecimalFormat("#,##0.00");

	private final static DecimalFormat priceFormathasrmb = new DecimalFormat("￥0.00");

	public static DecimalFormat bookingPriceFormat = new DecimalFormat("0.00");

	public static DecimalFormat obtainPriceFormat() {
		return priceformat;
	}

	public static DecimalFormat obtainScoreFormat() {
		return scoreformat;
	}

	public static DecimalFormat obtainDistanceFormate() {
		return distanceformat;
	}

	public static DecimalFormat obtainNumForThousandFormate() {
		return numforthousandformat;
	}

	public static DecimalFormat obtainMoneyForThousandFormat() {
		return moneyForThousandFormat;
	}

	/**
	 * Strings are parsed with Double.valueOf first, so "12.5" gives "12.50" and a non-numeric
	 * string throws NumberFormatException. Other objects go to format(Object), which accepts
	 * Numbers.
	 */
	public static String obtainShopPriceFormat(Object object) {
		if (object instanceof String) {
			return shopPriceFormat.format(Double.valueOf((String) object));
		} else {
			return shopPriceFormat.format(object);
		}
	}

	public static DecimalFormat obtainPriceFormathasrmb() {
		return priceFormathasrmb;
	}

	public static float obtainTotalPrice(float price) {
		// Going through String.valueOf keeps the float's short decimal form instead of its binary
		// expansion, so 1.005f becomes 1.005 and rounds half-up to 1.01.
		return new BigDecimal(String.valueOf(price)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

}
