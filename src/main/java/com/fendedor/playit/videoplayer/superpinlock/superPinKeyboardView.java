/*
 * Shows a PIN keypad with ten digit keys, a dot key and a delete key, all inflated from the
 * superpin_keyboard layout. Every constructor runs init, which finds the key views, attaches a
 * click listener to each, then adds the inflated layout to this view. A tap plays a pulse
 * animation on the key and vibrates if the vibrate preference is on. It then passes the matching
 * superPinButtons value to sendKey, which hands it to the superPinEntryView set with
 * setPinEntryView. Until that view is set, taps still animate and vibrate but no key is delivered.
 */
package com.fendedor.playit.videoplayer.superpinlock;

import android.animation.Animator;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sardari.anim_utils.AnimUtils;
import com.sardari.anim_utils.Techniques;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superutils.superSharedPref;

public class superPinKeyboardView extends LinearLayout {



    /**
     * One field per key, filled by setupButtons from the inflated layout; each stays null until
     * init has run.
     */
    RelativeLayout relPin0,relPin1,relPin2,relPin3,relPin4,relPin5,relPin6,relPin7,relPin8,relPin9
            ,relPinDelete,relPinDot;
    /**
     * Where key presses go; null until setPinEntryView is called, and while it is null sendKey
     * drops every press.
     */
    private superPinEntryView dPinEntryView;

    public superPinKeyboardView(Context context) {
        super(context);
        init();
    }

    public superPinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public superPinKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this. Buttons are looked up before listeners are attached
     * because setupListeners dereferences every field and would throw a NullPointerException on
     * one that is still unset.
     */
    private void init() {
        LinearLayout.LayoutParams mainViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // Inflated with a null parent, so the layout root's own layout params are not applied;
        // mainViewParam supplies match-parent sizing when the view is added below.
        View v = inflate(getContext(), R.layout.superpin_keyboard, (ViewGroup) null);
        setupButtons(v);
        setupListeners(getContext());
        addView(v, mainViewParam);
    }

    /**
     * Each id must exist in superpin_keyboard; a missing one leaves its field null and makes
     * setupListeners fail.
     */
    private void setupButtons(View v) {
        relPin0=v.findViewById(R.id.rel0);
        relPin1=v.findViewById(R.id.rel1);
        relPin2=v.findViewById(R.id.rel2);
        relPin3=v.findViewById(R.id.rel3);
        relPin4=v.findViewById(R.id.rel4);
        relPin5=v.findViewById(R.id.rel5);
        relPin6=v.findViewById(R.id.rel6);
        relPin7=v.findViewById(R.id.rel7);
        relPin8=v.findViewById(R.id.rel8);
        relPin9=v.findViewById(R.id.rel9);
        relPinDelete=v.findViewById(R.id.relDelete);
        relPinDot=v.findViewById(R.id.relDot);
    }


    private void setupListeners(final Context con) {
        relPin0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Every key listener follows this pattern: a 500 ms pulse on the tapped view that
                // starts at once and has an empty end callback, then vibration, then sendKey. The
                // animation is not awaited, so the key reaches the entry view while the pulse is
                // still playing.
                AnimUtils.with(Techniques.Pulse).delay(0).duration(500).onEnd(new AnimUtils.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {

                    }
                }).playOn(v);
                vibrate(v);
                sendKey(superPinButtons.PINBUTTON_0);



            }
        });

        relPin1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnimUtils.with(Techniques.Pulse).delay(0).duration(500).onEnd(new AnimUtils.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {

                    }
                }).playOn(v);
                vibrate(v);
                sendKey(superPinButtons.PINBUTTON_1);
            }
        });
        relPin2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnimUtils.with(Techniques.Pulse).delay(0).duration(500).onEnd(new AnimUtils.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {

                    }
                }).playOn(v);
                vibrate(v);
                sendKey(superPinButtons.PINBUTTON_2);
            }
        });
        relPin3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnimUtils.with(Techniques.Pulse).delay(0).duration(500).onEnd(new AnimUtils.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {

                    }
                }).playOn(v);
                vibrate(v);
                sendKey(superPinButtons.PINBUTTON_3);
            }
        });
        relPin4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnimUtils.with(Techniques.Pulse).delay(0).duration(500).onEnd(new AnimUtils.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {

                    }
                }).playOn(v);
                vibrate(v);
                sendKey(superPinButtons.PINBUTTON_4);
            }
        });
        relPin5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnimUtils.with(Techniques.Pulse).delay(0).duration(500).onEnd(new AnimUtils.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {

                    }
                }).playOn(v);
                vibrate(v);
                sendKey(superPinButtons.PINBUTTON_5);
            }
        });
        relPin6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnimUtils.with(Techniques.Pulse).delay(0).duration(500).onEnd(new AnimUtils.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {

                    }
                }).playOn(v);
                vibrate(v);
                sendKey(superPinButtons.PINBUTTON_6);
            }
        });
        relPin7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnimUtils.with(Techniques.Pulse).delay(0).duration(500).onEnd(new AnimUtils.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {

                    }
                }).playOn(v);
                vibrate(v);
                sendKey(superPinButtons.PINBUTTON_7);
            }
        });
        relPin8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnimUtils.with(Techniques.Pulse).delay(0).duration(500).onEnd(new AnimUtils.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {

                    }
                }).playOn(v);
                vibrate(v);
                sendKey(superPinButtons.PINBUTTON_8);
            }
        });
        relPin9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnimUtils.with(Techniques.Pulse).delay(0).duration(500).onEnd(new AnimUtils.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {

                    }
                }).playOn(v);
                vibrate(v);
                sendKey(superPinButtons.PINBUTTON_9);
            }
        });

        relPinDot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnimUtils.with(Techniques.Pulse).delay(0).duration(500).onEnd(new AnimUtils.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {

                    }
                }).playOn(v);
                vibrate(v);
                sendKey(superPinButtons.PINBUTTON_DOT);
            }
        });
        // Delete goes through sendKey like any other key; how it removes a character is left to
        // superPinEntryView.sendKey.
        relPinDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnimUtils.with(Techniques.Pulse).delay(0).duration(500).onEnd(new AnimUtils.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {

                    }
                }).playOn(v);
                vibrate(v);
                sendKey(superPinButtons.PINBUTTON_DELETE);
            }
        });

    }


    public void vibrate(View view){
        // The preference is read on every tap, so changing it takes effect on the next press
        // without rebuilding the view; only the stored value "1" turns vibration on.
        if (superSharedPref.getSharedPrefData(getContext(),superSharedPref.dVibrate).equals("1")){
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // Devices without vibration hardware are skipped, so the tap still goes through
            // without a buzz.
            if (v.hasVibrator()) {
                // A fixed 50 ms buzz per key press.
                v.vibrate( 50 );
            }
        }

    }

    public void sendKey(superPinButtons button) {
        // Any exception the entry view throws while handling a key is printed and swallowed, so a
        // failed key does not escape the click listener.
        try{
            if(dPinEntryView != null)
            {
                dPinEntryView.sendKey(button);

            }

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces any earlier target; passing null detaches the keyboard so that later presses are
     * dropped.
     */
    public void setPinEntryView(superPinEntryView view)
    {
        dPinEntryView = view;
    }
}
