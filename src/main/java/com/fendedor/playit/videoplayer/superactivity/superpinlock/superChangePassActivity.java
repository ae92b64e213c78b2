/*
 * Lets the user replace the lock PIN in two stages on one superPinView. The view first checks the
 * old PIN in authenticate mode. Once onPinCorrect fires, the same view is switched to setup mode
 * to take the new PIN, and onPinSet closes the screen with a confirmation toast. The activity
 * registers itself as the listener for both stages, so the view decides when each callback runs.
 */
package com.fendedor.playit.videoplayer.superactivity.superpinlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superpinlock.superPinEntryAuthenticationListener;
import com.fendedor.playit.videoplayer.superpinlock.superPinEntrySetupListener;
import com.fendedor.playit.videoplayer.superpinlock.superPinView;

public class superChangePassActivity extends AppCompatActivity implements superPinEntrySetupListener, superPinEntryAuthenticationListener {

    Activity dActivity = this;
    ImageView[] dImgArray;
    RelativeLayout dRelDot;
    superPinView dPinView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_change_pass);
        // Keeps the PIN pad fullscreen and stops the display from sleeping while digits are
        // entered.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bindControls();
    }

    private void bindControls() {
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        dPinView = findViewById(R.id.pinView);
        dPinView.setMessage(getResources().getString(R.string.old_pin));
        // Only the authentication listener is attached at first; setup mode and its listener come
        // later in onPinCorrect, after the old PIN has passed.
        dPinView.setModeAuthenticate(this);
        dRelDot = findViewById(R.id.relDot);
        dImgArray = new ImageView[10];
        dRelDot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Both the close icon and the relDot area end up here, so either one leaves the screen without
     * changing the PIN.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onPinCorrect() {
        // Reuses the same view for the new PIN; clearPin follows so the old PIN's entry does not
        // carry into the setup stage.
        dPinView.setModeSetup(this);
        dPinView.clearPin();
    }

    @Override
    public void onPinWrong() {

    }

    @Override
    public void onPinEntered(String s) {

    }

    @Override
    public void onPinMismatch() {

    }

    /**
     * Nothing here stores s; this method only confirms the change and closes the screen.
     */
    @Override
    public void onPinSet(String s) {
        Toast.makeText(dActivity, "Password changed successfully", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onPinConfirmed(String s) {

    }
}
