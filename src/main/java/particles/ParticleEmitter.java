/*
 * Spawns bursts of pooled particles whose properties are drawn at random from configured ranges.
 * Each update then ages, moves, colours and scales the live particles, releases expired ones back
 * to the pool, and submits visible ones for drawing. Particles come only from emit or emitFrom,
 * because update advances existing ones and never creates any. Colour and size blend from start to
 * end values along the easing curve over each particle's lifetime.
 */
package particles;

import app.core.Range;
import app.game2.Culler;
import app.lighting.OccluderBuffer;
import app.render.entity.WorldRenderer;
import app.storage.ObjectPool;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import game.entity.GameObject;
import game.sprite.SpriteFrame;

public class ParticleEmitter {
    
    public SpriteFrame[] textures;
    
    public Range<Integer> burstCount;
    public Range<Float> lifetime, delay, fadeStart;
    public Color startColor, endColor;
    public Range<Float> scale;
    public float startSize, endSize;
    public float gravity;
    public Range<Float> velocityX, velocityY, velocityZ;
    public Range<Float> spreadX, spreadY, spreadZ;
    public float brightness;
    public boolean fixedColor;
    
    public Interpolation easing;
    
    // Raw array for iteration
    private final ObjectPool<Particle> pool = new ObjectPool<Particle>() {
        @Override
        protected Particle create(){ return new Particle(); }
        @Override
        protected Particle[] newArray(int size){ return new Particle[size]; }
    };
    
    /**
     * While delay is positive the particle neither moves nor ages. Any amount the delay overshoots
     * below zero is not added to age.
     */
    private void updateParticle(Particle p, float dt){
        if (p.delay > 0f) { // update delay
            p.delay -= dt;
            return;
        }
        // This skips the division below. A particle with a non-positive lifetime still gets
        // released in update, because its age of 0 is already at least its lifetime.
        if (p.lifetime <= 0f) return;
        
        // For example, age 0.5 with lifetime 2 gives a = 0.25. With linear easing, delta is also
        // 0.25, so the tint is 75% start colour and 25% end colour.
        float a = p.age / p.lifetime; // normalized age
        float delta = easing.apply(a); // apply easing
        float inverseDelta = 1f - delta;
        float alpha = 1f;
        // Fade-in makes alpha rise from 0 at age 0 to 1 at fadeStart. For example, fadeStart 0.2
        // and age 0.05 give alpha 0.25, and a fadeStart of 0 turns the fade-in off.
        if (p.fadeStart > 0f && p.age < p.fadeStart)
            alpha = p.age /p.fadeStart;
        
        // apply velocity delta
        p.velocity.z -= gravity * dt;
        // position.z is drawn as rotation, so gravity acting on velocity.z speeds up the rotation
        // rather than changing height.
        p.position.x += p.velocity.x * dt;
        p.position.y += p.velocity.y * dt;
        p.position.z += p.velocity.z * dt;
        
        // With a parent, position is an offset added each frame to the parent's current position
        // and targetAngle, so the particle follows the parent.
        if (p.parent == null) {
            p.x = p.position.x;
            p.y = p.position.y;
            p.z = 0f;
            p.rotation = p.position.z;
        } else {
            p.x = p.parent.position.x + p.position.x;
            p.y = p.parent.position.y + p.position.y;
            p.rotation = p.parent.targetAngle + p.position.z;
        }
        // Tint and size use the same eased weight, and alpha is additionally multiplied by the
        // fade-in factor.
        p.tint.r = startColor.r * inverseDelta + endColor.r * delta;
        p.tint.g = startColor.g * inverseDelta + endColor.g * delta;
        p.tint.b = startColor.b * inverseDelta + endColor.b * delta;
        p.tint.a = (startColor.a * inverseDelta + endColor.a * delta) * alpha;
        p.scaleX = (startSize * inverseDelta + endSize * delta) * p.scale;
        p.scaleY = (startSize * inverseDelta + endSize * delta) * p.scale;
        // Age advances after blending, so this frame's colour and size come from the age at the
        // start of the step.
        p.age += dt;
    }
    
    
    
    
    public void emit(float x, float y, float z,
            float scale, float scaleXY, float scaleZ, float velX, float velY,
            GameObject parent)
    {
        // Burst size uses one random fraction, while each particle property below draws its own
        // independent fraction.
        final int n = burstCount.lerpInt(MathUtils.random());
        
        // hv is half the start size, and it moves the birth point left by hv in x and up by hv in
        // y.
        final float hv = startSize / 2f;
        
        for (int i = 0; i < n; i++) {
            final Particle p = pool.get();
            p.lifetime = lifetime.lerpFloat(MathUtils.random());
            p.age = 0f;
            p.delay = delay.lerpFloat(MathUtils.random());
            p.fadeStart = fadeStart.lerpFloat(MathUtils.random());
            // Using x and y to origin where it is born
            p.position.x = spreadX.lerpFloat(MathUtils.random()) * scaleXY + x - hv;
            // The x spread scales by scaleXY, while the y spread and the z offset use scaleZ.
            // emitFrom fills these from the object's bounds x and y.
            p.position.y = spreadY.lerpFloat(MathUtils.random()) * scaleZ + y + hv;
            p.position.z = (scaleZ * .5f) + z + spreadZ.lerpFloat(MathUtils.random());
            // z is made relative to targetAngle as well, which matches updateParticle adding
            // targetAngle back into rotation.
            if (parent != null) {
                // Keep the position relative to the parent
                p.position.x -= parent.position.x;
                p.position.y -= parent.position.y;
                p.position.z -= parent.targetAngle;
            }
            p.x = p.position.x;
            p.y = p.position.y;
            p.rotation = p.position.z;
            
            p.velocity.x = velX + velocityX.lerpFloat(MathUtils.random());
            p.velocity.y = velY + velocityY.lerpFloat(MathUtils.random());
            p.velocity.z = velocityZ.lerpFloat(MathUtils.random());
            p.tint.set(startColor);
            // With a fade-in the particle starts fully transparent, matching the alpha of 0 that
            // updateParticle computes at age 0.
            if (p.fadeStart > 0f) p.tint.a = 0f;
            
            // For example, a range result of 1.5 and a caller scale of 2 give p.scale 3, so the
            // particle starts at 3 × startSize.
            p.scale = this.scale.lerpFloat(MathUtils.random()) * scale;
            p.scaleX = startSize * p.scale;
            p.scaleY = startSize * p.scale;
            
            // MathUtils.random(int, int) includes both ends, hence the upper bound of length - 1,
            // and textures must not be empty.
            p.sprite = textures[MathUtils.random(0, textures.length - 1)];
            p.parent = parent;
            p.source = p;
            // lightTint is set only at birth and is not blended later. With fixedColor it takes
            // the full start colour, and otherwise brightness scales all four channels.
            if( fixedColor ) p.lightTint.set(startColor.r, startColor.g, startColor.b, 1f);
            else p.lightTint.set( startColor.r * brightness, startColor.g * brightness, startColor.b * brightness, brightness );
        }
    }
    
    
    
