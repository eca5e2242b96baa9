/*
 * Turns a game XML config into effect assets at construction. Particle emitter templates are read
 * first. Effect definitions come next, and their feedback names those emitters. Skins come last. A
 * failure at any step is reported through the error handler instead of being thrown, and it skips
 * every later step. After that, the accessors hand out effects by id, per-unit effect caches, an
 * environment read from the global game config, a fresh particle registry, and icons that fall
 * back to a cross icon. The parse helpers share one convention: a space-separated "min max" range,
 * or a default when the attribute is absent.
 */
package app.game2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.core.Range;
import app.game.GameController;
import app.sound.SoundEffect;
import app.sound.Sounds;
import com.badlogic.gdx.graphics.Color;
import effects.EffectDef;
import effects.EmitDef;
import effects.EmitterDef;
import effects.EnvironmentEffect;
import effects.FeedbackDef;
import effects.UnitEffects;
import com.badlogic.gdx.math.Interpolation;
import game.data.Unit;
import game.entity.GameObject;
import game.sprite.AppearanceLayers;
import game.sprite.SpriteAssets;
import game.sprite.UiIcons;
import game.util.ActionCodes;
import logging.Logger;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import particles.EmitterRegistry;
import particles.ParticleEmitter;

public class AssetLoader {

    /**
     * The node this loader was built from. loadEnvironment reads the global game config instead of
     * this node.
     */
    final XmlReader.Element config;
    private final Map<String, EffectDef> effects = new HashMap<>();
    private final Map<String, ParticleEmitter> particles = new HashMap<>();

    /**
     * Loaded from the "skins" child in the constructor, after particles and effects.
     */
    public final AppearanceLayers skins = new AppearanceLayers();
    /** The renderers' and the editor's names for skins (the same object). */
    public final AppearanceLayers appearanceLayers = skins, layers = skins;
    /** A unit the player steers by hand, left out of the scene's own movement and drawing; none by default. */
    public GameObject controlled;

    public AssetLoader(XmlReader.Element node) {
        this.config = node;
        try {
            // Particles must load before effects, because parseFeedback looks up particle names in
            // the particles map and logs any it can't find.
            loadParticles(node);
            loadEffects(node);
            skins.loadAll(node.getChildByName("skins"));
        }
        catch (Throwable err) {
            // Any Throwable from the three loaders lands here, so a loader built from a bad config
            // exists but holds only what loaded before the failure.
            GameController.errorHandler.report(new Throwable("Unable to load assets, please try reinstalling", err));
        }
    }

    ///
    ///		XML asset loading
    ///

    private void loadEffects(XmlReader.Element config)
    {
        // Each "fx" child becomes one EffectDef under its "id". A later node with the same id
        // replaces the earlier one in the map.
        Iterator<XmlReader.Element> effectNodes = config.getChildrenByName("fx").iterator();
        while (effectNodes.hasNext())
        {
            XmlReader.Element effectNode = effectNodes.next();
            String id = effectNode.getAttribute("id");
            EffectDef override = new EffectDef();
            this.effects.put(id, override);

            // assign feedback to actions
            Iterator<XmlReader.Element> actions = effectNode.getChildrenByName("react").iterator();
            while (actions.hasNext())
            {
                XmlReader.Element action = actions.next();
                // The "on" attribute may list several actions. Each opcode gets its own
                // FeedbackDef, parsed again from the same node, and a later "react" naming the
                // same opcode overwrites the earlier one. A missing "on" parses as an empty
                // string.
                for (byte opcode : ActionCodes.parseActions(action.getAttribute("on", "")))
                {
                    override.reactions[opcode] = parseFeedback(action);
                }
            }

            // assign emitted emissions to actions
            actions = effectNode.getChildrenByName("cause").iterator();
            while (actions.hasNext())
            {
                XmlReader.Element action = actions.next();
                for (byte opcode : ActionCodes.parseActions(action.getAttribute("on", "")))
                {
                    // Cause emissions default to a duration of 1 second, while plain "emit"
                    // children below default to 0.
                    override.causes[opcode] = parseEmitEffect(action, 1.0f);
                }
            }

            // set emitted effects
            Array<XmlReader.Element> emit = effectNode.getChildrenByName("emit");
            // The emits array is sized to the number of "emit" children, so an effect with none
            // gets an empty array, not null.
            override.emits = new EmitDef[emit.size];
            for (int i = 0; i < emit.size; i++)
            {
                XmlReader.Element emitNode = emit.get(i);
                override.emits[i] = parseEmitEffect(emitNode, 0.0f);
            }

            // set footsteps
            XmlReader.Element footstepNode = effectNode.getChildByName("footsteps");
            // Without a "footsteps" child, footsteps keeps whatever EffectDef starts with.
            if (footstepNode != null) {
                override.footsteps = parseFeedback(footstepNode);
            }
        }
    }

