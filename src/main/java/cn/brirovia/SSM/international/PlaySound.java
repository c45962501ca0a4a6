/*
 * Loads one bundled sound into a one-stream SoundPool at construction and plays it on demand.
 */
package cn.brirovia.SSM.international;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;

public class PlaySound {
	public SoundPool soundPool =new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	public int soundId;
	public PlaySound(Context context){
	    	soundId=soundPool.load(context, R.raw.ss, 1);

	}
	public void play(){
		int i=0;
		// With 1000 retries 10 ms apart, play waits about 10 seconds at most for loading.
		int j=1000;
		int k=10;
		// retry until the sample has finished loading, at most j times
		while(soundPool.play(soundId, 1, 1, 1, 0, 1) == 0) {
			if(i<j){
				i++;
				SystemClock.sleep(k);
			}
			else break;
		}
		soundPool.play(soundId, 10, 10, 1, 0, 1);	
	}
    
}
