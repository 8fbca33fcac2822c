/*
 * Receives the RINGTONE_SET and ERROR broadcasts that SetRingtoneService sends after each request,
 * keeping the Radio61688 screen it is built for; the two outcomes are told apart only by comparing
 * the intent's action string.
 */
package com.mivorio.dev37130.app345637;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SetRingtoneReceiver extends BroadcastReceiver {
   final Radio61688 activity;
   
   public SetRingtoneReceiver(Radio61688 activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      // Neither a successful set nor an error is reported to the user.
      if (!"com.mivorio.dev37130.app345637.SetRingtoneService.RINGTONE_SET".equals(action)) {
         "com.mivorio.dev37130.app345637.SetRingtoneService.ERROR".equals(action);
      }
   }

}
