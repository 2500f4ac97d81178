package com.norbeto.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.inpase.registration.R;
import com.norbeto.photoview.PhotoView;
import com.norbeto.utils.ImageUtils;

/**
 * Image load listener for one pager page. It holds the page's PhotoView, progress bar and
 * position, so the result lands on the page that asked for it.
 */
class ShowPicImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener
{
    final ShowPicActivity.ImagePagerAdapter owner;
    private final PhotoView photoView;
    private final ProgressBar progressBar;
    private final int position;
    
    ShowPicImageLoadListener(ShowPicActivity.ImagePagerAdapter owner, PhotoView photoView, ProgressBar progressBar, int position)
    {
        this.owner = owner;
        this.photoView = photoView;
        this.progressBar = progressBar;
        this.position = position;
    }

    // Loading started: show the progress bar
    @Override
    public void onLoadingStarted(String imageUri, View view)
    {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view)
    {
    }

    // Loading failed: hide the progress bar and show the placeholder image
    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason)
    {
        progressBar.setVisibility(View.GONE);
        photoView.setImageResource(R.drawable.ic_pictrue_load_faild);
    }

    // Loading complete: local images are rotated by the degree read from the file
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
        progressBar.setVisibility(View.GONE);
        if (!owner.images.get(position).getYt().startsWith("http://"))
        {   
            int rotateDegree = ImageUtils.getExifRotation(owner.images.get(position).getYt());
            // A degree of 0 skips the rotation, and the bitmap is set unchanged below.
            if (rotateDegree != 0)
            {
                loadedImage = ImageUtils.rotateBitmap(loadedImage, rotateDegree);
                photoView.setImageBitmap(loadedImage);
                // The early return keeps the unrotated bitmap below from replacing the rotated
                // one.
                return;
            }
        }
        photoView.setImageBitmap(loadedImage);
    }
}
