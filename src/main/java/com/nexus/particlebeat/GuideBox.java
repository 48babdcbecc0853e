package com.nexus.particlebeat;

import Nexus.Entities.TextureLoader;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

/**
 * Class for creating a Stage that has a ScrollPane with the tutorial/guide info, which can be scrolled. 
 */
public class GuideBox {
	/**
	 * Atributos.
	 */
	private Stage stage;
	private Image img;
	private ScrollPane pane;
	
	/**
	 * Minimal constructor, it assumes some default values for stage.
	 */
	public GuideBox(){
		this(0,0,500,500);
	}
	
	/**
	 * Default constructor, recieves info about the position and size of the ScrollPane on game.
	 */
	public GuideBox(float x, float y, float w, float h){
		stage = new Stage();
		Sprite s= new Sprite(TextureLoader.getGuideTexture());
		// The guide image is sized from a 1164x1212 reference layout, so it is larger than the
		// pane and can be scrolled.
		s.setSize(Scaler.scaleX(1164), Scaler.scaleY(1212));
		img= new Image(new SpriteDrawable(s));
		img.setAlign(Align.center); //centrado
		pane= new ScrollPane(img);
		//Agregar el actor al stage, para esto se necesita un contenedor, asi que un ScrollPane estara bien.
		stage.addActor(pane);
		pane.setSize(w, h);
		pane.setX(x);
		pane.setY(y);
	}
	
	/**
	 * Returns the stage of this guide box object.
	 * @return the stage to which this guid box is agregated.
	 */
	public Stage getStage(){
		return stage;
	}
	
	/**
	 * Acts the image and pane, then draws the stage.
	 * @param delta parameter for animations in Stage.
	 */
	public void drawAndAct(float delta){
		img.act(delta);
		pane.act(delta);
		stage.draw();
	}
	
	/**
	 * Disposes this objecs and its contained stage, image and pane.
	 */
	public void dispose(){
		// After this img and pane are null, so drawAndAct must not be called again.
		stage.dispose();
		img.clear();
		pane.clearChildren();
		img=null;
		pane=null;
	}
}
