package com.ta.internal.multipart.upload;

/**
 * <h2>HTTP Method Type</h2>
 * 
 */
public enum HttpType {
    /**
     * Method used for the multipart upload request.
     */
    HttpPost, HttpPut
}
