/*
 * Stand-in for Facebook's sign-in and query service, which is not rebuilt here. It holds one
 * session, signs in when asked (no dialog, no network), and answers "fql.multiquery" requests from
 * the local data file facebook-data.json beside this file: the stream rows of the asked page id or
 * user name, and the profile and application rows that those rows name.
 */
package com.facebook.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Facebook {

	/** Told when sign-in has completed. */
	public interface DialogListener {
		void onComplete(Bundle values);
	}

	/**
	 * Static in this stub, so every Facebook object shares one session; the SDK keeps the token
	 * per instance.
	 */
	private static String sAccessToken = null;

	public boolean isSessionValid() {
		return sAccessToken != null;
	}

	/** Signs in for the app and tells the listener on the main thread. */
	public void authorize(String appId, String[] permissions, final DialogListener listener) {
		sAccessToken = "session-" + appId;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Bundle values = new Bundle();
				values.putString("access_token", sAccessToken);
				listener.onComplete(values);
			}
		});
	}

	public void logout() {
		sAccessToken = null;
	}

	/** Answers a "fql.multiquery" request with one result set per named query. */
	public String request(Bundle parameters) throws IOException, JSONException {
		if (!isSessionValid()) throw new IOException("not signed in");
		if (!"fql.multiquery".equals(parameters.getString("method"))) throw new IOException("unknown method");
		JSONObject queries = new JSONObject(parameters.getString("queries"));
		JSONObject data = new JSONObject(readData());

		Set<Long> sources = new HashSet<Long>();
		// Only source_id numbers and one username are read from the FQL text here; other
		// conditions, fields and limits are ignored, whereas the service runs each query.
		Matcher m = Pattern.compile("source_id=(\\d+)").matcher(queries.getString("queryStream"));
		while (m.find()) sources.add(Long.valueOf(m.group(1)));
		if (queries.has("queryUserID")) {
			Matcher u = Pattern.compile("username='([^']*)'").matcher(queries.getString("queryUserID"));
			if (u.find()) sources.addAll(ids(select(data.getJSONArray("profile"), "username", u.group(1)), "id"));
		}
		boolean ownPostsOnly = queries.getString("queryStream").contains("actor_id=")
				|| queries.getString("queryStream").contains("actor_id IN");

		JSONArray stream = new JSONArray();
		JSONArray rows = data.getJSONArray("stream");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (sources.contains(row.getLong("source_id"))
					&& (!ownPostsOnly || row.getLong("actor_id") == row.getLong("source_id"))) {
				stream.put(row);
			}
		}
		JSONArray result = new JSONArray();
		for (Iterator<?> names = queries.keys(); names.hasNext();) {
			String name = (String) names.next();
			JSONArray set;
			if (name.equals("queryStream")) {
				set = stream;
			} else if (name.equals("queryNamePic")) {
				set = selectIn(data.getJSONArray("profile"), "id", ids(stream, "actor_id"));
			} else if (name.equals("queryAppName")) {
				set = selectIn(data.getJSONArray("application"), "app_id", ids(stream, "app_id"));
			} else {
				set = selectIn(data.getJSONArray("profile"), "id", sources);
			}
			result.put(new JSONObject().put("name", name).put("fql_result_set", set));
		}
		return result.toString();
	}

	private static JSONArray select(JSONArray rows, String key, String value) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			if (value.equals(rows.getJSONObject(i).optString(key))) out.put(rows.getJSONObject(i));
		}
		return out;
	}

	private static JSONArray selectIn(JSONArray rows, String key, Set<Long> values) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			if (values.contains(rows.getJSONObject(i).getLong(key))) out.put(rows.getJSONObject(i));
		}
		return out;
	}

	private static Set<Long> ids(JSONArray rows, String key) throws JSONException {
		Set<Long> out = new HashSet<Long>();
		for (int i = 0; i < rows.length(); i++) out.add(rows.getJSONObject(i).getLong(key));
		return out;
	}

	private static String readData() throws IOException {
		InputStream in = Facebook.class.getResourceAsStream("facebook-data.json");
		if (in == null) throw new IOException("facebook-data.json is missing");
		String data = IOUtils.toString(in, "UTF-8");
		in.close();
		return data;
	}
}
