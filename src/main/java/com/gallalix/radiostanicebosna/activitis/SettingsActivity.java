/*
 * Builds the settings screen: a toolbar whose back icon finishes the activity, and one row that
 * starts EqualizerActivity.
 */
package com.gallalix.radiostanicebosna.activitis;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gallalix.radiostanicebosna.R;

/**
 * Settings: one entry, Equalizer, which opens EqualizerActivity.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar here only because setSupportActionBar ran on
        // the line before.
        getSupportActionBar().setTitle(R.string.menu_settings);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.tv_equalizer).setOnClickListener(v -> startActivity(new Intent(this, EqualizerActivity.class)));
    }
}
