/*
 * Fluent builder that collects key-value pairs in insertion order and serializes them with one
 * shared Gson into a UTF-8 JSON request body.
 */
package com.dordavel.channel.plugin.android.util;

import com.dordavel.okhttp3.MediaType;
import com.dordavel.okhttp3.RequestBody;

import io.channel.com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a JSON request body from keys and values: {@code RequestUtils.form().set(k, v).create()}.
 */
public class RequestUtils {

  private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
  private static final Gson gson = new Gson();

  private final Map<String, Object> body;

  private RequestUtils(Map<String, Object> body) {
    this.body = body;
  }

  public static RequestUtils form() {
    return new RequestUtils(new LinkedHashMap<>());
  }

  public static RequestUtils form(Map<String, Object> body) {
    // Copies the given map, so set never changes the caller's map.
    return new RequestUtils(new LinkedHashMap<>(body));
  }

  public RequestUtils set(String key, Object value) {
    // A repeated key replaces its value but keeps its first position: setting a, then b, then a
    // again puts a's new value first.
    body.put(key, value);
    return this;
  }

  public RequestBody create() {
    return RequestBody.create(JSON, gson.toJson(body));
  }
}
