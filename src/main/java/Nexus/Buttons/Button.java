/*
 * Centred button: (x, y) is the middle of both sprites, the label and the hit box. The outer
 * sprite is drawn first and the half-transparent inner sprite on top, then the text centred using
 * bounds measured from the current font. setText remeasures, so a changed label stays centred.
 * wasPressed reports a hit only while the button is pushable.
 */
package Nexus.Buttons;

import Nexus.Entities.TextureLoader;
import Nexus.Events.BGPulseEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.nexus.particlebeat.FontLoader;

public class Button {
    
    protected boolean pushable = true;
    /**
     * Both sprites are built when the object is created, even through the empty constructor, so
     * TextureLoader's textures are read at that point.
     */
    protected Sprite buttonInnerSprite = new Sprite(TextureLoader.getButtonInnerTexture());
    protected Sprite buttonOuterSprite = new Sprite(TextureLoader.getButtonOuterTexture());
    protected float x, y, width, height;
    protected String text;
    protected BitmapFont font;
    protected float textBoundX, textBoundY;
    
    public Button() {
        
    }
    
    public Button(float posX, float posY, float buttonWidth, float buttonHeight, String text) {
        x = posX;
        y = posY;
        width = buttonWidth;
        height = buttonHeight;
        this.text = text;
        font = FontLoader.get40ptFont();
        textBoundX = font.getBounds(text).width;
        textBoundY = font.getBounds(text).height;
        buttonInnerSprite.setSize(width, height);
        buttonInnerSprite.setPosition(x - buttonWidth / 2, y - buttonHeight / 2);
        buttonInnerSprite.setAlpha(0.5f);
        buttonOuterSprite.setSize(width, height);
        buttonOuterSprite.setPosition(x - buttonWidth / 2, y - buttonHeight / 2);
    }
    
    public boolean getPushable() {
        return pushable;
    }
    
    public void setPushable(boolean enabled) {
        pushable = enabled;
    }
    
    public void setText(String newText) {
        this.text = newText;
        textBoundX = font.getBounds(text).width;
        textBoundY = font.getBounds(text).height;
    }
    
    public void drawButton(SpriteBatch batch) {
        // The outer tint is recomputed on every draw from BGPulseEvent.bgblue, so it follows that
        // value frame by frame: bgblue 0.2 gives red 0.8.
        buttonOuterSprite.setColor(1 - BGPulseEvent.bgblue, 0.3f, 0f, 0.5f);
        buttonOuterSprite.draw(batch);
        buttonInnerSprite.draw(batch);
        font.draw(batch, this.text, x - (textBoundX / 2), y + (textBoundY / 2));
    }
    
    public boolean wasPressed(final float pointerX, final float pointerY) {
        // The screen height converts the top-down pointer Y into the bottom-up coordinates used
        // for drawing.
        final float poffsetY = Gdx.graphics.getHeight() - pointerY;
        if (pointerX >= x - width / 2 && pointerX <= x + width / 2 && poffsetY >= y - height / 2 && poffsetY <= y + height / 2 && pushable) {
            return true;
        }
        return false;
    }
}
