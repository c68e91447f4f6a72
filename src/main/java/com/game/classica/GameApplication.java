/*
 * Application subclass whose onCreate simply hands off to BaseApplication's setup.
 */
package com.game.classica;

import com.game.classica.nbas.BaseApplication;

public class GameApplication extends BaseApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}

}
