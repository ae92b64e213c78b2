package com.fendedor.playit.videoplayer.superadapter;

import android.content.Intent;
import android.os.CountDownTimer;

import com.fendedor.playit.videoplayer.superactivity.superVideoItemActivity;
import com.fendedor.playit.videoplayer.superutils.superConstants;

class superVideoAlbumAdapter$1 extends CountDownTimer {

    final superVideoAlbumAdapter adapter;

    final int position;

    superVideoAlbumAdapter$1 (superVideoAlbumAdapter adapter, long millisInFuture, long countDownInterval, int position) {
        super (millisInFuture, countDownInterval);
        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
        adapter.dialog.dismiss();
        try {
            Intent intent = new Intent(adapter.dContext, superVideoItemActivity.class);
            intent.putExtra(superConstants.INT_albumName, adapter.myvideofolderlist.get(position).getMediaBucketName());
            intent.putExtra(superConstants.INT_bucketId, adapter.myvideofolderlist.get(position).getMediaBucketId());
            adapter.dContext.startActivity(intent);
        } catch (Exception ignored) {
        }
        adapter.loadFBInterstitial();
        adapter.showFBInterstitial();
    }
}
