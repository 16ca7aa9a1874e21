// Stand-in for vivo.app.epm.ExceptionPolicyManager, the vendor ROM's fault record service: keeps
// the events recorded through it (FFPMBuilder posts them) for whoever reads them back.
package vivo.app.epm;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

public class ExceptionPolicyManager {
    private static final ExceptionPolicyManager sInstance = new ExceptionPolicyManager();

    public static final class Event {
        public final int type;
        public final long time;
        public final ContentValues values;

        Event(int type, long time, ContentValues values) {
            this.type = type;
            this.time = time;
            this.values = values;
        }
    }

    private final List<Event> mEvents = new ArrayList<>();

    public static ExceptionPolicyManager getInstance() {
        return sInstance;
    }

    public void recordEvent(int type, long time, ContentValues values) {
        synchronized (mEvents) {
            mEvents.add(new Event(type, time, values == null ? null : new ContentValues(values)));
        }
    }

    public List<Event> getRecordedEvents() {
        synchronized (mEvents) {
            return new ArrayList<>(mEvents);
        }
    }
}
