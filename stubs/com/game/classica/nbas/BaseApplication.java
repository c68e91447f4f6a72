package com.game.classica.nbas;

import android.app.Application;

/**
 * Stand-in for the ad SDK's application class, which can't be had here: a plain Application.
 */
public class BaseApplication extends Application {
}
