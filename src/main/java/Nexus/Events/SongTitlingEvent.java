/*
 * Shows a song title with its parent's fade-in and ten times slower fade-out. Once the title is
 * fully gone, each further call fades in the pause button and returns false.
 */
package Nexus.Events;

import Nexus.Buttons.PauseButton;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class SongTitlingEvent extends StringDissolveEvent {

    protected PauseButton button;

    public SongTitlingEvent(BitmapFont f, SpriteBatch b, String s, float x, float y, PauseButton button) {
        super(f, b, s, x, y);
        this.button = button;
    }

    public SongTitlingEvent(BitmapFont f, SpriteBatch b, String s, float x, float y, float sp, PauseButton button) {
        super(f, b, s, x, y, sp);
        this.button = button;
    }

    public boolean playEvent() {
        boolean running = false;
        // Only alpha is replaced below, so the font keeps its current red, green and blue.
        Color cl = font.getColor();

        //once the title has faded out, fade the pause button in
        if (!ascending && alphaNow == 0) {
            // This branch runs again on every later call, so fadeIn is repeated for as long as the
            // event keeps being played.
            if (button != null) {
                button.fadeIn();
            }
        } else {

            if (ascending) {
                alphaNow += speed * delta;
                if (alphaNow >= 1) {
                    alphaNow = 1;
                    ascending = false;
                }
            } else {
                // At speed 1 the fade-in takes about 63 calls and the fade-out about 625.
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
}
