/*
 * Hashes text typed by the user with an algorithm picked from a spinner and shows the result.
 * initViews fills the spinner from the R.array.asAlgorithm string array and wires the Generate
 * button, whose click runs computeHash. computeHash reads the text and the selected algorithm
 * name, passes both to Rc4Cipher.hashString and writes the returned string into the result field.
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
import android.widget.ArrayAdapter;

import com.androidquery.AQuery;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HashGenerator extends AppCompatActivity implements View.OnClickListener {
	private AQuery query;
	private AdView adView;

	// --- private methods
	private void initViews() {
		query = new AQuery(this);

		// The text of the selected array entry is passed unchanged as the algorithm name, so the
		// entries must be names that hashString accepts.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.asAlgorithm, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		query.id(R.id.cboAlgorithm).adapter(adapter);
		// Only Generate is wired; editing the input or changing the spinner triggers nothing, so a
		// new hash appears only when it is tapped.
		query.id(R.id.cmdGenerate).clicked(this);
	}

	private void exit() {
		finish();
	}

	private void computeHash() {
		try {
			String text = query.id(R.id.txtInputData).getText().toString();
			String algorithm = query.id(R.id.cboAlgorithm).getSelectedItem()
					.toString();
			// Any exception thrown in these steps is caught below, and the result field then keeps
			// its previous text.
			String hash = Rc4Cipher.hashString(text, algorithm);
			query.id(R.id.txtHashResult).text(hash);
		} catch (Exception e) {
		}
	}

	// --- inherited

	public void onBackPressed() {
		exit();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cmdGenerate:
			computeHash();
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hashgenerator);
		setTitle(this.getString(R.string.cmdHashGenerator));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		initViews();

		// adview initialization
		Bundle extras = new Bundle();
		// "npa" set to "1" asks AdMob for non-personalized ads.
		extras.putString("npa", "1");
		AdRequest adRequest = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		adView = (AdView) this.findViewById(R.id.adViewHashGenerator);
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
