package com.selvoro.talking;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selvoro.talking.babytwins.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

/**
 * Implementation to listen, play and hold voices records.
 * 
 */
public class Voice implements View.OnTouchListener {
	private static final int VOICE_TOO_LONG_CUTTER = 4;
	private static final int VOICE_MAXIMUM = 1;
	public static final int AMPLITUDE_MAXIMUM = 22000;
	public static final int AMPLITUDE_MEDIUM = 10000;
	public static final int AMPLITUDE_VERY_QUIET = 2500;
	private static final int AMPLITUDE_LIMIT_AUTOMATICALLY = -1;
	private static final int RECORD_MAX_TIME = 15000;
	private static final int VOICE_QUIET_TIME_DEFAULT = 4; // seconds
	private static final int STATUS_LISTEN = 0;
	private static final int STATUS_RECORDING = 1;
	private static final int STATUS_STOP = 2;
	public static final String PREFERENCES_VOICE_LISTEN = "VoiceListen";
	public static final String PREFERENCES_VOICE_SENSITY = "VoiceSensity";
	public static final String INTENT_EXTRA_AUTO = "auto";
	public static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private static final int AUDIO_FREQUENCIES[] = { 8000, 11025, 16000, 22050, 24000, 32000, 40000, 44100, 48000 };
	public static final int AUDIO_FREQUENCY_DEFAULT = AUDIO_FREQUENCIES[0];
	public static final int AUDIO_FREQUENCY_IN[] = { AUDIO_FREQUENCIES[2] }; // 16000
	public static final int AUDIO_FREQUENCY_OUT[] = { AUDIO_FREQUENCIES[3], AUDIO_FREQUENCIES[4] }; // 22050, 24000

	private ArrayList<ArrayList<Short>> voices = new ArrayList<ArrayList<Short>>();
	private HashMap<Integer, Boolean> voicesCut = new HashMap<Integer, Boolean>();
	/**
	 * Starts at 1, outside the slot range, so isVoiceIDValid(getLastVoiceID()) is false until the
	 * first recording.
	 */
	private int voiceId = 1;
	private Handler handler = new Handler();
	private Timer[] timerListen = new Timer[3];
	private Timer[] timerPlay = new Timer[1];
	private final Semaphore listenSession = new Semaphore(1);
	private AudioTrack audioTrack;
	protected volatile boolean isListening;
	protected volatile boolean isRecording;
	public int amplitudeLimit;
	private volatile int status;
	private boolean random;
	/**
	 * Static, so a value set through any instance applies to all of them. -1 means no automatic
	 * value yet, and readPreferences then uses AMPLITUDE_MEDIUM.
	 */
	private static int amplitudeLimitAutomatically = AMPLITUDE_LIMIT_AUTOMATICALLY;
	private OnVoiceListener onVoiceListener;
	private boolean quietMode;
	private ImageView imageView;
	public int voiceQuietTime;
	private int lastStatus = -1;
	private static HashMap<Integer, Boolean> audioFrequencyInWorking = new HashMap<Integer, Boolean>();
	private static HashMap<Integer, Boolean> audioFrequencyOutWorking = new HashMap<Integer, Boolean>();
	private int sequence = -1;
	private static final int imagePool[] = {
			R.drawable.btn_talk_listening,
			R.drawable.btn_talk_recording,
			R.drawable.btn_talk_talking
	};

	/**
	 * Interface definition for callbacks to be invoked by an Voice.
	 */
	public interface OnVoiceListener {
		// Called when the recording has started
		void OnRecordStart();

		// Called when the recording has finished
		void OnRecordStop();

		// Called when the playing has started
		void OnPlayStart(int sequence);

		// Called when the playing has stopped
		void OnPlayStop(int sequence);

		// Called when a error occurred
		void OnError();
	}

