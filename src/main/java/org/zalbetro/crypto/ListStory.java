/*
 * Lists the stories of one decrypted JSON asset, whose path comes from the "1" extra, under the
 * title from the "0" extra, and lets the user filter them. search reloads and parses that JSON on
 * each call, clears the adapter and refills it with the matching entries; onCreate calls it with
 * an empty filter to show every entry. Tapping an "html" entry opens DisplayStory at a position
 * derived from its file name, and tapping a "list" entry opens another ListStory on the linked
 * JSON asset, so lists can nest.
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
import android.widget.AdapterView;

import com.androidquery.AQuery;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListStory extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private AQuery query;
	private AdView adView;
	private StoryAdapter adapter;
	private String jsonPath;

	// --- private methods
	private String fileName(String s) {
		// Returns the text after the last '/', e.g. "res/3.html" gives "3.html"; with no slash, or
		// one only at index 0, the input comes back unchanged, and null gives an empty string.
		String s1 = "";
		try {
			int p = s.lastIndexOf('/');
			if (p > 0)
				s = s.substring(p + 1);
			s1 = s;
		} catch (Exception e) {
		}
		return s1;
	}

	private void initViews() {
		query = new AQuery(this);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		String title = getIntent().getStringExtra("0");
		jsonPath = getIntent().getStringExtra("1");
		setTitle(title);

		// Created empty; search attaches it to the list and fills it.
		adapter = new StoryAdapter(this, R.layout.liststoryitem);
		query.id(R.id.lstStory).itemClicked(this);
		// binding event handlers to UI buttons
		query.id(R.id.cmdListSearch).clicked(this);
		query.id(R.id.cmdListClearSearch).clicked(this);
	}

	// fills the list with the entries which match the filter
	private void search(String filter) {
		try {
			String json = AppHelper.loadDecryptedAsset(this, jsonPath);

			// clearing UI list
			adapter.clear();

			// loading JSON metadata
			JSONArray entries = new JSONArray(json);
			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				String imageURL = entry.getString("imageurl");
				String title = entry.getString("title");
				String description = entry.getString("description");
				String link = entry.getString("url");
				String category = entry.getString("type");
				// "none" entries are never listed, whether filtered or not.
				if (category.equals("none")) {
					continue;
				}

				// Only title and description are lowercased here, so filter must already be
				// lowercase: "rsa" matches the title "RSA Basics", and an empty filter matches
				// every entry.
				boolean match = title.toLowerCase().contains(filter)
						|| description.toLowerCase().contains(filter);

				if (match) {
					adapter.add(new StoryEntry(imageURL, title, description,
							link, "", category));
				}
			}
			query.id(R.id.lstStory).adapter(adapter);
			adapter.notifyDataSetChanged();

			// showing message about search result size
			if (!filter.equals("")) {
				// The count dialog appears only for a real search, not for the initial fill.
				String msg = String.format(
						getString(R.string.msgSearchComplete),
						adapter.getCount());
				AppHelper.showInfoDialog(this, getString(R.string.app_name),
						msg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// --- inherited
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cmdListSearch:
			String filter = query.id(R.id.txtListSearch).getText().toString()
					.trim().toLowerCase();
			search(filter);
			break;
		case R.id.cmdListClearSearch:
			// Clearing only empties the text box; the list keeps the last results until Search is
			// tapped, which with an empty box lists everything again without a dialog.
			query.id(R.id.txtListSearch).text("");
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liststory);
		initViews();
		search("");

		// adview initialization
		Bundle extras = new Bundle();
		extras.putString("npa", "1");
		AdRequest adRequest = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		adView = (AdView) this.findViewById(R.id.adViewListStory);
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
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		try {
			StoryEntry se = (StoryEntry) parent.getItemAtPosition(position);
			String title = se.getTitle();
			String category = se.getCategory();
			String link = se.getLink().replace("file:///android_asset/", "");
			if (category.equals("html")) {
				// the file name starts with the 1-based story number
				String file = fileName(se.getLink());
				// E.g. "3.html" gives index 2; DisplayStory uses it as a position in the same
				// jsonPath array, so a story's file number must equal its 1-based place there. A
				// name without '.' or without a leading number throws, and nothing opens.
				int index = Integer.parseInt(file.substring(0, file.indexOf('.'))) - 1;
				AppHelper.startActivityWithExtras(this, DisplayStory.class,
						"file:///android_asset/res/", jsonPath, index);
			} else {
				if (category.equals("list")) {
					// The stripped link becomes the new list's JSON asset path and the entry title
					// its title; other categories do nothing.
					AppHelper.startActivityWithExtras(this, ListStory.class,
							title, link);
				}
			}
		} catch (Exception ex) {
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
