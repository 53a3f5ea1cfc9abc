package com.jalvirex.fxc.open.base.data;

import java.util.List;

/**
 * Answer of a file upload ({"error_no","error_info","results":[...]}) and each of its results:
 * where the server keeps the file (filepath) and the key to submit it with (secret).
 */
public class FileUploadResponse<T> {
    private String error_no;
    private String error_info;
    private List<FileUploadResponse> results;
    private String secret;
    private String filepath;

    public String getError_no() { return error_no; }
    public String getError_info() { return error_info; }
    @SuppressWarnings("unchecked")
    public List<T> getResults() { return (List<T>) (List<?>) results; }
    public String getSecret() { return secret; }
    public String getFilepath() { return filepath; }
}
