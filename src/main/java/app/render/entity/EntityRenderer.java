/*
 * Collects per-frame drawables for game objects, particles and UI markers into two RenderBuffers
 * and draws them with an entity shader. During a frame, drawEntity (or queue) and queueParticle
 * (or submit) fill the buffers, and render adds cursor, range and drop-preview markers before
 * setting GL state and uniforms and drawing the front buffer and then the back buffer. Only the
 * back buffer is depth-sorted; the front buffer keeps insertion order. drawEntity picks drawPlayer
 * for layered sprites, which builds a tree of child drawables, or drawBody for single-body units.
 * The time field, advanced by advanceTime, drives every pulsing alpha and animated icon, and clear
 * rewinds both buffers between frames.
 */
package app.render.entity;

import app.core2.ShaderLoader;
import app.game.GameController;
import app.game2.GameCamera;
import app.game2.SceneEnvironment;
import app.input.SelectionController;
import app.input.SelectionMode;
import app.lighting.OccluderBuffer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import game.data.Rect;
import game.data.SpriteInfo;
import game.data.Unit;
import game.entity.GameObject;
import game.sprite.AppearanceLayers;
import game.sprite.CompositeSprite;
import game.sprite.LayerEntry;
import game.sprite.SpriteAssets;
import game.sprite.SpriteFrame;
import game.sprite.SpriteSet;
import game.util.ActionFlags;

import particles.Particle;

public class EntityRenderer implements Disposable {
    /**
     * Indexed by GameObject.lastFrame, which drawBody sets to the current frame index just before
     * reading it; that index must stay below 8.
     */
    static final Vector2[] FRAME_OFFSETS = {new Vector2(-0.05f, 0.05f), new Vector2(0.0f, 0.0f), new Vector2(0.05f, -0.05f), new Vector2(-0.2f, -0.1f), new Vector2(-0.05f, 0.05f), new Vector2(0.0f, 0.0f), new Vector2(0.05f, -0.05f), new Vector2(0.2f, -0.2f)};
    /**
     * Indexed by the leg frame in drawPlayer, which is 0 to 2 there, and added to the torso's
     * rotation so the upper body tilts with the walk cycle.
     */
    static final float[] BOB_AMOUNTS = {0.005f, 0.0f, 0.007f, 0.01f};
    /**
     * Offset and z for an accessory attached to the torso, indexed by torsoFrame (0 or 1); used
     * when the unit faces direction 1 or 2, with z = 1.
     */
    static final Vector3[] ACCESSORY_OFFSETS = {new Vector3(0.0f, 0.0f, 1.0f), new Vector3(-0.07f, 0.06f, 1.0f)};
    /**
     * Same role as ACCESSORY_OFFSETS but used for directions 0 and 3, with z = -1.
     */
    static final Vector3[] ACCESSORY_OFFSETS_BACK = {new Vector3(0.0f, 0.0f, -1.0f), new Vector3(0.16f, 0.16f, -1.0f)};
    final float baseScale;
    final int idleFrames;
    final int attackFrames;
    final int restFrames;
    /**
     * Multiplier on animTime inside the walk-cycle sine; a larger value makes the leg frames
     * alternate faster.
     */
    final float phaseScale;
    final int walkFrames;
    /**
     * Depth-sorted in render before drawing; receives moving units, particles, the player's target
     * arrow and the drop preview body.
     */
    private final RenderBuffer backBuffer;
    private final GameCamera worldView;
    private final EntitySpriteBatch shadowBatch;
    /**
     * Never sorted, so its drawables are drawn in the order they were added, ahead of the back
     * buffer.
     */
    private final RenderBuffer frontBuffer;
    private final OccluderBuffer lighting;
    /**
     * Reusable carrier for drag and selection markers. RenderBuffer.addEntity copies its position,
     * scale, angle and color into a new drawable at once, so one instance can be reconfigured for
     * each marker.
     */
    private final GameObject displayEntity;
    private final ShaderProgram shader;
    private final Array<GameObject> pending = new Array<>();
    /**
     * Running total of the deltas passed to advanceTime; all marker pulses and icon animations are
     * sine or frame functions of it.
     */
    private float time = 0.0f;

