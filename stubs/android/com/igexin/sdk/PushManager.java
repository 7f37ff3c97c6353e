// Stand-in for the push SDK (com.igexin.sdk.PushManager): gives this install a client id, hands it to the app's
// receiver (action 10002), and delivers as action 10001 the payloads that the backend stand-in queues for that id,
// fetched from its getpushmsg endpoint (stubs/server/ENDPOINTS.md).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {

	private static final String TAG = "PushManager";
	/** The push service: a host that stubs/hosts maps to the backend stand-in. */
	private static final String PUSH_URL = "http://service.example/getpushmsg";
	private static final long POLL_MILLIS = 2000;
	private static PushManager instance;

	private volatile Context context;
	private volatile String clientId;
	private Thread poller;
	private int messageCount;
	/** Delivered messages ("taskid/messageid") whose arrival the app has not confirmed yet. */
	private final Set<String> unconfirmed = Collections.synchronizedSet(new HashSet<String>());

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/** Registers this install (its client id is kept across starts) and starts receiving. */
	public synchronized void initialize(Context context) {
		this.context = context.getApplicationContext();
		SharedPreferences preferences = this.context.getSharedPreferences("igexin", Context.MODE_PRIVATE);
		clientId = preferences.getString("clientid", null);
		if (clientId == null) {
			// Here the client id is made locally from a random UUID, while the SDK gets its client
			// id when it registers with its push service.
			clientId = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("clientid", clientId).commit();
		}
		Bundle bundle = new Bundle();
		bundle.putInt("action", 10002);
		bundle.putString("clientid", clientId);
		deliver(bundle);
		if (poller == null) {
			poller = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						fetch();
						try {
							Thread.sleep(POLL_MILLIS);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}, "push-poller");
			poller.setDaemon(true);
			poller.start();
		}
	}

	/** The app confirms that a delivered message arrived; false for a message this service did not deliver or already confirmed. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return unconfirmed.remove(taskid + "/" + messageid);
	}

	/** Takes the payloads queued for this client id and delivers each one; an unreachable service is tried again later. */
	private void fetch() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(PUSH_URL).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(("client_id=" + URLEncoder.encode(clientId, "UTF-8")).getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
			}
			JSONArray payloads = new JSONObject(body.toString("UTF-8")).optJSONArray("result");
			for (int i = 0; payloads != null && i < payloads.length(); i++) {
				String taskid = "task_" + clientId;
				String messageid = String.valueOf(++messageCount);
				unconfirmed.add(taskid + "/" + messageid);
				Bundle bundle = new Bundle();
				bundle.putInt("action", 10001);
				bundle.putString("taskid", taskid);
				bundle.putString("messageid", messageid);
				bundle.putByteArray("payload", payloads.getJSONObject(i).toString().getBytes(StandardCharsets.UTF_8));
				deliver(bundle);
			}
		} catch (Exception e) {
			Log.i(TAG, "push service not reached: " + e);
		}
	}

	/** Sends the bundle to the app's receiver of com.igexin.sdk.action.<PUSH_APPID>. */
	private void deliver(Bundle bundle) {
		try {
			String appId = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
			Intent intent = new Intent("com.igexin.sdk.action." + appId);
			intent.setPackage(context.getPackageName());
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG, "no such package: " + e);
		}
	}
}
