package com.game.classica.nbas.widget;

/**
 * Stand-in for the ad SDK's exit dialog callback, which can't be had here.
 */
public interface ExitConfirmListener {
	void onConfirm();
}
