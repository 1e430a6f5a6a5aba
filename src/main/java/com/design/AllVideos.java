/*
 * Shows the video page, Default.HOSTNAME plus Default.PAGEVIDEO, in a WebView and intercepts its
 * play links to start the videoplayer activity. A play link's last path segment is taken as a
 * video id and looked up in the static videoContainer list, which this class reads but does not
 * fill. The matching entry's title and video path go to the player as intent extras. messageBox
 * only informs, while messageBoxInternetConn's OK leads to the exit prompt. Back walks the WebView
 * history, and isFinish decides when finish really closes.
 */
package com.design;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.quariria.CleanVideo;
import com.quariria.Default;
import com.quariria.MainActivity;
import com.quariria.R;
import com.quariria.videoplayer;

import java.util.ArrayList;

public class AllVideos extends Activity
{
	private boolean isFinish = false;
	private WebView webView;
	private int windowWidth;
	private static boolean isFirstTimeLoaded = false;
	/**
	 * Public and static, shared by all instances. It must hold entries before play links can work;
	 * when it is null or empty, the link handler shows the not-found message instead.
	 */
	public static ArrayList<CleanVideo> videoContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		@SuppressWarnings("deprecation")
		Display windowForm = getWindowManager().getDefaultDisplay();
		windowWidth = windowForm.getWidth();
		setContentView(R.layout.layout_video);
		// webView exists once loadResponse runs: here if online, or on a later refresh. The offline
		// dialog leads to the exit prompt.
		if (isOnline())
		{
			loadResponse();
			isFirstTimeLoaded = true;
		}
		else
		{
			messageBoxInternetConn();
		}
	}

	protected boolean isOnline()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected())
		{
			return true;
		}
		return false;
	}

	public static boolean getIsFirstTimeLoaded()
	{
		return isFirstTimeLoaded;
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	public void calculateSizes()
	{
		if (windowWidth < 269)
		{
			RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerback);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(headerLayout.getWidth() - 40, headerLayout.getHeight() - 10);
			headerLayout.setLayoutParams(param);
		}
	}

	@Override
	public void finish()
	{
		if (isFinish)
		{
			super.finish();
		}
		else if (webView != null && webView.canGoBack())
		{
			if (isOnline())
			{
				webView.goBack();
			}
			else
			{
				messageBoxInternetConn();
			}
		}
		else
		{
			exitApp();
		}
	}

	public void refresh()
	{
		if (isOnline())
		{
			if (webView == null)
			{
				loadResponse();
			}
			else
			{
				webView.reload();
			}
		}
		else
		{
			messageBoxInternetConn();
		}
	}

	public void homePage()
	{
		MainActivity homeTab = (MainActivity) this.getParent();
		homeTab.setTab(Default.HOME_INDEX);
	}

	public void aboutPage()
	{
		MainActivity aboutTab = (MainActivity) this.getParent();
		aboutTab.setTab(Default.ABOUT_INDEX);
	}

	public void exitApp()
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Анхаарулга");
		alertDialog.setMessage("Програмыг хаах уу?");
		alertDialog.setIcon(R.drawable.warning);
		alertDialog.setPositiveButton("Тийм", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				isFinish = true;
				finish();
			}
		});
		// Setting Negative "NO" Button
		alertDialog.setNegativeButton("Үгүй", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				isFinish = false;
			}
		});
		alertDialog.show();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void loadResponse()
	{
		webView = (WebView) findViewById(R.id.webView1);
		webView.setId(Default.VIDEO_INDEX);
		webView.setWebViewClient(new myWebClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(PluginState.ON);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.loadUrl(Default.HOSTNAME + Default.PAGEVIDEO);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	// menuSelect
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.itemHome:
				homePage();
				break;
			case R.id.itemRefresh:
				refresh();
				break;
			case R.id.itemInfo:
				aboutPage();
				break;
			case R.id.itemExit:
				exitApp();
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Linear search comparing ids with equals, where the first match wins and no match returns
	 * null. For example, with entries "12" and "7", an id of "7" returns the second entry. The
	 * list must be non-null, and the link handler checks this before calling here.
	 */
	public CleanVideo getVideoInfo(String id)
	{
		for (int i = 0; i < videoContainer.size(); i++)
		{
			if (videoContainer.get(i).getId().equals(id))
			{
				return videoContainer.get(i);
			}
		}
		return null;
	}

	public void playForVideo(String id)
	{
		CleanVideo selectedVideoInfo = getVideoInfo(id);
		if (selectedVideoInfo != null)
		{
			// setClass makes the intent explicit, so videoplayer is started regardless of the
			// action string.
			Intent intentVideoPlayer = new Intent("android.intent.action.ANSWER");
			intentVideoPlayer.setClass(getBaseContext(), videoplayer.class);
			// The keys "title" and "video_path" must match what videoplayer reads.
			intentVideoPlayer.putExtra("title", selectedVideoInfo.getTitle());
			intentVideoPlayer.putExtra("video_path", selectedVideoInfo.getVideo_path());
			startActivity(intentVideoPlayer);
		}
		else
		{
			// An unknown id only shows an informational dialog; the activity stays open.
			messageBox(Default.errorVideoNotFound);
		}
	}

	public void messageBox(String message)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Анхаарулга");
		alertDialog.setMessage(message);
		alertDialog.setIcon(R.drawable.warning);
		// The button has no action beyond dismissing, and unlike messageBoxInternetConn it leaves
		// isFinish untouched.
		alertDialog.setPositiveButton("За", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		alertDialog.show();
	}

	public void messageBoxInternetConn()
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Анхаарулга");
		alertDialog.setMessage(Default.errorInternetConn);
		alertDialog.setIcon(R.drawable.warning);
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Setting the flag and then prompting means the activity closes only if the
				// prompt's positive button is chosen; its negative button clears the flag.
				isFinish = true;
				exitApp();
			}
		});
		alertDialog.show();
	}

	public class myWebClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// play links open the native player, the video id is the last url segment
			if (url.contains("mobile/play/id"))
			{
				if (videoContainer != null && videoContainer.size() != 0)
				{
					// Example: ".../mobile/play/id/42" splits on "/" to give "42" as the last
					// element. A trailing slash also gives "42", because split drops trailing
					// empty strings.
					String[] urlParsed = url.split("/");
					String id = urlParsed[urlParsed.length - 1];
					playForVideo(id);
				}
				else
				{
					messageBox(Default.errorVideoNotFound);
				}
			}
			else
			{
				// Any other link loads in place. Both branches return true, so the WebView never
				// handles a URL itself.
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
		}
	}
}
