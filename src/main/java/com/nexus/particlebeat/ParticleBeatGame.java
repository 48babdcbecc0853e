/*
 * Runs one play session of a music-driven arena game as a screen. init builds the rendering, the
 * Box2D world, the lights, the joystick and the HUD, reads the current song's beats and BPM from a
 * CachingAgent and starts the music. render then hands each frame to the playing, paused or
 * post-game routine according to status. While playing, a song position in milliseconds is matched
 * against the beat list to fire background pulses, entity pulses and enemy spawns; finished
 * particle events feed the score, bomb and hyper-level rules, and taps and the joystick drive the
 * player. The body list, the two event lists and the static speed and colour values on Entity,
 * Enemy and BGPulseEvent are shared state that these steps read and refill in a fixed order each
 * frame. When a track ends, reported through setTrackFinished, manageRandomization swaps in the
 * next cached song, or switchToPostGame saves the score and shows the results when none is left.
 */
package com.nexus.particlebeat;

import Nexus.AudioPlayer.CachingAgent;
import Nexus.AudioPlayer.DecoderPlayer;
import Nexus.AudioPlayer.SongScanner;
import Nexus.BPMAnalyst.BeatEvent;
import Nexus.Buttons.BackButton;
import Nexus.Buttons.Button;
import Nexus.Buttons.PauseButton;
import Nexus.Entities.BeatParticle;
import Nexus.Entities.Enemy;
import Nexus.Entities.Entity;
import Nexus.Entities.FixtureDefLoader;
import Nexus.Entities.Player;
import Nexus.Entities.TextureLoader;
import Nexus.Events.BGPulseEvent;
import Nexus.Events.EntityDissolveEvent;
import Nexus.Events.EntitySpawnEvent;
import Nexus.Events.Event;
import Nexus.Events.EventUtil;
import Nexus.Events.LightGrowEvent;
import Nexus.Events.LightShrinkEvent;
import Nexus.Events.ParticleGrowEvent;
import Nexus.Events.PlayerHyperTransitionEvent;
import Nexus.Events.PlayerHyperTransitionEventReverse;
import Nexus.Events.SongTitlingEvent;
import Nexus.Events.StringEvent;
import Nexus.Events.StringFlashingEvent;
import Nexus.Events.StringPassageEventLR;
import Nexus.Events.StringPassageEventRL;

import box2dLight.Light;
import box2dLight.RayHandler;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import de.voodoosoft.gameroots.client.gdx.view.input.VirtualJoystick;
import de.voodoosoft.gameroots.client.gdx.view.input.impl.TextureJoystickRenderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

//The main game screen
public class ParticleBeatGame extends NoisyScreen{
	
	/**
	 * Values of status, from which render picks its routine. Nothing in this class moves status
	 * out of POSTGAME, since pause and resume both leave it unchanged there.
	 */
	private static final int PLAYING=0, PAUSED=1, POSTGAME=2;
	
	/**
	 * batch draws entities in Box2D units through the projection scaled in init; UIbatch keeps its
	 * default pixel projection and draws the background, text events, HUD, buttons and joystick.
	 */
	private SpriteBatch batch,UIbatch;
	private TextureAtlas.AtlasRegion bgTexture,lifeTexture;
	
	private TextureAtlas.AtlasRegion bombIcon;
	private Sprite lifeBarBoxSprite;
	
	private Player player;
	/**
	 * Beats of the song now playing, walked in order by BeatIndex and compared with pos in
	 * updateGame; replaced from the new cacher on each song change.
	 */
	private Vector<BeatEvent> BeatVector;
	/**
	 * Number of "A" glyphs that fit in the scaled 740-unit title width; trimTagString cuts long
	 * titles to this count.
	 */
	private float maxChars;
	private BitmapFont UIfont,bonusFont,songNameFont, postGameFont;
	/**
	 * Scratch reference that each per-frame loop overwrites before reading, like Evbuff, sev,
	 * bodybuff, enemybuff and the three iterators; none of them carries state from one loop to the
	 * next.
	 */
	private Entity entitybuff;
	
	/**
	 * Opacity of the black full-screen overlay. pause and resume reset it to 0, renderPaused
	 * raises it to 0.5 and renderPostGame raises it to 0.75, where the results appear.
	 */
	private float quadAlpha=0.f;
	
	/**
	 * Running timed effects; each frame plays the unfinished ones and drops the finished ones. The
	 * same list object is also handed to the contact listener, EnemySpawnManager and the bomb
	 * triggers.
	 */
	private ArrayList<Event> EventList;
	/**
	 * Text overlays drawn with UIbatch; one is removed when its playEvent returns false, and while
	 * paused they are only drawn.
	 */
	private ArrayList<StringEvent> StringEventList;
	
	private ShapeRenderer shaperenderer;
	
	private OrthographicCamera camera;
	private Iterator EventItr,StringItr,bodiesItr;
	private Event Evbuff;
	private StringEvent sev;
	private Body bodybuff;
	
	/**
	 * Next number for the "n. title" entries in playedSongs, starting at 1 and advanced once per
	 * song started.
	 */
	private int songIndex=1;
	
	private SongBox songbox;
	/**
	 * Titles of all songs started this session, handed to songbox when the game ends.
	 */
	private Array<String> playedSongs;
	
	private String songName;
	
	private RayHandler rayhandler;
	/**
	 * When true, the next renderGame refills bodies from the world. It is set after spawns, after
	 * a body is destroyed and after a crush bomb, since bodies is a snapshot that does not follow
	 * the world by itself.
	 */
	private boolean updateBodies=true;
	/**
	 * Index of the next beat in BeatVector still to fire or skip; it only moves forward, by at
	 * most one step per frame.
	 */
	private int BeatIndex=0;
	
	/**
	 * Session options from the constructor. dynamicLights decides whether rayhandler exists at
	 * all, so every rayhandler and player-light call here is guarded by it.
	 */
	private boolean diffuseLighting=false,dynamicLights=true,entropyMode=false,randomizedMode=false, relativeJoystick=true;
	
	/**
	 * Pixels-to-Box2D factor: the 1280 by 720 play area becomes 12.8 by 7.2 units in makeWalls.
	 */
	private final static float WORLD_TO_BOX=0.01f;
	private World w;
	/**
	 * Snapshot of the world's bodies, filled by w.getBodies only when updateBodies is set, then
	 * iterated for drawing, pulses and position sync.
	 */
	private Array<Body> bodies;
	
	private Sprite playerBarLeft,playerBarRight;
	
	private Button resumeButton,quitButton;
	private BackButton backToMenuButton,shareButton;
	private PauseButton pauseButton;
	
	/**
	 * Phase flag of manageRandomization: set once the next song has been picked and its caching
	 * started, or once no song is left, and cleared after the switch, so each song is picked only
	 * once.
	 */
	private boolean nextSongComputed=false;
	
	/**
	 * Pointer whose taps processInput reads: 1 while the joystick is pressed, otherwise 0.
	 */
	private int touchIndex=0;
	
	private CachingAgent cacher;
	private SongScanner songscanner;
	/**
	 * songPath is the current song file, or the next one once it has been picked; menuSongPath is
	 * the last song started, which setMenuSong may store as menu music.
	 */
	private String songPath, menuSongPath;
	/**
	 * All values are in milliseconds. timer counts since the last accepted right-half tap, for the
	 * debounce; pos is the position in the current song and restarts at 0 for each song; beatpos
	 * is the time of the beat under test; lastTap is pos at the last single tap and starts at
	 * -1000, so the first tap cannot complete a double tap.
	 */
	private int timer=0, pos=0, beatpos=0,lastTap=-1000;
	/**
	 * allUp and allDown mark a first tap in the top-right or bottom-right quadrant that is waiting
	 * for its second. playbackFinished is set through setTrackFinished and read by
	 * manageRandomization.
	 */
	private boolean allUp=false,allDown=false,playbackFinished=false;
	private int space=0;
	/**
	 * Speed given to the passing multiplier strings, derived from the BPM in initGameParameters.
	 */
	private float stringSpeed=0.f;
	/**
	 * multiplier never drops below 1, and maxMultiplier keeps its peak for the results. bombs
	 * starts at 3, and refills never take it past 3. lastBombAt holds the score (normal mode) or
	 * the HyperBonus level (entropy mode) at the last refill mark; repulsedAt is pos when the
	 * repulsor fired.
	 */
	private int score=0,timeCounter=0,multiplier=1,maxMultiplier=1,bombs=3,lastBombAt=0,repulsedAt=0;
	/**
	 * bombInterval is the score gain between bomb refills outside entropy mode; repulsingTime is
	 * how long, in song milliseconds, a repulsor stays on.
	 */
	private static final int bombInterval=250000,bombTimeInterval=9,repulsingTime=5000;
	/**
	 * HyperBonus runs from 1 to 6 outside entropy mode and counts half-minutes inside it;
	 * HyperCounter counts normal particles since the last hyper one. HyperMode is true at level 6.
	 * bombStringInProgress holds back level text while updateScore handles a particle that also
	 * refilled a bomb.
	 */
	private int HyperBonus=1,HyperCounter=0;
	private boolean HyperMode=false,bombStringInProgress=false;
	/**
	 * Static, set per song from the BPM; the joystick direction is multiplied by it to give the
	 * player's speed.
	 */
	private static float speedIncrement=0.5f;
	/**
	 * Static index from 0 to 2 into diffCoeffs and HyperEnemies, set by the constructor and
	 * therefore shared by all instances.
	 */
	private static int difficulty=1;
	
