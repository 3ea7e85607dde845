/*
 * Holds one key and value pair; the uploader uses the value as form text for params and as a file
 * path for files, and both fields stay null until set.
 */
package com.ta.internal.multipart.upload;

/**
 * One multipart field: a form value, or for a file part the path of the file.
 */
public class UploadParams {
    private String paramKey;
    private String paramValue;

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }
}
