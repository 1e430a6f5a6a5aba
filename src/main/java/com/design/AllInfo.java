/*
 * Hosts a WebView showing the content page, built from Default.HOSTNAME plus Default.PAGECONTENT,
 * and wraps it with connectivity checks, an options menu and a confirm-before-exit flow. onCreate
 * loads the page only when a network is connected; otherwise it shows a dialog whose OK leads to
 * the exit prompt. finish is overridden so that back walks the WebView history, and the isFinish
 * flag decides when the activity really closes. The about item switches tabs through the parent
 * MainActivity, so this activity expects to run inside it.
 */
package com.design;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.quariria.Default;
import com.quariria.MainActivity;
import com.quariria.R;

@SuppressWarnings("deprecation")
public class AllInfo extends Activity
{
	private boolean isFinish = false;
	private WebView webView = null;
	/**
	 * When non-null, onStart loads this URL on every start, replacing the current page. It is
	 * static, so it is shared by all instances, and onStart dereferences webView, so it should
	 * only be set once loadResponse has run.
	 */
	public static String startPage = null;
	/**
	 * Display width in pixels, read once in onCreate; calculateSizes shrinks the header only when
	 * it is below 269.
	 */
	private int windowWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		@SuppressWarnings("deprecation")
		Display windowForm = getWindowManager().getDefaultDisplay();
		windowWidth = windowForm.getWidth();

		setContentView(R.layout.layout_allinfo);

		if (isOnline())
		{
			// The header has its size only once laid out, after onCreate
			findViewById(R.id.headerback).post(new Runnable()
			{
				public void run()
				{
					calculateSizes();
				}
			});
			loadResponse();
		}
		else
		{
			messageBox(Default.errorInternetConn);
		}
	}

	/**
	 * Returns true only when an active network exists and reports connected; a null NetworkInfo
	 * counts as offline. Every load, reload and back step in this class is gated on it.
	 */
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

	@Override
	public void onStart()
	{
		super.onStart();
		if (startPage != null)
		{
			if (isOnline())
			{
				webView.loadUrl(startPage);
			}
			else
			{
				messageBox(Default.errorInternetConn);
			}
		}
	}

	public void timeOutAndConfig()
	{
	}

	public void calculateSizes()
	{
		// Example: at a width of 240, a laid-out header of 260×60 is given new params of 220×50.
		if (windowWidth < 269)
		{
			RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerback);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(headerLayout.getWidth() - 40, headerLayout.getHeight() - 10);
			headerLayout.setLayoutParams(param);
		}
	}

	/**
	 * Back steps through the page history. At the content start page, or with no page or history
	 * left, it asks to exit instead.
	 */
	@Override
	public void finish()
	{
		if (isFinish)
		{
			super.finish();
		}
		else if (webView != null && webView.canGoBack())
		{
			// The start page is matched by exact string equality, so only that URL triggers the
			// exit prompt; any other page with history goes back.
			if (webView.getUrl().equals(Default.HOSTNAME + Default.PAGECONTENT))
			{
				exitApp();
			}
			else
			{
				if (isOnline())
				{
					// The view is made visible again because the link handler hides it when a link
					// is followed offline.
					webView.setVisibility(View.VISIBLE);
					webView.goBack();
				}
				else
				{
					messageBox(Default.errorInternetConn);
				}
			}
		}
		else
		{
			exitApp();
		}
	}

	// refresh
	public void refresh()
	{
		if (isOnline())
		{
			if (webView == null)
			{
				// webView is still null when onCreate ran offline, so refresh falls back to the
				// first full load.
				loadResponse();
			}
			else
			{
				webView.setVisibility(View.VISIBLE);
				webView.reload();
			}
		}
		else
		{
			messageBox(Default.errorInternetConn);
		}
	}

	// homepage
	public void homePage()
	{
		if (isOnline())
		{
			if (webView == null)
			{
				loadResponse();
			}
			else
			{
				webView.setVisibility(View.VISIBLE);
				webView.loadUrl(Default.HOSTNAME + Default.PAGECONTENT);
			}
		}
		else
		{
			messageBox(Default.errorInternetConn);
		}

	}

	// about page
	public void aboutPage()
	{
		// getParent is cast directly, so this throws ClassCastException unless the activity is
		// hosted by MainActivity.
		MainActivity aboutTab = (MainActivity) this.getParent();
		aboutTab.setTab(Default.ABOUT_INDEX);
	}

	// exit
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

	// loadResponse
	@SuppressLint("SetJavaScriptEnabled")
	public void loadResponse()
	{
		// Binds webView; from then on finish, refresh and homePage reuse it instead of calling
		// this again. setId replaces the layout id with Default.HOME_INDEX.
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebViewClient(new myWebClient());
		webView.setId(Default.HOME_INDEX);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(PluginState.ON);
		webSettings.setAppCacheEnabled(true);
		// LOAD_DEFAULT uses a cached copy when it is still valid and the network otherwise.
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.loadUrl(Default.HOSTNAME + Default.PAGECONTENT);
	}

	// createMenu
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
		// Returns true for every item, unknown ids included, so the menu selection counts as
		// handled.
		return true;
	}

	public void messageBox(String message)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Анхаарулга");
		alertDialog.setMessage(message);
		alertDialog.setIcon(R.drawable.warning);
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// OK sets isFinish and then opens the exit prompt; the prompt's negative button
				// resets the flag, so the activity stays open unless the positive button is
				// chosen.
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
			// Every link is loaded in this same WebView, and returning true tells the WebView the
			// app handled it. If the device is offline after the load is issued, the view is
			// hidden and the connection dialog is shown.
			view.loadUrl(url);
			if (!isOnline())
			{
				webView.setVisibility(View.GONE);
				messageBox(Default.errorInternetConn);
				return true;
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