    /**
     * Sets the frame constants, then compiles the shader from entity.vs and entity.fs. On a
     * compile failure it disposes the shader and the batch before throwing with the compile log,
     * so a failed construction does not keep those two resources.
     */
    public EntityRenderer(GameCamera camera, OccluderBuffer lightCircleEmitter) {
        this.idleFrames = 3;
        this.attackFrames = 3;
        this.restFrames = 1;
        this.walkFrames = 1;
        this.baseScale = 10.0f;
        this.phaseScale = 212.05751f;
        this.worldView = camera;
        this.lighting = lightCircleEmitter;
        this.displayEntity = new GameObject();
        this.displayEntity.active = true;
        this.displayEntity.scale.set(1.0f, 1.0f);
        this.displayEntity.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        this.shadowBatch = new EntitySpriteBatch();
        this.backBuffer = new RenderBuffer();
        this.frontBuffer = new RenderBuffer();
        String vertexShader = ShaderLoader.readShader("entity.vs");
        String fragmentShader = ShaderLoader.readShader("entity.fs");
        this.shader = new ShaderProgram(vertexShader, fragmentShader);
        if (!this.shader.isCompiled()) {
            String log = this.shader.getLog();
            this.shader.dispose();
            this.shadowBatch.dispose();
            throw new IllegalArgumentException("couldn't compile shader: " + log);
        }
    }

    /**
     * Draws a non-layered unit as one body drawable plus an optional held item. Side effect:
     * updates player.lastFrame and may set player.bodyDirty.
     */
    private void drawBody(RenderBuffer entityRendererBuffer, GameObject player, CompositeSprite set, GameObject heldItem) {
        // The body drawable is obtained first so that any held-item child is added after it in the
        // buffer.
        EntityDrawable buffer = entityRendererBuffer.obtain();
        buffer.source = player;
        SpriteInfo spriteSet = player.definition.events;
        // Snaps the angle to one of four quadrants, for example 180 gives 2 and 350 rounds to 4
        // and wraps to 0; a negative angle gives a negative result because Java's % keeps the
        // sign.
        int direction = Math.round(player.angle / 90.0f) % 4;
        // A negative targetAngle draws the body and its held item at half alpha.
        boolean isFalse = player.targetAngle < 0.0f;
        float alpha = isFalse ? 0.5f : 1.0f;
        int frameIndex;
        boolean isResting;
        float baseScaleX;
        if (spriteSet.frameRate > 0.0f) {
            // Units whose sprite info has a positive frameRate loop through all body frames by
            // animTime, for example animTime 5.7 with 4 frames gives floor 5 % 4 = 1.
            frameIndex = MathUtils.floor(player.animTime) % set.bodySprites.spritesR.length;
            isResting = true;
            baseScaleX = 1.0f;
        } else {
            Unit definition = player.definition;
            if (definition.tier > 0) {
                isResting = !player.collided || !player.isMoving();
                // While timer is positive the tier unit shows frame 3, ahead of any walking or
                // standing choice.
                if (player.timer > 0.0f) {
                    frameIndex = 3;
                } else if (player.flipped || !(player.velocity.len() > 0.005f)) {
                    frameIndex = 1;
                } else {
                    // t stays in 0..1, so round(2t) cycles through frames 0, 1 and 2; for example
                    // a sine of -1 gives frame 0, 0 gives 1 and 1 gives 2.
                    float t = 0.5f + (0.5f * MathUtils.sin(player.animTime * this.phaseScale));
                    frameIndex = MathUtils.round(2.0f * t);
                }
                // Directions 1 and 3 mirror the body horizontally through a negative scaleX.
                baseScaleX = direction != 1 && direction != 3 ? 1.0f : -1.0f;
                // lastFrame caches the last frame; re-entering frame 0 marks the body dirty.
                if (frameIndex != player.lastFrame) {
                    player.lastFrame = frameIndex;
                    if (frameIndex == 0) {
                        player.bodyDirty = true;
                    }
                }
            } else {
                if (definition.inventory != null) {
                    // The frame follows the speed ratio across all body frames, for example 5
                    // frames and a ratio of 0.5 give round(4 * 0.5) = 2.
                    frameIndex = Math.round((set.bodySprites.spritesR.length - 1) * player.getSpeedRatio());
                } else if (ActionFlags.hasFlag(definition.score, 16) && direction != 0 && direction != 2) {
                    frameIndex = 1;
                } else {
                    frameIndex = 0;
                }
                isResting = true;
                baseScaleX = 1.0f;
            }
        }
        buffer.sprite = set.bodySprites.getSprite(direction, frameIndex, isResting);
        // A missing sprite is treated as a broken asset and stops drawing with the unit,
        // direction, frame and resting state in the message.
        if (buffer.sprite == null) {
            throw new IllegalStateException("Invalid sprite for " + player + " angle=" + direction + " frame=" + frameIndex + " isResting=" + isResting);
        }
        buffer.x = player.position.x + spriteSet.offsetX;
        buffer.y = player.position.y + spriteSet.offsetY;
        buffer.rotation = player.targetAngle + spriteSet.angleOffset;
        Vector2 vector2 = player.scale;
        buffer.scaleX = vector2.x * baseScaleX * spriteSet.scale;
        buffer.scaleY = vector2.y * spriteSet.scale;
        // set returns the same Color, so the unit's color is copied and its alpha is then replaced
        // by the half or full alpha chosen above.
        buffer.tint.set(player.color).a = alpha;
        // The selected unit gets a white light tint. Other units take the RGB from the top, right
        // and bottom fields of the definition's bounds when present, or black otherwise.
        if (GameController.selectedUnit == player) {
            buffer.lightTint.set(Color.WHITE);
        } else {
            Rect colorOverlay = player.definition.bounds;
            if (colorOverlay != null) {
                buffer.lightTint.set(colorOverlay.top, colorOverlay.right, colorOverlay.bottom, 1.0f);
            } else {
                buffer.lightTint.set(Color.BLACK);
            }
        }
        // Depth comes from the camera using x, rotation and y. When the buffer is sorted, keys are
        // ordered largest first, so the 10 subtracted for flipped units moves them later in the
        // draw order.
        buffer.sortKey = this.worldView.depthOf(buffer.x, buffer.rotation, buffer.y);
        if (player.flipped) {
            buffer.sortKey -= 10.0f;
        }
        // isResting is false only in the tier branch, where lastFrame was just set to frameIndex, so
        // the FRAME_OFFSETS lookup matches this frame. The item is drawn only when its flags
        // include 1.
        if (heldItem != null && !isResting) {
            Unit resources = heldItem.definition;
            if ((resources.events.flags & 1) == 1) {
                // addChild copies the body's position, scale, rotation, light tint and sortKey, so
                // the item uses the same direction and frame as the body, moved only by the
                // per-frame offset.
                EntityDrawable buffer2 = entityRendererBuffer.addChild(buffer, SpriteAssets.getSprite(resources).bodySprites.getSprite(direction, frameIndex, false));
                Vector2 offset = FRAME_OFFSETS[player.lastFrame];
                buffer2.x += offset.x;
                buffer2.y += offset.y;
                buffer2.source = heldItem;
                buffer2.tint.set(Color.WHITE);
                buffer2.tint.a = alpha;
            }
        }
    }

