/*
 * Counts down the bottom rank shown by a YuePiaoRankView, one step per animation repeat.
 */
package com.netease.cartoonreader.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class BottomRankAnimationListener extends AnimatorListenerAdapter {

	final YuePiaoRankView rankView;
	
	BottomRankAnimationListener(YuePiaoRankView rankView) {
		this.rankView = rankView; 
	}
	
	@Override
	public void onAnimationRepeat(Animator animation) {
		// The shared counter drops before it is shown, so a rank of 5 displays 4 after the first
		// repeat.
		--rankView.bottomRank;
		rankView.bottomText.setText(String.valueOf(rankView.bottomRank));
	}
	
}
