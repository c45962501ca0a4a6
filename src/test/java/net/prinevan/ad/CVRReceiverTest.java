package net.prinevan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.prinevan.ad.content.CVRAction;
import net.prinevan.ad.manager.AdManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CVRReceiverTest {

	@Test
	public void installOfAClickedAppIsReportedOnceWithinADay() throws Exception {
		// The report goes through a proxy setting that points at a server on this machine.
		BlockingQueue<String> reports = new LinkedBlockingQueue<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			reports.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			long now = System.currentTimeMillis();
			AdManager.saveCVR("com.example.old", new CVRAction("key2", "ad8", "plan4", now - 25 * 60 * 60 * 1000L));
			AdManager.saveCVR("com.example.game", new CVRAction("key1", "ad7", "plan3", now - 60 * 1000L));
			Context context = RuntimeEnvironment.getApplication();
			packageAdded(context, "com.example.old");
			packageAdded(context, "com.example.game");

			String report = reports.poll(10, TimeUnit.SECONDS);
			String url = report.substring(0, report.indexOf(' '));
			JSONObject body = new JSONObject(report.substring(report.indexOf(' ') + 1));
			assertEquals("http://ads.sdkserver.example/bbmf_boss/application_installApp.action", url);
			assertEquals("ad7", body.getString("adId"));
			assertEquals("plan3", body.getString("planId"));
			assertEquals("key1", body.getString("sdkKey"));
			assertEquals(context.getPackageName(), body.getString("packageName"));
			assertNull(reports.poll(1, TimeUnit.SECONDS));
			assertNull(AdManager.getCVRAction("com.example.game"));
			assertNull(AdManager.getCVRAction("com.example.old"));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}

	/**
	 * Robolectric registers manifest receivers by action alone, so a broadcast with package data
	 * reaches none: the receiver is found through the manifest's filter and handed the intent.
	 */
	private static void packageAdded(Context context, String packageName) throws Exception {
		Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(context, intent);
		}
	}
}
