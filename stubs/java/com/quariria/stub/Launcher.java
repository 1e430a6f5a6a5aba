/*
 * main runs the Start test through JUnitCore; Start prints each tab's tag and content class, read
 * from TabHost's private mTabSpecs by reflection, then splash state, current page, catalogue and
 * any showing dialog. launch waits only on threads new since setup whose names start with Thread-,
 * at most 10 s each.
 */
package com.quariria.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;

import com.design.AllVideos;
import com.quariria.CleanVideo;
import com.quariria.Default;
import com.quariria.MainActivity;
import com.quariria.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Set;

/**
 * The host's part of a start, Robolectric standing in for the phone: launches MainActivity as a
 * phone would, with Default.HOSTNAME pointed at the portal by the system property
 * quariria.hostname, waits for the catalogue thread, lets the main looper run past the 3 s
 * splash, prints what the screen then shows and exits.
 */
@SuppressWarnings("deprecation")
public class Launcher {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		// Robolectric leaves its main thread behind
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	public static MainActivity launch() throws InterruptedException {
		String hostname = System.getProperty("quariria.hostname");
		if (hostname != null)
			Default.HOSTNAME = hostname;
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The catalogue request runs on a plain new Thread
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!before.contains(thread) && thread.getName().startsWith("Thread-"))
				thread.join(10000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return main;
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Start {
		@Test
		public void start() throws InterruptedException {
			MainActivity main = launch();
			TabHost tabHost = main.getTabHost();
			List<TabHost.TabSpec> tabs = ReflectionHelpers.getField(tabHost, "mTabSpecs");
			for (TabHost.TabSpec tab : tabs) {
				Intent content = ReflectionHelpers.getField(ReflectionHelpers.getField(tab, "mContentStrategy"), "mIntent");
				System.out.println("tab " + tab.getTag() + ": " + content.getComponent().getClassName());
			}
			boolean splashShown = main.findViewById(R.id.imgSplashing).getVisibility() == View.VISIBLE;
			System.out.println("splash: " + (splashShown ? "shown" : "gone"));
			View current = tabHost.getCurrentView();
			if (current != null) {
				WebView page = current.findViewById(tabHost.getCurrentTab());
				System.out.println("current tab: " + tabHost.getCurrentTabTag() + ", page " + (page == null ? "-" : page.getUrl()));
			}
			if (AllVideos.videoContainer != null)
				for (CleanVideo video : AllVideos.videoContainer)
					System.out.println("video " + video.getId() + ": " + video.getTitle() + " <" + video.getVideo_path() + ">");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing())
				System.out.println("dialog: " + shadowOf(dialog).getMessage());
		}
	}
}
