#ifdef GL_ES
precision mediump float;
#endif

// x, height, z (chunk-local) and the tile shade that picks the ground texture
attribute vec4 a_position;

uniform mat4 u_worldView;
uniform vec2 u_offset;
uniform float u_size;
// light map window in chunk-local units: x0, z0, size
uniform vec3 u_light;

varying vec2 v_texCoord;
varying vec2 v_lightCoord;
varying vec4 v_weights;
varying float v_weight4;

void main() {
    vec2 world = a_position.xz + u_offset;
    v_texCoord = world / u_size;
    v_lightCoord = (a_position.xz - u_light.xy) / u_light.z;
    // shade 0, 0.25, 0.5, 0.75, 1 selects wet sand, sand, dirt, grass, snow, blending between
    float t = clamp(a_position.w, 0.0, 1.0) * 4.0;
    v_weights = max(vec4(0.0), vec4(1.0) - abs(vec4(t) - vec4(0.0, 1.0, 2.0, 3.0)));
    v_weight4 = max(0.0, 1.0 - abs(t - 4.0));
    gl_Position = u_worldView * vec4(world.x, a_position.y, world.y, 1.0);
}
