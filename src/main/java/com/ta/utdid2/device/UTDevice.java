/*
 * Resolves a device id string either from a loaded record or by reading the provider directly, and
 * returns a fixed run of 'f' characters when neither gives a non-empty id.
 */
package com.ta.utdid2.device;

import android.content.Context;

import com.ta.utdid2.common.util.StringUtils;

public class UTDevice
{
  public static String getUtdid(Context context)
  {
    UtdidRecord utdidRecord=UtdidLoader.load(context);    
    String s="ffffffffffffffffffffffff";
    // A null record and an empty id both keep the placeholder, so this method never returns null.
    if(utdidRecord!=null&&!StringUtils.isEmpty(utdidRecord.getUtdid())){
    	s=utdidRecord.getUtdid();
    }
    return s;
  }
  /**
   * Reads the utdid straight from the provider, falling back to the default value.
   */
  public static String getUtdidForUpdate(Context context)
  {
    String s = null;
    UtdidProvider u = UtdidProvider.get(context);
    s = u.readUtdid();
    if(s==null||StringUtils.isEmpty(s))
      s = "ffffffffffffffffffffffff";
    return s;
  }
}
