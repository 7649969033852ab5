#ifdef GL_ES
precision mediump float;
#endif

uniform samplerCube sCubemapTexture;
uniform vec3 vLight0;
uniform vec3 albedo;
uniform float metallic;
uniform float tranparency;
uniform vec2 vRoughness;
uniform float ambientOcclusion;

varying vec3 v_position;
varying vec3 v_normal;

void main() {
    vec3 normal = normalize(v_normal);
    vec3 toLight = normalize(vLight0 - v_position);
    float diffuse = max(dot(normal, toLight), 0.0);
    vec3 reflected = textureCube(sCubemapTexture, reflect(normalize(v_position), normal)).rgb;
    float gloss = 1.0 - vRoughness.x;
    vec3 base = albedo * (0.25 + 0.75 * diffuse);
    vec3 color = mix(base, reflected * albedo, metallic * gloss) * ambientOcclusion;
    gl_FragColor = vec4(color, tranparency);
}
