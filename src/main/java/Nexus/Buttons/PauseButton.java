/*
 * Centred pause icon that fades between alpha 0 and 0.5. fadeIn and fadeOut set a start value and
 * a flag, and each drawButton call then moves alpha by a fixed step until the target is reached,
 * so fade speed depends on how often it is drawn. It reuses BackButton's fields but its overrides
 * draw no text and ignore the flip flags.
 */
package Nexus.Buttons;

import Nexus.Entities.TextureLoader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class PauseButton extends BackButton {

    protected static final float frameTime = 0.016f;
    protected static final float speed = 1f;
    protected float alphaNow = 0f;

    protected boolean fadingIn = false;
    protected boolean fadingOut = false;

    public PauseButton(float posX, float posY, float buttonWidth, float buttonHeight) {
        x = posX;
        y = posY;
        width = buttonWidth;
        height = buttonHeight;

        buttonSprite = new Sprite(TextureLoader.getPauseTexture());
        buttonSprite.setSize(width, height);
        // Unlike BackButton, (x, y) is the sprite's centre here, matching the hit test in
        // wasPressed.
        buttonSprite.setPosition(x - (buttonWidth / 2), y - (buttonHeight / 2));
        buttonSprite.setAlpha(0f);
        flipX = false;

    }

    public void setAlpha(float alpha) {
        alphaNow = alpha;
        buttonSprite.setAlpha(alpha);
    }

    public float getAlpha() {
        return alphaNow;
    }

    public void fadeOut() {
        fadingOut = true;
        alphaNow = 0.5f;
        buttonSprite.setAlpha(alphaNow);
    }

    public void fadeIn() {
        fadingIn = true;
        alphaNow = 0f;
        buttonSprite.setAlpha(alphaNow);
    }

    @Override
    public void drawButton(SpriteBatch batch) {

        if (fadingIn == true) {
            // The step is 0.016 / 1 per draw, so going from 0 to 0.5 takes 32 draws, about half a
            // second at 60 draws per second; if both flags are set, the fade-in finishes first.
            alphaNow = alphaNow + (frameTime / speed);
            if (alphaNow >= 0.5f) {
                alphaNow = 0.5f;
                fadingIn = false;
            }
        } else if (fadingOut == true) {
            alphaNow = alphaNow - (frameTime / speed);
            if (alphaNow <= 0f) {
                alphaNow = 0f;
                fadingOut = false;
            }
        }
        buttonSprite.setAlpha(alphaNow);
        buttonSprite.draw(batch);

    }

    @Override
    public boolean wasPressed(float pointerX, float pointerY) {
        float poffsetY = Gdx.graphics.getHeight() - pointerY;

        if (pointerX >= x - width / 2 && pointerX <= x + width / 2 && poffsetY >= y - height / 2 && poffsetY <= y + height / 2) {
            return true;
        } else {
            return false;
        }
    }
}
