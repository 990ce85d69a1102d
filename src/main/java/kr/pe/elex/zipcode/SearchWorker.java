/*
 * Builds one SQLite query in the constructor, chosen by the kind of input. run() executes it on
 * this thread and posts the cursor to App.UIHandler, while search() executes it on the caller's
 * thread. Digit-only text matches zip codes and other text matches address words; SEARCH_FAV lists
 * favourites and any other id fetches one detailed row. The list queries share the column layout
 * _id, code, address1..4, fav at indices 0..6.
 */
package kr.pe.elex.zipcode;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.util.Log;

public class SearchWorker extends Thread
{
  static final int SEARCH_FAV=-1;
  private Cursor cursor;
  private String query;
  private SQLiteDatabase db;
  private App.UIHandler handle;
  private boolean detailSearch;
  
  public SearchWorker(App.UIHandler inhandle, SQLiteDatabase indb, String str)
  {
    handle = inhandle;
    db=indb;

    // A digit-only string, including an empty one, matches zip codes. For example, "135" gives
    // WHERE zip.code LIKE '%135%', and "" gives LIKE '%%', which matches every row with a code.
    if( isNumeric(str) )
      query = makeSqlForZipCode(str);
    else
      query = makeSql(str);

    detailSearch = false;
  }
  
  public SearchWorker(App.UIHandler inhandle, SQLiteDatabase indb, int id)
  {
    handle = inhandle;
    db = indb;
    // Any id other than SEARCH_FAV selects the detail query and makes run() send
    // MSG_DETAIL_SEARCH_DONE.
    if( id == SEARCH_FAV )
    {
      query = makeSqlForFavorites();
      detailSearch = false;
    }
    else
    {
      query = makeSql(id);
      detailSearch = true;
    }
  }
  
  /**
   * True only if every character is a digit. It is true for an empty string.
   */
  private boolean isNumeric(String str)
  {
    boolean flg = true;
    for( char c : str.toCharArray() ) {
      if( !Character.isDigit(c) ) {
        flg = false; 
        break;
      }
    }
    return flg;
  }
  
  private String makeSqlForZipCode(String str)
  {
    // The LEFT JOIN on user makes fav the matching user._pid, or 0 through IFNULL when the zip row
    // is not a favourite.
    String query = "SELECT " +
        "zip._id AS '_id', " +
        "zip.code AS 'code', " +
        "ad1.address AS 'address1', " +
        "ad2.address AS 'address2', " +
        "ad3.address AS 'address3', " +
        "zip.address4 AS 'address4', " +
        "IFNULL(user._pid,0) as 'fav' " +
        "FROM zip " +
        "LEFT JOIN ad1 ON zip._ad1=ad1._id " +
        "LEFT JOIN ad2 ON zip._ad2=ad2._id " +
        "LEFT JOIN ad3 ON zip._ad3=ad3._id " +
        "LEFT JOIN user ON zip._id = user._pid " +
        "WHERE zip.code LIKE '%" + str + "%' ORDER BY zip._id";
    return query;
  }
  
  private String makeSqlForFavorites()
  {
    // Starting from user lists only favourites, in user._id order. The LEFT JOIN on zip still
    // returns a row, with NULL address columns, for a _pid that has no zip row.
    String query = "SELECT zip._id AS '_id', " +
                    "zip.code AS 'code', " +
                    "ad1.address AS 'address1', " +
                    "ad2.address AS 'address2', " +
                    "ad3.address AS 'address3', " +
                    "zip.address4 AS 'address4', " +
                    "IFNULL(user._pid,0) AS 'fav' " +
                    "FROM user " +
                    "LEFT JOIN zip ON zip._id=user._pid " +
                    "LEFT JOIN ad1 ON zip._ad1=ad1._id " +
                    "LEFT JOIN ad2 ON zip._ad2=ad2._id " +
                    "LEFT JOIN ad3 ON zip._ad3=ad3._id " +
                    "ORDER BY user._id";
    return query;
  }

