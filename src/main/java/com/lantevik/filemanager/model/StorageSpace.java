/*
 * Pairs the available and total byte counts of the file system that holds a path, read through
 * StatFs. forPath returns 0 and 0 for a null path.
 */
package com.lantevik.filemanager.model;

import android.os.Build;
import android.os.StatFs;
import android.util.Pair;

import java.io.File;

public final class StorageSpace extends Pair {
	private StorageSpace(long available, long total)
	{
		super(available, total);
	}
	
	public long getAvailable() {
		return (Long) first;
	}
	public long getTotal() {
		return (Long) second;
	}
	public int getUsedPercent() {
		// Integer percent of the total that is not available, truncated. For example, 250
		// available of 1000 give 75.
		return (int) ((((Long) second) - ((Long) first)) * 100L / ((Long) second));
	}
	
    public static StorageSpace forPath(File path) {
    	if(path == null)
    		return new StorageSpace(0L, 0L);
        StatFs stat = new StatFs(path.getAbsolutePath());
        
        long avail, total;
        // API 18 and later offer long getters; older releases return int block counts and block
        // sizes, so the product is formed in double to keep it from overflowing an int.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            avail = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            total = stat.getBlockCountLong() * stat.getBlockSizeLong();        	
        }
        else{
            avail = (long) ((double) stat.getAvailableBlocks() * stat.getBlockSize());
            total = (long) (stat.getBlockSize() * (double) stat.getBlockCount());        	
        }
        
    	return new StorageSpace(avail, total);
    }
}
