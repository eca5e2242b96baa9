/*
 * Holds the shared UI resources in static fields. init loads the menu background texture,
 * generates three fonts from TrueType files, looks up icons and nine-patches in the given atlas by
 * region name, and builds widget styles from them. init must run before any field is read and
 * before the private helpers, which use the stored atlas. The static lookup methods map units and
 * entities to drawables through the composite sprites cached by SpriteAssets. The background
 * texture can be disposed and reloaded on its own, apart from the other resources.
 */
package game.sprite;

import app.ui.hud.CharDrawable;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import entity.Entity;
import game.data.Unit;
import game.entity.GameObject;
import game.util.AbilityParser;

public class UiIcons {
    /**
     * Fields filled by icon() are null when the atlas lacks the region; the skin fields are
     * nine-patches built by patch().
     */
    public static Drawable
            checkOffIcon,
            checkOnIcon,
            circleIcon,
            circleSolidIcon,
            closeIcon,
            dotIcon,
            handButton,
            handPointIcon,
            backpackButton,
            craftButton,
            mapButton,
            scrollBar,
            scrollKnob,
            scrollBarSmall,
            scrollKnobSmall,
            skinButtonCheck,
            skinButtonDown,
            skinButtonUp,
            skinDialog,
            skinPaper,
            skinRoundedSquare,
            skinWindow,
            whiteIcon;

    public static Drawable
            logoIcon,
            loadingAssetsIcon,
            loadingConnectingIcon,
            loadingStartingIcon,
            loadingTerrainIcon,
            moveIcon,
            rateIcon,
            objectiveIcon,
            waveCounterIcon,
            xIcon;

    public static Drawable
            creditsIcon,
            discordIcon,
            gearIcon,
            logbookIcon,
            storeIcon,
            achievementsIcon,
            soundCreditsIcon,
            videoTicketIcon,
            youTubeIcon,
            switchIcon,
            musicOnIcon,
            musicOffIcon,
            soundOnIcon,
            soundOffIcon,
            vibrateOnIcon,
            vibrateOffIcon,
            premiumIcon;

    public static Drawable
            guardIcon,
            enterIcon,
            exitIcon,
            linkIcon,
            unlinkIcon,
            amountIcon,
            healthIcon,
            staminaIcon,
            strengthIcon,
            antidoteIcon,
            tokenIcon;

    public static Drawable
            craftActionIcon,
            dragActionIcon,
            equipActionIcon,
            modifyActionIcon,
            pickActionIcon,
            renameActionIcon,
            rotateActionIcon,
            sleepActionIcon,
            targetIcon,
            viewActionIcon;

    public static Drawable
            circleUpButton,
            circleDownButton;

    public static Drawable
            createIcon,
            multiplayerIcon,
            playIcon,
            trashCanIcon,
            checkmarkIcon,
            networkIcon,
            lockedIcon,
            chatIcon,
            userAuthorizedIcon,
            userBannedIcon,
            userLockedIcon;

    public static Drawable
            esIcon,
            usIcon,
            brIcon;

    /** Up and down nine-patches of the craft window's recipe cards (UnitCard). */
    public static Drawable cardUp, cardDown;
    public static Drawable waitIcon;

    /**
     * These sizes hold only until init runs. init fills all five slots of tokenBagIcons and
     * equipIcons, but replaces rankIcons and teamFlags with arrays sized to the number of matching
     * regions.
     */
    public static Drawable[] tokenBagIcons = new Drawable[5];
    public static Drawable[] equipIcons = new Drawable[5];
    public static Drawable[] rankIcons = new Drawable[5];
    public static Drawable[] teamFlags = new Drawable[8];

    /**
     * Each style is built at the end of init from the fonts and drawables loaded before it, so all
     * stay null until init runs.
     */
    public static TextField.TextFieldStyle textFieldStyle;
    public static TextField.TextFieldStyle textFieldStyleAlt;
    public static TextButton.TextButtonStyle buttonStyleMain;
    public static TextButton.TextButtonStyle buttonStyleAlt;
    public static TextButton.TextButtonStyle buttonStyleFallback;
    public static CheckBox.CheckBoxStyle checkStyleLight;
    public static CheckBox.CheckBoxStyle checkStyleMid;
    public static CheckBox.CheckBoxStyle checkStyleAlt;