	/**
	 * Level names, read at index HyperBonus-1.
	 */
	private static final String []HyperStates={"DULL...","ADAGIO","COOL","FUNKY","ROCKING","HYPER!"};
	/**
	 * One row per difficulty: element 0 (cast to int) and element 1 go to
	 * EnemySpawnManager.initSpawnManager, and element 2 goes to Enemy.setDifficultyCoeff.
	 */
	private static final float [][]diffCoeffs={{3000.f,0.75f,0.5f},{2000.f,1.f,1.f},{1500.f,1.5f,1.5f}};
	
	/**
	 * Score factor per hyper level; at level 4 each particle counts eight times.
	 */
	private static final int []HyperMultipliers={1,2,4,8,16,64};
	/**
	 * Per-difficulty argument to BeatParticle.isHyper in updateScore.
	 */
	private static final int []HyperEnemies={7,10,13};
	
	
	private Music mp3Sound;
	
	/**
	 * best is the stored best returned by ScoreManager, raised to score when the new score beats
	 * it.
	 */
	private int status=PLAYING, best=0;
	
	/**
	 * Result lines, built once in switchToPostGame and drawn on each post-game frame.
	 */
	private String shuffleString, bestString, scoreString, timeString, multString,resultString,modeString;
	
	private Game pbGame;
	
	/**
	 * Only stores options and collaborators; init builds everything else, so the rendering and
	 * input methods need init to have run first.
	 */
	public ParticleBeatGame(CachingAgent c,SongScanner s,String path,boolean diffuse,boolean dynamic, boolean entropy, boolean randomized, boolean rel,int diff, Game g)
	{
		diffuseLighting=diffuse;
		dynamicLights=dynamic;
		entropyMode=entropy;
		randomizedMode=randomized;
		difficulty=diff;
		cacher=c;
		songscanner=s;
		songPath=path;
		menuSongPath=songPath;
		pbGame=g;
		relativeJoystick=rel;
	}
	
	/**
	 * Marks the end of the current track; manageRandomization picks this up on the next playing
	 * frame and loads the next song or ends the game.
	 */
	public void setTrackFinished(boolean b)
	{
		playbackFinished=b;
	}
	
	/**
	 * Builds the session in dependency order: the world before the lights and player, the player
	 * before the contact listener, then the walls and music, then the beat data and spawn manager,
	 * and finally playback and the first title.
	 */
	public void init()
	{	
		playedSongs=new Array<String>();
		bodies=new Array<Body>();
		// Results list shown after the game; its stage receives input once switchToPostGame runs.
		songbox=new SongBox(Scaler.scaleX(40.f),Scaler.scaleY(130.f),Scaler.scaleX(660.f),Scaler.scaleY(470.f));

		EventList= new ArrayList<Event>();
		StringEventList= new ArrayList<StringEvent>();

		camera=new OrthographicCamera();
		camera.setToOrtho(false); // y pointing up
		camera.update();
		batch=new SpriteBatch();
		// Matrix4.scale changes camera.combined itself, so batch draws in Box2D coordinates and
		// the RayHandler below receives the same scaled matrix.
		batch.setProjectionMatrix(camera.combined.scale(Scaler.boxToWorldX(1.f),Scaler.boxToWorldY(1.f),1.f));
		
		UIbatch=new SpriteBatch();
		noiseTexture=TextureLoader.getNoiseTexture();
		bgTexture=TextureLoader.getBGTexture();
		playerBarLeft=new Sprite(TextureLoader.getHUDTexture());
		playerBarLeft.setSize(Scaler.scaleX(281.f),Scaler.scaleY(33.f));
		playerBarLeft.setPosition(0,Gdx.graphics.getHeight()-playerBarLeft.getHeight());
		playerBarRight=new Sprite(TextureLoader.getHUDTexture());
		playerBarRight.setSize(Scaler.scaleX(281.f),Scaler.scaleY(33.f));
		playerBarRight.setFlip(true,false);
		playerBarRight.setPosition(Gdx.graphics.getWidth()-playerBarRight.getWidth(),Gdx.graphics.getHeight()-playerBarRight.getHeight());
		bombIcon=TextureLoader.getBombTexture();
		lifeTexture=TextureLoader.getLifeBarTexture();
		lifeBarBoxSprite=new Sprite(TextureLoader.getLifeBarBoxTexture());
		lifeBarBoxSprite.setSize(Scaler.scaleX(203.f),Scaler.scaleY(23.f));
		lifeBarBoxSprite.setPosition(Scaler.scaleX(1098.f),Scaler.scaleY(696.f));
		
		shaperenderer=new ShapeRenderer();
		UIfont=FontLoader.get15ptFont();
		songNameFont=FontLoader.get15ptFont();
		// For example, if scaleX(740) is 740 and "A" is 10 units wide, maxChars is 74.
		maxChars=Scaler.scaleX(740.f)/songNameFont.getBounds("A").width;
		bonusFont=FontLoader.get200ptFont();
		
		// With zero gravity, bodies move only through the forces and speeds set on them; the
		// second argument lets resting bodies sleep.
		w=new World(new Vector2(0.f,0.f),true);
		
		//Load Fixture definitions
		FixtureDefLoader.loadFixtureDefs();
		//Load enemy textures
		TextureLoader.loadEnemyTextures();
		// Fixture definitions, enemy textures and sounds are all loaded before any Player or Enemy
		// is built below.
		SFXManager.loadAll();
		
		// The entropy flag is passed to Enemy as a static switch shared by all enemies.
		Enemy.setNoiser(entropyMode);
		
		// Share sits at the bottom-left corner and Menu at the bottom-right, mirrored by setFlipX;
		// both are used only in post game.
		shareButton=new BackButton(0,0,Scaler.scaleX(240.f),Scaler.scaleY(53.f),"SHARE!");
		backToMenuButton=new BackButton(Gdx.graphics.getWidth(),0,Scaler.scaleX(240.f),Scaler.scaleY(53.f),"MENU");
		backToMenuButton.setFlipX(true);
		
		pauseButton=new PauseButton(Gdx.graphics.getWidth()/2,Gdx.graphics.getHeight()-Scaler.scaleY(28.f),Scaler.scaleX(45.f),Scaler.scaleY(45.f));
		
		// Placed at a fifth of the screen width and a quarter of its height, with a 64-unit
		// radius.
		joystick = new VirtualJoystick(Gdx.input,Gdx.graphics.getWidth()/5,Gdx.graphics.getHeight()/4,Scaler.scaleMean(64.f));
		joystick.setYUp(Gdx.graphics.getHeight()); //set the y dimension to handle the y axis to standard 3D representation on the lower left with y going upwards
		joystick.setPositionCount(0);
		joystick.setDeadZone(Scaler.scaleMean(EventUtil.getDeadZone(16.f)));
		joystick.setTolerance(Scaler.scaleMean(EventUtil.getTolerance(8.f)));
		joystick.setRelative(relativeJoystick);
		joystickRenderer=new TextureJoystickRenderer(UIbatch);
		joystickRenderer.setDrawSnappedKnob(false); // no snap
		joystickRenderer.setKnobRadius(Scaler.scaleMean(16.f));
		joystickRenderer.setJoystickRadius(Scaler.scaleMean(64.f));
		joystickRenderer.setJoystickTexture(TextureLoader.getJoyTexture()); 
		joystickRenderer.setKnobTexture(TextureLoader.getKnobTexture());
		joystick.setRenderer(joystickRenderer);
		
		joystickDirection=new Vector2();
		
		// With dynamic lights, the RayHandler renders at a quarter of the screen size and the
		// player carries a light that a LightGrowEvent brings up. Without them, the player has no
		// light and rayhandler stays null.
		if(dynamicLights)
		{
			RayHandler.isDiffuse=diffuseLighting;
			rayhandler=new RayHandler(w,Gdx.graphics.getWidth()/4,Gdx.graphics.getHeight()/4);
			rayhandler.setCombinedMatrix(camera.combined);
			rayhandler.setAmbientLight(0.4f);
			rayhandler.setBlur(true);
			rayhandler.setBlurNum(1);
    		Filter f=new Filter();
    		f.maskBits=-25;
        	Light.setContactFilter(f);
        	
        	player=new Player(w,rayhandler);
        	EventList.add(new LightGrowEvent(player.getLight(),0.f,500.f,500.f));
		}
		
		else
		{
			player=new Player(w);
		}
		
		EventList.add(new EntitySpawnEvent(player));
		w.setContactListener(new ContactListenerPB(EventList,player)); // entity-entity and entity-borders events
		
		// The walls are built once per session; the body snapshot is first read in renderGame,
		// since updateBodies starts true.
		makeWalls();
		
		SFXManager.setGains(0.75f,0.5f,1.f,1.f,0.3f);
        // Loaded from an absolute path, as every later song is in manageRandomization.
        mp3Sound=Gdx.audio.newMusic(Gdx.files.absolute(songPath));
        
        // BGPulseEvent's static colour starts as a dark grey; each frame it feeds the clear
        // colour, the ambient light, the HUD tints and the entity colours.
        BGPulseEvent.bgred=0.2f;
		BGPulseEvent.bgblue=0.2f;
		BGPulseEvent.bggreen=0.2f;
        
	    // Reads the beat list and BPM from cacher and sets the BPM-based speeds before the spawn
	    // manager and the music start.
	    initGameParameters();
      
	    // rayhandler is null here when dynamic lights are off.
	    EnemySpawnManager.initSpawnManager(cacher.getSongLength(),diffCoeffs[difficulty][1], (int)diffCoeffs[difficulty][0], w, rayhandler, EventList);
        
	    // The listener belongs to this Music object; each later song gets a new Music with its own
	    // listener in manageRandomization.
	    mp3Sound.setOnCompletionListener(new PBCompletionListener(this));
	    mp3Sound.play();
	    
        songName=DecoderPlayer.getTagStringStatic(songPath);
	    // The first song adds "1. " followed by its tag string.
	    playedSongs.add((songIndex++)+". "+songName);
        String trimmedSongName=trimTagString(songName);
	    // The title is centred by its measured width at scaled y 713 and is given the pause
	    // button.
	    StringEventList.add(new SongTitlingEvent(songNameFont,UIbatch,trimmedSongName,Gdx.graphics.getWidth()/2-songNameFont.getBounds(trimmedSongName).width/2.f,Scaler.scaleY(713.f),this.pauseButton));
	}
	
