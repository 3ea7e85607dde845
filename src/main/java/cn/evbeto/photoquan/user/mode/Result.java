/*
 * Pulls resultStatus out of a raw result string in the constructor; callers then read the public
 * field directly.
 */
package cn.evbeto.photoquan.user.mode;

/**
 * The result string of the Alipay pay task, "resultStatus={9000};memo={...};result={...}";
 * resultStatus holds the value in the braces after "resultStatus=", or null when it is missing.
 */
public class Result {

    private static final String KEY = "resultStatus={";

    public String resultStatus;

    public Result(String rawResult) {
        int start = rawResult == null ? -1 : rawResult.indexOf(KEY);
        if (start >= 0) {
            start += KEY.length();
            // Example: "resultStatus={9000};memo={}" puts start just past the first brace and end
            // at the next brace, giving "9000". "resultStatus={}" gives an empty string, and with
            // no closing brace the field stays null.
            int end = rawResult.indexOf('}', start);
            if (end >= 0) {
                resultStatus = rawResult.substring(start, end);
            }
        }
    }
}
