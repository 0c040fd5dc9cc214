/*
 * Checks under Robolectric that starting the application process sets up the app singleton, both
 * image libraries, the global executor and the upgrade flag.
 */
package com.brinedor.keyboard.emoji;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's process starts: FotoApplication.onCreate sets up what the screens and the keyboard use. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationInitialisesItsLibraries() {
        // assertSame demands the very application object Robolectric built from the manifest, not
        // merely an equal one.
        assertSame(RuntimeEnvironment.getApplication(), FotoApplication.getInstance());
        // isInited turns true only once ImageLoader.init has been given a configuration.
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(Fresco.getImagePipeline());
        assertNotNull(FotoApplication.getGlobelExector());
        assertFalse("a fresh install is no upgrade", FotoApplication.isUpgradeUser);
    }
}
