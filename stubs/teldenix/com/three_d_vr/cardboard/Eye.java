// Stand-in for the Cardboard headset SDK's Eye (kept under the project's package name): a headset is
// a device that can't be had here. It describes one centered eye with no offset and a 90 degree view.
package teldenix.com.three_d_vr.cardboard;

import com.badlogic.gdx.math.Matrix4;

public class Eye {
    private static final float FIELD_OF_VIEW = 90f;

    private final float[] eyeView = new Matrix4().val.clone();
    private final float aspectRatio;

    public Eye(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /** The eye's view matrix relative to the head, column-major. */
    public float[] getEyeView() {
        return eyeView;
    }

    /** The eye's projection matrix for the given clip planes, column-major. */
    public float[] getPerspective(float zNear, float zFar) {
        return new Matrix4().setToProjection(zNear, zFar, FIELD_OF_VIEW, aspectRatio).val.clone();
    }
}
