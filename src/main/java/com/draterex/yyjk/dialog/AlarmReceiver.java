/*
 * Handles alarm broadcasts by querying the local database for reminders that match the broadcast's
 * action and the current minute, then ringing the default alarm tone and showing a system alert
 * that lists them. onReceive picks one of three queries by action, builds a title and message, and
 * calls playMusic before initView. The player field is shared by playMusic, stopMusic, both dialog
 * buttons and a one-minute timer thread, so the ring stops at whichever comes first. playMusic
 * reads the context field, which onReceive must set before it.
 */
package com.draterex.yyjk.dialog;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;
import android.view.WindowManager;

import com.draterex.yyjk.db.DataIUDS;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/*
闹钟广播接收，弹出提醒并播放铃声
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Created lazily by playMusic; stays null when the alarm stream volume is zero, and stopMusic
     * then does nothing.
     */
    private MediaPlayer player;
    /**
     * Assigned at the start of onReceive because playMusic needs it for the data source and the
     * audio service.
     */
    Context context;

    //收到广播时调用此方法
    @Override
    public void onReceive(final Context context, Intent intent) {
        this.context=context;
        long systemTime = System.currentTimeMillis();
        SimpleDateFormat sdfy = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        SimpleDateFormat sdff = new SimpleDateFormat("HH:mm");//设置日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
        DataIUDS dataIUDS = new DataIUDS(context);
        Log.d("time_alarm", intent.getExtras() + "");
        String time = sdff.format(new Date(systemTime));
        String nowDate = sdfy.format(new Date(systemTime));
        Log.d("time", time);
        // 每个闹钟只查自己的提醒：用药(每分钟)、家庭药箱(每小时)、就诊(每分钟)
        String action = intent.getAction();
        // Only the list whose action matches is queried and the other two stay empty, so a
        // broadcast with any other action shows nothing. The medication query takes the time as
        // HH:mm and the date separately, e.g. "08:30" and "2024-05-01".
        List<String[]> MedicineRemind = "android.alarm.first.actoin".equals(action) ? dataIUDS.getDetailsByTimes(time, nowDate) : new ArrayList<String[]>();//查询用药提醒
        List<String> familKit = "android.alarm.familykit.actoin".equals(action) ? dataIUDS.geFamilyKitByTimes(nowDate) : new ArrayList<String>();//查询过期通知
        // Appointment reminders are matched on the full "yyyy-MM-dd HH:mm" string of the current
        // minute.
        List<String[]> list = "android.alarm.yuyue.action".equals(action) ? dataIUDS.queryJiuzhRemind(sdf.format(new Date(systemTime))) : new ArrayList<String[]>();//就诊提醒
        Log.d("time_size", MedicineRemind.size() + "");

        String msg = "";//提醒内容
        String title = "";//标题
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Family kit entries count only while the hour is 8 (8:00 to 8:59); outside it they are
        // ignored, and with nothing else to show there is no sound or dialog.
        if (MedicineRemind.size() != 0 || (familKit.size() != 0 && hour == 8) || list.size() > 0) {
            if (MedicineRemind.size() != 0) {
                title += "用药提醒\n";
                for (int i = 0; i < MedicineRemind.size(); i++) {
                    // Each row is read at indexes 0 to 4, so the query must return at least five
                    // fields per row; fields 3 and 4 are joined with no space between them.
                    msg += MedicineRemind.get(i)[0] + " : "
                            + MedicineRemind.get(i)[1] + " " + MedicineRemind.get(i)[2]
                            + " " + MedicineRemind.get(i)[3]
                            + MedicineRemind.get(i)[4] + "\n";
                }

            }
            if (familKit.size() != 0 && hour == 8) {
                title += "家庭药箱过期药品\n";
                for (int i = 0; i < familKit.size(); i++) {
                    msg += familKit.get(i) + "\n";
                }

            }
            if (list.size() > 0) {
                // The counter puts the "----------" separator only between appointments: with two
                // entries it is added once, after the first. Index 0 of each row is not shown;
                // fields 1 to 7 are.
                int i = 0;
                title += "就诊提醒\n";
                for (String[] params : list) {
                    msg += "就诊时间：" + params[1] + "\n";
                    msg += "预约专家：" + params[2] + "\n";
                    msg += "预约医院：" + params[3] + "\n";
                    msg += "预约科室：" + params[4] + "\n";
                    msg += "取号时间：" + params[5] + "\n";
                    msg += "取号地点：" + params[6] + "\n";
                    msg += "提醒内容：" + params[7] + "\n";
                    i++;
                    if (i < list.size()) {
                        msg += "----------";
                    }
                }

            }
            // The ring starts before the dialog is built, so it plays even while the alert is
            // being created.
            playMusic();
            initView(msg, title, context);

        }


    }


    /**
     * Builds an alert whose "知道了" button stops the ring and dismisses it, while "关闭音乐" only stops
     * the ring. The window is given a system alert type so it can appear from the receiver's
     * context rather than from an activity.
     */
    private void initView(String msg, String title, final Context context) {
        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        ab.setMessage(msg);
        ab.setTitle(title);
        ab.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The flag is looked up on the dialog's superclass by reflection; if that
                    // fails the exception is printed and the ring is still stopped.
                    Field field = dialog.getClass().getSuperclass()
                            .getDeclaredField("mShowing");
                    field.setAccessible(true);
// 将mShowing变量设为true，使对话框可以正常关闭
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopMusic();
                dialog.dismiss();


            }
        });
        ab.setNegativeButton("关闭音乐", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Field field = dialog.getClass().getSuperclass()
                            .getDeclaredField("mShowing");
                    field.setAccessible(true);
                    // 将mShowing变量设为false，使点击后对话框不被关闭
                    field.set(dialog, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopMusic();

            }
        });
        AlertDialog ad = ab.create();
        ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        ad.getWindow().setType(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        ad.show();

        // 一分钟后自动停止铃声
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(60000);
                    stopMusic();
                } catch (InterruptedException e) {
                    Log.e("预约健康闹钟线程出错",
                            e + "");

                }

            }
        });
        mThread.start();
    }

    /**
     * The player is prepared once with looping on the alarm stream. If that stream's volume is 0
     * it is released and left null, so nothing plays. I/O and state errors during setup are only
     * printed.
     */
    public void playMusic() {
        if (player == null) {
            //获得手机系统默认闹钟铃声的Uri
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            try {
                player = new MediaPlayer();
                //设置音乐流的格式和媒体的源
                player.setDataSource(context, uri);
                AudioManager mgr = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
                if (mgr.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                    player.setAudioStreamType(AudioManager.STREAM_ALARM);
                    player.setLooping(true);
                    player.prepare();

                } else {
                    player.release();
                    player = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Starts only when not already playing, so a repeated alarm does not restart the tone.
        if (player != null && !player.isPlaying())
            player.start();
    }

    /**
     * 停止播放铃声
     */
    public void stopMusic() {
        Log.d("stop", player + "");
        // After stopping, the player is prepared again and kept rather than released, so a later
        // playMusic can call start on it directly.
        if (player != null) {
            player.stop();

            try {
                player.prepare();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
