package com.frame.httputils.other;

import android.content.Context;

import unnamed.ConfigModule;
import unnamed.ComponentRegistry;
import unnamed.DiskCacheFactory;
import unnamed.ImageLoader;
import unnamed.OptionsBuilder;
import unnamed.StoragePaths;

// Glide 配置：设置磁盘缓存目录和缓存大小
public class GlideConfiguration implements ConfigModule {

	/**
	 * 250 * 1024 * 1024 = 262,144,000 bytes, which fits in an int, so the int product does not
	 * overflow.
	 */
	@Override
	public void applyOptions(Context context, OptionsBuilder builder) {
        // 缓存目录为根目录下的 glide 文件夹，大小 250MB
		builder.setDiskCacheFactory(new DiskCacheFactory(StoragePaths.rootDir + "/glide", 250 * 1024 * 1024));
	}

	/**
	 * Left empty, so this module registers no components.
	 */
	@Override
	public void registerComponents(Context context, ImageLoader imageLoader, ComponentRegistry registry) {

	}
}
