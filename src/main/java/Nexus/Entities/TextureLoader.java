/*
 * Lazily loads libGDX texture atlases from internal asset files and hands out named regions from
 * them. Each atlas and each region is cached in a static field, so repeated requests reuse one set
 * of GPU textures. Every getter first calls the private load method for its atlas, which builds
 * the atlas only while its field is null. It then looks its region up once and usually switches
 * the region's page texture to linear filtering. The dispose methods free atlas textures and null
 * the atlas together with its cached regions, so the next getter reloads from the asset file
 * instead of returning a region over a freed texture.
 */
package Nexus.Entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Holds only static members, so all callers share one cache of atlases and regions.
 */
public class TextureLoader {

    
    /**
     * Regions from the UI atlases. Each stays null until its getter first runs, and goes back to
     * null when its atlas is disposed; a null field is what makes the getter look the region up
     * again.
     */
    private static TextureAtlas.AtlasRegion backButtonTexture;
    private static TextureAtlas.AtlasRegion arrowTexture;
    private static TextureAtlas.AtlasRegion buttonOuterTexture;
    private static TextureAtlas.AtlasRegion buttonInnerTexture;
    private static TextureAtlas.AtlasRegion buttonOuterSmallTexture;
    private static TextureAtlas.AtlasRegion buttonInnerSmallTexture;
    private static TextureAtlas.AtlasRegion pauseTexture;
    private static TextureAtlas.AtlasRegion pathBarTexture;
    private static TextureAtlas.AtlasRegion bombTexture;
    private static TextureAtlas.AtlasRegion knobTexture;
    private static TextureAtlas.AtlasRegion joyTexture;
    private static TextureAtlas.AtlasRegion guideTexture;

    
    /**
     * Background and blank come from the misc atlas, the three logos from the logos atlas, and the
     * two blank-logo regions from the loading atlas.
     */
    private static TextureAtlas.AtlasRegion bgTexture;
    private static TextureAtlas.AtlasRegion blankTexture;
    private static TextureAtlas.AtlasRegion logoTexture;
    private static TextureAtlas.AtlasRegion BWHTexture;
    private static TextureAtlas.AtlasRegion nexTexture;
    private static TextureAtlas.AtlasRegion logoBlankTexture;
    private static TextureAtlas.AtlasRegion logoBlankTextureInner;
    
    /**
     * In-game HUD regions, all taken from the in-game UI atlas.
     */
    private static TextureAtlas.AtlasRegion lifeBarTexture;
    private static TextureAtlas.AtlasRegion lifeBarBoxTexture;
    private static TextureAtlas.AtlasRegion HUDTexture;
    
    
    /**
     * Player, beat particle and enemy regions, all from the enemies atlas, with each outer and
     * inner image kept in its own field.
     */
    private static TextureAtlas.AtlasRegion player;
    private static TextureAtlas.AtlasRegion playerInner;
    private static TextureAtlas.AtlasRegion beatParticle;
    
    private static TextureAtlas.AtlasRegion chaser;
    private static TextureAtlas.AtlasRegion innerChaser;
    private static TextureAtlas.AtlasRegion tauros;
    private static TextureAtlas.AtlasRegion innerTauros;
    private static TextureAtlas.AtlasRegion brownian;
    private static TextureAtlas.AtlasRegion innerBrownian;
    private static TextureAtlas.AtlasRegion giga;
    private static TextureAtlas.AtlasRegion innerGiga;
    private static TextureAtlas.AtlasRegion elite;
    private static TextureAtlas.AtlasRegion innerElite;
    
    /**
     * A standalone texture rather than an atlas region, created by its own getter and freed only
     * by disposeAll.
     */
    private static Texture noiseTexture;
    
