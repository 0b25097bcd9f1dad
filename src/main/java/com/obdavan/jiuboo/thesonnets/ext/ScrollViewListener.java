/*
 * Callback that AOAScrollView invokes after each scroll change, with the new and old offsets.
 */
package com.obdavan.jiuboo.thesonnets.ext;

public interface ScrollViewListener {
    void onScrollChanged(AOAScrollView scrollView,
            int x, int y, int oldx, int oldy);
}
