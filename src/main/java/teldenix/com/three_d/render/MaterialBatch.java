package teldenix.com.three_d.render;

import com.badlogic.gdx.graphics.a.c_2;
import com.badlogic.gdx.graphics.a.f_2;
import com.badlogic.gdx.graphics.a.h_2;
import com.badlogic.gdx.graphics.a.i;
import com.badlogic.gdx.graphics.a.j;

public class MaterialBatch extends f_2 {


    public CubemapShader shader;

    // Queues the provider's renderables and picks a shader for each one from the pano name and its material id.
    public void render(i context, c_2 materialContext, j defaultShader, String panoName) {
        // Only renderables added by this call, from index n onward, get a material context and
        // shader. Earlier ones are left as they were.
        final int n = c.b;
        context.a(c, b);
        for (int i = n; i < c.b; i++) {
            final h_2 renderable = c.a(i);

            renderable.d = materialContext;

            // panoName is matched case-sensitively, while the material id is lower-cased first.
            if (panoName.contains("faucet") || panoName.contains("shower")) {
                renderable.f = defaultShader;
            } else if (!panoName.contains("wc") && renderable.c.d.toLowerCase().contains("chrome")) {
                renderable.f = defaultShader;
            } else if (renderable.c.d.toLowerCase().contains("glass")) {
                renderable.f = shader;
            } else if (panoName.contains("wc") || panoName.contains("basin") || panoName.contains("besin")) {
                renderable.d = materialContext;
            }
            renderable.f = e.a(renderable);

        }
    }

    public void setShader(CubemapShader shader1) {
        this.shader = shader1;
    }
}
