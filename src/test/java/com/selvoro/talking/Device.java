package com.selvoro.talking;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the device answers in Robolectric (registered in robolectric.properties): the microphone
 * hears {@link #level} in real time, every media file plays for 300 ms, and the speaker reaches a
 * playing track's marker once it has played what was written.
 */
@Implements(AudioTrack.class)
public class Device extends ShadowAudioTrack {
	private static final int NATIVE_EVENT_MARKER = 3;
	public static volatile short level;
	/** Samples written to the speaker. */
	public static volatile int played;
	/** The media files that players were prepared with. */
	public static final List<DataSource> media = new CopyOnWriteArrayList<>();

	@RealObject
	private AudioTrack track;

	public static void answer() {
		level = 0;
		played = 0;
		media.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			media.add(source);
			return new ShadowMediaPlayer.MediaInfo(300, 0);
		});
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(size * 1000L / record.getSampleRate());
				} catch (InterruptedException e) {
					return 0;
				}
				Arrays.fill(data, offset, offset + size, level);
				return size;
			}
		});
	}

	@Implementation
	protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
		played += size;
		WeakReference<AudioTrack> reference = new WeakReference<>(track);
		// a stopped or released track reaches no marker
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				ReflectionHelpers.callStaticMethod(AudioTrack.class, "postEventFromNative", ClassParameter.from(Object.class, reference),
						ClassParameter.from(int.class, NATIVE_EVENT_MARKER), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
						ClassParameter.from(Object.class, null));
			}
		}, size * 1000L / track.getSampleRate());
		return size;
	}
}
