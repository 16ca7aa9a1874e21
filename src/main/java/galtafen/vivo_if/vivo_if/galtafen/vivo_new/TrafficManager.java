/*
 * Tags this process's network traffic with one random int and reports the mobile or Wi-Fi usage
 * that carries that tag. The constructor picks the tag and gets NetworkStatsManager; getInstance
 * keeps one lazily built instance. Threads, handler threads and pool threads created here set the
 * tag when they start running, so only their traffic is counted. The dump methods query stats for
 * this uid and tag over a window of at least two hours, then log the summed bytes and packets.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_new;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.HandlerThread;
import android.os.Process;

import com.evmerel.widget.common.util.Logit;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TrafficManager {
    public static final String TAG = "TrafficManager";
    public static volatile TrafficManager instance;
    /**
     * Static, so building a new TrafficManager changes the tag for threads started afterwards,
     * while running threads keep the old one; it is 0 until a constructor runs.
     */
    public static int trafficTag;
    public NetworkStatsManager networkStatsManager;
    // 流量统计窗口期 2h (单位：millis sec)
    public long minWindowMillis = 2 * 60 * 60 * 1000;//7200000

    public TrafficManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        // The hash can be any int, negative or zero included.
        trafficTag = UUID.randomUUID().hashCode();
    }

    // 当前进程使用的流量tag
    public static int getTrafficTag() {
        return trafficTag;
    }

    /**
     * 获取TrafficManager实例.
     */
    public static TrafficManager getInstance(Context context) {
        // Double-checked locking: only the first call that builds the instance uses its context,
        // and later contexts are ignored; a null context on that first call throws.
        if (instance == null) {
            synchronized (TrafficManager.class) {
                if (instance == null) {
                    instance = new TrafficManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 利用当前进程的流量tag，创建HandlerThread.
     */
    public HandlerThread createHandlerThread(String name, boolean isDaemon) {
        // The tag is set inside run, so it only takes effect once the caller starts the thread.
        HandlerThread handlerThread = new TrafficHandlerThread(this, name);
        handlerThread.setDaemon(isDaemon);
        return handlerThread;
    }

    /**
     * 利用当前进程的流量tag，创建新的Thread.
     */
    public Thread createThread(String name, boolean isDaemon) {
        Thread thread = new TrafficThread(this, name);
        thread.setDaemon(isDaemon);
        return thread;
    }

    /**
     * 利用当前进程的流量tag，创建新的线程池.
     */
    public ThreadPoolExecutor createThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                               TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        // Each pool gets a new NamedThreadFactory, so its workers get their own "pool-N-thread-"
        // prefix, are non-daemon with priority 5, and set the tag in run.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
                keepAliveTime, unit, workQueue, new NamedThreadFactory(), handler);
        return threadPoolExecutor;
    }

    /**
     * 计算并输出移动网络流量使用.
     * @param windowMillis :流量统计窗口期(单位：millis sec),不能小于2个小时
     */
    public void dumpMobileTraffic(long windowMillis) {
      // 流量统计窗口期，不小于minWindowMillis
      long interval = Math.max(windowMillis, minWindowMillis);
      // Example: asking for 30 minutes still gives the 2-hour floor, so start = now - 7200000;
      // asking for 5 hours gives start = now - 18000000.
      long end = System.currentTimeMillis();
      long start = end - interval;
      int uid = Process.myUid();
      // End is passed as Long.MAX_VALUE rather than now, so buckets up to the present are all
      // included. The stats are closed when the block ends.
      try (NetworkStats networkStats = networkStatsManager.queryDetailsForUidTag(ConnectivityManager.TYPE_MOBILE,
              null, start, Long.MAX_VALUE, uid, trafficTag)) {
          if (networkStats != null) {
              final TrafficUsage usage = new TrafficUsage();
              usage.start = start;
              usage.end = Long.MAX_VALUE;
              usage.tag = trafficTag;
              usage.uid = uid;

              while (networkStats.hasNextBucket()) {
                  NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                  networkStats.getNextBucket(bucket);
                  // Each bucket is checked again for both uid and tag, and only buckets matching
                  // both are added to the totals.
                  if ((uid == bucket.getUid()) && (bucket.getTag() == trafficTag)) {
                      usage.txBytes += bucket.getTxBytes();
                      usage.txPackets += bucket.getTxPackets();
                      usage.rxBytes += bucket.getRxBytes();
                      usage.rxPackets += bucket.getRxPackets();
                  }
              }
              Logit.d(TAG, "dumpMobileTraffic -- " + usage);
          }
      } catch (Exception e) {
          // Any failure in the query, the bucket loop or the close is caught here and only logged.
          Logit.d(TAG, "dumpMobileTraffic error, networkStats is null");
      }

    }

    /**
     * 计算并输出Wifi网络流量使用.
     * @param windowMillis :流量统计窗口期(单位：millis sec),不能小于2个小时
     */
    public void dumpWifiTraffic(long windowMillis) {
        // 流量统计窗口期，不小于minWindowMillis
        long interval = Math.max(windowMillis, minWindowMillis);
        // Same steps as dumpMobileTraffic, with the same window floor and tag filter, but querying
        // TYPE_WIFI.
        long end = System.currentTimeMillis();
        long start = end - interval;

        int uid = Process.myUid();
        try (NetworkStats networkStats = networkStatsManager.queryDetailsForUidTag(ConnectivityManager.TYPE_WIFI,
                null, start, Long.MAX_VALUE, uid, trafficTag)) {

            if (networkStats != null) {
                final TrafficUsage usage = new TrafficUsage();
                usage.start = start;
                usage.end = Long.MAX_VALUE;
                usage.tag = trafficTag;
                usage.uid = uid;

                while (networkStats.hasNextBucket()) {
                    NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                    networkStats.getNextBucket(bucket);
                    if ((uid == bucket.getUid()) && (bucket.getTag() == trafficTag)) {
                        usage.txBytes += bucket.getTxBytes();
                        usage.txPackets += bucket.getTxPackets();
                        usage.rxBytes += bucket.getRxBytes();
                        usage.rxPackets += bucket.getRxPackets();
                    }
                }
                Logit.d(TAG, "dumpWifiTraffic -- " + usage);

            }
        } catch (Exception e) {
            Logit.d(TAG, "dumpWifiTraffic error, networkStats is null");
        }

    }

    /**
     * Totals summed over matching buckets; start and end are epoch milliseconds, and end holds the
     * Long.MAX_VALUE passed to the query.
     */
    public static class TrafficUsage {
        public long rxBytes;
        public long rxPackets;
        public long txBytes;
        public long txPackets;
        public long start;
        public long end;
        public int tag;
        public int uid;

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("usage:");
            builder.append("rxByte= ").append(this.rxBytes);
            builder.append(",rxPackets= ").append(this.rxPackets);
            builder.append(",txByte= ").append(this.txBytes);
            builder.append(",txPackage= ").append(this.txPackets);
            builder.append(",uid= ").append(this.uid);
            builder.append(",tag= ").append(this.tag);
            // Times print in seconds through integer division, so an end of Long.MAX_VALUE prints
            // as 9223372036854775.
            builder.append(",start= ").append(this.start / 1000);
            builder.append(",end= ").append(this.end / 1000);
            return builder.toString();
        }

    }

    /**
     * poolNumber is shared by all factories, so the first factory names its threads
     * pool-1-thread-1, pool-1-thread-2 and so on, and the next starts at pool-2-thread-1.
     */
    static class NamedThreadFactory implements ThreadFactory {
        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the group
            // of the thread that builds the factory.
            this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the stack size to the VM default.
            Thread t = new FactoryThread(this, this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            // A new thread takes its daemon status and priority from the creating thread, so both
            // are reset here: non-daemon, and priority 5, which is Thread.NORM_PRIORITY.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }

            if (t.getPriority() != 5) {
                t.setPriority(5);
            }

            return t;
        }
    }
}
