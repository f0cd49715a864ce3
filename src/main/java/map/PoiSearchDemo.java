/*
 * Picks a place for the caller: onCreate finds a current position and then runs a search with the
 * empty keyword, which lists that position. Each search runs Geocoder on a new thread, builds row
 * maps, and swaps them into the shared rows list on the UI thread, where the SimpleAdapter shows
 * name and address. Tapping a row returns that row's address, lat and lng with RESULT_OK. locate
 * runs once in onCreate and is the only place myLat and myLng are set.
 */
package map;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bds.rong.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import util.UserSession;

/**
 * Place picker for CreateChannelActivity. The map service is not rebuilt: the screen lists the
 * current location and the places Android's Geocoder finds for a typed name. Picking a row returns
 * the extras "address" (String), "lat" and "lng" (double).
 */
public class PoiSearchDemo extends AppCompatActivity {
    private EditText keywordEdit;
    private SimpleAdapter adapter;
    /**
     * The adapter reads this same list object, so searches change its contents in place rather
     * than replacing it.
     */
    private List<Map<String, Object>> rows = new ArrayList<>();
    private double myLat, myLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_search);
        ((TextView) findViewById(R.id.chat_title)).setText(R.string.poi_title);
        findViewById(R.id.chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        keywordEdit = (EditText) findViewById(R.id.poi_keyword);
        ListView listView = (ListView) findViewById(R.id.poi_list);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "address"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row values come from row(), so lat and lng are boxed Doubles and address is a
                // String.
                Map<String, Object> row = rows.get(position);
                Intent data = new Intent();
                data.putExtra("address", (String) row.get("address"));
                data.putExtra("lat", ((Double) row.get("lat")).doubleValue());
                data.putExtra("lng", ((Double) row.get("lng")).doubleValue());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        findViewById(R.id.poi_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false lets other
                // actions fall through to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        // locate has to run before search because the search thread reads myLat and myLng.
        locate();
        search();
    }

    // 当前位置：系统最近一次定位，没有时用启动页定位存下的经纬度
    private void locate() {
        Location best = null;
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Checks the last fix of each enabled provider and keeps the most recent one by
            // timestamp; a SecurityException stops the scan and keeps whatever fix was found
            // before it.
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (best != null) {
            myLat = best.getLatitude();
            myLng = best.getLongitude();
        } else {
            // Falls back to the coordinates stored in UserSession.
            myLat = UserSession.getInstance().getLatitude();
            myLng = UserSession.getInstance().getLongitude();
        }
    }

    // 空关键字列出当前位置，否则按名称查地点；查不到时提供“以该名称使用当前位置”
    private void search() {
        // The keyword is read on the UI thread before the worker thread starts.
        final String keyword = keywordEdit.getText().toString().trim();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Map<String, Object>> found = new ArrayList<>();
                Geocoder geocoder = new Geocoder(PoiSearchDemo.this, Locale.getDefault());
                try {
                    if (TextUtils.isEmpty(keyword)) {
                        // Reverse-geocodes one address for the current position; with no result
                        // the address shows raw coordinates, for example 31.2,121.4.
                        List<Address> here = geocoder.getFromLocation(myLat, myLng, 1);
                        String address = here != null && here.size() > 0 ? describe(here.get(0)) : myLat + "," + myLng;
                        found.add(row(getString(R.string.poi_my_location), address, myLat, myLng));
                    } else {
                        // Asks for up to 10 matches; entries without both coordinates are skipped
                        // because a row needs them.
                        List<Address> list = geocoder.getFromLocationName(keyword, 10);
                        if (list != null) {
                            for (Address a : list) {
                                if (a.hasLatitude() && a.hasLongitude()) {
                                    String name = a.getFeatureName() != null ? a.getFeatureName() : keyword;
                                    found.add(row(name, describe(a), a.getLatitude(), a.getLongitude()));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A Geocoder failure, such as an I/O error, is only logged, and found keeps
                    // whatever rows were added before it.
                    e.printStackTrace();
                }
                // An empty result still produces one row at the current position, so every search
                // ends with at least one row. That row is named after the keyword, or when there
                // is no keyword it gets the my-location label and the coordinates as its address.
                if (found.isEmpty()) {
                    String name = TextUtils.isEmpty(keyword) ? getString(R.string.poi_my_location) : keyword;
                    String address = TextUtils.isEmpty(keyword) ? myLat + "," + myLng : keyword;
                    found.add(row(name, address, myLat, myLng));
                }
                // rows is changed only on the UI thread, which is where the adapter reads it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rows.clear();
                        rows.addAll(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private static String describe(Address a) {
        // Prefers the first full address line; otherwise it joins admin area through feature name
        // with no separators and skips nulls, so a result with every part null gives an empty
        // string.
        if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) {
            return a.getAddressLine(0);
        }
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare(), a.getFeatureName()}) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * lat and lng are autoboxed to Double here, which is why the click handler casts them back to
     * Double.
     */
    private static Map<String, Object> row(String name, String address, double lat, double lng) {
        Map<String, Object> row = new HashMap<>();
        row.put("name", name);
        row.put("address", address);
        row.put("lat", lat);
        row.put("lng", lng);
        return row;
    }
}
