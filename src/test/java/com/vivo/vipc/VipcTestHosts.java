/*
 * Registers a package in Robolectric's package manager and adds a provider entry with authority
 * pkg.vipc. It then creates a VipcProvider instance and registers it with the content resolver.
 * The package itself is added only when it differs from the app's own package, which Robolectric
 * already has.
 */
package com.vivo.vipc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Process;

import com.vivo.vipc.producer.provider.VipcProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPackageManager;

/** Installs a package's VipcProvider ("pkg.vipc") in Robolectric, as a phone with that app would have it. */
public final class VipcTestHosts {
    private VipcTestHosts() {
    }

    public static VipcProvider installProvider(String pkg) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        if (!pkg.equals(app.getPackageName())) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = pkg;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pkg;
            spm.installPackage(pi);
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = pkg + ".vipc";
        info.packageName = pkg;
        info.name = VipcProvider.class.getName();
        spm.addOrUpdateProvider(info);
        // The provider is created with the same ProviderInfo that was added to the package
        // manager, so its authority and package name match that entry.
        VipcProvider provider = Robolectric.buildContentProvider(VipcProvider.class).create(info).get();
        // VIPC addresses providers as "userId@authority"; a phone's resolver drops the user part, Robolectric's does not.
        ShadowContentResolver.registerProviderInternal(Process.myUserHandle().getIdentifier() + "@" + info.authority, provider);
        return provider;
    }
}
