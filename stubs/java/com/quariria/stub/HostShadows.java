/*
 * Empty shadows here override nothing, so calls on those classes run the platform's own code.
 */
package com.quariria.stub;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in pieces: Robolectric's own shadows of the tab classes are fakes (no tab is added,
 * no tab activity starts), and its WebView keeps no page history. These replace them so that the
 * app's real tab and page code runs as on a phone. They are registered in robolectric.properties.
 */
@SuppressWarnings("deprecation")
public class HostShadows {

	/** Lets the real TabHost add tabs and start their activities. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * A tab child's getParent() is the tab screen, and its finish() closes the tab screen, as on a
	 * phone. Back calls the activity's own finish(), as it did before API 33.
	 */
	@Implements(Activity.class)
	public static class RealParent extends ShadowActivity {
		@Implementation
		@Override
		protected Activity getParent() {
			return ReflectionHelpers.getField(realActivity, "mParent");
		}

		@Implementation
		@Override
		protected void finish() {
			if (getParent() == null)
				super.finish();
			else
				getParent().finishFromChild(realActivity);
		}

		@Implementation
		@Override
		protected void onBackPressed() {
			realActivity.finish();
		}
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealParent {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	/** A WebView keeps the history of the pages it loads, as on a phone. */
	@Implements(WebView.class)
	public static class PageHistory extends ShadowWebView {
		@Implementation
		@Override
		protected void loadUrl(String url) {
			super.loadUrl(url);
			pushEntryToHistory(url);
		}
	}

	/** Activities launched here are never SDK sandbox activities. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Answers false for every context and intent, whereas the platform method decides from
			// the intent it is given.
			return false;
		}
	}
}
