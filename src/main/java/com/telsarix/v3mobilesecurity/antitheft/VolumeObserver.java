/*
 * A content observer that, on each change it receives, sets STREAM_MUSIC back to its maximum
 * volume. Any volume drop during a ring is undone, until PlayerReleaseRunnable unregisters it.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

public class VolumeObserver extends ContentObserver {

    final ATCommandService service;
    private Context context = null;

    public VolumeObserver(ATCommandService service, Context mContext, Handler handler) {
        super(handler);
        this.service = service;
        context = mContext;
    }
    
    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        
        super.onChange(selfChange);
        
        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 changes the volume without showing UI or playing a sound.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);            
    }
}
