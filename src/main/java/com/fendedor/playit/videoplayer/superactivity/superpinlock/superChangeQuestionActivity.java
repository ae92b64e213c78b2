/*
 * Lets the user choose a new security question from a fixed list and type an answer, then saves
 * both to shared preferences under the keys SecurityQue and SecurityAns. onCreate sets up the
 * window, then the toolbar, then the views, then the done click handler; clickEvents needs
 * dBtnDone to be bound first. The spinner and the save step each call superDataBinder.fetchQue(),
 * and the saved question is looked up by the spinner's selected index, so both calls must return
 * the list in the same order.
 */
package com.fendedor.playit.videoplayer.superactivity.superpinlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superutils.superDataBinder;
import com.fendedor.playit.videoplayer.superutils.superSharedPref;

public class superChangeQuestionActivity extends AppCompatActivity {

    Activity dActivity = this;
    MaterialSpinner dSpinner;
    EditText dEditText;
    LinearLayout dBtnDone;
    ImageView dBackgroundImg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.superactivity_change_question);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bindToolbar();
        bindControls();
        clickEvents();
    }

    private void bindToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar is only non-null here because setSupportActionBar was just called
        // with the toolbar.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView textView = mToolbar.findViewById(R.id.tvTooltitle);
        textView.setText("Security Question");
    }

    private void bindControls() {
        dBtnDone = findViewById(R.id.llDone);
        dBackgroundImg = findViewById(R.id.backgroundImg);
        dEditText = findViewById(R.id.etAnswer);
        dSpinner = findViewById(R.id.materialSpinner);
        dSpinner.setItems(superDataBinder.fetchQue());
    }

    private void clickEvents() {
        dBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a fully empty answer is refused; nothing is trimmed, so an answer of two
                // spaces passes and is saved as typed.
                if (dEditText.getText().toString().equals("")) {
                    Toast.makeText(dActivity, "Please write your answer", Toast.LENGTH_SHORT).show();
                } else {
                    processDone();
                }
            }
        });
    }

    public void processDone() {
        Toast.makeText(dActivity, "Security question changed successfully", Toast.LENGTH_SHORT).show();
        // The selected index maps back into a fresh fetchQue() list; for example, index 2 saves
        // the third question in that list.
        superSharedPref.setSharedPrefData(dActivity, "SecurityQue", superDataBinder.fetchQue().get(dSpinner.getSelectedIndex()));
        superSharedPref.setSharedPrefData(dActivity, "SecurityAns", dEditText.getText().toString());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is treated like the back key, which also finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
