/*
 * Shows a swipeable banner of remote images with circle page dots that advances every five
 * seconds, and opens a screen when an image is tapped. onCreateView sets up the shared
 * ImageLoader, builds display options, attaches the inner adapter to the pager and posts the
 * auto-scroll runnable on the Handler; onDestroyView removes it. The adapter inflates one page per
 * image URL, loads it asynchronously and hides that page's spinner when loading ends. What a tap
 * does depends on banner_type: product-detail banners open a full-screen image viewer, and other
 * banners act on the matching link in mUrls.
 */
package com.dranerel.chebaowang.framework.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.loveplusplus.demo.image.ImagePagerActivity;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.home.ProductDetailActivity;
import com.dranerel.chebaowang.business.home.SearchResultActivity;
import com.dranerel.chebaowang.framework.fragment.BaseFragment;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.HackyViewPager;
import com.viewpagerindicator.PageIndicator;

public class BannerFragement extends BaseFragment {

    private static final String TAG = "BannerFragement";
    /**
     * Image URLs, one per page. Null or empty means zero pages and no auto-scroll.
     */
    private String[] imageUrls;
    /**
     * Compared with AppConst.BANNER_PRODUCTDETAIL to choose what a tap does. It stays 0 when the
     * no-arg constructor is used.
     */
    private int banner_type = 0;
    /**
     * Link for each page, indexed like imageUrls. It is read only when banner_type is not the
     * product-detail type.
     */
    private String[] mUrls;
    /**
     * Page titles indexed like imageUrls, passed to the search results screen.
     */
    private String[] mTitles;
    private PageIndicator mIndicator;
    private HackyViewPager pager;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Bound to the Looper of the thread that constructs the fragment, so task runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Self-rescheduling auto-scroll: each run queues itself again 5000 ms later, then moves to the
     * next page and wraps after the last. For example, with 3 images on page 2, (2 + 1) % 3 = 0.
     * Rescheduling stops once the pager, the indicator or the images are missing.
     */
    private Runnable task = new Runnable() {
        public void run() {
            if (mIndicator != null && pager != null &&imageUrls!=null && imageUrls.length > 0) {
                handler.postDelayed(this, 5000);
                mIndicator.setCurrentItem((pager.getCurrentItem() + 1) % imageUrls.length);
            }
        }
    };

    /**
     * Leaves every array null, so the banner has no pages and task exits at once. A fragment
     * recreated by the system goes through this constructor, so arrays given to the other
     * constructor are not kept across recreation.
     */
    public BannerFragement() {

    }

    /**
     * The three arrays should share one length and order, because the adapter indexes all of them
     * by page position.
     */
    public BannerFragement(String[] images, int type, String[] urls, String[] titles) {
        this.imageUrls = images;
        this.banner_type = type;
        this.mUrls = urls;
        this.mTitles = titles;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ac_image_pager, null);
        // Configures the app-wide ImageLoader singleton before any displayImage call in the
        // adapter.
        initImageLoader(getActivity());
        // Missing or failed images show the placeholder. Disk caching is on, scaling is EXACTLY
        // and each image fades in over 50 ms.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder).resetViewBeforeLoading(false).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(50)).build();
        pager = (HackyViewPager) view.findViewById(R.id.pager);
        // The adapter receives the same arrays, so its page count follows imageUrls.
        pager.setAdapter(new ImagePagerAdapter(imageUrls, getActivity(), banner_type, mUrls));
        pager.setCurrentItem(0);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        // Binding lets the indicator's setCurrentItem calls, including those from task, move the
        // pager.
        mIndicator.setViewPager(pager);
        mIndicator.setCurrentItem(0);
        // The first run happens on the next message loop pass and already advances from page 0 to
        // page 1; after that it repeats every 5000 ms. With a single image, (0 + 1) % 1 = 0, so
        // the page never changes.
        handler.post(task);
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the auto-scroll so it no longer fires after the views are gone. A later
        // onCreateView posts it again.
        handler.removeCallbacks(task);
    }

    /**
     * Builds one banner page per image URL, keeping its own fields for the banner type and links
     * passed in.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private String[] images;
        private LayoutInflater inflater;
        private int banner_type = 0;
        private String[] mUrls;

        ImagePagerAdapter(String[] images, Context context, int type, String[] urls) {
            this.images = images;
            inflater = LayoutInflater.from(context);
            this.banner_type = type;
            this.mUrls = urls;
        }

        @Override
        public int getCount() {
            // A null array gives zero pages instead of an exception.
            return images == null ? 0 : images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is identified by its own root view, which instantiateItem returns as the
            // key.
            return view.equals(object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            // attachToRoot is false because the page is added to the pager by hand below.
            View imageLayout = inflater.inflate(R.layout.item_banner, view, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            // 轮播图设置点击事件
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 首页的banner中的点击处理
                    if (banner_type == AppConst.BANNER_PRODUCTDETAIL) {// 进入看图模式
                        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                        // The viewer opens at the page currently shown by the pager and receives
                        // the full image URL list.
                        intent.putExtra("image_index", pager.getCurrentItem());
                        intent.putExtra("images", imageUrls);
                        getActivity().startActivity(intent);
                    } else {
                        // Indexed by this page's position, which the listener captured when the
                        // page was created.
                        String url = mUrls[position];
                        if (url != null) {
                            // Product-detail links are checked first, then product-list links. A
                            // link with neither marker does nothing.
                            if (url.contains("GetProductDetail")) {
                                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                                // The product id is everything after "productid=" up to the end of
                                // the link, so a link ending in productid=42 gives "42". If the
                                // marker is absent, nothing is opened.
                                int index = url.indexOf("productid=");
                                if (index != -1) {
                                    String productid = url.substring(index + "productid=".length(), url.length());
                                    intent.putExtra("productid", productid);
                                    getActivity().startActivity(intent);
                                }
                            } else if (url.contains("GetProducts")) {
                                Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                                // The whole link is passed on as the request for the results
                                // screen, along with the title at the same position.
                                intent.putExtra("requestUrl", url);
                                intent.putExtra("title", mTitles[position]);
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                }
            });
            // Each page has its own spinner, and both failure and completion hide it, so it shows
            // only while the image loads.
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            // Loads asynchronously, using the options built in onCreateView.
            imageLoader.displayImage(images[position], imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Turns the loader's failure type into a readable text for the log under this
                    // class's tag.
                    String message = null;
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "Input/Output error";
                            break;
                        case DECODING_ERROR:
                            message = "Image can't be decoded";
                            break;
                        case NETWORK_DENIED:
                            message = "Downloads are denied";
                            break;
                        case OUT_OF_MEMORY:
                            message = "Out Of Memory error";
                            break;
                        case UNKNOWN:
                            message = "Unknown error";
                            break;
                    }
                    AppConst.log(TAG, message);
                    spinner.setVisibility(View.GONE);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }
            });

            ((ViewPager) view).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No adapter state is saved and restoreState ignores its input, so pages are always
         * rebuilt from the arrays.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Lowers loader thread priority, keeps one cached size per image in memory, names disk cache
     * files by MD5, runs tasks last-in-first-out so the latest requests load first, and writes
     * debug logs. It then installs this configuration on the singleton.
     */
    public void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
}
