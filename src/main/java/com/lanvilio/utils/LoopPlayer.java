/*
 * Plays one raw resource on a loop on a given audio stream. The constructor opens the resource's
 * file descriptor and builds and prepares a MediaPlayer. start begins playback, and stop releases
 * the player, after which the object does nothing.
 */
package com.lanvilio.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.lanvilio.base.util.YLog;

import java.io.IOException;

public class LoopPlayer {

    private MediaPlayer mPlayer;
    private boolean mIsStarted;

    private static final String TAG = LoopPlayer.class.getSimpleName();

    public LoopPlayer(Context context, int resId, int stream) {
        try {
            // If create returns null the next call throws, the catch logs it, and mPlayer stays
            // null so start and stop do nothing.
            mPlayer = create(context, resId);
            mPlayer.setLooping(true);
            mPlayer.setAudioStreamType(stream);
            mPlayer.prepare();
        } catch (Exception e) {
            YLog.e(TAG, "LoopPlayer create failed:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private static MediaPlayer create(Context context, int resourceId) {
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resourceId);
            if (afd == null) {
                return null;
            }

            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();

            return mp;
        } catch (IOException ex) {
            YLog.e(TAG, "create failed:", ex);
        } catch (IllegalArgumentException ex) {
            YLog.e(TAG, "create failed:", ex);
        } catch (SecurityException ex) {
            YLog.e(TAG, "create failed:", ex);
        }

        return null;
    }

    public void start() {
        // mIsStarted is never reset, so only the first start call plays.
        if (mPlayer != null && !mIsStarted) {
            mIsStarted = true;
            mPlayer.start();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            // Clearing the reference makes later start and stop calls no-ops.
            mPlayer = null;
        }
    }
}
