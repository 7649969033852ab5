// Stand-in for the camera of the GVR backend for libGDX (a headset extension, not served): the same
// eye-driven camera as the Cardboard one.
package com.badlogic.gdx.backends.android;

public class GvrCamera extends CardboardCamera {
}
