/*
 * Sends an HTTP request and returns its body as text, and parses a JSON array of objects into
 * CleanVideo instances. Any IOException, error status or JSONException ends in null, never an
 * exception, so a caller checks one value per step.
 */
package com.quariria;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Talks to the portal. Both methods answer null on failure, which the callers read as an error.
 */
public class Connection {
	
	//Sends the request (POST sends the pairs as a form) and returns the answer's body
	public static String getInfo(String url, String method, ArrayList<NameValuePair> params) {
		
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			
			if ("POST".equals(method)) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream()) {
					// GET sends no body, so params are read only for POST; they go out
					// form-encoded in UTF-8.
					out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
				}
			}
			
			// An error status counts as a failed request
			if (connection.getResponseCode() >= 400)
				return null;
			
			try (InputStream in = connection.getInputStream()) {
				// The whole body is read at once and decoded as UTF-8, whatever charset the server
				// names.
				return new String(in.readAllBytes(), "UTF-8");
			}
		} catch (IOException e) {
			return null;
		}
	}
	
	//The portal's answer is an array of objects with id, title and video_path
	public static ArrayList<CleanVideo> convertToMyFormat(String infos) {
		
		try {
			JSONArray items = new JSONArray(infos);
			ArrayList<CleanVideo> videos = new ArrayList<CleanVideo>(items.length());
			
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				// getString throws for a missing key, so one object without, say, video_path makes
				// the whole result null rather than a shorter list.
				videos.add(new CleanVideo(item.getString("id"), item.getString("title"), item.getString("video_path")));
			}
			return videos;
			
		} catch (JSONException e) {
			return null;
		}
	}
}
