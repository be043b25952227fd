/*
 * Counts down the top rank of a YuePiaoRankView and shows it, one step per animation repeat.
 */
package com.netease.cartoonreader.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TopRankAnimationListener extends AnimatorListenerAdapter {

	final YuePiaoRankView rankView;
	
	TopRankAnimationListener(YuePiaoRankView rankView) {
		this.rankView = rankView; 
	}
	
	@Override
	public void onAnimationRepeat(Animator animation) {
		// The value drops before it is displayed, so 10 shows 9 after the first repeat.
		--rankView.topRank;
		rankView.topText.setText(String.valueOf(rankView.topRank));
	}
	
}
