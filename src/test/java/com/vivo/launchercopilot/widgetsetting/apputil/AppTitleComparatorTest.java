/*
 * Checks that AppTitleComparator orders AppInfo entries by the pinyin stored with each name, with
 * the Latin title Calendar falling into the same single order. It also checks that an app whose
 * launcher label is empty still yields an AppInfo, with an empty name.
 */
package com.vivo.launchercopilot.widgetsetting.apputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.vivo.launchercopilot.CopilotHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTitleComparatorTest {

    /**
     * Fills in both the name and its pinyin, because the sort below is run over entries built this
     * way.
     */
    private static AppInfo app(String name) {
        AppInfo info = new AppInfo();
        info.setName(name);
        info.setPinyinName(AppInfoUtil.getPinYinByLabel(name));
        return info;
    }

    @Test
    public void appsSortByPinyinOfTheirTitle() {
        assertEquals("WEIXIN", AppInfoUtil.getPinYinByLabel("微信"));
        List<AppInfo> apps = new ArrayList<>(Arrays.asList(app("微信"), app("Calendar"), app("支付宝"), app("百度")));
        apps.sort(new AppTitleComparator());
        assertEquals("百度", apps.get(0).getName());
        assertEquals("Calendar", apps.get(1).getName());
        assertEquals("微信", apps.get(2).getName());
        assertEquals("支付宝", apps.get(3).getName());
    }

    @Test
    public void anAppWithAnEmptyLabelIsStillListed() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty label is the edge case: the lookup must still return an entry instead of
        // skipping the app.
        CopilotHost.installLauncherApp(context, "com.example.blank", "");
        AppInfo info = AppInfoUtil.getInstance(context).getAppInfo("com.example.blank", 1);
        assertNotNull(info);
        assertEquals("", info.getName());
    }
}
