/*
 * Small centred button built like Button but not a subclass of it, with a 15pt font and a fainter
 * inner sprite. Its outer sprite carries the highlight state: setHighlight stores the flag and
 * tints the outer sprite green when on and light grey when off. setColor tints the sprite directly
 * without touching the flag, so afterwards getHighlight and the visible colour can differ.
 */
package Nexus.Buttons;

import Nexus.Entities.TextureLoader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.nexus.particlebeat.FontLoader;

public class SmallSelectionButton {
    
    protected boolean pushable = true;
    protected Sprite buttonInnerSprite = new Sprite(TextureLoader.getButtonInnerSmallTexture());
    protected Sprite buttonOuterSprite = new Sprite(TextureLoader.getButtonOuterSmallTexture());
    protected boolean highlight = false;
    protected float x, y, width, height;
    protected String text;
    protected BitmapFont font;
    protected float textBoundX, textBoundY;
    
    public SmallSelectionButton(float posX, float posY, float buttonWidth, float buttonHeight, String text) {
        x = posX;
        y = posY;
        width = buttonWidth;
        height = buttonHeight;
        this.text = text;
        font = FontLoader.get15ptFont();
        textBoundX = font.getBounds(text).width;
        textBoundY = font.getBounds(text).height;
        buttonInnerSprite.setSize(width, height);
        buttonInnerSprite.setPosition(x - buttonWidth / 2, y - buttonHeight / 2);
        buttonInnerSprite.setAlpha(0.3f);
        buttonOuterSprite.setSize(width, height);
        buttonOuterSprite.setPosition(x - buttonWidth / 2, y - buttonHeight / 2);
    }
    
    public boolean getPushable() {
        return pushable;
    }
    
    public void setPushable(boolean enabled) {
        pushable = enabled;
    }
    
    /**
     * Remeasuring with this font keeps a changed label centred on (x, y).
     */
    public void setText(String newText) {
        this.text = newText;
        textBoundX = font.getBounds(text).width;
        textBoundY = font.getBounds(text).height;
    }
    
    public void drawButton(SpriteBatch batch) {
        // The outer sprite goes first and the inner one over it, then the label on top of both.
        buttonOuterSprite.draw(batch);
        buttonInnerSprite.draw(batch);
        font.draw(batch, this.text, x - (textBoundX / 2), y + (textBoundY / 2));
    }
    
    public boolean wasPressed(final float pointerX, final float pointerY) {
        // Pointer Y is converted to bottom-up coordinates with the screen height; the box spans
        // width/2 and height/2 around (x, y) with edges included, so x 200 and width 100 accept
        // 150 to 250.
        final float poffsetY = Gdx.graphics.getHeight() - pointerY;
        if (pointerX >= x - width / 2 && pointerX <= x + width / 2 && poffsetY >= y - height / 2 && poffsetY <= y + height / 2) {
            return true;
        }
        return false;
    }
    
    public void setHighlight(boolean highlighted) {
        this.highlight = highlighted;
        if (highlighted) {
            buttonOuterSprite.setColor(0f, 0.3f, 0f, 0.5f);
        } else {
            buttonOuterSprite.setColor(0.8f, 0.8f, 0.8f, 0.5f);
        }
    }
    
    public void setColor(Color color) {
        buttonOuterSprite.setColor(color);
    }
    
    public boolean getHighlight() {
        return highlight;
    }
}