    /**
     * Adds one appearance layer as a child of buffer. If the player has a child object in the
     * given slot, that object's body sprite and color are used. Otherwise the local player's
     * appearance entry for layerIndex and player.appearance is used, tinted by its color, or by
     * the inherited parent tint if it has none. Alpha is set in both cases. If there is no entry
     * or the entry has no poses, nothing is added.
     */
    private void drawLayer(RenderBuffer entityRendererBuffer, GameObject player, EntityDrawable buffer, byte slot, int layerIndex, int angle, int frame, boolean isResting, float alpha) {
        GameObject gameObject = player.children.get(slot);
        if (gameObject == null) {
            LayerEntry layerItem = GameController.localPlayer.appearanceLayers.getEntry(layerIndex, player.appearance);
            if (layerItem != null) {
                SpriteSet spriteSet = layerItem.poses;
                if (spriteSet != null) {
                    EntityDrawable buffer3 = entityRendererBuffer.addChild(buffer, spriteSet.getSprite(angle, frame, isResting));
                    buffer3.source = layerItem;
                    Color layerRenderer = layerItem.color;
                    if (layerRenderer != null) {
                        buffer3.tint.set(layerRenderer);
                    }
                    buffer3.tint.a = alpha;
                }
            }
        } else {
            CompositeSprite set = SpriteAssets.getSprite(gameObject.definition);
            EntityDrawable buffer5 = entityRendererBuffer.addChild(buffer, set.bodySprites.getSprite(angle, frame, isResting));
            buffer5.source = gameObject;
            buffer5.tint.set(gameObject.color);
            buffer5.tint.a = alpha;
        }
    }

