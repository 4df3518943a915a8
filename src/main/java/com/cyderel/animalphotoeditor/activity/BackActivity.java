/*
 * Shows an exit screen that asks the user to confirm leaving and lists other apps in a grid read
 * from a JSON response cached in preferences. onCreate calls showExitContent, which checks the age
 * of the stored fetch time. It either fills the grid from the cache through populateAppList or
 * fetches again through loadExitData, whose callback saves the response and the time and then
 * calls showExitContent once more. The three static lists are parallel, holding one app's icon
 * URL, name and link at the same index.
 */
package com.cyderel.animalphotoeditor.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyderel.animalphotoeditor.R;
import com.cyderel.animalphotoeditor.adapter.AppListAdapter;
import com.cyderel.animalphotoeditor.prefs.AppPrefs;
import com.cyderel.animalphotoeditor.network.ApiConfig;
import com.cyderel.animalphotoeditor.network.HttpHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity extends AppCompatActivity {
    TextView yesButton;
    TextView noButton;
    GridView gridView;
    /**
     * Filled together by populateAppList, so index i in each list belongs to the same entry; they
     * are cleared only when a non-empty data array arrives, so an empty response keeps the
     * previous contents.
     */
    public static ArrayList<String> iconUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();
    private AppPrefs prefs;
    /**
     * Becomes true when a fetch response arrives and is never reset in this class; populateAppList
     * checks it so an empty cache or empty data array starts a fetch only before a response has
     * come in.
     */
    private boolean exitLoaded = false;
    private int elapsedHours;
    boolean backPressedOnce = false;

    /**
     * Fetches the exit list on a worker thread. The callback stores the raw response, stamps the
     * fetch time and runs showExitContent again on the UI thread, so a fresh stamp makes that call
     * take the cached branch. Errors are ignored, which leaves the old cache in place.
     */
    private void loadExitData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpHelper.get("", "exit_9/" + ApiConfig.appId, false, new HttpHelper.ResponseCallback() {
                    @Override
                    public void onResponse(int code, String response) {
                        // Set before parsing so that populateAppList does not start another fetch
                        // when the new response is empty or has an empty data array, which would
                        // otherwise loop.
                        exitLoaded = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);
                        // Stored even when empty or not valid JSON; populateAppList reads it back,
                        // skipping an empty value and catching the JSONException for invalid text.
                        prefs.putString("exit_json", response);
                        saveExitTime();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showExitContent();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
        }).start();
    }

    /**
     * Both dates go through the same pattern, so the current time loses its milliseconds, and the
     * divisions truncate: fetched at 10:00:00 and now 15:59:59 gives 5 hours and the cache is
     * used, while 16:00:00 gives 6 and starts a fetch when a network is up.
     */
    private void showExitContent() {
        Calendar calendar;
        SimpleDateFormat simpleDateFormat;
        String strDate;
        String timeOfFetchingExit;
        calendar = Calendar.getInstance();
        simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        strDate = simpleDateFormat.format(calendar.getTime());
        timeOfFetchingExit = prefs.getString("time_of_get_app_EXIT");
        try {
            Date d1 = simpleDateFormat.parse(strDate);
            Date d2 = simpleDateFormat.parse(timeOfFetchingExit);
            long elapsedTime = d1.getTime() - d2.getTime();
            long elapsedSeconds = elapsedTime / 1000;
            long elapsedMinutes = elapsedSeconds / 60;
            elapsedHours = (int) (elapsedMinutes / 60);
        } catch (Exception e) {
            // Any parse failure, such as a stored value not in the pattern, counts as zero hours
            // and so keeps using the cache.
            e.printStackTrace();
            elapsedHours = 0;
        }
        // The cached list is reused for up to 6 hours before it is fetched again
        if (elapsedHours >= 0 && elapsedHours < 6) {
            populateAppList();
        } else {
            // Reached when the age is 6 hours or more, or negative by at least an hour, since
            // truncation turns minus 30 minutes into 0. Without a network the stale cache is shown
            // instead.
            if (isNetworkAvailable())
                loadExitData();
            else
                populateAppList();
        }
    }

    /**
     * Runs on the UI thread, from onCreate and after a fetch, so the static lists are never
     * cleared and filled while the adapter or the tap handler reads them.
     */
    private void populateAppList() {
        final String json = prefs.getString("exit_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A missing data key or missing field throws JSONException, caught below; a throw
                // inside the loop leaves the lists holding only the entries read before it and
                // sets no new adapter.
                JSONArray dataArray = jsonObject.getJSONArray("data");
                if (dataArray.length() > 0) {
                    iconUrls.clear();
                    appNames.clear();
                    appLinks.clear();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject object = dataArray.getJSONObject(i);
                        String photo_name = object.getString("application_name");
                        String photo_link = object.getString("application_link");
                        String photo_icon = object.getString("icon");
                        System.out.println("photo_name -" + photo_name);
                        System.out.println("photo_link -" + photo_link);
                        System.out.println("photo_icon -" + photo_icon);
                        // Only the icon file name comes from the response; the grid receives a
                        // full URL built on the fixed image base.
                        iconUrls.add("http://images.example/webix/images/" + photo_icon);
                        appNames.add(photo_name);
                        appLinks.add(photo_link);
                    }
                    final AppListAdapter adapter = new AppListAdapter(BackActivity.this, appLinks, iconUrls, appNames);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gridView.setAdapter(adapter);
                        }
                    });
                } else {
                    // An empty data array keeps the old lists and grid, and fetches only if no
                    // response has arrived on this screen yet.
                    if (!exitLoaded)
                        loadExitData();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!exitLoaded) {
            // An empty cache triggers a fetch, unless this screen has already fetched.
            loadExitData();
        }

        // Registered on every call, even after a parse failure, replacing the previous listener;
        // position indexes appLinks, which matches grid order because all three lists are filled
        // in one loop.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = Uri.parse(appLinks.get(position));
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A network that is still connecting counts as available, so a fetch may start before the
     * connection is usable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Writes the current time in the same pattern showExitContent parses; if the two patterns
     * differ, every parse fails, which counts as zero hours and keeps the cache in use.
     */
    void saveExitTime() {
        Calendar calendar;
        SimpleDateFormat simpleDateFormat;
        String strDate;
        calendar = Calendar.getInstance();
        simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        strDate = simpleDateFormat.format(calendar.getTime());
        prefs.putString("time_of_get_app_EXIT", strDate);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        prefs = AppPrefs.getInstance(BackActivity.this);
        // With the fromNotification extra the confirm row is hidden and back exits on a single
        // press.
        if (getIntent().hasExtra("fromNotification")) {
            findViewById(R.id.llConfirmExit).setVisibility(View.GONE);
        }
        yesButton = (TextView) findViewById(R.id.btnYes);
        noButton = (TextView) findViewById(R.id.btnNo);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(BackActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        // Looked up before showExitContent, since populateAppList sets the adapter and click
        // listener on it.
        gridView = (GridView) findViewById(R.id.gvAppList);
        showExitContent();
    }


    @Override
    public void onBackPressed() {
        if (!getIntent().hasExtra("fromNotification")) {
            // A second press within 2000 ms of the first exits; the Handler clears the flag after
            // that, so a later press starts the count again.
            if (backPressedOnce) {
                super.onBackPressed();
            } else {
                backPressedOnce = true;
                Toast.makeText(BackActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
        } else {
            super.onBackPressed();
        }
    }
}
