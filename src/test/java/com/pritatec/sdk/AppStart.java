package com.pritatec.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/**
 * The app's start (not a test): mvn test -Dtest=AppStart. Launches the app as a phone would,
 * keeps it running for a few translation ticks and prints its log.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Phone.setUp();
        MyMainActivity game = Phone.launch().get();
        Thread.sleep(7000);
        System.out.println("files/dictionary.txt:" + Files.readString(new File(game.getFilesDir(), "dictionary.txt").toPath()));
    }
}
