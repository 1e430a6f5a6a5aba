package com.quariria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.design.About;
import com.design.AllInfo;
import com.design.AllPhotos;
import com.design.AllVideos;
import com.design.ElevenEleven;
import com.quariria.stub.Launcher;
import com.quariria.stub.Portal;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class MainActivityTest {

	private static final String CLOSE = "Програмыг хаах уу?";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Portal portal;

	@Before
	public void startPortal() throws Exception {
		portal = new Portal(0, Paths.get("stubs/portal"));
		Default.HOSTNAME = portal.url();
		AllVideos.videoContainer = null;
	}

	@After
	public void stopPortal() {
		portal.stop();
	}

	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static AlertDialog dialog(String message) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Activity tab(MainActivity main, int index) {
		main.setTab(index);
		return main.getCurrentActivity();
	}

	private static String url(Activity child, int id) {
		return ((WebView) child.findViewById(id)).getUrl();
	}

	@Test
	public void onlineStartAddsFiveTabsBehindTheSplash() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView splash = main.findViewById(R.id.imgSplashing);
		assertEquals(View.VISIBLE, splash.getVisibility());

		TabHost tabHost = main.getTabHost();
		String[] names = {Default.HOME_NAME, Default.PHOTO_NAME, Default.VIDEO_NAME, Default.ELEVEN_NAME, Default.ABOUT_NAME};
		Class<?>[] children = {AllInfo.class, AllPhotos.class, AllVideos.class, ElevenEleven.class, About.class};
		int[] icons = {R.drawable.icon_infos_tab, R.drawable.icon_photos_tab, R.drawable.icon_videos_tab, R.drawable.icon_eleven_tab, R.drawable.icon_about_tab};
		assertEquals(5, tabHost.getTabWidget().getTabCount());
		for (int i = 4; i >= 0; i--) {
			Activity child = tab(main, i);
			assertEquals(names[i], tabHost.getCurrentTabTag());
			assertEquals(children[i], child.getClass());
			assertSame(main, child.getParent());
			ImageView icon = tabHost.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.icon);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.VISIBLE, splash.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.GONE, splash.getVisibility());
	}

	@Test
	public void offlineStartWarnsAndOkCloses() {
		offline();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(0, main.getTabHost().getTabWidget().getTabCount());
		press(dialog(Default.errorInternetConn), AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void catalogueComesFromThePortal() throws Exception {
		Launcher.launch();
		assertEquals(2, AllVideos.videoContainer.size());
		CleanVideo video = AllVideos.videoContainer.get(1);
		assertEquals("2", video.getId());
		assertEquals("Нар жаргах", video.getTitle());
		assertEquals(portal.url() + "media/sunset.mp4", video.getVideo_path());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void catalogueFailuresWarn() throws Exception {
		Files.write(folder.getRoot().toPath().resolve("videos.tsv"), "7\tNo file\n".getBytes("UTF-8"));
		Portal unconvertible = new Portal(0, folder.getRoot().toPath());
		String down = portal.url();
		portal.stop();
		try {
			// Portal down, an error status, an answer that can't be converted
			for (String host : new String[] {down, unconvertible.url() + "missing/", unconvertible.url()}) {
				ShadowAlertDialog.reset();
				Default.HOSTNAME = host;
				Launcher.launch();
				dialog(Default.errorInternetConn);
			}
		} finally {
			unconvertible.stop();
		}
	}
}
