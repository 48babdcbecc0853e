package Nexus.Events;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.nexus.particlebeat.Scaler;

//a string event whose text passes from left to right
public class StringPassageEventLR extends StringDissolveEvent {

    private final static String dashString = ">>>>>";
    private final static float[][] positions = { //line 1, line 2, and line 3 positions (vertical)
        {.40f, 0, 0}, //one string
        {.3f, .9f, 0}, //two string
        {.55f, .95f, .25f} //three string
    };
    private float dashBounds = 0, stringBounds = 0; //of the center string this is
    private float[] x = {-1.9f, -1.75f, -2}; //all three lines, set to negative to be off screen
    private float[] y = {0, 0, 0}; //all three lines, percentages of above
    private int numLines = 1; //just a certain number of lines
    private float xlimit = 1280; //the place on the screen where it finishes

    //this just accepts the font, batch and string
    public StringPassageEventLR(BitmapFont f, SpriteBatch b, String s) {
        // Scaled to the screen, unlike a speed passed to the four-argument constructor, which is
        // used as given.
        speed = Scaler.scaleX(100);
        font = f;
        batch = b;
        str = s;
        xlimit = Gdx.graphics.getWidth() + Scaler.scaleX(200);

        //see how many lines we'll have
        numLines = (int) (1 + Math.random() * 3);
        // Math.random is below 1, so the count is already 1 to 3; this cap only guards.
        if (numLines > 3) {
            numLines = 3; //safety
        }

        //initialize our variables
        for (int i = 0; i < numLines; i++) {
            // Row numLines - 1 holds each line's fraction of the screen height.
            y[i] = positions[numLines - 1][i] * Gdx.graphics.getHeight();
            x[i] = (float) (x[i] * (Gdx.graphics.getWidth() * (.75 + Math.random() * .5)));
        }

        //what if there's no string state?
        if (str.equals("")) {
            // s must not be null. A negative width pulls the trailing dash groups back so no gap
            // is left for the missing text.
            stringBounds = Scaler.scaleX(-150);
        } else {
            stringBounds = font.getBounds(str).width;
        }
        dashBounds = font.getBounds(dashString).width;
    }

    public StringPassageEventLR(BitmapFont f, SpriteBatch b, String s, float sp) {
        this(f, b, s);
        speed = sp;
    }

    public boolean playEvent() {
        int validLines = 0;

        for (int i = 0; i < numLines; i++) {
            x[i] += speed * delta;
        }

        if (x[0] < xlimit) {
            validLines++;
            font.draw(batch, dashString, x[0], y[0]);
            font.draw(batch, dashString, x[0] + Scaler.scaleX(50), y[0]);
            font.draw(batch, str, x[0] + Scaler.scaleX(100) + dashBounds, y[0] - Scaler.scaleY(25));
            font.draw(batch, dashString, x[0] + Scaler.scaleX(150) + dashBounds + stringBounds, y[0]);
            font.draw(batch, dashString, x[0] + Scaler.scaleX(200) + dashBounds + stringBounds, y[0]);
        }
        if (numLines > 1 && x[1] < xlimit) {
            validLines++;
            font.draw(batch, ">>>>>>>>>>", x[1], y[1]);
            font.draw(batch, ">>>>>>>>>>", x[1] + Scaler.scaleX(50), y[1]);
        }
        if (numLines > 2 && x[2] < xlimit) {
            validLines++;
            font.draw(batch, ">>>>>>>>>>", x[2], y[2]);
            font.draw(batch, ">>>>>>>>>>", x[2] + Scaler.scaleX(50), y[2]);
        }

        // False only once no line is left before the limit.
        if (validLines <= 0) {
            return false;
        } else {
            return true;
        }

    }

    public void drawOnly() {
        if (x[0] < xlimit) {
            font.draw(batch, dashString, x[0], y[0]);
            font.draw(batch, dashString, x[0] + Scaler.scaleX(50), y[0]);
            font.draw(batch, str, x[0] + Scaler.scaleX(100) + dashBounds, y[0] - Scaler.scaleY(25));
            font.draw(batch, dashString, x[0] + Scaler.scaleX(150) + dashBounds + stringBounds, y[0]);
            font.draw(batch, dashString, x[0] + Scaler.scaleX(200) + dashBounds + stringBounds, y[0]);
        }
        if (numLines > 1 && x[1] < xlimit) {
            font.draw(batch, ">>>>>>>>>>", x[1], y[1]);
            font.draw(batch, ">>>>>>>>>>", x[1] + Scaler.scaleX(50), y[1]);
        }
        if (numLines > 2 && x[2] < xlimit) {
            font.draw(batch, ">>>>>>>>>>", x[2], y[2]);
            font.draw(batch, ">>>>>>>>>>", x[2] + Scaler.scaleX(50), y[2]);
        }
    }
}