    /**
     * The object's velocity is added to each particle. When followGamaAngle is true the object
     * becomes the parent, and the particles then track its position and targetAngle.
     */
    public void emitFrom(GameObject gfx, float x, float y, float z, float scaleAll, boolean followGamaAngle){
        emit( gfx.position.x + x, gfx.position.y + y, gfx.targetAngle + z,
            scaleAll, gfx.bounds.x, gfx.bounds.y,
            gfx.velocity.x, gfx.velocity.y,
            followGamaAngle ? gfx : null);
    }
    
    
    
    
    public void update(float dt, Culler culler, WorldRenderer renderer, OccluderBuffer occluderBuffer) {
        // Updating emitter, to emit particles requires using one of the emitter methods
        for (int i = 0; i < pool.used; i++) {
            final Particle p = pool.pool[i];
            if( p == null ) continue;
            
            updateParticle(p, dt);
            
            // A delayed particle is neither expired nor drawn until its delay has run out.
            if ( p.delay > 0f) continue;
            
            if (p.age >= p.lifetime) {
                // i is decremented after a release so that the same index is checked again on the
                // next pass.
                pool.release(i);
                i--;
            } else if (culler.isVisible(p)) {
                // Add the particle's position and color to the occluder buffer.
                if(brightness > 0f)
                    occluderBuffer.addBounds(p.x, p.y, p.rotation, brightness, p.tint);
                
                // Only live, visible particles are submitted. When brightness is positive they are
                // also added to the occluder buffer with their current tint.
                renderer.entityRenderer.submit(p);
            }
        }
    }
}