	/**
	 * Create a new Voice for recording and playing back audio.
	 * 
	 * @param activity
	 *            Activity which contains the navigation talk image used as touch listener.
	 */
	public Voice(Activity activity) {
		// set initial values to all voices to avoid check for empty list
		for (int i = 0; i < VOICE_MAXIMUM; i++) {
			// One zero sample per slot keeps voices.get(i) valid before any recording.
			// isVoiceIDValid therefore reports such a slot as valid.
			ArrayList<Short> temp = new ArrayList<Short>(1);
			temp.add((short) 0);
			voices.add(temp);
			voicesCut.put(i, true);
		}

		// if audioFrequency yet not checked
		if (audioFrequencyInWorking.size() == 0) {
			checkFrequencies();
			updateFrequencies();
		}

		// gets and sets this image as listener for navigation
		imageView = (ImageView) activity.findViewById(R.id.ImageViewNavigationTalk);
		imageView.setOnTouchListener(this);
	}

	/**
	 * Reads the preferences 'listen' and 'sensity'. Pay attention: when using amplitudeLimitAutomatically then we can't initialize 'amplitudeLimit' first.
	 */
	public void readPreferences() {
		SharedPreferences sharedPreferences = imageView.getContext().getSharedPreferences(imageView.getContext().getPackageName() + "_preferences",
				Context.MODE_PRIVATE);
		// The preference holds whole seconds as a string and is stored divided by
		// VOICE_TOO_LONG_CUTTER. The default 4 gives 4000 / 4 = 1000 ms. A non-numeric value
		// throws NumberFormatException.
		voiceQuietTime = Integer.valueOf(sharedPreferences.getString(PREFERENCES_VOICE_LISTEN, String.valueOf(VOICE_QUIET_TIME_DEFAULT))) * 1000 / VOICE_TOO_LONG_CUTTER;
		amplitudeLimit = Integer.valueOf(sharedPreferences.getString(PREFERENCES_VOICE_SENSITY, String.valueOf(AMPLITUDE_LIMIT_AUTOMATICALLY)));
		// if using automatically amplitudeLimit use it otherwise use always a fixed value
		if(amplitudeLimit == AMPLITUDE_LIMIT_AUTOMATICALLY) {
			if(amplitudeLimitAutomatically == AMPLITUDE_LIMIT_AUTOMATICALLY) {
				amplitudeLimit = AMPLITUDE_MEDIUM;
			} else {
				amplitudeLimit = amplitudeLimitAutomatically;
			}
		}
	}

	/**
	 * Set to listen for start record.
	 * 
	 * @param record If the recording of the Voice should start without waiting for a loud enough sound.
	 */
	public void listen(boolean record) {
		stop();

		this.isRecording = record;

		if (!this.isRecording) {
			setImage(STATUS_LISTEN);
		}
		// Set here, so that a stop, or letting go of the talk image, before the session begins still counts.
		isListening = true;

		// Timer to run listen in a separate Thread
		timerListen[STATUS_LISTEN] = new Timer();
		timerListen[STATUS_LISTEN].schedule(new TimerTask() {
			@Override
			public void run() {
				// A listen started again waits until the previous session's loop has seen its stop.
				listenSession.acquireUninterruptibly();
				if (isListening)
					status = STATUS_LISTEN;

				int recordingBufferSamples = AudioRecord.getMinBufferSize(AUDIO_FREQUENCY_IN[0], AudioFormat.CHANNEL_IN_MONO, AUDIO_ENCODING);
				AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, AUDIO_FREQUENCY_IN[0], AudioFormat.CHANNEL_IN_MONO, AUDIO_ENCODING, recordingBufferSamples);
				quietMode = false;
				short[] data = new short[recordingBufferSamples];
				ArrayList<Short> voice = new ArrayList<Short>();

				audioRecord.startRecording();
				// This first buffer is read and never examined, so its samples can neither trigger
				// recording nor join the voice.
				audioRecord.read(data, 0, recordingBufferSamples);

				while (isListening && status != STATUS_STOP) {
					int datas = audioRecord.read(data, 0, recordingBufferSamples);

					for (int i = 0; i < datas; i++) {
						// The status change makes this fire once per session. isRecording set by a
						// touch starts recording on the next sample, whatever its amplitude.
						if (status == STATUS_LISTEN && (data[i] >= amplitudeLimit || isRecording)) {
							status = STATUS_RECORDING;

							// setImage touches the view and listeners expect the handler's thread,
							// so this runs there rather than on the timer thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									setImage(STATUS_RECORDING);
									onVoiceListener.OnRecordStart();

									// timerListen slots are 0 for the listen thread, 1 for the
									// RECORD_MAX_TIME limit and 2 (STATUS_RECORDING + 1) for the
									// quiet-mode timer.
									timerListen[STATUS_RECORDING] = new Timer();
									timerListen[STATUS_RECORDING].schedule(new TimerTask() {
										@Override
										public void run() {
											// maximum recording time reached: cancel the quiet mode timer
											if(timerListen[STATUS_RECORDING + 1] != null)
												timerListen[STATUS_RECORDING + 1].cancel();
											isListening = false;
										}
									}, RECORD_MAX_TIME);
								}
							});
						}

						if (status == STATUS_RECORDING) {
							voice.add(data[i]);

							if (!isRecording) {
								// activate quiet mode if voices data is very quiet
								if (data[i] < amplitudeLimit) {
									quietMode(true);
								} else {
									quietMode(false);
								}
							}
						}
					}
				}

