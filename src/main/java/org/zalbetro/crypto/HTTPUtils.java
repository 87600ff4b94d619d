/*
 * Sends a request to a URL typed by the user through AQuery and shows the response status, headers
 * and body in three text views. onClick builds an AjaxCallback for a String result; AQuery shows
 * progressDialog while the request runs and then hands the result to callbackGetHttpResponse.
 * initViews must run before any click, because it creates the AQuery instance and the dialog that
 * onClick uses.
 */
package org.zalbetro.crypto;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.apache.http.Header;

public class HTTPUtils extends AppCompatActivity implements View.OnClickListener {
	private AQuery query;
	private AdView adView;
	/**
	 * Built once in initViews and reused for every request.
	 */
	private ProgressDialog progressDialog = null;

	// --- private methods
	private void initViews() {
		query = new AQuery(this);
		query.id(R.id.cmdSendRequest).clicked(this);

		// prepare progress dialog
		progressDialog = new ProgressDialog(this);
		// Touches outside the dialog do not dismiss it while a request runs.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.setInverseBackgroundForced(false);
		progressDialog.setTitle(this.getResources().getString(
				R.string.msgProcessing));
	}

	private void exit() {
		finish();
	}

	/**
	 * Must stay public with this name and its (String, String, AjaxStatus) parameters, because
	 * onClick names it in a string; renaming it here but not there means no response is ever
	 * shown.
	 */
	public void callbackGetHttpResponse(String url, String result,
			AjaxStatus status) {
		StringBuilder sbStatus = new StringBuilder();
		StringBuilder sbHeaders = new StringBuilder();
		// Status text is three lines, e.g. "Code: 200", "Duration: 85 ms" and the message, with no
		// newline after the last.
		sbStatus.append("Code: ").append(status.getCode()).append("\n");
		sbStatus.append("Duration: ").append(status.getDuration())
				.append(" ms\n");
		sbStatus.append("Message: ").append(status.getMessage());
		for (Header header : status.getHeaders()) {
			// Each header goes on its own line as its toString text.
			sbHeaders.append(header.toString()).append("\n");
		}
		query.id(R.id.txtHttpResponseStatus)
				.text(sbStatus.toString());
		query.id(R.id.txtHttpResponseHeader).text(sbHeaders
				.toString());
		query.id(R.id.txtHttpResponseBody).text(result);
	}

	// --- inherited

	public void onBackPressed() {
		exit();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cmdSendRequest:
			String urlPath = query.id(R.id.txtURL).getText().toString();
			if (!urlPath.contains("://")) {
				urlPath = "http://" + urlPath;
			}
			AjaxCallback<String> cb = new AjaxCallback<String>();
			cb.url(urlPath).type(String.class);
			// the response is delivered to callbackGetHttpResponse by name
			cb.weakHandler(this, "callbackGetHttpResponse");
			// progress is set in the same chained AQuery call as ajax, so the dialog is bound to
			// this request.
			query.progress(progressDialog).ajax(cb);
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.httputils);
		setTitle(this.getString(R.string.cmdHttpTool));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		initViews();

		// adview initialization
		Bundle extras = new Bundle();
		// "npa" set to "1" asks AdMob for non-personalized ads.
		extras.putString("npa", "1");
		AdRequest adRequest = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		adView = (AdView) this.findViewById(R.id.adViewHttpUtils);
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
