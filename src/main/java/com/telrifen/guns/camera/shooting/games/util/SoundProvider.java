/*
 * Raises the music stream to its maximum volume and later restores the level read when the object
 * was created. soundBack restores that constructor-time value, not the level just before soundUp,
 * so the object should be created before volume changes begin.
 */
package com.telrifen.guns.camera.shooting.games.util;

import android.content.Context;
import android.media.AudioManager;

public class SoundProvider {

	private AudioManager mAudioManager;
	private int originalVolume;
	private Context context;
	
	public SoundProvider(Context context){
		this.context = context;
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	public void soundUp(){
		try {
			DebugLogger.log("volume was = " + originalVolume);
	        // Flags 0 change the volume without showing the system volume UI or playing a sound.
	        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
	        DebugLogger.log("volume set = " + originalVolume);
		} catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	public void soundBack(){
		try {
			DebugLogger.log("volume back = " + originalVolume);
	        // Failures in either method are caught and only printed.
	        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
		} catch(Throwable e){
			e.printStackTrace();
		}
       
	}
	
}