    private void loadParticles(XmlReader.Element config)
    {
        // The "particles" child is required. Every child of it, whatever its tag, is read as one
        // emitter.
        XmlReader.Element particleNode = config.getChildByName("particles");
        for (int i = 0; i < particleNode.getChildCount(); i++)
        {
            XmlReader.Element node = particleNode.getChild(i);
            String id = node.getAttribute("id");
            // The sprite name defaults to the particle's own id.
            String assetName = node.getAttribute("sprite", id);

            ParticleEmitter emitter = new ParticleEmitter();
            emitter.burstCount = parseIntRange(node, "amount", 1);
            emitter.lifetime = parseFloatRange(node, "time", 1.0f);
            emitter.fadeStart = parseFloatRange(node, "fadeInTime", 0.0f);
            emitter.scale = parseFloatRange(node, "size", 1.0f);
            emitter.startSize = node.getFloatAttribute("startSize", 1.0f);
            emitter.endSize = node.getFloatAttribute("endSize", 1.0f);
            emitter.spreadX = parseFloatRange(node, "offsetX", 0.0f);
            emitter.spreadY = parseFloatRange(node, "offsetY", 0.0f);
            emitter.spreadZ = parseFloatRange(node, "offsetZ", 0.0f);
            emitter.startColor = parseColor(node.getAttribute("startColor", "1 1 1 1"));
            emitter.endColor = parseColor(node.getAttribute("endColor", "1 1 1 0"));
            emitter.brightness = node.getFloatAttribute("light", 0.0f);
            emitter.fixedColor = node.getBooleanAttribute("emitColor", false);
            emitter.textures = SpriteAssets.getSpriteArray(assetName);
            if (emitter.textures == null) {
                // This aborts the whole load through the constructor's catch, so later particles,
                // all effects and the skins are not loaded.
                throw new IllegalStateException("Invalid particle sprite: " + assetName);
            }

            String interpolation = node.getAttribute("interpolation", "linear");
            // The match ignores case, and any other value, including a misspelling, falls back to
            // linear.
            if ("pow2".equalsIgnoreCase(interpolation)) {
                emitter.easing = Interpolation.pow2;
            }
            else if ("pow4".equalsIgnoreCase(interpolation)) {
                emitter.easing = Interpolation.pow4;
            }
            else {
                emitter.easing = Interpolation.linear;
            }

            emitter.delay = parseFloatRange(node, "delay", 0.0f);
            emitter.velocityX = parseFloatRange(node, "velX", 0.0f);
            emitter.velocityY = parseFloatRange(node, "velY", 0.0f);
            emitter.velocityZ = parseFloatRange(node, "velZ", 0.0f);
            emitter.gravity = node.getFloatAttribute("gravity", 0.0f);

            particles.put(id, emitter);
        }
    }

    ///
    ///		XML parsing methods
    ///

    private EmitDef parseEmitEffect(XmlReader.Element node, float _default)
    {
        // Both callers share the rate default of 1. Only the duration default differs, which is
        // why it is passed in.
        Range<Float> rate = parseFloatRange(node, "rate", 1.0f);
        float duration = node.getFloatAttribute("duration", _default);

        FeedbackDef feedback = parseFeedback(node);
        return new EmitDef(rate, duration, feedback);
    }

    /**
     * Reads the same attributes as parseEmitEffect, with a fixed 1-second default duration, plus
     * optional music, its volume and a loop flag. It is used only for environment emitters.
     */
    private EmitterDef parseEmitter(XmlReader.Element node)
    {
        Range<Float> rate = parseFloatRange(node, "rate", 1.0f);
        float duration = node.getFloatAttribute("duration", 1.0f);

        String music = node.getAttribute("music", null);
        float musicVolume = node.getFloatAttribute("musicVolume", 1.0f);
        boolean loop = node.getBooleanAttribute("loop", false);

        FeedbackDef feedback = parseFeedback(node);
        return new EmitterDef(rate, duration, feedback, music, loop, musicVolume);
    }

