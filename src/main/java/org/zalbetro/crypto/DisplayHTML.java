/*
 * Shows HTML or a web page in the R.id.webData view, with a refresh button, a share menu and a
 * banner ad. onCreate turns on zoom, loads the URL from the "0" extra when present, stores the "1"
 * extra in dataName and then calls loadData, which renders the HTML string from the "data" extra.
 * The refresh button, when shown, calls loadData again, so it redraws the same text from the
 * launching intent. Back and the action bar's up button both just finish the activity.
 */
package org.zalbetro.crypto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class DisplayHTML extends AppCompatActivity implements View.OnClickListener {
	private AQuery query;
	private AdView adView;
	/**
	 * Set once in onCreate before the first loadData; passed as the last argument of every
	 * loadHtml call, and null when the intent has no "1" extra.
	 */
	private String dataName;

	//---private methods

	private void loadData() {
		// The HTML is read from the intent on every call; with no "data" extra nothing is loaded
		// and the view keeps whatever it already shows.
		String htmlText = getIntent().getStringExtra("data");
		if (htmlText != null) {
			AppHelper.loadHtml(this, R.id.webData, htmlText, dataName);
		}
	}

	private void exit() {
		finish();
	}

	//---inherited

	public void onBackPressed() {
		exit();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cmdHTMLRefresh:
			loadData();
			break;
		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webcontent);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		query = new AQuery(this);

		// reading parameters from the intent
		AppHelper.setZoomControls(this, R.id.webData, true);
		String webData = getIntent().getStringExtra("0");
		if (webData != null) {
			AppHelper.loadUrl(this, R.id.webData, webData);
		}
		dataName = getIntent().getStringExtra("1");

		// Must come after dataName is set, since loadData reads that field.
		loadData();

		// prepare UI buttons
		int refreshVisibility = getIntent().getIntExtra("cmdHTMLRefresh", 0);
		// Only View.INVISIBLE hides the refresh button; any other value, including the default 0,
		// shows it.
		if (refreshVisibility == View.INVISIBLE) {
			// hiding the button
			ImageView button = (ImageView) findViewById(R.id.cmdHTMLRefresh);
			button.setVisibility(View.INVISIBLE);
		} else {
			// loading icon from the intent extras
			Bundle bundle = getIntent().getExtras();
			Bitmap bmpRefresh = (Bitmap) bundle.get("bmpRefresh");
			// The click listener is attached only in this branch, so a hidden button never gets
			// one.
			query.id(R.id.cmdHTMLRefresh).image(bmpRefresh);
			query.id(R.id.cmdHTMLRefresh).clicked(this);
		}
		
		// adview initialization
		Bundle extras = new Bundle();
		// "npa" set to "1" asks AdMob for non-personalized ads.
		extras.putString("npa", "1");
		AdRequest adRequest = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		adView = (AdView) this.findViewById(R.id.adViewWebContent);
		adView.loadAd(adRequest);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mnushare, menu);
		MenuItem item = menu.findItem(R.id.menu_item_share);
		ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat
				.getActionProvider(item);
		Intent intent = AppHelper.createShareIntent(this);
		shareActionProvider.setShareIntent(intent);
		return super.onCreateOptionsMenu(menu);
	}

	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			exit();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
