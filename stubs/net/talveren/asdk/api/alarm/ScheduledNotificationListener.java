// Stand-in for the platform SDK's scheduled notification callback.
package net.talveren.asdk.api.alarm;

public interface ScheduledNotificationListener {
	void onNotified(String callbackParam);
}
