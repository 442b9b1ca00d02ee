package com.pritatec.sdk;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Translates English text into simplified Chinese through Google's translate endpoint. The
 * endpoint's address is read from the system property "translate.url".
 */
public class GoogleTranslateUtil {
    static final String URL_PROPERTY = "translate.url";
    static final String DEFAULT_URL = "https://translate.googleapis.com/translate_a/single";
    private static final GoogleTranslateUtil INSTANCE = new GoogleTranslateUtil();

    public static GoogleTranslateUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Blocks until the reply comes. Returns the translated segments joined, or "" on any failure.
     */
    public String request(String text) {
        HttpURLConnection conn = null;
        try {
            String url = System.getProperty(URL_PROPERTY, DEFAULT_URL)
                    + "?client=gtx&sl=en&tl=zh-CN&dt=t&q=" + URLEncoder.encode(text, "UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            in.close();
            // [[["译文","source",...],...],...]: the first element lists the segments.
            JSONArray segments = new JSONArray(body.toString("UTF-8")).getJSONArray(0);
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < segments.length(); i++) {
                result.append(segments.getJSONArray(i).getString(0));
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
