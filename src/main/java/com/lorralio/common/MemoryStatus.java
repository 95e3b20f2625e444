/*
 * Measures external storage with StatFs by multiplying block counts by the block size. It also
 * sums the file sizes under one app folder by walking that folder recursively.
 */
package com.lorralio.common;

import java.io.File;

import android.os.Environment;
import android.os.StatFs;

/** Sizes of the external storage, in bytes. */
public class MemoryStatus {

	public static long getTotalExternalMemorySize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The long block counts avoid int overflow. For example, 1,000,000 blocks of 4,096 bytes
		// give 4,096,000,000 bytes.
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	public static long getAvailableExternalMemorySize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/** Bytes used by the app's external folder of that name (<external storage>/Android/data/com.lordetor.secglobal/name). */
	public static long getAvailableExternalFolderMemorySize(String name) {
		return size(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.lordetor.secglobal/" + name));
	}

	private static long size(File file) {
		File[] files = file.listFiles();
		if (files == null)
			return file.length();
		long total = 0;
		for (File f : files)
			total += size(f);
		return total;
	}
}
