/*
 * Groups frame arrays found in the atlas by the suffixes _S, _N and _R, plus a main array.
 * getSprite and getSprites pick rotated frames first, then the _N frames for direction 0 or 3 when
 * they exist, and otherwise the _S frames.
 */
package game.sprite;

public class SpriteSet {

    public final SpriteFrame[] spritesN;
    public final SpriteFrame[] spritesS;
    public final SpriteFrame[] spritesR;
    public final SpriteFrame[] spritesMain;

    /**
     * Every lookup carries the part suffix except spritesMain, which uses the bare base name and
     * falls back to spritesR.
     */
    public SpriteSet(AtlasIndex loader, String baseName, String part) {
        spritesS = loader.getSprites(baseName+part+"_S");
        spritesN = loader.getSprites(baseName+part+"_N");
        spritesR = loader.getSprites(baseName+part+"_R");
        spritesMain = loader.getSpritesOr(baseName, spritesR);
    }

    private int countSprites(SpriteFrame[] sprites) {
        return sprites == null ? 0 : sprites.length;
    }

    /**
     * A frameId past the end uses frame 0, so 4 _S frames with frameId 6 give spritesS[0]. A
     * missing R or S array gives null, while a missing N array only passes the choice on to S.
     */
    public SpriteFrame getSprite(int direction, int frameId, boolean rotated) {
        if(rotated) {
            return spritesR == null ? null : frameId < spritesR.length ? spritesR[frameId] : spritesR[0];
        } else if(spritesN != null && (direction == 0 || direction == 3)) {
            return frameId < spritesN.length ? spritesN[frameId] : spritesN[0];
        } else {
            return spritesS == null ? null : frameId < spritesS.length ? spritesS[frameId] : spritesS[0];
        }
    }

    public SpriteFrame[] getSprites(int direction, boolean rotated) {
        if(rotated) {
            return spritesR;
        } else if(spritesN != null && (direction == 0 || direction == 3)) {
            return spritesN;
        } else {
            return spritesS;
        }
    }

    /**
     * spritesMain is not counted.
     */
    public boolean isEmpty() {
        return countSprites(spritesS) + countSprites(spritesN) + countSprites(spritesR) == 0;
    }

    /**
     * Without a part, an array under the bare base name serves as the fallback for _S and _R. If
     * that array is also absent, _R falls back to the _S result.
     */
    public SpriteSet(AtlasIndex loader, String baseName) {
        SpriteFrame[] exact = loader.getSprites(baseName);
        spritesS = loader.getSpritesOr(baseName+"_S", exact);
        spritesN = loader.getSprites(baseName+"_N");
        spritesR = loader.getSpritesOr(baseName+"_R", exact == null ? spritesS : exact);
        spritesMain = loader.getSpritesOr(baseName, spritesR);
    }
}
