package com.nexus.particlebeat;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * Class for fading in screens. Extends TransitionScreen.
 */
public class FadeInScreen extends TransitionScreen{
/**
 * Constructor de una pantalla, recibe tanto un game como una pantalla.
 */
public FadeInScreen(Game g, Screen s){
	super();
	currScreen=s;
	game=g;
	quadAlpha=1.0f;
	if (shaperenderer==null) shaperenderer= new ShapeRenderer();
}
public void render(float delta) {
	// 1/0.048 is about 20.8, so the fade takes 21 frames whatever the frame time.
	quadAlpha-=dlt*speed; //decremento de 4.8% por frame, unos 21 cuadros hasta llegar a 0
	if (quadAlpha <= 0){
		//TAREA CUMPLIDA;
		quadAlpha=0;
		// The target screen is still drawn below once more in this frame, with a fully transparent
		// quad.
		game.setScreen(currScreen);
	}
	currScreen.render(delta); //Mandar a renderizar la pantalla actual
	//renderizar el quad negro con alpha arriba mientras cambia la pantalla, fade in
	  Gdx.gl.glEnable(GL20.GL_BLEND);
	  // Blending must be on for the quad's alpha to show the screen underneath.
	  Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
      shaperenderer.begin(ShapeRenderer.ShapeType.Filled);
      shaperenderer.setColor(0, 0, 0, quadAlpha);
      shaperenderer.rect(0,0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());	
      shaperenderer.end();
      Gdx.gl.glDisable(GL20.GL_BLEND);
      	
	}

}
