package com.frame.httputils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import unnamed.DataCallback;

/**
 * Loads images into ImageViews through Glide. A placeholder id shows while loading and when the
 * load fails. Nothing is loaded into a missing view or for an activity that is already closing.
 */
public class ImageLoaderUtil {

    private static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    private static void load(Context context, Object model, ImageView view, RequestOptions options) {
        if (view == null || !canLoad(context)) {
            return;
        }
        Glide.with(context).load(model).apply(options).into(view);
    }

    private static RequestOptions placeholder(RequestOptions options, int placeholder) {
        return placeholder == 0 ? options : options.placeholder(placeholder).error(placeholder);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        loadImage(context, url, view, 0);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder) {
        load(context, url, view, placeholder(new RequestOptions(), placeholder));
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder, int error) {
        load(context, url, view, new RequestOptions().placeholder(placeholder).error(error));
    }

    public static void loadImageFile(Context context, File file, ImageView view) {
        load(context, file, view, new RequestOptions());
    }

    /**
     * A drawable resource, animated when it is a GIF.
     */
    public static void loadImageRes(Context context, ImageView view, int resId) {
        load(context, resId, view, new RequestOptions());
    }

    public static void loadCircleCropPic(Context context, String url, ImageView view) {
        loadCircleCropPic(context, url, view, 0);
    }

    public static void loadCircleCropPic(Context context, String url, ImageView view, int placeholder) {
        load(context, url, view, placeholder(RequestOptions.circleCropTransform(), placeholder));
    }

    /**
     * Centre-cropped with all corners rounded by radius pixels; 0 or less keeps square corners.
     */
    public static void loadRoundCorner(Context context, String url, ImageView view, int radius) {
        loadRoundCorner(context, url, view, radius, 0);
    }

    public static void loadRoundCorner(Context context, String url, ImageView view, int radius, int placeholder) {
        RequestOptions options = radius > 0
                ? new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius))
                : RequestOptions.centerCropTransform();
        load(context, url, view, placeholder(options, placeholder));
    }

    /**
     * Centre-cropped with each corner rounded on its own. radii holds x/y pairs in the order top
     * left, top right, bottom right, bottom left, as for a GradientDrawable; the x of each is used.
     */
    public static void loadEveryRoundCorner(Context context, String url, ImageView view, float[] radii) {
        loadEveryRoundCorner(context, url, view, radii, 0);
    }

    public static void loadEveryRoundCorner(Context context, String url, ImageView view, float[] radii,
            int placeholder) {
        RequestOptions options = new RequestOptions().transform(new CenterCrop(),
                new GranularRoundedCorners(radii[0], radii[2], radii[4], radii[6]));
        load(context, url, view, placeholder(options, placeholder));
    }

    /**
     * Loads the image and hands the Drawable to the callback on the main thread, or null when the
     * load fails.
     */
    public static void loadImageCallBack(Context context, String url, DataCallback callback) {
        if (!canLoad(context)) {
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        request.into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                callback.dataCallback(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.dataCallback(null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * The cover picture of a video, handed over as for loadImageCallBack.
     */
    public static void loadVideoCoverImageCallBack(Context context, String url, DataCallback callback) {
        loadImageCallBack(context, url, callback);
    }
}
