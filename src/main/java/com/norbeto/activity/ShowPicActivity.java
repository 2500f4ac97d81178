/*
 * Shows a list of images full-screen in a ViewPager, starting at the position passed in the
 * intent, with a "current-total" counter in the title bar. When the "flag" extra is true, the last
 * list entry gets no page and is left out of the total, and the title bar shows a "删除" action.
 * Each page loads its image through the app-wide image loader, treating paths without an http or
 * https scheme as local files. Setup also posts message 1 to ShowPicHandler after 300 ms, and two
 * helpers build 500 ms fade-in and fade-out animations whose listeners receive this activity.
 */
package com.norbeto.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;

import com.inpase.registration.R;
import com.norbeto.app.App;
import com.norbeto.base.BaseActivity;
import com.norbeto.entity.ImageEntity;
import com.norbeto.photoview.PhotoView;
import com.norbeto.widgets.TitleBar;

import java.util.List;

public class ShowPicActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    List<ImageEntity> images;

    /**
     * Created in the constructor, so it exists before onCreate posts the delayed message.
     */
    Handler delayHandler;

    /**
     * Kept in step with the pager by onPageSelected.
     */
    int currentPosition = 0;

    TitleBar titleBar;

    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    ProgressBar progressBar;
    private LayoutInflater inflater;

    private int initialPosition;

    /**
     * Read from the "flag" extra; it controls the hidden last page and the visible delete text.
     */
    private boolean showDelete = false;

    boolean animating = false;

    private static final int REQUEST_DELETE_IMAGE = 0x66;
    private static final int REQUEST_EDIT_IMAGE = 0x67;
    int type;

    public ShowPicActivity() {
        delayHandler = new ShowPicHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showpic_layout);
        // The "images" extra must be a serialized List<ImageEntity>; the cast is unchecked.
        images = (List<ImageEntity>) getIntent().getExtras().getSerializable("images");
        // Bundle.getInt yields 0 when the extra is absent, so the viewer then opens on the first
        // image.
        initialPosition = getIntent().getExtras().getInt("position");
        currentPosition = initialPosition;
        showDelete = getIntent().getExtras().getBoolean("flag");
        type = getIntent().getExtras().getInt("type");
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initTitleBar();
        initViewPager();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.bar);

        if (showDelete) {
            // With the delete flag the last entry is excluded from the total, as in the pager's
            // count. For example, 4 images opened at position 0 show "1-3"; a single image shows "1-1".
            titleBar.setBarTitle((initialPosition + 1) + "-" + (images.size() == 1 ? 1 : images.size()-1));
        } else {
            titleBar.setBarTitle((initialPosition + 1) + "-" + images.size());
        }
        titleBar.setBarRightVisible(false);
        titleBar.setBarRightTxVisible(showDelete);
        titleBar.setBarRightTx("删除");
        titleBar.setBarRightTxColor(Color.WHITE);
        titleBar.setTitleLayoutColor(Color.GRAY);
        // Title-bar clicks are handled by ShowPicTitleBarListener, which gets this activity.
        titleBar.setTitleBarClick(new ShowPicTitleBarListener(this));
    }


    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new ImagePagerAdapter(images);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // setCurrentItem only takes effect once an adapter is attached, so it must come after
        // setAdapter.
        viewPager.setCurrentItem(initialPosition);
        // Message 1 reaches ShowPicHandler 300 ms after the pager is set up.
        delayHandler.sendEmptyMessageDelayed(1, 300);
    }


    /**
     * Each call builds a new animation from full opacity to transparent over 500 ms; its listener
     * gets this activity.
     */
    final AlphaAnimation fadeOutAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        animation.setAnimationListener(new ShowPicFadeOutListener(this));
        return animation;
    }

    /**
     * Mirror of fadeOutAnimation, going from transparent to opaque over 500 ms.
     */
    final AlphaAnimation fadeInAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(500);
        animation.setAnimationListener(new ShowPicFadeInListener(this));
        return animation;
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;

        if (showDelete) {
            // With the delete flag, 4 images and page index 2 selected, the title reads "3-3".
            titleBar.setBarTitle((currentPosition + 1) + "-" + (images.size()-1));
        } else {
            titleBar.setBarTitle((currentPosition + 1) + "-" + images.size());
        }
    }


    public class ImagePagerAdapter extends PagerAdapter {

        List<ImageEntity> images;
        final ShowPicActivity activity = ShowPicActivity.this;

        public ImagePagerAdapter(List<ImageEntity> images) {
            this.images = images;
        }


        public void setImages(List<ImageEntity> images) {
            this.images = images;
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager rebuild every page after
            // notifyDataSetChanged, so setImages shows the new list at once.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(ShowPicActivity.this).inflate(R.layout.showpic_viewpager_item_layout, null);
            // ViewPager also instantiates neighbouring pages, so this field ends up holding the
            // bar of the last page built; the load listener is handed this page's own bar.
            progressBar = (ProgressBar) view.findViewById(R.id.pro);
            final PhotoView imageView = (PhotoView) view.findViewById(R.id.guide_img_a);
            // The click listener is given this adapter, not the activity.
            imageView.setOnClickListener(new ShowPicToggleClickListener(this));

            String url;
            if (!images.get(position).getYt().startsWith("http://") && !images.get(position).getYt().startsWith("https://")) {
                url = "file://" + images.get(position).getYt();
            } else {
                url = images.get(position).getYt();
            }

            // The listener receives this page's view, progress bar and position, so each load
            // updates its own page.
            App.getInstance().getImageLoader().displayImage(url, imageView, new ShowPicImageLoadListener(this, imageView, progressBar, position));
            container.addView(view, 0);
            // The page view itself serves as the key object, which is why isViewFromObject
            // compares by identity.
            return view;
        }


        @Override
        public int getCount() {
            // One image always yields one page, even with the delete flag. Otherwise, for example,
            // 4 images with the flag give 3 pages.
            if (images.size() == 1) {
                return 1;
            } else {
                if (images == null) {
                    return 0;
                } else {
                    return showDelete ? (images.size() - 1) : images.size();
                }
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
