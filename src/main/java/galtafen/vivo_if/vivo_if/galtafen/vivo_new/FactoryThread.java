/*
 * Pool thread that stamps its network traffic with TrafficManager's process tag before running its
 * task, so that traffic can be counted later.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_new;

import android.net.TrafficStats;

public class FactoryThread extends Thread {
    public final TrafficManager.NamedThreadFactory factory;

    public FactoryThread(TrafficManager.NamedThreadFactory factory, ThreadGroup group, Runnable r, String name, long stackSize) {
        super(group, r, name, stackSize);
        this.factory = factory;
    }

    @Override
    public void run() {
        TrafficStats.setThreadStatsTag(TrafficManager.getTrafficTag());
        super.run();
    }
}
