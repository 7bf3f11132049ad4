/*
 * Lists videos from the server, with a search box and pull-to-refresh. onCreate reads the user id
 * from the wmc row that MainActivity wrote, wires up the list, the search field and the refresh
 * listener, then calls onRefresh. onRefresh posts a fixed query to the SelectLink URL on the
 * shared Volley queue. Each response replaces arrayList, which holds every row, and filter hands
 * the adapter a new list of matching rows, so searching never loses data.
 */
package com.belrivo.wmc;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belrivo.wmc.Adapter.VideoAdapter;
import com.belrivo.wmc.AdapterClass.VideoClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_list);

        // MainActivity must have inserted a row first: stringForQuery throws when the table has no
        // rows, and with one row it returns that row's value column.
        SQLiteDatabase sdB = openOrCreateDatabase("myDb", android.content.Context.MODE_PRIVATE, null);
        sdB.execSQL("CREATE TABLE IF NOT EXISTS wmc(value VARCHAR, value1 VARCHAR)");
        Global_user = DatabaseUtils.stringForQuery(sdB, "SELECT value FROM wmc", null);
        sdB.close();

        // One queue per process, built on the application context so it does not hold this
        // activity; later instances reuse it.
        if (queue == null)
            queue = Volley.newRequestQueue(getApplicationContext());
        arrayList = new ArrayList<>();
        // The adapter starts on the same list object, but after filter runs it holds filtered
        // copies while arrayList keeps every row.
        adapter = new VideoAdapter(arrayList, this);
        RecyclerView recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                filter(editable.toString());
            }
        });
        // Called last, because onRefresh and its listeners use mSwipeRefreshLayout and search,
        // which are assigned above.
        onRefresh();
    }

    public static String Global_user = "";
    public static RequestQueue queue;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ArrayList<VideoClass> arrayList;
    VideoAdapter adapter;
    private EditText search;

    /**
     * Case-insensitive substring match on the name, over the full arrayList. For example, "moti"
     * keeps "Motion", and empty text keeps every row because any string contains it.
     */
    private void filter(String text) {
        ArrayList<VideoClass> filteredList = new ArrayList<>();
        for (VideoClass item : arrayList) {
            if (item.getName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        adapter.filterList(filteredList);
    }

    @Override
    public void onRefresh() {
        // The spinner stays on until one of the two listeners below turns it off; the tests wait
        // on this.
        mSwipeRefreshLayout.setRefreshing(true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.SelectLink), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clearing before parsing makes a refresh replace the rows rather than append to
                // them. If parsing fails partway, the rows added before the failure stay.
                arrayList.clear();
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("user_data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        arrayList.add(new VideoClass(o.getString("id"), o.getString("name"), o.getString("link"),
                                o.getString("subject"), o.getString("className"), o.getString("chapter")));
                    }
                } catch (Exception e) {
                }
                // Reapplies the current search text so the new rows appear already narrowed.
                filter(search.getText().toString());
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only stops the spinner; the rows from the last success stay.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap<>();
                // The SQL goes to the server as the form field query; descending id puts the
                // newest video first.
                hashMap.put("query", "select * from video order by id DESC");
                return hashMap;
            }
        };
        queue.add(stringRequest);
    }

    public void BackKeyPress(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so this screen is not simply finished. MainActivity
        // is started with CLEAR_TOP, which finishes the screens above it when it is lower in the
        // task.
        Intent intent1 = new Intent(VideoListActivity.this, MainActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent1);
    }
}