    /**
     * Builds a layered character whose root drawable is the legs. Slot layers -3 and -5 hang off
     * the legs, the torso off the legs, the slot -2 layer off the torso, the head off the torso,
     * three appearance sprites and the slot -1 layer off the head, and a slot -4 accessory off the
     * torso. A separate ripple icon is added when targetAngle is negative. Every child copies its
     * parent's sortKey, so only the insertion order below separates them in the buffer.
     */
    private void drawPlayer(RenderBuffer entityRendererBuffer, GameObject player, CompositeSprite set, boolean isResting) {
        EntityDrawable buffer;
        SpriteInfo spriteSet = player.definition.events;
        int direction = Math.round(player.angle / 90.0f) % 4;
        boolean isFalse = player.targetAngle < 0.0f;
        float baseScaleX;
        int frameIndex;
        int torsoFrame;
        // Moving units use the same walk-cycle frames and mirroring as drawBody. The torso shows
        // frame 1 while timer is positive and frame 0 otherwise.
        if (!isResting) {
            baseScaleX = direction == 1 || direction == 3 ? -1.0f : 1.0f;
            if (player.flipped) {
                frameIndex = 1;
            } else {
                if (player.velocity.len() > 0.005f) {
                    float t = 0.5f + (0.5f * MathUtils.sin(player.animTime * this.phaseScale));
                    frameIndex = MathUtils.round(2.0f * t);
                } else {
                    frameIndex = 1;
                }
                if (frameIndex != player.lastFrame) {
                    player.lastFrame = frameIndex;
                    if (frameIndex == 0) {
                        player.bodyDirty = true;
                    }
                }
            }
            torsoFrame = player.timer > 0.0f ? 1 : 0;
        } else {
            // Resting units always show frame 0 for both legs and torso and are never mirrored.
            torsoFrame = 0;
            frameIndex = 0;
            baseScaleX = 1.0f;
        }
        AppearanceLayers appearanceLayers = GameController.localPlayer.appearanceLayers;
        // The legs are tinted with appearance color 0, falling back to white. Unlike drawBody,
        // alpha is forced to 1 even when targetAngle is negative.
        Color layerRenderer2 = appearanceLayers.getColor(0, player.appearance, Color.WHITE);
        EntityDrawable buffer2 = entityRendererBuffer.obtain();
        buffer2.source = player;
        buffer2.x = player.position.x + spriteSet.offsetX;
        buffer2.y = player.position.y + spriteSet.offsetY;
        buffer2.rotation = player.targetAngle + spriteSet.angleOffset;
        Vector2 vector2 = player.scale;
        buffer2.scaleX = vector2.x * baseScaleX * spriteSet.scale;
        buffer2.scaleY = vector2.y * spriteSet.scale;
        buffer2.tint.set(layerRenderer2);
        buffer2.tint.a = 1.0f;
        if (GameController.selectedUnit == player) {
            buffer2.lightTint.set(Color.WHITE);
        } else {
            Rect colorOverlay2 = player.definition.bounds;
            if (colorOverlay2 != null) {
                buffer2.lightTint.set(colorOverlay2.top, colorOverlay2.right, colorOverlay2.bottom, 1.0f);
            } else {
                buffer2.lightTint.set(Color.BLACK);
            }
        }
        buffer2.sprite = set.legsSprites.getSprite(direction, frameIndex, isResting);
        buffer2.sortKey = this.worldView.depthOf(buffer2.x, buffer2.rotation, buffer2.y);
        if (player.flipped) {
            buffer2.sortKey -= 10.0f;
        }
        drawLayer(entityRendererBuffer, player, buffer2, (byte) -3, 8, direction, frameIndex, isResting, 1.0f);
        drawLayer(entityRendererBuffer, player, buffer2, (byte) -5, 9, direction, frameIndex, isResting, 1.0f);
        EntityDrawable buffer3 = entityRendererBuffer.addChild(buffer2, set.torsoSprites.getSprite(direction, torsoFrame, isResting));
        // frameIndex is 0 to 2 on every path above, so the lookup stays within BOB_AMOUNTS.
        buffer3.rotation += BOB_AMOUNTS[frameIndex];
        buffer3.tint.a = 1.0f;
        drawLayer(entityRendererBuffer, player, buffer3, (byte) -2, 7, direction, torsoFrame, isResting, 1.0f);
        // The head is a child of the torso, so it inherits the torso's bob rotation, and it always
        // uses frame 0.
        EntityDrawable buffer4 = entityRendererBuffer.addChild(buffer3, set.headSprites.getSprite(direction, 0, isResting));
        // Appearance color 4 tints all three head sprites. Each is added only when the appearance
        // returns a sprite for this direction and resting state, in the order 1, 3, 2.
        Color color = appearanceLayers.getColor(4, player.appearance, Color.WHITE);
        SpriteFrame sprite = appearanceLayers.getSprite(1, player.appearance, direction, isResting);
        if (sprite != null) {
            buffer = entityRendererBuffer.addChild(buffer4, sprite);
            buffer.tint.set(color);
            buffer.tint.a = 1.0f;
        }
        SpriteFrame sprite2 = appearanceLayers.getSprite(3, player.appearance, direction, isResting);
        if (sprite2 != null) {
            buffer = entityRendererBuffer.addChild(buffer4, sprite2);
            buffer.tint.set(color);
            buffer.tint.a = 1.0f;
        }
        SpriteFrame sprite3 = appearanceLayers.getSprite(2, player.appearance, direction, isResting);
        if (sprite3 != null) {
            buffer = entityRendererBuffer.addChild(buffer4, sprite3);
            buffer.tint.set(color);
            buffer.tint.a = 1.0f;
        }
        drawLayer(entityRendererBuffer, player, buffer4, (byte) -1, 6, direction, 0, isResting, 1.0f);
        // The slot -4 accessory is drawn only when its sprite flags include 1. Its frame comes
        // from its own animTime modulo the frame count.
        GameObject gameObject = player.children.get((byte) -4);
        if (gameObject != null) {
            Unit resources = gameObject.definition;
            if ((resources.events.flags & 1) == 1) {
                SpriteFrame[] lightRenderer = SpriteAssets.getSprite(resources).bodySprites.getSprites(direction, isResting);
                int accessoryFrame = MathUtils.floor(gameObject.animTime) % lightRenderer.length;
                // Direction 3 with torsoFrame 1, for example, gives the back offset (0.16, 0.16)
                // with z = -1.
                Vector3 vector3 = (direction == 0 || direction == 3) ? ACCESSORY_OFFSETS_BACK[torsoFrame] : ACCESSORY_OFFSETS[torsoFrame];
                EntityDrawable buffer5 = entityRendererBuffer.addChild(buffer3, lightRenderer[accessoryFrame]);
                buffer5.source = gameObject;
                buffer5.offsetX = vector3.x;
                buffer5.offsetY = vector3.y;
                buffer5.z = vector3.z;
                buffer5.tint.set(Color.WHITE).a = 1.0f;
            }
        }
        // The ripple is a standalone drawable, not a child, so it keeps the default sortKey of 0
        // from reset. Its scale oscillates between 1.8 and 2.2 times the unit scale with a period
        // of 5 time units, its alpha between 0.5 and 0.9 with a period of 2, and its frame
        // advances 5 times per time unit.
        if (isFalse) {
            EntityDrawable buffer6 = entityRendererBuffer.obtain();
            buffer6.x = player.position.x - 0.72f;
            buffer6.y = player.position.y + 0.72f;
            buffer6.tint.set(Color.WHITE);
            buffer6.lightTint.set(0.8f, 0.8f, 0.8f, 0.8f);
            float offsetColor3 = MathUtils.sin(this.time * 3.1415927f * 0.4f) * 0.2f + 2.0f;
            buffer6.tint.a = MathUtils.sin(this.time * 3.1415927f * 1.0f) * 0.2f + 0.7f;
            Vector2 playerScale = player.scale;
            buffer6.scaleX = playerScale.x * offsetColor3;
            buffer6.scaleY = playerScale.y * offsetColor3;
            buffer6.rotation = 0.0f;
            SpriteFrame[] spriteFrameArr = SpriteAssets.rippleIcons;
            buffer6.sprite = spriteFrameArr[(int) (this.time * 5.0f) % spriteFrameArr.length];
        }
    }

