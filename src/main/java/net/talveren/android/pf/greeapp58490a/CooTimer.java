package net.talveren.android.pf.greeapp58490a;

public class CooTimer {
	private static long S_lastTime = System.currentTimeMillis();

	/**
	 * Returns the milliseconds since the previous count.
	 */
	public static synchronized long count() {
		long nowTime = System.currentTimeMillis();
		long time = nowTime - S_lastTime;
		S_lastTime = nowTime;
		return time;
	}
}