    // parses "r g b a" into a color
    private Color parseColor(String value)
    {
        try {
            // The value needs exactly single spaces between four numbers, e.g. "1 1 1 0" gives
            // white at alpha 0. Fewer parts or a non-number end up as an IllegalStateException
            // that carries the cause.
            String[] parts = value.split(" ");
            return new Color(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]),
                    Float.parseFloat(parts[3]));
        }
        catch (Throwable err) {
            throw new IllegalStateException("Unable to parse color: " + value, err);
        }
    }

    /**
     * A node without these attributes yields empty particle and sound arrays, volume and scale 1,
     * zero ranges and offsets, and attach false.
     */
    private FeedbackDef parseFeedback(XmlReader.Element node)
    {
        FeedbackDef feedback = new FeedbackDef();
        feedback.particles = parseParticleList(node.getAttribute("particles", null));
        feedback.sounds = parseSoundList(node.getAttribute("sounds", null));
        feedback.volume = node.getFloatAttribute("volume", 1.0f);

        feedback.vibrate = parseFloatRange(node, "vibrate", 0.0f);
        feedback.shake = parseFloatRange(node, "shake", 0.0f);
        feedback.flash = parseFloatRange(node, "flash", 0.0f);
        feedback.wobble = parseFloatRange(node, "wobble", 0.0f);
        feedback.bounce = parseFloatRange(node, "bounce", 0.0f);

        feedback.x = node.getFloatAttribute("x", 0.0f);
        feedback.y = node.getFloatAttribute("y", 0.0f);
        feedback.height = node.getFloatAttribute("height", 0.0f);
        feedback.scale = node.getFloatAttribute("scale", 1.0f);
        feedback.attach = node.getBooleanAttribute("attach", false);
        return feedback;
    }

    /**
     * An absent attribute gives (default, default). "3" gives (3, 3). "0.5 2" gives (0.5, 2).
     * Tokens past the second are ignored, and values are kept in the order written.
     */
    private Range<Float> parseFloatRange(XmlReader.Element node, String key, float _default)
    {
        String value = node.getAttribute(key, null);
        if (value == null)
        {
            return new Range<>(_default, _default);
        }

        // detect ranges
        String[] ranges = value.split(" ");
        float min = Float.parseFloat(ranges[0]);
        if (ranges.length == 1) {
            return new Range<>(min, min);
        }

        float max = Float.parseFloat(ranges[1]);
        return new Range<>(min, max);
    };

    /**
     * The integer twin of parseFloatRange. "2 5" gives (2, 5), and a non-integer token throws
     * NumberFormatException.
     */
    private Range<Integer> parseIntRange(XmlReader.Element node, String key, int _default)
    {
        String value = node.getAttribute(key, null);
        if (value == null)
        {
            return new Range<>(_default, _default);
        }

        // detect ranges
        String[] ranges = value.split(" ");
        int min = Integer.parseInt(ranges[0]);
        if (ranges.length == 1) {
            return new Range<>(min, min);
        }

        int max = Integer.parseInt(ranges[1]);
        return new Range<>(min, max);
    };

    private SoundEffect[] parseSoundList(String id)
    {
        if (id == null) {
            return new SoundEffect[0];
        }

        // An unknown sound name stops loading with an exception, unlike particle names below.
        String[] names = id.split(" ");
        SoundEffect[] sounds = new SoundEffect[ names.length ];
        for (int i = 0; i < names.length; i++)
        {
            sounds[i] = Sounds.getEffect(names[i]);
            if (sounds[i] == null) {
                throw new IllegalStateException("Unable to find sound: " + names[i]);
            }
        }

        return sounds;
    }

    private ParticleEmitter[] parseParticleList(String id)
    {
        if (id == null) {
            return new ParticleEmitter[0];
        }

        String[] names = id.split(" ");
        ParticleEmitter[] pls = new ParticleEmitter[ names.length ];
        for (int i = 0; i < names.length; i++) {
            pls[i] = particles.get(names[i]);

            if (pls[i] == null) {
                // An unknown particle name is only logged, and its slot in the returned array
                // stays null.
                Logger.log.warn("Unable to find particle: " + names[i]);
            }
        }
        return pls;
    }

    ///
    ///		XML asset accessors
    ///

    public UnitEffects effectsFor(Unit dna)
    {
        // Built on first request and stored on the unit type itself, so later calls for the same
        // Unit return the same UnitEffects.
        if (dna.pathCache == null) {
            dna.pathCache = new UnitEffects(dna);
        }
        return (UnitEffects) dna.pathCache;
    }

    public EffectDef getEffect(String name) {
        // Returns null for an id that no "fx" node declared.
        return effects.get(name);
    }

    /**
     * A null object or one without a definition gets the cross icon. Otherwise the icon comes from
     * what the object holds.
     */
    public com.badlogic.gdx.scenes.scene2d.utils.Drawable rendererFor(GameObject entity)
    {
        // client doesn't know about entity, use x icon
        if (entity == null) {
            return UiIcons.xIcon;
        }

        // entity exists but no texture, use x icon
        if (entity.definition == null) {
            return UiIcons.xIcon;
        }

        // use entity texture
        return UiIcons.getHeldIcon(entity);
    }

    public com.badlogic.gdx.scenes.scene2d.utils.Drawable rendererForDna(Unit dna)
    {
        if (dna == null)
        {
            // A null unit type is logged and drawn as the cross icon instead of reaching
            // SpriteAssets.
            Logger.log.warn("No controller mapped DNA is null");
            return UiIcons.xIcon;
        }
        return SpriteAssets.getSpriteIcon(dna);
    }

    // ---- The names the HUD, menus and logbook use for rendererFor / rendererForDna.

    public com.badlogic.gdx.scenes.scene2d.utils.Drawable getIcon(GameObject entity) {
        // These entity overloads all forward unchanged to rendererFor, and the Unit overloads
        // below forward to rendererForDna.
        return rendererFor(entity);
    }

    public com.badlogic.gdx.scenes.scene2d.utils.Drawable getItemIcon(GameObject entity) {
        return rendererFor(entity);
    }

    public com.badlogic.gdx.scenes.scene2d.utils.Drawable getPortrait(GameObject entity) {
        return rendererFor(entity);
    }

    public com.badlogic.gdx.scenes.scene2d.utils.Drawable getRegion(GameObject entity) {
        return rendererFor(entity);
    }

    public com.badlogic.gdx.scenes.scene2d.utils.Drawable getAvatar(GameObject entity) {
        return rendererFor(entity);
    }

    public com.badlogic.gdx.scenes.scene2d.utils.Drawable getDragListener(GameObject entity) {
        return rendererFor(entity);
    }

    public com.badlogic.gdx.scenes.scene2d.utils.Drawable getIcon(Unit dna) {
        return rendererForDna(dna);
    }

    public com.badlogic.gdx.scenes.scene2d.utils.Drawable getUnitIcon(Unit dna) {
        return rendererForDna(dna);
    }

    public com.badlogic.gdx.scenes.scene2d.utils.Drawable iconFor(Unit dna) {
        return rendererForDna(dna);
    }

    public com.badlogic.gdx.scenes.scene2d.utils.Drawable getIconFor(Unit dna) {
        return rendererForDna(dna);
    }

    public SceneEnvironment loadEnvironment()
    {
        // Reads the global game config, not this loader's node. The "environment" child must
        // exist, and each "fx" under it must carry an "on" attribute.
        XmlReader.Element root = GameController.gameConfig;
        XmlReader.Element environmentNode = root.getChildByName("environment");

        SceneEnvironment environment = new SceneEnvironment();
        Iterator<XmlReader.Element> effectNodes = environmentNode.getChildrenByName("fx").iterator();
        while (effectNodes.hasNext())
        {
            XmlReader.Element effectNode = effectNodes.next();

            String on = effectNode.getAttribute("on");
            EnvironmentEffect effect = new EnvironmentEffect();
            // Terrain type defaults to "default" when the node names none.
            effect.terrainType = effectNode.getAttribute("terrainType", "default");

            Iterator<XmlReader.Element> emitters = effectNode.getChildrenByName("emit").iterator();
            while (emitters.hasNext())
            {
                XmlReader.Element emitter = emitters.next();
                effect.add(parseEmitter(emitter));
            }
            // Each effect is added under its "on" key after all its emitters have been parsed.
            environment.add(on, effect);
        }

        return environment;
    }

    public EmitterRegistry buildParticleLibrary()
    {
        // A new registry is built on each call from the emitters parsed at construction, each
        // registered under its particle id.
        EmitterRegistry library = new EmitterRegistry();

        Set<Map.Entry<String, ParticleEmitter>> entries = particles.entrySet();
        for (Map.Entry<String, ParticleEmitter> entry : entries) {
            library.register(entry.getKey(), entry.getValue());
        }

        return library;
    }

    /** The client controller maker of a unit type: its effects, when they emit all the time. */
    public control.Agent findAgent(Unit dna) {
        UnitEffects unitEffects = effectsFor(dna);
        // Returns the unit's cached effects only when they have emits, and null otherwise.
        return unitEffects.hasEmits() ? unitEffects : null;
    }

    // The HUD's names for rendererFor (an object's icon) and rendererForDna (a unit type's icon).

    public com.badlogic.gdx.scenes.scene2d.utils.Drawable graphicFor(GameObject entity) {
        return rendererFor(entity);
    }

    public com.badlogic.gdx.scenes.scene2d.utils.Drawable graphicForUnit(Unit dna) {
        return rendererForDna(dna);
    }

    public com.badlogic.gdx.scenes.scene2d.utils.Drawable getSprite(Unit dna) {
        return rendererForDna(dna);
    }

}
