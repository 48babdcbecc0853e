/*
 * Shows the credits page over the pulsing, lit background provided by SplashScreen, and leaves for
 * another screen on a key or button press. Each render lazily builds the GuideBox and gives its
 * stage the input, clears to the current pulse colour, advances the pulse and handles input. It
 * then draws the background texture, the lights and finally the text, back button and noise on
 * top. dispose releases only the GuideBox, so the next render rebuilds it and reclaims input.
 */
package com.nexus.particlebeat;

import Nexus.Buttons.BackButton;
import Nexus.Events.BGPulseEvent;
import Nexus.Events.EventUtil;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Questa schermata mostra i crediti.
 *
 *
 */


public class CreditsScreen extends SplashScreen
{
    private BitmapFont font40=FontLoader.get40ptFont();
    private BitmapFont font30=FontLoader.get30ptFont();
    private BitmapFont font15=FontLoader.get15ptFont();
    private GuideBox creditsBox;
    private BackButton backButton;
    
    public CreditsScreen(Game pbgame)
    {
        // init() runs and the game is stored only when init is false; otherwise pbGame keeps
        // whatever value it already holds.
        if (init==false)
        {
            init();
            this.pbGame=pbgame;
        }
        
        // The button sits at the left edge at full screen height, flipped vertically, with its
        // size scaled through Scaler.
        backButton=new BackButton(0,Gdx.graphics.getHeight(),Scaler.scaleX(240),Scaler.scaleY(53), "BACK");
        backButton.setFlipY(true);        
    }
    
    @Override
    public void dispose()
    {
        if (creditsBox!=null)
        { 
            creditsBox.dispose();
            creditsBox=null;
        }
    }
    
    @Override    
    public void render(float delta)
    {     
        if (creditsBox==null)
        {
            creditsBox=new GuideBox(Scaler.scaleX(40),Scaler.scaleY(200),Scaler.scaleX(1200),Scaler.scaleY(420));
            Gdx.input.setInputProcessor(creditsBox.getStage());
        }
        
        // timer counts milliseconds of render time, truncated each frame. At 60 frames per second
        // it grows by 16 per frame, so it reaches 500 after 32 frames.
        timer=(int)(timer+1000*delta);
        Gdx.gl.glClearColor(BGPulseEvent.bgred, BGPulseEvent.bggreen, BGPulseEvent.bgblue, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);                 //Disegna Split Screen con pulsazione
        
        computeNoise();
        
        // A finished or missing pulse is replaced, and the new one first plays on the following
        // frame.
        if (pulsar==null || pulsar.isFinished())
            pulsar=new BGPulseEvent(0.1f,0.1f,1.0f); 
        else
            pulsar.playEvent();
        
        processInput();
        
        batch.begin();                //Disegna la splashscreen
        batch.draw(bgTexture, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch.end();

        if (dynamicLights==true)            //Se consentito usare le luci
        {
            // Light reach grows with the value maxLight returns for the background colour: 0.5
            // gives 300+375 = 675 before scaling, and 1 gives 1050.
            pl.setDistance(Scaler.scaleMean(300+EventUtil.maxLight(BGPulseEvent.bgred, BGPulseEvent.bggreen, BGPulseEvent.bgblue)*750));
            rayhandler.updateAndRender();
        }
        batch.begin(); //Disegna le componenti ulteriori sopra le luci
        
        backButton.drawButton(batch);
        // The title is centred horizontally using the width of its rendered text.
        font40.draw(batch,"CREDITS",Gdx.graphics.getWidth()/2-font40.getBounds("CREDITS").width/2,Scaler.scaleY(690));
        
        font30.draw(batch,"ParticleBeat : a game made by Jane Doe.",Scaler.scaleX(50),Scaler.scaleY(575));      
        font30.draw(batch,"Sounds courtesy of freesfx.co.uk and sounddogs.com.",Scaler.scaleX(50),Scaler.scaleY(525));

        font30.draw(batch,"Libraries used : libGDX, Box2D, Box2DLights, MyID3,",Scaler.scaleX(50),Scaler.scaleY(475));
        font30.draw(batch,"libMPG123,voodoobits' Virtual Stick, aFileDialog.",Scaler.scaleX(50),Scaler.scaleY(425));
        
        font15.draw(batch,"aFileDialog and libMPG123 are published under the terms of the LGPL license.",Scaler.scaleX(50),Scaler.scaleY(350));
        font15.draw(batch,"More information at www.gnu.org/licenses/lgpl.html",Scaler.scaleX(50),Scaler.scaleY(325));
        
        font15.draw(batch,"voodoobits' virtual stick, libGDX and MyID3 are published under the terms of the Apache license.",Scaler.scaleX(50),Scaler.scaleY(285));
        font15.draw(batch,"More information at www.apache.org/licenses/LICENSE-2.0.html",Scaler.scaleX(50),Scaler.scaleY(260));
        
        drawNoise(batch);
        batch.end();
    } 
        
    private void processInput()
    {
        // The BACK key leads to the main menu, while the on-screen button leads to the guide
        // screen. Only while this screen is current, so a held key starts one transition.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK) && pbGame.getScreen() == this)
        pbGame.setScreen(new TransitionScreen(pbGame,this,ScreenLoader.getMainMenu()));
        
        // Any touch after 500 ms resets timer, whether or not the button was hit, so taps are
        // accepted at most once per half second.
        if (Gdx.input.isTouched() && timer>=500)
        {
            timer=0; float x=Gdx.input.getX(); float y=Gdx.input.getY();

            if (backButton.wasPressed(x, y))
                pbGame.setScreen(new TransitionScreen(pbGame,this,ScreenLoader.getGuideScreen()));          
        }
    }    
}
