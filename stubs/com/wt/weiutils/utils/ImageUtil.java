// Stand-in for com.wt.weiutils.utils.ImageUtil: Glide 4 loads (round corners, circle, plain, bitmap callback).
package com.wt.weiutils.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageUtil {
    private static final ImageUtil INSTANCE = new ImageUtil();

    public interface OnGetBitmap {
        void getDrawable(Drawable drawable);

        void getBitmap(Bitmap bitmap);
    }

    public static ImageUtil getInstance() {
        return INSTANCE;
    }

    public void loadRoundCircleImage(Context context, ImageView view, String url, int placeholder, int radiusDp) {
        round(context, view, url, placeholder, Math.max(1, radiusDp));
    }

    public void loadCustRoundCircleImage(Context context, ImageView view, String url, int placeholder) {
        round(context, view, url, placeholder, 8);
    }

    public void loadCircleImage(Context context, ImageView view, String url, int placeholder) {
        load(context, view, url, new RequestOptions().placeholder(placeholder).circleCrop());
    }

    public void loadImageNoTransformation(Context context, ImageView view, int placeholder, String url) {
        load(context, view, url, new RequestOptions().placeholder(placeholder).dontTransform());
    }

    public void loadByBitmap(Context context, String url, int width, int height, OnGetBitmap listener) {
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>(width, height) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                listener.getBitmap(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                listener.getDrawable(errorDrawable);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    private void round(Context context, ImageView view, String url, int placeholder, int dp) {
        int px = (int) (dp * context.getResources().getDisplayMetrics().density);
        load(context, view, url, new RequestOptions().placeholder(placeholder).transform(new CenterCrop(), new RoundedCorners(Math.max(1, px))));
    }

    private void load(Context context, ImageView view, String url, RequestOptions options) {
        Glide.with(context).load(url).apply(options).into(view);
    }
}
