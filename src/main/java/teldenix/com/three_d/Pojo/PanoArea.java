/*
 * Holds one panorama area's display data: name, title, description, an arbitrary data object,
 * image path and textures, screen offsets, depth, scale and five boolean state flags. Every setter
 * returns the same instance so calls can be chained, and copyOf relies on that to build a partial
 * duplicate. Nothing here loads, draws or disposes the textures. They and the eagerly created
 * asset manager are only stored and handed back.
 */
package teldenix.com.three_d.Pojo;

import com.badlogic.gdx.graphics.Texture;

public class PanoArea {
    private int id;
    private String name;
    private String title;
    private String description;
    /**
     * Any payload. The class never reads its contents; it only stores and returns the reference.
     */
    private Object data;
    /**
     * Created eagerly. After setAssetManager(null), getAssetManager returns null, because there is no lazy
     * fallback here.
     */
    private com.badlogic.gdx.assets.AssetManager assetManager = new com.badlogic.gdx.assets.AssetManager();
    private String imagePath;
    /**
     * Texture and thumbnail are held by reference only and never disposed here, so disposal stays
     * with whoever created them.
     */
    private Texture texture;
    private Texture thumbnailTexture;
    /**
     * Offsets start at 0 and can be set one axis at a time or both at once through setOffset.
     */
    private float offsetX;
    private float offsetY;
    private float depth;
    /**
     * All five flags start false, including enabled and clickable, so a new area is disabled and
     * not clickable until a setter changes that.
     */
    private boolean enabled = false;
    private boolean locked = false;
    private boolean selected = false;
    private boolean highlighted = false;
    private boolean clickable = false;
    /**
     * Starts at 1. Nothing in this class applies it; it is only stored and returned.
     */
    private float scale=1;

    /**
     * Copies only name, title, description, data, image path and scale. Id, textures, offsets,
     * depth and all flags return to defaults, and the copy gets its own new assetManager. Data is
     * shared by reference, not cloned.
     */
    public static PanoArea copyOf(PanoArea area){
        PanoArea copy = new PanoArea();
        copy.setName(area.getName())
                .setTitle(area.getTitle())
                .setDescription(area.getDescription())
                .setData(area.getData())
                .setImagePath(area.getImagePath())
                .setScale(area.getScale());
        return copy;
    }

    /**
     * Chainable like every setter here: it returns this rather than a new area.
     */
    public PanoArea setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public PanoArea setId(int id) {
        this.id = id;
        return this;
    }

    public PanoArea setAssetManager(com.badlogic.gdx.assets.AssetManager assetManager) {
        this.assetManager = assetManager;
        return this;
    }

    public PanoArea setTexture(Texture texture) {
        this.texture = texture;
        return this;
    }

    /**
     * Copies the two components out of the vector, so later changes to that Vector2 do not move
     * the area; a null vector throws NullPointerException.
     */
    public PanoArea setOffset(com.badlogic.gdx.math.Vector2 offset) {
        this.offsetX = offset.x;
        this.offsetY = offset.y;
        return this;
    }

    public PanoArea setData(Object data) {
        this.data = data;
        return this;
    }

    public PanoArea setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Flags only record state, and nothing in this class reacts when they change.
     */
    public PanoArea setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    public PanoArea setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public PanoArea setThumbnailTexture(Texture thumbnailTexture) {
        this.thumbnailTexture = thumbnailTexture;
        return this;
    }

    public PanoArea setTitle(String title) {
        this.title = title;
        return this;
    }

    public PanoArea setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        return this;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public int getId() {
        return id;
    }

    public PanoArea setDepth(float depth) {
        this.depth = depth;
        return this;
    }

    public PanoArea setDescription(String description) {
        this.description = description;
        return this;
    }

    public PanoArea setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public PanoArea setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public PanoArea setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public PanoArea setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public Texture getTexture() {
        return texture;
    }

    public PanoArea setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public Texture getThumbnailTexture() {
        return thumbnailTexture;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public String getName() {
        return name;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Object getData() {
        return data;
    }

    public com.badlogic.gdx.assets.AssetManager getAssetManager() {
        return assetManager;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getScale() {
        return scale;
    }

    public String getImagePath() {
        return imagePath;
    }
}
