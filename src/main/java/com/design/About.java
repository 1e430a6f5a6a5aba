/*
 * Shows a static layout with no title bar and turns every finish request, including back, into a
 * confirmation dialog. The activity only really closes after the dialog's positive button sets
 * isFinish and calls finish again.
 */
package com.design;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.quariria.R;

public class About extends Activity
{
	/**
	 * Gate for finish(): false sends finish into exitApp's dialog, true lets Activity.finish run.
	 * It is reset on create and on each start.
	 */
	private boolean isFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);

		isFinish = false;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		isFinish = false;
	}

	@Override
	public void finish()
	{
		if (isFinish)
		{
			super.finish();
		}
		else
		{
			exitApp();
		}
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
				// Setting the flag before calling finish makes this second call pass straight to
				// super.finish instead of opening the dialog again.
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
}