	/**
	 * Ends the session. It may keep the last song as menu music, stores the score keyed by the
	 * scanner's hash sequence and the entropy and dark flags and gets the best back, hands the
	 * played list and the input to songbox, and builds the result strings. It is reached from a
	 * dead player or from the end of the last song.
	 */
	private void switchToPostGame()
	{
		setMenuSong();
		best=ScoreManager.setScoreOnFile(songscanner.getHashSequence(),score,entropyMode , diffuseLighting);
		if(score>best)
			best=score;
		songbox.addSongs(playedSongs);
		Gdx.input.setInputProcessor(songbox.getStage());
		
		shuffleString=(randomizedMode?"SHUFFLE":"SEQUENTIAL")+" MODE";
		bestString="BEST "+String.format("%010d",best);
		scoreString="SCORE "+String.format("%010d",score);
		// For example, timeCounter 125000 gives 125000/60000 = 2 and 125 % 60 = 5, so "TIME 2:05";
		// the minutes are not padded.
		timeString="TIME "+(timeCounter/60000)+':'+String.format("%02d",(timeCounter/1000)%60);
		multString="MAX BONUS X"+String.format("%03d",maxMultiplier);
		resultString=(diffuseLighting?"DARK ":"")+"GAME RESULT";
		// difficulty 0 is EASY, 1 is NORMAL and any other value is HARD.
		if(difficulty==0)
			modeString=(entropyMode?"ENTROPY":"NOISE")+" - EASY";
		else if(difficulty==1)
			modeString=(entropyMode?"ENTROPY":"NOISE")+" - NORMAL";
		else
			modeString=(entropyMode?"ENTROPY":"NOISE")+" - HARD";
		postGameFont=FontLoader.get40ptFont();
		status=POSTGAME;
	}
	
	/**
	 * Pauses the music and the damage sound in every state, but switches to PAUSED only outside
	 * post game. The two buttons are built on the first pause and reused after that.
	 */
	@Override
	public void pause()
	{
		
		mp3Sound.pause();
		SFXManager.pauseDamageSound();
		if(status!=POSTGAME){
			status=PAUSED;
		
			quadAlpha=0;
			if(resumeButton==null || quitButton==null)	
			{
				resumeButton=new Button(Gdx.graphics.getWidth()/4,Gdx.graphics.getHeight()/2,Scaler.scaleX(367.f),Scaler.scaleY(180.f),"RESUME");
				quitButton=new Button(Gdx.graphics.getWidth()*3/4,Gdx.graphics.getHeight()/2,Scaler.scaleX(367.f),Scaler.scaleY(180.f),"QUIT");
			}
		}
	}
	
	/**
	 * Restarts the music in every state; status and the overlay change only outside post game.
	 */
	@Override
	public void resume()
	{
		mp3Sound.play();
		if(status!=POSTGAME){
			status=PLAYING;
			quadAlpha=0;
		}
	}

	@Override
	public void show() 
	{
		
	}

	@Override
	public void resize(int x, int y) 
	{
		
	}
	
	/**
	 * Stops the song and closes all sound-effect streams when the screen is hidden.
	 */
	@Override
	public void hide() 
	{
		if(mp3Sound!=null)
			mp3Sound.stop();
		SFXManager.closeAllStreams();
		
	}
	
	/**
	 * Releases the music, renderers, lights, world and songbox; rayhandler exists only with
	 * dynamic lights, hence its check.
	 */
	@Override
	public void dispose()
	{		
		if(mp3Sound!=null)
			mp3Sound.dispose();
		shaperenderer.dispose(); 
		UIbatch.dispose();
		batch.dispose();
		
		if(rayhandler!=null)
			rayhandler.dispose();
		w.dispose();
		bodies.clear();
		EventList.clear();
		StringEventList.clear();
		songbox.dispose(); 
	}
	
	/**
	 * Resets the per-song state from the current cacher; run by init and on every song change.
	 */
	private void initGameParameters()
	{
	    // For example, a repulsor fired at pos 9000 with the song changing at pos 12000 leaves
	    // repulsedAt at -3000. pos restarts at 0, so 3000 ms already count as spent and the
	    // repulsor switches off at new pos 2000.
	    repulsedAt-=pos; // the repulsor keeps its remaining time across the reset
	    pos=0; // resetting the position for the next BeatVector		
		// Clears any pending first tap, so a double tap cannot span two songs.
		lastTap=-1000;
	    BeatIndex=0;
	    // The new song's beats; BeatIndex is reset just above so they are walked from the start.
	    BeatVector=cacher.getBeatVector();
        int BPM=cacher.getBPM();
        
        // For example, 120 BPM gives scaleX(1200).
        stringSpeed=Scaler.scaleX(BPM*10); //Very basic scaling of the numbers flying by on UI
	    int len=cacher.getSongLength();
        
	    //Setting velocities given by the BPM of the song
        BGPulseEvent.setSpeed(EventUtil.BGpulseSpeedFromBPM(BPM));
        // These values are static, so every existing and future entity shares the new song's
        // speeds.
        Entity.setRotSpeed(EventUtil.rotSpeedFromBPM(BPM));
        Entity.setMaxSpeed(EventUtil.maxSpeedFromBPM(BPM));
        Enemy.setEnemyMaxSpeed(EventUtil.enemyMaxSpeedFromBPM(BPM));
        Entity.setInversionInterval(EventUtil.inversionIntervalFromBPM(BPM));
        speedIncrement=EventUtil.speedIncrementFromBPM(BPM);
        Entity.setPulseSpeed(EventUtil.pulseSpeedFromBPM(BPM));
        Enemy.setDifficultyCoeff(diffCoeffs[difficulty][2]);
        
	    // pos restarts at 0, so the last-pulse times restart at 0 too; otherwise the interval
	    // checks in computePulse and computeEntityPulse would compare new beat times against old
	    // ones.
	    BGPulseEvent.setLastPulse(0);
        Entity.setLastPulse(0);
        
        //Spawn logics reset
        EnemySpawnManager.resetSpawns(len);
        
        space=0; //Waiting for spawing the first enemy
	}
	
