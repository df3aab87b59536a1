/*
 * Sends a JSON body by HTTP POST and always returns a String rather than throwing. It first turns
 * the URL text into a URL object. It then opens either an HTTPS or a plain HTTP connection, with
 * the same settings on both. The server body is read through readStream only when the status is
 * exactly 200. In every other case the caller gets a text built from the URL, plus either the
 * status code or the exception's text.
 */
package com.geetest.onelogin.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class HttpRequester {

    /**
     * Reads to the end and closes the stream, decoding with the platform default charset. An
     * IOException midway reaches the caller, so a cut body is never returned as whole.
     */
    private static String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // read returns -1 only at end of stream, and only the first len bytes of the buffer are
        // copied, since the last chunk is usually shorter than 1024.
        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        inputStream.close();
        return new String(baos.toByteArray());
    }

    /**
     * Returns null after logging when the text is not a valid URL. postJson then fails on
     * getProtocol, and its outer catch turns that into the "请求错误" text.
     */
    private static URL toUrl(String url) {
        URL ret;
        try {
            ret = new URL(url);
        } catch (Exception e) {
            ret = null;
            DebugLogger.error("获取请求" + url + "失败:" + e.toString());
        }
        return ret;
    }

    public static String postJson(String url, JSONObject json, int timeout) {
        String response;
        URL urlObj = toUrl(url);
        HttpURLConnection urlConnection = null;
        HttpsURLConnection httpsUrlConnection = null;
        try {
            // The protocol is lowercased, so "HTTPS" and "https" both take the HttpsURLConnection
            // branch. Any other protocol, such as "http", takes the plain branch.
            boolean isHttps = "https".equals(urlObj.getProtocol().toLowerCase());
            try {
                if (isHttps) {
                    httpsUrlConnection = (HttpsURLConnection) urlObj.openConnection();
                    // timeout is in milliseconds and applies separately to connecting and to each
                    // read. Zero means no limit. A negative value throws IllegalArgumentException,
                    // which the inner catch returns as "url:…,error:…".
                    httpsUrlConnection.setConnectTimeout(timeout);
                    httpsUrlConnection.setReadTimeout(timeout);
                    httpsUrlConnection.setDoInput(true);        //打开输入流，以便从服务器获取数据
                    httpsUrlConnection.setDoOutput(true);       //打开输出流，以便向服务器提交数据
                    httpsUrlConnection.setRequestMethod("POST");
                    httpsUrlConnection.setUseCaches(false);
                    httpsUrlConnection.connect();
                    if (json != null) {
                        OutputStream outputStream = httpsUrlConnection.getOutputStream();
                        // The JSON text is encoded with the platform default charset. With a null
                        // json, nothing is written and the POST goes out with an empty body.
                        outputStream.write(json.toString().getBytes());
                        outputStream.flush();
                        outputStream.close();
                    }
                    // Only exactly 200 counts as success. A 201 or 204 reply returns
                    // "url:<url>,responseCode:201" and the body is not read.
                    int responseCode = httpsUrlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = httpsUrlConnection.getInputStream();
                        response = readStream(is);
                    } else {
                        response = "url:" + url + ",responseCode:" + responseCode;
                    }
                } else {
                    urlConnection = (HttpURLConnection) urlObj.openConnection();
                    urlConnection.setConnectTimeout(timeout);
                    urlConnection.setReadTimeout(timeout);
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setUseCaches(false);
                    urlConnection.connect();
                    if (json != null) {
                        OutputStream outputStream = urlConnection.getOutputStream();
                        outputStream.write(json.toString().getBytes());
                        outputStream.flush();
                        outputStream.close();
                    }
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = urlConnection.getInputStream();
                        response = readStream(is);
                    } else {
                        response = "url:" + url + ",responseCode:" + responseCode;
                    }
                }
            } catch (Exception e) {
                // Connect or read timeouts, I/O failures and a failed cast all end up here. The
                // failure becomes the returned text, so postJson does not throw for these.
                response = "url:" + url + ",error:" + e.toString();
            } finally {
                // At most one of the two connections was opened, so only that one is disconnected.
                // Errors from disconnect are swallowed so they cannot replace the response already
                // chosen.
                if (httpsUrlConnection != null) {
                    try {
                        httpsUrlConnection.disconnect();
                    } catch (Exception e) {
                    }
                }
                if (urlConnection != null) {
                    try {
                        urlConnection.disconnect();
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            response = "请求错误" + ",error:" + e.toString();
        }
        return response;
    }
}
