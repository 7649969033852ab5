// Stand-in for the Cardboard headset SDK's HeadTransform (kept under the project's package name):
// a headset is a device that can't be had here, so no head pose is tracked.
package teldenix.com.three_d_vr.cardboard;

public class HeadTransform {
}