	/**
	 * Returns the tag unchanged when its rendered width fits in 740 scaled units; otherwise it
	 * cuts the tag by character count.
	 */
	private String trimTagString(String tag)
	{
		String tagTrimmed=tag;
		if(songNameFont.getBounds(tagTrimmed).width>Scaler.scaleX(740.f))
    	{
    		// Keeps maxChars-3 characters so "..." fits: with maxChars 74 the title is cut to 71
    		// characters plus the dots. A shorter title of wide glyphs is kept whole.
    		tagTrimmed=tag.substring(0,Math.min((int)maxChars-3,tag.length())).concat("...");
    	}
    	return tagTrimmed;
	}

	
	/**
	 * Runs each playing frame in two steps. First, once cacher's getComputingStatus is true and no
	 * next song is set, it picks the next path (random in shuffle mode, otherwise the head of the
	 * queue) and starts caching it. Then, once the track has finished, it switches to that song,
	 * or ends the game when no path was found.
	 */
	private void manageRandomization()
	{
		//Choose the next song and start caching its beat vector (may have to wait for it to be cached)
		if(!nextSongComputed && cacher.getComputingStatus())
		{	
			if(randomizedMode)
				songPath=songscanner.pickASong();
			else
				songPath=songscanner.dequeueSong();
			
		    // An empty path means no song is left. The flag is set without a new cacher, so the
		    // finished track leads to post game.
		    if(songPath.contentEquals(""))
		    {
		    	nextSongComputed=true;
		    	return;
		    }
		    
            cacher=new CachingAgent(songPath);
		    cacher.cacheCompute();
		    nextSongComputed=true;
		}
		
		if(playbackFinished && nextSongComputed && !songPath.contentEquals(""))
		{
			// When precomputing is not done, waitforPrecomputing is given 1000 ms before the
			// parameters are read.
			if(!cacher.getPrecomputingStatus())
			{
				cacher.waitforPrecomputing(1000); // wait for 1 second
			}
            
            // Must follow the wait, since it reads the beat list, BPM and length from the new
            // cacher.
            initGameParameters();

            pos=0;
            playbackFinished=false;
            
            menuSongPath=songPath; //choose this as a possible main menu song
            
            // The old Music is disposed before the next one is made; the new one gets its own
            // completion listener.
            mp3Sound.dispose();
            mp3Sound=Gdx.audio.newMusic(Gdx.files.absolute(songPath));
            
            mp3Sound.setOnCompletionListener(new PBCompletionListener(this));
            mp3Sound.play();
            
            //push song name on the stage
            songName=DecoderPlayer.getTagStringStatic(songPath);
            playedSongs.add((songIndex++)+". "+songName);
            String trimmedSongName=trimTagString(songName);
     	    StringEventList.add(new SongTitlingEvent(songNameFont,UIbatch,trimmedSongName,Gdx.graphics.getWidth()/2-songNameFont.getBounds(trimmedSongName).width/2.f,Scaler.scaleY(713.f),this.pauseButton));
     	    // Fades out the pause button, which was handed to the new title event.
     	    this.pauseButton.fadeOut();
            
            // Cleared so that a later frame can pick the song after this one.
            nextSongComputed=false;
		}
		
		else if(playbackFinished && nextSongComputed)
		{
			// The track is done and no next path exists, so the session ends.
			switchToPostGame();
		}
	}
	

	/**
	 * Hands one frame to the routine for the current status.
	 */
	@Override
	public void render(float delta)
	{
		if(status==PLAYING)
			renderGame(delta);
		else if(status==PAUSED)
			renderPaused(delta);
		else if(status==POSTGAME)
			renderPostGame(delta);
	}
	
	/**
	 * Joystick input and its renderer, both created in init, where joystickDirection is also made.
	 */
	private VirtualJoystick joystick;
	private TextureJoystickRenderer joystickRenderer;
	
	private Vector2 joystickDirection;
	
