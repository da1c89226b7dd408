/*
 * Service whose onBind hands each caller a new bare Binder, offering no methods beyond those
 * Binder itself defines.
 */
package com.vivo.timerwidget.alarmwidget;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class WidgetService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
