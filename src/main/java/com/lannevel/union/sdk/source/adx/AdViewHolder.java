/*
 * Caches the views of an inflated adx feed ad item so each is looked up once. The base holder
 * finds the title, description and action views that every layout shares. Each nested subclass
 * adds the image views of one layout: one large image, a group of three, or one small image.
 */
package com.lannevel.union.sdk.source.adx;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * The views of an inflated adx feed ad item (listitem_ad_*_pic): title, description, action button
 * and the images of its mode.
 */
public class AdViewHolder {
    public TextView mTitle;
    public TextView mDescription;
    public TextView mAction;

    /**
     * Package-private, so code outside this package builds only the subclasses. findViewById
     * returns null for an id the layout lacks, which leaves that field null.
     */
    AdViewHolder(View view) {
        mTitle = view.findViewById(R.id.union_ad_title);
        mDescription = view.findViewById(R.id.union_ad_description);
        mAction = view.findViewById(R.id.union_ad_action);
    }

    public static class LargeAdViewHolder extends AdViewHolder {
        public ImageView mLargeImage;

        public LargeAdViewHolder(View view) {
            super(view);
            mLargeImage = view.findViewById(R.id.union_ad_large_image);
        }
    }

    public static class GroupAdViewHolder extends AdViewHolder {
        public ImageView mGroupImage1;
        public ImageView mGroupImage2;
        public ImageView mGroupImage3;

        public GroupAdViewHolder(View view) {
            super(view);
            mGroupImage1 = view.findViewById(R.id.union_ad_group_image1);
            mGroupImage2 = view.findViewById(R.id.union_ad_group_image2);
            mGroupImage3 = view.findViewById(R.id.union_ad_group_image3);
        }
    }

    public static class SmallAdViewHolder extends AdViewHolder {
        public ImageView mSmallImage;

        public SmallAdViewHolder(View view) {
            super(view);
            mSmallImage = view.findViewById(R.id.union_ad_small_image);
        }
    }
}
