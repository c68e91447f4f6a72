/*
 * Accepts log messages and discards them, since log has an empty body.
 */
package com.game.classica.state;

public class Logger {
	public static void log(String log) {
	}
}
