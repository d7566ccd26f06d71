// Stand-in for the platform SDK's sign-in service (not rebuilt here): authorize always reports
// onAuthorized, logout always reports onLogout.
package net.talveren.asdk.api.auth;

import android.app.Activity;

public final class Authorizer {
	public interface AuthorizeListener {
		void onAuthorized();
		void onCancel();
		void onError();
	}

	public interface LogoutListener {
		void onLogout();
		void onCancel();
		void onError();
	}

	public interface UpdatedLocalUserListener {
		void onUpdateLocalUser();
	}

	public static void authorize(Activity activity, AuthorizeListener listener,
			UpdatedLocalUserListener userListener, int userGrade) {
		listener.onAuthorized();
	}

	public static void logout(Activity activity, LogoutListener listener,
			AuthorizeListener authorizeListener, UpdatedLocalUserListener userListener) {
		listener.onLogout();
	}
}
