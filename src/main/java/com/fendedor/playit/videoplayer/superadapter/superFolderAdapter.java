/*
 * List adapter that shows one folder row per album, with the last path segment of the album's
 * bucket name as the text. getItem and getItemId both return the position.
 */
package com.fendedor.playit.videoplayer.superadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.supermodel.superAlbum;

import java.io.File;
import java.util.ArrayList;

public class superFolderAdapter extends BaseAdapter {
    private Context dContext;
    private ArrayList<superAlbum> superAlbumArrayList;

    public superFolderAdapter(Context context, ArrayList<superAlbum> list) {
        this.dContext = context;
        this.superAlbumArrayList = list;
    }

    @Override
    public int getCount() {
        return superAlbumArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call; the recycled view is not reused.
        View itemView = LayoutInflater.from(dContext).inflate(R.layout.superadapter_folder, viewGroup, false);
        try {
            // Example: a bucket name of /a/b/Camera shows Camera. If anything throws, the row is
            // returned with the layout's default text.
            File file = new File(superAlbumArrayList.get(position).getMediaBucketName());
            TextView txtAlbum = itemView.findViewById(R.id.txtFolderName);
            txtAlbum.setText(file.getName());
        } catch (Exception e) {
        }
        return itemView;
    }
}
