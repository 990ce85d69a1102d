/*
 * Android screen that searches a postal-code database as the user types. On first start, or when
 * the stored version differs from DB_VERSION, a DBCopyWorker copies the compressed database asset;
 * the MSG_DB_COPY_END handler then records the version and calls init2. Otherwise onCreate calls
 * init2 directly. init2 wires the listeners and opens the database read-only. Typing schedules an
 * InstantSearcher on a Timer, which starts a SearchWorker thread. Workers report back through
 * UIHandler, which fills the list, opens DetailActivity for a clicked row and searches again after
 * a FavoriteWorker changes a favorite.
 */
package kr.pe.elex.zipcode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class App extends Activity
{
	private UIHandler handler;
	private SharedPreferences pref;
	private ZipCodeAdapter adapter;

	private SQLiteDatabase db;
	
	private SearchBox inputBox;
	private ListView listView;
	
	static final String DB_FILE_NAME = "zipcode.db";
	/**
	 * The full path that init2 and searchDatabase open read-only is this directory plus
	 * DB_FILE_NAME.
	 */
	static final String DB_FILE_PATH = "/data/data/kr.pe.elex.zipcode/databases/"; 
	static final String PREF_FILE_NAME = "settings.xml";
	static final String PREF_FILE_PATH = "/data/data/kr.pe.elex.zipcode/shared_prefs/"; 

	/**
	 * Compared with the DATABASE_FILE_DATE preference. Any difference triggers a fresh copy of the
	 * asset.
	 */
	static final String DB_VERSION = "20110311";
	static final String INFO_URI = "http://www.zipcode-app.example/zipcode/?app=kr.pe.elex.zipcode";
	static final String INFO_URI_FEEDBACK = "http://www.zipcode-app.example/zipcode/?app=kr.pe.elex.zipcode#feedbacks";

	private Timer timer;
	private InstantSearcher pendingSearch;
	/**
	 * Holds the stored version, or "0" while the database is still being copied. init2 and
	 * onResume test for "0".
	 */
	private String databaseFileVersion;
	
	/**
	 * Milliseconds to wait after a keystroke before searching, 480 by default. Zero or less turns
	 * off search while typing, leaving only Enter and the search key.
	 */
	private long searchKeyInterval;
	private boolean copyToClipboard;
	private boolean fullList;
	
	private final static String COMPRESSED_FILE_NAME = "zipcode.db.lzma";
	/**
	 * Request codes that let onActivityResult tell the detail screen's result from the settings
	 * screen's.
	 */
	private final static int REQUEST_DETAIL = 0;
	private final static int REQUEST_PREF = 1;
	
	private boolean showFavoritesOnResume = false;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	setContentView(R.layout.main);
    	init();
    	
    	// With "0" the database file is not there yet, and one of an older version is replaced the
    	// same way, as if it were not there. Copying runs on a worker, and init2 is called from the
    	// MSG_DB_COPY_END handler rather than here.
    	if (!databaseFileVersion.equals(DB_VERSION)) {
    		databaseFileVersion = "0";
    		copyDatabase();
    	} else {
    		init2();
    	}
    }
    
    private void init() {
    	pref = getSharedPreferences("settings", Activity.MODE_PRIVATE);
    	// Settings are read once here and again when PrefActivity returns. onPause writes them
    	// back.
    	databaseFileVersion = pref.getString("DATABASE_FILE_DATE", "0");
    	searchKeyInterval = pref.getLong("SEARCH_KEY_INTERVAL", 480);
    	copyToClipboard = pref.getBoolean("COPY_TO_CLIPBOARD", true);
    	fullList = pref.getBoolean("FULL_LIST", true);

    	if (inputBox == null) inputBox = (SearchBox) findViewById(R.id.inputBox);
    	if (listView == null) listView = (ListView) findViewById(R.id.searchListView);
    	
    	AdView adMob = (AdView) this.findViewById(R.id.adView);
    	adMob.loadAd(new AdRequest());
    	handler = new UIHandler();
    	
    	if (inputBox != null)
    		inputBox.setText(pref.getString("inputBox", ""));
    	
    	Intent intent = getIntent();
    	// A search intent's query replaces the text restored from the last session.
    	if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
    		String query = intent.getStringExtra(SearchManager.QUERY);
    		inputBox.setText(query);
    	}
    	
    }
    
    private void init2() {
    	if (inputBox != null) {
        	inputBox.addTextChangedListener(new TextWatcher() {

    			@Override
    			public void afterTextChanged(Editable s) {
    				whenTextChanged(s);
    			}

    			@Override
    			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    			}

    			@Override
    			public void onTextChanged(CharSequence s, int start, int before, int count) {
    			}
    		});
        	inputBox.setOnKeyListener(new OnKeyListener() {
    			@Override
    			public boolean onKey(View v, int keyCode, KeyEvent event) {
    				return whenKeyPressed(v, keyCode, event);
    			}
        	});
    	
        	inputBox.setPrivateImeOptions("defaultInputmode=korea;");
    	}
    	
    	listView.setOnItemClickListener(new OnItemClickListener(){

    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			Log.i("ITEM_CLICKED", "pos=" + position + ", id=" + id);
    			
    			// The clicked row's id goes to the id search, whose MSG_DETAIL_SEARCH_DONE result
    			// opens DetailActivity.
    			searchDatabase((int)id);
    		}
    		
    	});
    	
    	listView.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				closeSoftKeyboard();
				// Returning false lets the list still scroll and handle clicks after the keyboard
				// is hidden.
				return false;
			}
    	});
    	
    	
    	// Opened here, once onCreate has found the version current or MSG_DB_COPY_END has arrived.
    	db = SQLiteDatabase.openDatabase(DB_FILE_PATH + DB_FILE_NAME, null, SQLiteDatabase.OPEN_READONLY);
    	// Right after a copy the list is filled at once here, because onResume skipped its search
    	// while the version was "0". Clearing the flag afterwards lets later onResume calls
    	// search.
    	if (databaseFileVersion.equals("0")) {
        	if (inputBox != null) {
            	if (timer == null) timer = new Timer();
            	pendingSearch = new InstantSearcher(inputBox.getText());
            	timer.schedule(pendingSearch, 0);
        	}
        	databaseFileVersion = DB_VERSION;
    	}
    }
    
    @Override
    protected void onResume() {
    	if (!databaseFileVersion.equals("0")) {
    		// A FAV flag set in onActivityResult, which runs before onResume, shows favorites
    		// instead of re-running the typed search.
    		if (showFavoritesOnResume) {
    			showFavoritesOnResume = false;
    			if (pendingSearch != null) pendingSearch.cancel();
    			searchDatabase(SearchWorker.SEARCH_FAV);
    		} else {    		
		    	if (inputBox != null) {
		    		if (timer == null) timer = new Timer();
		    		pendingSearch = new InstantSearcher(inputBox.getText());
			    	timer.schedule(pendingSearch, 0);
		    	}
    		}
	    }
    	super.onResume();
    }

    @Override
    protected void onPause() {
    	// Cancels a waiting search so it does not run while paused, then saves the text and
    	// settings that init reads back.
    	if (pendingSearch != null) pendingSearch.cancel();
    	
    	Editor editor = pref.edit();
    	if (inputBox != null)
    		editor.putString("inputBox", inputBox.getText().toString());
    	editor.putLong("SEARCH_KEY_INTERVAL", searchKeyInterval);
    	editor.putBoolean("COPY_TO_CLIPBOARD", copyToClipboard);
    	editor.putBoolean("FULL_LIST", fullList);
    	editor.commit();
    	
    	super.onPause();
    }

    @Override
    protected void onDestroy() {
    	// A recreated App makes its own Timer and opens the database again.
    	if (timer != null) timer.cancel();
    	if (db != null) db.close();
    	super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	case R.id.menu_fav:
			// The waiting typed search is cancelled first so it cannot replace the favorites list.
			if (pendingSearch != null) pendingSearch.cancel();
			searchDatabase(SearchWorker.SEARCH_FAV);
    		break;
    	case R.id.menu_pref:
    		Intent intent = new Intent(this, PrefActivity.class);
    		startActivityForResult(intent, REQUEST_PREF);
    		break;
    	case R.id.menu_exit:
    		System.exit(0);
    		break;
    	}
		return false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// With no result Intent, as when the user backs out, settings and favorites are left as
    	// they were.
    	if (data == null) return;
    	switch (requestCode) {
    	case REQUEST_DETAIL:
    		boolean fav = data.getBooleanExtra("favorite", false);
    		boolean originalFav = data.getBooleanExtra("favoriteOriginal", false);
    		
    		// The worker starts only if the favorite state changed: MODE_ADD when it is now a
    		// favorite, MODE_DELETE when not. Its done message re-runs the search.
    		if (fav != originalFav) {
    			int id = data.getIntExtra("id", 0);
    			
    			FavoriteWorker favWorker;
    			if (fav) {
    				favWorker = new FavoriteWorker(handler, id, FavoriteWorker.MODE_ADD);
    			} else {
    				favWorker = new FavoriteWorker(handler, id, FavoriteWorker.MODE_DELETE);
    			}
    			
    			favWorker.start();
    		}
    		
    		break;
    	case REQUEST_PREF:
    		
    		boolean exit = data.getBooleanExtra("EXIT", false);
    		if (exit) System.exit(0);
    		
    		// Rereads the three settings, so a changed search delay or list mode applies from the
    		// next keystroke.
    		searchKeyInterval = pref.getLong("SEARCH_KEY_INTERVAL", 480);
    		copyToClipboard = pref.getBoolean("COPY_TO_CLIPBOARD", true);
    		fullList = pref.getBoolean("FULL_LIST", true);
    		
    		if (data.getBooleanExtra("FAV", false)) {
    			showFavoritesOnResume = true;
    		}
    		
    		break;
    	}
    }
    
    private void closeSoftKeyboard() {
	    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    inputManager.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
    }
    
    private void searchDatabase(int id) {
    	if (!db.isOpen())
    		db = SQLiteDatabase.openDatabase(DB_FILE_PATH + DB_FILE_NAME, null, SQLiteDatabase.OPEN_READONLY);
    	// Each search gets its own SearchWorker thread, and all of them share db. The database is
    	// reopened first if it was closed.
    	SearchWorker worker = new SearchWorker(handler, db, id);
    	worker.start();
    }
    private void searchDatabase(String s) {
    	if (!db.isOpen())
    		db = SQLiteDatabase.openDatabase(DB_FILE_PATH + DB_FILE_NAME, null, SQLiteDatabase.OPEN_READONLY);
    	SearchWorker worker = new SearchWorker(handler, db, s);
    	worker.start();
    }

    
    /**
     * The adapter is made once from the first cursor. Later results only swap its cursor.
     */
    private void reloadListView(Cursor cursor) {
    	if (adapter == null) {
    		adapter = new ZipCodeAdapter(this, cursor);
    		listView.setAdapter(adapter);
    	}
    	listView.setFastScrollEnabled(false);
    	    	
		adapter.changeCursor(cursor);
    }
    
    private void copyDatabase() {
    	try {
			// If the asset cannot be opened, only the error is printed: no copy starts and init2
			// is never called.
			InputStream is = getResources().getAssets().open(COMPRESSED_FILE_NAME, AssetManager.ACCESS_BUFFER);
			
			DBCopyWorker worker = new DBCopyWorker(handler, is, DB_FILE_NAME);
			worker.setDaemon(false);
			worker.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    private boolean whenKeyPressed(View v, int keyCode, KeyEvent event) {
    	switch(keyCode) {
    	case KeyEvent.KEYCODE_ENTER:
    	case KeyEvent.KEYCODE_SEARCH:
    		// Blank text does not search on Enter. Otherwise the pending search is replaced by one
    		// that runs after 10 ms.
    		if (!inputBox.getText().toString().trim().equals("")) {
		    	if (pendingSearch != null) pendingSearch.cancel();
		    	if (timer == null) timer = new Timer();
		    	pendingSearch = new InstantSearcher(inputBox.getText()); 
		    	timer.schedule(pendingSearch, 10);
    		}
    		break;
    	}
    	
    	return false;
    }
    
    private void whenTextChanged(Editable s) {
        if (s.toString().equals("")) {
        	inputBox.setVisual(SearchBox.EDITING, false);
        } else {
        	inputBox.setVisual(SearchBox.EDITING, true);
        }
        
        // Each keystroke cancels the search still waiting and schedules a new one, so only the
        // last change in a burst searches. With 480 ms, typing a and then b 200 ms later cancels
        // the first search and searches ab 480 ms after b.
        if (searchKeyInterval > 0) {
	        if (pendingSearch != null) pendingSearch.cancel();
	        
	        if (timer == null) timer = new Timer();
	        pendingSearch = new InstantSearcher(s);
	        timer.schedule(pendingSearch, searchKeyInterval);
        }
    }
    
    /**
     * Copies the text when it is created, so later edits do not change what it searches. It runs
     * on the Timer thread and only starts a SearchWorker.
     */
    private class InstantSearcher extends TimerTask {

    	private String s;
    	
    	InstantSearcher(Editable s) {
    		this.s = s.toString();
    	}
    	
		@Override
		public void run() {
			// An empty query searches only when fullList is on.
			if (fullList || !s.equals("")) {
				searchDatabase(s);
			}
		}    	
    }
    
    
    /**
     * Created in init on the main thread, so messages from the worker threads are handled there
     * and may touch views.
     */
    public class UIHandler extends Handler {
    	public static final int MSG_SEARCH_BEGIN = 1; 
    	public static final int MSG_SEARCH_END = 2;
    	public static final int MSG_DB_COPY_BEGIN = 11;
    	public static final int MSG_DB_COPY_END = 12; 
    	public static final int MSG_DB_COPY_PROGRESS = 13; 
    	public static final int MSG_DETAIL_SEARCH_DONE = 22;
    	public static final int MSG_FAV_ADD_DONE = 31;
    	public static final int MSG_FAV_DELETE_DONE = 32;

    	
    	private ProgressDialog dialog;
    	
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case MSG_SEARCH_BEGIN:
    			Log.i("ELEX", "SEARCH BEGIN @" + new Date().toString());
    			if (inputBox != null) inputBox.setVisual(SearchBox.SEARCHING, true);
    			
    			break;
    		case MSG_SEARCH_END:
    			Cursor cursor = (Cursor)msg.obj;
    			startManagingCursor(cursor);
    			if (inputBox != null) {
    				inputBox.setVisual(SearchBox.SEARCHING, false);
    				// RESULT_SET takes the row count instead of a flag.
    				inputBox.setVisual(SearchBox.RESULT_SET, cursor.getCount());
    			}
    			Log.i("ELEX", "END " + cursor.getCount() + " @" + new Date().toString());
    			reloadListView(cursor);
    			break;
    		case MSG_DB_COPY_BEGIN:
    			if (inputBox != null) { inputBox.setVisual(SearchBox.PREPARING, true); }
    			
    			// Kept in a field so MSG_DB_COPY_END can dismiss it.
    			dialog = new ProgressDialog(App.this);
    			dialog.setMessage(getString(R.string.message_copying));
    			dialog.show();
    			
    			Log.i("ELEX", "COPY BEGIN");
    			break;
    		case MSG_DB_COPY_END:
    			Log.i("ELEX", "COPY END");
    			
    			if (inputBox != null) { inputBox.setVisual(SearchBox.PREPARING, false); }
    			
    			if (dialog != null) dialog.dismiss();
    			
    			Editor editor = pref.edit();
    			// The version is stored only after the copy ends, so an interrupted copy is redone
    			// on the next start.
    			editor.putString("DATABASE_FILE_DATE", DB_VERSION);
    			editor.commit();
    			
    			init2();
    			break;
    			
    		case MSG_DETAIL_SEARCH_DONE:
    			Log.i("ELEX", "DETAIL END @" + new Date().toString());
    			Cursor cur = (Cursor)msg.obj;
    			
    			
    			Intent intent = new Intent(App.this, DetailActivity.class);
    			
    			// Columns read are 0 id, 1 code, 2 to 5 the address parts, 6 to 9 the English
    			// parts and 10 the favorite count. An empty result opens no detail screen.
    			if (cur.moveToFirst()) {
    				String code = Util.getZipCode(cur.getString(1));
    				String address = Util.getAddress(cur.getString(2), cur.getString(3), cur.getString(4), cur.getString(5));
    				String addressEng = Util.getAddressEng(cur.getString(6), cur.getString(7), cur.getString(8), cur.getString(9), cur.getString(2), cur.getString(3), cur.getString(4), cur.getString(5), cur.getString(1));
    				
    				intent.putExtra("id", cur.getInt(0));
    				intent.putExtra("code", code);
    				intent.putExtra("address", address);
    				intent.putExtra("addressEng", addressEng);
    				intent.putExtra("favorite", cur.getInt(10) > 0);
    				
    				cur.close();
    				
    				startActivityForResult(intent, REQUEST_DETAIL);
    			}
    			
    			break;
    		case MSG_FAV_ADD_DONE:
    			Log.i("ELEX", "FAV_ADDED");
    			if (inputBox != null) {
    				pendingSearch = new InstantSearcher(inputBox.getText());
    				// Refreshes the list so it shows the changed favorite, after the usual search
    				// delay, or at once when a delay of zero or less turns off search while typing.
    				timer.schedule(pendingSearch, Math.max(searchKeyInterval, 0));
    			}
    			break;
    		case MSG_FAV_DELETE_DONE:
    			Log.i("ELEX", "FAV_DELETED");
    			if (inputBox != null) {
    				pendingSearch = new InstantSearcher(inputBox.getText());
    				timer.schedule(pendingSearch, Math.max(searchKeyInterval, 0));
    			}
    			break;
    		}
    	}
    }


}
