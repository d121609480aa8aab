/*
 * Shows two images fetched by file name through StorageImageLoader, each opening a report screen
 * when tapped. Both listeners share one debounce timestamp, so a tap on either image within a
 * second of the last accepted tap is ignored.
 */
package com.fast.diversificare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.fast.diversificare.R;

import app.util.StorageImageLoader;

public class ReportsHomeActivity extends AppCompatActivity{

    /**
     * Time of the last accepted tap on the elapsedRealtime clock; the starting value of 0 lets the
     * first tap through.
     */
    private long lastClickTime = 0;

    /**
     * lastClickTime moves only when a tap is accepted, e.g. taps at 5000, 5600 and 6100 ms accept
     * the first, reject the second and accept the third.
     */
    private boolean isRapidClick() {
        // Debounce the click event
        if ((SystemClock.elapsedRealtime()-lastClickTime)<1000) return true;
        else{lastClickTime = SystemClock.elapsedRealtime(); return false;}
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports_home);

        ImageView image1View = findViewById(R.id.image1_reports_id);
        ImageView image2View = findViewById(R.id.image2_reports_id);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.reportsTitle));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));

        StorageImageLoader.loadImageInto("reports_foods.jpg", image1View, this, R.drawable.ic_recipe_name, R.drawable.ic_recipe_name);
        StorageImageLoader.loadImageInto("reports_amount.jpg", image2View, this, R.drawable.ic_recipe_name, R.drawable.ic_recipe_name);

        image1View.setOnClickListener(v -> {
            if (isRapidClick()) return;
            Intent intent = new Intent(ReportsHomeActivity.this, ReportsActivity.class);
            startActivity(intent);
        });
        image2View.setOnClickListener(v -> {
            if (isRapidClick()) return;
            Intent intent = new Intent(ReportsHomeActivity.this, FoodAmountActivity.class);
            startActivity(intent);
        });
    }
}