    public static Label.LabelStyle labelStyleLight;
    public static Label.LabelStyle labelStyleMid;
    public static Label.LabelStyle labelStyleSmallAlt;

    public static Label.LabelStyle labelStyleSmall;
    public static Label.LabelStyle labelStyleBody;

    public static ScrollPane.ScrollPaneStyle scrollPaneStyle;
    public static ScrollPane.ScrollPaneStyle smallScrollStyle;

    public static final Color[] palette = new Color[] {
            Color.WHITE,
            Color.BLACK,
            Color.GRAY,
            Color.RED,
            Color.GREEN,
            Color.BLUE,
            Color.YELLOW,
            Color.PINK
    };

    /**
     * Same length as palette, and the indices line up: index 0 is WHITE in palette and BLACK here.
     */
    public static final Color[] paletteReversed = new Color[] {
            Color.BLACK,
            Color.WHITE,
            Color.DARK_GRAY,
            Color.SCARLET,
            Color.FOREST,
            Color.NAVY,
            Color.ORANGE,
            Color.PURPLE
    };

    /**
     * Serves as the dark text color of several label, text-field and check-box styles.
     */
    public static final Color backgroundColor = new Color(0.2f, 0.21f, 0.2f, 1f);
    public static Texture backgroundTexture;

    /**
     * Each font is generated in init and shared by every style that names it.
     */
    public static BitmapFont titleFont;
    public static BitmapFont bodyFont;
    public static BitmapFont smallFont;

    /**
     * Set by init and read by icon, icons and patch.
     */
    private static TextureAtlas assets;

