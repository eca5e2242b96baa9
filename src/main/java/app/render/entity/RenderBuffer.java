/*
 * Holds one frame's draw list as a growable pool of EntityDrawable slots. obtain hands out the
 * next slot, allocating it on first use and resetting it, so drawables are reused across frames
 * and reset only rewinds count. addEntity, addParticle and addChild each fill a fresh slot from a
 * game object, a particle or a parent drawable. flush sorts the used range so that larger sortKey
 * values come first.
 */
package app.render.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Sort;

import game.entity.GameObject;
import game.sprite.SpriteFrame;

import java.util.Comparator;

import logging.Logger;

import particles.Particle;

public class RenderBuffer {
    /**
     * Starts with 500 slots and grows by 100 whenever it is full, for example the 501st obtain
     * grows it to 600. Only the first count entries belong to the current frame.
     */
    public EntityDrawable[] entities = new EntityDrawable[500];
    public int count;
    private final Comparator<EntityDrawable> depthComparator = new Comparator<EntityDrawable>() {
        @Override
        public int compare(EntityDrawable left, EntityDrawable right) {
            // Arguments are swapped to get descending order, for example a drawable with key 5
            // ends up before one with key 2.
            return Float.compare(right.sortKey, left.sortKey);
        }
    };

    public EntityDrawable obtain() {
        // Growth copies the old references into the larger array, so drawables already handed out
        // stay valid within the frame.
        if (this.count >= this.entities.length) {
            EntityDrawable[] temp = this.entities;
            this.entities = new EntityDrawable[temp.length + 100];
            System.arraycopy(temp, 0, this.entities, 0, temp.length);
            Logger.inst.info("[EntityRendererBuffer] increase capacity to " + this.entities.length);
        }
        if (this.entities[this.count] == null) {
            this.entities[this.count] = new EntityDrawable();
        }
        EntityDrawable pop = this.entities[this.count];
        this.count++;
        // Every returned drawable starts from defaults, because its slot may hold values from an
        // earlier frame.
        pop.reset();
        return pop;
    }

    public void addEntity(GameObject entity, SpriteFrame region, Color color, Color lightColor) {
        EntityDrawable spriteRef = obtain();
        spriteRef.x = entity.position.x;
        spriteRef.y = entity.position.y;
        spriteRef.scaleX = entity.scale.x;
        spriteRef.scaleY = entity.scale.y;
        spriteRef.rotation = entity.targetAngle;
        spriteRef.tint.set(color);
        spriteRef.lightTint.set(lightColor);
        spriteRef.sprite = region;
        spriteRef.source = entity;
    }

    public void addParticle(Particle obj) {
        EntityDrawable spriteRef = obtain();
        spriteRef.x = obj.x;
        spriteRef.y = obj.y;
        spriteRef.scaleX = obj.scaleX;
        spriteRef.scaleY = obj.scaleY;
        spriteRef.rotation = obj.rotation;
        spriteRef.tint.set(obj.tint);
        spriteRef.lightTint.set(obj.lightTint);
        spriteRef.sprite = obj.sprite;
        spriteRef.source = obj;
    }

    public EntityDrawable addChild(EntityDrawable spriteRef, SpriteFrame drawTexture) {
        EntityDrawable child = obtain();
        // The child starts as a full copy of the parent, including source and sortKey, and only
        // the sprite is replaced.
        child.copyFrom(spriteRef);
        child.sprite = drawTexture;
        return child;
    }

    public void reset() {
        // The slots are not cleared, so the same objects are handed out again by later obtain
        // calls.
        this.count = 0;
    }

    public void flush() {
        // Ranges of 0 or 1 drawables are already in order, so sorting is skipped.
        if (this.count > 1) {
            Sort.instance().sort(this.entities, this.depthComparator, 0, this.count);
        }
    }
}