	/**
	 * One playing frame. It advances the clock, handles song changes, death and the repulsor
	 * timeout, refreshes the body list if flagged, plays events, fires beats and reads input. It
	 * then draws the background and text, enemies, lights, other entities and the HUD in that
	 * order, and finally steps the physics world.
	 */
	private void renderGame(float delta)
	{
		// Total milliseconds played across all songs, used by the HUD clock, the entropy-mode levels
		// and the result time.
		timeCounter=(int)(timeCounter+Gdx.graphics.getDeltaTime()*1000);
		// Runs before the beat step, so on a song change updateGame already works with the new
		// beat list and pos.
		manageRandomization();
		
		//Processing damage feedback
		if(!player.isDead() && player.processDamage()<=0.f)
		{
			// Runs at most once, since switchToPostGame ends the playing frames.
			EventList.add(new EntityDissolveEvent(player));
			if(dynamicLights)
        		EventList.add(new LightShrinkEvent(player.getLight(),500.f,0.f,1000.f));
			switchToPostGame();
		}
		
		// For example, a repulsor fired at pos 2000 switches off on the first frame whose pos is
		// 7000 or more.
		if(player.isRepulsing() && pos-repulsedAt>=repulsingTime)
			player.triggerRepulsor(false);

		// The snapshot is rebuilt only on demand, so most frames skip getBodies.
		if(updateBodies)
		{
			w.getBodies(bodies);
			updateBodies=false;
		}

		updateBodies();
		
		// Finished events are removed; a finished ParticleGrowEvent first scores its particle
		// through updateScore, the only place where score grows.
		EventItr= EventList.iterator();
		while(EventItr.hasNext())
		{
			Evbuff=(Event) EventItr.next();
			if(Evbuff.isFinished())
			{
				if(Evbuff instanceof ParticleGrowEvent)
					updateScore((ParticleGrowEvent) Evbuff);
				EventItr.remove();
			}
			else
				Evbuff.playEvent();
		}

		updateGame();
		processInput();
		
		Gdx.gl.glClearColor(BGPulseEvent.bgred,BGPulseEvent.bggreen,BGPulseEvent.bgblue,1);
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    
	    computeNoise();
        // Text events are played and drawn first, and the background texture is then drawn over
        // them in the same batch.
        StringItr= StringEventList.iterator();
        UIbatch.begin();
	    while(StringItr.hasNext())
		{
			sev=(StringEvent) StringItr.next();
			if(!sev.playEvent())
				StringItr.remove();
		}
        UIbatch.draw(bgTexture, 0, 0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
        UIbatch.end();
        
	    // Enemies are drawn before the lights and every other entity after them, so the light pass
	    // lies over enemies but under the player and bombs.
	    bodiesItr= bodies.iterator();
	    //Drawing enemies
	    batch.begin();
	    while(bodiesItr.hasNext())
		{
			bodybuff=(Body) bodiesItr.next();
			entitybuff=(Entity) bodybuff.getUserData();
			if(entitybuff!=null && entitybuff instanceof Enemy)
					entitybuff.draw(batch);
		}
	    batch.end();
	    
	    if(dynamicLights)
	    {
	    	rayhandler.setAmbientLight(EventUtil.maxLight(BGPulseEvent.bgred, BGPulseEvent.bggreen, BGPulseEvent.bgblue));
	    	rayhandler.updateAndRender(); //updates the body's lights position and render all lights as a static and additive texture
	    }
	    bodiesItr= bodies.iterator();
	    
        //Draw player and bombs
	    batch.begin();
	    while(bodiesItr.hasNext())
		{
			bodybuff=(Body) bodiesItr.next();
			entitybuff=(Entity) bodybuff.getUserData();
			if(entitybuff!=null && !(entitybuff instanceof Enemy))
			{
				entitybuff.draw(batch);
			}
		}
	    batch.end();
        
        
        // The life-bar frame takes the inverse of the background colour.
        lifeBarBoxSprite.setColor(1.f-BGPulseEvent.bgred,1.f-BGPulseEvent.bggreen,1.f-BGPulseEvent.bgblue,1.f);
        
        //DRAW HUD
        UIbatch.begin();
        playerBarLeft.draw(UIbatch);
        playerBarRight.draw(UIbatch);
        lifeBarBoxSprite.draw(UIbatch);
        // The bar width follows life: a life of 0.5 draws 75 of the 150 units.
        UIbatch.draw(lifeTexture,Scaler.scaleX(1125.f),Scaler.scaleY(701.f),Scaler.scaleX(150.f*player.getPlayerLife()),Scaler.scaleY(13.f));
        if(!entropyMode)
        {
        	setHyperFontColor();
        	// Outside entropy mode HyperBonus stays within 1..6, as this index needs.
        	UIfont.draw(UIbatch,HyperStates[HyperBonus-1],Scaler.scaleX(4.f),Scaler.scaleY(714.f));
        }
        else
        {
        	UIfont.setColor(1.f-BGPulseEvent.bgred, 1.f-BGPulseEvent.bggreen, 1.f-BGPulseEvent.bgblue, 1.f);
        	// Entropy mode shows the minutes and seconds played in place of the level name.
        	UIfont.draw(UIbatch,(timeCounter/60000)+":"+String.format("%02d",(timeCounter/1000)%60),Scaler.scaleX(16.f),Scaler.scaleY(714.f));
        }
        UIfont.setColor(1, 1, 1, 1);
        UIfont.draw(UIbatch,String.format("%010d",score),Scaler.scaleX(86.f),Scaler.scaleY(714.f));
        UIfont.draw(UIbatch,"X"+String.format("%03d",multiplier),Scaler.scaleX(208.f),Scaler.scaleY(714.f));
        // One icon per bomb, 25 units apart, starting at x 1025.
        for(int i=0;i<bombs;i++)
        	UIbatch.draw(bombIcon,Scaler.scaleX(i*25+1025),Scaler.scaleY(698.f),Scaler.scaleX(20.f),Scaler.scaleY(20.f));
        pauseButton.drawButton(UIbatch);
        joystick.paint();
        drawNoise(UIbatch);
        UIbatch.end();
        
        // Fixed 1/60 s step with 6 velocity and 2 position iterations, independent of delta.
        w.step(1/60f,6,2);
		
	}

	/**
	 * Paused frame: no events, beats, body sync or physics step run, so the scene stays frozen.
	 * Text events are drawn without advancing, and the overlay darkens toward 0.5.
	 */
	private void renderPaused(float delta) 
	{
		processPausedInput();

	    Gdx.gl.glClearColor(BGPulseEvent.bgred,BGPulseEvent.bggreen,BGPulseEvent.bgblue,1);
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    
        computeNoise();
        StringItr= StringEventList.iterator();
        UIbatch.begin();
	    while(StringItr.hasNext())
		{
			sev=(StringEvent) StringItr.next();
			sev.drawOnly();
		}
        UIbatch.draw(bgTexture, 0, 0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
        UIbatch.end();
        
	    bodiesItr= bodies.iterator();
	    //Drawing enemies
	    batch.begin();
	    while(bodiesItr.hasNext())
		{
			bodybuff=(Body) bodiesItr.next();
			entitybuff=(Entity) bodybuff.getUserData();
			if(entitybuff!=null && entitybuff instanceof Enemy)
					entitybuff.draw(batch);
		}
	    batch.end();
	    
	    if(dynamicLights)
	    {
	    	rayhandler.setAmbientLight(EventUtil.maxLight(BGPulseEvent.bgred, BGPulseEvent.bggreen, BGPulseEvent.bgblue));
	    	rayhandler.updateAndRender(); //updates the body's lights position and render all lights as a static and additive texture
	    }
	    bodiesItr= bodies.iterator();
	    
        //Draw player and bombs
	    batch.begin();
	    while(bodiesItr.hasNext())
		{
			bodybuff=(Body) bodiesItr.next();
			entitybuff=(Entity) bodybuff.getUserData();
			if(entitybuff!=null && !(entitybuff instanceof Enemy))
			{
				entitybuff.draw(batch);
			}
		}
	    batch.end();
        
        
        lifeBarBoxSprite.setColor(1.f-BGPulseEvent.bgred,1.f-BGPulseEvent.bggreen,1.f-BGPulseEvent.bgblue,1.f);
        
        //DRAW HUD
        UIbatch.begin();
        playerBarLeft.draw(UIbatch);
        playerBarRight.draw(UIbatch);
        
        if(!entropyMode)
        {
        	setHyperFontColor();
        	UIfont.draw(UIbatch,HyperStates[HyperBonus-1],Scaler.scaleX(4.f),Scaler.scaleY(714.f));
        }
        else
        {
        	UIfont.setColor(1.f-BGPulseEvent.bgred, 1.f-BGPulseEvent.bggreen, 1.f-BGPulseEvent.bgblue, 1.f);
        	UIfont.draw(UIbatch,(timeCounter/60000)+":"+String.format("%02d",(timeCounter/1000)%60),Scaler.scaleX(16.f),Scaler.scaleY(714.f));
        }
        UIfont.setColor(1, 1, 1, 1);
        UIfont.draw(UIbatch,String.format("%010d",score),Scaler.scaleX(86.f),Scaler.scaleY(714.f));
        UIfont.draw(UIbatch,"X"+String.format("%03d",multiplier),Scaler.scaleX(208.f),Scaler.scaleY(714.f));
        
        lifeBarBoxSprite.draw(UIbatch);
        UIbatch.draw(lifeTexture,Scaler.scaleX(1125.f),Scaler.scaleY(701.f),Scaler.scaleX(150.f*player.getPlayerLife()),Scaler.scaleY(13.f));
        
        for(int i=0;i<bombs;i++)
        	UIbatch.draw(bombIcon,Scaler.scaleX(i*25+1025),Scaler.scaleY(698.f),Scaler.scaleX(20.f),Scaler.scaleY(20.f));
        UIbatch.end();
        
        // At 0.032 per frame, the overlay reaches 0.5 after 16 frames (15 steps give 0.48, and the
        // clamp trims the 16th).
        if(quadAlpha<0.5f)
        {
        	quadAlpha+=0.032f;
        	if(quadAlpha>0.5f)
        		quadAlpha=0.5f;
        }
        
	    // Blending is switched on only for the overlay rectangle, so its alpha darkens the scene,
	    // and is switched off again after it.
	    Gdx.gl.glEnable(GL20.GL_BLEND);
	    Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	    shaperenderer.begin(ShapeType.Filled);
	    shaperenderer.setColor(0,0,0,quadAlpha);
	    shaperenderer.rect(0,0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
	    shaperenderer.end();
	    Gdx.gl.glDisable(GL20.GL_BLEND);
	    
	    // The buttons are drawn after the overlay, so they stay undimmed.
	    UIbatch.begin();
	    
	    resumeButton.drawButton(UIbatch);
	    quitButton.drawButton(UIbatch);
	    pauseButton.drawButton(UIbatch);
	    drawNoise(UIbatch);
        UIbatch.end();
	}
	
	/**
	 * Post-game frame: events, beats, body sync and physics keep running, but processInput and
	 * manageRandomization are not called, so the player gets no control, no new song starts and
	 * the clock stops. The overlay darkens toward 0.75, and the results appear once it gets there.
	 */
	private void renderPostGame(float delta)
	{
		EventItr= EventList.iterator();
		while(EventItr.hasNext())
		{
			Evbuff=(Event) EventItr.next();
			if(Evbuff.isFinished())
			{
				EventItr.remove();
			}
			else
				Evbuff.playEvent();
		}

		updateGame();
		updateBodies();
		
		processPostGameInput();
		
		Gdx.gl.glClearColor(BGPulseEvent.bgred,BGPulseEvent.bggreen,BGPulseEvent.bgblue,1);
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    
	    computeNoise();
        StringItr= StringEventList.iterator();
        UIbatch.begin();
	    while(StringItr.hasNext())
		{
			sev=(StringEvent) StringItr.next();
			if(!sev.playEvent())
				StringItr.remove();
		}
        UIbatch.draw(bgTexture, 0, 0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
        UIbatch.end();
        
	    bodiesItr= bodies.iterator();
	    //Drawing enemies
	    batch.begin();
	    while(bodiesItr.hasNext())
		{
			bodybuff=(Body) bodiesItr.next();
			entitybuff=(Entity) bodybuff.getUserData();
			if(entitybuff!=null && entitybuff instanceof Enemy)
					entitybuff.draw(batch);
		}
	    batch.end();
	    
	    if(dynamicLights)
	    {
	    	rayhandler.setAmbientLight(EventUtil.maxLight(BGPulseEvent.bgred, BGPulseEvent.bggreen, BGPulseEvent.bgblue));
	    	rayhandler.updateAndRender(); //updates the body's lights position and render all lights as a static and additive texture
	    }
	    bodiesItr= bodies.iterator();
	    
        //Draw player and bombs
	    batch.begin();
	    while(bodiesItr.hasNext())
		{
			bodybuff=(Body) bodiesItr.next();
			entitybuff=(Entity) bodybuff.getUserData();
			if(entitybuff!=null && !(entitybuff instanceof Enemy))
			{
				entitybuff.draw(batch);
			}
		}
	    batch.end();
        
        
        lifeBarBoxSprite.setColor(1.f-BGPulseEvent.bgred,1.f-BGPulseEvent.bggreen,1.f-BGPulseEvent.bgblue,1.f);
        
        //DRAW HUD
        UIbatch.begin();
        playerBarLeft.draw(UIbatch);
        playerBarRight.draw(UIbatch);
        
        if(!entropyMode)
        {
        	setHyperFontColor();
        	UIfont.draw(UIbatch,HyperStates[HyperBonus-1],Scaler.scaleX(4.f),Scaler.scaleY(714.f));
        }
        else
        {
        	UIfont.setColor(1.f-BGPulseEvent.bgred, 1.f-BGPulseEvent.bggreen, 1.f-BGPulseEvent.bgblue, 1.f);
        	UIfont.draw(UIbatch,(timeCounter/60000)+":"+String.format("%02d",(timeCounter/1000)%60),Scaler.scaleX(16.f),Scaler.scaleY(714.f));
        }
        UIfont.setColor(1, 1, 1, 1);
        UIfont.draw(UIbatch,String.format("%010d",score),Scaler.scaleX(86.f),Scaler.scaleY(714.f));
        UIfont.draw(UIbatch,"X"+String.format("%03d",multiplier),Scaler.scaleX(208.f),Scaler.scaleY(714.f));
        
        lifeBarBoxSprite.draw(UIbatch);
        UIbatch.draw(lifeTexture,Scaler.scaleX(1125.f),Scaler.scaleY(701.f),Scaler.scaleX(150.f*player.getPlayerLife()),Scaler.scaleY(13.f));
        
        for(int i=0;i<bombs;i++)
        	UIbatch.draw(bombIcon,Scaler.scaleX(i*25+1025),Scaler.scaleY(698.f),Scaler.scaleX(20.f),Scaler.scaleY(20.f));
        pauseButton.drawButton(UIbatch);
        drawNoise(UIbatch);
        UIbatch.end();
        
        w.step(1/60f,6,2);
        
        // At 0.016 per frame it takes about 47 frames to pass 0.75; the clamp makes it land
        // exactly on 0.75, which the check below needs.
        if(quadAlpha<0.75f)
        {
        	quadAlpha+=0.016f;
        	if(quadAlpha>0.75f)
        		quadAlpha=0.75f;
        }
		
	    Gdx.gl.glEnable(GL20.GL_BLEND);
	    Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	    shaperenderer.begin(ShapeType.Filled);
	    shaperenderer.setColor(0,0,0,quadAlpha);
	    shaperenderer.rect(0,0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
	    shaperenderer.end();
	    Gdx.gl.glDisable(GL20.GL_BLEND);
	    
	    // The results and the songbox are drawn only once the overlay is complete.
	    if(quadAlpha==0.75f)
		{
			//Draw Screen
			UIbatch.begin();
			postGameFont.setColor(1.f-BGPulseEvent.bgred, 1.f-BGPulseEvent.bggreen, 1.f-BGPulseEvent.bgblue, 1.f);
			postGameFont.draw(UIbatch,resultString,Scaler.scaleX(1240.f)-postGameFont.getBounds(resultString).width,Scaler.scaleY(650.f));
			postGameFont.draw(UIbatch,"SONGS PLAYED",Scaler.scaleX(40.f),Scaler.scaleY(650.f));
			postGameFont.setColor(1, 1, 1, 1);
			postGameFont.draw(UIbatch,modeString,Scaler.scaleX(1240.f)-postGameFont.getBounds(modeString).width,Scaler.scaleY(555.f));
			postGameFont.draw(UIbatch,shuffleString,Scaler.scaleX(1240.f)-postGameFont.getBounds(shuffleString).width,Scaler.scaleY(480.f));
			// best was raised to score when beaten, so this holds for a new best or a tie, and the
			// best line then takes the inverse background colour.
			if(score>=best)
				postGameFont.setColor(1.f-BGPulseEvent.bgred, 1.f-BGPulseEvent.bggreen, 1.f-BGPulseEvent.bgblue, 1.f);
			postGameFont.draw(UIbatch,bestString,Scaler.scaleX(1240.f)-postGameFont.getBounds(bestString).width,Scaler.scaleY(405.f));
			postGameFont.setColor(1, 1, 1, 1);
			postGameFont.draw(UIbatch,scoreString,Scaler.scaleX(1240.f)-postGameFont.getBounds(scoreString).width,Scaler.scaleY(330.f));
			postGameFont.draw(UIbatch,multString,Scaler.scaleX(1240.f)-postGameFont.getBounds(multString).width,Scaler.scaleY(255.f));
	 		postGameFont.draw(UIbatch,timeString,Scaler.scaleX(1240.f)-postGameFont.getBounds(timeString).width,Scaler.scaleY(180.f));	
	 		shareButton.drawButton(UIbatch);
	 		backToMenuButton.drawButton(UIbatch);
	 		UIbatch.end();
	 		// songbox draws through its own stage, outside UIbatch.
	 		songbox.drawAndAct(delta);
		}
	}
	
	/**
	 * Applies one finished beat particle: first the bomb refill check, then the multiplier, then
	 * the hyper or entropy level, then the score gain.
	 */
	private void updateScore(ParticleGrowEvent bpE)
	{
		// Runs first, so a bomb text added here can hold back level text later in this call.
		refreshBombs();
		BeatParticle bp=(BeatParticle) bpE.getEntity();
		// A bonus particle raises the multiplier by one; at each multiple of 5, an "Xn" text
		// crosses the screen in a random direction.
		if(bp.isBonus()){ 
			multiplier++;
			if(multiplier%5==0)
			{
				if(Math.random()>0.5)
					StringEventList.add(new StringPassageEventLR(bonusFont,UIbatch,"X"+multiplier,stringSpeed));
				else
					StringEventList.add(new StringPassageEventRL(bonusFont,UIbatch,"X"+multiplier,stringSpeed));
				
			}
			if(multiplier>maxMultiplier)
				maxMultiplier=multiplier;
		}
		else{
			// Any other particle halves the multiplier, keeping it at least 1: 7 becomes 3, and 1
			// becomes 0 and then 1.
			multiplier/=2;
			if(multiplier<=0)
				multiplier=1;
		}
		
		if(!entropyMode)
		{
		//Hyper mode indicator: raise the hyper bonus on hyper particles, drop it after too many normal ones
		if(bp.isHyper(HyperEnemies[difficulty]))
		{
			// A hyper particle resets the miss count and raises the level by one, up to 6. Hyper
			// mode and its transition start only when the level goes from 5 to 6; further hyper
			// particles at 6 change nothing.
			HyperCounter=0;
			HyperBonus++;
			if(HyperBonus>6)
				HyperBonus=6;
			else if(HyperBonus==6 )
			{
				HyperMode=true;
				player.setHyper(true);
				StringEventList.add(new PlayerHyperTransitionEvent(player,1.f));
				if(!bombStringInProgress)
					StringEventList.add(new StringFlashingEvent(bonusFont,UIbatch,HyperStates[HyperBonus-1],Gdx.graphics.getWidth()/2-bonusFont.getBounds(HyperStates[HyperBonus-1]).width/2.f,Gdx.graphics.getHeight()/2+bonusFont.getBounds(HyperStates[HyperBonus-1]).height/2.f,5.f));
			}
			else if(!bombStringInProgress)
				StringEventList.add(new StringFlashingEvent(bonusFont,UIbatch,HyperStates[HyperBonus-1],(int)(Math.random()*(Gdx.graphics.getWidth()-bonusFont.getBounds(HyperStates[HyperBonus-1]).width)),
						bonusFont.getBounds(HyperStates[HyperBonus-1]).height+(int)(Math.random()*(Gdx.graphics.getHeight()-bonusFont.getBounds(HyperStates[HyperBonus-1]).height)),10.f));
		}
		else
		{
			// Each normal particle counts, and at level L the level drops after 7-L of them. Level
			// 4 drops to 2 after 3, level 2 drops to 1 (0 clamped) after 5, and level 6 drops
			// straight to 2 after 1, ending hyper mode.
			HyperCounter++;
			if(HyperBonus>1 && (HyperCounter>=(7-HyperBonus)) )
			{
				if(HyperBonus<6)
					HyperBonus-=2;
				else
				{
					HyperBonus=2;
					HyperMode=false;
					StringEventList.add(new PlayerHyperTransitionEventReverse(player,1.f));
				}
				if(HyperBonus<=0)
					HyperBonus=1;
				HyperCounter=0;
			}
		}
		
		// For example, level 3 (factor 4) with multiplier 5 and particle score 100 adds 2000.
		score+=HyperMultipliers[HyperBonus-1]*multiplier*bp.getParticleScore();
		}
		else
		{
			//modify bonus counter every 30 seconds
			if((timeCounter/30000)+1>HyperBonus)
			{
				// In entropy mode HyperBonus counts time and has no upper bound: 95000 ms gives
				// 95000/30000+1 = 4. In this mode it never indexes HyperStates or
				// HyperMultipliers.
				HyperBonus=(timeCounter/30000)+1;
				// Flashes at levels 3, 5, 9, 11..., which are 1, 2, 4 and 5 minutes. Levels 7,
				// 13... (every 3 minutes) are skipped; those are the levels refreshBombs reacts to
				// in entropy mode.
				if( ((HyperBonus-1)%2)==0 && ((HyperBonus-1)%6)!=0  )
				{
					String st=(timeCounter/60000)+" min"+(timeCounter/60000>1?"s!":"!");
					if(!bombStringInProgress)
						StringEventList.add(new StringFlashingEvent(bonusFont,UIbatch,st,(int)(Math.random()*(Gdx.graphics.getWidth()-bonusFont.getBounds(st).width)),
							bonusFont.getBounds(st).height+(int)(Math.random()*(Gdx.graphics.getHeight()-bonusFont.getBounds(st).height)),10.f));
				}
			}
			// The entropy gain uses the level itself as the factor: level 4 with multiplier 2 and
			// particle score 100 adds 800.
			score+=(HyperBonus)*multiplier*bp.getParticleScore();
		}
		// Cleared after each particle, so a bomb text only holds back level text from the same
		// call.
		bombStringInProgress=false;
		// A score below -1, as left by a sum that wrapped past Integer.MAX_VALUE, is set to
		// Integer.MAX_VALUE.
		if(score<-1)
			score=Integer.MAX_VALUE;
	}
	
	/**
	 * Adds one bomb, up to 3. Outside entropy mode this happens each time score has grown by
	 * 250000 since lastBombAt: lastBombAt 0 and score 260000 refill and move lastBombAt to 260000.
	 * In entropy mode it happens at levels 7, 13, 19 and so on, once each, since lastBombAt then
	 * holds that level. With 3 bombs the mark still moves but nothing is added.
	 */
	private void refreshBombs()
	{
		//Logics for refreshing bombs
		if( (!entropyMode && score-lastBombAt>=bombInterval) || (entropyMode && (HyperBonus-1)%6==0 && HyperBonus-lastBombAt>1) )
		{
			if(!entropyMode)
				lastBombAt=score;
			else
				lastBombAt=HyperBonus;
			if(bombs<3)
			{
				bombs++;
				bombStringInProgress=true;
				String st="+1 BOMB!";
				StringEventList.add(new StringFlashingEvent(bonusFont,UIbatch,st,(int)(Math.random()*(Gdx.graphics.getWidth()-bonusFont.getBounds(st).width)),
						bonusFont.getBounds(st).height+(int)(Math.random()*(Gdx.graphics.getHeight()-bonusFont.getBounds(st).height)),10.f));
			}
		}
	}
	
	
	/**
	 * Levels 1 and 2 use fixed colours; levels 3 to 6 derive from the pulsing background colour,
	 * so the text shifts with each pulse. Any other value keeps the font's current colour.
	 */
	private void setHyperFontColor()
	{
		//HUD font color for the current Hyper level
		switch(HyperBonus)
		{
			case 1: UIfont.setColor(1,1,1,1);break;
			case 2: UIfont.setColor(0.f,0.4f,0.9f,1);break;
			case 3: UIfont.setColor(BGPulseEvent.bgred,1.f-BGPulseEvent.bggreen,BGPulseEvent.bgblue,1.f);break;
			case 4: UIfont.setColor(1.f-BGPulseEvent.bgred,BGPulseEvent.bggreen,BGPulseEvent.bgblue,1.f);break;
			case 5: UIfont.setColor(BGPulseEvent.bgred,BGPulseEvent.bggreen,1.f-BGPulseEvent.bgblue,1.f);break;
			case 6: UIfont.setColor(1.f-BGPulseEvent.bgred, 1.f-BGPulseEvent.bggreen, 1.f-BGPulseEvent.bgblue, 1.f);break;
		}
	}
	
	/**
	 * Advances pos by the raw frame time and handles at most one beat per frame.
	 */
	private void updateGame()
	{
		//Update beat position
		//If there is a beat on this position, update also Bodies with new data and positions

		pos+=(int)(Gdx.graphics.getRawDeltaTime()*1000);

		if(BeatIndex< BeatVector.size())
		{

			beatpos=BeatVector.get(BeatIndex).getTime();

			// For example, a beat at 1000 fires on a frame whose pos is 950 to 1000. If pos jumps
			// to 1010 first, the beat is skipped with no pulse or spawn; a beat more than 50 ms
			// ahead waits for a later frame.
			if(pos-beatpos<=0 && pos-beatpos>=-50) // the beat is due within the next 50ms
			{
				// Each fired beat ends invincibility, including the invincibility entropy mode
				// sets after a song's last beat.
				player.setInvincible(false);
				computePulse(beatpos);
				computeEntityPulse(beatpos);
				
				// A spawn adds bodies, so the snapshot is flagged for a refresh.
				if(EnemySpawnManager.spawnEnemies(BeatVector.get(BeatIndex),player.getX(),player.getY())>0)
					updateBodies=true;
				// Comes after computePulse and spawnEnemies, both of which read the beat at
				// BeatIndex.
				BeatIndex++;
			}

			else if(pos-beatpos>0)
				BeatIndex++;

		}
		
		else if(entropyMode)
		{
			// After the song's last beat the player is invincible in entropy mode; the first beat of
			// the next song clears this.
			player.setInvincible(true);
		}
	}
	
	private void computePulse(int bpos)
	{
		// Adds a background pulse only when the beat carries bins and the pulse interval has
		// passed since the last one. It reads the beat at BeatIndex, so it must run before the
		// index moves.
		if(bpos-BGPulseEvent.getLastPulse()>=BGPulseEvent.getInterval() && BeatVector.get(BeatIndex).getBins()!=null)
		{
			EventList.add(new BGPulseEvent(BeatVector.get(BeatIndex).getBins(),HyperMode));
			BGPulseEvent.setLastPulse(bpos);
		}
	}
	
	private void computeEntityPulse(int bpos)
	{
		bodiesItr= bodies.iterator();
		// When the inversion interval has passed, the shared rotation flips and every idle living
		// entity gets a new pulse; between intervals, beats do nothing here.
		if(bpos-Entity.getLastPulse()>=Entity.getInversionInterval())
		{
			Entity.invertRotateDirection(bpos);
			Entity.setLastPulse(bpos);
			while(bodiesItr.hasNext())
			{
				bodybuff=(Body) bodiesItr.next();
				entitybuff=(Entity) bodybuff.getUserData();
				if(entitybuff!=null && !entitybuff.isBusy() && !entitybuff.isDead()) //transfer data only if particles are not busy and the entity isn't dead
					entitybuff.newPulse();
			}
		} //Inverting Rotation every pulseInversionInterval milliseconds
	}
	
	private Enemy enemybuff;
	
	/**
	 * Syncs entities with their bodies each frame. A disposable entity's body is destroyed and the
	 * snapshot flagged; living enemies chase the player; each sprite moves to its body's position;
	 * and every entity except beat particles takes the background colour.
	 */
	private void updateBodies()
	{
		bodiesItr= bodies.iterator();
		while(bodiesItr.hasNext())
		{
			bodybuff=(Body) bodiesItr.next();
			entitybuff=(Entity) bodybuff.getUserData();
			if(entitybuff!=null)
			{
				if(entitybuff.isDisposeable()) //if is disposable, destroy the body and refresh the body list
				{
					w.destroyBody(bodybuff);
					updateBodies=true;
				}
				else
				{
					if(entitybuff instanceof Enemy)
					{
						enemybuff=(Enemy)entitybuff;
						if(!enemybuff.isDead())
							enemybuff.chase(player);
					}
					entitybuff.setPosition(bodybuff.getPosition().x,bodybuff.getPosition().y);
					if(!(entitybuff instanceof BeatParticle))
						entitybuff.setColor(BGPulseEvent.bgred,BGPulseEvent.bggreen,BGPulseEvent.bgblue);
				}
			}
		}	
	}
	
	/**
	 * Reads the joystick, handles tap gestures in the right half of the screen, checks the pause
	 * controls and applies movement.
	 */
	private void processInput()
	{
		joystick.update(0);
		if(joystick.isPressed())
		{
			touchIndex=1;
		}
		else
		{
			touchIndex=0;
		}
		
		// timer adds raw frame milliseconds and is reset only by an accepted right-half tap, so
		// two right-half taps less than 100 ms apart count once.
		timer+=(int)(Gdx.graphics.getRawDeltaTime()*1000);
		// Only a new touch counts, so a finger kept down is a single tap.
		if(Gdx.input.justTouched() && Gdx.input.isTouched(touchIndex) && timer>=100) //simple touch debounce, 0.1 s
		{
			 // Taps in the left half fall through here without touching the tap state.
			 if (Gdx.input.getX(touchIndex)>Gdx.graphics.getWidth()/2)
			 {
				 timer=0;
				 // A double tap is a second tap in the right half, within 500 ms of a tap in the
				 // same vertical half. In the top half it fires the crush bomb and resets the
				 // multiplier. In the bottom half it fires the scatter bomb in entropy mode,
				 // otherwise the repulsor if it isn't already active.
				 if(allUp && pos-lastTap<500 && bombs>0 && Gdx.input.getY(touchIndex)<=Gdx.graphics.getHeight()/2)
				 {
					 // For example, top-right taps at pos 1000 and 1300 with a bomb left fire the
					 // crush bomb; a second tap at 1600 would instead start a new pair.
					 updateBodies=true;
					 bombs--;
					 player.triggerCrushBomb(bodies,EventList);
					 SFXManager.getCrushSound();
					 multiplier=1;
					 allUp=false;
				 }
				 else if(allDown && pos-lastTap<500 && bombs>0 && Gdx.input.getY(touchIndex)>Gdx.graphics.getHeight()/2)
				 {
					 allDown=false;
					 // In entropy mode the scatter bomb always fires. Otherwise a bomb is spent on
					 // the repulsor only when it is not already on, and allDown is cleared in
					 // either case.
					 if(entropyMode)
					 {
						 player.triggerScatterBomb(bodies,EventList);
						 SFXManager.getScatterSound();
						 bombs--;
					 }
					 else if(!player.isRepulsing())
					 {
						 bombs--;
						 repulsedAt=pos;
						 player.triggerRepulsor(true);
						 SFXManager.getRepulsorSound();
					 }
				 }
				 else
				 {
					 // A tap that does not complete a pair becomes the first tap of a new pair in
					 // its half; this includes a second tap made with no bombs left.
					 lastTap=pos;
					 if(Gdx.input.getY(touchIndex)<=Gdx.graphics.getHeight()/2)
					 {
						 allUp=true;
						 allDown=false;
					 }
					 else
					 {
						 allUp=false;
						 allDown=true;
					 }
				 }
			 }
	    }
		// A pending first tap expires after 500 ms once no finger is down on the tap pointer.
		if( (pos-lastTap>500) && (allUp || allDown) && !Gdx.input.isTouched(touchIndex))
		{
			 allUp=false;
			 allDown=false;
		}

		// The pause button, the Back key or the Menu key shows ads through the activity and
		// pauses; the paused frames then take over input.
		if(pauseButton.wasPressed(Gdx.input.getX(),Gdx.input.getY()) || Gdx.input.isKeyPressed(Keys.BACK) || Gdx.input.isKeyPressed(Keys.MENU))
		{
			((ParticleBeatActivity)ParticleBeatGameMain.getContext()).showAds();
		    pause();
		}

	    // A zero joystick direction leaves the last speed set on the player untouched.
	    if(joystick.getDirectionX()!=0 || joystick.getDirectionY()!=0)
	    {
	    	player.setLinearSpeed(joystick.getDirectionX()*speedIncrement, joystick.getDirectionY()*speedIncrement);
	    }

	}
	
	/**
	 * Resume hides ads and resumes the game; Quit moves to a TransitionScreen built from this
	 * screen and ScreenLoader.getSelection().
	 */
	private void processPausedInput()
	{
		if(Gdx.input.isTouched())
		{
			if(resumeButton.wasPressed(Gdx.input.getX(),Gdx.input.getY()))
			{
				((ParticleBeatActivity)ParticleBeatGameMain.getContext()).hideAds();
				resume();
			}
			if(quitButton.wasPressed(Gdx.input.getX(),Gdx.input.getY()))
				pbGame.setScreen(new TransitionScreen(pbGame,this,ScreenLoader.getSelection()));
		}
	}
	
	/**
	 * Share calls SharingManager.share, and Menu leaves through a TransitionScreen; touches are
	 * checked only in post game.
	 */
	private void processPostGameInput()
	{
		if(Gdx.input.isTouched() && status==POSTGAME)
		{
			if(shareButton.wasPressed(Gdx.input.getX(),Gdx.input.getY()))
				SharingManager.share();
			else if(backToMenuButton.wasPressed(Gdx.input.getX(),Gdx.input.getY()))
				pbGame.setScreen(new TransitionScreen(pbGame,this,ScreenLoader.getSelection()));
		}
		
	}
	
	/**
	 * With probability one half, stores menuSongPath as the splash screen's menu music and in the
	 * saved preferences. This runs on a daemon thread, so it stays off the render thread and does
	 * not keep the JVM alive.
	 */
	private void setMenuSong()
	{
		if(Math.random()>0.5)
		{
			Thread t=new Thread(new Runnable() {
				@Override
				public void run() {
					SplashScreen.setMenuBGMPath(menuSongPath);
					Preferences prf=Preferences.loadPreferences();
					prf.menuBGMPath=menuSongPath;
					Preferences.savePreferences(prf);
				}
			});
			t.setDaemon(true);
			t.start();
		}
	}

	/**
	 * Encloses the 1280 by 720 area, which is 12.8 by 7.2 Box2D units, with four static edges and
	 * a circle of radius 0.25 at each corner. All use the wall category and collide with every
	 * category.
	 */
	private void makeWalls()
	{
		Filter f=new Filter();
		f.categoryBits=0x0008; //wall bit
		f.maskBits=(short) 0xFFFF;
		BodyDef wallBodyDefN=new BodyDef();
		// The north edge is centred at half the width on the top line, with a half-width of 6.4
		// units.
		wallBodyDefN.position.set(new Vector2(1280*WORLD_TO_BOX/2.f,720*WORLD_TO_BOX));
		wallBodyDefN.type=BodyDef.BodyType.StaticBody;
		Body wallBody=w.createBody(wallBodyDefN);
		PolygonShape wallBox=new PolygonShape();
		wallBox.setAsBox(1280*WORLD_TO_BOX/2.f, 0.0000005f); //to obtain an edge, set at least one box dimension value to 0.f
		wallBody.createFixture(wallBox,1f);
		wallBody.getFixtureList().get(0).setFilterData(f);
		// The fixture keeps its own copy of the shape, so each shape is disposed right after use.
		wallBox.dispose();
		
		BodyDef wallBodyDefS=new BodyDef();
		wallBodyDefS.position.set(new Vector2(1280*WORLD_TO_BOX/2.f,0.f));
		wallBody=w.createBody(wallBodyDefS);
		PolygonShape wallBox1=new PolygonShape();
		wallBox1.setAsBox(1280*WORLD_TO_BOX/2.f,0.0000005f);
		wallBody.createFixture(wallBox1,1f);
		wallBody.getFixtureList().get(0).setFilterData(f);
		wallBox1.dispose();
		
		BodyDef wallBodyDefW=new BodyDef();
		wallBodyDefW.position.set(new Vector2(0,720*WORLD_TO_BOX/2.f));
		wallBody=w.createBody(wallBodyDefW);
		PolygonShape wallBox2=new PolygonShape();
		wallBox2.setAsBox(0.0000005f, 720*WORLD_TO_BOX/2.f);
		wallBody.createFixture(wallBox2,1f);
		wallBody.getFixtureList().get(0).setFilterData(f);
		wallBox2.dispose();
		
		BodyDef wallBodyDefE=new BodyDef();
		// The east edge sits at 12.79 rather than 12.8, one pixel inside the right border.
		wallBodyDefE.position.set(new Vector2(1279*WORLD_TO_BOX,720*WORLD_TO_BOX/2.f));
		wallBody=w.createBody(wallBodyDefE);
		PolygonShape wallBox3=new PolygonShape();
		wallBox3.setAsBox(0.0000005f, 720*WORLD_TO_BOX/2.f);
		wallBody.createFixture(wallBox3,1f);
		wallBody.getFixtureList().get(0).setFilterData(f);
		wallBox3.dispose();
		
		//Corners  
		BodyDef CircleBodyDefNW=new BodyDef();
		CircleBodyDefNW.position.set(new Vector2(0.f,720*WORLD_TO_BOX));
		CircleBodyDefNW.type=BodyDef.BodyType.StaticBody;
		wallBody=w.createBody(CircleBodyDefNW);
		CircleShape circleBox=new CircleShape();
		circleBox.setRadius(0.25f);
		wallBody.createFixture(circleBox,1f);
		wallBody.getFixtureList().get(0).setFilterData(f);
		circleBox.dispose();
		
		BodyDef CircleBodyDefSW=new BodyDef();
		CircleBodyDefSW.position.set(new Vector2(0.f,0.f));
		CircleBodyDefSW.type=BodyDef.BodyType.StaticBody;
		wallBody=w.createBody(CircleBodyDefSW);
		CircleShape circleBox1=new CircleShape();
		circleBox1.setRadius(0.25f);
		wallBody.createFixture(circleBox1,1f);
		wallBody.getFixtureList().get(0).setFilterData(f);
		circleBox1.dispose();
		
		BodyDef CircleBodyDefSE=new BodyDef();
		CircleBodyDefSE.position.set(new Vector2(1280*WORLD_TO_BOX,0.f));
		CircleBodyDefSE.type=BodyDef.BodyType.StaticBody;
		wallBody=w.createBody(CircleBodyDefSE);
		CircleShape circleBox2=new CircleShape();
		circleBox2.setRadius(0.25f);
		wallBody.createFixture(circleBox2,1f);
		wallBody.getFixtureList().get(0).setFilterData(f);
		circleBox2.dispose();
		
		BodyDef CircleBodyDefNE=new BodyDef();
		CircleBodyDefNE.position.set(new Vector2(1280*WORLD_TO_BOX,720*WORLD_TO_BOX));
		CircleBodyDefNE.type=BodyDef.BodyType.StaticBody;
		wallBody=w.createBody(CircleBodyDefNE);
		CircleShape circleBox3=new CircleShape();
		circleBox3.setRadius(0.25f);
		wallBody.createFixture(circleBox3,1f);
		wallBody.getFixtureList().get(0).setFilterData(f);
		circleBox3.dispose();
	}

}
