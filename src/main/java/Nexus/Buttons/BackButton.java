/*
 * Sprite button with a text label whose image can be mirrored on either axis. (x, y) is an anchor
 * corner: unflipped, the sprite extends right and up from it, and setFlipX and setFlipY move it so
 * it extends left or down instead. Both drawButton and wasPressed pick the matching rectangle and
 * text position from the two flags. The no-argument constructor leaves every field unset for
 * subclasses to fill.
 */
package Nexus.Buttons;

import Nexus.Entities.TextureLoader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.nexus.particlebeat.FontLoader;
import com.nexus.particlebeat.Scaler;

public class BackButton {

    protected boolean pushable = true;
    protected boolean flipX = false;
    protected boolean flipY = false;
    protected float x, y, width, height;
    protected String text;
    protected BitmapFont font;
    protected float textBoundX, textBoundY;
    protected Sprite buttonSprite;

    public BackButton() {

    }

    public BackButton(float posX, float posY, float buttonWidth, float buttonHeight, String text) {
        x = posX;
        y = posY;
        width = buttonWidth;
        height = buttonHeight;
        this.text = text;
        font = FontLoader.get30ptFont();

        // Text bounds are measured only here and drive the label placement in drawButton.
        textBoundX = font.getBounds(text).width;
        textBoundY = font.getBounds(text).height;
        buttonSprite = new Sprite(TextureLoader.getBackButtonTexture());
        buttonSprite.setSize(width, height);
        buttonSprite.setPosition(x, y);
        buttonSprite.setAlpha(0.2f);
    }

    public boolean getPushable() {
        return pushable;
    }

    public void setPushable(boolean enabled) {
        this.pushable = enabled;
    }

    public void setText(String newText) {
        this.text = newText;
    }

    public void setFlipX(boolean value) {
        if (value == true) {
            flipX = true;
            buttonSprite.setFlip(flipX, flipY);
            // Mirroring keeps x as the visible edge: with flipX the sprite's right edge sits on x,
            // so x 100 and width 80 place it from 20 to 100.
            buttonSprite.setPosition(x - buttonSprite.getWidth(), buttonSprite.getY());
        } else {
            flipX = false;
            buttonSprite.setFlip(flipX, flipY);
            buttonSprite.setPosition(x, buttonSprite.getY());
        }
    }

    public void setFlipY(boolean value) {
        if (value == true) {
            flipY = true;
            buttonSprite.setFlip(flipX, flipY);
            buttonSprite.setPosition(buttonSprite.getX(), y - buttonSprite.getHeight());
        } else {
            flipY = false;
            buttonSprite.setFlip(flipX, flipY);
            buttonSprite.setPosition(buttonSprite.getX(), y);
        }
    }

    public void drawButton(SpriteBatch batch) {
        buttonSprite.draw(batch);
        // The label is centred on the sprite horizontally, then shifted by Scaler.scaleX(10)
        // toward the anchor x; vertically it sits height/2.5 above y, or height/3.25 below y when
        // flipped.
        if (flipY == true && flipX == true) {
            font.draw(batch, text, x - width / 2 - textBoundX / 2 + Scaler.scaleX(10), y - height / 3.25f + textBoundY / 2);
        } else if (flipY == false && flipX == true) {
            font.draw(batch, text, x - width / 2 - textBoundX / 2 + Scaler.scaleX(10), y + height / 2.5f + textBoundY / 2);

        } else if (flipY == true && flipX == false) {
            font.draw(batch, text, x + width / 2 - textBoundX / 2 - Scaler.scaleX(10), y - height / 3.25f + textBoundY / 2);

        } else { //flipY==false&&flipX==false
            font.draw(batch, text, x + width / 2 - textBoundX / 2 - Scaler.scaleX(10), y + height / 2.5f + textBoundY / 2);
        }
    }

    public boolean wasPressed(float pointerX, float pointerY) {
        // Pointer Y counts down from the top of the screen while sprites use bottom-up Y, so it is
        // flipped with the screen height: on a 720-pixel screen a touch at 700 becomes 20.
        float poffsetY = Gdx.graphics.getHeight() - pointerY;
        // Each branch tests the rectangle that drawButton uses for that flip state; points on the
        // edges count as inside.
        if (flipY == true && flipX == true) {

            if (pointerX <= x && pointerX >= x - width && poffsetY <= y && poffsetY >= y - height) {
                return true;
            } else {
                return false;
            }

        } else if (flipY == true && flipX == false) {

            if (pointerX >= x && pointerX <= x + width && poffsetY <= y && poffsetY >= y - height) {
                return true;
            } else {
                return false;
            }

        } else if (flipX == false && flipY == false) {

            if (pointerX >= x && pointerX <= x + width && poffsetY >= y && poffsetY <= y + height) {
                return true;
            } else {
                return false;
            }
        } else {
            if (pointerX <= x && pointerX >= x - width && poffsetY >= y && poffsetY <= y + height) {
                return true;
            } else {
                return false;
            }
        }
    }
}
