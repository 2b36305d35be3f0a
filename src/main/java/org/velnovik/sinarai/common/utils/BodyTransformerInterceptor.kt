/*
 * An OkHttp interceptor that rewrites url-encoded form request bodies before they are sent.
 * Requests with no body, multipart bodies and non-form content types go through unchanged. A
 * private helper reads the body into a string. The fields are then split, decoded into one JSON
 * object, and sent again with the original content type.
 */
package org.velnovik.sinarai.common.utils

import java.io.IOException
import java.net.URLDecoder
import java.net.URLEncoder

import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.Response

import okio.Buffer

import org.json.JSONObject

import remi.lib.support.utils.Logger

@Suppress("deprecation")
class BodyTransformerInterceptor : Interceptor, Logger {

  // Repacks url-encoded form fields into a single "data" field holding them as JSON
  @Throws(IOException::class)
  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    val body = request.body()
    if (body != null) {
      val type = body.contentType()!!
      if (type.subtype().contains("form") &&
          body !is MultipartBody) {
        val unencodedData = bodyToString(body).split("&").filter { it.isNotEmpty() }
        val json = JSONObject()
        unencodedData.forEach {
          val items = it.split("=")
          // A repeated key overwrites the earlier value in the JSON; a field without "=" is empty.
          json.put(items[0], URLDecoder.decode(items.getOrElse(1) { "" }, "UTF-8"))
        }
        // The JSON is url-encoded again so the new body is still valid form data. For example,
        // a=1&b=x%20y becomes data={"a":"1","b":"x y"} in encoded form.
        val encodedJson = URLEncoder.encode(json.toString(), "UTF-8")
        val encoded = RequestBody.create(body.contentType(), "data=$encodedJson")
        // post() makes the rebuilt request a POST whatever its original method was.
        return chain.proceed(request.newBuilder().post(encoded).build())
      }
    }
    return chain.proceed(request)
  }

  private fun bodyToString(request: RequestBody?): String {
    return try {
      val buffer = Buffer()
      // A null body gives an empty string, so no fields are produced.
      if (request != null) request.writeTo(buffer) else return ""
      buffer.readUtf8()
    } catch (e: IOException) {
      "did not work"
    }
  }
}
