package cn.melvirio.changxiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import zm.zmstudio.zmframework.utils.SpUtils;

/**
 * J01 open the app, as a phone would: the launcher activity the manifest names, the splash, then the home screen and
 * each tab filled from the stub server. Also the start command (README): prints what each screen shows and saves
 * target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** Launches the app's launcher activity and lets the splash go on; returns the screen it opens. */
	private MainActivity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("the manifest names a launcher", launcher);
		Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(cls, launcher).setup().get();
		show(splash, "splash");
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("the splash goes on", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	private static void show(Activity activity, String name) throws Exception {
		System.out.println("== " + name + ": " + TestSupport.screenText(activity.getWindow().getDecorView()));
		System.out.println("   saved " + TestSupport.screenshot(activity, name));
	}

	@Test
	public void splashThenHomeAndEachTabWithServerData() throws Exception {
		// a user who logged in before (seeded on the stub server, only read here)
		TestSupport.loginAs("13800000000", "abc123");
		MainActivity main = launch();
		// the user's pay password (set on the server) is not kept on the phone, only that one is set
		TestSupport.waitFor("the user's info", () -> "1".equals(SpUtils.getData(main, "user_pay_pwd", "")));
		// each tab with a text that only the stub server's data puts there
		String[] names = {"tab1-home", "tab2-categories", "tab3-reminders", "tab4-cart", "tab5-me"};
		String[] shows = {"特价", "猫咪用品", "妈妈生日", "鸡肉味全价猫粮", "500.00"};
		int[] tabs = {R.id.btn_main_tab1, R.id.btn_main_tab2, R.id.btn_main_tab3, R.id.btn_main_tab4, R.id.btn_main_tab5};
		for (int i = 0; i < tabs.length; i++) {
			RadioButton tab = main.findViewById(tabs[i]);
			tab.performClick();
			assertTrue(tab.isChecked());
			String expected = shows[i];
			TestSupport.waitFor(names[i] + " showing " + expected,
					() -> TestSupport.screenText(main.getWindow().getDecorView()).contains(expected));
			show(main, names[i]);
		}
	}

	@Test
	public void homeTabOpensWhenTheServerRefusesTheStoredUser() throws Exception {
		TestSupport.startServer();
		Context context = RuntimeEnvironment.getApplication();
		SpUtils.putData(context, "is_login", true);
		SpUtils.putData(context, "user_id", "999999");
		MainActivity main = launch();
		TestSupport.waitFor("the home tab", () -> ((RadioButton) main.findViewById(R.id.btn_main_tab1)).isChecked());
	}

	@Test
	public void openingMusicPlaysThenHomeOpens() throws Exception {
		TestSupport.loginAs("13900000000", "abc123");
		// what SetCallLanguageActivity stores when the user picks the third opening music
		Context context = RuntimeEnvironment.getApplication();
		SpUtils.putData(context, "is_open_music", true);
		SpUtils.putData(context, "open_music_id", 2);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		List<ShadowMediaPlayer> played = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
		launch();
		assertEquals(1, played.size());
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, played.get(0).getState());
	}
}
