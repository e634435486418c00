package com.selvoro.talking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a form to a redirect service and opens the address that it redirects to.
 * execute(url, formBody); with finish set, the activity closes afterwards.
 */
public class Quit extends AsyncTask<String, Void, String> {
	private Activity activity;
	private boolean finish;

	public Quit(Activity activity, boolean finish) {
		this.activity = activity;
		this.finish = finish;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
			// the redirect target is what we are after, not the page behind it
			connection.setInstanceFollowRedirects(false);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(params[1].getBytes("UTF-8"));
			out.close();
			String location = connection.getHeaderField("Location");
			connection.disconnect();
			return location;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String location) {
		if (location != null) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(location)));
		}
		if (finish) {
			activity.finish();
		}
	}
}
