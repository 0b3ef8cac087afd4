/*
 * A ViewPager with one page per banner. Each page is an image that loads its banner's URL in the
 * background and reports its index to the click listener. Call setBanners, and set a listener,
 * before initView: the adapter reads both fields whenever pages are built or tapped.
 */
package com.solladex.ui.custom.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solladex.base.entity.Banner;
import com.solladex.ui.custom.HiImageView;

import java.util.List;

/** Swipeable strip of banner images. */
public class MBannerView extends ViewPager {

    public interface IPosterClickListener { void setOnPosterClick(int position); }

    private List<Banner> banners;
    private IPosterClickListener listener;

    public MBannerView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * The list is kept by reference; getCount reads its size each time the pager asks.
     */
    public void setBanners(List<Banner> banners) { this.banners = banners; }

    public void setOnPosterClickListener(IPosterClickListener l) { listener = l; }

    public void initView() {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() { return banners.size(); }

            @Override
            public boolean isViewFromObject(View view, Object object) { return view == object; }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Every page gets a new view and starts its own download thread; views are not
                // reused between pages.
                HiImageView image = new HiImageView(getContext());
                image.setScaleType(HiImageView.ScaleType.CENTER_CROP);
                image.asyncLoadImage(banners.get(position).getImage_url());
                // The captured position is the banner's index in the list. A tap calls the
                // listener directly, so one must be set before any page is tapped.
                image.setOnClickListener(v -> listener.setOnPosterClick(position));
                container.addView(image);
                // The view itself serves as the page key, which is why isViewFromObject compares
                // by identity and destroyItem removes it.
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
        });
    }
}
