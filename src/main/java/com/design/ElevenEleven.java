package com.design;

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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.quariria.Default;
import com.quariria.MainActivity;
import com.quariria.R;

/**
 * Tab screen that shows Default.ELEVEN_ELEVEN in a WebView. finish() is overridden so Back walks
 * the web history and asks before closing.
 */
public class ElevenEleven extends Activity {
	
	private WebView webView;
	
	private int windowWidth;//Dynamic
	
	/**
	 * finish() passes through to super.finish() only while this is true. The Yes button of the
	 * exit dialog sets it.
	 */
	private boolean isFinish = false;//false зөвхөн хөдөлгөж буцаах эсэхийг шалгана
	
	//Creating objects here
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//Not to display application title
		
		Display windowForm = getWindowManager().getDefaultDisplay();
		
		windowWidth = windowForm.getWidth();//Dynamic
		
		// webView is assigned in loadResponse(): on this online path, or by a later refresh.
		if(isOnline()){
			
			setContentView(R.layout.layout_photo);
			
			loadResponse();
			
		}else{
			
			messageBox(Default.errorInternetConn);
		}
		
	}
	
	protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
        	return true;
        }
        return false;
    }
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	public void calculateSizes(){
		
		// Only screens narrower than 269 px shrink the header, by 40 px in width and 10 px in
		// height.
		if(windowWidth < 269){
			
			RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerback);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(headerLayout.getWidth()-40, headerLayout.getHeight()-10);
			headerLayout.setLayoutParams(param);
			
		}
	}
	
	//Back event
	@Override
	public void finish() {
		
		// Back order: a confirmed exit closes; then history is checked; on the home page an exit
		// prompt replaces going back.
		if(isFinish){
			super.finish();//exit
		}else{
			if(webView != null && webView.canGoBack()){//If can go back web history
				
				//If the webView url is home page
				if(webView.getUrl().equals(Default.HOSTNAME + Default.PAGECONTENT)){
					exitApp();
				}else{
					// Going back needs a connection. Offline, the error dialog is shown, and its
					// OK leads on to the exit prompt.
					if(isOnline()){
						webView.goBack();//back
					}else{
						messageBox(Default.errorInternetConn);
					}
				}
			}else{
				exitApp();//exit application
			}
		}
	}
	
	public void refresh(){
		
		if(isOnline()){
			if(webView == null){
				setContentView(R.layout.layout_photo);
				loadResponse();
			}else{
				webView.reload();
			}
		}else{
			messageBox(Default.errorInternetConn);
		}
		
	}
	
	public void homePage(){
			
			//Leading application
			MainActivity homeTab = (MainActivity) getParent();
			homeTab.setTab(Default.HOME_INDEX);//0-index
	
	}
	public void aboutPage(){
		
		//Leading application
		MainActivity aboutTab = (MainActivity) getParent();
		aboutTab.setTab(Default.ABOUT_INDEX);

	}
	
	//Exit application
	public void exitApp(){

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		
		alertDialog.setTitle("Анхааруулга");//Setting the title
		
		alertDialog.setMessage("Програмыг хаах уу?");//Ask question
		
		alertDialog.setIcon(R.drawable.warning);//Setting the icon
		
		//Setting the positive button
		alertDialog.setPositiveButton("Тийм", new DialogInterface.OnClickListener() {
			
			// isFinish is set first so the overridden finish() reaches super.finish().
			public void onClick(DialogInterface dialog, int which) {
				
				isFinish = true;
				finish();
			}
		});
		
		alertDialog.setNegativeButton("Үгүй", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
				// Keeps later Back presses going through history navigation.
				isFinish = false;
			}
		});
		
		 //Showing the alert message
		alertDialog.show();
		
	}

	//When the webview has been started
	public class myWebClient extends WebViewClient {
		
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        super.onPageStarted(view, url, favicon);
	    }

	 	@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link opens in this same WebView. Returning true tells WebView the app handled
			// the load.
			view.loadUrl(url);
			return true;
		}
	    
	 	//When the webview has been done
	    @Override
	    public void onPageFinished(WebView view, String url) {
	        super.onPageFinished(view, url);
	    }
	}
		
	public void loadResponse() {
		
		webView = (WebView) findViewById(R.id.webView1);
		 
		webView.setWebViewClient(new myWebClient());
		
		WebSettings webSettings = webView.getSettings();
		
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		
		webSettings.setAppCacheEnabled(true);
		// LOAD_DEFAULT uses cached pages while they are valid and the network otherwise.
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		webView.loadUrl(Default.ELEVEN_ELEVEN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unknown item ids are ignored but still return true, consuming the selection.
		switch(item.getItemId()){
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
		}
		
	    return true;
	}
	
	public void messageBox(String content){
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		
		alertDialog.setTitle("Анхааруулга");//Setting the title
		
		alertDialog.setMessage(content);//Setting the message
		
		alertDialog.setIcon(R.drawable.warning);//Setting the icon
		
		//Setting the positive button
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// OK does not close directly. It opens the exit prompt, and that prompt's No
				// resets isFinish to false.
				isFinish = true;
				exitApp();
			}
		});
		
		//Showing the alert message
		alertDialog.show();
	}
}
