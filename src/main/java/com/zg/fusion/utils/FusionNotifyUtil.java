/*
 * Shows the app-update notifications: a plain message, a download progress bar, a finished state
 * whose tap launches an install intent, and an error state whose tap starts FusionDownloadService.
 * Every method posts or cancels under one notification ID, so each new state replaces the previous
 * one in the shade. All builders come from buildNotification, which sets the update channel ID and
 * ongoing, non-auto-cancel defaults. The plain and error methods register the channel on Android O
 * and later before posting.
 */
package com.zg.fusion.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.zg.fusion.init.update.FusionDownloadService;

import java.io.File;

/**
 * 自动更新模块
 */
public class FusionNotifyUtil
{
    public final static String NOTIFY_CHANNEL_NAME_UPDATE = "update app";
    public final static String NOTIFY_CHANNEL_ID_UPDATE = "app-update";
    /**
     * Shared by every notification here; reusing it is what makes progress updates and the final
     * states overwrite one another.
     */
    public final static int NOTIFY_ID_DOWNLOAD_APK = 49215;
    
    public static void showNotification( Context context, int smallIcon, String title, String description )
    {
        final NotificationManager notifyManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
        // Notification channels exist only from Android O, so registration is skipped on older
        // releases.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            createDefaultChannel( notifyManager );
        }
        
        final NotificationCompat.Builder notificationBuild = buildNotification( context, smallIcon, title, description )
                .setDefaults( Notification.DEFAULT_SOUND );
        notifyManager.notify( NOTIFY_ID_DOWNLOAD_APK, notificationBuild.build() );
    }
    
    @RequiresApi( api = Build.VERSION_CODES.O )
    private static void createDefaultChannel( NotificationManager notificationManager )
    {
        // Low importance; from Android O the channel's settings govern sound, so the builders'
        // DEFAULT_SOUND matters only on older releases. Creating a channel with an existing ID is
        // allowed, which lets each show call repeat this.
        NotificationChannel channel = new NotificationChannel( NOTIFY_CHANNEL_ID_UPDATE, NOTIFY_CHANNEL_NAME_UPDATE, NotificationManager.IMPORTANCE_LOW );
        channel.enableLights( true );
        channel.setShowBadge( true );
        notificationManager.createNotificationChannel( channel );
    }
    
    public static void showProgressNotification( Context context, int smallIcon, String title, String description, int max, int progress )
    {
        NotificationManager notifyManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
        
        NotificationCompat.Builder notificationBuild = buildNotification( context, smallIcon, title, description )
                .setProgress( max, progress, max == -1 ); // true 判断进度未知,无法获知是否完成(一直不停滚动)
        
        notifyManager.notify( NOTIFY_ID_DOWNLOAD_APK, notificationBuild.build() );
    }
    
    public static void showDoneNotification( Context context, int smallIcon, String title, String description,  String authority, File apkPath)
    {
        final NotificationManager notifyManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
        // The progress notification is removed before the finished one is posted under the same
        // ID.
        notifyManager.cancel( NOTIFY_ID_DOWNLOAD_APK );
        
        final Intent intent = FusionApkUtil.createInstallIntent( context, authority, apkPath);
        // FLAG_IMMUTABLE exists only from API 23; older releases use FLAG_CANCEL_CURRENT,
        // replacing any earlier pending intent with request code 0.
        final PendingIntent pendingIntent = PendingIntent.getActivity( context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT);
        final NotificationCompat.Builder notificationBuild =  buildNotification( context, smallIcon, title, description )
                .setContentIntent( pendingIntent );
        
        Notification notification = notificationBuild.build();
        // buildNotification turned auto-cancel off, so the flag is set on the built notification
        // to let a tap dismiss it.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        
        notifyManager.notify( NOTIFY_ID_DOWNLOAD_APK, notification );
    }
    
    public static void showErrorNotification( Context context, int smallIcon, String title, String description )
    {
        final NotificationManager notifyManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            createDefaultChannel( notifyManager );
        }

        // A tap on the error notification starts FusionDownloadService through a service pending
        // intent.
        final Intent intent = new Intent( context, FusionDownloadService.class );
        final PendingIntent pendingIntent = PendingIntent.getService( context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT);
        final NotificationCompat.Builder notificationBuild = buildNotification( context, smallIcon, title, description )
                .setAutoCancel( true ) // 点击后，令Notification消失
                .setOngoing( false ) // 设置为false，那么由于通知点击之后，会被自动清除，但是Notification与Service间保持何种关系却不是一件那么容易预知的。
                .setContentIntent( pendingIntent )
                .setDefaults( Notification.DEFAULT_SOUND );
        notifyManager.notify( NOTIFY_ID_DOWNLOAD_APK, notificationBuild.build() );
    }
    
    // 取消 下载通知栏
    public static void cancelNotification( Context context )
    {
        final NotificationManager notifyManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
        notifyManager.cancel( NOTIFY_ID_DOWNLOAD_APK );
    }
    
    private static NotificationCompat.Builder buildNotification( Context context, int smallIcon, String title, String description )
    {
        // Below Android O the system ignores the channel ID, so an empty one is passed there.
        final String channelId = ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) ? NOTIFY_CHANNEL_ID_UPDATE : "";
        // Base builder is ongoing and not auto-cancel, so it cannot be swiped away; callers
        // override these where a tap should dismiss it.
        return new NotificationCompat.Builder( context, channelId )
                .setSmallIcon( smallIcon )
                .setContentTitle( title )
                .setWhen( System.currentTimeMillis() ) // 一旦设置此属性,通知将按照此事件时间排序显示
                .setContentText( description )
                .setAutoCancel( false )
                .setOngoing( true ); // 通知不能通过左右滑动方式清除
    }
}
