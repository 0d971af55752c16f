package com.ixlavik.intelligenceportal.net.image;

import java.io.File;
import java.util.Comparator;

/** Orders files from the least recently modified to the most recent. */
public class FileLastModifSort implements Comparator<File> {
	@Override
	public int compare(File a, File b) {
		// Long.compare avoids the overflow of subtracting; equal times compare as 0.
		return Long.compare(a.lastModified(), b.lastModified());
	}
}
