/*
 * Shows one of the app's numbered background drawables in an ImageView. The constructor collects
 * the resource ids background0, background1 and onward until one is missing, then calls reset,
 * which shows index 1.
 */
package com.selvoro.talking;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.ArrayList;

public class Background {
	public static final int IMAGE_MODE_DEFAULT = 1;
	public static final String CATEGORY_BACKGROUND = "thumb_bg";

	private ImageView imageView;
	private BitmapFactory.Options bitmapFactoryOptions;
	private ArrayList<Integer> imagePool = new ArrayList<Integer>();
	private int position;

	Background(ImageView viewImage) {
		imageView = viewImage;
		bitmapFactoryOptions = new BitmapFactory.Options();
		// Decodes each image at its own pixel size, without density scaling, in 16-bit RGB_565 to
		// use less memory per pixel.
		bitmapFactoryOptions.inScaled = false;
		bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		loadResource();
		reset();
	}

	private void loadResource() {
		int resID;
		for (int i = 0; i < 999; ++i) {
			resID = imageView.getContext().getResources().getIdentifier("background" + i, "drawable",
					imageView.getContext().getPackageName());
			if (resID == 0)
				break;
			imagePool.add(resID);
		}
	}

	public void setImage(int imageFile) {
		// Out-of-range indices are ignored and position keeps its old value; with fewer than two
		// backgrounds, reset changes nothing and position stays 0.
		if (imageFile >= 0 && imageFile < imagePool.size()) {
			position = imageFile;
			imageView.setImageBitmap(BitmapFactory.decodeResource(imageView.getContext().getResources(),
					imagePool.get(imageFile), bitmapFactoryOptions));
		}
	}

	public int getPosition() {
		return position;
	}

	public void reset() {
		setImage(IMAGE_MODE_DEFAULT);
	}
}
