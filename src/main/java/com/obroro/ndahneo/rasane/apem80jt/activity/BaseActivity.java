/*
 * Gives each subclass one AdController, created in onCreate and told of every pause, resume and
 * destroy before the framework's own handling runs. It also handles three toolbar items shared by
 * those screens: the up arrow may first show an interstitial, the home item opens MainPage and the
 * search icon opens Search.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;

import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.utility.ActivityHelper;
import com.obroro.ndahneo.rasane.apem80jt.utility.AdController;

public class BaseActivity extends

		AppCompatActivity {
	static {
        // Runs once when the class loads, before any subclass instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}
	/**
	 * Null until onCreate runs, so subclasses call super.onCreate before touching it.
	 */
	public AdController adController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adController = new AdController(this);
	}

	@Override
	public void onDestroy() {
		adController.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		adController.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		adController.resume();
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			// This is the framework's up arrow; R.id.home below is the app's own menu item.
			case android.R.id.home:
				boolean showAd = adController.showInterstitial();
				// Leave only when showInterstitial returns false; otherwise this activity stays
				// open.
				if (!showAd) {
					finish();
					ActivityHelper.transitionBack(this);
				}
				return true;
			case R.id.home:
				// MainPage is started without finishing this activity, so this one stays on the
				// back stack.
				Intent intent = new Intent(this, MainPage.class);
				startActivity(intent);
				ActivityHelper.transitionBack(this);
				return true;
			case R.id.search_icon:
				Intent intent1 = new Intent(this, Search.class);
				startActivity(intent1);
				ActivityHelper.applyTransition(this);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
