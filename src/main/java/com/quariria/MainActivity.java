/*
 * Hosts the app's five tabs, with a splash image laid over them while a background thread loads
 * the video list. onCreate calls splashing, which checks connectivity first. Offline, it shows a
 * warning whose OK button closes the activity. Online, it starts a three-second MyTimer, starts
 * the video fetch and builds the tabs. When the timer finishes, it calls timeOutAndConfig to hide
 * the splash. Child activities switch tabs through setTab, so configTab must already have assigned
 * tabHost.
 */
package com.quariria;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;

import com.design.About;
import com.design.AllInfo;
import com.design.AllPhotos;
import com.design.AllVideos;
import com.design.ElevenEleven;

import org.apache.http.NameValuePair;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {
	
	private TabHost tabHost;

	private WebView pageHome;
	private ImageView imgSplashing;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//Not to display application title
		setContentView(R.layout.tab_category);
		
		splashing();
		
	}

	/**
	 * The network call runs off the UI thread. Only the failure warning is posted back with
	 * runOnUiThread, because dialogs must be shown on the UI thread.
	 */
	public void getVideosURL(){
		
		new Thread(new Runnable() {
			
			public void run() {
				
				if(!loadData()){
					runOnUiThread(new Runnable() {
						
						public void run() {
							
							messageBox(Default.errorInternetConn);
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Posts an empty parameter list to HOSTNAME + DIRECTORY + PAGEVIDEOSJSON and stores the
	 * converted response in the static AllVideos.videoContainer. It returns true only when both
	 * the response and the conversion are non-null.
	 */
	private boolean loadData(){
		
		boolean result = false;
		
		// If the request returns null, the shared container is left as this empty list rather than
		// a list from an earlier load.
		AllVideos.videoContainer = new ArrayList<>();
		ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>(1);
		
		String infos = Connection.getInfo(Default.HOSTNAME + Default.DIRECTORY + Default.PAGEVIDEOSJSON, "POST", nvpList);
		if(infos != null){
			
			AllVideos.videoContainer = Connection.convertToMyFormat(infos);
			
			if(AllVideos.videoContainer != null)
				result = true;
			
		}
		return result;
	}
	
	public void splashing(){
		
		imgSplashing = (ImageView) findViewById(R.id.imgSplashing);
		// Raises the splash above the tab content that configTab adds afterwards, so the splash
		// covers the tabs until it is hidden.
		imgSplashing.bringToFront();
		
		if(isOnline()){
			
			//Show max 3 second and
			MyTimer timer = new MyTimer(3000, 1000, this);//3 second milli
			timer.start();
			
			// The fetch runs on its own thread, so building the tabs is not held up by the network
			// call.
			getVideosURL();
			configTab();
			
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
	
	/**
	 * Called from MyTimer.onFinish on the UI thread.
	 */
	public void timeOutAndConfig(){
		
			// GONE, so the splash no longer takes layout space.
			imgSplashing.setVisibility(View.GONE);
			
	}
	
	/**
	 * Each tab has an icon-only indicator and starts its own activity through an Intent. The add
	 * order fixes tab indices 0 to 4 to match the *_INDEX values in Default.
	 */
	private void configTab(){
		
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		
		//if need some customized view
		TabSpec newsSpec = tabHost.newTabSpec(Default.HOME_NAME);
		newsSpec.setIndicator("", getResources().getDrawable(R.drawable.icon_infos_tab));
		
		Intent newsIntent = new Intent(this, AllInfo.class);
		newsSpec.setContent(newsIntent);
		
		TabSpec photoSpec = tabHost.newTabSpec(Default.PHOTO_NAME);
		photoSpec.setIndicator("", getResources().getDrawable(R.drawable.icon_photos_tab));
		
		Intent photoIntent = new Intent(this, AllPhotos.class);
		photoSpec.setContent(photoIntent);
		
		TabSpec videospec = tabHost.newTabSpec(Default.VIDEO_NAME);
		videospec.setIndicator("", getResources().getDrawable(R.drawable.icon_videos_tab));
		
		Intent videosIntent = new Intent(this, AllVideos.class);
		videospec.setContent(videosIntent);
		
		TabSpec elevenSpec = tabHost.newTabSpec(Default.ELEVEN_NAME);
		elevenSpec.setIndicator("", getResources().getDrawable(R.drawable.icon_eleven_tab));
		
		Intent elevenSpecIntent = new Intent(this, ElevenEleven.class);
		elevenSpec.setContent(elevenSpecIntent);
		
		TabSpec aboutSpec = tabHost.newTabSpec(Default.ABOUT_NAME);
		aboutSpec.setIndicator("", getResources().getDrawable(R.drawable.icon_about_tab));
		
		Intent aboutIntent = new Intent(this, About.class);
		aboutSpec.setContent(aboutIntent);
		
		//Adding all Tabs to Tab Widget
		tabHost.addTab(newsSpec);
		tabHost.addTab(photoSpec);
		tabHost.addTab(videospec);
		tabHost.addTab(elevenSpec);
		tabHost.addTab(aboutSpec);
	
		changeTabEvent();
	}
	
	//Changing Tab when I need to go back
	public void changeTabEvent(){
		
		// When the home tab is selected and its web view's lowercased URL contains "id", the web
		// view goes back one page in its history.
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			
			public void onTabChanged(String tabId) {
				
				if(Default.HOME_NAME.equals(tabId)){
					
					pageHome = (WebView) tabHost.getCurrentView().findViewById(Default.HOME_INDEX);
					if(pageHome.getUrl().toLowerCase().contains("id"))
						pageHome.goBack();
				}else if(Default.PHOTO_NAME.equals(tabId)){
					
				}else if(Default.VIDEO_NAME.equals(tabId)){
					
				}
				
			}
		});
	}
	
	/**
	 * The index must be one of the Default *_INDEX values, and configTab must have run, or tabHost
	 * is still null.
	 */
	public void setTab(int index){
		tabHost.setCurrentTab(index);
	}
	
	/**
	 * The dialog has only an OK button, and OK closes this activity, so every use of this warning
	 * ends the tab host.
	 */
	public void messageBox(String content){
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		
		alertDialog.setTitle("Анхааруулга");//Setting the title
		
		alertDialog.setMessage(content);//Setting the message
		
		alertDialog.setIcon(R.drawable.warning);//Setting the icon
		
		//Setting the positive button
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
				finish();//Exit the application
			}
		});
		
		//Showing the alert message
		alertDialog.show();
	}
}
