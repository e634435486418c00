/*
 * Start screen that records the microphone while shown and hands a sensitivity derived from the
 * loudest sample to MainActivity when the user taps or presses back. With ads disabled it forwards
 * to MainActivity at once. onStart runs a thread that raises voiceSensity until stopAudioRecording
 * clears isRecording, from onStop or checkout. onCreate sets up ads and starts age verification,
 * and that activity's result, request code 3576, triggers VideoInit.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selvoro.marketing.Ad;
import com.selvoro.marketing.AdSelect;
import com.selvoro.marketing.VideoInit;
import com.selvoro.marketing.WallUtils;
import com.selvoro.settings.MyApplication;
import com.selvoro.talking.babytwins.R;
import com.selvoro.util.AgeGate;

public class StartActivity extends Activity implements View.OnClickListener {

	// AUDIO WATCHER
	private volatile boolean isRecording;
	private AudioRecord audioRecord;
	/**
	 * Highest sample value seen since onStart, written by the recording thread and read on the UI
	 * thread in checkout.
	 */
	private int voiceSensity;
	
	// ADS
	private AdSelect ads;
	private Ad ad;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (MyApplication.Ads) {
			setContentView(R.layout.start);
			
			// VIEW
			findViewById(R.id.ImageViewStart).setOnClickListener(this);
			ad=new Ad(this, (LinearLayout)findViewById(R.id.LinearLayoutStartAd), true);
			
			// SOUND VOLUME
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			
			ads=new AdSelect(this);
			ads.createCache();
			
			AgeGate.bypassAgeGate(this);
			
			// GO AGE VERIFICATION
			startActivityForResult(new Intent(this, AgeGate.class), 3576);
		}
		else {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		if (MyApplication.Ads) {
			// Reset on each start so that a peak from an earlier visit does not carry over.
			voiceSensity=0;
			isRecording=true;
			Thread thread=new Thread() {
				public void run() {
					int SAMPLE_RATE=Voice.AUDIO_FREQUENCY_DEFAULT;
					int buffersizebytes=AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT); 
					AudioRecord record=audioRecord=new AudioRecord(AudioSource.DEFAULT, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffersizebytes);
					if (audioRecord.getState()==AudioRecord.STATE_INITIALIZED) {
						audioRecord.startRecording();
						short[] buffer=new short[buffersizebytes];
						int bufferReadResult=audioRecord.read(buffer, 0, buffersizebytes);  
						while (isRecording) {
							bufferReadResult=audioRecord.read(buffer, 0, buffersizebytes);
							for (int i=0;i<bufferReadResult;i++) {
								// Only positive samples can raise the peak, since negative values
								// never exceed it.
								if (buffer[i]>voiceSensity) {
									voiceSensity=buffer[i];
								}
							}
						}
					}
					// A stop that ran before the recorder was made could not release it.
					record.release();
				}};
			thread.start();
			WallUtils.startAudioRecording();
			
			ad.start(60);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (ad!=null) {
			ad.resume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (ad!=null) {
			ad.pause();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		if (MyApplication.Ads) {
			stopAudioRecording();
			ad.stop();
		}
		WallUtils.stopAudioRecording();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (MyApplication.Ads) {
			ad.destroy(false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1 is accepted without any action.
		case 1:
			break;
		case 3576:
			VideoInit.getInstance(this, true);
			break;
		}
	}
	
	private void checkout() {
		// The isFinishing guard keeps a second tap or back press from launching MainActivity
		// twice.
		if (!isFinishing()) {
			stopAudioRecording();
			if (voiceSensity<Voice.AMPLITUDE_VERY_QUIET){
				voiceSensity=Voice.AMPLITUDE_VERY_QUIET;
			}
			// Adds ten percent of the headroom left below Short.MAX_VALUE, dividing first in
			// integer arithmetic; a peak of 1000 above the floor gives (32767-1000)/100=317, times
			// 10 is 3170, for 4170.
			voiceSensity=voiceSensity+((Short.MAX_VALUE-voiceSensity)/100*10);
			if (voiceSensity>Voice.AMPLITUDE_MAXIMUM) {
				voiceSensity=Voice.AMPLITUDE_MAXIMUM;
			}
			Intent intent=new Intent(this, MainActivity.class);
			intent.putExtra(Voice.INTENT_EXTRA_AUTO, voiceSensity);
			
			startActivity(intent);
			finish();
		}
	}
	
	private void stopAudioRecording() {
		// Clearing the flag also ends the recording loop, and the check makes a later call, such
		// as onStop after checkout, skip stopping and releasing a second time.
		if (isRecording) {
			isRecording=false;
			if (audioRecord!=null) {
				if (audioRecord.getState()==AudioRecord.STATE_INITIALIZED) {
					audioRecord.stop();
				}
				audioRecord.release();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		checkout();
	}
	
	@Override
	public void onClick(View v) {
		checkout();
	}
}
