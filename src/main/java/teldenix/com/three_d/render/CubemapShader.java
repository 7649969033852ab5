/*
 * Draws renderables with a GLSL program loaded from two shader files, using reflection material
 * settings held in public fields. init loads the cubemap for the material type, compiles the
 * program and looks up the uniform locations. begin binds the program and sets the camera's
 * combined matrix. Each render call then sets the per-object uniforms, binds the cubemap to
 * texture unit 0 and draws the mesh. The mesh is rebound only when it differs from the last one,
 * and end unbinds the last mesh. Calls must follow the order init, then begin, one or more render
 * calls, and end.
 */
package teldenix.com.three_d.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.IntArray;

import teldenix.com.three_d.Pojo.CubemapPaths;
import teldenix.com.three_d.Pojo.MaterialType;

public class CubemapShader implements Shader {

    ShaderProgram program;
    int uniformWorldTrans;
    int uniformProjTrans;
    int uniformLight;
    int uniformAlbedo;
    int uniformMetallic;
    int uniformTransparency;

    int uniformCubemap;
    int uniformRoughness;
    int uniformAmbientOcclusion;

    /**
     * The mesh bound by the last render call. Holding it lets consecutive renderables that share a
     * mesh skip rebinding.
     */
    Mesh boundMesh;

    /**
     * These material fields are read on every render call, so a change takes effect on the next
     * drawn object.
     */
    public Vector3 albedo = new Vector3(1.0f, 1.0f, 1.0f);
    public float metallic = 1.0f;
    public float transparency = 1.0f;
    public float roughness = 0.0f;
    public float ambientOcclusion = 1.0f;

    private Matrix4 tmpMatrix = new Matrix4();

    private Quaternion tmpVector = new Quaternion();
    private MaterialType type = MaterialType.CHROME;

    /**
     * Keeps the default CHROME type.
     */
    public CubemapShader(){

    }

    public CubemapShader(MaterialType type){
        this.type=type;
    }

    @Override
    public void init() {


        // Only CHROME and GLASS load a cubemap. Any other type leaves cubemap null, and
        // render(renderable) then needs one at cubemap.bind(0).
        if(this.type==MaterialType.CHROME){
            this.transparency = 1.0f;
            loadCubemap(CubemapPaths.defaultCubemap);
        }else if(this.type==MaterialType.GLASS){
            this.transparency = 1.0f;
            loadCubemap(CubemapPaths.skyCubemap);
        }




        String vertexShader = Gdx.files.internal("Shaders/VS_ShaderPlain.vsh").readString();
        String fragmentShader = Gdx.files.internal("Shaders/ShaderPlain.fsh").readString();

        // Compile errors are thrown with the program log, so init fails instead of leaving an
        // unusable program.
        program = new ShaderProgram(vertexShader, fragmentShader);
        if (!program.isCompiled())
            throw new com.badlogic.gdx.utils.GdxRuntimeException(program.getLog());

        // A location of -1 means the program lacks that uniform, and GL then ignores values set
        // for it.
        uniformWorldTrans = program.getUniformLocation("u_worldTrans");
        uniformProjTrans = program.getUniformLocation("u_projTrans");

        uniformLight = program.getUniformLocation("vLight0");
        uniformAlbedo = program.getUniformLocation("albedo");

        uniformMetallic = program.getUniformLocation("metallic");
        uniformTransparency = program.getUniformLocation("tranparency");

        uniformCubemap = program.getUniformLocation("sCubemapTexture");
        uniformRoughness = program.getUniformLocation("vRoughness");
        uniformAmbientOcclusion = program.getUniformLocation("ambientOcclusion");

    }

    com.badlogic.gdx.graphics.Camera camera;
    com.badlogic.gdx.graphics.g3d.utils.RenderContext renderContext;

    com.badlogic.gdx.graphics.Cubemap cubemap;

    @Override
    public void begin(com.badlogic.gdx.graphics.Camera camera, com.badlogic.gdx.graphics.g3d.utils.RenderContext renderContext) {
        this.camera = camera;
        this.renderContext = renderContext;
        program.bind();
        // The projection is set once per begin, so all renderables drawn before end share
        // camera.combined.
        program.setUniformMatrix(uniformProjTrans, camera.combined);
        renderContext.setDepthTest(GL20.GL_LEQUAL);
        renderContext.setCullFace(GL20.GL_BACK);
    }