  private String makeSql(String str)
  {
    String sql;
    // A blank or whitespace-only string takes the else branch and lists every zip row.
    if( !str.trim().equals("") )
    {
      // Splitting on single spaces means that two spaces in a row make an empty word, and that
      // word's '%%' patterns match any non-NULL address part.
      String[] strs = str.split(" ");

      StringBuilder sqlbld = new StringBuilder(  "SELECT " +
          "zip._id AS '_id', " +
          "zip.code AS 'code', " +
          "ad1.address AS 'address1', " +
          "ad2.address AS 'address2', " +
          "ad3.address AS 'address3', " +
          "zip.address4 AS 'address4', " +
          "IFNULL(user._pid,0) as 'fav' " +
          "FROM zip " +
          "LEFT JOIN ad1 ON zip._ad1=ad1._id " +
          "LEFT JOIN ad2 ON zip._ad2=ad2._id " +
          "LEFT JOIN ad3 ON zip._ad3=ad3._id " +
          "LEFT JOIN user ON zip._id = user._pid " );
      if( str.length() > 0 )
        sqlbld.append(" WHERE");

      // isFirst starts false and turns true after the first word, so " AND" goes before every word
      // but the first, which ANDs one OR group per word.
      boolean isFirst = false;
      for( String substr: strs )
      {
        if( !isFirst )
        {
          isFirst = true;
        }
        else
        {
          sqlbld.append(" AND");
        }

        // keep quotes in the search word inside the SQL string literal
        substr = substr.replace("'", "''");

        // address1 to address3 here are the select list's aliases, which SQLite also resolves in
        // WHERE.
        sqlbld.append("(address4 LIKE '%"+substr+"%'");
        // A word ending in 동 matches address4 as typed, but address3, address2 and address1
        // without its last character. For example, "역삼동" tests address4 against '%역삼동%' and the
        // others against '%역삼%'.
        if( substr.matches( ".*동" ) )
        {
          substr=substr.substring(0, substr.length()-1);
          sqlbld.append(" OR address3 LIKE '%"+substr+"%'" );
        }
        else
        {
          sqlbld.append(" OR address3 LIKE '%"+substr+"%'" );
        }
        
        sqlbld.append(" OR address2 LIKE '%"+substr+"%'" +
         " OR address1 LIKE '%"+substr+"%'" +
         ")");
      }

      sqlbld.append(" ORDER BY zip._id");
      sql = sqlbld.toString();
    }
    else
    {
      sql =   "SELECT " +
          "zip._id AS '_id', " +
          "zip.code AS 'code', " +
          "ad1.address AS 'address1', " +
          "ad2.address AS 'address2', " +
          "ad3.address AS 'address3', " +
          "zip.address4 AS 'address4', " +
          "IFNULL(user._pid,0) AS 'fav' " +
          "FROM zip " +
          "LEFT JOIN ad1 ON zip._ad1=ad1._id " +
          "LEFT JOIN ad2 ON zip._ad2=ad2._id " +
          "LEFT JOIN ad3 ON zip._ad3=ad3._id " +
          "LEFT JOIN user ON zip._id = user._pid " +
          "ORDER BY zip._id";
    }

    return sql;
  }
  
  /**
   * The detail row adds English columns Eaddress1..4 at indices 6..9, which moves fav to index
   * 10.
   */
  private String makeSql( int id )
  {
    // The LEFT JOINs keep the row when an English table has no match, leaving NULL in that
    // Eaddress column; ad4Eng is joined on zip._id itself.
    StringBuilder sqlbld =  new StringBuilder( "SELECT " +
        "zip._id AS '_id', " +
        "zip.code AS 'code', " +
        "ad1.address AS 'address1', " +
        "ad2.address AS 'address2', " +
        "ad3.address AS 'address3', " +
        "zip.address4 AS 'address4', " +
        "ad1Eng.address AS 'Eaddress1', " +
        "ad2Eng.address AS 'Eaddress2', " +
        "ad3Eng.address AS 'Eaddress3', " +
        "ad4Eng.address4 AS 'Eaddress4', " +
        "IFNULL(user._pid,0) AS 'fav' " +
        "FROM zip " +
        "LEFT JOIN ad1 ON zip._ad1=ad1._id " +
        "LEFT JOIN ad2 ON zip._ad2=ad2._id " +
        "LEFT JOIN ad3 ON zip._ad3=ad3._id " +
        "LEFT JOIN ad1Eng ON zip._ad1=ad1Eng._id " +
        "LEFT JOIN ad2Eng ON zip._ad2=ad2Eng._id " +
        "LEFT JOIN ad3Eng ON zip._ad3=ad3Eng._id " +
        "LEFT JOIN ad4Eng ON zip._id=ad4Eng._id " +
        "LEFT JOIN user ON zip._id = user._pid " +
        "WHERE zip._id="+id);

    return sqlbld.toString();
  }
  
  public void run() {
    // A detail search sends only MSG_DETAIL_SEARCH_DONE. A list search sends MSG_SEARCH_BEGIN
    // before querying and then MSG_SEARCH_END with the cursor.
    if( detailSearch )
    {
      // The cursor travels as the message's obj and nothing here closes it, so the handler side
      // owns it.
      cursor = db.rawQuery(query, null);
      Message msg = Message.obtain(handle, App.UIHandler.MSG_DETAIL_SEARCH_DONE, cursor);
      handle.sendMessage(msg);
    }
    else
    {
      handle.sendEmptyMessage(App.UIHandler.MSG_SEARCH_BEGIN);
      cursor = db.rawQuery(query, null);
      Log.i("SQL", query);
      Message msg = Message.obtain(handle, App.UIHandler.MSG_SEARCH_END, cursor);
      handle.sendMessage(msg);
    }
  }
  
  /**
   * Runs the same query on the calling thread and returns a new cursor on each call, sending no
   * message; nothing here closes it.
   */
  Cursor search()
  {
    return db.rawQuery(query, null);
  }
}
