/*
 * Shows the splash layout for two seconds, then opens the home page if the stored login flag is
 * set or the opening page otherwise, and closes itself; the status bar is recolored on Lollipop
 * and later.
 */
package com.garvonix.science.quiz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class SplashScreen extends Activity{
	SessionManager sessionManager;

	protected void onCreate(Bundle paramBundle){
		super.onCreate(paramBundle);
		setContentView(R.layout.splash_screen);
		initialize();

		actionStatusBarColor();
	}

	public void initialize(){
		this.sessionManager = new SessionManager(this);
		// The wait runs on a separate thread so the splash layout can draw while it sleeps.
		new Thread(){
			public void run(){
				try{
					sleep(2000L);
					Intent intent;
					if (SplashScreen.this.sessionManager.isLoggedIn()){
						intent = new Intent(SplashScreen.this, HomePage.class);
					}else{
						intent = new Intent(SplashScreen.this, OpeningPage.class);
					}
					SplashScreen.this.startActivity(intent);
					// Finishing removes the splash from the back stack, so Back from the next
					// screen does not return here.
					SplashScreen.this.finish();
				}catch (Exception localException){
					localException.printStackTrace();
				}
			}
		}.start();
	}
	private void actionStatusBarColor() {
		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				// finally change the color
				window.setStatusBarColor(Color.parseColor("#303f9f"));
			}
		}catch (Resources.NotFoundException e){
			e.printStackTrace();
		}
	}
	
}
