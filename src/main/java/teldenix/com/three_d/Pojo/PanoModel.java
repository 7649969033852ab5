package teldenix.com.three_d.Pojo;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;

public class PanoModel extends ModelInstance {
    private String name;
    private boolean enabled = true;
    private boolean pickable = true;
    private String tag;
    private Model sourceModel;
    private Vector3 center = new Vector3();
    private com.badlogic.gdx.math.collision.BoundingBox area = new com.badlogic.gdx.math.collision.BoundingBox();
    private Vector3 dimensions = new Vector3();
    private com.badlogic.gdx.math.Vector2 screenPos = new com.badlogic.gdx.math.Vector2();
    private float radius;
    private int index;
    private String soundPath;

    /**
     * Order matters. Area is replaced first, then center and dimensions are filled from it, and
     * only then is radius computed from dimensions.
     */
    public PanoModel(Model model) {
        super(model);
        setArea(calculateBoundingBox(area));
        getArea().getCenter(center);
        getArea().getDimensions(dimensions);
        // Radius is half of dimensions.len(); for example, 3.0 gives 1.5.
        radius = dimensions.len() / 2.0f;
        sourceModel = model;
    }

    /**
     * Builds from an existing model. sourceModel is never set on this path, so getSourceModel returns null
     * for such models.
     */
    public PanoModel(ModelInstance model) {
        super(model);
        setSoundPath(model.nodes.get(0).id);
        setArea(calculateBoundingBox(area));
        getArea().getCenter(center);
        getArea().getDimensions(dimensions);
        radius = dimensions.len() / 2.0f;
    }

    public PanoModel setIndex(int index) {
        this.index = index;
        return this;
    }

    public PanoModel setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Projects center. screenPos is replaced by a new object on each call,
     * so a value taken earlier from getScreenPos does not update.
     */
    public void projectToScreen(com.badlogic.gdx.graphics.Camera cam) {
        // transform the stored point by the instance transform and project it to screen space
        Vector3 projection = new Vector3(center);
        projection.mul(transform.cpy());
        cam.project(projection);
        screenPos = new com.badlogic.gdx.math.Vector2(projection.x, projection.y);
    }

    public PanoModel setName(String name) {
        this.name = name;
        return this;
    }

    public PanoModel setPickable(boolean pickable) {
        this.pickable = pickable;
        return this;
    }

    @Override
    public void calculateTransforms() {
        super.calculateTransforms();
    }

    public com.badlogic.gdx.math.Vector2 getScreenPos() {
        return screenPos;
    }

    public PanoModel setArea(com.badlogic.gdx.math.collision.BoundingBox area) {
        this.area = area;
        return this;
    }

    public PanoModel setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public PanoModel setSoundPath(String soundPath) {
        this.soundPath = soundPath;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPickable() {
        return pickable;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public float getRadius() {
        return radius;
    }

    public com.badlogic.gdx.math.collision.BoundingBox getArea() {
        return area;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public Model getSourceModel() {
        return sourceModel;
    }
}