    /**
     * Float.MAX_VALUE can only be exceeded once time has become positive infinity, so the reset to
     * 0 triggers only at that point.
     */
    public void advanceTime(float delta) {
        this.time += delta;
        if (this.time > 3.4028235E38f) {
            this.time = 0.0f;
        }
    }

    @Override
    public void dispose() {
        // Only the shader and the batch hold GL resources; the render buffers are plain arrays.
        this.shader.dispose();
        this.shadowBatch.dispose();
    }

    public void drawEntity(GameObject entity) {
        CompositeSprite set = SpriteAssets.getSprite(entity.definition);
        // Grounded units get a shadow in the front buffer, shifted by (-0.3, +0.1) and scaled 1.5
        // times; its rotation is -0.1 times that scaled y, for example -0.15 for a unit scale of
        // 1.
        if (entity.grounded) {
            EntityDrawable buffer = this.frontBuffer.obtain();
            buffer.x = entity.position.x - 0.3f;
            buffer.y = entity.position.y + 0.1f;
            buffer.tint.set(Color.WHITE);
            Vector2 playerScale = entity.scale;
            buffer.scaleX = playerScale.x * 1.5f;
            buffer.scaleY = playerScale.y * 1.5f;
            buffer.rotation = buffer.scaleY * -0.1f;
            buffer.sprite = SpriteAssets.shadowIcon;
        }
        // True when the unit is not colliding or not moving. Those units go to the unsorted front
        // buffer, and the rest go to the depth-sorted back buffer.
        boolean flag = !entity.collided || !entity.isMoving();
        if (set.layered) {
            drawPlayer(flag ? this.frontBuffer : this.backBuffer, entity, set, flag);
        } else {
            GameObject gameObject = entity.children.get((byte) -4);
            // For single-body units, sprite flag 2 keeps the unit in the front buffer even while
            // it moves.
            if (flag || (entity.definition.events.flags & 2) == 2) {
                drawBody(this.frontBuffer, entity, set, gameObject);
            } else {
                drawBody(this.backBuffer, entity, set, gameObject);
            }
        }
        // The marker is scaled from the absolute unit scale plus 0.1, so mirrored units still get
        // a positive, slightly larger outline. Its alpha pulses between 0.2 and 1.0 three times
        // per time unit. The early return means a unit that is both pending and selected shows
        // only the drag marker.
        if (GameController.pendingUnit == entity) {
            this.displayEntity.scale.set(Math.abs(entity.scale.x) + 0.1f, Math.abs(entity.scale.y) + 0.1f);
            this.displayEntity.position.set(entity.position);
            this.displayEntity.targetAngle = entity.targetAngle;
            this.displayEntity.color.a = MathUtils.sin(this.time * 3.1415927f * 6.0f) * 0.4f + 0.6f;
            this.frontBuffer.addEntity(this.displayEntity, SpriteAssets.dragIcon, this.displayEntity.color, this.displayEntity.color);
            return;
        }
        if (GameController.selectedUnit == entity) {
            this.displayEntity.scale.set(Math.abs(entity.scale.x) + 0.1f, Math.abs(entity.scale.y) + 0.1f);
            this.displayEntity.position.set(entity.position);
            this.displayEntity.targetAngle = entity.targetAngle;
            this.displayEntity.color.a = MathUtils.sin(this.time * 3.1415927f * 6.0f) * 0.4f + 0.6f;
            this.frontBuffer.addEntity(this.displayEntity, SpriteAssets.selectionIcon, this.displayEntity.color, this.displayEntity.color);
        }
    }

