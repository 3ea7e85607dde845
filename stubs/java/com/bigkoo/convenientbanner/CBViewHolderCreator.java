package com.bigkoo.convenientbanner;

/**
 * Stand-in for the ConvenientBanner library (no registry serves it): makes one holder per page.
 */
public interface CBViewHolderCreator<H extends CBPageAdapter.Holder<?>> {
    H createHolder();
}
