/*
 * Settings screen whose rows come from three parallel resource arrays holding titles, hints and
 * icons. Three preferences live in fields, change only through dialogs, and are written to the
 * shared "settings" file on the close button, the back key and every pause, unless a reset has
 * cleared saveOnFinish. The other rows act at once: they export or clear favorites through
 * FavoriteWorker, open web pages, or finish with a FAV or EXIT extra for the calling activity to
 * read.
 */
package kr.pe.elex.zipcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Calendar;

public class PrefActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * commandList, commandListHint and commandListIcons are read at the same row index, so the
	 * three arrays need matching order and length. getCount uses the length of commandList alone.
	 */
	private String[] commandList, commandListHint;
	/**
	 * Holds the export path so that showToast(4) can display it.
	 */
	private String outFileName;
	private TypedArray commandListIcons;
	
	private LayoutInflater li;
	private SharedPreferences pref;
	private ListView list;
	private Button bttnClose;
	private RelativeLayout updateBox;
	
	// Preference Vars
	private long searchKeyInterval;
	/**
	 * saveOnFinish starts true and only the reset command clears it, so the pause that follows a
	 * reset does not write the settings file back.
	 */
	private boolean copyToClipboard, fullList, saveOnFinish = true;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prefs);
		
		// SHARED PREFERENCES
		pref = getSharedPreferences("settings", MODE_PRIVATE);
		// When the file has no stored value, the defaults are 480 for the interval and true for
		// both switches. DetailActivity uses the same clipboard default.
		searchKeyInterval = pref.getLong("SEARCH_KEY_INTERVAL", 480);
		copyToClipboard = pref.getBoolean("COPY_TO_CLIPBOARD", true);
		fullList = pref.getBoolean("FULL_LIST", true);
		
		// GET RESOURCES
		Resources r = getResources();
		commandList = r.getStringArray(R.array.pref_command_list);
		Log.i("COMMANDS", commandList[0] + " ... " + commandList.length);
		commandListHint = r.getStringArray(R.array.pref_command_list_hint);
		commandListIcons = r.obtainTypedArray(R.array.pref_icons);
		
		// INIT FORM
		bttnClose = (Button)findViewById(R.id.bttn_pref_close);
		bttnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This save matches onBackPressed. The result carries neither a FAV nor an EXIT
				// extra.
				setResult(RESULT_OK, new Intent());
				SharedPreferences.Editor editor = pref.edit();
				editor.putLong("SEARCH_KEY_INTERVAL", searchKeyInterval);
				editor.putBoolean("COPY_TO_CLIPBOARD", copyToClipboard);
				editor.putBoolean("FULL_LIST", fullList);
				editor.commit();
				finish();
			}
		});
		
		list = (ListView)findViewById(R.id.layout);
		list.setAdapter(new PrefAdapter());
		list.setOnItemClickListener(this);
		
		// GET INFLATER SERVICE
		li = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// Tapping the update box first tries one store URI. If no activity can handle it, it tries
		// a second web URI, and a parse error is only printed.
		updateBox = (RelativeLayout)findViewById(R.id.update_box);
		updateBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					startActivity(Intent.parseUri("market://details?id=com.example.zipcode", 0));
				} catch (ActivityNotFoundException e1) {
					try {
						startActivity(Intent.parseUri("https://market.android.com/details?id=com.example.zipcode", 0));
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Each call inflates a fresh row and ignores convertView. The position indexes all three
	 * arrays.
	 */
	class PrefAdapter extends BaseAdapter {
		
		public int getCount() { return commandList.length; }
		public String getItem(int position) { return commandList[position]; }
		/**
		 * The row id equals its position, and onItemClick switches on that id.
		 */
		public long getItemId(int position) { return position; }
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater li = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			
			View list = li.inflate(R.layout.pref_list, parent, false);
			TextView textView = (TextView)list.findViewById(R.id.pref_command_title);
			TextView textViewHint = (TextView)list.findViewById(R.id.pref_command_hint);
			ImageView imageView = (ImageView)list.findViewById(R.id.pref_command_icon);
			
			textView.setText(commandList[position]);
			textViewHint.setText(commandListHint[position]);
			imageView.setImageDrawable(commandListIcons.getDrawable(position));
			
			return list;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
		// Because id is the row position, the case numbers follow the order of the
		// pref_command_list array: 0 to 9.
		switch((int)id) {
		case 0:
			/* INIT DIALOGS */
			final View v = View.inflate(this, R.layout.pref_input, null);
			EditText edit = (EditText)v.findViewById(R.id.pref_inputbox);
			edit.setText(String.valueOf(searchKeyInterval));
			
			/* DIALOG - Set Search Key Interval */
			(new AlertDialog.Builder(this))
				.setTitle(commandList[(int)id])
				.setMessage(commandListHint[(int) id])
				.setIcon(commandListIcons.getDrawable((int) id))
				.setView(v)
				.setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						EditText edit = (EditText)v.findViewById(R.id.pref_inputbox);
						// This only updates the field. The value is stored when the screen is
						// closed, backed out of or paused. An empty box, or one that is not a
						// number, keeps the old value.
						try {
							searchKeyInterval = Long.valueOf(edit.getText().toString());
						} catch (NumberFormatException e) {
						}
					}
				})
				.setNegativeButton(R.string.dialog_negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				})
				.show();
			break;
		case 1:
			/* DIALOG - Enable Copy To Clipboard */
			(new AlertDialog.Builder(this))
				.setTitle(commandList[(int) id])
				.setMessage(commandListHint[(int) id])
				.setIcon(commandListIcons.getDrawable((int) id))
				.setPositiveButton(R.string.pref_enable, new DialogInterface.OnClickListener() {
					// Each enable or disable choice only sets the field and shows the matching
					// toast. The negative button leaves the field unchanged.
					public void onClick(DialogInterface dialog, int which) {
						copyToClipboard = true;
						showToast(1);
					}
				})
				.setNeutralButton(R.string.pref_disable, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						copyToClipboard = false;
						showToast(-1);
					}
				})
				.setNegativeButton(R.string.dialog_negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				})
				.show();
			break;
		case 2:
			/* DIALOG - Enable Load All Nodes */
			(new AlertDialog.Builder(this))
				.setTitle(commandList[(int) id])
				.setMessage(commandListHint[(int) id])
				.setIcon(commandListIcons.getDrawable((int) id))
				.setPositiveButton(R.string.pref_enable, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						fullList = true;
						showToast(2);
					}
				})
				.setNeutralButton(R.string.pref_disable, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						fullList = false;
						showToast(-2);
					}
				})
				.setNegativeButton(R.string.dialog_negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				})
				.show();
			break;
		case 3:
			/* DIALOG - Show Favorites */
			(new AlertDialog.Builder(this))
				.setTitle(commandList[(int) id])
				.setMessage(commandListHint[(int) id])
				.setIcon(commandListIcons.getDrawable((int) id))
				.setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
					// Finishes with FAV true, and this extra is the only thing this row reports to
					// the caller.
					public void onClick(DialogInterface dialog, int which) {
						Intent resultIntent = new Intent();
						resultIntent.putExtra("FAV", true);
						setResult(RESULT_OK, resultIntent);
						finish();
					}
				})
				.setNegativeButton(R.string.dialog_negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				})
				.show();
			break;
		case 4:
			String[] filenames = new String[2];
			String sdState = Environment.getExternalStorageState();
			
			/* CHECK SD CARD MOUNTING STATUS */
			if(!sdState.equals(Environment.MEDIA_MOUNTED) || sdState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
				showToast(-4);
				break;
			}
			
			// The two full paths are shown as the dialog items. The index of the chosen item
			// selects the same directory below.
			filenames[0] = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zipcode.txt";
			filenames[1] = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/zipcode.txt";
		
			
			/* DIALOG - Export Favorites */
			(new AlertDialog.Builder(this))
				.setTitle(commandList[(int) id])
				.setIcon(commandListIcons.getDrawable((int) id))
				.setItems(filenames, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Calendar curCal = Calendar.getInstance();
						File outPath = null;
						
						// With exactly two items, which is 0 or 1, so outPath is set before use.
						switch(which) {
						case 0:
							outPath = Environment.getExternalStorageDirectory().getAbsoluteFile();
							break;
						case 1:
							outPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsoluteFile();
							break;
						}
						// mkdir creates the directory if it is missing. createNewFile does nothing
						// when the file exists, and the worker then overwrites it.
						outPath.mkdir();
						outFileName = "zipcode.txt";
						File f = new File(outPath, outFileName);
						
						try {
							f.createNewFile();
							// The worker runs on its own thread, so the path toast appears before
							// the file is written. Write errors inside the worker are only
							// printed.
							FavoriteWorker worker = new FavoriteWorker(f, FavoriteWorker.MODE_EXPORT);
							worker.start();
							// outFileName must hold the full path before showToast(4) reads it.
							outFileName = f.getAbsolutePath();
							showToast(4);
						} catch (Exception e) {
							e.printStackTrace();
							showToast(-4);
						}
					}
				})
				.setNegativeButton(R.string.dialog_negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				}).show();
			break;
		case 5:
			/* DIALOG - Clear Favorites */
			(new AlertDialog.Builder(this))
				.setTitle(commandList[(int) id])
				.setMessage(commandListHint[(int) id])
				.setIcon(commandListIcons.getDrawable((int) id))
				.setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The toast follows the start at once, not the finished delete. An
							// exception from opening the database skips the toast.
							new FavoriteWorker(FavoriteWorker.MODE_DELETE_ALL).start();
							showToast(5);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton(R.string.dialog_negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				})
				.show();
			break;
		case 6:
			/* Open Web Page */
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(App.INFO_URI));
			// Cases 6 and 7 open App's info and feedback URIs in whatever activity handles
			// ACTION_VIEW.
			startActivity(intent);
			break;
		case 7:
			/* Send Feedback */
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(App.INFO_URI_FEEDBACK));
			startActivity(intent);
			break;
		case 8:
			/* DIALOG - Reset All Settings */
			(new AlertDialog.Builder(this))
				.setTitle(commandList[(int) id])
				.setMessage(commandListHint[(int) id])
				.setIcon(commandListIcons.getDrawable((int) id))
				.setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Both files are deleted, and the toast appears only if both deletions
						// succeed, because && skips the second delete once the first fails.
						// saveOnFinish is cleared so that the onPause that follows finish does not
						// recreate the settings file.
						File dbFile = new File(App.DB_FILE_PATH, App.DB_FILE_NAME);
						File prefFile = new File(App.PREF_FILE_PATH, App.PREF_FILE_NAME);
						if(dbFile.delete() && prefFile.delete())
							showToast(8);
						saveOnFinish = false;
						Intent resultIntent = new Intent();
						// Reset returns the same EXIT extra as the close-application command.
						resultIntent.putExtra("EXIT", true);
						setResult(RESULT_OK, resultIntent);
						finish();
					}
				})
				.setNegativeButton(R.string.dialog_negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				})
				.show();
			break;
		case 9:
			/* DIALOG - Close Application */
			(new AlertDialog.Builder(this))
				.setTitle(commandList[(int) id])
				.setMessage(commandListHint[(int) id])
				.setIcon(commandListIcons.getDrawable((int) id))
				.setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent resultIntent = new Intent();
						resultIntent.putExtra("EXIT", true);
						setResult(RESULT_OK, resultIntent);
						finish();
					}
				})
				.setNegativeButton(R.string.dialog_negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				})
				.show();
			break;
		}
	}

	/**
	 * Writes the three values before the default back handling finishes the screen. onPause then
	 * writes them again unless a reset happened.
	 */
	public void onBackPressed() {
		setResult(RESULT_OK, new Intent());
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("SEARCH_KEY_INTERVAL", searchKeyInterval);
		editor.putBoolean("COPY_TO_CLIPBOARD", copyToClipboard);
		editor.putBoolean("FULL_LIST", fullList);
		editor.commit();
		
		
		super.onBackPressed();
	}

	protected void onPause() {
		// Skipped only after a reset, which has just deleted the settings file.
		if(saveOnFinish)	{
			SharedPreferences.Editor editor = pref.edit();
			editor.putLong("SEARCH_KEY_INTERVAL", searchKeyInterval);
			editor.putBoolean("COPY_TO_CLIPBOARD", copyToClipboard);
			editor.putBoolean("FULL_LIST", fullList);
			editor.commit();
		}
		super.onPause();
	}
	
	/**
	 * Positive codes confirm a change or an action, and negative ones report the opposite or a
	 * failure. Code 4 shows outFileName itself instead of a string resource, and any other code
	 * shows nothing.
	 */
	private void showToast(int message) {
		switch(message) {
		case 1:
			Toast.makeText(this, R.string.toast_pref_clip_set, Toast.LENGTH_LONG).show();
			break;
		case -1:
			Toast.makeText(this, R.string.toast_pref_clip_unset, Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, R.string.toast_pref_fulllist_set, Toast.LENGTH_LONG).show();
			break;
		case -2:
			Toast.makeText(this, R.string.toast_pref_fulllist_unset, Toast.LENGTH_LONG).show();
			break;
		case 5:
			Toast.makeText(this, R.string.toast_pref_cleared, Toast.LENGTH_LONG).show();
			break;
		case 4:
			Toast.makeText(this, outFileName, Toast.LENGTH_LONG).show();
			break;
		case 8:
			Toast.makeText(this, R.string.toast_pref_deleted, Toast.LENGTH_LONG).show();
			break;
		case -4:
			Toast.makeText(this, R.string.toast_no_external_storage, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
