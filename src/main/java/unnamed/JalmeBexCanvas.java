package unnamed;

import JalmeBex.JalmeBexMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class JalmeBexCanvas extends GameCanvas implements Runnable {
   //variable used for pseudo-random number generation

   private Trig trig = new Trig();
   private Thread gameThread;
   private FrameTimer frameLimiter = new FrameTimer(12);
   private RecordStore recordStore;
   private boolean scoreDirty;
   private int score;
   private int highScore;
   private int lives;
   private int digitCount;
   private int highScoreDigitCount;
   private byte[] scoreDigits = new byte[8];
   private byte[] highScoreDigits = new byte[8];
   private Sprite digitSprite;
   private int loadStep = 0;
   private int gameState;
   private long stateStartTime;
   private int screenWidth;
   private int centerX;
   private int screenHeight;
   private int centerY;
   private static String[] resourceText;
   private static String[][] helpPages;
   private static String[] mainMenuItems;
   private static String[] optionItems;
   private static String[] settingsItems;
   private int helpPageCount;
   //image resources
   private Image titleImage;
   private Image logoImage;
   private Image shipImage;
   private Image[] starImages;
   private Image markerImage;
   private Image backgroundImage;
   private Image digitsImage;
   private Image energyImage;
   private Image ohNoImage;
   private Image gameOverImage;
   private Image moreImage;
   private Player midiPlayer;
   private Player sfxPlayer;
   private int menuSelection;
   private int scrollOffset = 0;
   private int animFrame = 0;
   private int animDirection = 1;
   private int bgStarIndex;
   //current control state
   private boolean leftHeld = false;
   private boolean rightHeld = false;
   private boolean upHeld = false;
   private boolean downHeld = false;
   private boolean fireHeld = false;
   private boolean backHeld = false;
   private boolean leftButtonSelected = true;
   private int screenId = -1;
   private int returnScreen = -1;
   private int lastGameScreen = -1;
   private int mainMenuSelection;
   public Font helpFont;
   public Font menuFont;

   //language codes
   //en (english)
   //de (german)
   //es (spanish)
   //fr (french)
   //it (italian)
   //nl (dutch)
   //pt (portuguese)
   private int languageIndex = 0;
   private int languageMenuIndex = 0;
   private static final String[] localeCodes = new String[] {"en", "de", "es", "fr", "it", "nl", "pt"};
   private boolean soundEnabled;
   private boolean toggleOn;
   private boolean secondOption;
   private boolean thirdOption;
   private boolean loadingDone = false;
   private HexCell starList;
   private Stage playfield;
   private long nextLowEnergyTime;
   private int lowEnergyLevel;
   private int spawnIntervalMs = 10000;
   private long lastSpawnTime;
   private boolean showGameOver;
   private boolean showEndOfGame;

   public JalmeBexCanvas() {
      // With false, key events still reach keyPressed/keyReleased, which the menus and the back
      // keys rely on.
      super(false);
      trig.setSeed(System.currentTimeMillis());
      setFullScreenMode(true);
      //start the game thread
      gameThread = new Thread(this);
      gameThread.setPriority(Thread.MAX_PRIORITY);
      gameThread.start();
      //default config values
      languageIndex = 0;
      highScore = 0;
      thirdOption = false;
      secondOption = false;
      soundEnabled = true;
      //create fonts
      helpFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
      menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      //load game records (includes game data and configuration)
      if(!initRecordStore()) {
         //if no saved record was read, guess the phone's language if available
         String locale = System.getProperty("microedition.locale");
         //look for the code of this locale
         int i = 0;
         // Reaching i == localeCodes.length means no prefix matched.
         while(i < localeCodes.length) {
            if(locale.startsWith(localeCodes[i])) {
               languageIndex = i;
               break;
            }
            i++;
         }
         //set default language if code not found
         if(i == localeCodes.length)
            languageIndex = 0;
      }
      //copy the highScore to digit array
      highScoreDigitCount = 0;
      int remainingHighScore = highScore;
      // do-while so that a score of 0 still produces the single digit 0.
      do {
         highScoreDigits[highScoreDigitCount] = (byte)(remainingHighScore%10);
         remainingHighScore/=10;
         highScoreDigitCount++;
      } while(remainingHighScore > 0);
      //start screen flow
      returnScreen = 2;
      setScreen(0);
   }

   private void startMusic() {
      System.gc();
      //play the music
      try {
         midiPlayer.start();
      } catch(MediaException e) {}
   }

   private void drawBackground(Graphics g) {
      //clear the screen
      g.setColor(0x6D37C5);
      g.fillRect(0, 0, screenWidth, screenHeight);
      //get asteroid tile dimensions
      int tileWidth = playfield.getCenterAsteroid().getCellWidth();
      int tileHeight = playfield.getCenterAsteroid().getCellHeight();
      //draw the stars in a tiled pattern
      int horizontalCount = screenWidth/(tileWidth >> 1);
      int verticalCount = screenHeight/(tileHeight >> 1);
      for(int x = 0; x < horizontalCount; x+=2) {
         for(int y = 0; y < verticalCount; y+=2) {
            // Steps of 2 in half-tile counts place one star every second tile, and every other row
            // is shifted by one tile width to stagger them. The source row animFrame*tileHeight
            // needs star images at least 7 tiles tall.
            g.drawRegion(starImages[bgStarIndex], 0, animFrame*tileHeight, tileWidth, tileHeight, Sprite.TRANS_NONE, scrollOffset + x*tileWidth + ((y&2) != 0? tileWidth: 0), scrollOffset + y*tileHeight, Graphics.TOP|Graphics.LEFT);
         }
      }
      //scroll and reset the offset after four tiles
      scrollOffset--;
      // The offset drops one pixel per frame and always hits this value exactly. With 32 px tiles
      // it wraps at -128.
      if(scrollOffset == -(tileWidth << 2))
         scrollOffset = 0;
      //animate star by cycling frames
      if(animDirection == 1) {
         animFrame++;
         //reverse direction at the last frame
         if(animFrame == 6)
            animDirection = -1;
      } else {
         animFrame--;
         //reverse direction at the first frame
         if(animFrame == 0)
            animDirection = 1;
      }
   }

   private void drawScreen(Graphics g) {
      switch(screenId) {
         //draw the loading screen
         case 0:
               //clear with a random animation
               int colorBandHeight;
               for(int i = 0; i < screenHeight; i+=colorBandHeight) {
                  colorBandHeight = 2+trig.nextBounded(4);
                  //set a random color
                  g.setColor(trig.nextBounded(0xffffff));
                  g.fillRect(0, i, screenWidth, colorBandHeight);
               }
               //draw the loading bar
               g.setColor(0);
               g.fillRect(10, 10, screenWidth-20, screenHeight-20);
               g.setColor(0x028777);
               g.drawRect(30, 50, screenWidth-60-1, 10);
               // The width is negative, so nothing is filled, until screenWidth*loadStep/14
               // exceeds 60. At step 14 it equals the outline width, screenWidth-60. For example,
               // at width 176 and step 7 the bar is 88-60 = 28 px.
               g.fillRect(30, 50, screenWidth*loadStep/14-60, 10);
               //draw the logo if loaded
               if(loadStep > 0)
                  g.drawImage(logoImage, centerX, screenHeight-20, Graphics.BOTTOM|Graphics.HCENTER);
            break;
         //draw the "more" screen of carrier splash
         case 1:
            //clear the screen
            g.setColor(0xFF0000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            //draw the logo
            g.drawImage(moreImage, centerX, centerY, Graphics.VCENTER|Graphics.HCENTER);
            //draw selection rectangle
            g.setColor(trig.nextBounded(0xffffff));
            int imgX = (screenWidth-moreImage.getWidth()) >> 1;
            int imgY = (screenHeight-moreImage.getHeight()) >> 1;
            if(leftButtonSelected)
               g.drawRect(imgX+1, imgY+134, 56+1, 32+1);
            else
               g.drawRect(imgX+80, imgY+134, 56+1, 32+1);
            break;
         //draw the title screen
         case 2:
            //clear the screen
            g.setColor(0x6D37C5);
            g.fillRect(0, 0, screenWidth, screenHeight);
            //draw title image
            g.drawImage(titleImage, centerX, centerY, Graphics.VCENTER|Graphics.HCENTER);
            break;
         //draw the main menu
         case 3:
            //draw background and menu items
            drawBackground(g);
            // The main menu shows resourceText[6..10] directly. The count 5 must match
            // moveMenuSelection and the cases 0-4 below.
            drawTitledMenu(g, null, resourceText, 6, 5, mainMenuSelection, centerX, centerY, screenWidth, screenHeight);
            break;
         //draw the pause menu
         case 4:
            //draw background and menu items
            drawBackground(g);
            drawTitledMenu(g, resourceText[4], mainMenuItems, 0, mainMenuItems.length, menuSelection, centerX, centerY, screenWidth, screenHeight);
            break;
         //draw the two-item confirmation menu
         case 5:
            //draw background and menu items
            drawBackground(g);
            drawTitledMenu(g, resourceText[3], optionItems, 0, optionItems.length, menuSelection, centerX, centerY, screenWidth, screenHeight);
            break;
         //draw the settings menu
         case 6:
            String[] stringList = new String[2];
            // Language names sit at resourceText[14..20], and the on/off labels at 25 and 26.
            stringList[0] = resourceText[14+languageMenuIndex];
            stringList[1] = toggleOn? resourceText[25]: resourceText[26];
            //draw background and menu items
            drawBackground(g);
            drawSettingsMenu(g, settingsItems, settingsItems.length, menuSelection, stringList, centerX, centerY, screenWidth, screenHeight);
            break;
         case 7:
            //clear the screen
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            //draw the logo
            g.drawImage(logoImage, centerX, centerY, Graphics.VCENTER|Graphics.HCENTER);
            break;
         //draw the game screen
         case 8:
            drawGameplay(g);
            break;
         default:
            //see if one of the help pages is currently being viewed
            if(screenId >= 9 && screenId <= 17) {
               int pageIndex = screenId-9;
               //get this help page's text
               String[] textPage = helpPages[pageIndex];
               //select help font
               g.setFont(helpFont);
               //clear the screen
               drawBackground(g);
               //draw the text
               if(screenId != 16 && screenId != 17) {
                  int lineHeight = helpFont.getHeight()+2;
                  int totalHeight = lineHeight*textPage.length;
                  // Text taller than the screen gives a negative y, and the top lines are clipped.
                  int y = (screenHeight-totalHeight) >> 1;
                  for(int i = 0; i < textPage.length; i++)
                     drawText(g, textPage[i], centerX, y + lineHeight*i, Graphics.TOP|Graphics.HCENTER, 0xFFFFFF);
               } else {
                  int lineHeight = helpFont.getHeight()+2;
                  int totalHeight = lineHeight*textPage.length;
                  int y = (screenHeight-totalHeight) >> 1;
                  //on page 16 the first line goes to the top
                  int i = 0;
                  // On page 16 the first line sits one line below the top, and the rest keep their
                  // centered positions.
                  if(screenId == 16) {
                     drawText(g, textPage[0], centerX, lineHeight, Graphics.TOP|Graphics.HCENTER, 0xFFFFFF);
                     i = 1;
                  }
                  //draw the remaining lines
                  while(i < textPage.length) {
                     drawText(g, textPage[i], centerX, y + lineHeight*i, Graphics.TOP|Graphics.HCENTER, 0xFFFFFF);
                     i++;
                  }
               }
            }
      }
   }

   private void drawTitledMenu(Graphics g, String menuHeaderText, String[] menuItemArray, int firstItemIndex, int visibleItemCount, int selectedIndex, int x, int y, int w, int h) {
      //calculate text metrics of the menu font
      int lineHeight = menuFont.getHeight();
      int lineSpacing = 0;
      // The items are centered in h together with the header. For example, with 16 px lines, 5
      // items and h = 208, drawing starts at y = (208-80)/2 = 64. The selected index is relative
      // to the first visible item.
      int itemsHeight = visibleItemCount*lineHeight+(visibleItemCount-1)*lineSpacing;
      // The header takes one and a half lines, which leaves a half-line gap before the items.
      int headerHeight = (menuHeaderText!=null)? lineHeight*3/2 : 0;
      int stringStartY = ((h-(itemsHeight+headerHeight)) >> 1);
      //set the font for all menu text
      g.setFont(menuFont);
      //draw menu header if needed
      if(menuHeaderText != null) {
         drawText(g, menuHeaderText, x, stringStartY, Graphics.TOP|Graphics.HCENTER, 0xFFFFFF);
         stringStartY += headerHeight;
      }
      //draw menu items
      for(int i = 0; i < visibleItemCount; i++) {
         //get string
         String text = menuItemArray[firstItemIndex+i];
         //select color
         int color = (i == selectedIndex)? 0xFFFFFF : 0x9999FF;
         //draw the current menu item
         drawText(g, text, x, stringStartY, Graphics.TOP|Graphics.HCENTER, color);
         stringStartY += lineHeight+lineSpacing;
      }
   }

   private void drawSettingsMenu(Graphics g, String[] uiLabels, int visibleMenuItemCount, int selectedIndex, String[] currentValues, int x, int y, int w, int h) {
      //calculate text metrics of the menu font
      int lineHeight = menuFont.getHeight();
      int lineSpacing = 0;
      int itemsHeight = visibleMenuItemCount*lineHeight+(visibleMenuItemCount-1)*lineSpacing;
      int headerHeight = (lineHeight*2+lineHeight) >> 1;
      int stringStartY = (h-(itemsHeight+headerHeight)) >> 1;
      //set the menuFont for all menu text
      g.setFont(menuFont);
      //draw menu header
      drawText(g, resourceText[7], x, stringStartY, Graphics.TOP|Graphics.HCENTER, 0xFFFFFF);
      stringStartY += headerHeight;
      //draw menu items
      for(int i = 0; i < visibleMenuItemCount; i++) {
         //get string
         String text = uiLabels[i];
         //add the current value to all but the last item
         if(i < visibleMenuItemCount-1)
            text+= ": "+currentValues[i];
         //select color
         int color = (i == selectedIndex)? 0xFFFFFF : 0x9999FF;
         //draw the current menu item
         drawText(g, text, x, stringStartY, Graphics.TOP|Graphics.HCENTER, color);
         stringStartY += lineHeight+lineSpacing;
      }
   }

   /**
    * Returns false without retrying when the random spot is visible or taken. A spot counts as
    * taken when the new star's top-left corner lies inside an existing star's box, edges included.
    */
   private boolean trySpawnStar() {
      HexCell star = new HexCell(trig, 640, 640, screenWidth, screenHeight, false);
      int spriteWidth = star.getCellWidth();
      int spriteHeight = star.getCellHeight();
      int shipX = playfield.getShipDrawX();
      int shipY = playfield.getShipDrawY();
      if(star != null) {
         //position star at random location on map
         int x = trig.nextBounded(640-spriteWidth);
         int y = trig.nextBounded(640-spriteHeight);
         star.placeAt(x, y, false);
         //make sure the star isn't on screen
         if(star.isInView(star.wrappedDeltaX(shipX), star.wrappedDeltaY(shipY)))
            return false;
         //make sure the star isn't overlapping with any other star
         for(HexCell other = starList; other != null; other = other.getParent()) {
            int otherX = other.getX();
            int otherY = other.getY();
            if(x >= otherX && x <= otherX+other.getCellWidth() && y >= otherY && y <= otherY+other.getCellHeight())
               return false;
         }
         //finally, add it as the head of the list
         star.setParent(starList);
         starList = star;
         star.setImage(starImages[star.getColorIndex()]);
         return true;
      }
      return false;
   }

   /**
    * Loads the given resource as a Player.
    * @param mimeType the content type, e.g. "audio/midi"
    * @return the player object, or null if none could be created.
    */
   private Player loadPlayer(String mimeType, String filename, boolean isLooped) {
      Player p = null;
      try {
         InputStream is = this.getClass().getResourceAsStream(filename);
         p = Manager.createPlayer(is, mimeType);
         if(p == null)
            return null;
         // Reference comparison, not equals: it only matches when the caller passes the same
         // interned literal "audio/midi", as the call in loading step 9 does.
         if(mimeType == "audio/midi") {
            //realize the MIDI
            p.realize();
            //prefetch the MIDI
            p.prefetch();
         }
         //set looped if necessary
         if(isLooped)
            p.setLoopCount(-1);
         //destroy the stream
         is = null;
         System.gc();
      } catch(IOException ioe) {
         logError("loadSound", ioe);
      } catch(MediaException me) {
         logError("loadSound", me);
      }
      // After a caught exception this is null, or a player created but not yet prefetched.
      return p;
   }

   private void logError(String methodName, Exception e) {
   }

   private void updateScreen() {
      switch(screenId) {
         //load the resources step by step
         case 0:
            try {
               switch(loadStep) {
                  case 0:
                     logoImage = Image.createImage("/cheekywireless.png");
                     break;
                  case 2:
                     titleImage = Image.createImage("/title.jpg");
                     break;
                  case 3:
                     markerImage = Image.createImage("/markers.png");
                     break;
                  case 4:
                     shipImage = Image.createImage("/ship.png");
                     break;
                  case 5:
                     digitsImage = Image.createImage("/digits.png");
                     break;
                  case 6:
                     energyImage = Image.createImage("/energy.png");
                     break;
                  case 7:
                     ohNoImage = Image.createImage("/OhNo.png");
                     break;
                  case 8:
                     gameOverImage = Image.createImage("/gameover.png");
                     break;
                  case 9:
                     midiPlayer = loadPlayer("audio/midi", "/Twinkle3.mid", true);
                     VolumeControl vc = (VolumeControl)midiPlayer.getControl("VolumeControl");
                     if(vc != null) {
                        // VolumeControl levels run from 0 to 100.
                        vc.setLevel(65);
                        vc = null;
                        System.gc();
                     }
                     break;
                  case 10:
                     // The digit frame index is the digit value itself (score digits and lives),
                     // so frame n of digits.png must show n.
                     digitSprite = new Sprite(digitsImage, 8, 10);
                     //select a random background tile
                     int bgIndex = trig.nextBounded(3)+1;
                     backgroundImage = Image.createImage("/bg"+bgIndex+".png");
                     break;
                  case 11:
                     // Each image is preceded by a redraw so the screen keeps animating during
                     // this longer step.
                     starImages = new Image[5];
                     for(int i = 0; i < 5; i++) {
                        drawScreen(getGraphics());
                        flushGraphics();
                        starImages[i] = Image.createImage("/star"+i+".png");
                     }
                     break;
                  case 12:
                     playfield = new Stage(trig, 640, 640, screenWidth, screenHeight);
                     playfield.setShipImage(shipImage);
                     playfield.getSprite().setPosition(centerX-(playfield.getSpriteWidth() >> 1), centerY-(playfield.getSpriteHeight() >> 1));
                     //low energy threshold
                     lowEnergyLevel = playfield.getEnergy()/20;
                     break;
                  case 13:
                     System.gc();
                     // Reached on first load and on every language change, so everything
                     // language-dependent must be rebuilt in this step.
                     resourceText = loadTextResource("/resource_"+localeCodes[languageIndex]+".txt");
                     //split the pause menu up into a separate resource
                     mainMenuItems= new String[] {resourceText[5], resourceText[7], resourceText[8], resourceText[3]};
                     //split the confirmation menu up into a separate resource
                     optionItems= new String[] {resourceText[1], resourceText[2]};
                     settingsItems= new String[] {resourceText[21], resourceText[22], resourceText[10]};
                     //preemptively split up help pages while the phone does refresh calls
                     helpPageCount = resourceText.length-29;
                     helpPages = new String[helpPageCount][];
                     for(int i = 0; i < helpPageCount; i++) {
                        drawScreen(getGraphics());
                        flushGraphics();
                        helpPages[i] = wrapText(helpFont, resourceText[29+i], screenWidth-4, ' ');
                     }
                     break;
               }
               //draw a few frames between loading steps
               for(int i = 0; i < 5; i++) {
                  drawScreen(getGraphics());
                  flushGraphics();
               }
               loadStep++;
               //leave the loading screen if loading is complete
               if(loadStep == 14) {
                  drawScreen(getGraphics());
                  flushGraphics();
                  loadingDone = true;
                  //switch to the screen that follows loading
                  setScreen(returnScreen);
               }
            } catch(IOException ioe) {
               logError("loading", ioe);
            }
            break;
         //update the "more" carrier screen
         case 1:
            //handle carrier splash keys
            if(fireHeld) {
               fireHeld = false;
               //go to the carrier download page
               if(leftButtonSelected) {
                  setFullScreenMode(false);
                  try {
                     JalmeBexMidlet.midlet.platformRequest("http://games.example/more");
                  } catch(Exception e) {
                     logError("platformRequest", e);
                  }
               }
               //exit
               JalmeBexMidlet.midlet.notifyDestroyed();
            } else {
               //switch button
               if((!leftButtonSelected && leftHeld) || (leftButtonSelected && rightHeld))
                  leftButtonSelected = !leftButtonSelected;
            }
            break;
         //update the title screen
         case 2:
            //handle title keys
            if(fireHeld) {
               fireHeld = false;
               //go to the menu screen
               setScreen(3);
            }
            break;
         //update the main menu
         case 3:
            //handle menu keys
            mainMenuSelection = moveMenuSelection(5, mainMenuSelection);
            if(fireHeld) {
               fireHeld = false;
               //respond depending on selected item
               switch(mainMenuSelection) {
                  //new game
                  case 0:
                     System.gc();
                     digitCount = 0;
                     this.score = 0;
                     // Game over comes when a ship is lost with lives at 0, so 2 gives three
                     // ships.
                     lives = 2;
                     scoreDirty = true;
                     showEndOfGame = false;
                     showGameOver = false;
                     playfield.reset();
                     //clear star list
                     while(starList != null) {
                        HexCell temp = starList.getParent();
                        starList.release();
                        starList = temp;
                     }
                     //spawn the first stars
                     for(int i = 0; i < 5; i++)
                        trySpawnStar();
                     //set the initial spawn time
                     lastSpawnTime = System.currentTimeMillis();
                     // Zero makes the first low-energy check start its timer at once.
                     nextLowEnergyTime = 0;
                     //switch to the game screen
                     setScreen(8);
                     if(soundEnabled)
                        startMusic();
                     break;
                  //settings
                  case 1:
                     //draw the settings menu
                     lastGameScreen = 3;
                     setScreen(6);
                     break;
                  //help
                  case 2:
                     //draw the help menu
                     lastGameScreen = 3;
                     setScreen(9);
                     break;
                  //credits
                  case 3:
                     lastGameScreen = 3;
                     setScreen(7);
                     break;
                  //more
                  case 4:
                     //load the carrier screen
                     if(moreImage == null) {
                        //manually release the title image to save memory
                        titleImage = null;
                        System.gc();
                        //load the carrier image
                        try {
                           moreImage = Image.createImage("/more.png");
                        } catch(IOException ioe) {
                           logError("more.png", ioe);
                        }
                        //set default selection and activate screen
                        leftButtonSelected = true;
                        setScreen(1);
                     }
                     break;
               }
            }
            break;
         //update the pause menu
         case 4:
            //handle menu keys
            menuSelection = moveMenuSelection(mainMenuItems.length, menuSelection);
            //handle fire
            if(fireHeld) {
               //get the selection string
               String menuItem = mainMenuItems[menuSelection];
               fireHeld = false;
               //go to the selected menu item
               if(menuItem == resourceText[5]) {
                  setScreen(8);
               } else if(menuItem == resourceText[8]) {
                  lastGameScreen = 4;
                  setScreen(9);
               } else if(menuItem == resourceText[7]) {
                  lastGameScreen = 4;
                  setScreen(6);
               } else {
                  setScreen(5);
               }
            }
            break;
         //update the two-item confirmation menu
         case 5:
            //handle menu keys
            menuSelection = moveMenuSelection(optionItems.length, menuSelection);
            //handle fire
            if(fireHeld) {
               fireHeld = false;
               //go to the selected menu item
               if(menuSelection == 0) {
                  setScreen(3);
               } else {
                  setScreen(4);
               }
            }
            break;
         //update the settings menu
         case 6:
            //handle menu keys
            menuSelection = moveMenuSelection(settingsItems.length, menuSelection);
            //handle fire
            if(fireHeld) {
               String menuItem = settingsItems[menuSelection];
               fireHeld = false;
               //rotate to the next language
               if(menuItem == resourceText[21]) {
                  languageMenuIndex++;
                  //rotate to the first language
                  if(languageMenuIndex == localeCodes.length) {
                     languageMenuIndex = 0;
                  }
               //invert toggle
               } else if(menuItem == resourceText[22]) {
                  toggleOn = !toggleOn;
               //apply the settings
               } else {
                  //set current states
                  soundEnabled = toggleOn;
                  //reload the text resources if the language changed
                  if(languageMenuIndex != languageIndex) {
                     //set the new language
                     languageIndex = languageMenuIndex;
                     //save current states
                     saveRecords();
                     // setScreen clears returnScreen only when leaving screen 0, so this value
                     // survives until loading finishes and is read there.
                     returnScreen = lastGameScreen;
                     // Restarting at step 13 reloads only the text and the menus built from it.
                     // Images and sounds stay loaded.
                     loadStep = 13;
                     setScreen(0);
                  } else {
                     //save current states
                     saveRecords();
                     setScreen(lastGameScreen);
                  }
               }
            }
            break;
         //update the credits screen
         case 7:
            //handle credits screen keys
            if(fireHeld) {
               fireHeld = false;
               //go to the menu screen
               setScreen(3);
            }
            break;
         //update the gameplay screen
         case 8:
            updateGameState();
            break;
         //update the help pages
         default:
            //see if one of the help pages is currently being viewed
            if(screenId >= 9 && screenId <= 17) {
               if(fireHeld) {
                  fireHeld = false;
                  //go to the menu screen
                  if(screenId == 17) {
                     //get the last page the menu came from
                     setScreen(lastGameScreen);
                  } else {
                     //go to the next help page
                     setScreen(screenId+1);
                  }
               }
            }
      }
   }

   /**
    * Splits text at delimiter and greedily packs words into lines no wider than desiredWidth. A
    * word starting with "@" forces a break and is not printed. Empty text yields one empty line.
    * A word wider than desiredWidth gets a line of its own.
    * For example, "ab cd @ ef" gives "ab cd" and "ef" when both fit.
    */
   private static String[] wrapText(Font font, String text, int desiredWidth, char delimiter) {
      //wrapped lines
      Vector lines = new Vector(10, 10);
      //index of the first word of the next line
      int lastLineBreak = 0;
      Vector wordList = new Vector();
      StringBuffer sb=new StringBuffer();
      int inputSize = text.length();
      if(inputSize == 0)
         wordList.addElement("");
      else {
         for(int i = 0; i < inputSize; i++) {
            if(text.charAt(i) != delimiter)
               sb.append(text.charAt(i));
            // Repeated delimiters produce empty words. A trailing delimiter adds one empty word.
            if(text.charAt(i) == delimiter || i == inputSize-1) {
               wordList.addElement(sb.toString());
               sb = new StringBuffer();
            }
         }
      }
      String[] o = new String[wordList.size()];
      for(int l = 0; l < o.length; l++)
         o[l] = (String)wordList.elementAt(l);
      // o is now an array of the text words
      // keep formatting words
      while(lastLineBreak < o.length) {
         // this is the string we want to extent to the maximum
         String whatWePrint = "";
         for(int i = lastLineBreak; i < o.length; i++) {
            //if the string begins with @, a line break has been set explicitly
            if(o[i].startsWith("@")) {
               lines.addElement(whatWePrint);
               // start new
               lastLineBreak = i+1;
               break;
            }
            String what = whatWePrint;
            if(whatWePrint.length() > 0)
               what+=delimiter;
            what+=o[i];
            if(font.stringWidth(what) > desiredWidth && whatWePrint.length() > 0) {
               // the word doesn't fit, so it starts the next line (the first word of a line stays)
               lines.addElement(whatWePrint);
               // start new
               lastLineBreak = i;
               break;
            } else {
               // append word
               whatWePrint = what;
               // if this is the last word appent and break the loop
               if(i==o.length-1) {
                  lines.addElement(whatWePrint);
                  lastLineBreak = o.length; // force end
                  break;
               }
            }
         }
      }
      // Copy the lines to an array of strings
      // instead of a vector
      String[] paragraph = new String[lines.size()];
      lines.copyInto(paragraph);
      return paragraph;
   }

   /**
    * The selection is clamped, not wrapped. Both flags are cleared so one key press moves exactly
    * one step.
    */
   private int moveMenuSelection(int numItems, int selectedItem) {
      if(upHeld || downHeld) {
         //move the menu selection
         selectedItem+= (upHeld? -1 : 1);
         //handle selection bounds
         if(selectedItem < 0)
            selectedItem = 0;
         else if(selectedItem >= numItems)
            selectedItem = numItems-1;
         //clear hold flags at once
         downHeld = false;
         upHeld = false;
      }
      return selectedItem;
   }

   private void updateGameState() {
      switch(gameState) {
         case 0:
            updateGameplay();
            break;
         case 1:
            updateEndScreen();
            break;
      }
   }

   private void updateGameplay() {
      long currentTime = System.currentTimeMillis();
      // These counters are read before this frame's mine call below, and scoring at the end uses
      // them.
      int startScore = score;
      int burstCount = playfield.getLastMineResult();
      int hitFlag = playfield.getHitFlag();
      int chainCount = playfield.getChainCount();
      int startEnergy = playfield.getEnergy();
      //open the pause menu if back is pressed
      if(backHeld) {
         backHeld = false;
         setScreen(4);
         return;
      }
      //check hold keys
      readKeys();
      //handle button one
      if(upHeld)
         playfield.thrustForward();
      //handle button two
      if(downHeld)
         playfield.thrustBackward();
      //rotate with left/right
      if(leftHeld)
         playfield.nextAngle();
      if(rightHeld)
         playfield.previousAngle();
      //update the ship
      playfield.updatePhysics();
      //handle the target
      if(fireHeld) {
         if(playfield.hasTarget())
            playfield.updateTarget();
         else
            playfield.acquireTarget(starList);
      } else {
         playfield.releaseTarget();
      }
      //clear star flags
      clearStarFlags();
      //clear asteroid flags
      playfield.clearAsteroidFlags();
      starList = playfield.mine(starList);
      //update score
      if(hitFlag > 0)
         this.score+= hitFlag*100;
      if(burstCount > 0) {
         this.score+= burstCount*500;
         // Energy is set from startEnergy, the value read before this frame's physics and mining,
         // so any energy change they made this frame is replaced. Each burst star adds 512 (1 <<
         // 9).
         playfield.setEnergy(startEnergy+(burstCount << 9));
         // Cost grows by a quarter per pickup: *5 >> 2 turns 40 into 50.
         playfield.setEnergyCost(((playfield.getEnergyCost()*5) >> 2));
      }
      if(chainCount > 0)
         this.score+= chainCount*200;
      //set score dirty flag if it changed
      if(startScore != this.score)
         scoreDirty = true;
      //spawn a new star every 10 seconds if there are less than 10 active
      if(currentTime > lastSpawnTime+spawnIntervalMs) {
         //count the old stars and remove stars with zero state 
         HexCell cell = starList;
         HexCell prev = null;
         HexCell next;
         int starCount = 0;
         while(cell != null) {
            next = cell.getParent();
            //remove if required
            int state = cell.getState();
            if(state == 0) {
               // When a node is removed, prev stays on the last kept node.
               if(prev == null)
                  starList = next;
               else
                  prev.setParent(next);
            //count if still living 
            } else {
               prev = cell;
               starCount++;
            }
            //move to the next star
            cell = next;
         }
         //spawn a new star if there aren't too many already
         if(starCount < 10) {
            // lastSpawnTime moves only on success, so a failed or skipped spawn is checked again
            // on the next frame.
            if(trySpawnStar())
               lastSpawnTime = currentTime;
         }
      }
      //switch to end-of-game message if energy runs out
      if(startEnergy == 0) {
         //start timer for the end message
         stateStartTime = System.currentTimeMillis();
         //update state
         gameState = 1;
         //hide the ship sprite
         playfield.getSprite().setVisible(false);
      } else if(startEnergy < lowEnergyLevel) {
         if(currentTime > nextLowEnergyTime) {
            nextLowEnergyTime = currentTime+2000;
         }
      }
   }

   private void updateEndScreen() {
      Graphics g = getGraphics();
      //calc time from start
      long elapsed = System.currentTimeMillis()-stateStartTime;
      //show the "oh no" message
      if(elapsed < 1500) {
         showGameOver = true;
         return;
      }
      //no longer show the "oh no" message
      showGameOver = false;
      //watch the state of the center asteroid
      switch(playfield.getCenterAsteroid().getState()) {
         case 0:
            //check if there are still lives left
            if(lives == 0) {
               //exit immediately if fire is held or 12 seconds have passed
               if(fireHeld || elapsed > 12000) {
                  fireHeld = false;
                  showEndOfGame = false;
                  gameState = 0;
                  setScreen(2);
                  //save score immediately
                  saveRecords();
               } else {
                  showEndOfGame = true;
               }
            //restart the game if there are
            } else {
               // The score is kept across lost ships. Only the playfield is reset.
               playfield.reset();
               lives--;
               //return
               gameState = 0;
            }
            break;
         //white out the screen
         case 2:
               // Drawn straight to the canvas and flushed, so the white frame shows until the next
               // regular redraw.
               g.setColor(0xffffff);
               g.fillRect(0, 0, screenWidth, screenHeight);
               flushGraphics();
               //dispose the asteroids
               playfield.releaseAllAsteroids();
            break;
      }
   }

   private void clearStarFlags() {
      HexCell cell = starList;
      while(cell != null) {
         cell.setVisited(false);
         cell = cell.getParent();
      }
   }

   private void drawGameplay(Graphics g) {
      //get the offset in the background
      int x = -(playfield.getScrollX() & 0x3F);
      int y = -(playfield.getScrollY() & 0x3F);
      for(int j = 0; j < 4; j++)
         for(int k = 0; k < 5; k++)
            g.drawImage(backgroundImage, x+(j << 6), y+(k << 6), Graphics.TOP|Graphics.LEFT);
      //draw stars
      drawStars(g);
      //paint the asteroids
      playfield.paintAsteroids(g);
      //paint particles
      playfield.paintParticles(g);
      //paint the target
      playfield.paintTarget(g);
      //paint the ship
      playfield.paintShip(g);
      //paint the score
      drawHud(g);
   }

   private void drawHud(Graphics g) {
      int remainingScore = score;
      int stringStartX = 0;
      int stringStartY = 0;
      //draw markers for off-screen stars
      HexCell cell = starList;
      int spaceshipX = playfield.getShipDrawX();
      int spaceshipY = playfield.getShipDrawY();
      // The bar width in pixels is energy/256; 12800 gives 50. It must not exceed energyImage's
      // width, or the second region gets a negative width.
      int energy = playfield.getEnergy() >> 8;
      if(cell != null) {
         int tileWidth = cell.getCellWidth();
         int tileHeight = cell.getCellHeight();
         int originX = tileWidth >> 1;
         int originY = tileHeight >> 1;
         while(cell != null) {
            // Only stars in state 2 get edge markers, and only within one screen of the view. The
            // cell size of the head star is used for every star.
            if(cell.getState() == 2) {
               //get the position of the star on the screen
               int sx = cell.wrappedDeltaX(spaceshipX);
               int sy = cell.wrappedDeltaY(spaceshipY);
               //top or bottom row
               if(sx > -tileWidth && sx < screenWidth) {
                  //top row
                  if(sy < -tileHeight && sy > -screenHeight) {
                     // Each color owns an 8 px column in markerImage. Top and bottom arrows are
                     // 7x4 at rows 0 and 4. Side arrows are 4x7 at row 8, the left one at +0 and
                     // the right one at +4.
                     g.drawRegion(markerImage, cell.getColorIndex() << 3, 0, 7, 4, Sprite.TRANS_NONE, sx+originX, 0, 0);
                  //bottom row
                  } else if(sy > screenHeight && sy < screenHeight << 1) {
                     g.drawRegion(markerImage, cell.getColorIndex() << 3, 4, 7, 4, Sprite.TRANS_NONE, sx+originX, screenHeight-4-1, 0);
                  }
               //left or right column
               } else if(sy > -tileHeight && sy < screenHeight) {
                  //left column
                  if(sx < -tileWidth && sx > -screenWidth) {
                     g.drawRegion(markerImage, cell.getColorIndex() << 3, 8, 4, 7, Sprite.TRANS_NONE, 0, sy+originY, 0);
                  //right column
                  } else if(sx > screenWidth && sx < screenWidth << 1) {
                     g.drawRegion(markerImage, (cell.getColorIndex() << 3)+4, 8, 4, 7, Sprite.TRANS_NONE, screenWidth-4-1, sy+originY, 0);
                  }
               }
            }
            cell = cell.getParent();
         }
      }
      // highScore is raised only here, when a changed score is drawn. The save after game over
      // relies on this having run.
      if(scoreDirty) {
         scoreDirty = false;
         digitCount = 0;
         do {
            // Digits are stored least significant first, so 305 becomes {5,0,3} with count 3. The
            // 8 bytes hold scores up to 99,999,999.
            scoreDigits[digitCount] = (byte)(remainingScore%10);
            remainingScore/=10;
            digitCount++;
         } while(remainingScore > 0);
         //check if the score is a new high score
         if(this.score > highScore) {
            highScore = this.score;
            highScoreDigitCount = digitCount;
            for(int i = 0; i < digitCount; i++)
               highScoreDigits[i] = scoreDigits[i];
         }
      }
      // The score is drawn left-aligned from x=4, most significant digit first, 8 px apart.
      for(int i = digitCount-1; i >= 0; i--) {
         digitSprite.setFrame(scoreDigits[i]);
         digitSprite.setPosition(stringStartX+4, stringStartY+4);
         digitSprite.paint(g);
         stringStartX+=8;
      }
      //draw the high score
      stringStartX = screenWidth-4-8;
      for(int i = 0; i < highScoreDigitCount; i++) {
         digitSprite.setFrame(highScoreDigits[i]);
         digitSprite.setPosition(stringStartX, 4);
         digitSprite.paint(g);
         stringStartX-=8;
      }
      //draw the current energy level
      g.drawRegion(energyImage, 0, 8, energy, 8, Sprite.TRANS_NONE, 4, screenHeight-8-4, 0);
      g.drawRegion(energyImage, energy, 0, energyImage.getWidth()-energy, 8, Sprite.TRANS_NONE, energy+4, screenHeight-8-4, 0);
      //draw the current lives
      digitSprite.setFrame(lives);
      digitSprite.setPosition(screenWidth-4-8, screenHeight-4-10);
      digitSprite.paint(g);
      //draw the current ship
      g.drawRegion(shipImage, 0, 124, playfield.getSpriteWidth(), playfield.getSpriteHeight(), Sprite.TRANS_NONE, screenWidth-4-8-playfield.getSpriteWidth()-2, screenHeight-4-playfield.getSpriteHeight(), Graphics.TOP|Graphics.LEFT);
      //draw game over message
      if(showGameOver) {
         //exception for French
         if(languageIndex == 3)
            drawText(g, "OH NON!", centerX, centerY, Graphics.TOP|Graphics.HCENTER, 0x9999FF);
         else
            g.drawImage(ohNoImage, centerX, centerY, Graphics.VCENTER|Graphics.HCENTER);
      } else if(showEndOfGame) {
         //exception for French
         if(languageIndex == 3)
            drawText(g, "PARTIE TERM.", centerX, centerY, Graphics.TOP|Graphics.HCENTER, 0x9999FF);
         else
            g.drawImage(gameOverImage, centerX, centerY, Graphics.VCENTER|Graphics.HCENTER);
      }
   }

   private void drawStars(Graphics g) {
      //draw visible stars
      HexCell cell = starList;
      // This offset places the ship sprite at the screen center.
      int scrollX = playfield.getScrollX()-centerX+(playfield.getSpriteWidth() >> 1);
      int scrollY = playfield.getScrollY()-centerY+(playfield.getSpriteHeight() >> 1);
      while(cell != null) {
         //draw star
         cell.paint(g, scrollX, scrollY);
         //move to the next star
         cell = cell.getParent();
      }
   }

   public void run() {
      //get the graphics reference
      Graphics g = getGraphics();
      //get the screen dimensions
      screenWidth = getWidth();
      screenHeight = getHeight();
      centerX = screenWidth >> 1;
      centerY = screenHeight >> 1;
      try {
         // Any exception escaping a frame ends this loop and stops the game thread.
         while(gameThread != null) {
            frameLimiter.startFrame();
            //process game logic
            if(sfxPlayer == null) {
               updateScreen();
               //draw the frame
               drawScreen(g);
               flushGraphics();
            }
            //sleep to make frame rate constant
            frameLimiter.endFrame();
         }
      } catch(Exception e) {}
   }

   private boolean setScreen(int newScreenId) {
      int previousScreenId = screenId;
      if(previousScreenId == 0) {
         // Leaving the loading screen clears its hand-off target. The caller has already read
         // returnScreen as the argument.
         returnScreen = -1;
      //stop the music when leaving the game screen
      } else if(previousScreenId == 8) {
         try {
            // The music is stopped whenever the game screen is left, including on pause. Entering
            // screen 8 again restarts it if sound is on.
            midiPlayer.stop();
         } catch(MediaException me) {}
      }
      screenId = newScreenId;
      switch(screenId) {
         //rotate background for the menu screen
         case 3:
            //generate a new background graphic
            bgStarIndex = trig.nextBounded(5);
            mainMenuSelection = 0;
            break;
         //set up the settings menu
         case 6:
            //generate a new background graphic
            bgStarIndex = trig.nextBounded(5);
            //set the menu item states
            languageMenuIndex = languageIndex;
            toggleOn = soundEnabled;
            break;
         case 8:
            if(soundEnabled)
               startMusic();
            //run one update step right away
            updateScreen();
            break;
         case 9:
            //generate a new background graphic
            bgStarIndex = trig.nextBounded(5);
            break;
      }
      // Every screen change resets the shared selection, while mainMenuSelection resets only on
      // entering the main menu.
      menuSelection = 0;
      //release objects and garbage collect
      System.gc();
      return true;
   }

   private void readKeys() {
      int keyStates = getKeyStates();
      leftHeld = (keyStates & GameCanvas.LEFT_PRESSED) != 0;
      rightHeld = (keyStates & GameCanvas.RIGHT_PRESSED) != 0;
      upHeld = (keyStates & GameCanvas.UP_PRESSED) != 0;
      downHeld = (keyStates & GameCanvas.DOWN_PRESSED) != 0;
   }

   public void keyPressed(int key) {
      handleKey(key, true);
   }

   public void keyReleased(int key) {
      handleKey(key, false);
   }

   /**
    * Stores the press state of keys (pressed if true/released if false)
    */
   private void handleKey(int keyCode, boolean isKeyHeld) {
      int gameAction = getGameAction(keyCode);
      //shoot held check
      if(screenId == 8 && gameAction == FIRE) {
         fireHeld = isKeyHeld;
         return;
      }
      switch(gameAction) {
         case Canvas.UP:
            upHeld = isKeyHeld;
            break;
         case Canvas.DOWN:
            downHeld = isKeyHeld;
            break;
         case Canvas.LEFT:
            leftHeld = isKeyHeld;
            break;
         case Canvas.RIGHT:
            rightHeld = isKeyHeld;
            break;
         case Canvas.FIRE:
            fireHeld = isKeyHeld;
            break;
         // Keys with no game action act as back only for *, # and 0.
         case 0:
            switch(keyCode) {
               case Canvas.KEY_STAR:
               case Canvas.KEY_POUND:
               case Canvas.KEY_NUM0:
                  backHeld = isKeyHeld;
                  break;
            }
      }
   }

   private void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
      //draw the text in the given color
      g.setColor(color);
      g.drawString(text, x, y, anchor);
   }

   private boolean initRecordStore() {
      try {
         try {
            //open the record store
            recordStore = RecordStore.openRecordStore(JalmeBexMidlet.midlet.getAppProperty("MIDlet-Name"), true);
         } catch(Exception e) {
            logError("openRecordStore", e);
            e.printStackTrace();
         }
      } catch(Throwable t) {
      }
      return readRecords();
   }

   /**
    * Returns true only when record 1 holds data and all 11 bytes (two ints, three flag bytes)
    * parse. If the store failed to open, the exception is caught here and false is returned.
    */
   private boolean readRecords() {
      try {
         byte[] data;
         try {
            //attempt to read the record
            data = recordStore.getRecord(1);
         } catch(RecordStoreException e) {
            //save empty record to prepare for reading it next time
            recordStore.addRecord(null, 0, 0);
            data = null;
         }
         if(data == null)
            return false;
         //parse the saved settings
         ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
         DataInputStream input = new DataInputStream(byteInput);
         //language index
         languageIndex = input.readInt();
         //high score
         highScore = input.readInt();
         //sound on
         soundEnabled = input.readByte() == 1;
         //second option
         secondOption = input.readByte() == 1;
         //third option
         thirdOption = input.readByte() == 1;
         return true;
      } catch(Exception e) {
         logError("loadRecords", e);
         e.printStackTrace();
      }
      return false;
   }

   private void saveRecords() {
      try {
         //setup buffers
         ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
         DataOutputStream output = new DataOutputStream(byteOutput);
         //language index
         output.writeInt(languageIndex);
         //high score
         output.writeInt(highScore);
         //sound on
         output.writeByte(soundEnabled? 1 : 0);
         //second option
         output.writeByte(secondOption? 1 : 0);
         //third option
         output.writeByte(thirdOption? 1 : 0);
         //write the record
         recordStore.setRecord(1, byteOutput.toByteArray(), 0, byteOutput.toByteArray().length);
         //close the streams
         output.close();
         output = null;
         byteOutput.close();
         byteOutput = null;
         //destroy the streams
         System.gc();
      } catch(Exception e) {
         logError("saveRecords", e);
         e.printStackTrace();
      }
   }

   /**
    * Leaving the game screen here also stops the music, through setScreen.
    */
   public void hideNotify() {
      //pause the game if it is running
      if(screenId == 8) {
         setScreen(4);
      }
   }

   /**
    * Returns the next line, or null at end of stream. A line with no terminator before the end is
    * dropped, so every text file must end with a line break. After CR one more byte is skipped, so
    * line ends must be LF or CRLF. Blank lines come back as "" and still take an index.
    */
   private String readLine(DataInputStream dis) {
      try {
         String buffer = "";
         char currentChar;
         while(true) {
            //throw an exception if the call fails
            currentChar = (char)dis.readUnsignedByte();
            //end of line mark 0x0D and 0x0A depending on platform
            if(currentChar == '\r' || currentChar == '\n' || currentChar == 0)
               break;
            // Each byte becomes one char with a value from 0 to 255, so the text files are read
            // one byte per character.
            buffer+=currentChar;
         }
         //move to the next char if this was a line break
         if(currentChar == '\r')
            //throw an exception if the call fails
            dis.readUnsignedByte();
         // Surrounding spaces are trimmed from each line.
         return buffer.trim();
      } catch(IOException ioe) {
         return null;
      }
   }

   private String[] loadTextResource(String resourceName) {
      try {
         String[] languagePack;
         String line;
         //open the resource
         InputStream is;
         is = getClass().getResourceAsStream(resourceName);
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         int chunk;
         //read all bytes from stream
         while((chunk = is.read()) >= 0)
            bos.write(chunk);
         byte[] rawData = bos.toByteArray();
         //destroy the stream
         is.close();
         is = null;
         bos = null;
         //open a stream to read the resource
         DataInputStream reader = new DataInputStream(new ByteArrayInputStream(rawData));
         int i = 0;
         Vector vec = new Vector();
         //read all lines
         while((line = readLine(reader)) != null) {
            //store the line
            if(line != null)
               vec.addElement(line);
            //increase index
            i++;
         }
         //copy the contents of the Vector to a string array
         languagePack = new String[vec.size()];
         int id = 0;
         i = 0;
         while(id < languagePack.length)
            languagePack[id++] = (String)vec.elementAt(i++);
         //close the stream
         reader.close();
         reader = null;
         return languagePack;
      } catch(IOException ioe) {
         System.out.println(ioe.toString());
      }
      // Only an IOException leads here, and it yields null.
      return null;
   }

}
