/*
 * Shows the photo page, Default.HOSTNAME plus Default.PAGEPHOTO, in a WebView that is loaded in
 * onCreate when a network is connected. Back steps through the WebView history, and the home and
 * about menu items switch tabs on the parent MainActivity instead of loading pages here. A static
 * flag records that the page load was started at least once and is readable through
 * getIsFirstTimeLoaded. Exit goes through a confirmation dialog whose positive button sets
 * isFinish before calling finish again.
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
public class AllPhotos extends Activity
{
	private boolean isFinish = false;
	private WebView webView;
	private int windowWidth;
	/**
	 * Static, so it is shared by all instances and outlives a single activity while the process
	 * lives; this class only ever sets it to true.
	 */
	private static boolean isFirstTimeLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		@SuppressWarnings("deprecation")
		Display windowForm = getWindowManager().getDefaultDisplay();
		windowWidth = windowForm.getWidth();
		setContentView(R.layout.layout_photo);
		if (isOnline())
		{
			loadResponse();
			isFirstTimeLoaded = true;
		}
		else
		{
			messageBox(Default.errorInternetConn);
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

	/**
	 * Lets other classes learn whether any instance has started the photo page load.
	 */
	public static boolean getIsFirstTimeLoaded()
	{
		return isFirstTimeLoaded;
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	/**
	 * Reads the header's laid-out width and height, so it needs layout to have happened. Only
	 * displays narrower than 269 px are affected, losing 40 px of width and 10 px of height.
	 */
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
			// Going back needs the network. When offline it shows the dialog instead, whose OK
			// leads to the exit prompt.
			if (isOnline())
			{
				webView.goBack();
			}
			else
			{
				messageBox(Default.errorInternetConn);
			}
		}
		else
		{
			// Reached when onCreate was offline and webView is null, or when there is no history
			// left.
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
			messageBox(Default.errorInternetConn);
		}
	}

	/**
	 * Switches the parent tab host to HOME_INDEX; the direct cast requires the parent to be
	 * MainActivity.
	 */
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

	@SuppressLint("SetJavaScriptEnabled")
	public void loadResponse()
	{
		webView = (WebView) findViewById(R.id.webView1);
		// The view's id becomes Default.PHOTO_INDEX, replacing its layout id.
		webView.setId(Default.PHOTO_INDEX);
		webView.setWebViewClient(new myWebClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(PluginState.ON);
		// Settings match the other WebView screens: JavaScript and plugins are on, form data is
		// not saved, and LOAD_DEFAULT uses a valid cached copy before the network.
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.loadUrl(Default.HOSTNAME + Default.PAGEPHOTO);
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
				// The flag is set before the exit prompt, and that prompt's negative button clears
				// it again.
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
			// Keeps every link inside this WebView; returning true stops the WebView from handling
			// the URL itself.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
		}
	}
}
