#ifdef GL_ES
precision mediump float;
#endif

uniform sampler2D s_texture0;
uniform sampler2D s_texture1;
uniform sampler2D s_texture2;
uniform sampler2D s_texture3;
uniform sampler2D s_texture4;
uniform sampler2D s_lightMap;
uniform vec4 u_ambientColor;
uniform float u_desaturation;

varying vec2 v_texCoord;
varying vec2 v_lightCoord;
varying vec4 v_weights;
varying float v_weight4;

void main() {
    vec3 ground = texture2D(s_texture0, v_texCoord).rgb * v_weights.x
            + texture2D(s_texture1, v_texCoord).rgb * v_weights.y
            + texture2D(s_texture2, v_texCoord).rgb * v_weights.z
            + texture2D(s_texture3, v_texCoord).rgb * v_weights.w
            + texture2D(s_texture4, v_texCoord).rgb * v_weight4;
    vec3 light = u_ambientColor.rgb + texture2D(s_lightMap, v_lightCoord).rgb;
    vec3 rgb = ground * min(light, vec3(1.0));
    float grey = dot(rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(mix(rgb, vec3(grey), u_desaturation), 1.0);
}
