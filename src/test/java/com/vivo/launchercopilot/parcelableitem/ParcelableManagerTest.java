/*
 * Converts an SDK ItemInfo and CommandInfo into this package's Parcelable types. Each converted
 * value is written to a Parcel, the Parcel is rewound, and the value is rebuilt through its
 * CREATOR. The test checks that the rebuilt object equals the one written and keeps its fields,
 * and that converting the item back to the SDK type keeps its recId.
 */
package com.vivo.launchercopilot.parcelableitem;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.vivo.assistant.vcorewdsdk.entity.ItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelableManagerTest {

    @Test
    public void itemAndCommandSurviveTheJsonAndParcelRoundTrips() {
        // Several fields are set so that the conversion and the parcel round trip have distinct
        // values to carry.
        ItemInfo item = new ItemInfo();
        item.setPackageName("com.example.mail");
        item.setType(5);
        item.setUniqueId("u1");
        item.setWidgetId(7);
        item.setPriority(3);
        item.setRecId("r1");
        SuggestItemInfo local = ParcelableManager.vipcToLocal(item);

        Parcel p = Parcel.obtain();
        local.writeToParcel(p, 0);
        // Rewinding to 0 makes createFromParcel read from the start. Without it, reading would
        // begin after the written data.
        p.setDataPosition(0);
        SuggestItemInfo back = SuggestItemInfo.CREATOR.createFromParcel(p);
        // The Parcel goes back to the pool only after back has been fully read from it.
        p.recycle();
        assertEquals(local, back);
        assertEquals(3, back.getPriority());
        assertEquals("r1", ParcelableManager.localToVipc(back).getRecId());

        // Fully qualified because a local CommandInfo with the same simple name lives in this
        // package.
        com.vivo.assistant.vcorewdsdk.entity.CommandInfo command = new com.vivo.assistant.vcorewdsdk.entity.CommandInfo();
        command.setUniqueId("u1");
        command.setTitle("Plan my day");
        command.setParam("plan");
        CommandInfo localCommand = ParcelableManager.vipcToLocal(command);
        Parcel q = Parcel.obtain();
        localCommand.writeToParcel(q, 0);
        q.setDataPosition(0);
        // createFromParcel reads q inside this assertion, so q is recycled only afterwards.
        assertEquals(localCommand, CommandInfo.CREATOR.createFromParcel(q));
        q.recycle();
    }
}
