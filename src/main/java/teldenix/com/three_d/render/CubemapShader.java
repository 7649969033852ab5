package teldenix.com.three_d.render;

import com.badlogic.gdx.e_2;
import com.badlogic.gdx.graphics.a.h_2;
import com.badlogic.gdx.graphics.a.j;
import com.badlogic.gdx.graphics.glutils.q;
import com.badlogic.gdx.graphics.h;
import com.badlogic.gdx.graphics.l;
import com.badlogic.gdx.graphics.p;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.f;
import com.badlogic.gdx.math.i;
import com.badlogic.gdx.utils.k;

import teldenix.com.three_d.Pojo.CubemapPaths;
import teldenix.com.three_d.Pojo.MaterialType;

/**
 * Accepts every renderable. It draws each one with fixed material values and a cubemap bound to
 * texture unit 0.
 */
public class CubemapShader implements j {

    q program;
    int uniformWorldTrans;
    int uniformProjTrans;
    int uniformLight;
    int uniformAlbedo;
    int uniformMetallic;
    int uniformTransparency;

    int uniformCubemap;
    int uniformRoughness;
    int uniformAmbientOcclusion;

    h boundMesh;

    public i albedo = new i(1.0f, 1.0f, 1.0f);
    public float metallic = 1.0f;
    public float transparency = 1.0f;
    public float roughness = 0.0f;
    public float ambientOcclusion = 1.0f;

    private Matrix4 tmpMatrix = new Matrix4();

    private f tmpVector = new f();
    private MaterialType type = MaterialType.CHROME;

    public CubemapShader(){

    }

    public CubemapShader(MaterialType type){
        this.type=type;
    }

    @Override
    public void a() {


        // Only CHROME and GLASS load a cubemap. Any other type leaves cubemap null, and
        // b(renderable) then needs one at cubemap.a(0).
        if(this.type==MaterialType.CHROME){
            this.transparency = 1.0f;
            loadCubemap(CubemapPaths.defaultCubemap);
        }else if(this.type==MaterialType.GLASS){
            this.transparency = 1.0f;
            loadCubemap(CubemapPaths.skyCubemap);
        }




        String vertexShader = e_2.e.b("Shaders/VS_ShaderPlain.vsh").o();
        String fragmentShader = e_2.e.b("Shaders/ShaderPlain.fsh").o();

        program = new q(vertexShader, fragmentShader);
        // A program that fails to compile throws here, before any uniform lookup.
        if (!program.d())
            throw new com.badlogic.gdx.utils.i(program.b());

        uniformWorldTrans = program.c("u_worldTrans");
        uniformProjTrans = program.c("u_projTrans");

        uniformLight = program.c("vLight0");
        uniformAlbedo = program.c("albedo");

        uniformMetallic = program.c("metallic");
        // The lookup string must match the uniform name in the fragment shader exactly, spelling
        // included.
        uniformTransparency = program.c("tranparency");

        uniformCubemap = program.c("sCubemapTexture");
        uniformRoughness = program.c("vRoughness");
        uniformAmbientOcclusion = program.c("ambientOcclusion");

    }

    com.badlogic.gdx.graphics.a_2 camera;
    com.badlogic.gdx.graphics.a.h.i renderContext;

    com.badlogic.gdx.graphics.c cubemap;

    @Override
    public void a(com.badlogic.gdx.graphics.a_2 camera, com.badlogic.gdx.graphics.a.h.i renderContext) {
        this.camera = camera;
        this.renderContext = renderContext;
        program.e();
        // The projection is set once per begin, so all renderables drawn before end share
        // camera.i.
        program.a(uniformProjTrans, camera.i);
        // GL_LEQUAL
        renderContext.a(515);
        // GL_BACK
        renderContext.b(1029);
    }

    public void loadCubemap(String name) {
        // The six faces are read in the order px, nx, py, ny, pz, nz. All six files must exist
        // under the folder given by name.
        cubemap = new com.badlogic.gdx.graphics.c(e_2.e.b(name + "/px.png"), e_2.e.b(name + "/nx.png"), e_2.e.b(name + "/py.png"),
                e_2.e.b(name + "/ny.png"), e_2.e.b(name + "/pz.png"), e_2.e.b(name + "/nz.png"));
        cubemap.b(l.a_2.Linear, l.a_2.Linear);
        cubemap.b(l.b_2.ClampToEdge, l.b_2.ClampToEdge);
    }


    @Override
    public boolean a(h_2 renderable) {
        return true;
    }

    @Override
    public void b() {
        if (boundMesh != null) {
            // tmpIndices still holds the locations from the last getAttributeIndices call, which
            // was made for this same bound mesh.
            boundMesh.b(program, tmpIndices.a);
            boundMesh = null;
        }
        program.f();
    }

    @Override
    public void b(h_2 renderable) {

        program.a(uniformWorldTrans, renderable.a);

        program.a(uniformAlbedo, albedo);
        program.a(uniformMetallic, metallic);
        program.a(uniformTransparency, transparency);
        program.a(uniformAmbientOcclusion, ambientOcclusion);

        program.a(uniformLight, new i(1.0f, 35.0f, 45.0f));

        // Unit 0 here must match the value 0 given to the sampler uniform below.
        cubemap.a(0);
        program.a(uniformCubemap, 0);

        program.a(uniformRoughness, new com.badlogic.gdx.math.h(roughness, 5.0f));

        // Attributes are rebound only when the mesh changes, so consecutive renderables sharing a
        // mesh skip the setup.
        if(boundMesh != renderable.b.e) {
            if (boundMesh != null) {
                boundMesh.b(program, tmpIndices.a);
            }
            boundMesh = renderable.b.e;
            boundMesh.a(program, getAttributeIndices(renderable));
        }
        renderable.b.e.a(program, renderable.b.b, renderable.b.c, renderable.b.d, false);
    }

    @Override
    public void c() {

    }


    // Location in the program of each vertex attribute of the mesh, -1 where the program lacks it.
    protected final int[] getAttributeIndices(h_2 renderable) {
        com.badlogic.gdx.utils.l map = new com.badlogic.gdx.utils.l();
        com.badlogic.gdx.graphics.q attrs = renderable.b.e.f();
        final int c = attrs.a();
        for (int i = 0; i < c; i++) {
            final p attr = attrs.b(i);
            final int loc = program.b(attr.f);
            if (loc >= 0)
                map.a(attr.g(), loc);
        }
        tmpIndices.a();

        final int c2 = attrs.a();
        for (int i = 0; i < c2; i++) {
            tmpIndices.a(map.b(attrs.b(i).g(), -1));
        }
        return tmpIndices.a;
    }

    protected final k tmpIndices = new k();
}
