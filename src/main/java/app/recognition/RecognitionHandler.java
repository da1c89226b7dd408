package app.recognition;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.vivo.timerwidget.R;

import app.bravino.WidgetViewManager;
import app.common.LogUtils;
import app.voice.RecognitionListener;
import app.voice.VoiceInteractionCallback;

/**
 * Receives the speech events of one recognition on the main thread and shows them on the widget
 * of the manager that asked for it.
 */
public class RecognitionHandler extends RecognitionListener.RecognitionListenerStub {
    public final Handler handler;

    public RecognitionHandler(final VoiceInteractionCallback callback) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (!(callback instanceof WidgetViewManager)) {
                    return;
                }
                WidgetViewManager manager = (WidgetViewManager) callback;
                RemoteViews views = new RemoteViews(manager.context.getPackageName(), manager.layoutId);
                switch (msg.what) {
                    case 1: // beginning of speech
                        views.setInt(R.id.voice_animator, "startVoiceAnimation", 0);
                        break;
                    case 3: // end of speech
                        views.setBoolean(R.id.flipper, "setEndSpeechFlag", true);
                        views.setInt(R.id.voice_animator, "startWaiting", 0);
                        break;
                    case 6: // error: back to the alarm view, nothing is written
                        LogUtils.debug("WidgetViewManager", "recognition error " + msg.obj);
                        if (manager.active) {
                            manager.cancelAndRefresh();
                        }
                        return;
                    case 7: // recognized text
                        Bundle results = (Bundle) msg.obj;
                        String asr = results == null ? null : results.getString("result_key_asr");
                        if (asr == null) {
                            return;
                        }
                        views.setString(R.id.flipper, "showVoiceResult", asr);
                        break;
                    default: // buffer and rms changes show nothing
                        return;
                }
                manager.appWidgetManager.updateAppWidget(manager.widgetId, views);
            }
        };
    }
}
