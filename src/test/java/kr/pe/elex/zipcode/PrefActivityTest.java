/*
 * Opens PrefActivity from App's menu and works through its list and the update box. The list holds
 * the search delay at position 0, clipboard at 1, full list at 2, showing favourites at 3, export
 * at 4, clearing favourites at 5, the web page at 6, feedback at 7, reset at 8 and closing the app
 * at 9. Each item shows a dialog whose buttons are pressed, and the toasts, stored settings, files
 * and result intent that follow are checked. backToApp returns the result to App as the system
 * would.
 */
package kr.pe.elex.zipcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class PrefActivityTest extends AppRunner {
	private Intent request;
	private ActivityController<PrefActivity> prefController;
	private PrefActivity prefs;

	/** Starts App and opens the preferences from its menu, as App leaves for them. */
	private void openPrefs() {
		start();
		shadowOf(app).clickMenuItem(R.id.menu_pref);
		request = shadowOf(app).getNextStartedActivityForResult().intent;
		// App is paused, as it is when the preferences come to the front.
		controller.pause();
		prefController = Robolectric.buildActivity(PrefActivity.class, request).setup();
		prefs = prefController.get();
	}

	private AlertDialog choose(int position) {
		shadowOf((ListView) prefs.findViewById(R.id.layout)).performItemClick(position);
		// The tapped item is expected to open a dialog, taken here as the latest one shown.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs whatever the button posted to the main looper, such as toasts, before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent result() {
		ShadowActivity shadow = shadowOf(prefs);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertTrue(prefs.isFinishing());
		return shadow.getResultIntent();
	}

	/** Hands the result back to App, which comes to the front again. */
	private void backToApp() {
		Intent data = result();
		// The preferences pause, App gets the result and only then resumes, which is the order in
		// which the system delivers a result before onResume.
		prefController.pause();
		shadowOf(app).receiveResult(request, Activity.RESULT_OK, data);
		controller.resume();
	}

	@Test
	public void searchDelayIsKeptStoredOnBackAndReadByApp() {
		openPrefs();
		AlertDialog dialog = choose(0);
		EditText edit = dialog.findViewById(R.id.pref_inputbox);
		// An empty delay is saved, and reopening the item is expected to show the default of 480.
		edit.setText("");
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		dialog = choose(0);
		edit = dialog.findViewById(R.id.pref_inputbox);
		assertEquals("480", edit.getText().toString());
		edit.setText("0");
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		// Back alone is expected to store the delay before App reads it.
		prefs.onBackPressed();
		assertEquals(0, settings().getLong("SEARCH_KEY_INTERVAL", 480));
		assertTrue(awaitSearch(this::backToApp));
		SearchBox box = app.findViewById(R.id.inputBox);
		// With the delay at 0, typing no longer searches within a second.
		assertFalse(awaitSearch(() -> box.setText("혜화동"), 1000));
	}

	@Test
	public void clipboardAndFullListButtonsShowTheirToastsAndCloseStoresBoth() {
		openPrefs();
		// The neutral button turns an option off and the positive one turns it on, each with its
		// own toast.
		press(choose(1), AlertDialog.BUTTON_NEUTRAL);
		assertEquals("클립보드 복사를 껐습니다", ShadowToast.getTextOfLatestToast());
		press(choose(2), AlertDialog.BUTTON_NEUTRAL);
		assertEquals("전체 목록 보기를 껐습니다", ShadowToast.getTextOfLatestToast());
		press(choose(1), AlertDialog.BUTTON_POSITIVE);
		assertEquals("클립보드 복사를 켰습니다", ShadowToast.getTextOfLatestToast());
		// Close stores both settings: clipboard on, as last set, and full list off.
		prefs.findViewById(R.id.bttn_pref_close).performClick();
		assertTrue(settings().getBoolean("COPY_TO_CLIPBOARD", false));
		assertFalse(settings().getBoolean("FULL_LIST", true));
	}

	@Test
	public void showFavouritesMakesAppListThem() {
		openPrefs();
		addFavourites(9);
		press(choose(3), AlertDialog.BUTTON_POSITIVE);
		assertTrue(result().getBooleanExtra("FAV", false));
		assertTrue(awaitSearch(this::backToApp));
		assertEquals(1, rows());
		// The single row's id is 9, the favourite added above.
		assertEquals(9, list().getAdapter().getItemId(0));
	}

	@Test
	public void exportWritesThreeLinesPerFavouriteOnlyWithStorageMounted() throws Exception {
		openPrefs();
		addFavourites(16, 1);
		choose(4);
		// Before the storage state is set to mounted, export is expected to refuse with this
		// toast.
		assertEquals("외부 저장소를 쓸 수 없습니다", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The first entry of the export dialog is chosen.
		shadowOf(choose(4)).clickOnItem(0);
		File file = new File(Environment.getExternalStorageDirectory(), "zipcode.txt");
		assertEquals(file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		// A worker writes the file, so it is polled until all six lines are in: three per
		// favourite, with 16 first as it was added first.
		assertTrue(waitFor(() -> file.length() > 0 && lines(file).size() == 6));
		List<String> lines = lines(file);
		assertEquals("613-100", lines.get(0));
		assertEquals("부산광역시 수영구 광안동 1~500", lines.get(1));
		assertEquals("1~500, Gwangan-dong, Suyeong-gu, Busan (BUSAN 613-100 KOREA)", lines.get(2));
		assertEquals("135-080", lines.get(3));
	}

	private static List<String> lines(File file) {
		try {
			return Files.readAllLines(file.toPath());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void clearFavouritesEmptiesTheUserTable() {
		openPrefs();
		addFavourites(3, 4);
		press(choose(5), AlertDialog.BUTTON_POSITIVE);
		assertEquals("즐겨찾기를 모두 지웠습니다", ShadowToast.getTextOfLatestToast());
		assertTrue(waitFor(() -> favourites() == 0));
	}

	@Test
	public void webPageAndFeedbackOpenTheirAddresses() {
		openPrefs();
		choose(6);
		Intent web = shadowOf(prefs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(App.INFO_URI, web.getDataString());
		choose(7);
		assertEquals(App.INFO_URI_FEEDBACK, shadowOf(prefs).getNextStartedActivity().getDataString());
	}

	@Test
	public void updateBoxOpensTheMarketOrElseTheWebLink() {
		openPrefs();
		// Robolectric now refuses activities that no registered handler resolves, so only the
		// addresses handled below can open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		String web = "https://market.android.com/details?id=com.example.zipcode";
		// With only the web address handled, the update box falls back to it; once the market:
		// address is handled too, that one opens instead.
		handle(web);
		prefs.findViewById(R.id.update_box).performClick();
		assertEquals(web, shadowOf(prefs).getNextStartedActivity().getDataString());
		handle("market://details?id=com.example.zipcode");
		prefs.findViewById(R.id.update_box).performClick();
		assertEquals("market://details?id=com.example.zipcode", shadowOf(prefs).getNextStartedActivity().getDataString());
	}

	private static void handle(String uri) {
		// Registers a made-up viewer activity for a view intent of exactly this address.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "viewer";
		info.activityInfo.name = "viewer.View";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
	}

	@Test
	public void resetAllDeletesDatabaseAndSettingsAndExits() {
		openPrefs();
		File db = new File(DATA + "/databases/zipcode.db");
		File settings = new File(DATA + "/shared_prefs/settings.xml");
		assertTrue(db.exists() && settings.exists());
		press(choose(8), AlertDialog.BUTTON_POSITIVE);
		assertEquals("모든 설정과 데이터를 지웠습니다", ShadowToast.getTextOfLatestToast());
		assertTrue(result().getBooleanExtra("EXIT", false));
		// The files are checked as gone only after the preferences pause.
		prefController.pause();
		assertFalse(db.exists() || settings.exists());
	}

	@Test
	public void closeApplicationReturnsExit() {
		openPrefs();
		press(choose(9), AlertDialog.BUTTON_POSITIVE);
		// The close-application item also finishes with EXIT set for App.
		assertTrue(result().getBooleanExtra("EXIT", false));
	}
}
