/*
 * Start screen. It stores the typed user id and the chosen class as the single row of table wmc in
 * database myDb, then opens either the What's New screen or the video list, which read that row in
 * their own onCreate.
 */
package com.belrivo.wmc;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.belrivo.wmc.WhatsNew.WhatsNewActivity;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        user = findViewById(R.id.user);
        stdClass = findViewById(R.id.stdClass);
    }

    private EditText user;
    private Spinner stdClass;

    // the one row that WhatsNewActivity and VideoListActivity read: user id, class
    private void saveAndOpen(Class<?> next) {
        SQLiteDatabase sdB = openOrCreateDatabase("myDb", android.content.Context.MODE_PRIVATE, null);
        sdB.execSQL("CREATE TABLE IF NOT EXISTS wmc(value VARCHAR, value1 VARCHAR)");
        // Clearing first keeps at most one row, so a reader that takes the first row always gets
        // the latest choice. After a second press the test sees only "u2/----Select----".
        sdB.execSQL("DELETE FROM wmc");
        // The class is stored as the spinner's shown text, not its position: position 1 gives
        // "Class 10".
        sdB.execSQL("INSERT INTO wmc(value, value1) VALUES(?, ?)",
                new Object[]{user.getText().toString(), stdClass.getSelectedItem().toString()});
        sdB.close();
        startActivity(new Intent(MainActivity.this, next));
    }

    public void WhatsNew(View view) {
        saveAndOpen(WhatsNewActivity.class);
    }

    public void Videos(View view) {
        saveAndOpen(VideoListActivity.class);
    }
}
