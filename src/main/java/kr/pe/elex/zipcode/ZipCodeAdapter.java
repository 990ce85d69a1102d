/*
 * Fills each list row from a list-search cursor by column position: 1 is the code, 2 to 5 are the
 * address parts joined with spaces, and 6 is fav, which picks the star icon. A detail-query cursor
 * does not fit, because its index 6 holds Eaddress1.
 */
package kr.pe.elex.zipcode;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ZipCodeAdapter extends CursorAdapter
{
  private Drawable icoFavActive;
  private Drawable icoFavDeactive;
  
  public ZipCodeAdapter(Context context, Cursor c)
  {
    super(context, c);
    
    Resources res = context.getResources();
    // Both icons are loaded once and shared by every row.
    icoFavActive=res.getDrawable(R.drawable.star_active_small);
    icoFavDeactive=res.getDrawable(R.drawable.star_deactive_small);
  }
  
  public void bindView(View view, Context context, Cursor cursor)
  {
    TextView txtZipCode = (TextView)view.findViewById(R.id.txtZipCode);
    TextView txtAddress = (TextView)view.findViewById(R.id.txtAddress);
    ImageView icoView = (ImageView)view.findViewById(R.id.img);

    // Util.getZipCode turns "123456" into "123-456"; a code shorter than six characters throws
    // StringIndexOutOfBoundsException.
    txtZipCode.setText(Util.getZipCode(cursor.getString(1)));
    txtAddress.setText(Util.getAddress(cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
    
    // fav is 0 through IFNULL when the zip row has no user row, so only favourites get the active
    // star.
    if( cursor.getInt(6) > 0 ) {
      icoView.setImageDrawable(icoFavActive);
    } else {
      icoView.setImageDrawable(icoFavDeactive);
    }
  }

  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    // attachToRoot is false because the list attaches the row itself.
    return ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listitem, parent, false);
  }
}
