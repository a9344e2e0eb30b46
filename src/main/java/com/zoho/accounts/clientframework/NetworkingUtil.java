/*
 * Performs one blocking HTTP request and returns the body text and response headers, or null on
 * any failure. Every POST and GET entry point funnels into connectTo. connectTo appends params to
 * the URL as a query string, applies optional request headers, and reads the normal or the error
 * stream depending on the status code. Because it blocks, IAMClientSDK calls it from an AsyncTask
 * or a separate thread.
 */
package com.zoho.accounts.clientframework;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Minimal Synchronous HttpUrlConnection Class for both GET and POST Data
 */
class NetworkingUtil {

    private final static String TAG = "IAMSDK-NETWORKING";

    /**
     * Pairs the body text with the map from HttpURLConnection.getHeaderFields.
     */
    static class Response {
        private String response;
        private Map<String, List<String>> header;

        public String getResponse() {
            return response;
        }

        public Map<String, List<String>> getHeader() {
            return header;
        }


        public Response(String response, Map<String, List<String>> header) {
            this.response = response;
            this.header = header;
        }
    }

    /**
     * This overload and the next differ only in the type of the second parameter, so a bare null
     * second argument needs the three-argument form.
     */
    static Response connectToPOSTData(String urlString, String postParams) {
        return connectToPOSTData(urlString, postParams, null);
    }

    static Response connectToPOSTData(String urlString, Map<String, String> headers) {
        return connectToPOSTData(urlString, null, headers);
    }

    static Response connectToPOSTData(String urlString, String postParams, Map<String, String> headers) {
        return connectTo(urlString, postParams, headers, true);
    }

    static Response connectToGETData(String urlString, String params, Map<String, String> headers) {
        return connectTo(urlString, params, headers, false);
    }

    private static Response connectTo(String urlString, String params, Map<String, String> headers, boolean isPOST) {
        HttpURLConnection httpUrlConnection = null;
        InputStream inputStream;
        BufferedReader reader;

        try {
            // For GET and POST alike, the parameters go into the query, not the request body; e.g.
            // base .../token with params "a=b" becomes .../token? followed by
            // Util.encodeParams("a=b").
            if (params != null) {
                urlString = urlString +"?"+ Util.encodeParams(params);
            }

            URL url = new URL(urlString);
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(isPOST);

            if (isPOST) {
                httpUrlConnection.setRequestMethod("POST");
            }
            if (headers != null && !headers.isEmpty()){
                for (Map.Entry<String, String> entry : headers.entrySet()){
                    String key = entry.getKey();
                    String value = entry.getValue();
                    httpUrlConnection.setRequestProperty(key, value);
                }
            }

            httpUrlConnection.connect();
            // The query carries secrets and tokens, so only host and path are logged
            if (httpUrlConnection.getResponseCode() != 200){
                Log.networkLog("Failed response from "+url.getHost()+url.getPath());
                // Any status other than 200 reads the error stream, so callers can still parse an
                // error JSON body from it.
                inputStream = httpUrlConnection.getErrorStream();
            }else{
                Log.networkLog("Success response from "+url.getHost()+url.getPath());
                inputStream = httpUrlConnection.getInputStream();
            }

            // getErrorStream can return null when the server sent no body. That gives a null
            // Response rather than an empty one.
            if (inputStream == null) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String nextLine;
            // readLine strips line breaks and the lines are joined without them, so a multi-line
            // body arrives as one line.
            while ((nextLine = reader.readLine()) != null) {
                builder.append(nextLine);
            }
            reader.close();
            inputStream.close();
            Log.networkLog("Response from HttpUrlConnection, length "+builder.length());

            return new Response(builder.toString(), httpUrlConnection.getHeaderFields());
        } catch (Exception e) {
            Log.networkLog("Exception while getting data");
            e.printStackTrace();
        }finally {
            // The finally block runs on every path, including the early null return, so the
            // connection is released each time.
            if(httpUrlConnection!=null)
                httpUrlConnection.disconnect();
        }
        return null;
    }
}
