package com.selvoro.marketing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.talking.Voice;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * The talking wall's items and characters. A character is a folder of the "framewall" assets,
 * named "n.package": icon.png, bg.png, the frames w0.png… (wait), l0.png… (listen), t0.png…
 * (talk) and the sounds s0.wav….
 */
public class WallUtils {
	public interface OnTalkListener {
		void OnRandomTalkStart();

		void OnRandomTalkEnd();
	}

	private static final int FRAME_TIME = 200;
	private static final int RANDOM_TALK_MIN = 10000;
	private static final int RANDOM_TALK_SPREAD = 10000;
	// microphone watcher of the wall and the start screen
	private static volatile boolean isRecording;
	private static int voiceSensity;

	private Context context;
	private String talking;
	private OnTalkListener onTalkListener;
	private final Handler handler = new Handler();
	private final Random random = new Random();
	private Runnable frameRunnable;
	private MediaPlayer mediaPlayer;

	public WallUtils(Context context) {
		this.context = context;
	}

	/** The character's folder, "framewall/n.package". */
	public void setTalking(String path) {
		talking = path;
	}

	public void setOnTalkListener(OnTalkListener onTalkListener) {
		this.onTalkListener = onTalkListener;
	}

	/** Adds the character's item to the wall row of the item number index. */
	public void addWallItem(int index) {
		int[] rows = {R.id.lay_row1, R.id.lay_row2, R.id.lay_row3, R.id.lay_row4};
		LinearLayout row = (LinearLayout) ((Activity) context).findViewById(rows[index / FrameWall.ROW_SIZE]);
		row.addView(item(), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	public static FrameLayout addHomeButton(Activity activity) {
		FrameLayout home = new FrameLayout(activity);
		ImageView imageView = new ImageView(activity);
		imageView.setImageResource(R.drawable.wall_home);
		home.addView(imageView);
		home.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return home;
	}

	public void addToolbarItem(LinearLayout layout, String path) {
		setTalking(path);
		layout.addView(item(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/** Shows the character's background and lets it wait. */
	public void addTalkingItem(ImageView background, ImageView character) {
		background.setImageBitmap(bitmap("bg.png"));
		runAnimation(character, "w");
	}

	/** Loops the character's frames of one kind: "w" wait, "l" listen, "t" talk. */
	public void runAnimation(final ImageView imageView, String type) {
		handler.removeCallbacks(frameRunnable);
		final ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
		for (String frame : files(type, ".png")) {
			frames.add(bitmap(frame));
		}
		frameRunnable = new Runnable() {
			private int frame;

			@Override
			public void run() {
				imageView.setImageBitmap(frames.get(frame++ % frames.size()));
				if (WallLib.isAlive) {
					handler.postDelayed(this, FRAME_TIME);
				}
			}
		};
		frameRunnable.run();
	}

	public void makeRandomSound(ImageView imageView) {
		talk(imageView, null);
	}

	/** While the wall's detail is alive, the character now and then says something by itself. */
	public void startRandomTalk(final ImageView imageView) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (WallLib.isAlive && onTalkListener != null) {
					final Runnable next = this;
					onTalkListener.OnRandomTalkStart();
					talk(imageView, new Runnable() {
						@Override
						public void run() {
							if (onTalkListener != null) {
								onTalkListener.OnRandomTalkEnd();
							}
							handler.postDelayed(next, RANDOM_TALK_MIN + random.nextInt(RANDOM_TALK_SPREAD));
						}
					});
				}
			}
		}, RANDOM_TALK_MIN + random.nextInt(RANDOM_TALK_SPREAD));
	}

	/** Measures the microphone's peak until stopAudioRecording, keeping WallLib.extraAutoWall current. */
	public static void startAudioRecording() {
		if (isRecording) {
			return;
		}
		isRecording = true;
		voiceSensity = 0;
		new Thread() {
			public void run() {
				int size = AudioRecord.getMinBufferSize(Voice.AUDIO_FREQUENCY_DEFAULT, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				AudioRecord audioRecord = new AudioRecord(AudioSource.DEFAULT, Voice.AUDIO_FREQUENCY_DEFAULT, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
				if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
					audioRecord.startRecording();
					short[] buffer = new short[size];
					while (isRecording) {
						int read = audioRecord.read(buffer, 0, size);
						for (int i = 0; i < read; i++) {
							voiceSensity = Math.max(voiceSensity, buffer[i]);
						}
						WallLib.extraAutoWall = automaticLimit();
					}
					audioRecord.stop();
				}
				audioRecord.release();
			}
		}.start();
	}

	/** Ends the measurement and leaves the automatic amplitude limit in WallLib.extraAutoWall. */
	public static void stopAudioRecording() {
		if (!isRecording) {
			return;
		}
		isRecording = false;
		WallLib.extraAutoWall = automaticLimit();
	}

	/** The rule of the start screen: the peak, at least the very quiet limit, plus 10% of the headroom. */
	private static int automaticLimit() {
		int limit = Math.max(voiceSensity, Voice.AMPLITUDE_VERY_QUIET);
		limit += (Short.MAX_VALUE - limit) / 100 * 10;
		return Math.min(limit, Voice.AMPLITUDE_MAXIMUM);
	}

	private ImageView item() {
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(bitmap("icon.png"));
		imageView.setAdjustViewBounds(true);
		final String name = talking.substring(talking.lastIndexOf(File.separator) + 1);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WallLib.talkingTarget = name;
				context.startActivity(new Intent(context, FrameDetail.class));
			}
		});
		return imageView;
	}

	/** Plays a random sound of the character with its talk frames, then lets it wait. */
	private void talk(final ImageView imageView, final Runnable after) {
		String[] sounds = files("s", ".wav");
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		try {
			AssetFileDescriptor fd = context.getAssets().openFd(talking + File.separator + sounds[random.nextInt(sounds.length)]);
			mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			mediaPlayer.prepare();
		} catch (IOException e) {
			return;
		}
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				runAnimation(imageView, "w");
				if (after != null) {
					after.run();
				}
			}
		});
		runAnimation(imageView, "t");
		mediaPlayer.start();
	}

	/** The character's files that start with prefix and end with extension, in order. */
	private String[] files(String prefix, String extension) {
		ArrayList<String> found = new ArrayList<String>();
		try {
			for (String file : context.getAssets().list(talking)) {
				if (file.startsWith(prefix) && file.endsWith(extension)) {
					found.add(file);
				}
			}
		} catch (IOException e) {
		}
		String[] files = found.toArray(new String[found.size()]);
		Arrays.sort(files);
		return files;
	}

	private Bitmap bitmap(String file) {
		try {
			return BitmapFactory.decodeStream(context.getAssets().open(talking + File.separator + file));
		} catch (IOException e) {
			return null;
		}
	}
}
