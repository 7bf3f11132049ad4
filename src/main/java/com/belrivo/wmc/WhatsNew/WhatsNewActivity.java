/*
 * Full-screen list of what's-new entries with pull-to-refresh and live title search. onCreate
 * reads the user and the selected subject from the first row of the local SQLite table wmc, then
 * triggers the first load. Loadrecycler posts a SQL query string and the subject to the SelectLink
 * URL and rebuilds the master list arrayList from the JSON reply. It then passes that list through
 * filter, which hands the adapter a separate filtered list. Back presses always route to
 * MainActivity instead of finishing normally.
 */
package com.belrivo.wmc.WhatsNew;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belrivo.wmc.MainActivity;
import com.belrivo.wmc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WhatsNewActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_whats_new);

        sdB = openOrCreateDatabase("myDb", android.content.Context.MODE_PRIVATE, null);
        sdB.execSQL("CREATE TABLE IF NOT EXISTS wmc(value VARCHAR, value1 VARCHAR)");
        c = sdB.rawQuery("SELECT * FROM wmc", null);
        c.moveToFirst();
        // The table must already hold a row, since the result of moveToFirst is not checked. The
        // value column becomes Global_user and value1 becomes stdClass, which later decides which
        // query is sent.
        Global_user = c.getString(c.getColumnIndex("value"));
        stdClass = c.getString(c.getColumnIndex("value1"));
        c.close();
        sdB.close();


        arrayList = new ArrayList<>();
        // The adapter starts out sharing arrayList itself, and after the first filter call it
        // holds its own filtered list instead.
        adapter = new WhatsAppAdapter(arrayList, this);
        search = findViewById(R.id.search);

        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        recyclerView = findViewById(R.id.my_recycler_view);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);


        // Posted to the layout's queue, so the spinner and the first load start after onCreate has
        // returned and the view is attached.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                Loadrecycler();
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Refilters after every edit, so results narrow or widen as the user types.
                filter(editable.toString());
            }
        });


    }


    /**
     * Case-insensitive substring match on titles across the full master list, and an empty query
     * keeps every item. For example, "exam" keeps both "Exam dates" and "New EXAM pattern".
     */
    private void filter(String text) {
        ArrayList<WhatsNewClass> filteredList = new ArrayList<>();
        for (WhatsNewClass item : arrayList) {
            if (item.getTitle().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        adapter.filterList(filteredList);
    }

    private SQLiteDatabase sdB;
    Cursor c;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Public and static, so other classes can see this value, and it is overwritten each time this
     * activity is created.
     */
    public static String Global_user = "";
    private RecyclerView recyclerView;
    ArrayList<WhatsNewClass> arrayList;
    WhatsAppAdapter adapter;
    private String stdClass;
    private String query;
    private EditText search;
    private static RequestQueue queue;

    public void Loadrecycler() {


        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Clears the master list before the new items arrive. While the adapter still shares that
        // list, the screen stays empty until the reply is parsed.
        arrayList.clear();
        adapter.notifyDataSetChanged();
        String url = getResources().getString(R.string.SelectLink);
        // The placeholder "----Select----" means no subject was chosen, so every entry is
        // requested. Otherwise the query carries a ? and stdClass travels beside it as the subject
        // field. Both queries put the highest id first.
        if (stdClass.equals("----Select----"))
            query = "select * from whatsnew order by id DESC";
        else
            query = "select * from whatsnew where subject = ? order by id DESC";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject obj = new JSONObject(response);
                    JSONArray jsonArray = obj.getJSONArray("user_data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // The reply's name becomes the title, and its link becomes the
                        // explaination shown as the row description.
                        arrayList.add(new WhatsNewClass(
                                jsonObject.getString("name"),
                                jsonObject.getString("link")
                        ));


                    }

                    // Reapplies the current search text, so a refresh keeps the user's filter.
                    filter(search.getText().toString());
                    mSwipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {

                    // Any JSON error ends parsing at that point and only stops the spinner. Items
                    // added before the error stay in arrayList but are not refiltered onto the
                    // screen.
                    mSwipeRefreshLayout.setRefreshing(false);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeRefreshLayout.setRefreshing(false);



            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<String, String>();

                hashMap.put("query", query);
                hashMap.put("subject", stdClass);

                return hashMap;
            }
        };
        // Created once with the application context and kept in a static field, so every refresh
        // and every later instance of this activity reuse the same queue.
        if (queue == null)
            queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(stringRequest);
    }

    @Override
    public void onRefresh() {

        mSwipeRefreshLayout.setRefreshing(true);
        // Each refresh reloads the whole list from the server rather than appending new entries.
        Loadrecycler();
    }

    /**
     * Shows a cancelable disclaimer dialog whose text comes from the flagText string resource.
     */
    public void ReadAboutUs(View av) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.flag);
        builder.setTitle("Disclaimer & Details");
        builder.setMessage(R.string.flagText);
        builder.setCancelable(true);

        builder.setPositiveButton("Back", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();


            }
        });
        builder.create().show();

    }
    public void BackKeyPress(View view) {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {

        // super is not called, so this activity is not finished directly. CLEAR_TOP finishes it
        // only when a MainActivity already sits below it in the task; otherwise a new MainActivity
        // is stacked on top.
        Intent intent1 = new Intent(WhatsNewActivity.this, MainActivity.class);

        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent1);

    }

}