    /**
     * Loaded atlases, where null means not loaded. Each atlas owns the page textures its regions
     * point into, so disposing one invalidates every region taken from it.
     */
    private static TextureAtlas enemiesAtlas;
    private static TextureAtlas logosAtlas;
    private static TextureAtlas UIatlas;
    private static TextureAtlas UIgameatlas;
    private static TextureAtlas miscAtlas;
    private static TextureAtlas loadingAtlas;
    private static TextureAtlas guideAtlas;
    
    
    /**
     * Frees every atlas and the noise texture, then clears all region caches. The null checks make
     * a repeated call do nothing harmful, and a getter called afterwards reloads its atlas from
     * the asset file. The regions must be nulled as well: a cached region still points at its
     * disposed page texture, and the getters look a region up again only when its field is null.
     */
    public static void disposeAll(){
	
	if (UIatlas !=null){
	    UIatlas.dispose();
	    UIatlas = null;
	    
	}
	if (UIgameatlas !=null){
	    UIgameatlas.dispose();
	    UIgameatlas = null;
	    
	}
	if (enemiesAtlas !=null){
	    enemiesAtlas.dispose();
	    enemiesAtlas = null;
	    
	}
	if (loadingAtlas !=null){
	    loadingAtlas.dispose();
	    loadingAtlas = null;
	    
	}
	// The noise texture is freed only here; the narrower dispose methods below leave it loaded.
	if (noiseTexture !=null){
	    noiseTexture.dispose();
	    noiseTexture = null;
	    
	}
	if (logosAtlas !=null){
	    logosAtlas.dispose();
	    logosAtlas = null;
	    
	}
	if (miscAtlas !=null){
	    miscAtlas.dispose();
	    miscAtlas = null;
	    
	}
	if (guideAtlas !=null){
	    guideAtlas.dispose();
	    guideAtlas = null;
	    
	}
        // Clearing the regions after the atlases keeps the rule that a region field is non-null
        // only while its atlas is loaded.
        guideTexture = null;
        bgTexture = null;
        blankTexture = null;
        logoTexture = null;
        BWHTexture = null;
        nexTexture = null;
        arrowTexture = null;
        knobTexture = null;
        joyTexture = null;
        pauseTexture = null;
        buttonInnerSmallTexture = null;
        buttonOuterSmallTexture = null;
        buttonInnerTexture = null;
        buttonOuterTexture = null;
        backButtonTexture = null;
        pathBarTexture = null;
        
        logoBlankTexture = null;
        logoBlankTextureInner = null;
        
        bombTexture = null;
        HUDTexture = null;
        lifeBarTexture = null;
        lifeBarBoxTexture = null;
        
        playerInner = null;
        player = null;
        beatParticle = null;
        chaser = null;
        innerChaser = null;
        brownian = null;
        innerBrownian = null;
        tauros = null;
        innerTauros = null;
        giga = null;
        innerGiga = null;
        elite = null;
        innerElite = null;
        
    }
    
    /**
     * Each load method is idempotent: it creates its atlas only when the field is null, reading
     * the pack file and its page images through Gdx.files.internal. Creating a TextureAtlas builds
     * GPU textures, so these calls need the libGDX graphics context to be available.
     */
    private static void loadLoadingAtlas(){
	if (loadingAtlas == null){
	    loadingAtlas = new TextureAtlas(Gdx.files.internal("textureAtlas/loadingAtlas.txt"));
	}
    }
    private static void loadUIAtlas(){
	if (UIatlas == null){
	    UIatlas = new TextureAtlas(Gdx.files.internal("textureAtlas/UIatlas0.txt"));
	}
    }
    
    /**
     * The in-game UI atlas is separate from the general UI atlas, so HUD and control regions load
     * without the menu buttons.
     */
    private static void loadUIGameAtlas(){
	if (UIgameatlas == null){
	    UIgameatlas = new TextureAtlas(Gdx.files.internal("textureAtlas/UIgameAtlas.txt"));
	}
    }
    private static void loadEnemiesAtlas(){
	if (enemiesAtlas == null){
	    enemiesAtlas = new TextureAtlas(Gdx.files.internal("textureAtlas/EnemiesAtlas.txt"));
	}
    }
        
    private static void loadLogosAtlas(){
	if (logosAtlas == null){
	    logosAtlas = new TextureAtlas(Gdx.files.internal("textureAtlas/logosAtlas.txt"));
	}
    }
    private static void loadMiscAtlas(){
	if (miscAtlas == null){
	    miscAtlas = new TextureAtlas(Gdx.files.internal("textureAtlas/miscAtlas.txt"));
	}
    }
    private static void loadGuideAtlas(){
	if (guideAtlas == null){
	    guideAtlas = new TextureAtlas(Gdx.files.internal("textureAtlas/guideAtlas.txt"));
	}
    }
    
    /**
     * Frees only the guide atlas and its one region, leaving the other atlases loaded. Calling it
     * again, or before the guide was ever loaded, only sets fields that are already null.
     */
    public static void disposeGuideAtlas(){
	if (guideAtlas !=null){
	    guideAtlas.dispose();
	    guideAtlas = null;
	    
	}
	guideTexture = null;
    }
    
