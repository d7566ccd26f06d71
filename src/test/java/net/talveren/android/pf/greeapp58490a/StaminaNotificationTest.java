/*
 * Checks the stamina notification. Pausing the web view screen asks the server for
 * action_api_stamina.json and schedules an alarm recovered_at seconds ahead. When that alarm
 * fires, it posts a notification built from the answer, and resuming the screen cancels any
 * pending alarm. answer writes the file that the local server returns.
 */
package net.talveren.android.pf.greeapp58490a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class StaminaNotificationTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		TestApp.newProcess();
		server = TestApp.gameServer(folder.getRoot());
		alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void answer(String json) throws Exception {
		// The screen's stamina request is answered with this file from the served folder.
		Files.write(new File(folder.getRoot(), "action_api_stamina.json").toPath(), json.getBytes("UTF-8"));
	}

	@Test
	public void pausingSchedulesTheServersNotificationAndResumingCancelsIt() throws Exception {
		// content is itself a JSON string holding recovered_at in seconds, title, message,
		// bartitle and param; 120 seconds gives an alarm 120000 ms after the pause.
		answer("{\"content\":\"{\\\"recovered_at\\\":\\\"120\\\",\\\"title\\\":\\\"Full\\\",\\\"message\\\":\\\"Come back\\\","
				+ "\\\"bartitle\\\":\\\"Stamina\\\",\\\"param\\\":\\\"p1\\\"}\"}");
		ActivityController<VegaWebViewAppActivity> screen = TestApp.openWebView("http://127.0.0.1:8080/");
		long before = System.currentTimeMillis();
		screen.pause();
		// The alarm is set only after the server answers, so the test waits for it.
		TestApp.idleUntil(() -> alarms.peekNextScheduledAlarm() != null);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// before is read ahead of the pause, so the trigger must lie between before + 120000 and
		// now + 120000.
		assertTrue(alarm.triggerAtTime >= before + 120000 && alarm.triggerAtTime <= System.currentTimeMillis() + 120000);
		// param reaches the alarm's intent as callbackParam.
		assertEquals("p1", shadowOf(alarm.operation).getSavedIntent().getStringExtra("callbackParam"));

		alarms.fireAlarm(alarm);
		// Firing sends the alarm's PendingIntent; idling the main looper lets its receiver post
		// the notification.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) screen.get().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Full", shadowOf(notification).getContentTitle());
		assertEquals("Come back", shadowOf(notification).getContentText());
		// title, message and bartitle become the content title, the text and the ticker.
		assertEquals("Stamina", notification.tickerText);

		// A resume followed by a pause schedules a new alarm; the next resume must cancel it,
		// leaving none queued.
		screen.resume().pause();
		TestApp.idleUntil(() -> alarms.peekNextScheduledAlarm() != null);
		screen.resume();
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void zeroOrNoAnswerSchedulesNone() throws Exception {
		VegaWebViewAppActivity screen = TestApp.openWebView("http://127.0.0.1:8080/").get();
		// With no answer file the server has nothing to give, so no alarm is set.
		screen.sendNotification();
		assertNull(alarms.peekNextScheduledAlarm());
		// Here content is an object rather than a string and recovered_at is 0; no alarm follows
		// either.
		answer("{\"content\":{\"recovered_at\":\"0\",\"title\":\"Full\"}}");
		screen.sendNotification();
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
