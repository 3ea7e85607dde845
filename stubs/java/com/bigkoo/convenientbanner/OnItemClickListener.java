package com.bigkoo.convenientbanner;

/**
 * Stand-in for the ConvenientBanner library (no registry serves it): told which page of the
 * banner was clicked, by its position in the banner's list.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
