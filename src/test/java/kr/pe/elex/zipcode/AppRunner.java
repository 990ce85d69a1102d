/*
 * Base for the Robolectric tests of App. Before each test it links the fixed data path to the test
 * application's data folder, and start then builds App and polls until its list shows rows. The
 * helpers read the list's cursor and row count, and write or count favourites directly in the user
 * table of zipcode.db. waitFor sleeps and idles the main looper in turns, so results that workers
 * post there get delivered.
 */
package kr.pe.elex.zipcode;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.CursorAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Installs the app as a device would and starts App, waiting for its workers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRunner {
	static final String DATA = "/data/data/kr.pe.elex.zipcode";
	ActivityController<App> controller;
	App app;

	/** Makes the app's data folder, which the code names itself, the application's own. */
	@Before
	public void install() throws Exception {
		Path link = Paths.get(DATA);
		Files.createDirectories(link.getParent());
		// createSymbolicLink throws if the path already exists, so a link left by an earlier test
		// is removed first.
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, RuntimeEnvironment.getApplication().getDataDir().toPath());
	}

	static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
	}

	void start(Intent intent) {
		controller = Robolectric.buildActivity(App.class, intent).setup();
		app = controller.get();
		// With nothing to list, as with FULL_LIST off, this waits the full five seconds and
		// returns with no rows.
		waitFor(() -> rows() > 0);
	}

	void start() {
		start(new Intent(Intent.ACTION_MAIN));
	}

	ListView list() {
		return app.findViewById(R.id.searchListView);
	}

	Cursor cursor() {
		CursorAdapter adapter = (CursorAdapter) list().getAdapter();
		return adapter == null ? null : adapter.getCursor();
	}

	int rows() {
		return cursor() == null ? 0 : list().getAdapter().getCount();
	}

	/** Runs the action and waits until the list gets its next cursor. */
	boolean awaitSearch(Runnable action, long millis) {
		Cursor before = cursor();
		action.run();
		// The cursors are compared by identity, so a new cursor counts even if it holds the same
		// rows; the result is false when the time runs out.
		return waitFor(() -> cursor() != before, millis);
	}

	boolean awaitSearch(Runnable action) {
		return awaitSearch(action, 5000);
	}

	/** Stars the rows with these ids, in this order. */
	static void addFavourites(int... ids) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DATA + "/databases/zipcode.db", null, SQLiteDatabase.OPEN_READWRITE);
		for (int id : ids)
			db.execSQL("INSERT INTO user (_pid) VALUES (?)", new Object[] {id});
		db.close();
	}

	static int favourites() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DATA + "/databases/zipcode.db", null, SQLiteDatabase.OPEN_READONLY);
		try {
			return (int) DatabaseUtils.queryNumEntries(db, "user");
		} finally {
			db.close();
		}
	}

	static boolean waitFor(BooleanSupplier done) {
		return waitFor(done, 5000);
	}

	static boolean waitFor(BooleanSupplier done, long millis) {
		long deadline = System.currentTimeMillis() + millis;
		// The condition is tested before each 50 ms sleep, so one that is already true returns at
		// once, and it is tested once more after the deadline.
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		return done.getAsBoolean();
	}
}