    /**
     * Expects six PNG faces named px, nx, py, ny, pz and nz inside the given internal folder.
     */
    public void loadCubemap(String name) {
        cubemap = new com.badlogic.gdx.graphics.Cubemap(Gdx.files.internal(name + "/px.png"), Gdx.files.internal(name + "/nx.png"), Gdx.files.internal(name + "/py.png"),
                Gdx.files.internal(name + "/ny.png"), Gdx.files.internal(name + "/pz.png"), Gdx.files.internal(name + "/nz.png"));
        cubemap.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Clamping to the edge keeps samples from wrapping across the seams between faces.
        cubemap.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
    }


    @Override
    public int compareTo(Shader other) {
        // Returning 0 ranks every shader as equal, so this shader adds nothing to render sorting.
        return 0;
    }

    @Override
    public boolean canRender(Renderable renderable) {
        // Accepts any renderable, including ones that have no cubemap-related material.
        return true;
    }

    @Override
    public void end() {
        if (boundMesh != null) {
            // Uses the same index array that bound the mesh, so the attributes enabled by the bind
            // are the ones disabled here.
            boundMesh.unbind(program, tmpIndices.items);
            boundMesh = null;
        }
        program.end();
    }

    @Override
    public void render(Renderable renderable) {

        program.setUniformMatrix(uniformWorldTrans, renderable.worldTransform);

        program.setUniformf(uniformAlbedo, albedo);
        program.setUniformf(uniformMetallic, metallic);
        program.setUniformf(uniformTransparency, transparency);
        program.setUniformf(uniformAmbientOcclusion, ambientOcclusion);

        // The light position is fixed at (1, 35, 45) for every object.
        program.setUniformf(uniformLight, new Vector3(1.0f, 35.0f, 45.0f));

        // Texture unit 0 matches the sampler value set on the next line.
        cubemap.bind(0);
        program.setUniformi(uniformCubemap, 0);

        // Sent as a vec2 with roughness first and a fixed 5.0 second.
        program.setUniformf(uniformRoughness, new com.badlogic.gdx.math.Vector2(roughness, 5.0f));

        if(boundMesh != renderable.meshPart.mesh) {
            if (boundMesh != null) {
                boundMesh.unbind(program, tmpIndices.items);
            }
            boundMesh = renderable.meshPart.mesh;
            boundMesh.bind(program, getAttributeIndices(renderable));
        }
        // Draws only the mesh part's range of offset and size, with the mesh already bound above.
        renderable.meshPart.mesh.render(program, renderable.meshPart.primitiveType, renderable.meshPart.offset, renderable.meshPart.size, false);
    }

    @Override
    public void dispose() {
        program.dispose();
        cubemap.dispose();
    }


    // Location in the program of each vertex attribute of the mesh, -1 where the program lacks it.
    protected final int[] getAttributeIndices(Renderable renderable) {
        // Example: if the mesh has position, normal and texcoord, and the program has only
        // position at 0 and normal at 1, the result starts 0, 1, -1.
        com.badlogic.gdx.utils.IntIntMap map = new com.badlogic.gdx.utils.IntIntMap();
        com.badlogic.gdx.graphics.VertexAttributes attrs = renderable.meshPart.mesh.getVertexAttributes();
        final int c = attrs.size();
        for (int i = 0; i < c; i++) {
            final VertexAttribute attr = attrs.get(i);
            final int loc = program.getAttributeLocation(attr.alias);
            if (loc >= 0)
                map.put(attr.getKey(), loc);
        }
        tmpIndices.clear();

        for (int i = 0; i < c; i++) {
            tmpIndices.add(map.get(attrs.get(i).getKey(), -1));
        }
        // Returns the backing array of tmpIndices, which the next call reuses, so callers must not
        // keep it.
        return tmpIndices.items;
    }

    protected final IntArray tmpIndices = new IntArray();
}