    public void queueParticle(Particle particle) {
        // Uses the same depthOf formula as unit bodies so that, once the back buffer is sorted,
        // particles interleave with moving units by depth.
        particle.sortKey = this.worldView.depthOf(particle.x, particle.rotation, particle.y);
        this.backBuffer.addParticle(particle);
    }

    public void render(GameCamera camera, SceneEnvironment states) {
        GameObject player = GameController.player;
        // While the player's timer is positive, this overwrites player.targetAngle with 0.4 plus
        // or minus 0.2, cycling twice per time unit, and adds a target arrow at the player to the
        // back buffer.
        if (player.timer > 0.0f) {
            player.targetAngle = MathUtils.sin(this.time * 3.1415927f * 4.0f) * 0.2f + 0.4f;
            this.backBuffer.addEntity(player, SpriteAssets.targetArrowIcon, Color.WHITE, Color.WHITE);
        }
        if (GameController.camera != null) {
            // Places the target mark at GameController.camera's position with unit scale and no
            // rotation.
            EntityDrawable buffer2 = this.frontBuffer.obtain();
            Vector2 camera2 = GameController.camera;
            buffer2.x = camera2.x;
            buffer2.y = camera2.y;
            buffer2.rotation = 0.0f;
            buffer2.scaleX = 1.0f;
            buffer2.scaleY = 1.0f;
            buffer2.tint.set(Color.WHITE);
            buffer2.lightTint.set(Color.WHITE);
            buffer2.sprite = SpriteAssets.targetMarkIcon;
        }
        GameObject gameObject = GameController.selectedUnit;
        if (gameObject != null && gameObject.definition.armor > 0.0f) {
            // t ranges from 0.05 when the sine is -1 to 0.45 when it is 1. The range mark is armor
            // units wide, and its corner is shifted by half the armor from the unit's position.
            float t = (MathUtils.sin(this.time) * 2.0f + 0.5f) * 0.1f + 0.2f;
            EntityDrawable buffer3 = this.frontBuffer.obtain();
            buffer3.x = gameObject.position.x - (gameObject.definition.armor / 2.0f);
            buffer3.y = gameObject.position.y + (gameObject.definition.armor / 2.0f);
            buffer3.rotation = gameObject.targetAngle;
            buffer3.scaleX = gameObject.definition.armor;
            buffer3.scaleY = gameObject.definition.armor;
            buffer3.tint.set(Color.WHITE);
            buffer3.tint.a = t;
            buffer3.lightTint.set(Color.WHITE);
            buffer3.sprite = SpriteAssets.rangeMarkIcon;
        }
        SelectionController selectionController = GameController.selection;
        // The drop preview always adds a body with no held item to the back buffer; only in CRAFT
        // mode does it also get the pulsing drag marker.
        GameObject dropPosition = selectionController.getDropPosition();
        if (dropPosition != null) {
            if (selectionController.mode == SelectionMode.CRAFT) {
                this.displayEntity.scale.set(Math.abs(dropPosition.scale.x) + 0.1f, Math.abs(dropPosition.scale.y) + 0.1f);
                this.displayEntity.position.set(dropPosition.position);
                this.displayEntity.targetAngle = dropPosition.targetAngle;
                this.displayEntity.color.a = MathUtils.sin(this.time * 3.1415927f * 6.0f) * 0.4f + 0.6f;
                this.frontBuffer.addEntity(this.displayEntity, SpriteAssets.dragIcon, this.displayEntity.color, this.displayEntity.color);
            }
            drawBody(this.backBuffer, dropPosition, SpriteAssets.getSprite(dropPosition.definition), null);
        }
        // Sorting has to follow every addition to the back buffer, so it runs after all markers
        // and previews have been queued.
        this.backBuffer.flush();
        // Depth writes and depth testing are turned off and blending on for sprite drawing; depth
        // writes are turned back on and blending off once the batch ends.
        Gdx.gl.glDepthMask(false);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
        SpriteAssets.getVertexBuffer();
        this.shader.bind();
        // The ambient color comes from the lighting buffer's bounds, and the light map texture and
        // desaturation come from the scene environment.
        Color ambient = this.lighting.bounds;
        this.shader.setUniformf("u_ambientColor", ambient.r, ambient.g, ambient.b, ambient.a);
        this.shader.setUniformf("u_desaturation", states.desaturation);
        this.shader.setUniformi("u_lightMap", states.getLightMap().buffer.texture);
        Vector2 vector2 = camera.position;
        this.shader.setUniformf("u_light", vector2.x - 16.0f, vector2.y - 16.0f, 32.0f);
        this.shader.setUniformMatrix("u_projectionViewMatrix", camera.combined);
        // The uniforms are set while the shader is bound, before the batch begins with that
        // shader.
        this.shadowBatch.begin(this.shader);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // The front buffer is drawn first, then the back buffer.
        this.shadowBatch.drawSprites(this.frontBuffer);
        this.shadowBatch.drawSprites(this.backBuffer);
        this.shadowBatch.end();
        Gdx.gl.glDepthMask(true);
        Gdx.gl.glDisable(GL20.GL_BLEND);
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
    }

    public void clear() {
        // Only the counts are rewound. The pooled drawables stay allocated for the next frame, and
        // without this call each frame's obtain calls keep growing the buffers.
        this.pending.clear();
        this.backBuffer.reset();
        this.frontBuffer.reset();
    }

    // GameScene's and ParticleEmitter's names.
    public void queue(GameObject entity) {
        drawEntity(entity);
    }

    public void reset() {
        clear();
    }

    public void tick(float delta) {
        advanceTime(delta);
    }

    public void submit(Particle particle) {
        queueParticle(particle);
    }
}
