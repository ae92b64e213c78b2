/*
 * Binds a list of superControl entries to RecyclerView rows, each showing an icon and a name. Each
 * row's views are looked up once in its ViewHolder and then reused on every bind.
 */
package com.fendedor.playit.videoplayer.superadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.supermodel.superControl;

import java.util.ArrayList;

public class superControlAdapter extends RecyclerView.Adapter<superControlAdapter.ViewHolder> {

    Context dContext;

    ArrayList<superControl> dList;

    public superControlAdapter(Context context, ArrayList<superControl> arrayList) {
        this.dContext = context;
        this.dList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View root = LayoutInflater.from(dContext).inflate(R.layout.superadapter_control, viewGroup, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The entry's getId value is used as a drawable resource id, so it must name a valid
        // drawable.
        viewHolder.dImgControl.setImageResource((dList.get(i)).getId());
        viewHolder.dTxtName.setText((dList.get(i)).getName());
    }

    @Override
    public int getItemCount() {
        // The count comes from the list given to the constructor, which is held by reference.
        return dList.size();
    }

    /**
     * Holds the icon and name views of one row so that binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView dImgControl;
        TextView dTxtName;

        public ViewHolder(View itemView) {
            super(itemView);
            dImgControl = itemView.findViewById(R.id.imgControl);
            dTxtName = itemView.findViewById(R.id.txtName);
        }
    }
}
