// Stand-in for the platform SDK's notification counts: the counts per type as the platform pushed
// them. setNotificationCount is the platform's part; it tells every listener, each added once.
package net.talveren.asdk.core.notifications;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationCounts {
	public interface Listener {
		void onUpdate();
	}

	private final Map<Integer, Integer> mCounts = new HashMap<Integer, Integer>();
	private final List<Listener> mListeners = new ArrayList<Listener>();

	public int getNotificationCount(int type) {
		Integer count = mCounts.get(type);
		return count == null ? 0 : count;
	}

	public void addListener(Listener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeListener(Listener listener) {
		mListeners.remove(listener);
	}

	public void setNotificationCount(int type, int count) {
		mCounts.put(type, count);
		for (Listener listener : new ArrayList<Listener>(mListeners)) {
			listener.onUpdate();
		}
	}
}
