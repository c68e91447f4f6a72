/*
 * Launches the app the way the home screen would and checks which application and activity come up
 * and what the title screen holds. Both tests go through launch(), which asks the package manager
 * for the launcher activity rather than naming a class, so the manifest's launcher entry is what
 * gets tested. The first test also draws the whole window into a bitmap and writes it out as a
 * PNG. The second test runs with a taller screen qualifier and expects a different title layout
 * id.
 */
package com.game.classica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.game.classica.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does and saves what the title screen shows to
 * target/screens/title.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	/**
	 * Resolves the MAIN/LAUNCHER activity for this package, then builds it through create, start
	 * and resume. If nothing resolves, resolveActivity returns null and the next lines throw.
	 */
	private Activity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// asSubclass throws ClassCastException if the resolved class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	@Test
	public void launcherOpensTitleScreen() throws Exception {
		Activity activity = launch();
		assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
		assertTrue(activity instanceof MainActivity);
		assertTrue(activity.findViewById(R.id.Title_qvga) != null);
		assertEquals("Start", ((Button) activity.findViewById(R.id.title_Button_Start)).getText().toString());
		// The difficulty radio group is expected to hold exactly four children.
		assertEquals(4, ((RadioGroup) activity.findViewById(R.id.title_RadioGroup)).getChildCount());

		View decor = activity.getWindow().getDecorView();
		// The bitmap is sized from the decor view that setup() laid out. The NATIVE graphics mode
		// on the class is what makes draw() produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// This path is relative to the test run's working directory, and mkdirs leaves an existing
		// directory untouched.
		File screens = new File("target/screens");
		screens.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(screens, "title.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * This qualifier selects a taller screen configuration, which is expected to inflate the
	 * title_normal layout with its scoreboard button.
	 */
	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void tallScreenGetsNormalTitle() throws Exception {
		Activity activity = launch();
		assertTrue(activity.findViewById(R.id.title_normal) != null);
		assertTrue(activity.findViewById(R.id.title_Button_Scoreboard) != null);
	}
}
