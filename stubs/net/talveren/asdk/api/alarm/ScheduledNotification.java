// Stand-in for the platform SDK's scheduled notification: one pending notification, set through
// AlarmManager "interval" seconds from now; when it fires, Receiver posts it and calls the listener.
package net.talveren.asdk.api.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

import net.talveren.asdk.api.GreePlatform;

public class ScheduledNotification {
	private static final String CHANNEL = "scheduled";
	private static ScheduledNotificationListener sListener;

	public void set(Map<String, Object> params, ScheduledNotificationListener listener) {
		Context context = GreePlatform.getContext();
		Intent intent = new Intent(context, Receiver.class);
		for (String key : new String[] {"title", "message", "barMessage", "notifyId", "callbackParam"}) {
			intent.putExtra(key, String.valueOf(params.get(key)));
		}
		long interval = Long.parseLong(String.valueOf(params.get("interval")));
		sListener = listener;
		alarmManager(context).set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + interval * 1000, pendingIntent(context, intent));
	}

	public void cancel() {
		Context context = GreePlatform.getContext();
		alarmManager(context).cancel(pendingIntent(context, new Intent(context, Receiver.class)));
	}

	private static AlarmManager alarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private static PendingIntent pendingIntent(Context context, Intent intent) {
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
			Notification notification = new Notification.Builder(context, CHANNEL)
					.setSmallIcon(android.R.drawable.ic_dialog_info)
					.setContentTitle(intent.getStringExtra("title"))
					.setContentText(intent.getStringExtra("message"))
					.setTicker(intent.getStringExtra("barMessage"))
					.build();
			manager.notify(intent.getStringExtra("notifyId").hashCode(), notification);
			if (sListener != null) {
				sListener.onNotified(intent.getStringExtra("callbackParam"));
			}
		}
	}
}
