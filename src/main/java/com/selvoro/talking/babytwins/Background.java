/*
 * Loads every drawable named background0, background1 and so on, stopping at the first missing
 * number, and shows one of them in the given view, starting with index 1.
 */
package com.selvoro.talking.babytwins;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.ArrayList;

public class Background {
	public static final int IMAGE_MODE_DEFAULT = 1;
	public static final String CATEGORY_BACKGROUND = "thumb_bg";

	private ImageView imageView = null;
	private BitmapFactory.Options bitmapFactoryOptions = null;
	
	private ArrayList<Integer> imagePool = new ArrayList<Integer>();
	
	private int position;
	
	Background(ImageView sourceImageView) {
		// load image
		imageView = sourceImageView;
		bitmapFactoryOptions = new BitmapFactory.Options();
        // Decodes at the image's own pixel size, without density scaling.
        bitmapFactoryOptions.inScaled = false;
        
        loadResource();
        reset();
	}
	
	private void loadResource(){
		for(int index = 0; index < 999; ++index) {
			int imageID = imageView.getContext().getResources().getIdentifier("background"+index, "drawable", imageView.getContext().getPackageName());
			if(imageID == 0) break;
			imagePool.add(imageID);
		}
	}

	public void setImage(int mode) {
		// Out-of-range indices are ignored and keep the previous image and position; with fewer
		// than two backgrounds the default leaves the view untouched and position at 0.
		if(mode < 0 || mode >= imagePool.size()) return;
		position = mode;

		imageView.setImageBitmap(BitmapFactory.decodeResource(imageView.getContext().getResources(), imagePool.get(mode), bitmapFactoryOptions));
	}

	public int getPosition() {
		return position;
	}
	
	public void reset() {
		setImage(IMAGE_MODE_DEFAULT);
	}
}
