/*
 * Stand-in for the banner library: a working image banner. It shows its images one at a time
 * through the given ImageLoader, turns to the next one every few seconds while auto play is on
 * and reports a click with the position shown. It draws no indicator.
 */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final int DELAY = 3000;
    /**
     * A single ImageView with no paging, so the images cannot be swiped as they can in the
     * library.
     */
    private final ImageView imageView;
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    /**
     * Off until isAutoPlay(true) is called, while the library plays automatically by default.
     */
    private boolean autoPlay;
    private int current;
    private OnBannerListener listener;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            show(current + 1);
            postDelayed(this, DELAY);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnBannerClick(current);
                }
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    /**
     * The style is ignored here, while in the library it picks the indicator and title layout.
     */
    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    /**
     * Also ignored, while the library places its indicator by this gravity.
     */
    public Banner setIndicatorGravity(int indicatorGravity) {
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner start() {
        show(0);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        removeCallbacks(turn);
        if (autoPlay && images.size() > 1) {
            postDelayed(turn, DELAY);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(turn);
    }

    private void show(int position) {
        if (!images.isEmpty()) {
            current = position % images.size();
            imageLoader.displayImage(getContext(), images.get(current), imageView);
        }
    }
}
