/*
 * Shows the preferences from preferences_main and, when ads are enabled, adds a "No Ads - Premium"
 * heading and a tappable text footer below the list. Tapping the footer runs Quit with a redirect
 * URL and a form string. That string is made of user parameters and the URL-encoded store link of
 * the premium package.
 */
package com.selvoro.talking;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoro.marketing.UserInfos;
import com.selvoro.settings.MyApplication;
import com.selvoro.talking.babytwins.R;
import com.selvoro.util.Store;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserPreferencesActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preferences_main);
		
        if (MyApplication.Ads) {
	        // ADD CUSTOM PREFERENCES
	        addCategoryPremium();
        }
    }
	
	private void addCategoryPremium() {
		PreferenceCategory category=new PreferenceCategory(this);
		category.setTitle("No Ads - Premium");
		// The category holds no preferences of its own and serves only as a heading above the
		// footer.
		getPreferenceScreen().addPreference(category);
		
		ListView lv=getListView();
		TextView footer=new TextView(this);
		// Converts 10 dp to pixels rounded to the nearest whole pixel; a density of 2.625 gives
		// 26.25+0.5=26.75, cast to 26.
		int padding=(int)(10*getResources().getDisplayMetrics().density+0.5f);
		footer.setPadding(padding, padding, padding, padding);
		footer.setText("You don't like ads? Then play the deluxe version of this app. Tap here to play the deluxe version.");
		footer.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		footer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The market link is URL-encoded because it sits as a value inside the form
					// string; every Java platform supports UTF-8, so the catch is not reached in
					// practice.
					new Quit(UserPreferencesActivity.this, false).execute("https://android.vendor.example/android/ad/noads_redirect.pl", "pl=y&"+UserInfos.UserParams(UserPreferencesActivity.this).toString()+"&market="+URLEncoder.encode(Store.getProductLink(Store.getPremiumPackageId(getPackageName()), "Premium"), "UTF-8"));
				}
				catch (UnsupportedEncodingException e) {}
			}
		});
		lv.addFooterView(footer);
	}
}
