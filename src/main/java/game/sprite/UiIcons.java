package game.sprite;

import app.ui.hud.CharDrawable;
import c1.m_2;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import entity.Entity;
import game.data.Unit;
import game.entity.GameObject;
import game.util.AbilityParser;

/**
 * Shared UI skin: fonts, icons, nine-patch skins and widget styles. Every field stays null until
 * init has run.
 */
public class UiIcons {
    public static n1.g_2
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

    public static n1.g_2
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

    public static n1.g_2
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

    public static n1.g_2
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

    public static n1.g_2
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

    public static n1.g_2
            circleUpButton,
            circleDownButton;

    public static n1.g_2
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

    public static n1.g_2
            esIcon,
            usIcon,
            brIcon;

    public static n1.g_2[] tokenBagIcons = new n1.g_2[5];
    public static n1.g_2[] equipIcons = new n1.g_2[5];
    /**
     * init replaces rankIcons and teamFlags with arrays sized by the atlas match count, so their
     * lengths are not fixed at 5 and 8.
     */
    public static n1.g_2[] rankIcons = new n1.g_2[5];
    public static n1.g_2[] teamFlags = new n1.g_2[8];

    public static m1.k_2.g_2 textFieldStyle;
    public static m1.k_2.g_2 textFieldStyleAlt;
    public static m1.j_2.a_2 buttonStyleMain;
    public static m1.j_2.a_2 buttonStyleAlt;
    public static m1.j_2.a_2 buttonStyleFallback;
    public static m1.c_2.a_2 checkStyleLight;
    public static m1.c_2.a_2 checkStyleMid;
    public static m1.c_2.a_2 checkStyleAlt;

    public static m1.f_2.a_2 titleLabelStyle;
    public static m1.f_2.a_2 titleLabelStyleDark;
    public static m1.f_2.a_2 smallLabelStyleDark;

    public static m1.f_2.a_2 bodyLabelStyle;
    public static m1.f_2.a_2 bodyLabelStyleDark;

    public static m1.g_2.d_2 scrollPaneStyle;
    public static m1.g_2.d_2 smallScrollStyle;

    public static final c1.b_2[] palette = new c1.b_2[] {
            c1.b_2.e,
            c1.b_2.i,
            c1.b_2.g,
            c1.b_2.E,
            c1.b_2.s,
            c1.b_2.l,
            c1.b_2.x,
            c1.b_2.I
    };

    /**
     * Holds its own list of colors, not palette in reverse order.
     */
    public static final c1.b_2[] paletteReversed = new c1.b_2[] {
            c1.b_2.i,
            c1.b_2.e,
            c1.b_2.h,
            c1.b_2.F,
            c1.b_2.v,
            c1.b_2.m,
            c1.b_2.A,
            c1.b_2.K
    };

    /**
     * Also serves as the dark text color in the "Dark" label, text field and check styles.
     */
    public static final c1.b_2 backgroundColor = new c1.b_2(0.2f, 0.21f, 0.2f, 1f);
    public static m_2 backgroundTexture;

    public static d1.b_2 titleFont;
    public static d1.b_2 bodyFont;
    public static d1.b_2 smallFont;

    /**
     * Set by init. icon, icons and patch read it, so they only work after init.
     */
    private static d1.h_2 assets;

