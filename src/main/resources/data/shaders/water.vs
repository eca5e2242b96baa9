#ifdef GL_ES
precision mediump float;
#endif

attribute vec3 a_position;

uniform mat4 u_worldView;
uniform vec2 u_offset;
uniform float u_time;

varying vec2 v_texCoord;

void main() {
    vec3 world = a_position + vec3(u_offset.x, 0.0, u_offset.y);
    // the texture drifts slowly with time
    v_texCoord = world.xz / 8.0 + vec2(u_time * 0.1, u_time * 0.05);
    gl_Position = u_worldView * vec4(world, 1.0);
}
