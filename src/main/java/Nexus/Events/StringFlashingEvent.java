/*
 * Fades a string in and out like its parent, but colours it with the inverse of BGPulseEvent's
 * static background colour. That colour is refreshed every few calls rather than on every call.
 * The font is reset to opaque white after each draw, so other text drawn with it is unaffected.
 */
package Nexus.Events;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class StringFlashingEvent extends StringDissolveEvent {

    /**
     * frameIndex starts equal to frameStep, so the first call picks a colour at once; with a step
     * of 5, the colour is then refreshed on every sixth call.
     */
    private int frameStep = 5, frameIndex = 5;
    private Color cl = new Color();

    public StringFlashingEvent(BitmapFont f, SpriteBatch b, String s, float x, float y) {
        super(f, b, s, x, y);
    }

    public StringFlashingEvent(BitmapFont f, SpriteBatch b, String s, float x, float y, float sp) {
        super(f, b, s, x, y, sp);
    }

    public boolean playEvent() {
        boolean running = false;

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

            //every few frames, invert the background colour
            if (frameIndex++ >= frameStep) {
                cl.r = 1 - BGPulseEvent.bgred;
                cl.g = 1 - BGPulseEvent.bggreen;
                cl.b = 1 - BGPulseEvent.bgblue;
                // Clamping covers background components above 1: with bgred 1.2, the value 1 - 1.2
                // would give -0.2.
                if (cl.r < 0) {
                    cl.r = 0;
                }
                if (cl.g < 0) {
                    cl.g = 0;
                }
                if (cl.b < 0) {
                    cl.b = 0;
                }
                frameIndex = 0;
            }

            cl.a = alphaNow;

            font.setColor(cl);
            font.draw(batch, str, x, y);
            font.setColor(1, 1, 1, 1);

            running = true;
        }

        return running;
    }

    /**
     * Before the first playEvent, cl is a default Color whose alpha is 0, so the text is drawn
     * fully transparent.
     */
    public void drawOnly() {
        font.setColor(cl);
        font.draw(batch, str, x, y);
        font.setColor(1, 1, 1, 1);
    }
}
