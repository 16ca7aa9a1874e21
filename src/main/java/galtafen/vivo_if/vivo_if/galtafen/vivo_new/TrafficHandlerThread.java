/*
 * HandlerThread whose looper thread first tags its network traffic with TrafficManager's process
 * tag, so TrafficManager's dump methods can count it.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_new;

import android.net.TrafficStats;
import android.os.HandlerThread;

public class TrafficHandlerThread extends HandlerThread {
    public final TrafficManager manager;

    public TrafficHandlerThread(TrafficManager manager, String name) {
        super(name);
        this.manager = manager;
    }

    @Override
    public void run() {
        TrafficStats.setThreadStatsTag(TrafficManager.getTrafficTag());
        super.run();
    }
}
