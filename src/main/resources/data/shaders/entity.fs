#ifdef GL_ES
precision mediump float;
#endif

uniform sampler2D u_texture;
uniform sampler2D u_lightMap;
uniform vec4 u_ambientColor;
uniform float u_desaturation;

varying vec4 v_color;
varying vec4 v_emission;
varying vec2 v_texCoord;
varying vec2 v_lightCoord;

void main() {
    vec4 texel = texture2D(u_texture, v_texCoord) * v_color;
    // ambient light plus the light map, the latter tinted by the sprite's light colour
    vec3 light = u_ambientColor.rgb + texture2D(u_lightMap, v_lightCoord).rgb * v_emission.rgb;
    vec3 rgb = texel.rgb * min(light, vec3(1.0));
    float grey = dot(rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(mix(rgb, vec3(grey), u_desaturation), texel.a);
}
