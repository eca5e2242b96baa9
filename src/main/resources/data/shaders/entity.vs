#ifdef GL_ES
precision mediump float;
#endif

attribute vec3 a_position;
attribute vec4 a_color;
attribute vec4 a_emission;
attribute vec2 a_texCoord;

uniform mat4 u_projectionViewMatrix;
// light map window: x0, z0, size in world units
uniform vec3 u_light;

varying vec4 v_color;
varying vec4 v_emission;
varying vec2 v_texCoord;
varying vec2 v_lightCoord;

void main() {
    v_color = a_color;
    v_emission = a_emission;
    v_texCoord = a_texCoord;
    v_lightCoord = (a_position.xz - u_light.xy) / u_light.z;
    gl_Position = u_projectionViewMatrix * vec4(a_position, 1.0);
}
