/*
 * Reads whole minutes from a text field, schedules one pause on the main looper that outlives this
 * screen, then closes. Starting again cancels the pending pause before posting the new one.
 */
package com.gallalix.radiostanicebosna.activitis;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gallalix.radiostanicebosna.R;
import com.gallalix.radiostanicebosna.utils.Constant;

/**
 * Sleep timer: after the chosen minutes a playing station pauses, also when this screen is
 * closed. A new timer replaces the one that runs.
 */
public class TimerActivity extends AppCompatActivity {

    /**
     * Static, so the pending pause survives when this activity finishes, and a later screen can
     * remove the same runnable to replace it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable sleep = () -> {
        MainActivity main = MainActivity.inst;
        // Does nothing if nothing plays or MainActivity is gone; otherwise it marks both
        // play/pause buttons selected before calling MainActivity.play().
        if (Constant.isplaying && main != null) {
            main.iv_playpause.setSelected(true);
            main.iv_playpause_small.setSelected(true);
            main.play();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.sleep_timer);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        EditText et_minutes = findViewById(R.id.et_minutes);
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            String text = et_minutes.getText().toString().trim();
            // Input longer than six characters counts as 0, which keeps Integer.parseInt inside
            // int range: "15" gives 15, while "" gives 0 and the toast.
            int minutes = text.isEmpty() || text.length() > 6 ? 0 : Integer.parseInt(text);
            if (minutes <= 0) {
                Toast.makeText(this, R.string.enter_minutes, Toast.LENGTH_SHORT).show();
                return;
            }
            handler.removeCallbacks(sleep);
            // The factor is long, so the six-digit cap of 999999 minutes gives 59999940000 ms
            // without overflow; 15 minutes gives 900000 ms.
            handler.postDelayed(sleep, minutes * 60_000L);
            Toast.makeText(this, getString(R.string.timer_set, minutes), Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
