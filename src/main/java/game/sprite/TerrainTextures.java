package game.sprite;

import c1.m_2;

public class TerrainTextures {

    public final o1.a_2<m_2> textures = new o1.a_2<m_2>();
    public m_2 waterTexture;
    public final String terrainName;

    public TerrainTextures(String terrainName) {
        this.terrainName = terrainName;
        this.textures.clear();
        this.textures.d(new m_2(x0.i_2.e.a("data/terrain/" + terrainName + "/wet-sand.jpeg")));
        this.textures.d(new m_2(x0.i_2.e.a("data/terrain/" + terrainName + "/sand.jpeg")));
        this.textures.d(new m_2(x0.i_2.e.a("data/terrain/" + terrainName + "/dirt.jpeg")));
        this.textures.d(new m_2(x0.i_2.e.a("data/terrain/" + terrainName + "/grass.jpeg")));
        this.textures.d(new m_2(x0.i_2.e.a("data/terrain/" + terrainName + "/snow.jpeg")));
        for (m_2 texture : this.textures) {
            texture.I(m_2.b_2.Repeat, m_2.b_2.Repeat);
            texture.z(m_2.a_2.Linear, m_2.a_2.Linear);
        }
        this.waterTexture = new m_2(x0.i_2.e.a("data/terrain/" + terrainName + "/water.jpeg"));
        this.waterTexture.I(m_2.b_2.Repeat, m_2.b_2.Repeat);
        this.waterTexture.z(m_2.a_2.Linear, m_2.a_2.Linear);
    }

    private static m_2 releaseTexture(m_2 texture) {
        if (texture != null) {
            texture.e();
        }
        return null;
    }

    public void dispose() {
        for (m_2 texture : this.textures) {
            releaseTexture(texture);
        }
        this.textures.clear();
        this.waterTexture = releaseTexture(this.waterTexture);
    }
}
