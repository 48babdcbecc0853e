/*
 * Shows the title screen: a pulsing background, an optional lighting pass, the logo, the title of
 * the menu music and a "TAP TO START" prompt, and it starts the transition to the main menu on a
 * tap. The batch, lighting objects, pulse event, music player and game reference are static, so
 * every instance shares them. The first construction builds them through init(). remove() frees
 * them and clears the init flag, so the next construction rebuilds them. The static music methods
 * are also called from TransitionScreen when play ends.
 */
package com.nexus.particlebeat;

import Nexus.AudioPlayer.DecoderPlayer;
import Nexus.Entities.TextureLoader;
import Nexus.Events.BGPulseEvent;
import Nexus.Events.EventUtil;
import Nexus.Events.StringDissolveEvent;
import Nexus.Events.StringEvent;

import box2dLight.PointLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import java.io.File;

public class SplashScreen extends NoisyScreen
{
	protected static boolean diffuseLighting = false;
	protected static boolean dynamicLights = true;
	protected static boolean entropyMode = false; //entropy switch
	protected static boolean randomizedMode = false; //randomized difficulty switch
	protected static boolean relativeJoystick = false; //relative joystick mode
	protected static boolean isFirstRun = true;
	protected static PointLight pl;
	protected static RayHandler rayhandler;
	private static World world;
	/**
	 * Prompt text. init() writes the same text back to it on every rebuild.
	 */
	protected static String path = "Tap Here and choose an MP3 file, an M3U playlist, or a Directory!";
	protected static int difficulty = 1;
	protected static String menuBGMPath = "";
	protected static Music BGMPlayer;
	protected static Game pbGame;
	protected static SpriteBatch batch;
	protected static TextureAtlas.AtlasRegion bgTexture;
	protected static BGPulseEvent pulsar;
	/**
	 * Guards init(). It is set at the end of init() and cleared only by remove().
	 */
	protected static boolean init = false;
	
   private BitmapFont font30 = FontLoader.get30ptFont();
   private BitmapFont font15 = FontLoader.get15ptFont();
   private Sprite logoSprite;
   private StringEvent BGMTitleEvent;
   /**
    * Milliseconds since this instance was built or since the last accepted tap.
    */
   protected int timer = 0;
	
	//main constructors
	public SplashScreen(){
	}
	
	public SplashScreen(Game game){
		// pbGame is stored only on the first build; a game passed later is ignored until remove()
		// clears init.
		if(!SplashScreen.init){
			this.init();
			SplashScreen.pbGame = game;
		}
		this.logoSprite = new Sprite(TextureLoader.getLogoTexture());
		logoSprite.setSize(Scaler.scaleX(944), Scaler.scaleY(720));
		logoSprite.setColor(Color.BLACK.r, Color.BLACK.g, Color.BLACK.b, 1.0f);
		// Centers the logo, for example 640 - 944/2 = 168 on a 1280-pixel-wide screen if the
		// scaled width is 944.
		logoSprite.setPosition(Gdx.graphics.getWidth()/2 - logoSprite.getWidth()/2, Gdx.graphics.getHeight()/2-logoSprite.getHeight()/2);
		// Music is started before its tags are read. Both steps do nothing useful unless
		// menuBGMPath names a readable file.
		this.startMenuBGM();
		final String bgmTag = SplashScreen.getBGMTags();
		// Centered with the same half-width offset as the logo.
		BGMTitleEvent = new StringDissolveEvent(
				this.font15, 
				SplashScreen.batch, 
				bgmTag, 
				Gdx.graphics.getWidth()/2 - font15.getBounds(bgmTag).width/2, 
				Scaler.scaleY(710)
		);
	}
	
