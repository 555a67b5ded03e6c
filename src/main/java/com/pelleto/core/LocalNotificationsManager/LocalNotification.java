/*
 * Posts a reminder for each received broadcast, first clearing this app's other notifications,
 * then showing the "message" extra under the app name and opening the game activity when tapped.
 */
package com.pelleto.core.LocalNotificationsManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelleto.core.Common.Logger;
import com.telmera.arzamasking.ArzamasKing;
import com.telmera.arzamasking.R;

public class LocalNotification extends BroadcastReceiver  {
	
@Override
public void onReceive(Context context, Intent intent) {
	String title = context.getString(R.string.app_name);	
	String message = intent.getExtras().getString("message");
	// Used as both the PendingIntent request code and the notification id.
	int requestCode =  intent.getExtras().getInt("requestCode");
	NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	Logger.d("cancelAll");
	notificationManager.cancelAll();
	Notification notification = new Notification(R.drawable.ic_notify, message, System.currentTimeMillis());
	 Intent notificationIntent = new Intent(context, ArzamasKing.class);	    
	 notificationIntent.putExtra("StartFromLocalNotification", "LAUNCH_GAME_FROM_LOCAL_NOTIFICATION_REMINDER");
	// FLAG_CANCEL_CURRENT discards a matching earlier pending intent so the new extra is
	// delivered.
	notification.setLatestEventInfo(context, title, message,
			    PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT));
	 // Insistent repeats the alert sound until the notification is cancelled or opened;
	 // auto-cancel removes it on tap.
	 notification.flags =  Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;
	 notificationManager.notify(requestCode, notification);
}
}
