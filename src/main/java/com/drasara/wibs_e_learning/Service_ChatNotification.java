/*
 * Turns a chat push message into a custom notification that opens the doubt-box screen.
 * onStartCommand reads the RemoteMessage from the intent extras, fills one custom layout with
 * sender, text and time, creates the channel on API 26 and above, and posts the notification under
 * an id derived from the flag and sender. The sender's picture loads asynchronously through Glide;
 * when it arrives, the callback sets it on the same layout and re-posts the builder kept in a
 * one-slot array. The service stops itself after posting.
 */
package com.drasara.wibs_e_learning;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.messaging.RemoteMessage;
import com.drasara.wibs_e_learning.activities.A_Intermediate_Doubtbox;

public class Service_ChatNotification extends Service {

    /**
     * Field initialized with the service itself; Glide and the builders use it as their context.
     */
    Context context = this;

    /**
     * One custom layout serves as both the collapsed and the expanded view.
     */
    RemoteViews contentViewBig;
    RemoteViews contentViewSmall;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("service opened");
        Bundle extras = intent.getExtras();
        if (intent!=null && extras!=null) {
            System.out.println("service opened with data");

            // The message travels as a parcelable under remoteMessage; each field below is read
            // from its data map, where a missing key gives null.
            RemoteMessage remoteMessage = (RemoteMessage) extras.get("remoteMessage");
            // Any exception in this block, such as a missing or non-numeric field, is caught at
            // the end and no notification is posted.
            try {
                String chat_userid = remoteMessage.getData().get("chat_userid");
                String chat_user = remoteMessage.getData().get("chat_user");
                String chat_msg = remoteMessage.getData().get("chat_msg");
                String chat_time = remoteMessage.getData().get("chat_time");
                String chat_usertype = remoteMessage.getData().get("chat_usertype");
                String chat_instid = remoteMessage.getData().get("chat_instid");
                String insti_code = remoteMessage.getData().get("insti_code");
                String insti_name = remoteMessage.getData().get("insti_name");
                String insti_type = remoteMessage.getData().get("insti_type");
                String url_insti = remoteMessage.getData().get("url_insti");
                String file_time_insti = remoteMessage.getData().get("file_time_insti");

                String url = remoteMessage.getData().get("url");
                String file_time = remoteMessage.getData().get("file_time");
                String sender_phoneNumber = remoteMessage.getData().get("sender_phoneNumber");
                String flag_notification = remoteMessage.getData().get("flag_notification");
                String userid_server = remoteMessage.getData().get("userid_server");


                System.out.println(url);

                // The id is built by string concatenation. For example, flag "2" and user "15"
                // give "300" + "200" + "15" = 30020015. A value beyond int range wraps around.
                // Notifications with the same flag and sender share an id, so a newer one
                // replaces the older.
                int NOTIFY_ID = (int) Long.parseLong("300" + (Integer.parseInt(flag_notification) * 100) + chat_userid);

                NotificationManager mNotificationManager;

                NotificationCompat.Builder builder;
                // One-slot array so the Glide callback, which can only capture effectively final
                // locals, sees the builder once it is set below; until then it holds null.
                final NotificationCompat.Builder[] posted = new NotificationCompat.Builder[1];


                //Create Custom Notification
                contentViewBig = new RemoteViews(getPackageName(), R.layout.xml_notification_chat);
                contentViewBig.setTextViewText(R.id.TVuser, chat_user);
                contentViewBig.setTextViewText(R.id.TVmsg, chat_msg);
                contentViewBig.setTextViewText(R.id.TVdate, chat_time);

                // "-1" means the sender has no picture, and the default user drawable is shown.
                if (!url.equals("-1")) {
                    url = A__Functions.get_urlImage(url);
                    System.out.println(url);
                    // Captures the current layout so the callback updates the very object the
                    // builder uses, even if a later start command reassigns the field.
                    final RemoteViews views = contentViewBig;
                    // The file_time signature makes Glide treat a changed file_time as a new cache
                    // entry, so an updated picture is fetched instead of the cached one. If the
                    // bitmap is delivered before the builder is stored, posted[0] is still null,
                    // but the bitmap is already on the shared layout, so the first build at the
                    // notify call includes it.
                    Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .signature(new ObjectKey(file_time))
                            .circleCrop()
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    views.setImageViewBitmap(R.id.IVimage, resource);
                                    // Re-posts the shown notification with the image, without a second sound.
                                    if (posted[0] != null)
                                        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID, posted[0].setOnlyAlertOnce(true).build());
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {

                                }
                            });
                } else
                    contentViewBig.setImageViewResource(R.id.IVimage, R.drawable.usershow_mini);

                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // The institution picture uses the same "-1" convention and is resolved here only
                // to be passed on to the opened screen.
                if (!url_insti.equals("-1")) {
                    url_insti = A__Functions.get_urlImage(url_insti);
                }

                // Creating a channel that already exists changes only its name and description, so
                // the importance, lights and vibration set here take effect on the first creation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelId  = "channel_wibsElearn";
                    String channelName = "my_channel";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    //    NotificationChannel has required parameters starting from Android O (API 26) and above
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                    notificationChannel.setDescription("This is my channel");
                    notificationChannel.enableLights(true);
                    // Sets the notification light color for notifications posted to this
                    // channel, if the device supports this feature.
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationChannel.setShowBadge(false);
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }

                // The channel id must match the one created above; the LOW priority applies only
                // below API 26, where channels do not exist.
                builder = new NotificationCompat.Builder(context, "channel_wibsElearn")
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setCustomContentView(contentViewBig)
                        .setCustomBigContentView(contentViewBig)
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setAutoCancel(true);

                // Sender type "3" selects form 1 and any other type form 2; the chosen value
                // travels as the flag_form extra.
                int flag_form;
                if (chat_usertype.equals("3"))
                    flag_form = 1;
                else
                    flag_form = 2;

                Intent notificationIntent = new Intent(context, A_Intermediate_Doubtbox.class);
                // addParentStack adds the parent activities declared for A_Intermediate_Doubtbox
                // in the manifest, so Back from the opened screen returns through them rather than
                // leaving the app.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(A_Intermediate_Doubtbox.class);

                // Adds the Intent that starts the Activity to the top of the stack
                stackBuilder.addNextIntent(notificationIntent);
                notificationIntent.putExtra("insti_code",insti_code);
                notificationIntent.putExtra("insti_name",insti_name);
                notificationIntent.putExtra("insti_type",insti_type);
                notificationIntent.putExtra("url_insti",url_insti);
                notificationIntent.putExtra("file_time_insti",file_time_insti);
                notificationIntent.putExtra("chat_instid",chat_instid);
                notificationIntent.putExtra("chat_usertype",chat_usertype);
                notificationIntent.putExtra("chat_userid",chat_userid);
                notificationIntent.putExtra("chat_user",chat_user);
                // Passes the resolved picture URL, or "-1" when the sender has none.
                notificationIntent.putExtra("url",url);
                notificationIntent.putExtra("file_time",file_time);
                notificationIntent.putExtra("phoneNumber",sender_phoneNumber );
                notificationIntent.putExtra("flag_form", flag_form);
                notificationIntent.putExtra("flag_way", 1);
                notificationIntent.putExtra("userid_server", userid_server);

                // Each notification uses its id as request code, so FLAG_UPDATE_CURRENT updates
                // only the extras of the notification with the same id.
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(NOTIFY_ID, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(resultPendingIntent);

                // Stored before posting so the image callback can re-post this builder under the
                // same id.
                posted[0] = builder;
                mNotificationManager.notify(NOTIFY_ID, builder.build());
                // The service stops right after posting, and the image callback may fire
                // afterwards.
                stopSelf();
            } catch (
                    Exception e) {
                e.printStackTrace();
            }
        }
        // START_NOT_STICKY keeps the system from recreating the service if it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("ONdestroy");
    }
}
