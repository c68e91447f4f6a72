/*
 * Holds one static flag that the game and result screens hand between them.
 */
package com.game.classica.state;

public class AppFlags {
	/**
	 * 画面復帰時にボタンを有効にするかどうかのフラグ
	 */
	public static boolean pending = false;
}
