package teldenix.com.three_d.Pojo;

import com.badlogic.gdx.graphics.a.e_2;
import com.badlogic.gdx.graphics.a.g_2;
import com.badlogic.gdx.math.i;

public class PanoModel extends g_2 {
    private String name;
    private boolean enabled = true;
    private boolean pickable = true;
    private String texturePath;
    private e_2 context;
    private i minBounds = new i();
    private com.badlogic.gdx.math.a.a_2 area = new com.badlogic.gdx.math.a.a_2();
    private i maxBounds = new i();
    private com.badlogic.gdx.math.h screenPos = new com.badlogic.gdx.math.h();
    private float radius;
    private int index;
    private String soundPath;

    /**
     * Order matters. Area is replaced first, then minBounds and maxBounds are filled from it, and
     * only then is radius computed from maxBounds.
     */
    public PanoModel(e_2 tempContext) {
        super(tempContext);
        setArea(a(area));
        getArea().a(minBounds);
        getArea().j(maxBounds);
        // Radius is half of maxBounds.b(); for example, 3.0 gives 1.5.
        radius = maxBounds.b() / 2.0f;
        context = tempContext;
    }

    /**
     * Builds from an existing model. Context is never set on this path, so getContext returns null
     * for such models.
     */
    public PanoModel(g_2 model) {
        super(model);
        setSoundPath(model.c_3.a(0).a);
        setArea(a(area));
        getArea().a(minBounds);
        getArea().j(maxBounds);
        radius = maxBounds.b() / 2.0f;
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
     * Projects minBounds, not a center point. screenPos is replaced by a new object on each call,
     * so a value taken earlier from getScreenPos does not update.
     */
    public void projectToScreen(com.badlogic.gdx.graphics.a_2 cam) {
        // transform the stored point by the instance transform and project it to screen space
        i projection = new i(minBounds);
        projection.a(f.a());
        cam.c(projection);
        screenPos = new com.badlogic.gdx.math.h(projection.a, projection.b);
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
    public void b() {
        super.b();
    }

    public com.badlogic.gdx.math.h getScreenPos() {
        return screenPos;
    }

    public PanoModel setArea(com.badlogic.gdx.math.a.a_2 area) {
        this.area = area;
        return this;
    }

    public PanoModel setTexturePath(String path) {
        texturePath = path;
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

    public String getTexturePath() {
        return texturePath;
    }

    public float getRadius() {
        return radius;
    }

    public com.badlogic.gdx.math.a.a_2 getArea() {
        return area;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public e_2 getContext() {
        return context;
    }
}
