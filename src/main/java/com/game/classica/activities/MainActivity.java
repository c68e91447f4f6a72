/*
 * Title screen. onCreate picks a layout by display height, loads the stored sound settings into
 * SoundSettingDialog, wires the start and ranking buttons, starts the rotating title animation and
 * shows the top banner. Start opens GameActivity with a game_level taken from the checked
 * difficulty button, and ranking opens ScoreListActivity. The options menu is rebuilt on every
 * prepare with item ids 1 to 5, which onOptionsItemSelected dispatches on. Both Back and the exit
 * item open the ad manager's exit dialog, and only its confirm finishes the activity.
 */
package com.game.classica.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.game.classica.R;
import com.game.classica.data.ScoreDatabase;
import com.game.classica.data.SoundSettingDialog;
import com.game.classica.nbas.AdManager;
import com.game.classica.nbas.callback.ResultListener;

import org.json.JSONObject;

public class MainActivity extends Activity implements OnClickListener,ResultListener {
	/**
	 * Static and set in onCreate only on displays shorter than 480 pixels; otherwise
	 * titleNormalLayout is set instead.
	 */
	public static LinearLayout titleQvgaLayout=null;
	public static FrameLayout titleNormalLayout=null;
	LinearLayout adsenseTopLayout;
	/**
	 * These colour parts are summed into the QVGA title background, and onCreate resets the alpha,
	 * blue and green values on each create.
	 */
	public static int bgRedMask=0x00000000;
	public static int bgGreenOffset = 0;
	public static int bgGreenMask=0x00008000;
	public static int bgBlueMask=0x00300000;
	public static int bgAlphaMask=0xff000000;
	public int selectedLevel=1;
	/**
	 * Holds only the most recently opened settings dialog; each choice of menu item 3 replaces it.
	 */
	private SoundSettingDialog soundDialog;
	private int keyStreak=0;
	/**
	 * Any display shorter than 480 pixels gets the QVGA layout. Every density value otherwise gets
	 * main_activity.
	 */
	private int titleLayout() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if(getWindowManager().getDefaultDisplay().getHeight()<480){
			return R.layout.main_qvga_activity;
		}
			switch ((int) (dm.density)) {
			case 0:
				return R.layout.main_activity;
			case 1:
				return R.layout.main_activity;
			default:
				return R.layout.main_activity;
			}
	}

	/**
	 * Maps the checked radio button to a game_level from 1 to 4. If no button is checked (-1) or
	 * the id is unknown, the result is 1. SaveScoreActivity.difficultyName reads these same
	 * numbers as Easy, Normal, Hard and Hell.
	 */
	private int gameLevelFor(int buttonId){
		switch(buttonId){
			case R.id.title_RButton_Normal:
				return 2;
			case R.id.title_RButton_Hard:
				return 3;
			case R.id.title_RButton_Hell:
				return 4;
		}
		return 1;
	}


	/**
	 * Posts the banner refresh with runOnUiThread, so the views are touched on the UI thread
	 * whatever thread delivers the result.
	 */
	public void onResult(JSONObject result) {

		runOnUiThread(new MainAdRunnable(this));

	}

	/**
	 * Back never finishes directly. The exit dialog decides, and only BackExitListener's confirm
	 * finishes the activity.
	 */
	public void onBackPressed() {
		AdManager.showExitDialog(this, new BackExitListener(this));
	}

	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_Button_Start:{
				RadioGroup levelGroup = (RadioGroup)findViewById(R.id.title_RadioGroup);
				// The pressed image stays until onResume restores the normal image when this
				// screen comes back.
				v.setBackgroundResource(R.drawable.start_press);
				Intent intent = new Intent(this,GameActivity.class);
				intent.putExtra("game_level",gameLevelFor(levelGroup.getCheckedRadioButtonId()));
				startActivity(intent);
				break;
			}
			case R.id.title_Button_Scoreboard:{
				v.setBackgroundResource(R.drawable.ranking_press);
				startActivity(new Intent(this,ScoreListActivity.class));
				break;
			}
		}
	}
	
	Button title_Button_Start;
	Button title_Button_Scoreboard;
	Button title_Btn;
	Animation anim;
	ScoreDatabase scoreDatabase;
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
		setContentView(titleLayout());
	    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    
	    // Defaults: both volume bars at 5, BGM and effects unmuted, vibration muted.
	    SharedPreferences preferences=getSharedPreferences("PreferenceActivity", Context.MODE_PRIVATE);
		scoreDatabase=new ScoreDatabase(getApplicationContext());
		SoundSettingDialog.setBgmProgress(preferences.getInt("bgm_progress_bar", 5));
		SoundSettingDialog.setEffectorProgress(preferences.getInt("Effector_progress_bar", 5));
		SoundSettingDialog.setBgmMuted(preferences.getBoolean("bgm_mute", false));
		SoundSettingDialog.setEffectorMuted(preferences.getBoolean("Effector_mute", false));
		SoundSettingDialog.setVibrationMuted(preferences.getBoolean("Vibration_mute", true));
		Display display = getWindowManager().getDefaultDisplay();
		// The fields are static and outlive any one instance, so the values are reset on each
		// create.
		bgAlphaMask=0xff000000;
		bgBlueMask=0x00300000;
		bgGreenMask=0x00008000;
		
		// Uses the same 480-pixel test as titleLayout, so the root id looked up here exists in the
		// layout that was inflated.
		if(display.getHeight()<480){
			titleQvgaLayout = (LinearLayout)findViewById(R.id.Title_qvga);
			// Worked sum: 0xff000000 + 0x00300000 + 0x00008000 + 16 = 0xff308010, an opaque colour
			// with red byte 0x30, green 0x80 and blue 0x10.
			titleQvgaLayout.setBackgroundColor(bgAlphaMask+bgBlueMask+bgGreenMask+16);
		
		}else{
			titleNormalLayout = (FrameLayout)findViewById(R.id.title_normal);
		}
		title_Button_Start = (Button)findViewById(R.id.title_Button_Start);
		title_Button_Start.setOnClickListener(this);
		title_Button_Scoreboard = (Button)findViewById(R.id.title_Button_Scoreboard);
		title_Button_Scoreboard.setOnClickListener(this);
		
		title_Btn = (Button)findViewById(R.id.title);
		title_Btn.setOnClickListener(this);
		anim= AnimationUtils.loadAnimation(this, R.anim.rotate);
		title_Btn= (Button)findViewById(R.id.title);
		title_Btn.startAnimation(anim);
		
		
		adsenseTopLayout = (LinearLayout)findViewById(R.id.adsense_top);
		// AdManager is initialised before the banner is shown and before configure is called.
		AdManager.init(this);
		AdManager.showBanner(this, adsenseTopLayout);
		AdManager.configure(this, 650);
	  
		System.gc();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	public boolean onKeyDown(int code, KeyEvent e){
	switch (code){
		case KeyEvent.KEYCODE_DPAD_UP:
			if((keyStreak>=0)&&(keyStreak<=5)){
			} else {
				
				keyStreak=0;
			}
			break;
			
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if(keyStreak<6){
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if((keyStreak>=10)&&(keyStreak<=11)){} else{
				if(keyStreak==12){
					keyStreak=0;
				} else {
					keyStreak=0;
				}
			}
			break;
		default:
			keyStreak=0;
		break;
	}
	// super.onKeyDown always runs, so the Back key still reaches onBackPressed and its exit
	// dialog.
	return super.onKeyDown(code,e);
	}
	/**
	 * The ids match those added in onPrepareOptionsMenu. An unknown id returns false so the
	 * framework can handle it.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case 1:
			AdManager.share(this);
			break;
		case 2:
			AdManager.showMore(this);
			break;
		case 3:
			soundDialog=new SoundSettingDialog(this);
			soundDialog.show();
			break;
		case 4:
			AdManager.openEditPage(this);
			break;
		case 5:
			// The menu's exit item follows the same confirm path as Back, through its own
			// listener.
			AdManager.showExitDialog(this, new MenuExitListener(this));
			break;
		default:
			ret = false;
		}
		return ret;
	}

	protected void onPause() {
		AdManager.onActivityPause(this);
		super.onPause();
	}
	protected void onDestroy() {
		AdManager.onActivityDestroy(this);
		super.onDestroy();
	}
	
	public void onOptionsMenuClosed(Menu menu) {
		// The panel shows again only after its menu is rebuilt.
		invalidateOptionsMenu();
	}

	/**
	 * Clears the menu and adds all five items again on each prepare, so repeated openings never
	 * duplicate them. Ids and order both run from 1 to 5.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		MenuItem share = menu.add(Menu.FIRST, 1, 1, this.getString(R.string.settings_button1));
		share.setIcon(R.drawable.menu_share);
		MenuItem more = menu.add(Menu.FIRST, 2, 2, this.getString(R.string.settings_button2));
		more.setIcon(R.drawable.menu_more);
		MenuItem settings = menu.add(Menu.FIRST, 3, 3, this.getString(R.string.settings_button3));
		settings.setIcon(R.drawable.menu_preferences);
		MenuItem editPage = menu.add(Menu.FIRST, 4, 4, this.getString(R.string.settings_button4));
		editPage.setIcon(R.drawable.menu_edit);
		MenuItem exit = menu.add(Menu.FIRST, 5, 5, this.getString(R.string.settings_button5));
		exit.setIcon(R.drawable.menu_close);
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Shows the banner again and undoes the pressed images set in onClick.
	 */
	protected void onResume() {
		super.onResume();
		
		AdManager.onActivityResume(this);
		AdManager.showBanner(this, adsenseTopLayout);
		title_Button_Start.setBackgroundResource(R.drawable.start);
		title_Button_Scoreboard.setBackgroundResource(R.drawable.ranking);
		
	}
	
	
}
