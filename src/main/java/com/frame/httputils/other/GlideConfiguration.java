/*
 * Glide module that puts Glide's disk cache in a glide folder under StoragePaths.rootDir, capped
 * at 250 MB. It registers no extra components.
 */
package com.frame.httputils.other;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

import unnamed.StoragePaths;

// Glide 配置：设置磁盘缓存目录和缓存大小
public class GlideConfiguration implements GlideModule {

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
        // 缓存目录为根目录下的 glide 文件夹，大小 250MB
		builder.setDiskCache(new DiskLruCacheFactory(StoragePaths.rootDir + "/glide", 250 * 1024 * 1024));
	}

	/**
	 * Left empty, so Glide keeps its default registry.
	 */
	@Override
	public void registerComponents(Context context, Glide glide, Registry registry) {

	}
}
