/*
 * Shows an indexed country list loaded from the "code.json" asset, with a header of entries from
 * "hot.json", and returns the chosen entry's getCountryInfo() as the "country" extra with
 * RESULT_OK. onCreate hands the list to CountryIndexAdapter, and the callback given to setDatas
 * passes the same list to SearchFragment.showCountries and hides the progress view.
 * setupSearchView runs fragment transactions on SearchFragment as the query moves between blank
 * and non-blank, depending on searchFragment.isHidden(), and forwards every query to filterCountries.
 * Both the main list and SearchFragment's rows end the activity with the same result contract.
 */
package com.sylarex.countrypicker;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.queeclink.home.R;

import adapter.CountryIndexAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickCountryActivity extends AppCompatActivity {
    private SearchView searchView;
    private FrameLayout progressView;
    private SearchFragment searchFragment;
    /**
     * The full list built by loadCountryCodes, shared by reference with SearchFragment through
     * showCountries.
     */
    private List countries;
    private SimpleHeaderAdapter hotHeader;

    /**
     * Reads the whole code.json asset, parses it as a JSON array and adds one CountryEntity per
     * element whose "locale" is non-empty; on an I/O or JSON error it returns the entries built so
     * far, which may be an empty list.
     */
    private List loadCountryCodes() {
        List result = new ArrayList();
        try {
            //assets文件夹读取文件
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    getResources().getAssets().open("code.json")));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = bf.readLine()) != null) {
                // readLine drops the line breaks, which JSON does not need between tokens.
                sb.append(line);
            }
            bf.close();
            JSONArray json = new JSONArray(sb.toString());
            Locale locale;
            // From API 24 the first entry of the user's locale list is used; older versions fall
            // back to the single default locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            // Joins language and country with a hyphen, e.g. Chinese in Taiwan gives "zh-TW" and
            // English in the US gives "en-US".
            String languageTag = locale.getLanguage()+"-"+locale.getCountry();
            for (int i = 0; i < json.length(); i++) {
                JSONObject object = json.getJSONObject(i);
                String localeCode = object.getString("locale");
                // getString("locale") and getInt("code") throw when a field is missing, and the
                // JSONException catch then ends the whole loop, not just this element.
                int code = object.getInt("code");
                if(!TextUtils.isEmpty(localeCode)){
                    // Looks up the flag drawable by name, e.g. locale "CN" gives flag_cn;
                    // getIdentifier returns 0 when no such drawable exists, so the entity gets
                    // icon 0.
                    int icon = getResources().getIdentifier("flag_"+localeCode.toLowerCase(),"drawable",getPackageName());
                    CountryEntity ce = new CountryEntity();
                    // Only the three Chinese tags get a localised name: "zh-CN" reads the "zh"
                    // field, "zh-HK" and "zh-TW" read "tw", and every other tag, e.g. "fr-FR",
                    // reads "en".
                    switch (languageTag){
                        case "zh-CN":
                            ce.setName(object.getString("zh"));
                            ce.setIcon(icon);
                            ce.setLocale(localeCode);
                            ce.setCode(code);
                            result.add(ce);
                            break;
                        case "zh-HK":
                        case "zh-TW":
                            ce.setName(object.getString("tw"));
                            ce.setIcon(icon);
                            ce.setLocale(localeCode);
                            ce.setCode(code);
                            result.add(ce);
                            break;
                        default:
                            ce.setName(object.getString("en"));
                            ce.setIcon(icon);
                            ce.setLocale(localeCode);
                            ce.setCode(code);
                            result.add(ce);
                            break;
                    }

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs an initial p(searchFragment) transaction, then on each text change runs y or p only
     * when searchFragment.isHidden() does not already match the new blank or non-blank state, so there
     * is one transaction per transition rather than one per keystroke.
     */
    private void setupSearchView() {
        getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Whitespace-only text counts as blank, e.g. "  " takes the else branch.
                if (s.trim().length() > 0) {
                    if (searchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().show(searchFragment).commit();
                    }
                } else {
                    if (!searchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
                    }
                }
                // The untrimmed text is passed on; once the list is loaded, filterCountries
                // ignores an empty query, so clearing the box keeps the last filtered items.
                searchFragment.filterCountries(s);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });
    }

    /**
     * Uses the same parsing, flag lookup and name selection as loadCountryCodes, applied to
     * hot.json; both methods must change together if the JSON fields change.
     */
    private List loadHotCountries() {
        List result = new ArrayList();
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    getResources().getAssets().open("hot.json")));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            bf.close();
            JSONArray json = new JSONArray(sb.toString());
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            String languageTag = locale.getLanguage()+"-"+locale.getCountry();
            for (int i = 0; i < json.length(); i++) {
                JSONObject object = json.getJSONObject(i);
                String localeCode = object.getString("locale");
                int code = object.getInt("code");
                if(!TextUtils.isEmpty(localeCode)){
                    int icon = getResources().getIdentifier("flag_"+localeCode.toLowerCase(),"drawable",getPackageName());
                    CountryEntity ce = new CountryEntity();
                    switch (languageTag){
                        case "zh-CN":
                            ce.setName(object.getString("zh"));
                            ce.setIcon(icon);
                            ce.setLocale(localeCode);
                            ce.setCode(code);
                            result.add(ce);
                            break;
                        case "zh-HK":
                        case "zh-TW":
                            ce.setName(object.getString("tw"));
                            ce.setIcon(icon);
                            ce.setLocale(localeCode);
                            ce.setCode(code);
                            result.add(ce);
                            break;
                        default:
                            ce.setName(object.getString("en"));
                            ce.setIcon(icon);
                            ce.setLocale(localeCode);
                            ce.setCode(code);
                            result.add(ce);
                            break;
                    }

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_country);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);


        //searchview
        searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);

        IndexableLayout indexableLayout = (IndexableLayout) findViewById(R.id.indexableLayout);
        searchView = (SearchView) findViewById(R.id.searchview);
        progressView = (FrameLayout) findViewById(R.id.progress);

        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        indexableLayout.setCompareMode(0);

        final CountryIndexAdapter adapter = new CountryIndexAdapter(this);
        indexableLayout.setAdapter(adapter);
        // Assigns countries inline so the callback can hand that same list instance to the search
        // fragment; the callback's datas argument is not used.
        adapter.setDatas(countries = loadCountryCodes(), new IndexableAdapter.IndexCallback() {
            @Override
            public void onFinished(List datas) {
                searchFragment.showCountries(countries);
                progressView.setVisibility(View.GONE);
            }
        });
        indexableLayout.setOverlayStyle_Center();

        adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CountryEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CountryEntity entity) {
                Log.e("PickCountryActivity", "onItemClick: " + entity.getCountryInfo());
                Intent it = new Intent();
                it.putExtra("country", entity.getCountryInfo());
                PickCountryActivity.this.setResult(RESULT_OK, it);
                finish();
            }
        });

        adapter.setOnItemTitleClickListener(new IndexableAdapter.OnItemTitleClickListener() {
            @Override
            public void onItemClick(View v, int currentPosition, String indexTitle) {
            }
        });

        // Add HeaderView
        indexableLayout.addHeaderAdapter(hotHeader = new SimpleHeaderAdapter(adapter, "↑",
                getString(R.string.text_hot), loadHotCountries()));

        // Runs last because it starts a transaction on searchFragment and registers the query
        // listener.
        setupSearchView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e("PickCountryActivity", "onKeyDown");
            if (!searchFragment.isHidden()) {
                Log.e("PickCountryActivity", "onKeyDown: isHidden");
                // A null query with submit set to false clears the text without submitting it.
                searchView.setQuery(null, false);
                getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
