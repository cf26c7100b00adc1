/*
 * Sends form-encoded HTTP requests through Apache HttpClient and keeps a server session going by
 * carrying a JSESSIONID value. Most methods read the stored id from MyApp.getCookies() and send it
 * as a Cookie header. After the reply they scan the client's cookie store and write any new
 * JSESSIONID back with MyApp.setCookies, so the next call reuses it. Each HttpClient-based method
 * builds a new client per call, so its store only holds cookies set during that one exchange.
 * doPost speaks UTF-8 while httpPost, httpBaiduPost and execute use GBK, and order submission goes
 * through a native method instead.
 */
package com.draterex.yyjk.util;

import android.util.Log;

import com.draterex.yyjk.beans.FormFile;
import com.draterex.yyjk.service.ui.MyApp;
import com.draterex.yyjk.service.utils.BaiduUtils;
import com.draterex.yyjk.service.utils.UploadUtils;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
    private static final int DEFAULT_MAX_CONNECTIONS = 10;
    private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;
    private static final int DEFAULT_SOCKET_TIMEOUT = 30000;
    private static final int REQUEST_TIMEOUT = 60000;
    private static final int SO_TIMEOUT = 60000;
    /**
     * maxConnections and socketTimeout are read by httpPost and httpBaiduPost as the per-route
     * connection limit and, in milliseconds, as the pool wait, socket and connect timeouts.
     */
    private static int maxConnections = 10;
    private static int socketTimeout = 30000;
    HttpClient httpClient;

    // Submits the order data together with the session cookie; implemented in the native library.
    public static native byte[] orderSubmit(String str, String str2);

    static {
        // Runs when the class is first initialized; if the library cannot be loaded the error ends
        // class initialization, so no member of HttpUtil can be used afterwards, not only
        // orderSubmit.
        System.loadLibrary("yyjk");
    }

    /**
     * Posts the JSON text as the single form field "key", encoded as UTF-8, and returns the reply
     * body. Any status other than 200 returns a fixed error string instead of throwing, while
     * network failures still propagate as IOException.
     */
    public static String doPost(String httpurl, String JSON, MyApp mApp) throws ClientProtocolException, IOException {
        HttpClient client = getHttpClient();
        HttpPost post = new HttpPost(httpurl);
        String localCookies = mApp.getCookies();
        // With no stored session id the request goes out without a Cookie header and the server
        // may start a new session.
        if (localCookies != null) {
            post.setHeader("Cookie", "JSESSIONID=" + localCookies);
        }
        List<NameValuePair> namevaluepairs = new ArrayList();
        // The body becomes key= followed by the URL-encoded JSON, so the server must read the form
        // field rather than a raw JSON body.
        namevaluepairs.add(new BasicNameValuePair("key", JSON));
        UrlEncodedFormEntity mEntity = new UrlEncodedFormEntity(namevaluepairs, "UTF-8");
        post.setEntity(mEntity);
        HttpResponse response = client.execute(post);
        if (response.getStatusLine().getStatusCode() == 200) {
            InputStreamReader br = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
            StringBuffer text = new StringBuffer();
            char[] buffer = new char[2048];
            // Reads up to 2048 chars at a time, decoded as UTF-8, until read returns -1 at the end
            // of the stream.
            while (true) {
                int n = br.read(buffer, 0, buffer.length);
                if (n == -1) {
                    break;
                }
                text.append(buffer, 0, n);
            }
            String sessionId = "";
            // The cookie store belongs to the client created above, so it only holds cookies the
            // server set in this reply; the stored id changes only when the server sends a new
            // JSESSIONID.
            for (Cookie cookie : ((DefaultHttpClient) client).getCookieStore().getCookies()) {
                if ("JSESSIONID".equals(cookie.getName())) {
                    sessionId = cookie.getValue();
                    mApp.setCookies(sessionId);
                }
            }
            return new String(text);
        }
        return "错误error";
    }

    /**
     * Each call returns a new client with 60-second connect and read timeouts and its own empty
     * cookie store, so no cookies are shared between calls.
     */
    public static HttpClient getHttpClient() {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
        HttpConnectionParams.setSoTimeout(httpParameters, 60000);
        return new DefaultHttpClient(httpParameters);
    }

    /**
     * Sends the map as a GBK-encoded form and returns the reply decoded as GBK, whatever the
     * status code. Null is returned only when the reply has no entity. Any null key or value in
     * the map throws NullPointerException while the form is built.
     */
    public static String httpPost(String httpUrl, Map<String, String> params, MyApp mApp) throws IOException {
        String responseBodyData = null;
        HttpPost httpPost = new HttpPost(httpUrl);
        HttpParams httpParameters = new BasicHttpParams();
        // This timeout limits the wait for a pooled connection; the next lines apply the same
        // value to reading and connecting.
        ConnManagerParams.setTimeout(httpParameters, socketTimeout);
        ConnManagerParams.setMaxConnectionsPerRoute(httpParameters, new ConnPerRouteBean(maxConnections));
        ConnManagerParams.setMaxTotalConnections(httpParameters, 10);
        HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
        HttpConnectionParams.setConnectionTimeout(httpParameters, socketTimeout);
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);
        HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
        HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
        String localCookies = mApp.getCookies();
        if (localCookies != null) {
            httpPost.setHeader("Cookie", "JSESSIONID=" + localCookies);
        }
        List<NameValuePair> parameters = new ArrayList<>();
        for (Entry<String, String> param : params.entrySet()) {
            parameters.add(new BasicNameValuePair(param.getKey().toString(), param.getValue().toString()));
        }
        // The server must decode the form as GBK too; text that GBK cannot represent is not sent
        // correctly.
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "GBK"));
        Log.i("chopin", parameters.toString());
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() != 200) {
        }
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            responseBodyData = EntityUtils.toString(entity, "GBK");
            Log.i("chopin", responseBodyData.toString());
            // As in doPost, the fresh client's store only holds cookies from this reply.
            List<Cookie> cookies = ((DefaultHttpClient) httpClient).getCookieStore().getCookies();
            Log.d("msg", "" + cookies.size());
            for (Cookie cookie : cookies) {
                if ("JSESSIONID".equals(cookie.getName())) {
                    String sessionId = cookie.getValue();
                    Log.d("msg", "JSESSIONID updated");
                    mApp.setCookies(sessionId);
                }
            }
        }
        // Aborting after the entity has been fully read releases the connection the request held.
        httpPost.abort();
        return responseBodyData;
    }

    /**
     * Same request as httpPost, but the session id comes from the caller's string and any new
     * JSESSIONID is handed to BaiduUtils.setCookie instead of MyApp, so the two sessions stay
     * separate.
     */
    public static String httpBaiduPost(String httpUrl, Map<String, String> params, String connectCookie) throws IOException {
        String responseBodyData = null;
        HttpPost httpPost = new HttpPost(httpUrl);
        HttpParams httpParameters = new BasicHttpParams();
        ConnManagerParams.setTimeout(httpParameters, socketTimeout);
        ConnManagerParams.setMaxConnectionsPerRoute(httpParameters, new ConnPerRouteBean(maxConnections));
        ConnManagerParams.setMaxTotalConnections(httpParameters, 10);
        HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
        HttpConnectionParams.setConnectionTimeout(httpParameters, socketTimeout);
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);
        HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
        HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
        if (connectCookie != null) {
            httpPost.setHeader("Cookie", "JSESSIONID=" + connectCookie);
        }
        List<NameValuePair> parameters = new ArrayList<>();
        Iterator<Entry<String, String>> it2 = params.entrySet().iterator();
        while (it2.hasNext()) {
            Entry<String, String> param = it2.next();
            parameters.add(new BasicNameValuePair(param.getKey().toString(), param.getValue().toString()));
        }
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "GBK"));
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() != 200) {
        }
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            responseBodyData = EntityUtils.toString(entity, "GBK");
            Iterator<Cookie> it = ((DefaultHttpClient) httpClient).getCookieStore().getCookies().iterator();
            while (it.hasNext()) {
                Cookie c = it.next();
                if ("JSESSIONID".equals(c.getName())) {
                    String coohies = c.getValue();
                    Log.d("msg", "JSESSIONID updated");
                    BaiduUtils.setCookie(coohies);
                }
            }
        }
        httpPost.abort();
        return responseBodyData;
    }

    /**
     * URL-encodes the parameter string as UTF-8 and hands it, with the stored session id, to the
     * native orderSubmit, then decodes the returned bytes as UTF-8. Only an encoding failure is
     * caught, and it returns a fixed fallback string. A null result from orderSubmit would throw
     * NullPointerException in the String constructor.
     */
    public static String httpOrderPost(String params, MyApp mApp) {
        String orderid;
        try {
            orderid = new String(orderSubmit(URLEncoder.encode(params, "utf-8"), mApp.getCookies()), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            orderid = "0预约失败";
        }
        return orderid;
    }

    /**
     * GET: params (may be null, "", "k=v&..." or "&k=v...") is appended to the url with "?" or
     * "&"; characters outside ASCII are sent GBK-encoded. Session cookie as in httpPost; the
     * reply is decoded as GBK.
     */
    public static String httpGet(String httpUrl, String params, MyApp mApp) throws Exception {
        if (params != null && !params.equals("")) {
            if (params.startsWith("&")) {
                // Dropping a leading "&" keeps the join below from producing "?&" or "&&". For
                // params "&a=1", a url without "?" gets "?a=1" appended and a url that already has
                // one gets "&a=1".
                params = params.substring(1);
            }
            httpUrl += (httpUrl.indexOf("?") < 0 ? "?" : "&") + params;
        }
        StringBuilder url = new StringBuilder();
        for (char c : httpUrl.toCharArray()) {
            // Only chars above 127 and spaces are escaped: a space becomes "+" and each other such
            // char its GBK bytes in %XX form. ASCII such as "%", "#" or "&" passes unchanged, so
            // parameter values must arrive already escaped.
            url.append(c > 127 || c == ' ' ? URLEncoder.encode(String.valueOf(c), "GBK") : String.valueOf(c));
        }
        return execute(new HttpGet(url.toString()), mApp);
    }

    /**
     * Posts the fields and the file (may be null) as multipart/form-data, text parts in GBK; the
     * file goes in the part named "file".
     */
    public static StringBuilder uploadPost(String httpUrl, Map<String, String> params, File file, MyApp mApp) throws Exception {
        // Each entry becomes a {name, value} pair, in the order the map iterates.
        List<String[]> fields = new ArrayList<String[]>();
        for (Entry<String, String> param : params.entrySet()) {
            fields.add(new String[] { param.getKey(), param.getValue() });
        }
        // A null file becomes an empty file array, so only the text fields are sent.
        FormFile[] files = file == null ? new FormFile[0] : new FormFile[] { new FormFile(file) };
        return new StringBuilder(UploadUtils.uploadInputs(files, httpUrl, fields, mApp));
    }

    /** Posts the JSON text as the form field "key" (see doPost). */
    public static String httpPost(String httpUrl, String json, MyApp mApp) throws IOException {
        return doPost(httpUrl, json, mApp);
    }

    /** Posts the JSON text as the form field "key" (see doPost). */
    public static String httpPostHaveParams(String httpUrl, String json, Activity activity, MyApp mApp) throws IOException {
        return doPost(httpUrl, json, mApp);
    }

    /**
     * Shared tail of httpGet. It adds the stored session id, runs the request on a fresh client
     * and throws IOException naming the status for anything but 200. It then decodes the body as
     * GBK and saves any new JSESSIONID to MyApp.
     */
    private static String execute(HttpRequestBase request, MyApp mApp) throws IOException {
        String localCookies = mApp.getCookies();
        if (localCookies != null) {
            request.setHeader("Cookie", "JSESSIONID=" + localCookies);
        }
        DefaultHttpClient client = (DefaultHttpClient) getHttpClient();
        HttpResponse response = client.execute(request);
        if (response.getStatusLine().getStatusCode() != 200) {
            throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
        }
        // The body is read before the cookie scan, so if decoding fails the session id is not
        // updated.
        String body = EntityUtils.toString(response.getEntity(), "GBK");
        for (Cookie cookie : client.getCookieStore().getCookies()) {
            if ("JSESSIONID".equals(cookie.getName())) {
                mApp.setCookies(cookie.getValue());
            }
        }
        return body;
    }
}