    /**
     * Order matters here: the atlas is stored before any icon lookup, and fonts and icons are
     * loaded before the styles that refer to them.
     */
    public static void init(d1.h_2 atlas) {
        assets = atlas;

        backgroundTexture = new m_2("data/textures/menu-bg.jpg");
        // The texture is set to repeat in both axes so it can tile across screens larger than the
        // image.
        backgroundTexture.I(m_2.b_2.Repeat, m_2.b_2.Repeat);
        UiIcons.backgroundTexture.z(m_2.a_2.Linear, m_2.a_2.Linear);

        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(x0.i_2.e.a("data/fonts/PakenhamBold.ttf"));
        // One parameter object is reused for all three fonts, so each field carries over unless it
        // is reset. k and l are set back to 0 for the later fonts, while m keeps its title value.
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.a = 50;
        parameter.m = c1.b_2.h;
        parameter.k = 1;
        parameter.l = 1;
        titleFont = generator.generateFont(parameter);
        titleFont.q().R(0.5f);
        generator.e();

        generator = new FreeTypeFontGenerator(x0.i_2.e.a("data/fonts/Pakenham.ttf"));
        parameter.a = 38;
        parameter.k = 0;
        parameter.l = 0;
        bodyFont = generator.generateFont(parameter);
        bodyFont.q().R(0.5f);
        generator.e();

        generator = new FreeTypeFontGenerator(x0.i_2.e.a("data/fonts/PlaypenSans.ttf"));
        parameter.a = 40;
        parameter.k = 0;
        parameter.l = 0;
        smallFont = generator.generateFont(parameter);
        smallFont.q().R(0.55f);
        generator.e();

        logoIcon = icon("Logo");

        // The label styles need the fonts above, so they must come after font generation.
        titleLabelStyle = new m1.f_2.a_2(titleFont, c1.b_2.e);
        titleLabelStyleDark = new m1.f_2.a_2(titleFont, backgroundColor);
        smallLabelStyleDark = new m1.f_2.a_2(smallFont, backgroundColor);

        bodyLabelStyle = new m1.f_2.a_2(bodyFont, c1.b_2.e);
        bodyLabelStyleDark = new m1.f_2.a_2(bodyFont, backgroundColor);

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

        // Index 4 reuses the premium store image rather than a token container.
        tokenBagIcons[0] = icon("IconTokenBag");
        tokenBagIcons[1] = icon("IconTokenPile");
        tokenBagIcons[2] = icon("IconTokenBarrel");
        tokenBagIcons[3] = icon("IconTokenChest");
        tokenBagIcons[4] = icon("IconStorePremium");

        // Index order is head, torso, hand, legs, feet.
        equipIcons[0] = icon("EquipHead");
        equipIcons[1] = icon("EquipTorso");
        equipIcons[2] = icon("EquipHand");
        equipIcons[3] = icon("EquipLegs");
        equipIcons[4] = icon("EquipFeet");

        // Length equals the number of matching atlas regions and may be zero.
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

        // Unlike icon, patch has no null check on the lookup result.
        skinButtonUp = patch("SkinButtonUp");
        skinButtonDown = patch("SkinButtonDown");
        skinButtonCheck = patch("SkinButtonCheck");
        skinWindow = patch("SkinWindow");
        skinPaper = patch("SkinPaper");
        skinRoundedSquare = patch("SkinRoundedSquare");
        skinDialog = patch("SkinDialog");

        final n1.g_2 skinTextInput = patch("SkinTextInput");
        final n1.g_2 cursorIcon = patch("Cursor");

        // Both text field styles use titleFont and the same skin and cursor; only the text color
        // differs.
        textFieldStyle = new m1.k_2.g_2(titleFont, backgroundColor, cursorIcon, null, skinTextInput);
        textFieldStyleAlt = new m1.k_2.g_2(titleFont, c1.b_2.e, cursorIcon, null, skinTextInput);
        buttonStyleMain = new m1.j_2.a_2(skinButtonUp, skinButtonDown, skinButtonCheck, titleFont);
        buttonStyleAlt = new m1.j_2.a_2(skinButtonUp, skinButtonDown, skinButtonCheck, bodyFont);
        // Has no background drawables, so only the body-font text is drawn.
        buttonStyleFallback = new m1.j_2.a_2(null, null, null, bodyFont);
        // The check styles depend on checkOffIcon and checkOnIcon, which are loaded earlier in
        // init.
        checkStyleLight = new m1.c_2.a_2(checkOffIcon, checkOnIcon, bodyFont, c1.b_2.e);
        checkStyleMid = new m1.c_2.a_2(checkOffIcon, checkOnIcon, bodyFont, backgroundColor);
        checkStyleAlt = new m1.c_2.a_2(checkOffIcon, checkOnIcon, titleFont, backgroundColor);

        // The local shares its name with the static field. It is stored in the static before its
        // fields are set, and because both refer to the same object, the settings still apply.
        m1.g_2.d_2 scrollPaneStyle = new m1.g_2.d_2();
        UiIcons.scrollPaneStyle = scrollPaneStyle;
        scrollPaneStyle.e = scrollBar;
        scrollPaneStyle.f = scrollKnob;

        m1.g_2.d_2 smallScrollPaneStyle = new m1.g_2.d_2();
        smallScrollStyle = smallScrollPaneStyle;
        smallScrollPaneStyle.e = scrollBarSmall;
        smallScrollPaneStyle.f = scrollKnobSmall;
    }

