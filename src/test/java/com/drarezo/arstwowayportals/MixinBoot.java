package com.drarezo.arstwowayportals;

import net.neoforged.fml.loading.MixinHost;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Boots Mixin before JUnit loads a test class, as the server's launcher does. */
public class MixinBoot implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // Runs before JUnit loads any test class, so the Ars Nouveau classes are transformed when
        // they first load.
        MixinHost.boot();
    }
}
