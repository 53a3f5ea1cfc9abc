/*
 * Collects a URL, string params and files, then builds a POST wrapped in HttpRequest. Without
 * files the body is a URL-encoded form; with any file it becomes a multipart form in which the
 * params come first, then each file.
 */
package app.builder;

import app.request.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST to url with form params; with files added it is a multipart form.
 */
public class ParamBuilder {
    private String url;
    /**
     * Insertion order is kept, so fields are sent in the order they were added; a repeated key
     * overwrites its value but keeps its first place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    /**
     * Each entry is {form key, file name, File}, cast back in build.
     */
    private final List<Object[]> files = new ArrayList<>();

    public ParamBuilder url(String url) {
        this.url = url;
        return this;
    }

    public ParamBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public ParamBuilder addFile(String key, String fileName, File file) {
        files.add(new Object[]{key, fileName, file});
        return this;
    }

    public HttpRequest build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is sent as an empty field.
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            for (Object[] f : files) {
                // Every file is sent as application/octet-stream, whatever its type.
                form.addFormDataPart((String) f[0], (String) f[1],
                        RequestBody.create(MediaType.parse("application/octet-stream"), (File) f[2]));
            }
            body = form.build();
        }
        return new HttpRequest(new Request.Builder().url(url).post(body).build());
    }
}
