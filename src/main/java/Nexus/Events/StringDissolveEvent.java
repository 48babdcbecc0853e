/*
 * Fades a string in and then out over repeated calls, drawing it with a shared font and batch each
 * time and returning true while it is visible. Alpha climbs by speed times a fixed frame time
 * until it reaches 1, then falls ten times slower until it reaches 0. After that, calls draw
 * nothing and return false. Subclasses reuse these fields.
 */
package Nexus.Events;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

//fades a string in, then slowly out
public class StringDissolveEvent implements StringEvent {

    //subclasses rely on these
    protected static float delta = .016f;
    /**
     * Alpha changes by speed times delta each call, and delta is static, so changing it alters
     * every string event's step.
     */
    protected float speed = 1, alphaNow = 0;
    protected boolean ascending = true;
    protected BitmapFont font;
    protected SpriteBatch batch;
    protected String str;
    protected float x, y;

    public StringDissolveEvent() {
    }

    public StringDissolveEvent(BitmapFont f, SpriteBatch b, String s, float x, float y) {
        font = f;
        batch = b;
        str = s;
        this.x = x;
        this.y = y;
    }

    public StringDissolveEvent(BitmapFont f, SpriteBatch b, String s, float x, float y, float sp) {
        this(f, b, s, x, y);
        speed = sp;
    }

    public boolean playEvent() {
        boolean running = false;
        // Only alpha is replaced, so the font keeps its current red, green and blue.
        Color cl = font.getColor();

        //nothing left to do once the string has faded out
        if (ascending || alphaNow != 0) {

            if (ascending) {
                alphaNow += speed * delta;
                if (alphaNow >= 1) {
                    alphaNow = 1;
                    ascending = false;
                }
            } else {
                alphaNow -= (speed * delta) / 10;
                if (alphaNow <= 0) {
                    alphaNow = 0;
                }
            }

            font.setColor(cl.r, cl.g, cl.b, alphaNow);
            font.draw(batch, str, x, y);

            running = true;
        }

        return running;
    }

    /**
     * Redraws at the current position without advancing alpha, using whatever colour the font
     * holds.
     */
    public void drawOnly() {
        font.draw(batch, str, x, y);
    }
}
