/*
 * Draws the guide screen each frame over the pulsing splash background and sends touches to its
 * two buttons. The constructor runs the shared init only once and places BACK and CREDITS at the
 * top corners. render builds the scrollable guide box on first use and gives it the input, then
 * draws the background, lights, guide, title, buttons and noise, calling processInput in between.
 * dispose drops the guide box so the next render rebuilds it.
 */
package com.nexus.particlebeat;

import Nexus.Buttons.BackButton;
import Nexus.Events.BGPulseEvent;
import Nexus.Events.EventUtil;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Controls the behaviour of the guide screen.
 */

public class GuideScreen extends SplashScreen {
	private GuideBox gb;
	private BitmapFont font40=FontLoader.get40ptFont();
	private BackButton backButton, creditsButton; 
	public GuideScreen(Game pbgame){
		super();
		// pbGame is set only together with the first init.
		if (!init){
			init();
			pbGame=pbgame;
		}
		
		backButton= new BackButton(0,Gdx.graphics.getHeight(),Scaler.scaleX(240),Scaler.scaleY(53),"BACK");
		backButton.setFlipY(true);

		creditsButton= new BackButton(Gdx.graphics.getWidth(),Gdx.graphics.getHeight(),Scaler.scaleX(240),Scaler.scaleY(53),"CREDITS");
		creditsButton.setFlipX(true);
		creditsButton.setFlipY(true);
	}
	
	public void dispose(){
		if (gb!= null){ 
		gb.dispose();
		gb=null;
		}
	}
	
	public void render(float delta){
		if (gb == null){ 
			 gb= new GuideBox(Scaler.scaleX(40), Scaler.scaleY(200),Scaler.scaleX(1200), Scaler.scaleY(420));
			Gdx.input.setInputProcessor(gb.getStage()); //Asignar la entrada a la caja de la guia
		}
		// Milliseconds since the last accepted touch, which processInput reads as a 500 ms
		// debounce.
		timer=(int)(timer+delta*1000);
		//limpiar la pantalla con el color de fondo pulsante
		Gdx.gl.glClearColor(BGPulseEvent.bgred,BGPulseEvent.bggreen,BGPulseEvent.bgblue,1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		computeNoise();
	      if (pulsar!=null && !pulsar.isFinished()) pulsar.playEvent();
	      else pulsar = new BGPulseEvent(0.1f,0.1f,1.0f);
	      processInput();
		batch.begin();
		batch.draw(bgTexture, 0, 0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight()); 		
		batch.end();
		if (dynamicLights){
		// If maxLight gives 0.2, the light reaches scaleMean(450).
		pl.setDistance(Scaler.scaleMean(300+EventUtil.maxLight(BGPulseEvent.bgred,BGPulseEvent.bggreen,BGPulseEvent.bgblue)*750));
		rayhandler.updateAndRender();
		}
		gb.drawAndAct(delta);
		batch.begin();
		font40.draw(batch, "GUIDE", Gdx.graphics.getWidth()/2-font40.getBounds("GUIDE").width/2f, Scaler.scaleY(690));		
		backButton.drawButton(batch);
		creditsButton.drawButton(batch);	
		drawNoise(batch);
		batch.end();
	}
	

private void processInput(){//Tecla BACK y botones; el desplazamiento de la guia lo maneja el stage
// The current-screen check stops a held BACK key from queuing another transition once one is set.
if (Gdx.input.isKeyPressed(Input.Keys.BACK) && pbGame.getScreen() == this) pbGame.setScreen(new TransitionScreen(pbGame,this,ScreenLoader.getMainMenu()));
if (Gdx.input.isTouched() && timer >= 500){
 // This is reset on any touch, even one that hits no button.
 timer=0;
 float x=Gdx.input.getX();
 float y=Gdx.input.getY();
 if (backButton.wasPressed(x, y)) pbGame.setScreen(new TransitionScreen(pbGame,this,ScreenLoader.getMainMenu()));
 else if (creditsButton.wasPressed(x, y)) pbGame.setScreen(new TransitionScreen(pbGame,this,ScreenLoader.getCredits()));
 
 }
}

}
