package kr.pe.elex.zipcode;

import java.util.Locale;

import kr.pe.elex.hangeul.HangeulString;

public class Util
{
  /**
   * The code needs at least 6 characters, for example "123456" becomes "123-456". A shorter code
   * throws StringIndexOutOfBoundsException.
   */
  public static String getZipCode(String code)
  {
    return new StringBuilder().append(code.substring(0, 3)).append("-").append(code.substring(3, 6)).toString();
  }

  /**
   * A null part is appended as the text "null".
   */
  public static String getAddress(String address1, String address2, String address3, String address4)
  {
    return new StringBuilder().append(address1).append(" ").append(address2).append(" ").append(address3).append(" ").append(address4).toString();
  }

  /**
   * Each English part that is null, "null" or empty is filled by romanising the matching Korean
   * part, if that part is present. Parts are joined from smallest to largest unit with ", ", and
   * parts that are still empty are skipped. The suffix names address1, the province or city, in
   * capitals. For example, only address4 "A" and address1 "B" give "A, B (B 123-456 KOREA)".
   */
  public static String getAddressEng( String address1, String address2, String address3,
          String address4, String address1Kor, String address2Kor, String address3Kor, String address4Kor, String zipcode)
  {
      if((address1 == null || address1.equals("null") || address1.equals(""))){
          if(address1Kor != null && !address1Kor.equals("null") && !address1Kor.equals("")){
              address1 = HangeulString.toRomanString(address1Kor, 2);
          }
      }
      if((address2 == null || address2.equals("null") || address2.equals("")))
          if(address2Kor != null && !address2Kor.equals("null") && !address2Kor.equals("")){
              address2 = HangeulString.toRomanString(address2Kor, 2);
          }
      if((address3 == null || address3.equals("null") || address3.equals("")))
          if(address3Kor != null && !address3Kor.equals("null") && !address3Kor.equals("")){
              address3 = HangeulString.toRomanString(address3Kor, 2);
          }
      if((address4 == null || address4.equals("null") || address4.equals("")))
          if(address4Kor != null && !address4Kor.equals("null") && !address4Kor.equals("")){
              address4 = HangeulString.toRomanString(address4Kor, 2);
          }
    StringBuilder sb = new StringBuilder();
    String city = "";
    boolean isFirst = true;
    if(address4 != null && !address4.equals("null") && !address4.equals("")){
        sb.append(address4);
        isFirst = false;
    }
    if(address3 != null && !address3.equals("null") && !address3.equals("")){
        if( !isFirst ) {
            sb.append(", ");
        }
        sb.append(address3);
        isFirst = false;
    }
    if(address2 != null && !address2.equals("null") && !address2.equals("")){
        if( !isFirst ) {
            sb.append(", ");
        }
        sb.append(address2);
        isFirst = false;
    }
    if(address1 != null && !address1.equals("null") && !address1.equals("")){
        if( !isFirst ) {
            sb.append(", ");
        }
        sb.append(address1);
        city = address1.toUpperCase(Locale.ENGLISH) + " ";
    }
    // zipcode must have 6 characters.
    sb.append(" ("+city+getZipCode(zipcode)+" KOREA)");

    return sb.toString();
  }

}
