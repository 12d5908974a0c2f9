/*
 * Wraps one Android MediaPlayer that streams a URL asynchronously and reports back to the owning
 * service. playAsync creates or resets the player, sets its listeners, then starts preparation.
 * Playback begins only in the prepared callback, after the service is notified. stop releases the
 * player, so the next playAsync builds a new one.
 */
package com.valtavex.Just4FunRadio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class Just4FunRadioMP3 {
    private static final String TAG = "Just4FunRadioMP3";
    /**
     * Null before the first playAsync and after stop.
     */
    private MediaPlayer media;
    private Just4FunRadioService service;
	
	public Just4FunRadioMP3(Just4FunRadioService playerService) {
		service = playerService;
	}
	
	public void stop() {
		Log.i(TAG, "Radio Stop");
		
		if(media != null) {
			if(media.isPlaying()) media.stop();
			media.release();
			media = null;
		}
	}
	
	public void playAsync(String mUrl) {
		if(media == null) {
			media = new MediaPlayer();
		} else {
			try {
				// A reused player must be reset to the idle state before setDataSource is called.
				// A failed reset is only logged.
				media.reset();
			} catch(Exception e) {
				Log.i(TAG, "Reset exception: " + e.toString());
			}
		}
		
        media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.i(TAG, "Prepared...");
				if(service != null) service.playerStarted();
				media.start();
			}
        });
        
        media.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				String msg = "what: " + what + " extra: " + extra;
				Log.i(TAG, "Error... " + msg);
				// An error is reported as a stop and then an exception. Returning false makes
				// MediaPlayer go on to its completion listener, but none is set here.
				if(service != null) service.playerStopped(0);
				if(service != null) service.playerException(new Throwable(msg));
				return false;
			}
        });
        
        media.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				Log.i(TAG, "Buffering: " + percent);
				// The same percent is passed for both buffer arguments, so 40% buffered while
				// playing reports (true, 40, 40).
				if(service != null) service.playerPCMFeedBuffer(media.isPlaying(), percent, percent);
			}
        });
		
        try {
			Log.i(TAG, "Source: " + mUrl);
        	media.setAudioStreamType(AudioManager.STREAM_MUSIC);
        	media.setDataSource(mUrl);
        	media.prepareAsync();
		} catch (IllegalStateException e) {
			if(service != null) service.playerException(new Throwable(e.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			if(service != null) service.playerException(new Throwable(e.getMessage()));
			e.printStackTrace();
		} catch (Exception e) {
			if(service != null) service.playerException(new Throwable(e.getMessage()));
			e.printStackTrace();
		}
	}
}