				// cancel the maximum recording time
				if(timerListen[STATUS_RECORDING] != null)
					timerListen[STATUS_RECORDING].cancel();
				// cancel the quietMode
				if(timerListen[STATUS_RECORDING + 1] != null)
					timerListen[STATUS_RECORDING + 1].cancel();

				audioRecord.stop();
				audioRecord.release();

				// STATUS_STOP here means stop() ran during the session, so the samples are dropped
				// and no OnRecordStop is posted. A session that never triggered still posts
				// OnRecordStop but stores nothing.
				if (status != STATUS_STOP) {
					if (status == STATUS_RECORDING) {
						voiceId = voiceId + 1;
						if (voiceId >= VOICE_MAXIMUM) {
							// With VOICE_MAXIMUM at 1 this always wraps to slot 0, so each new
							// recording replaces the previous one.
							voiceId = 0;
						}
						voices.get(voiceId).clear();
						voices.set(voiceId, voice);

						// manual recordings keep their quiet end, automatic ones get it cut
						if (Voice.this.isRecording) {
							voicesCut.put(voiceId, false);
						} else {
							voicesCut.put(voiceId, true);
						}
					}
					status = STATUS_STOP;

					handler.post(new Runnable() {
						@Override
						public void run() {
							stop();
							onVoiceListener.OnRecordStop();
						}
					});
				}
				listenSession.release();
			}
		}, 0);
	}

	private void quietMode(boolean activate) {
		// Called for every sample. The timer starts only on the change to quiet, and any loud
		// sample cancels it. So listening ends only after voiceQuietTime ms of uninterrupted quiet
		// samples.
		if (activate && !quietMode) {
			quietMode = true;
			timerListen[STATUS_RECORDING + 1] = new Timer();
			timerListen[STATUS_RECORDING + 1].schedule(new TimerTask() {
				@Override
				public void run() {
					isListening = false;
				}
			}, voiceQuietTime);
		} else if (!activate && quietMode) {
			if(timerListen[STATUS_RECORDING + 1] != null)
				timerListen[STATUS_RECORDING + 1].cancel();
			quietMode = false;
		}
	}

	private void checkFrequencies() {
		for (int i = 0; i < AUDIO_FREQUENCIES.length; i++) {
			// An IllegalArgumentException from the constructor marks a rate as unsupported for
			// input. The same applies to output below.
			try {
				new AudioRecord(MediaRecorder.AudioSource.DEFAULT, AUDIO_FREQUENCIES[i],
						AudioFormat.CHANNEL_IN_MONO, AUDIO_ENCODING,
						AudioRecord.getMinBufferSize(AUDIO_FREQUENCIES[i], AudioFormat.CHANNEL_IN_MONO, AUDIO_ENCODING)).release();

				audioFrequencyInWorking.put(AUDIO_FREQUENCIES[i], true);
			} catch (IllegalArgumentException e) {
				audioFrequencyInWorking.put(AUDIO_FREQUENCIES[i], false);
			}

			try {
				new AudioTrack(AudioManager.STREAM_MUSIC, AUDIO_FREQUENCIES[i],
						AudioFormat.CHANNEL_OUT_MONO, AUDIO_ENCODING,
						AudioTrack.getMinBufferSize(AUDIO_FREQUENCIES[i], AudioFormat.CHANNEL_OUT_MONO, AUDIO_ENCODING),
						AudioTrack.MODE_STREAM).release();

				audioFrequencyOutWorking.put(AUDIO_FREQUENCIES[i], true);
			} catch (IllegalArgumentException e) {
				audioFrequencyOutWorking.put(AUDIO_FREQUENCIES[i], false);
			}
		}
	}

	private void updateFrequencies() {
		for (int i = 0; i < AUDIO_FREQUENCY_IN.length; i++) {
			if (!audioFrequencyInWorking.get(AUDIO_FREQUENCY_IN[i])) {
				// This rewrites the shared public arrays in place, so unsupported rates become
				// 8000 for every later user.
				AUDIO_FREQUENCY_IN[i] = AUDIO_FREQUENCY_DEFAULT;
			}
		}

		for (int i = 0; i < AUDIO_FREQUENCY_OUT.length; i++) {
			if (!audioFrequencyOutWorking.get(AUDIO_FREQUENCY_OUT[i])) {
				AUDIO_FREQUENCY_OUT[i] = AUDIO_FREQUENCY_DEFAULT;
			}
		}
	}

	/**
	 * Set at the OnPlayStop(sequence) the sequence parameter.
	 * 
	 * @param voiceId Which voice should be played by select one of the saved voices.
	 * @param frequency The desired frequency. Should be one of the values in the AUDIO_FREQUENCY_OUT array.
	 * @param sequence The sequence of the voice. Can be used to identify the voice.
	 */
	public void play(final int voiceId, final int frequency, final int sequence) {
		// Set before the early return, so getSequence reports the requested sequence even when
		// nothing plays.
		this.sequence = sequence;
		stop();

		// do not play by illegal voice id or empty voice
		if (voiceId >= VOICE_MAXIMUM || voices.get(voiceId).size() == 0) {
			onVoiceListener.OnPlayStop(sequence);
			return;
		}

		// Timer to run playing in a separate thread
		timerPlay[0] = new Timer();
		timerPlay[0].schedule(new TimerTask() {
			@Override
			public void run() {
				// stop() has ended the previous track: free it before the next one
				if (audioTrack != null)
					audioTrack.release();
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequency,
						AudioFormat.CHANNEL_OUT_MONO, AUDIO_ENCODING, AudioTrack.getMinBufferSize(frequency, AudioFormat.CHANNEL_OUT_MONO, AUDIO_ENCODING),
						AudioTrack.MODE_STREAM);
				audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
				// The marker ends playback early on cut voices. For example, with the default 4
				// seconds, voiceQuietTime is 1000, so 4000 samples are dropped: a 20000-sample
				// voice stops at 16000.
				audioTrack.setNotificationMarkerPosition(voices.get(voiceId).size() - (voicesCut.get(voiceId) ? (voiceQuietTime * VOICE_TOO_LONG_CUTTER) : 0));
				audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
					@Override
					public void onPeriodicNotification(AudioTrack track) {}
					@Override
					public void onMarkerReached(AudioTrack track) {
						if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
							track.stop();
						}
						// flush discards whatever was written but not yet played.
						track.flush();
						handler.post(new Runnable() {
							@Override
							public void run() {
								onVoiceListener.OnPlayStop(sequence);
							}
						});
					}
				});
				short[] data = new short[voices.get(voiceId).size()];
				for (int i = 0; i < voices.get(voiceId).size(); i++) {
					data[i] = voices.get(voiceId).get(i).shortValue();
				}

				if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					audioTrack.play();
					// Posted before the write, which blocks until nearly all of the voice has played.
					handler.post(new Runnable() {
						@Override
						public void run() {
							onVoiceListener.OnPlayStart(sequence);
						}
					});
					audioTrack.write(data, 0, data.length);
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							onVoiceListener.OnError();
						}
					});
				}
			}
		}, 0);
	}

	/**
	 * Stops the voice playing or recording. No need to save the voice before, because it is yet saved.
	 */
	public void stop() {
		stopListening();
		stopPlaying();
		System.gc();
	}

	private void stopListening() {
		// STATUS_STOP is set before isListening is cleared, so the listen thread sees it and
		// discards the session.
		status = STATUS_STOP;
		isListening = false;
		setImage(STATUS_STOP);
	}

	private void stopPlaying() {
		for (Timer t : timerPlay) {
			if(t != null)
				t.cancel();
		}

		if (audioTrack != null) {
			if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				audioTrack.stop();
			}
			audioTrack.flush();
		}
	}

	/**
	 * Release not necessary timer and objects.
	 */
	public void release() {
		for(Timer t : timerListen) {
			if(t != null)
				t.cancel();
		}
		// Nulled after release so that stopPlaying skips the released track.
		if(audioTrack != null) {
			audioTrack.release();
			audioTrack = null;
		}
	}

	/**
	 * Sets the current listener image for the correct view.
	 * @param status The status whose image should be shown.
	 */
	private void setImage(int status) {
		// Skips redundant setImageResource calls. status must be 0 to 2 to index imagePool.
		if(status != lastStatus) {
			lastStatus = status;
			imageView.setImageResource(Voice.imagePool[status]);
		}
	}

	/**
	 * Set the amplitude limit used when the sensitivity preference is set to automatic.
	 * @param amplitudeLimitAutomatically The new amplitude limit value.
	 */
	public void setAmplitudeLimitAutomatically(int amplitudeLimitAutomatically) {
		Voice.amplitudeLimitAutomatically = amplitudeLimitAutomatically;
	}

	/**
	 * @return Get last integer Id in the voice list.
	 */
	public int getLastVoiceID() {
		return voiceId;
	}

	/**
	 * @return Get the maximum number of held voices.
	 */
	public int getVoiceLength() {
		return VOICE_MAXIMUM;
	}

	/**
	 * @return Get the sequence which was played.
	 */
	public int getSequence() {
		return sequence;
	}

	/**
	 * Set the random option of this voice.
	 */
	public void setRandom(boolean random) {
		this.random = random;
	}

	/**
	 * @return Get the random option of this voice.
	 */
	public boolean getRandom() {
		return random;
	}

	/**
	 * @return Check if the voice list index is valid and not set to an empty list.
	 */
	public boolean isVoiceIDValid(int voiceID) {
		return voiceID < VOICE_MAXIMUM ? voices.get(voiceID).size() > 0 : false;
	}

	/**
	 * Register a callback to be invoked when a voice event is fired
	 * 
	 * @param onVoiceListener The callback that will run
	 */
	public void setOnVoiceListener(OnVoiceListener onVoiceListener) {
		this.onVoiceListener = onVoiceListener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press during automatic listening switches to manual mode. It forces recording
				// and skips the quiet checks, and releasing the button ends the loop.
				if(isListening) {
					isRecording = true;
				} else {
					listen(true);
				}
				break;
			case MotionEvent.ACTION_UP:
				isListening = false;
				break;
		}
		return true;
	}
}
