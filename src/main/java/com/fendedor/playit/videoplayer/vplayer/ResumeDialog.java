/*
 * Shows a dialog fragment offering to resume a video or start it over, titled from the
 * "video_title" argument, with a checkbox. The host context must implement both listener
 * interfaces: onAttach binds them before onCreateView wires the clicks, every control forwards its
 * View to ResumeDialogListener so the host tells them apart by the view, and any dismissal ends
 * with "dismiss" sent to ResumeDialogListenerDismiss.
 */
package com.fendedor.playit.videoplayer.vplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fendedor.playit.videoplayer.R;

public class ResumeDialog extends DialogFragment {
    private CheckBox mCb_default;
    private TextView mTv_resume,mTv_start_over,mTv_title;

    private String mTitle;


    private ResumeDialogListenerDismiss mDialogListenerDismiss;
    public ResumeDialogListener mDialogListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.hdmxplayerresume_dialog, container, false);
        initView(v);
        getClickOfView();

        // Without arguments the title keeps whatever text the layout sets.
        if (getArguments() != null){
            mTitle=getArguments().getString("video_title");
            mTv_title.setText(mTitle);
        }

        return v;
    }

    private void getClickOfView() {

        // Both buttons forward the tapped view before dismissing, so the host sees the choice
        // before onDismiss fires.
        mTv_start_over.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
               mDialogListener.onClicked(v);
               dismiss();
            }
        });
        mTv_resume.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mDialogListener.onClicked(v);
                dismiss();
            }
        });
        // The checkbox only forwards the click and leaves the dialog open, so it can be toggled
        // before a button is chosen.
        mCb_default.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mDialogListener.onClicked(v);
            }
        });
    }


    public  interface ResumeDialogListener{
        void onClicked(View v);
    }

    public interface ResumeDialogListenerDismiss{
        void onClicked(String message);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both casts use the same context; if either fails, attaching fails with a
        // ClassCastException carrying the context's text.
        try {

            mDialogListener  =(ResumeDialogListener)context;
            mDialogListenerDismiss =(ResumeDialogListenerDismiss)context;

        }catch (ClassCastException e){
            throw new ClassCastException(context.toString()+"must implement BottomSheetListener");
        }
    }

    private void initView(View v) {
        mTv_title=v.findViewById(R.id.tv_title_resume_dialog);
        mTv_start_over=v.findViewById(R.id.tv_start_resume_dialog);
        mTv_resume=v.findViewById(R.id.tv_res_resume_dialog);
        mCb_default=v.findViewById(R.id.cb_resume_dialog);

    }

    /**
     * Runs for every dismissal, including the ones the buttons trigger, so the dismiss listener
     * also fires after any resume or start-over click.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mDialogListenerDismiss.onClicked("dismiss");
    }

}
