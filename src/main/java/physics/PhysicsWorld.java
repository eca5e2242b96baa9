/*
 * Owns a Box2D world with zero gravity. Callers pass each game object to updateBody, which creates
 * its body on first need and stores the fixture on the object, or removes it through destroyBody;
 * step then advances the world in fixed 1/60 s steps. createGround adds one static chain from the
 * tile map, and dispose frees the world, the shared shapes and the chain.
 */
package physics;

import app.game.GameController;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import game.entity.GameObject;
import game.world.TileMap;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.utils.Disposable;

/**
 * Keeps a physics world in step with game objects. The selected entity gets a dynamic ball, and
 * objects whose definition has regen (density) 100 or more get a static box.
 */
public class PhysicsWorld implements Disposable {
    private final BodyDef dynamicBodyDef;
    private final FixtureDef ballFixtureDef;
    private final BodyDef staticBodyDef;
    private final FixtureDef boxFixtureDef;
    private World world;
    private final CircleShape ballShape;
    private final PolygonShape boxShape;
    private float accumulatedTime;
    private ChainShape groundChain;

    public PhysicsWorld() {
        world = new World(new Vector2(0, 0), true);

        // Definir a forma e detalhes do corpo
        ballShape = new CircleShape();
        // One ball shape and one box shape back every fixture of their kind, and both are freed
        // only in dispose.
        ballShape.setRadius(0.1f); // Raio da esfera

        dynamicBodyDef = new BodyDef();
        dynamicBodyDef.type = BodyDef.BodyType.DynamicBody;
        dynamicBodyDef.fixedRotation = true;
        // Fixed rotation keeps the ball from spinning, and damping of 5 slows it quickly once no
        // force acts.
        dynamicBodyDef.linearDamping = 5f;

        ballFixtureDef = new FixtureDef();
        ballFixtureDef.shape = ballShape;
        ballFixtureDef.density = 1f;
        ballFixtureDef.friction = 0.1f;
        ballFixtureDef.restitution = 0.1f;

        boxShape = new PolygonShape();
        // Half-extents of 0.5 give a 1 by 1 box centred on the object's position.
        boxShape.setAsBox(0.5f, 0.5f);

        staticBodyDef = new BodyDef();
        staticBodyDef.type = BodyDef.BodyType.StaticBody;

        boxFixtureDef = new FixtureDef();
        boxFixtureDef.shape = boxShape;
        boxFixtureDef.friction = 0.0f;
    }

    @Override
    public void dispose() {
        ballShape.dispose();
        boxShape.dispose();
        world.dispose();
        if (groundChain != null) {
            groundChain.dispose();
            groundChain = null;
        }
    }

    public void createGround(TileMap map) {
        // Builds the ground only once. Repeat calls are ignored.
        if (groundChain != null) return;
        groundChain = new ChainShape();
        groundChain.createChain(map.tileDefs);
        Body ground = world.createBody(staticBodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = groundChain;
        fixtureDef.friction = 0f;
        ground.createFixture(fixtureDef);
    }

    public void updateBody(GameObject obj) {
        if (obj.id == GameController.selectedIndex) {
            if (obj.fixture == null) {
                Body body = world.createBody(dynamicBodyDef);
                // The position is set only when the body is made; later calls never move it.
                body.setTransform(obj.getX(), obj.getY(), 0);
                obj.fixture = body.createFixture(ballFixtureDef);
            }
        } else if (obj.definition.regen >= 100) {
            if (obj.fixture == null) {
                Body body = world.createBody(staticBodyDef);
                body.setTransform(obj.getX(), obj.getY(), 0);
                obj.fixture = body.createFixture(boxFixtureDef);
            }
        } else if (obj.fixture != null) {
            destroyBody(obj);
        }
    }

    public void destroyBody(GameObject obj) {
        if (obj.fixture != null) {
            world.destroyBody(obj.fixture.getBody());
            obj.fixture = null;
        }
    }

    public void step(float delta) {
        // Usar delta com cap
        float frameTime = Math.min(delta, 1f);
        accumulatedTime += frameTime;

        final float TIME_STEP = 0.016666668f; // 1/60
        final int VELOCITY_ITERATIONS = 6;

        // Loop sem alocação de objetos
        while (accumulatedTime >= TIME_STEP) {
            world.step(TIME_STEP, VELOCITY_ITERATIONS, 2);
            accumulatedTime -= TIME_STEP;
        }
    }
}
