/*
 * Hosts the similar-photo fragment in similarContainer and keeps itself in a static field.
 */
package com.fendedor.playit.videoplayer.similarimage;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fendedor.playit.videoplayer.R;

/** Shows the groups of similar photos the scan found (superSimilarPhotosFragment). */
public class superDuplicateActivity extends AppCompatActivity {
    static Activity show_duplicate_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_duplicate);
        show_duplicate_activity = this;
        // Only on a fresh start; after recreation the fragment manager restores the fragment, so
        // adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.similarContainer, new superSimilarPhotosFragment()).commit();
        }
    }
}