    /**
     * Shows the pattern most getters follow: ensure the atlas is loaded, look the region up once,
     * set linear min and mag filtering, and return the cached region. The filter is set on the
     * whole page texture, so it also affects every other region packed on that page. If the atlas
     * has no region with this name, findRegion returns null and the setFilter call throws a
     * NullPointerException, leaving the field null.
     */
    public static TextureAtlas.AtlasRegion getBWHTexture(){
	loadLogosAtlas();
	
	if (BWHTexture == null){
	    BWHTexture = logosAtlas.findRegion("bwhLogoresized");
	    BWHTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return BWHTexture;
    }
    
    public static TextureAtlas.AtlasRegion getNexTexture(){
	loadLogosAtlas();
	
	if (nexTexture == null){
	    nexTexture = logosAtlas.findRegion("NexlogoDoneTransparentresized");
	    nexTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return nexTexture;
    }
    public static TextureAtlas.AtlasRegion getLogoTexture(){
	loadLogosAtlas();
	if (logoTexture == null){
	    logoTexture = logosAtlas.findRegion("logodoneresizedglow");
	    logoTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return logoTexture;
    }
    /**
     * The guide region comes from its own atlas, which disposeGuideAtlas can free without touching
     * the rest.
     */
    public static TextureAtlas.AtlasRegion getGuideTexture(){
	loadGuideAtlas();
	if (guideTexture == null){
	    guideTexture = guideAtlas.findRegion("visualGuideRes");
	    guideTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return guideTexture;
    }
    /**
     * The logo regions are cleared only inside the null check. That still keeps the rule, because
     * those fields are set only after loadLogosAtlas has run, and every path that nulls logosAtlas
     * also nulls them.
     */
    public static void disposeLogoTextures(){
	if (logosAtlas != null){
	    logosAtlas.dispose();
	    logosAtlas = null;
	    BWHTexture = null;
	    nexTexture = null;
	    logoTexture = null;
	}
    }
    
    /**
     * The path bar comes from the general UI atlas, not the in-game one.
     */
    public static TextureAtlas.AtlasRegion getPathBarTexture (){
	loadUIAtlas();
	if (pathBarTexture == null){
	    pathBarTexture = UIatlas.findRegion("pathbar100");
	    pathBarTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return pathBarTexture;
    }
    
    /**
     * The bomb, HUD, life bar, pause, knob and stick regions all share the in-game atlas, so the
     * first of them requested loads it for the rest.
     */
    public static TextureAtlas.AtlasRegion getBombTexture(){
	loadUIGameAtlas();
	
	if (bombTexture == null){
	    bombTexture = UIgameatlas.findRegion("bombIconresized");
	    bombTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return bombTexture;
    }
    
    public static TextureAtlas.AtlasRegion getHUDTexture(){
	loadUIGameAtlas();
	
	if (HUDTexture == null){
	    HUDTexture = UIgameatlas.findRegion("playerBarElement");
	    HUDTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return HUDTexture;
    }
    
    /**
     * No filter call here, so the page keeps whatever filter the atlas file or an earlier getter
     * on the same page texture set. The region is still cached the same way.
     */
    public static TextureAtlas.AtlasRegion getLifeBarTexture(){
	loadUIGameAtlas();
	
	if (lifeBarTexture == null){
	    lifeBarTexture = UIgameatlas.findRegion("lifebar90");
	}
	return lifeBarTexture;
    }
    public static TextureAtlas.AtlasRegion getPauseTexture(){
	loadUIGameAtlas();
	if (pauseTexture == null){
	    pauseTexture = UIgameatlas.findRegion("pauseButton");
	    pauseTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return pauseTexture;
    }
    
    /**
     * This getter also leaves the filter unchanged, like getLifeBarTexture.
     */
    public static TextureAtlas.AtlasRegion getLifeBarBoxTexture(){
	loadUIGameAtlas();
	
	if (lifeBarBoxTexture == null){
	    lifeBarBoxTexture = UIgameatlas.findRegion("lifebarboxdone");
	}
	return lifeBarBoxTexture;
    }
    
    /**
     * Knob and stick both switch to linear filtering, which smooths them when they are drawn at a
     * size other than their packed size.
     */
    public static TextureAtlas.AtlasRegion getKnobTexture(){
	loadUIGameAtlas();
	if (knobTexture == null){
	    knobTexture = UIgameatlas.findRegion("knob");
	    knobTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return knobTexture;
    }
    public static TextureAtlas.AtlasRegion getJoyTexture(){
	loadUIGameAtlas();
	
	if (joyTexture == null){
	    joyTexture = UIgameatlas.findRegion("stick");
	    joyTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return joyTexture;
    }
    
    /**
     * Both loading-screen regions come from the loading atlas, which loads independently of every
     * other atlas here.
     */
    public static TextureAtlas.AtlasRegion getLogoBlankTexture(){
	loadLoadingAtlas();
	if (logoBlankTexture == null){
	    logoBlankTexture = loadingAtlas.findRegion("player_outer_loading");
	    logoBlankTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return logoBlankTexture;
    }
    public static TextureAtlas.AtlasRegion getLogoBlankInnerTexture(){
	loadLoadingAtlas();
	if (logoBlankTextureInner == null){
	    logoBlankTextureInner = loadingAtlas.findRegion("player_inner_loading");
	    logoBlankTextureInner.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return logoBlankTextureInner;
    }
    
    /**
     * The back button and the four button pieces below all come from the general UI atlas, and
     * each is cached in its own field.
     */
    public static TextureAtlas.AtlasRegion getBackButtonTexture(){
	loadUIAtlas();
	if (backButtonTexture == null){
	    backButtonTexture = UIatlas.findRegion("lowbuttonSmall100");
	    backButtonTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return backButtonTexture;
    }
    
    public static TextureAtlas.AtlasRegion getButtonInnerSmallTexture(){
	loadUIAtlas();
	if (buttonInnerSmallTexture == null){
	    buttonInnerSmallTexture = UIatlas.findRegion("buttonInnerSmall");
	    buttonInnerSmallTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return buttonInnerSmallTexture;
    }
    
    public static TextureAtlas.AtlasRegion getArrowTexture(){
	loadUIAtlas();
	if (arrowTexture == null){
	arrowTexture = UIatlas.findRegion("arrowSymbol");
	arrowTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
		
	return arrowTexture;
    }
    
    public static TextureAtlas.AtlasRegion getButtonOuterSmallTexture(){
	loadUIAtlas();
	if (buttonOuterSmallTexture == null){
	    buttonOuterSmallTexture = UIatlas.findRegion("buttonOuterSmall");
	    buttonOuterSmallTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return buttonOuterSmallTexture;
    }
    
    public static TextureAtlas.AtlasRegion getButtonInnerTexture(){
	loadUIAtlas();
	if (buttonInnerTexture == null){
	    buttonInnerTexture = UIatlas.findRegion("buttonInner");
	    buttonInnerTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return buttonInnerTexture;
    }

    public static TextureAtlas.AtlasRegion getButtonOuterTexture(){
	loadUIAtlas();
	if (buttonOuterTexture == null){
	    buttonOuterTexture = UIatlas.findRegion("buttonOuter");
	    buttonOuterTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return buttonOuterTexture;
    }
    
    /**
     * Background and blank share the misc atlas, and whichever is requested first triggers its
     * load.
     */
    public static TextureAtlas.AtlasRegion getBGTexture(){
	loadMiscAtlas();
	if (bgTexture == null){
	    bgTexture = miscAtlas.findRegion("background");
	    bgTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return bgTexture;
    }
    
    public static TextureAtlas.AtlasRegion getBlankTexture(){
	loadMiscAtlas();
	if (blankTexture == null){
	    blankTexture = miscAtlas.findRegion("blank");
	    blankTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return blankTexture;
    }
    
   
    /**
     * The noise image is loaded as a plain Texture rather than through an atlas. Repeat wrap on
     * both axes makes texture coordinates outside 0 to 1 tile the image, so u = 2.25 samples the
     * same column as u = 0.25. Wrap mode acts on a whole texture, so this image tiles on its own
     * only because it has a texture to itself.
     */
    public static Texture getNoiseTexture(){
	if (noiseTexture == null){
	    noiseTexture = new Texture(Gdx.files.internal("textures/noiseWrappable.png"));
	    noiseTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
	    
	}
	return noiseTexture;
    }
    
    /**
     * The player regions live in the enemies atlas, so asking for the player alone loads that
     * whole atlas.
     */
    public static TextureAtlas.AtlasRegion getInnerPlayer(){
	loadEnemiesAtlas();
	if (playerInner == null){
	    playerInner = enemiesAtlas.findRegion("player_inner");
	    playerInner.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return playerInner;
    }
    
    public static TextureAtlas.AtlasRegion getPlayer(){
	loadEnemiesAtlas();
	if (player == null){
	    player = enemiesAtlas.findRegion("player_outer");
	    player.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return player;
    }
    public static TextureAtlas.AtlasRegion getBeatParticle(){
	loadEnemiesAtlas();
	if (beatParticle == null){
	    beatParticle = enemiesAtlas.findRegion("beatparticleTexture");
	    beatParticle.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return beatParticle;
    }
    
    /**
     * Enemy getters come in outer and inner pairs with separate fields. Each half of a pair is
     * looked up on its own, so requesting one does not cache the other.
     */
    public static TextureAtlas.AtlasRegion getChaser(){
	loadEnemiesAtlas();
	if (chaser == null){
	    chaser = enemiesAtlas.findRegion("chaserOuterTexture");
	    chaser.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return chaser;
    }
    public static TextureAtlas.AtlasRegion getInnerChaser(){
	loadEnemiesAtlas();
	if (innerChaser == null){
	    innerChaser = enemiesAtlas.findRegion("chaserInnerTexture");
	    innerChaser.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return innerChaser;
    }
    public static TextureAtlas.AtlasRegion getTauros(){
	loadEnemiesAtlas();
	if (tauros == null){
	    tauros= enemiesAtlas.findRegion("taurosOuterTexture");
	    tauros.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return tauros;
    }
    public static TextureAtlas.AtlasRegion getInnerTauros(){
	loadEnemiesAtlas();
	if (innerTauros == null){
	    innerTauros = enemiesAtlas.findRegion("taurosInnerTexture");
	    innerTauros.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return innerTauros;
    }
    public static TextureAtlas.AtlasRegion getBrownian(){
	loadEnemiesAtlas();
	if (brownian == null){
	    brownian = enemiesAtlas.findRegion("brownianOuterTexture");
	    brownian.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return brownian;
    }
    
    public static TextureAtlas.AtlasRegion getInnerBrownian(){
	loadEnemiesAtlas();
	if (innerBrownian == null){
	    innerBrownian = enemiesAtlas.findRegion("brownianInnerTexture");
	    innerBrownian.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return innerBrownian;
    }
    public static TextureAtlas.AtlasRegion getGiga(){
	loadEnemiesAtlas();
	if (giga == null){
	    giga = enemiesAtlas.findRegion("gigaOuterTexture");
	    giga.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return giga;
    }
    
    public static TextureAtlas.AtlasRegion getInnerGiga(){
	loadEnemiesAtlas();
	if (innerGiga == null){
	    innerGiga = enemiesAtlas.findRegion("gigaInnerTexture");
	    innerGiga.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return innerGiga;
    }
    
    public static TextureAtlas.AtlasRegion getElite(){
	loadEnemiesAtlas();
	if (elite == null){
	    elite = enemiesAtlas.findRegion("eliteOuterTexture");
	    elite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return elite;
    }
    
    public static TextureAtlas.AtlasRegion getInnerElite(){
	loadEnemiesAtlas();
	if (innerElite == null){
	    innerElite = enemiesAtlas.findRegion("eliteInnerTexture");
	    innerElite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	return innerElite;
    }
    
    /**
     * Warms every enemies-atlas region in one call, filling any field that is still null, so later
     * getters return the cached region without a lookup. It repeats the region names used by the
     * individual getters; if a name ever differs between the two, whichever runs first decides
     * what the field holds. The order of the checks has no effect on the result.
     */
    public static void loadEnemyTextures(){
	loadEnemiesAtlas();
	if (innerElite == null){
	    innerElite = enemiesAtlas.findRegion("eliteInnerTexture");
	    innerElite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	if (elite == null){
	    elite = enemiesAtlas.findRegion("eliteOuterTexture");
	    elite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	if (innerGiga == null){
	    innerGiga = enemiesAtlas.findRegion("gigaInnerTexture");
	    innerGiga.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	if (giga == null){
	    giga = enemiesAtlas.findRegion("gigaOuterTexture");
	    giga.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	
	if (innerBrownian == null){
	    innerBrownian = enemiesAtlas.findRegion("brownianInnerTexture");
	    innerBrownian.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	if (brownian == null){
	    brownian = enemiesAtlas.findRegion("brownianOuterTexture");
	    brownian.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	if (innerTauros == null){
	    innerTauros = enemiesAtlas.findRegion("taurosInnerTexture");
	    innerTauros.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	if (tauros == null){
	    tauros = enemiesAtlas.findRegion("taurosOuterTexture");
	    tauros.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	if (innerChaser == null){
	    innerChaser = enemiesAtlas.findRegion("chaserInnerTexture");
	    innerChaser.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	if (chaser == null){
	    chaser = enemiesAtlas.findRegion("chaserOuterTexture");
	    chaser.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	if (beatParticle == null){
	    beatParticle = enemiesAtlas.findRegion("beatparticleTexture");
	    beatParticle.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	// The player regions are included as well, so after this call every region field backed by the
	// enemies atlas is set.
	if (player == null){
	    player = enemiesAtlas.findRegion("player_outer");
	    player.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	if (playerInner == null){
	    playerInner = enemiesAtlas.findRegion("player_inner");
	    playerInner.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
    }
}
