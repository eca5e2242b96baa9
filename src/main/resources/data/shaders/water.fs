#ifdef GL_ES
precision mediump float;
#endif

uniform sampler2D u_texture;
uniform vec4 u_ambientColor;
uniform float u_desaturation;

varying vec2 v_texCoord;

void main() {
    vec3 rgb = texture2D(u_texture, v_texCoord).rgb * u_ambientColor.rgb;
    float grey = dot(rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(mix(rgb, vec3(grey), u_desaturation), 0.75);
}
