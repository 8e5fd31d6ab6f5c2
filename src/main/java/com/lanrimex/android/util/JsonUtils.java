/*
 * Gson wrappers that turn JSON from a stream, a string or an org.json JSONObject into an object of
 * a given class, or into an array of a given element type. A further helper opens a URL's response
 * stream. Each parse method creates a fresh Gson, prints a parse failure's stack trace and returns
 * null instead of throwing; openUrlStream likewise returns null on I/O failure.
 */
package com.lanrimex.android.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.MalformedInputException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * from stream convert R
     */
    public static <R> R fromJsonStream(InputStream stream, Class<R> clazz) {
        Gson gson = new Gson();
        R res = null;
        try {
            res = gson.fromJson(new InputStreamReader(stream), clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * from String convert R
     */
    public static <R> R fromJson(String jsonString, Class<R> clazz) {
        Gson gson = new Gson();

        R res = null;
        try {
            res = gson.fromJson(jsonString, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * from jsonObject convert R
     */
    public static <R> R fromJsonObject(JSONObject jsonObject, Class<R> clazz) {

        Gson gson = new Gson();
        R res = null;
        try {
            res = gson.fromJson(jsonObject.toString(), clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * from String convert an array of the given array's type
     */
    public static Object[] fromJsonArray(String jsonString, Object[] arry) {
        Gson gson = new Gson();
        Object[] res = null;
        try {
            res = gson.fromJson(jsonString, arry.getClass());
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * from InputStream convert an array of the given array's type
     */
    public static Object[] fromJsonArrayStream(InputStream stream,
                                               Object[] arry) {
        Gson gson = new Gson();
        Object[] res = null;
        try {
            res = gson.fromJson(new InputStreamReader(stream), arry.getClass());
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * open a url stream
     */
    public static InputStream openUrlStream(String url) {
        try {
            URL address = new URL(url);
            if (url.startsWith("http://")) {
                URLConnection conn = address.openConnection();
                return conn.getInputStream();
            } else{
                HttpsURLConnection conn = (HttpsURLConnection) address.openConnection();
                return conn.getInputStream();
            }
        } catch (MalformedInputException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
