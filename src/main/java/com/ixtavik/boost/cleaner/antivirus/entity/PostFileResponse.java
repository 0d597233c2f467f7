package com.ixtavik.boost.cleaner.antivirus.entity;

/**
 * The report server's answer to a file upload, read with Gson: response_code and the uploaded
 * file's MD5 (resource), which the report request then asks about.
 */
public class PostFileResponse {

    private int response_code;

    private String resource;

    public int getResponse_code() {
        return response_code;
    }

    public String getResource() {
        return resource;
    }
}
