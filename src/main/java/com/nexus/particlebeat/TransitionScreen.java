/*
 * Fades a black full-screen quad in over the current screen, swaps to the next screen at full
 * opacity, fades the quad out over it, and then gives the next screen to the Game. The alpha step
 * is a fixed 0.016 × 3 = 0.048 per frame, ignoring delta, so each half takes 21 frames. Leaving
 * the game also restores the menu's music, colors and ads. The ShapeRenderer is static and created
 * on first use, and remove() frees it.
 */
package com.nexus.particlebeat;

import box2dLight.RayHandler;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

public class TransitionScreen implements Screen{
	protected static ShapeRenderer shaperenderer;
	protected static final float dlt = 0.016f;
	protected static final float speed = 3.0f;

	protected Screen current,next;
	protected Game game;
	protected Screen currScreen;

	protected float quadAlpha = 0.0f;
	
	//is true when ascending and false when descending
	protected boolean ascending = true;

	//main constructors
	public TransitionScreen(){
	}
	
	public TransitionScreen(Game game, Screen curr, Screen nxt){
		this.current = curr;
		this.next = nxt;
		// currScreen is the screen drawn under the quad. It starts as the outgoing screen.
		this.currScreen = current;
		this.game = game;
		
		if(TransitionScreen.shaperenderer == null){
			TransitionScreen.shaperenderer = new ShapeRenderer();
		}
	}

	@Override
	public void dispose() {}

	@Override
	public void resume() {}

	@Override
	public void pause() {}

	@Override
	public void hide() {}

	@Override
	public void show() {}

	@Override
	public void resize(int width, int height) {}

	public static void remove(){
		if(TransitionScreen.shaperenderer != null){
			TransitionScreen.shaperenderer.dispose();
			TransitionScreen.shaperenderer = null;
		}
	}
	
	@Override
	public void render(float delta) {
		if(this.ascending){
			//fill up the entire rect to alpha = 1.0
			this.quadAlpha += dlt*speed;
			// Clamping to exactly 1.0 lets the equality test in the descending branch match on the
			// first descending frame, so the swap runs exactly once.
			if(this.quadAlpha >= 1.0f){
				this.quadAlpha = 1.0f;
				this.ascending = false;				
			}
		}else{
			//clear away until alpha = 0.0
			if(this.quadAlpha == 1.0f){
				//clear away the current screen
				this.current.dispose();
				
				//replace the screen
				if(this.next instanceof ParticleBeatGame){
					((ParticleBeatActivity) ParticleBeatGameMain.getContext()).hideAds();
					((ParticleBeatGame)this.next).init();
				}
				// The incoming screen is drawn under the quad from this frame on.
				this.currScreen = this.next;
				this.currScreen.show();
				
				//leaving the game: restore the menu state
				if(this.current instanceof ParticleBeatGame){
					// Menu music, colors, pulse and the lighting diffuse flag are reset to their
					// title-screen state.
					SplashScreen.startMenuBGM();
					SplashScreen.resetColors();
					SplashScreen.invalidatePulsar();
					RayHandler.isDiffuse = false;
					((ParticleBeatActivity) ParticleBeatGameMain.getContext()).showAds();
				}
			}
			
			// After the swap the alpha drops below 1.0, to 0.952, so the swap block does not run
			// again.
			this.quadAlpha -= dlt*speed;
			if(this.quadAlpha <= 0.0f){
				this.quadAlpha = 0.0f;
				// Once fully clear, the next screen takes over directly and this transition is no
				// longer rendered.
				this.game.setScreen(this.next);	
			}
		}
		
		// The screen is drawn first so the quad covers it.
		this.currScreen.render(delta);
		
		// Blending is needed for the quad's alpha to take effect, and it is turned off again
		// afterwards.
		Gdx.gl.glEnable(GL20.GL_BLEND);
	   Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		TransitionScreen.shaperenderer.begin(ShapeType.Filled);
		TransitionScreen.shaperenderer.setColor(Color.BLACK.r, Color.BLACK.g, Color.BLACK.b, this.quadAlpha);
		TransitionScreen.shaperenderer.rect(0.0f, 0.0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		TransitionScreen.shaperenderer.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
}
