package com.solladex.ui.custom.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solladex.base.entity.Banner;
import com.solladex.ui.custom.HiImageView;

import java.util.ArrayList;
import java.util.List;

/** Swipeable banner strip showing one image page per banner. */
public class MBannerView extends FrameLayout {

    /** Receives taps on banner pages. */
    public interface IPosterClickListener {
        void setOnPosterClick(int position);
    }

    private final ViewPager viewPager;
    private final List<View> pages = new ArrayList<>();
    private List<Banner> banners = new ArrayList<>();
    private IPosterClickListener listener;

    public MBannerView(Context context) {
        this(context, null);
    }

    public MBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners != null ? banners : new ArrayList<Banner>();
    }

    public void setOnPosterClickListener(IPosterClickListener l) {
        this.listener = l;
    }

    /** Builds the pages from the current banners. */
    public void initView() {
        pages.clear();
        for (int i = 0; i < banners.size(); i++) {
            final int position = i;
            HiImageView image = new HiImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.asyncLoadImage(banners.get(i).getImage_url());
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.setOnPosterClick(position);
                    }
                }
            });
            pages.add(image);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
