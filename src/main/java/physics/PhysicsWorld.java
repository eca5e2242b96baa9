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

import g1.j_2;

import j1.b_2;

import o1.f_2;

/**
 * Keeps a physics world in step with game objects. The selected entity gets a dynamic ball, and
 * objects with collided of 100 or more get a static box.
 */
public class PhysicsWorld implements f_2 {
    private final BodyDef dynamicBodyDef;
    private final b_2 ballFixtureDef;
    private final BodyDef staticBodyDef;
    private final b_2 boxFixtureDef;
    private World world;
    private final CircleShape ballShape;
    private final PolygonShape boxShape;
    private float accumulatedTime;
    private ChainShape groundChain;

    public PhysicsWorld() {
        world = new World(new j_2(0, 0), true);

        // Definir a forma e detalhes do corpo
        ballShape = new CircleShape();
        ballShape.setRadius(0.1f); // Raio da esfera

        dynamicBodyDef = new BodyDef();
        dynamicBodyDef.type = BodyDef.BodyType.DynamicBody;
        dynamicBodyDef.j = true;
        dynamicBodyDef.f = 5f;

        ballFixtureDef = new b_2();
        ballFixtureDef.a = ballShape;
        ballFixtureDef.d = 1f;
        ballFixtureDef.b = 0.1f;
        ballFixtureDef.c = 0.1f;

        boxShape = new PolygonShape();
        // setAsBox takes half sizes, so this box is 1 x 1 unit.
        boxShape.setAsBox(0.5f, 0.5f);

        staticBodyDef = new BodyDef();
        staticBodyDef.type = BodyDef.BodyType.StaticBody;

        boxFixtureDef = new b_2();
        boxFixtureDef.a = boxShape;
        boxFixtureDef.b = 0.0f;
    }

    @Override
    public void e() {
        ballShape.e();
        boxShape.e();
        if (groundChain != null) {
            groundChain.e();
            // Clearing the field lets a later createGround build a new chain.
            groundChain = null;
        }
    }

    public void createGround(TileMap map) {
        // Builds the ground only once. Repeat calls are ignored until e() resets groundChain.
        if (groundChain != null) return;
        groundChain = new ChainShape();
        groundChain.k(map.tileDefs);
        Body ground = world.createBody(staticBodyDef);
        b_2 fixtureDef = new b_2();
        fixtureDef.a = groundChain;
        fixtureDef.b = 0f;
        ground.createFixture(fixtureDef);
    }

    public void updateBody(GameObject obj) {
        // The selected entity's dynamic body is created once at its current position. Later calls
        // leave it as is.
        if (obj.id == GameController.selectedIndex) {
            if (obj.fixture == null) {
                Body body = world.createBody(dynamicBodyDef);
                body.setTransform(obj.getX(), obj.getY(), 0);
                obj.fixture = body.createFixture(ballFixtureDef);
            }
        } else if (obj.definition.collided >= 100) {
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
            world.k(obj.fixture.a());
            // Nulling the fixture makes updateBody create a new body on its next call.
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
            // Each step uses 6 velocity and 2 position iterations.
            world.step(TIME_STEP, VELOCITY_ITERATIONS, 2);
            accumulatedTime -= TIME_STEP;
        }
    }
}
