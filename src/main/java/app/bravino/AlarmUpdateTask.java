/*
 * Adds or re-enables an alarm in the alarm content provider from a parsed voice command, then
 * tells the widget manager how it went. When the manager's resultPending flag is false, the run
 * method makes sure the shared ThreadPoolUtils instance exists and hands a background job to its
 * cached pool. Otherwise it logs a cancel and reports an event. The job looks for an alarm with
 * the same hour, minutes and days. It re-enables a disabled match, accepts an enabled one as it
 * is, and inserts a new row in every other case. On success it posts message 1 with the result to
 * the manager's handler; on failure it calls startLoading.
 */
package app.bravino;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;

import com.vivo.agent.interact.NluResult;

import java.util.concurrent.ThreadPoolExecutor;

import app.common.LogUtils;
import app.common.ThreadPoolUtils;
import util.AlarmTimeUtils;

/**
 * 闹钟更新任务
 */
public class AlarmUpdateTask implements Runnable{

    /**
     * Source of the context, handler, parseClockTime, startLoading and the resultPending flag used
     * below.
     */
    public final WidgetViewManager manager;
    public final NluResult result;

    public AlarmUpdateTask(WidgetViewManager manager, NluResult result){
        this.manager = manager;
        this.result = result;
    }

    @Override
    public void run() {
        LogUtils.debug("WidgetViewManager", "mCancelFlag is " + manager.resultPending);
        if (!manager.resultPending) {
            // Creates the shared pool holder only if absent, and checks again under the class lock
            // before creating it.
            if (ThreadPoolUtils.instance == null) {
                synchronized (ThreadPoolUtils.class) {
                    if (ThreadPoolUtils.instance == null) {
                        ThreadPoolUtils.instance = new ThreadPoolUtils();
                    }
                }
            }
            ThreadPoolUtils threadPool = ThreadPoolUtils.instance;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Stays false unless an update succeeds, an enabled match is found, or an
                    // insert succeeds; it decides both the insert fallback and the final
                    // notification.
                    boolean operationSuccess = false;
                    //更新本地数据库
                    int[] alarmItems = manager.parseClockTime(result);
                    final int alarmHour = alarmItems[0];
                    final int alarmMinutes = alarmItems[1];
                    final int alarmDays = alarmItems[2];
                    // Next trigger time in epoch milliseconds, computed from hour, minutes, zero
                    // seconds and the days value.
                    long timeMillis = AlarmTimeUtils.calculateAlarmTime(alarmHour, alarmMinutes, 0, alarmDays).getTimeInMillis();
                    ContentResolver resolver = manager.context.getContentResolver();
                    ContentValues values = new ContentValues();
                    // Built from ints, so 7:30 with days 0 gives "hour=7 AND minutes=30 AND
                    // daysofweek=0".
                    String selection = "hour=" + alarmHour + " AND minutes=" + alarmMinutes
                            + " AND daysofweek=" + alarmDays;
                    Cursor cursor = null;
                    try {
                        cursor = manager.context.getContentResolver().query(WidgetViewManager.ALARM_URI, null, selection, null, null);
                        // Only the first matching row is used; any further duplicates are left
                        // untouched.
                        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                            int alarmId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                            boolean enable = cursor.getInt(cursor.getColumnIndexOrThrow("enabled")) == 1;
                            // A disabled match is switched back on with a recomputed alarmtime
                            // instead of adding a second row.
                            if (!enable) {
                                values.put("alarmtime", timeMillis);
                                values.put("enabled", 1);
                                Uri uri = ContentUris.withAppendedId(WidgetViewManager.ALARM_URI, alarmId);
                                try {
                                    resolver.update(uri, values, null, null);
                                    operationSuccess = true;
                                } catch (Exception e) {
                                    LogUtils.error("WidgetViewManager", "updateAlarm:" + e, null);
                                }
                            } else {
                                // An already enabled match needs no write and counts as success.
                                operationSuccess = true;
                            }
                        }
                    } catch (Exception e) {
                        // Any query failure leaves the flag false, so the insert branch below
                        // runs.
                        LogUtils.error("WidgetViewManager", "queryAlarm:" + e, null);
                        operationSuccess = false;
                    } finally {
                        if (cursor != null) {
                            // Closed in finally, so the cursor is released whether a row matched
                            // or the query threw.
                            cursor.close();
                        }
                    }
                    // Reached when no row matched, the query threw, or the update threw.
                    if (!operationSuccess) {
                        //添加闹钟
                        ContentValues insertValues = new ContentValues(8);
                        // The result is parsed again and the trigger time recomputed for the new
                        // row.
                        int[] insertItems = manager.parseClockTime(result);
                        int insertHour = insertItems[0];
                        int insertMinutes = insertItems[1];
                        int insertDays = insertItems[2];
                        long insertMillis = AlarmTimeUtils.calculateAlarmTime(insertHour, insertMinutes, 0, insertDays).getTimeInMillis();
                        insertValues.put("hour", insertHour);
                        insertValues.put("minutes", insertMinutes);
                        insertValues.put("alarmtime", insertMillis);
                        insertValues.put("enabled", 1);
                        insertValues.put("daysofweek", insertDays);
                        ContentResolver insertResolver = manager.context.getContentResolver();
                        try {
                            insertResolver.insert(WidgetViewManager.ALARM_URI, insertValues);
                            operationSuccess = true;
                        } catch (Exception e) {
                            LogUtils.error("WidgetViewManager", "insertAlarm " + e, null);
                            operationSuccess = false;
                        }
                    }

                    LogUtils.debug("WidgetViewManager", "operationSuccess is " + operationSuccess);
                    // The handler receives what=1 with the NLU result as obj; a failed insert
                    // instead puts the widget back into loading.
                    if (operationSuccess) {
                        Message msg = manager.handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = result;
                        manager.handler.sendMessage(msg);
                    } else {
                        manager.startLoading();
                    }
                }
            };
            ThreadPoolExecutor executor = threadPool.cachedThreadPool;
            // With no executor the job is not run, so neither the message nor startLoading
            // happens.
            if (executor != null) {
                executor.execute(task);
            }
        } else {
            LogUtils.debug("WidgetViewManager", "recognise cancel");
            // Cancel path: nothing is written, only this event is reported.
            AlarmTimeUtils.reportEvent("A539|4|1|10");
        }
    }
}
