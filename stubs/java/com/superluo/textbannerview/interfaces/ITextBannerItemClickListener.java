// Stand-in for TextBannerView (com.superluo:textbannerview, not served): click on one line of the banner.
package com.superluo.textbannerview.interfaces;

public interface ITextBannerItemClickListener {
    void onItemClick(String data, int position);
}
