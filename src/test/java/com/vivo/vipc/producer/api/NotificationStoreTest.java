/*
 * Installs a VipcProvider for the app's own package and works on notifications through
 * ProducerManager and ConsumerManager, calling BusConfig.init first in each test. The first test
 * checks that the JSON content stored in the provider is not the plain text. It then reads the
 * notification back decoded through the consumer, and checks that deleting one id leaves the other
 * notification in place. The second test checks that a lookup by a module path finds a
 * notification stored under a deeper path.
 */
package com.vivo.vipc.producer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.vipc.VipcTestHosts;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.producer.provider.VipcProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotificationStoreTest {

    @Test
    public void publishedNotificationIsStoredEncryptedAndReadBackByTheConsumer() {
        Application app = RuntimeEnvironment.getApplication();
        BusConfig.init(app);
        VipcProvider provider = VipcTestHosts.installProvider(app.getPackageName());
        Uri row = ProducerManager.getInstance(app).insertNotificationSync("card", "n1", "{\"title\":\"hi\"}");
        assertNotNull(row);

        // Queries the provider directly, not through a manager, so the column is read exactly as
        // it is stored.
        try (Cursor c = provider.query(row, new String[]{NotificationTable.NUWA_JSON_CONTENT}, null, null, null)) {
            // The result of moveToFirst isn't checked; with no row, getString throws instead of
            // failing the assertion.
            c.moveToFirst();
            assertNotEquals("{\"title\":\"hi\"}", c.getString(0));
        }
        // Through the consumer, the same row comes back with its content and id in plain text.
        ArrayList<NotificationTableEntity> got = ConsumerManager.getInstance(app).getNotificationSync(app.getPackageName(), "card");
        assertEquals(1, got.size());
        assertEquals("{\"title\":\"hi\"}", got.get(0).mNuwaJsonContent);
        assertEquals("n1", got.get(0).mNotificationId);

        // The id is an encrypted column: deleting by it matches only the notice stored under it.
        ProducerManager.getInstance(app).insertNotificationSync("card", "n2", "{\"title\":\"bye\"}");
        // Returns the number of rows deleted: only "n1" goes, and "n2" is the one row left.
        assertEquals(1, ProducerManager.getInstance(app).deleteNotificationSync("card", "n1"));
        got = ConsumerManager.getInstance(app).getNotificationSync(app.getPackageName(), "card");
        assertEquals(1, got.size());
        assertEquals("n2", got.get(0).mNotificationId);
    }

    @Test
    public void likeQueryFindsNotificationsUnderTheModulePath() {
        Application app = RuntimeEnvironment.getApplication();
        BusConfig.init(app);
        VipcTestHosts.installProvider(app.getPackageName());
        ProducerManager.getInstance(app).insertNotificationSync("news/sub", "n1", "{\"title\":\"hi\"}");
        // Module "news" finds the row stored under "news/sub", so this lookup matches by path
        // prefix rather than by equal module names.
        ArrayList<NotificationTableEntity> got = ProducerManager.getInstance(app).getNotificationSync("news", null, -2L, -1L, null, null, true);
        assertEquals(1, got.size());
        assertEquals("n1", got.get(0).mNotificationId);
    }
}
