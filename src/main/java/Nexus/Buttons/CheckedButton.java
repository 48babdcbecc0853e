/*
 * Button variant with a 30pt font whose outer sprite colour shows its state: green-tinted when
 * pushable, red when not. It draws without the pulse tint, so the colour holds until setPushable
 * runs again, and until the first call the outer sprite keeps its default tint.
 */
package Nexus.Buttons;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.nexus.particlebeat.FontLoader;

public class CheckedButton extends Button {
    
    /**
     * The implicit super() runs the empty Button constructor, whose field initialisers already
     * created both sprites, so this only sizes and places them.
     */
    public CheckedButton(float posX, float posY, float buttonWidth, float buttonHeight, String text) {
        x = posX;
        y = posY;
        width = buttonWidth;
        height = buttonHeight;
        this.text = text;
        font = FontLoader.get30ptFont();
        textBoundX = font.getBounds(text).width;
        textBoundY = font.getBounds(text).height;
        buttonInnerSprite.setSize(width, height);
        buttonInnerSprite.setPosition(x - buttonWidth / 2, y - buttonHeight / 2);
        buttonInnerSprite.setAlpha(0.5f);
        buttonOuterSprite.setSize(width, height);
        buttonOuterSprite.setPosition(x - buttonWidth / 2, y - buttonHeight / 2);
    }
    
    @Override
    public void drawButton(SpriteBatch batch) {
        buttonOuterSprite.draw(batch);
        buttonInnerSprite.draw(batch);
        font.draw(batch, this.text, x - (textBoundX / 2), y + (textBoundY / 2));
    }
    
    @Override
    public void setPushable(boolean enabled) {
        this.pushable = enabled;
        if (enabled) {
            buttonOuterSprite.setColor(0f, 0.3f, 0f, 0.5f);
        } else {
            buttonOuterSprite.setColor(1f, 0f, 0f, 0.5f);
        }
    }
}
