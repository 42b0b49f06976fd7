package com.telvebex.commonlib.net.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * Parameters of a POST: plain values by key, and files by key (any file makes the body multipart).
 * Keys keep their insertion order.
 */
public class OkHttpParams {

    public Map<String, List<String>> urlParamsMap = new LinkedHashMap<>();

    public Map<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    public static class FileWrapper {
        public File file;
        public String fileName;
        public MediaType contentType;
    }
}
