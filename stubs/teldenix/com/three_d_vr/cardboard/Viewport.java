// Stand-in for the Cardboard headset SDK's Viewport (kept under the project's package name):
// a headset is a device that can't be had here, so there is no per-eye viewport.
package teldenix.com.three_d_vr.cardboard;

public class Viewport {
}
