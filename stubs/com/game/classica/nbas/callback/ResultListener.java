package com.game.classica.nbas.callback;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's result callback, which can't be had here.
 */
public interface ResultListener {
	void onResult(JSONObject result);
}
