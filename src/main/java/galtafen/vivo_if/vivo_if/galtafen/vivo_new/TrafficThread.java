/*
 * Named thread that, once started, tags its network traffic with TrafficManager's process tag
 * before running Thread's own run.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_new;

import android.net.TrafficStats;

public class TrafficThread extends Thread {
    public final TrafficManager manager;

    public TrafficThread(TrafficManager manager, String name) {
        super(name);
        this.manager = manager;
    }

    @Override
    public void run() {
        TrafficStats.setThreadStatsTag(TrafficManager.getTrafficTag());
        super.run();
    }
}
