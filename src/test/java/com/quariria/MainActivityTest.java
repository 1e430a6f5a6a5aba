/*
 * Runs MainActivity and its tab activities under Robolectric against a local Portal, checking
 * tabs, splash timing, the catalogue, page history, back and menu handling, and the offline
 * warnings. Before each test a fresh Portal becomes Default.HOSTNAME and AllVideos.videoContainer
 * is cleared, since both are static and later tests would otherwise inherit them. Most tests start
 * through Launcher.launch, which waits out the catalogue request and the splash. Dialogs and page
 * loads are posted to the main looper, so the helpers idle it before any check.
 */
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
import android.net.NetworkInfo;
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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class MainActivityTest {

	/**
	 * Exact text of the close prompt the tabs show on back or Exit; dialog() compares the whole
	 * message, so this must match the app character for character.
	 */
	private static final String CLOSE = "Програмыг хаах уу?";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Portal portal;

	@Before
	public void startPortal() throws Exception {
		// Port 0 lets the system pick a free port, read back through url(); the relative folder is
		// resolved against the working directory.
		portal = new Portal(0, Paths.get("stubs/portal"));
		Default.HOSTNAME = portal.url();
		AllVideos.videoContainer = null;
	}

	@After
	public void stopPortal() {
		portal.stop();
	}

	/** Sets the active network and returns the one it replaces. */
	private static NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The previous value is returned so a test can bring back the same online NetworkInfo
		// later, as in offline() then network(online).
		NetworkInfo before = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return before;
	}

	private static NetworkInfo offline() {
		return network(null);
	}

	private static AlertDialog dialog(String message) {
		shadowOf(Looper.getMainLooper()).idle();
		// Only the newest dialog is checked, so when two come in a row the first must be pressed
		// before dialog is called again.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling lets the dismissal, and any dialog the button posts such as the close prompt
		// after the connection warning, happen before the caller's next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Activity tab(MainActivity main, int index) {
		main.setTab(index);
		return main.getCurrentActivity();
	}

	/** Hands a link to the page's WebViewClient, as the WebView does, and lets the page load. */
	private static boolean follow(WebView page, String link) {
		// True means the app's client took the link over, so the WebView would not load it on its
		// own.
		boolean handled = shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
		shadowOf(Looper.getMainLooper()).idle();
		return handled;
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
		// Robolectric's default active network is connected, so an unaltered start adds all five
		// tabs.
		assertEquals(5, tabHost.getTabWidget().getTabCount());
		// Counting down means tab 0, current as soon as it is added, is reached last by a real
		// switch, so every child is started through setTab.
		for (int i = 4; i >= 0; i--) {
			Activity child = tab(main, i);
			assertEquals(names[i], tabHost.getCurrentTabTag());
			assertEquals(children[i], child.getClass());
			assertSame(main, child.getParent());
			ImageView icon = tabHost.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.icon);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}

		// The splash survives 2900 ms and is gone by 3000 ms, so its delay ends within that last
		// 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.VISIBLE, splash.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.GONE, splash.getVisibility());
	}

	@Test
	public void offlineStartWarnsAndOkCloses() {
		offline();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Offline, no tab is added at all, and the connection warning's positive button finishes
		// MainActivity.
		assertEquals(0, main.getTabHost().getTabWidget().getTabCount());
		press(dialog(Default.errorInternetConn), AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void catalogueComesFromThePortal() throws Exception {
		Launcher.launch();
		// The videos.tsv in stubs/portal yields two videos; the second has id 2, and its
		// video_path is the portal URL plus media/sunset.mp4.
		assertEquals(2, AllVideos.videoContainer.size());
		CleanVideo video = AllVideos.videoContainer.get(1);
		assertEquals("2", video.getId());
		assertEquals("Нар жаргах", video.getTitle());
		assertEquals(portal.url() + "media/sunset.mp4", video.getVideo_path());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void catalogueFailuresWarn() throws Exception {
		// Only id and title, no file name, so Portal leaves video_path out and convertToMyFormat's
		// getString makes the whole result null.
		Files.write(folder.getRoot().toPath().resolve("videos.tsv"), "7\tNo file\n".getBytes("UTF-8"));
		Portal unconvertible = new Portal(0, folder.getRoot().toPath());
		String down = portal.url();
		portal.stop();
		try {
			// Portal down, an error status, an answer that can't be converted
			for (String host : new String[] {down, unconvertible.url() + "missing/", unconvertible.url()}) {
				// Reset so each host is judged by its own dialog, not one left from the round
				// before.
				ShadowAlertDialog.reset();
				Default.HOSTNAME = host;
				Launcher.launch();
				dialog(Default.errorInternetConn);
			}
		} finally {
			unconvertible.stop();
		}
	}

	@Test
	public void homeTabBackWalksHistoryThenAsksToClose() throws Exception {
		MainActivity main = Launcher.launch();
		AllInfo home = (AllInfo) tab(main, Default.HOME_INDEX);
		// Each tab's WebView has the tab's index as its view id.
		WebView page = home.findViewById(Default.HOME_INDEX);
		String start = Default.HOSTNAME + "mobile";
		assertEquals(start, page.getUrl());
		// On the start page back brings the close prompt at once; Negative leaves main running.
		home.onBackPressed();
		press(dialog(CLOSE), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());

		// True, yet the link loads in the same WebView, so the client loads portal pages itself
		// and history grows.
		assertTrue(follow(page, start + "/news/5"));
		assertEquals(start + "/news/5", page.getUrl());
		home.onBackPressed();
		assertEquals(start, page.getUrl());

		// Back on the start page reached again, with history behind it
		follow(page, start + "/news/5");
		follow(page, start);
		// With news/5 behind it, back on the start URL still prompts to close rather than going
		// back, and Positive finishes main itself.
		home.onBackPressed();
		press(dialog(CLOSE), AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeTabLinkOfflineHidesThePage() throws Exception {
		MainActivity main = Launcher.launch();
		AllInfo home = (AllInfo) tab(main, Default.HOME_INDEX);
		WebView page = home.findViewById(Default.HOME_INDEX);
		NetworkInfo online = offline();
		// Offline, the client still claims the link but hides the page; the connection warning's
		// OK then leads to the close prompt.
		assertTrue(follow(page, Default.HOSTNAME + "mobile/news/5"));
		assertEquals(View.GONE, page.getVisibility());
		press(dialog(Default.errorInternetConn), AlertDialog.BUTTON_POSITIVE);
		press(dialog(CLOSE), AlertDialog.BUTTON_NEGATIVE);

		// Back online, refresh shows the page again
		network(online);
		shadowOf(home).clickMenuItem(R.id.itemRefresh);
		assertEquals(View.VISIBLE, page.getVisibility());
	}

	@Test
	public void photosTabBackWalksHistoryThenAsksToClose() throws Exception {
		MainActivity main = Launcher.launch();
		Activity photos = tab(main, Default.PHOTO_INDEX);
		WebView page = photos.findViewById(Default.PHOTO_INDEX);
		String start = Default.HOSTNAME + "mobile/photo";
		assertEquals(start, page.getUrl());
		assertTrue(follow(page, start + "/album/3"));
		assertEquals(start + "/album/3", page.getUrl());
		photos.onBackPressed();
		assertEquals(start, page.getUrl());
		photos.onBackPressed();
		dialog(CLOSE);
	}

	@Test
	public void playLinkOpensThePlayer() throws Exception {
		MainActivity main = Launcher.launch();
		Activity videos = tab(main, Default.VIDEO_INDEX);
		WebView page = videos.findViewById(Default.VIDEO_INDEX);
		assertEquals(Default.HOSTNAME + "mobile/video", page.getUrl());
		// A play/id/N link is not loaded; it starts videoplayer with an intent for catalogue video
		// 2.
		assertTrue(follow(page, Default.HOSTNAME + "mobile/play/id/2"));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(videoplayer.class.getName(), started.getComponent().getClassName());

		// Built from that intent, the player shows video 2's title, points its VideoView at the
		// catalogue's video_path and starts playing.
		videoplayer player = Robolectric.buildActivity(videoplayer.class, started).setup().get();
		assertEquals("Нар жаргах", ((TextView) player.findViewById(R.id.txtTitle)).getText().toString());
		VideoView video = player.findViewById(R.id.surface_view);
		assertEquals(portal.url() + "media/sunset.mp4", shadowOf(video).getVideoURIString());
		assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}

	@Test
	public void videosTabUnknownOrEmptyCatalogueOnlyWarns() throws Exception {
		MainActivity main = Launcher.launch();
		Activity videos = tab(main, Default.VIDEO_INDEX);
		WebView page = videos.findViewById(Default.VIDEO_INDEX);
		follow(page, Default.HOSTNAME + "mobile/video/2");
		assertEquals(Default.HOSTNAME + "mobile/video/2", page.getUrl());

		// Id 99 is not in the catalogue, so the not-found warning shows instead of the player.
		follow(page, Default.HOSTNAME + "mobile/play/id/99");
		AlertDialog notFound = dialog(Default.errorVideoNotFound);
		press(notFound, AlertDialog.BUTTON_POSITIVE);
		// OK only dismisses it: no newer dialog follows, unlike the connection warning, which
		// leads to the close prompt.
		assertSame(notFound, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(notFound.isShowing());

		// With an empty catalogue even id 2 is not found, and no activity is started.
		AllVideos.videoContainer.clear();
		follow(page, Default.HOSTNAME + "mobile/play/id/2");
		dialog(Default.errorVideoNotFound);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}

	@Test
	public void elevenTabShowsHotlineAndBackAsksToClose() throws Exception {
		MainActivity main = Launcher.launch();
		Activity eleven = tab(main, Default.ELEVEN_INDEX);
		// This tab's WebView is found by layout id webView1, not by tab index, and loads the fixed
		// ELEVEN_ELEVEN URL.
		assertEquals(Default.ELEVEN_ELEVEN, ((WebView) eleven.findViewById(R.id.webView1)).getUrl());
		eleven.onBackPressed();
		press(dialog(CLOSE), AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aboutTabBackAsksToClose() throws Exception {
		MainActivity main = Launcher.launch();
		Activity about = tab(main, Default.ABOUT_INDEX);
		about.onBackPressed();
		press(dialog(CLOSE), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		about.onBackPressed();
		press(dialog(CLOSE), AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void optionsMenu() throws Exception {
		MainActivity main = Launcher.launch();
		AllInfo home = (AllInfo) tab(main, Default.HOME_INDEX);
		RoboMenu menu = new RoboMenu(home);
		// Filling a RoboMenu through the app's own onCreateOptionsMenu gives four items: home,
		// refresh, info and exit.
		home.onCreateOptionsMenu(menu);
		assertEquals("Нүүр", menu.findItem(R.id.itemHome).getTitle().toString());
		assertEquals(4, menu.size());
		WebView homePage = home.findViewById(Default.HOME_INDEX);
		follow(homePage, Default.HOSTNAME + "mobile/news/5");
		shadowOf(home).clickMenuItem(R.id.itemHome);
		assertEquals(Default.HOSTNAME + "mobile", homePage.getUrl());

		Activity eleven = tab(main, Default.ELEVEN_INDEX);
		shadowOf(eleven).clickMenuItem(R.id.itemRefresh);
		assertEquals(1, shadowOf((WebView) eleven.findViewById(R.id.webView1)).getReloadInvocations());
		// From another tab, Home switches to the home tab and Info to About.
		shadowOf(eleven).clickMenuItem(R.id.itemHome);
		assertEquals(Default.HOME_INDEX, main.getTabHost().getCurrentTab());

		Activity photos = tab(main, Default.PHOTO_INDEX);
		shadowOf(photos).clickMenuItem(R.id.itemInfo);
		assertEquals(Default.ABOUT_INDEX, main.getTabHost().getCurrentTab());
		// Exit only prompts; Refresh while offline warns instead of reloading.
		shadowOf(photos).clickMenuItem(R.id.itemExit);
		dialog(CLOSE);
		offline();
		shadowOf(photos).clickMenuItem(R.id.itemRefresh);
		dialog(Default.errorInternetConn);
	}

	@Test
	public void backToHomeTabStepsBackFromAnIdPage() throws Exception {
		MainActivity main = Launcher.launch();
		WebView page = tab(main, Default.HOME_INDEX).findViewById(Default.HOME_INDEX);
		tab(main, Default.PHOTO_INDEX);
		tab(main, Default.HOME_INDEX);
		assertEquals(0, shadowOf(page).getGoBackInvocations());
		follow(page, Default.HOSTNAME + "mobile/news?id=5");
		tab(main, Default.PHOTO_INDEX);
		tab(main, Default.HOME_INDEX);
		// After an id= page, coming back to the tab calls goBack once, which lands on the start
		// page.
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertEquals(Default.HOSTNAME + "mobile", page.getUrl());
	}

	@Test
	@Config(qualifiers = "w240dp-h320dp-mdpi")
	public void narrowScreenShrinksTheHomeHeader() throws Exception {
		MainActivity main = Launcher.launch();
		View header = tab(main, Default.HOME_INDEX).findViewById(R.id.headerback);
		assertEquals(200, header.getLayoutParams().width);
		assertEquals(50, header.getLayoutParams().height);
	}

	@Test
	public void offlineTabWarnsThenAsksToClose() throws Exception {
		MainActivity main = Launcher.launch();
		offline();
		tab(main, Default.PHOTO_INDEX);
		press(dialog(Default.errorInternetConn), AlertDialog.BUTTON_POSITIVE);
		dialog(CLOSE);
	}

	@Test
	public void tabCreatedOfflineGoesBackAndRefreshesOnceOnline() {
		NetworkInfo online = offline();
		Class<?>[] tabs = {AllInfo.class, AllPhotos.class, AllVideos.class, ElevenEleven.class};
		int[] pages = {Default.HOME_INDEX, Default.PHOTO_INDEX, Default.VIDEO_INDEX, R.id.webView1};
		String[] urls = {Default.HOSTNAME + "mobile", Default.HOSTNAME + "mobile/photo", Default.HOSTNAME + "mobile/video", Default.ELEVEN_ELEVEN};
		for (int i = 0; i < tabs.length; i++) {
			network(null);
			Activity tab = Robolectric.buildActivity(tabs[i].asSubclass(Activity.class)).setup().get();
			press(dialog(Default.errorInternetConn), AlertDialog.BUTTON_POSITIVE);
			press(dialog(CLOSE), AlertDialog.BUTTON_NEGATIVE);
			// Back with no page history asks to close; refresh once online then loads the tab's
			// start URL.
			tab.onBackPressed();
			press(dialog(CLOSE), AlertDialog.BUTTON_NEGATIVE);
			network(online);
			shadowOf(tab).clickMenuItem(R.id.itemRefresh);
			assertEquals(urls[i], ((WebView) tab.findViewById(pages[i])).getUrl());
		}
	}
}