    public static void init(TextureAtlas atlas) {
        assets = atlas;

        backgroundTexture = new Texture("data/textures/menu-bg.jpg");
        // Repeat wrapping lets the texture tile when it is drawn larger than itself.
        backgroundTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        UiIcons.backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("data/fonts/PakenhamBold.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Fonts are rasterized at a large pixel size and then scaled down at draw time, so size 50
        // at scale 0.5 draws at half the rasterized size.
        parameter.size = 50;
        // The same parameter object is reused for all three fonts. Later fonts only change the
        // size and shadow offsets, so shadowColor stays DARK_GRAY for them.
        parameter.shadowColor = Color.DARK_GRAY;
        parameter.shadowOffsetX = 1;
        parameter.shadowOffsetY = 1;
        titleFont = generator.generateFont(parameter);
        titleFont.getData().setScale(0.5f);
        // Each generator is disposed right after its font is generated; the generated BitmapFont
        // stays in use.
        generator.dispose();

        generator = new FreeTypeFontGenerator(Gdx.files.internal("data/fonts/Pakenham.ttf"));
        parameter.size = 38;
        // Zero offsets draw the body font without a visible shadow.
        parameter.shadowOffsetX = 0;
        parameter.shadowOffsetY = 0;
        bodyFont = generator.generateFont(parameter);
        bodyFont.getData().setScale(0.5f);
        generator.dispose();

        generator = new FreeTypeFontGenerator(Gdx.files.internal("data/fonts/PlaypenSans.ttf"));
        parameter.size = 40;
        parameter.shadowOffsetX = 0;
        parameter.shadowOffsetY = 0;
        smallFont = generator.generateFont(parameter);
        // The small font is scaled by 0.55 rather than 0.5.
        smallFont.getData().setScale(0.55f);
        generator.dispose();

        logoIcon = icon("Logo");

        // Light styles use white text, and the Mid and Body styles use the dark backgroundColor.
        labelStyleLight = new Label.LabelStyle(titleFont, Color.WHITE);
        labelStyleMid = new Label.LabelStyle(titleFont, backgroundColor);
        labelStyleSmallAlt = new Label.LabelStyle(smallFont, backgroundColor);

        labelStyleSmall = new Label.LabelStyle(bodyFont, Color.WHITE);
        labelStyleBody = new Label.LabelStyle(bodyFont, backgroundColor);

        userAuthorizedIcon = icon("IconUserAuthorized");
        userLockedIcon = icon("IconUserLocked");
        userBannedIcon = icon("IconUserBanned");
        trashCanIcon = icon("IconTrashCan");

        viewActionIcon = icon("IconViewAction");
        sleepActionIcon = icon("IconSleepAction");
        pickActionIcon = icon("IconPickAction");
        equipActionIcon = icon("IconEquipAction");
        rotateActionIcon = icon("IconRotateAction");
        dragActionIcon = icon("IconDragAction");
        craftActionIcon = icon("IconCraftAction");
        modifyActionIcon = icon("IconModifyAction");
        renameActionIcon = icon("IconRenameAction");

        loadingAssetsIcon = icon("IconLoadingAssets");
        loadingConnectingIcon = icon("IconLoadingConnecting");
        loadingTerrainIcon = icon("IconLoadingTerrain");
        loadingStartingIcon = icon("IconLoadingStarting");
        waveCounterIcon = icon("IconWaveCounter");
        checkOffIcon = icon("IconCheckOff");
        checkOnIcon = icon("IconCheckOn");
        xIcon = icon("IconX");
        objectiveIcon = icon("IconObjective");

        usIcon = icon("IconUS");
        esIcon = icon("IconES");
        brIcon = icon("IconBR");

        logbookIcon = icon("IconLogbook");
        discordIcon = icon("IconDiscord");
        youTubeIcon = icon("IconYouTube");
        rateIcon = icon("IconRate");
        switchIcon = icon("IconSwitch");

        achievementsIcon = icon("IconAchievements");
        soundCreditsIcon = icon("IconSoundCredits");
        musicOnIcon = icon("IconMusicOn");
        musicOffIcon = icon("IconMusicOff");
        soundOnIcon = icon("IconSoundOn");
        soundOffIcon = icon("IconSoundOff");
        vibrateOnIcon = icon("IconVibrateOn");
        vibrateOffIcon = icon("IconVibrateOff");
        premiumIcon = icon("IconPremium");

        guardIcon = icon("IconGuard");
        linkIcon = icon("IconLink");
        unlinkIcon = icon("IconUnlink");
        enterIcon = icon("IconEnter");
        exitIcon = icon("IconExit");
        amountIcon = icon("IconAmount");
        tokenIcon = icon("IconToken");

        healthIcon = icon("IconHealth");
        strengthIcon = icon("IconStrength");
        staminaIcon = icon("IconStamina");
        antidoteIcon = icon("IconAntidote");

        gearIcon = icon("IconGear");
        storeIcon = icon("IconStore");
        creditsIcon = icon("IconCredits");
        videoTicketIcon = icon("IconVideoTicket");

        targetIcon = icon("IconTarget");
        moveIcon = icon("IconMove");
        closeIcon = icon("IconClose");

        handPointIcon = icon("IconHandPoint");
        multiplayerIcon = icon("IconMultiplayer");
        createIcon = icon("IconCreate");
        playIcon = icon("IconPlay");
        lockedIcon = icon("IconLocked");
        checkmarkIcon = icon("IconCheckmark");
        networkIcon = icon("IconNetwork");
        chatIcon = icon("IconChat");

        // Callers read these five entries by position, so the order of the assignments fixes each
        // index.
        tokenBagIcons[0] = icon("IconTokenBag");
        tokenBagIcons[1] = icon("IconTokenPile");
        tokenBagIcons[2] = icon("IconTokenBarrel");
        tokenBagIcons[3] = icon("IconTokenChest");
        tokenBagIcons[4] = icon("IconStorePremium");

        // Entries 0 to 4 are set in this fixed order of region names.
        equipIcons[0] = icon("EquipHead");
        equipIcons[1] = icon("EquipTorso");
        equipIcons[2] = icon("EquipHand");
        equipIcons[3] = icon("EquipLegs");
        equipIcons[4] = icon("EquipFeet");

        // findRegions returns every indexed region under the name, smallest index first, so these
        // arrays take their length from the atlas rather than the 5 and 8 declared above.
        rankIcons = icons("IconsRank");
        teamFlags = icons("TeamFG");

        backpackButton = icon("ButtonBackpack");
        handButton = icon("ButtonHand");
        craftButton = icon("ButtonCraft");
        mapButton = icon("ButtonMap");
        circleUpButton = icon("ButtonCircleUp");
        circleDownButton = icon("ButtonCircleDown");

        circleIcon = icon("Circle");
        circleSolidIcon = icon("CircleSolid");
        whiteIcon = icon("White");
        dotIcon = icon("Dot");
        scrollBar = icon("ScrollBar");
        scrollKnob = icon("ScrollKnob");
        scrollBarSmall = icon("ScrollBarSmall");
        scrollKnobSmall = icon("ScrollKnobSmall");

        // Unlike icon(), patch() does not return null: libGDX's createPatch throws when the region
        // or its nine-patch splits are missing.
        skinButtonUp = patch("SkinButtonUp");
        skinButtonDown = patch("SkinButtonDown");
        skinButtonCheck = patch("SkinButtonCheck");
        skinWindow = patch("SkinWindow");
        skinPaper = patch("SkinPaper");
        skinRoundedSquare = patch("SkinRoundedSquare");
        skinDialog = patch("SkinDialog");

        // These two drawables are local and serve only the text field styles below.
        final Drawable skinTextInput = patch("SkinTextInput");
        final Drawable cursorIcon = patch("Cursor");

        // The TextFieldStyle arguments are font, font color, cursor, selection and background;
        // selection is left null.
        textFieldStyle = new TextField.TextFieldStyle(titleFont, backgroundColor, cursorIcon, null, skinTextInput);
        textFieldStyleAlt = new TextField.TextFieldStyle(titleFont, Color.WHITE, cursorIcon, null, skinTextInput);
        // Main buttons use the title font and alt buttons use the body font over the same skin.
        // The fallback style has no background drawables.
        buttonStyleMain = new TextButton.TextButtonStyle(skinButtonUp, skinButtonDown, skinButtonCheck, titleFont);
        buttonStyleAlt = new TextButton.TextButtonStyle(skinButtonUp, skinButtonDown, skinButtonCheck, bodyFont);
        buttonStyleFallback = new TextButton.TextButtonStyle(null, null, null, bodyFont);
        // The check boxes share the off and on icons and differ only in font and text color.
        checkStyleLight = new CheckBox.CheckBoxStyle(checkOffIcon, checkOnIcon, bodyFont, Color.WHITE);
        checkStyleMid = new CheckBox.CheckBoxStyle(checkOffIcon, checkOnIcon, bodyFont, backgroundColor);
        checkStyleAlt = new CheckBox.CheckBoxStyle(checkOffIcon, checkOnIcon, titleFont, backgroundColor);

        // The local shadows the static field. It is assigned to the field at once, so both refer
        // to the same style object.
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        UiIcons.scrollPaneStyle = scrollPaneStyle;
        // Only the vertical bar and knob are set; the horizontal scroll drawables stay null.
        scrollPaneStyle.vScroll = scrollBar;
        scrollPaneStyle.vScrollKnob = scrollKnob;

        ScrollPane.ScrollPaneStyle smallScrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        // Same setup as above, using the small bar and knob.
        smallScrollStyle = smallScrollPaneStyle;
        smallScrollPaneStyle.vScroll = scrollBarSmall;
        smallScrollPaneStyle.vScrollKnob = scrollKnobSmall;

        // Recipe cards (UnitCard) in the craft window.
        cardUp = patch("CardUp");
        cardDown = patch("CardDown");
        // The wait action's icon (WaitAction).
        waitIcon = icon("IconWait");
    }

    private static Drawable icon(String id) {
        // A missing region gives null instead of an exception, so an absent icon leaves its field
        // null.
        TextureAtlas.AtlasRegion r = assets.findRegion(id);
        if(r == null) {
            return null;
        } else {
            return new TextureRegionDrawable(r);
        }
    }

    private static Drawable[] icons(String name) {
        final Array<TextureAtlas.AtlasRegion> found = assets.findRegions(name);
        // The array length equals the number of regions found and can be zero.
        final Drawable[] result = new Drawable[found.size];
        for(int i = 0; i < found.size; i++) {
            final TextureAtlas.AtlasRegion current = found.get(i);
            result[i] = new TextureRegionDrawable(current);
        }
        return result;
    }

    private static Drawable patch(String name) {
        return new NinePatchDrawable(assets.createPatch(name));
    }

    public static Drawable getPortrait(Entity entity) {
        // A layered composite draws through a CharDrawable built from the entity. A single-set
        // composite uses its first frame, falling back to the body set's rotated frames when
        // frames is empty.
        final CompositeSprite composite = SpriteAssets.getSprite(entity.dnaState.dna);
        if(composite.layered) {
            return new CharDrawable(entity);
        } else {
            SpriteFrame[] sprites = composite.frames;
            if(sprites.length <= 0) {
                sprites = composite.bodySprites.spritesR;
            }
            return sprites[0].atlas;
        }
    }

    public static Drawable getFrame(Unit unit, float ratio) {
        // ratio maps linearly across the frames and is rounded: 5 frames with ratio 0.5 give
        // round(4 × 0.5) = frame 2, ratio 0 gives the first frame and ratio 1 the last.
        final CompositeSprite composite = SpriteAssets.getSprite(unit);
        SpriteFrame[] sprites = composite.frames;
        if(sprites.length <= 0) {
            sprites = composite.bodySprites.spritesR;
        }
        final int frame = Math.round((sprites.length-1) * ratio);
        return sprites[frame].atlas;
    }

    public static Drawable getIcon(Unit type) {
        // A composite with no craftIcon shows the generic craft action icon.
        final SpriteFrame result = SpriteAssets.getSprite(type).craftIcon;
        return result == null ? craftActionIcon : result.atlas;
    }

    public static Drawable getHeldIcon(GameObject obj) {
        // get base sprite
        final CompositeSprite composite = SpriteAssets.getSprite(obj.definition);
        if(composite.layered) {
            return obj.getDrawable();
        } else {
            SpriteFrame[] sprites = composite.frames;
            if(sprites.length <= 0) {
                sprites = composite.bodySprites.spritesR;
            }
            // if object inventory, then animate
            final Unit starting = obj.definition;
            if(starting.inventory != null) {
                return getFrame(starting, obj.getSpeedRatio());
            } else {
                return sprites[0].atlas;
            }
        }
    }

    public static Drawable getBaseIcon(Unit type) {
        // Takes the first composite frame, without the empty-frames fallback used by the methods
        // above.
        final CompositeSprite composite = SpriteAssets.getSprite(type);
        final SpriteFrame[] sprites = composite.frames;
        return sprites[0].atlas;
    }

    public static Drawable getRankIcon(int percentRank) {
        // Caps the level at the last rank icon, so 5 icons with level 7 give index 4.
        final int rank = Math.min(AbilityParser.percentToLevel(percentRank), rankIcons.length-1);
        return rankIcons[rank];
    }

    public static void ensureBackgroundLoaded() {
        // Loads the texture only when the field is null, for example after disposeBackground. This
        // path sets the linear filter but no repeat wrap.
        if(backgroundTexture == null) {
            backgroundTexture = new Texture("data/menu-bg.jpg");
            UiIcons.backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }

    private static Texture disposeTexture(Texture texture) {
        // Returning null lets a caller dispose a texture and clear its field in one assignment.
        if(texture != null) {
            texture.dispose();
        }
        return null;
    }

    public static void disposeBackground() {
        // After this call, ensureBackgroundLoaded creates a new texture on its next call.
        backgroundTexture = disposeTexture(backgroundTexture);
    }

}