    /**
     * Returns null for a missing region, so any of these icon fields may be null.
     */
    private static n1.g_2 icon(String id) {
        d1.h_2.a_2 r = assets.k(id);
        if(r == null) {
            return null;
        } else {
            return new n1.l_2(r);
        }
    }

    /**
     * Returns an empty array when nothing matches.
     */
    private static n1.g_2[] icons(String name) {
        final o1.a_2<d1.h_2.a_2> found = assets.l(name);
        final n1.g_2[] result = new n1.g_2[found.p];
        for(int i = 0; i < found.p; i++) {
            final d1.h_2.a_2 current = found.get(i);
            result[i] = new n1.l_2(current);
        }
        return result;
    }

    private static n1.g_2 patch(String name) {
        return new n1.j_2(assets.i(name));
    }

    /**
     * bodySprites is null for layered units, so the layered check must come before the frames
     * fallback.
     */
    public static n1.g_2 getPortrait(Entity entity) {
        final CompositeSprite composite = SpriteAssets.getSprite(entity.item.type);
        if(composite.layered) {
            return new CharDrawable(entity);
        } else {
            SpriteFrame[] sprites = composite.frames;
            // An empty frames array falls back to the body's "_R" frames.
            if(sprites.length <= 0) {
                sprites = composite.bodySprites.spritesR;
            }
            return sprites[0].atlas;
        }
    }

    /**
     * ratio maps linearly across the frames. With 5 frames and a ratio of 0.6, the index is
     * round(4 × 0.6) = round(2.4) = 2. A ratio outside 0..1 gives an out-of-range index.
     */
    public static n1.g_2 getFrame(Unit unit, float ratio) {
        final CompositeSprite composite = SpriteAssets.getSprite(unit);
        SpriteFrame[] sprites = composite.frames;
        // This fallback reads bodySprites, which is set only for units that are not layered.
        if(sprites.length <= 0) {
            sprites = composite.bodySprites.spritesR;
        }
        final int frame = Math.round((sprites.length-1) * ratio);
        return sprites[frame].atlas;
    }

    public static n1.g_2 getIcon(Unit type) {
        // Units with no craft icon show the generic craft action icon. For layered units,
        // craftIcon is their first frame.
        final SpriteFrame result = SpriteAssets.getSprite(type).craftIcon;
        return result == null ? craftActionIcon : result.atlas;
    }

    public static n1.g_2 getHeldIcon(GameObject obj) {
        // get base sprite
        final CompositeSprite composite = SpriteAssets.getSprite(obj.definition);
        if(composite.layered) {
            return obj.getPathFinder();
        } else {
            SpriteFrame[] sprites = composite.frames;
            if(sprites.length <= 0) {
                sprites = composite.bodySprites.spritesR;
            }
            // if object inventory, then animate
            final Unit starting = obj.definition;
            // getFrame picks its own frame from the speed ratio; the sprites above are used only
            // for objects without an inventory.
            if(starting.inventory != null) {
                return getFrame(starting, obj.getSpeedRatio());
            } else {
                return sprites[0].atlas;
            }
        }
    }

    public static n1.g_2 getBaseIcon(Unit type) {
        final CompositeSprite composite = SpriteAssets.getSprite(type);
        final SpriteFrame[] sprites = composite.frames;
        return sprites[0].atlas;
    }

    public static n1.g_2 getRankIcon(int percentRank) {
        // The level is clamped to the last icon: with 5 icons, a level of 7 gives index 4.
        final int rank = Math.min(AbilityParser.percentToLevel(percentRank), rankIcons.length-1);
        return rankIcons[rank];
    }

    /**
     * Recreates the texture only after disposeBackground has cleared it. It sets filtering only,
     * not the Repeat wrap that init sets.
     */
    public static void ensureBackgroundLoaded() {
        if(backgroundTexture == null) {
            backgroundTexture = new m_2("data/menu-bg.jpg");
            UiIcons.backgroundTexture.z(m_2.a_2.Linear, m_2.a_2.Linear);
        }
    }

    /**
     * Returns null so a caller can clear its reference in one assignment, which lets
     * disposeBackground run repeatedly.
     */
    private static m_2 disposeTexture(m_2 texture) {
        if(texture != null) {
            texture.e();
        }
        return null;
    }

    public static void disposeBackground() {
        backgroundTexture = disposeTexture(backgroundTexture);
    }

}