	/**
	 * The lighting objects are built only if dynamicLights is true at the time of this call.
	 */
	protected void init(){
		SplashScreen.batch = new SpriteBatch();
		
		SplashScreen.bgTexture = TextureLoader.getBGTexture();
		SplashScreen.noiseTexture = TextureLoader.getNoiseTexture();
	
		BGPulseEvent.setSpeed(0.3f);
		BGPulseEvent.bgred = 0.1f;
		BGPulseEvent.bggreen = 0.1f;
		BGPulseEvent.bgblue = 0.3f;

		//light source setup
		BodyDef bodydef = new BodyDef();
		bodydef.type = BodyDef.BodyType.StaticBody;
		// Places the light's body at the screen center, in pixels, because the camera below spans
		// the screen in pixels.
		bodydef.position.set(Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2);
		
		if(SplashScreen.dynamicLights){
			//light source/particle setup
			world = new World(new Vector2(0,0), true);
			OrthographicCamera cam = new OrthographicCamera();
			cam.setToOrtho(false);
			cam.update();
			SplashScreen.batch.setProjectionMatrix(cam.combined);
			
			// The light map is a quarter of the screen size in each dimension.
			SplashScreen.rayhandler = new RayHandler(world, Gdx.graphics.getWidth()/4, Gdx.graphics.getHeight()/4);
			SplashScreen.rayhandler.setAmbientLight(0.0f,0.0f,0.0f,0.75f);
			SplashScreen.rayhandler.setCombinedMatrix(cam.combined);
			SplashScreen.rayhandler.setAmbientLight(0.1f);
			SplashScreen.rayhandler.setBlur(true);
			SplashScreen.rayhandler.setBlurNum(1);
			
			//Create the PointLight that will serve as
			//the particle system's light source
			SplashScreen.pl = new PointLight(rayhandler, 100);
			CircleShape circle = new CircleShape();
			circle.setRadius(10.0f);
			FixtureDef fixdef = new FixtureDef();
			fixdef.shape = circle;
			// A sensor fixture reports contacts but takes no part in collision response.
			fixdef.isSensor = true;
			Body body = world.createBody(bodydef);
			body.createFixture(fixdef);
			// Box2D copies the shape into the fixture, so the shape can be freed here.
			circle.dispose();
			// The light follows the body, so it stays at the screen center.
			SplashScreen.pl.attachToBody(body, 0.0f, 0.0f);
		}
		
		SplashScreen.pulsar =  new BGPulseEvent(0.1f, 0.1f, 1.0f);

		SplashScreen.path = "Tap Here and choose an MP3 file, an M3U playlist, or a Directory!";
		
		SplashScreen.init = true;
	}
	
	/**
	 * Restores the base colors and speed that init() sets, so the pulse restarts from the menu
	 * palette.
	 */
	public static void resetColors(){
		BGPulseEvent.bgred = 0.1f;
		BGPulseEvent.bgblue = 0.3f;
		BGPulseEvent.bggreen = 0.1f;
		BGPulseEvent.setSpeed(0.3f);
	}
	
	@Override
	public void dispose() {}

	@Override
	public void hide() {}

	@Override
	public void show() {}
	
	/**
	 * Frees the shared graphics objects only if init() has run. The music player is freed in
	 * either case.
	 */
	public static void remove(){
		if(SplashScreen.init){
			SplashScreen.pbGame = null;
			SplashScreen.init = false;
			if(SplashScreen.batch != null){
				SplashScreen.batch.dispose();
				SplashScreen.batch = null;
			}
			if(SplashScreen.rayhandler != null){
				SplashScreen.rayhandler.dispose();
				SplashScreen.rayhandler = null;
			}
			if(SplashScreen.world != null){
				SplashScreen.world.dispose();
				SplashScreen.world = null;
			}
		}
		
		if(SplashScreen.BGMPlayer != null){
			SplashScreen.BGMPlayer.dispose();
			SplashScreen.BGMPlayer = null;
		}
	}

	@Override
	public void resize(final int w, final int h) {}
	
	@Override
	public void pause() {
		SplashScreen.pauseMenuBGM();	
	}

	@Override
	public void resume() {
		SplashScreen.playMenuBGM();	
	}
	
