/*
 * Drives App over the bundled database of 20 rows. It covers first start, replacement of an older
 * stored copy, typing search after a delay, the Enter and Search keys, a search intent, the detail
 * screen with its English address, favourites toggled through the detail's result, clipboard
 * copies and the menu. Activities that App starts for a result are built by hand from the intent
 * it left, and their results are handed back to App.
 */
package kr.pe.elex.zipcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

public class AppTest extends AppRunner {

	/**
	 * A fresh view is built from the adapter for any position, so the row need not be on screen.
	 */
	private View row(int position) {
		return list().getAdapter().getView(position, null, list());
	}

	private String rowText(int position, int id) {
		return ((TextView) row(position).findViewById(id)).getText().toString();
	}

	private int star(int position) {
		// Tells the star's state by the drawable resource the row's image was made from.
		return shadowOf(((ImageView) row(position).findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
	}

	private SearchBox box() {
		return app.findViewById(R.id.inputBox);
	}

	private void key(int keyCode) {
		box().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	private DetailActivity openDetail(int position) {
		shadowOf(list()).performItemClick(position);
		waitFor(() -> shadowOf(app).peekNextStartedActivityForResult() != null);
		// Robolectric only records the started intent, so the detail is built from it here.
		Intent intent = shadowOf(app).peekNextStartedActivityForResult().intent;
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	/** Presses the star, then Close or else Back, and hands the detail's result back to App. */
	private void toggleFavourite(int position, boolean close) {
		DetailActivity detail = openDetail(position);
		// Taking the request removes it from the queue, and the same intent must come back with
		// the result so App can match it.
		Intent request = shadowOf(app).getNextStartedActivityForResult().intent;
		detail.findViewById(R.id.bttnFavorite).performClick();
		if (close)
			detail.findViewById(R.id.bttnClose).performClick();
		else
			detail.onBackPressed();
		ShadowActivity shadow = shadowOf(detail);
		shadowOf(app).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
	}

	@Test
	public void firstStartUnpacksTheDatabaseAndListsEveryRow() {
		start();
		assertEquals("20110311", settings().getString("DATABASE_FILE_DATE", "0"));
		assertEquals(20, rows());
		assertEquals("135-080", rowText(0, R.id.txtZipCode));
		assertEquals("서울특별시 강남구 역삼1동 635~660", rowText(0, R.id.txtAddress));
		assertTrue(list().getChildCount() > 0);
	}

	@Test
	public void anOlderStoredDatabaseIsReplacedByTheBundledOne() {
		start();
		// Cuts the stored table to one row and marks it older, then restarts App so it compares
		// the dates on start; 20 rows show the copy was replaced.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DATA + "/databases/zipcode.db", null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("DELETE FROM zip WHERE _id > 1");
		db.close();
		settings().edit().putString("DATABASE_FILE_DATE", "20100101").commit();
		controller.pause().stop().destroy();
		start();
		assertEquals(20, rows());
		assertEquals("20110311", settings().getString("DATABASE_FILE_DATE", "0"));
	}

	@Test
	public void typedWordsAreSearchedAfterTheDelayAndTheBoxShowsTheCount() throws Exception {
		start();
		long began = System.currentTimeMillis();
		assertTrue(awaitSearch(() -> box().setText("서울 역삼동")));
		// Typing searches only after the delay, which is 480 ms by default, as the preferences
		// test shows.
		assertTrue(System.currentTimeMillis() - began >= 480);
		assertEquals(4, rows());
		assertEquals("135-082", rowText(2, R.id.txtZipCode));
		assertEquals("서울특별시 강남구 역삼2동 700~740", rowText(2, R.id.txtAddress));
		assertEquals(R.drawable.star_deactive_small, star(2));
		// result is private, so it is read by reflection as the count the box shows.
		Field result = SearchBox.class.getDeclaredField("result");
		result.setAccessible(true);
		assertEquals(4, result.get(box()));
	}

	@Test
	public void wordsAreAndedEachOnAnyLevelAndQuotesAreKept() {
		start();
		// 부산 matches the city level and 중동 the dong level, and a row must match both.
		assertTrue(awaitSearch(() -> box().setText("부산 중동")));
		assertEquals("부산광역시 해운대구 중동 1~1000", rowText(0, R.id.txtAddress));
		assertEquals(1, rows());
		assertTrue(awaitSearch(() -> box().setText("코엑스")));
		assertEquals("135-091", rowText(0, R.id.txtZipCode));
		// The quote is kept as part of the word, so no row matches and the search still completes.
		assertTrue(awaitSearch(() -> box().setText("역삼'동")));
		assertEquals(0, rows());
	}

	@Test
	public void digitsSearchZipCodesBySubstring() {
		start();
		// 3508 only occurs in a code such as 135-080 once the hyphen is left out; the fourth row
		// found is 135-083.
		assertTrue(awaitSearch(() -> box().setText("3508")));
		assertEquals(4, rows());
		assertEquals("135-083", rowText(3, R.id.txtZipCode));
	}

	@Test
	public void enterAndSearchKeysSearchAtOnceButNotABlankBox() throws Exception {
		// A delay of 0 turns typing search off, so setText alone starts no search within 800 ms.
		settings().edit().putLong("SEARCH_KEY_INTERVAL", 0).commit();
		start();
		assertFalse(awaitSearch(() -> box().setText("혜화동"), 800));
		assertTrue(awaitSearch(() -> key(KeyEvent.KEYCODE_ENTER)));
		assertEquals("110-530", rowText(0, R.id.txtZipCode));
		box().setText("세종로");
		assertTrue(awaitSearch(() -> key(KeyEvent.KEYCODE_SEARCH)));
		assertEquals("110-050", rowText(0, R.id.txtZipCode));
		// A box holding only a space is not searched, even on Enter.
		box().setText(" ");
		assertFalse(awaitSearch(() -> key(KeyEvent.KEYCODE_ENTER), 500));
	}

	@Test
	public void aStarRefreshesTheListWhenANegativeDelayTurnsTypingSearchOff() {
		// Typing search is off here, yet the list is still expected to refresh after a star.
		settings().edit().putLong("SEARCH_KEY_INTERVAL", -1).commit();
		start();
		toggleFavourite(0, true);
		assertTrue(waitFor(() -> star(0) == R.drawable.star_active_small));
	}

	@Test
	public void searchIntentPutsItsQueryInTheBox() {
		start(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "청담동"));
		assertEquals("청담동", box().getText().toString());
		assertEquals(1, rows());
		assertEquals("135-100", rowText(0, R.id.txtZipCode));
	}

	@Test
	public void emptyBoxListsNothingWithFullListOff() {
		settings().edit().putBoolean("FULL_LIST", false).commit();
		start();
		assertEquals("20110311", settings().getString("DATABASE_FILE_DATE", "0"));
		assertEquals(0, rows());
	}

	@Test
	public void tappedRowOpensTheDetailWithTheRomanisedEnglishAddress() {
		start();
		// Row 18 is the 463-050 row; its English address matches the one Util.getAddressEng gives
		// in HangeulStringTest.
		DetailActivity detail = openDetail(18);
		assertEquals("463-050", ((TextView) detail.findViewById(R.id.textZipCode)).getText().toString());
		assertEquals("경기도 성남시 분당구 서현동 시범단지", ((TextView) detail.findViewById(R.id.textAddress)).getText().toString());
		assertEquals("Sibeomdanji, Seohyeon-dong, Seongnam-si bundang-gu, Gyeonggi-do (GYEONGGI-DO 463-050 KOREA)",
				((TextView) detail.findViewById(R.id.textAddressEng)).getText().toString());
	}

	@Test
	public void starAndCloseAddAndDeleteTheFavouriteAndCopyTheAddress() {
		start();
		toggleFavourite(0, true);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// Close copies the zip code, the Korean address and the English address as three lines.
		assertEquals("135-080\n서울특별시 강남구 역삼1동 635~660\n635~660, Yeoksam 1-dong, Gangnam-gu, Seoul (SEOUL 135-080 KOREA)",
				clipboard.getText().toString());
		assertTrue(waitFor(() -> star(0) == R.drawable.star_active_small));
		toggleFavourite(0, true);
		assertTrue(waitFor(() -> star(0) == R.drawable.star_deactive_small));
	}

	@Test
	public void backOnTheDetailKeepsEverythingAsItWas() {
		start();
		toggleFavourite(0, false);
		// A condition that is never true makes waitFor idle the looper every 50 ms for the whole
		// 500 ms.
		waitFor(() -> false, 500); // time for a worker, were one started
		assertEquals(20, rows());
		assertEquals(R.drawable.star_deactive_small, star(0));
		assertEquals(0, favourites());
	}

	@Test
	public void closeCopiesNothingWithClipboardOff() {
		start();
		// The setting is changed after start, so it is expected to be read when Close is pressed.
		settings().edit().putBoolean("COPY_TO_CLIPBOARD", false).commit();
		toggleFavourite(1, true);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertFalse(clipboard.hasPrimaryClip());
	}

	@Test
	public void menuListsFavouritesInTheOrderAddedAndOpensPreferences() {
		start();
		// The ids go in as 5 then 2, and 135-090 is expected first, so favourites follow the order
		// they were added, not their ids.
		addFavourites(5, 2);
		assertTrue(awaitSearch(() -> shadowOf(app).clickMenuItem(R.id.menu_fav)));
		assertEquals(2, rows());
		assertEquals("135-090", rowText(0, R.id.txtZipCode));
		assertEquals("135-081", rowText(1, R.id.txtZipCode));
		assertEquals(R.drawable.star_active_small, star(1));
		shadowOf(app).clickMenuItem(R.id.menu_pref);
		assertEquals(PrefActivity.class.getName(),
				shadowOf(app).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
