/*
 * Pages through stories listed in a decrypted JSON asset, one HTML page at a time, in the
 * R.id.wvStoryData view. initViews reads the base URL, the JSON asset path and the starting index
 * from the intent, and loadPage turns the entry at index into the page and the activity title.
 * Previous and Next move index around the list and call loadPage again, which decrypts and parses
 * the JSON anew each time. count, set by loadPage, is what onClick uses to wrap index.
 */
package org.zalbetro.crypto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.androidquery.AQuery;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayStory extends AppCompatActivity implements View.OnClickListener {
	private AQuery query;
	private AdView adView;
	private String baseUrl;
	private String jsonPath;
	private String title;
	/**
	 * Zero-based position in the JSON array; ListStory derives it from the story's file name.
	 */
	private int index;
	private int count;

	// --- private methods
	private void exit() {
		finish();
	}

	private void initViews() {
		query = new AQuery(this);
		query.id(R.id.cmdStoryPrevious).clicked(this);
		query.id(R.id.cmdStoryNext).clicked(this);

		// reading parameters from the intent
		AppHelper.setZoomControls(this, R.id.wvStoryData, true);
		baseUrl = getIntent().getStringExtra("0");
		jsonPath = getIntent().getStringExtra("1");
		index = getIntent().getIntExtra("2", 0);
	}

	private void loadPage() {
		try {
			String json = AppHelper.loadDecryptedAsset(this, jsonPath);

			// loading entries
			JSONArray entries = new JSONArray(json);
			JSONObject entry = entries.getJSONObject(index);
			// Set only after getJSONObject(index) succeeds, so an out-of-range index leaves count
			// as it was; a later failure reading the page asset still leaves it set.
			count = entries.length();

			String fileName = entry.getString("url").replace("file:///android_asset/", "");
			title = AppHelper.fromHtmlCompat(entry.getString("title")).toString();

			String htmlText = AppHelper.loadDecryptedAsset(this, fileName);
			AppHelper.loadHtml(this, R.id.wvStoryData, htmlText,
					baseUrl);

			// Runs last, so the title changes only after the page loaded without an exception; any
			// exception leaves the previous page and title on screen.
			setTitle(title);
		} catch (Exception e) {
		}
	}

	// --- inherited

	public void onBackPressed() {
		exit();
	}

	public void onClick(View v) {
		// count stays 0 until a load succeeds; until then a tap only retries the load.
		if (count > 0) switch (v.getId()) {
		case R.id.cmdStoryPrevious:
			// Wraps around: with count 5, index 0 becomes 4. Adding count first keeps it
			// non-negative.
			index = (index + count - 1) % count;
			break;
		case R.id.cmdStoryNext:
			// With count 5, index 4 becomes 0.
			index = (index + 1) % count;
			break;
		}
		loadPage();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storycontent);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		initViews();
		// initViews must run first, since loadPage reads jsonPath, index and baseUrl.
		loadPage();

		// adview initialization
		Bundle extras = new Bundle();
		extras.putString("npa", "1");
		AdRequest adRequest = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		adView = (AdView) this.findViewById(R.id.adViewWebContent);
		adView.loadAd(adRequest);
	}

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