	@Override
	public void render(final float delta) {
		// Converts delta from seconds to milliseconds. The int compound assignment drops the
		// fraction each frame, so 0.0167 s adds 16.
		this.timer += 1000.0f*delta;
		// Input is read before drawing. A screen set here starts to render only from the next
		// frame.
		this.processInput();

		//reset backgrounds
		Gdx.gl.glClearColor(BGPulseEvent.bgred, BGPulseEvent.bggreen, BGPulseEvent.bgblue, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		//draw noise
		this.computeNoise();
		
		//color pulse the background, or create a new pulsar if finished
      if((SplashScreen.pulsar != null) && !SplashScreen.pulsar.isFinished()){
      	SplashScreen.pulsar.playEvent();
      } else {
      	SplashScreen.pulsar = new BGPulseEvent(0.1f, 0.1f, 1.0f);
      }
		
      SplashScreen.batch.begin();
      SplashScreen.batch.draw(SplashScreen.bgTexture, 0.0f, 0.0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
      // Title text is drawn in the inverse of the background color, then the font is set back to
      // white.
      font15.setColor(1.0f - BGPulseEvent.bgred, 1.0f - BGPulseEvent.bggreen, 1.0f - BGPulseEvent.bgblue, 1.0f);
      if(this.BGMTitleEvent != null){
      	this.BGMTitleEvent.playEvent();
      }
      font15.setColor(1.0f, 1.0f, 1.0f, 1.0f);
      SplashScreen.batch.end();
      
      //draw particles if not inhibited
      if(SplashScreen.dynamicLights){
      	//Render the particles
         SplashScreen.pl.setDistance(Scaler.scaleMean(300 + 750*EventUtil.maxLight(BGPulseEvent.bgred, BGPulseEvent.bggreen, BGPulseEvent.bgblue)));
         // Lighting is drawn between the two batch passes, so the logo and prompt sit on top of
         // it.
         SplashScreen.rayhandler.updateAndRender();
      }
      
    //draw logo, prompt and noise on batch
      SplashScreen.batch.begin();
      logoSprite.draw(SplashScreen.batch);
      // The prompt's alpha follows the brightest background channel, so the base colors 0.1, 0.1,
      // 0.3 give alpha 0.3.
      font30.setColor(1.0f - BGPulseEvent.bgred, 1.0f - BGPulseEvent.bggreen, 1.0f - BGPulseEvent.bgblue, this.getAlpha(BGPulseEvent.bgred, BGPulseEvent.bggreen, BGPulseEvent.bgblue));
      font30.draw(SplashScreen.batch, "TAP TO START", Gdx.graphics.getWidth()/2 - font30.getBounds("TAP TO START").width/2, Scaler.scaleY(200));
      font30.setColor(1.0f, 1.0f, 1.0f, 1.0f);
      this.drawNoise(batch);
      SplashScreen.batch.end();
	}
	
	/**
	 * Returns the largest of the three values, preferring r, then g, on ties. For example, (0.1,
	 * 0.1, 0.3) returns 0.3.
	 */
	private float getAlpha(float r, float g, float b){
		if((r >= g) && (r >= b)){
			return r;
		} else{
			return (g >= r && g >= b) ? g : b;
		}
	}
	
	//event checks
	private void processInput(){
		// Taps are ignored until 500 ms have passed. Resetting the timer stops further taps during
		// the fade, when TransitionScreen still renders this screen, from starting another
		// transition.
		if(Gdx.input.isTouched() && this.timer >= 500){
			this.timer = 0;
			SplashScreen.pbGame.setScreen(new TransitionScreen(SplashScreen.pbGame, this, ScreenLoader.getMainMenu()));
			((ParticleBeatActivity)ParticleBeatGameMain.getContext()).showAds();
		}
	}
	
	/**
	 * A null pulsar makes the next render create a fresh pulse event.
	 */
	public static void invalidatePulsar(){
		SplashScreen.pulsar = null;
   }

	/**
	 * init() reads this once when it builds the lights, and render() reads it every frame.
	 */
	public static void setDynamicLights(final boolean dynamic){
		SplashScreen.dynamicLights = dynamic;
	}
	
	public static void setMenuBGMPath(String path){
		SplashScreen.menuBGMPath = path;
	}
	
	public static void setFirstRun(boolean firstRun){
		SplashScreen.isFirstRun = firstRun;
	}
	
   public static void startMenuBGM(){
   	File bgm = new File(SplashScreen.menuBGMPath);
   	// Playback starts only for a readable regular file. Otherwise BGMPlayer keeps its earlier
   	// value.
   	if(bgm.isFile() && bgm.canRead()){
   		SplashScreen.BGMPlayer = Gdx.audio.newMusic(Gdx.files.absolute(SplashScreen.menuBGMPath));
         SplashScreen.BGMPlayer.setLooping(true);
         SplashScreen.BGMPlayer.play();
   	}
   }
   
   public static void pauseMenuBGM(){
   	// The guard makes a missing or already paused player a no-op.
   	if(SplashScreen.BGMPlayer != null && SplashScreen.BGMPlayer.isPlaying()){
   		SplashScreen.BGMPlayer.pause();
   	}
   }
   
   public static void playMenuBGM(){
   	if(SplashScreen.BGMPlayer != null && !SplashScreen.BGMPlayer.isPlaying()){
   		SplashScreen.BGMPlayer.play();
   	}
   }
   
   /**
    * Nulling the player turns later pause and play calls into no-ops and lets startMenuBGM()
    * create a new one.
    */
   public static void stopMenuBGM(){
   	if(SplashScreen.BGMPlayer != null){
   		SplashScreen.BGMPlayer.stop();
   		SplashScreen.BGMPlayer.dispose();
   		SplashScreen.BGMPlayer = null;
   	}
   }
   
   /**
    * Returns the decoder's tag text, or an empty string when the path is not a regular file.
    */
   public static String getBGMTags(){
   	return (new File(menuBGMPath)).isFile() ? DecoderPlayer.getTagStringStatic(SplashScreen.menuBGMPath) : "";
   }
   
   public static void setRelativeJoystick(boolean relative){
   	SplashScreen.relativeJoystick = relative;
   }
}
