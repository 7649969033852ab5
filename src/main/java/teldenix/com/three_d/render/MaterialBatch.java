package teldenix.com.three_d.render;

import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.RenderableProvider;
import com.badlogic.gdx.graphics.g3d.Shader;

public class MaterialBatch extends ModelBatch {


    public CubemapShader shader;

    // Queues the provider's renderables and picks a shader for each one from the pano name and its material id.
    public void render(RenderableProvider provider, Environment environment, Shader defaultShader, String panoName) {
        // Only renderables added by this call, from index n onward, get an environment and
        // shader. Earlier ones are left as they were.
        final int n = renderables.size;
        provider.getRenderables(renderables, renderablesPool);
        for (int i = n; i < renderables.size; i++) {
            final Renderable renderable = renderables.get(i);

            renderable.environment = environment;

            // panoName is matched case-sensitively, while the material id is lower-cased first.
            if (panoName.contains("faucet") || panoName.contains("shower")) {
                renderable.shader = defaultShader;
            } else if (!panoName.contains("wc") && renderable.material.id.toLowerCase().contains("chrome")) {
                renderable.shader = defaultShader;
            } else if (renderable.material.id.toLowerCase().contains("glass")) {
                renderable.shader = shader;
            } else if (panoName.contains("wc") || panoName.contains("basin") || panoName.contains("besin")) {
                renderable.environment = environment;
            }
            renderable.shader = shaderProvider.getShader(renderable);

        }
    }

    public void setShader(CubemapShader shader) {
        this.shader = shader;
    }
}
