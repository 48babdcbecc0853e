/*
 * Shows a list of song names inside a scrolling pane drawn by its own Stage. The constructor
 * builds a list style with white text and the blank texture as the selection highlight, wraps the
 * list in a ScrollPane and places both at the given position. addSongs replaces the items and
 * sizes the list to fit them so the pane can scroll over it, drawAndAct advances and draws the
 * stage each frame, and dispose frees it.
 */
package com.nexus.particlebeat;

import Nexus.Entities.TextureLoader;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public class SongBox
{
	private TextureAtlas.AtlasRegion blankTexture;
	/**
	 * The row gap is shared by all instances and is recomputed in every constructor.
	 */
	private static float offsetY = Scaler.scaleY(5);
	private List songList;
	private ScrollPane pane;
	private Stage stage;

	public SongBox()
	{
		// The default box sits at the origin and is 500 by 500 unscaled units.
		this(0,0,500,500);
	}
	public SongBox(float x, float y, float w, float h)
	{
		offsetY = Scaler.scaleY(5);
		stage = new Stage();

		blankTexture = TextureLoader.getBlankTexture();
		List.ListStyle style = new List.ListStyle();
		style.font = FontLoader.get15ptFont();
		style.fontColorSelected = new Color(1.0f,1.0f,1.0f,1.0f);
		style.fontColorUnselected = new Color(1.0f,1.0f,1.0f,1.0f);
		style.selection = new SpriteDrawable(new Sprite(blankTexture));

		songList = new List<String>(style);
		pane = new ScrollPane(songList);
		stage.addActor(pane);

		pane.setSize(w, h);
		pane.setX(x);
		pane.setY(y);

		songList.setX(x);
		songList.setY(y);
	}

	public Stage getStage()
	{
		return stage;
	}

	private float getBoundX(Array<String> songs)
	{
		Iterator<String> itr = songs.iterator();

		BitmapFont font = FontLoader.get15ptFont();
		float max = 0;
		while (itr.hasNext())
		{
			String buff = itr.next();
			if (font.getBounds(buff).width > max)
				max = font.getBounds(buff).width;
		}

		// Adds 20 units of padding to the widest name, so an empty array gives a width of 20.
		return 20+max;

	}
	private float getBoundY(Array<String> songs)
	{
		// The row height is the height of "SAMPLE" plus the gap; for example, 10 songs at a height
		// of 18 with a gap of 5 give 230, and an empty array gives 0.
		return (FontLoader.get15ptFont().getBounds("SAMPLE").height + offsetY) * songs.size;
	}

	public void addSongs(Array<String> songs)
	{
		songList.setItems(songs);
		songList.setSize(getBoundX(songs), getBoundY(songs));
	}

	public void drawAndAct(float delta)
	{
		songList.act(delta);
		pane.act(delta);
		stage.draw();
	}

	public void dispose()
	{
		songList.clear();
		pane.clearChildren();
		stage.dispose();
	}
}
