package com.selvoro.talking;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Lists an asset folder as a device does, with its own entries only: Robolectric's listing holds
 * every file below the folder (registered in robolectric.properties).
 */
@Implements(AssetManager.class)
public class DeviceAssets extends ShadowArscAssetManager14 {
	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		LinkedHashSet<String> entries = new LinkedHashSet<>();
		for (String entry : ShadowArscAssetManager14.nativeList(ptr, path)) {
			entries.add(entry.split("/")[0]);
		}
		return entries.toArray(new String[0]);
	}
}
