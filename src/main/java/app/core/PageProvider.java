/*
 * Supplies pages by direction, the current page, and a page between two given int positions.
 */
package app.core;

import android.view.animation.Animation;

interface PageProvider {

    Page<?, ?, ?, ?> getPage(int dir);

    @Deprecated
    Page<?, ?, ?, ?> getPageWithAnimation(Animation animation, int dir);

    Page<?, ?, ?, ?> getCurrentPage();

    Page<?, ?, ?, ?> getPageBetween(int from, int to);

}
