/*
 * Shows one zip code entry passed in through the starting intent and lets the user toggle its
 * favorite flag here only, without touching the database. The close button may first copy the code
 * and both addresses to the clipboard as three newline-separated lines. It then returns the entry
 * id with both the current and the received favorite flag, so the caller can compare the two and
 * decide whether to store a change.
 */
package kr.pe.elex.zipcode;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class DetailActivity extends Activity {
	
	private TextView txtZipCode, txtAddress, txtAddressEng;
	private ImageButton bttnFavorite;
	private Button bttnClose;
	
	private int id;
	private Drawable icoFav_plus, icoFav_minus;
	/**
	 * favoriteOriginal keeps the value received in the intent, while favorite flips on each star
	 * press. copyToClipboard is read from the same "settings" file that PrefActivity writes, and
	 * it defaults to true.
	 */
	private boolean favorite, favoriteOriginal, copyToClipboard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);

		txtZipCode = (TextView)findViewById(R.id.textZipCode);
		txtAddress = (TextView)findViewById(R.id.textAddress);
		txtAddressEng = (TextView)findViewById(R.id.textAddressEng);
		
		bttnFavorite = (ImageButton)findViewById(R.id.bttnFavorite);
		bttnClose = (Button)findViewById(R.id.bttnClose);
		
		Resources res = getResources();
		icoFav_plus = res.getDrawable(R.drawable.star_active_bttn);
		icoFav_minus = res.getDrawable(R.drawable.star_deactive_bttn);
		
		SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);
		copyToClipboard = pref.getBoolean("COPY_TO_CLIPBOARD", true);
		
		Intent in = getIntent();
		// If the intent has no id extra, the id is 0 and is returned as 0.
		id = in.getIntExtra("id", 0);
		txtZipCode.setText(in.getStringExtra("code"));
		txtAddress.setText(in.getStringExtra("address"));
		txtAddressEng.setText(in.getStringExtra("addressEng"));
		favoriteOriginal = in.getBooleanExtra("favorite", false);
		favorite = favoriteOriginal;
		// This is called after both flags are set, so the first icon shown matches the received
		// state.
		setFavoriteImage();
		
		bttnFavorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				favorite = !favorite;
				setFavoriteImage();
			}
		});

		bttnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(copyToClipboard) {
					ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
					StringBuilder cs = new StringBuilder();
					cs.append(txtZipCode.getText()).append('\n');
					cs.append(txtAddress.getText()).append('\n');
					cs.append(txtAddressEng.getText());
					clipboard.setText(cs);
				}
				
				Intent in = new Intent();
				in.putExtra("id", id);
				in.putExtra("favorite", favorite);
				in.putExtra("favoriteOriginal", favoriteOriginal);
				
				// Only this button sets a result, so leaving the screen any other way returns none
				// of these extras.
				setResult(RESULT_OK, in);
				finish();
			}
		});
	}
	
	/**
	 * The icon is chosen from the current favorite flag alone, so it is reapplied after every
	 * toggle.
	 */
	private void setFavoriteImage() {
		if(favorite)
			bttnFavorite.setImageDrawable(icoFav_minus);
		else
			bttnFavorite.setImageDrawable(icoFav_plus);
	}
}
