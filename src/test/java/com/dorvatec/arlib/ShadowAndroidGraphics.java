package com.dorvatec.arlib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the GPU check of libGDX's Android graphics, which asks the device's EGL driver (the
 * JVM has none) for an OpenGL ES 2.0 config. The surface view is made as on a device; nothing is drawn.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
