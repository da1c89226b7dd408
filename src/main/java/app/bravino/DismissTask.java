/*
 * When run, calls the manager's startLoading first, then passes the NLU result to
 * WidgetViewManager.goToAlarmClock with that manager.
 */
package app.bravino;

import com.vivo.agent.interact.NluResult;

public class DismissTask implements Runnable{

    public final WidgetViewManager manager;
    public final NluResult result;

    public DismissTask(WidgetViewManager manager, NluResult result){
        this.manager = manager;
        this.result = result;
    }

    @Override
    public void run() {
        manager.startLoading();
        WidgetViewManager.goToAlarmClock(manager, result);
    }
}
