package com.nexus.particlebeat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Class charged of lazily loading fonts, for accessing them quickly and efficiently. 
 */
public class FontLoader {
	/**
	 * Each font is loaded on first request and cached. The screen width at that moment picks the
	 * asset, and it is kept until disposeAll.
	 */
	private static BitmapFont pt15font=null, pt30font=null,pt200font=null, pathfont=null, pt40font=null;
	
	/**
	 * Dispose all loaded font in this complete class. 
	 */
	public static void disposeAll(){
		if (pt15font!=null){
			pt15font.dispose();
			pt15font=null;
		}
		if (pt30font!=null){
			pt30font.dispose();
			pt30font=null;
		}
		if (pt200font!=null){
			pt200font.dispose();
			pt200font=null;
		}
		if (pt40font!=null){
			pt40font.dispose();
			pt40font=null;
		}
		if (pathfont!= null){
			pathfont.dispose();
			// Nulling makes the next getter reload the font, e.g. after a context or size change.
			pathfont=null;
		}
	}
	/**
	 * Method that returns a 15pt Font. Optimized for 1280x720 resolution, but also usable for other resolutions. Use it conservatively!.
	 * @return the requested Font.
	 */
	public static BitmapFont get15ptFont(){
		if (pt15font==null){
	      	// This uses <= 1280 while the 30pt and 40pt getters use < 1280, so at exactly 1280
	      	// width this picks the small asset and they pick the large ones.
	      	if (Gdx.graphics.getWidth() <= 1280){
	      		pt15font = new BitmapFont(Gdx.files.internal("fonts/dome15.fnt")); 
	      		// Linear filtering keeps the glyphs smooth when scaled away from their native
	      		// size.
	      		pt15font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	      		pt15font.setScale(Scaler.scaleMean(1.f));
	      	}
	      	else{
	      		pt15font = new BitmapFont(Gdx.files.internal("fonts/dome22.fnt"));
	      		pt15font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	      		// 22 * 0.666 is about 14.7, matching the 15pt target before Scaler adjusts for
	      		// resolution.
	      		pt15font.setScale(Scaler.scaleMean(0.666f));
	      	}
		}
			return pt15font;
	}
		
	/**
	 * Method that returns a Roboto Font, used for drawing file paths.
	 * @return the requested Font.
	 */
	public static BitmapFont getPathFont(){
		if (pathfont==null){
	      	if (Gdx.graphics.getWidth() <= 960){
	      		pathfont = new BitmapFont(Gdx.files.internal("fonts/roboto17.fnt")); 
	      		pathfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	      		// Each branch lands near the same size: 17*1.33 = 22.6, 23*1.0 = 23, 35*0.666 =
	      		// 23.3.
	      		pathfont.setScale(Scaler.scaleMean(1.33f));
	      	}
	      	else if (Gdx.graphics.getWidth() <= 1280){
	      		pathfont = new BitmapFont(Gdx.files.internal("fonts/roboto23.fnt")); 
	      		pathfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	      		pathfont.setScale(Scaler.scaleMean(1.0f));
	      	}
	      	else{
	      		pathfont = new BitmapFont(Gdx.files.internal("fonts/roboto35.fnt")); 
	      		pathfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	      		pathfont.setScale(Scaler.scaleMean(0.666f));
	      	}
	     }
	      return pathfont;
	}
	
	/**
	 * Method that returns a 30pt Font. Optimized for 1280x720 resolution, but also usable for other resolutions. Use it conservatively!.
	 * @return the requested Font.
	 */
	public static BitmapFont get30ptFont(){
		if (pt30font==null){
	      	if (Gdx.graphics.getWidth() < 1280){
	      		pt30font = new BitmapFont(Gdx.files.internal("fonts/dome40.fnt")); 
	      		pt30font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	      		pt30font.setScale(Scaler.scaleMean(3.0f/4.0f));
	      	}
	      	else{
	      		pt30font = new BitmapFont(Gdx.files.internal("fonts/dome60.fnt")); 
	      		pt30font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	      		// 60 * 0.499 is about 30, and below 1280 wide 40 * 0.75 = 30.
	      		pt30font.setScale(Scaler.scaleMean(0.499f));
	      	}
	      }
	      return pt30font;
	}
	
	/**
	 * Method that returns a massive 200pt Font. It is recommended to use only this font for drawing extra-large texts in the screen. As above, 1280x720 is used as an optimization base. Use it conservatively!!
	 * @return the requested Font.
	 */	
	public static BitmapFont get200ptFont(){
		if (pt200font==null){
		pt200font = new BitmapFont(Gdx.files.internal("fonts/dome256.fnt")); 
		pt200font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	    // 256 * 0.781 is about 200.
	    pt200font.setScale(Scaler.scaleMean(0.781f));
		}
		return pt200font;
	}
	
	/**
	 * Method that returns a 40pt Font. Optimized for 1280x720 resolution, but also usable for other resolutions. Use it conservatively!.
	 * @return the requested Font.
	 */
	public static BitmapFont get40ptFont(){
		if (pt40font==null){
	      	if (Gdx.graphics.getWidth() < 1280){
	      		pt40font = new BitmapFont(Gdx.files.internal("fonts/dome40.fnt")); 
	      		pt40font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	      		pt40font.setScale(Scaler.scaleMean(1.0f));
	      	}
	      	else{
	      		pt40font = new BitmapFont(Gdx.files.internal("fonts/dome60.fnt")); 
	      		pt40font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	      		// 60 * 0.666 is about 40, matching the 40pt asset at scale 1.0 below 1280 wide.
	      		pt40font.setScale(Scaler.scaleMean(0.666f));
	      	}
	      }
	      return pt40font;
	}
	
}
