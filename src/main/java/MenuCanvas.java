/*
 * Draws the full-screen main menu on a fixed 128 by 128 area. A timer-driven intro shows a logo,
 * then the title image appears with a soft-key menu whose five entries call back into Empire, plus
 * an options panel that turns background music on or off. keyPressed changes menuIndex, menuOpen,
 * subState and optionIndex and then repaints, and paint reads those fields to choose what to draw.
 * Music is a single Sound held in music, replaced on each playMusic call and stopped while the
 * canvas is hidden.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends FullCanvas {
    boolean menuOpen;
    /**
     * Set by drawOptions; keyPressed handles option keys only after the panel has been painted
     * once.
     */
    boolean menuDrawn;
    int rowHeight;
    int listX;
    String[] menuItems;
    int listY;
    int listWidth;
    boolean showMusicPrompt;
    /**
     * Value of subState that means the music options panel is open; 0 means no panel.
     */
    int optionsState;
    int screenHeight;
    int screenWidth;
    byte[][] memoryBlocks;
    Image titleImage;
    int optionIndex;
    boolean started;
    /**
     * 0 while the logo shows; FrameTask sets it to 1 after its 14th tick.
     */
    int introPhase;
    Empire owner;
    int menuIndex;
    Sound music;
    boolean musicOn;
    int subState;
    boolean memoryShown = false;

    public MenuCanvas(Empire owner) {
        this.subState = 0;
        this.optionsState = 1;
        this.menuDrawn = false;
        this.musicOn = false;
        this.optionIndex = 0;
        this.owner = owner;
        introPhase = 0;
        started = false;
        showMusicPrompt = true;
        menuOpen = false;

        menuItems = new String[5];
        menuItems[0] = "\u65b0\u7684\u6e38\u620f";
        menuItems[1] = "\u8bfb\u53d6\u8fdb\u5ea6";
        menuItems[2] = "\u6e38\u620f\u5e2e\u52a9";
        menuItems[3] = "\u58f0\u97f3\u8bbe\u5b9a";
        menuItems[4] = "\u9000\u51fa\u6e38\u620f";
        listY = 40;
        listX = 2;
        listWidth = 60;
        rowHeight = 16;
        menuIndex = 0;
        screenWidth = 128;
        screenHeight = 128;

        startTimer();
    }
   
  
  public void startTimer() {
    Timer mTimer=new Timer();  
    // Starts the intro clock with a first run after 100 ms, then one run every 100 ms.
    mTimer.schedule(new FrameTask(this),100,100);
  }
  
  public void runMenuAction() {
      
    switch(menuIndex) {
      case 0:
        
        // A new game starts from progress 0 before the new-game form shows.
        owner.savedValue = 0;
       
        owner.showNewGame();
        break;
      case 1:
       
        // Must run before showStageList, because the list length comes from savedValue.
        owner.loadRecord(); //加载存档记录
        
        owner.showStageList(0); //显示继续游戏的进度选择
        break;
      case 2:
         
        owner.showHelp();
        break;
      case 3:
              
              
          // Opens the options panel. keyPressed won't act on it until drawOptions sets menuDrawn
          // during the next paint, so this same key press is not taken as an option choice.
          subState = optionsState;
          
        break;
      case 4:
       
        owner.exitGame();
        break;  
        
    }
  }
  
 
  public void paintMenu(Graphics g) {
    
    drawList(g,menuItems,listY,listX,listWidth,rowHeight,menuIndex);
  }
  
  /**
   * Draws a grey box of items.length rows and highlights row cu. With y 40, rowHeight 16 and cu 2,
   * the bar starts at 40+32+4 = 76 and its text at 78; five items make the box 5*16+5 = 85 pixels
   * tall.
   */
  public void drawList(Graphics g,String[] items,int y,int x,int wi,int lineHeight,int cu) {
    
    g.setColor(224, 224, 224);//颜色: 浅灰色
    g.fillRect(x,y,(wi),items.length*lineHeight+5);
    g.setColor(138,144,122);//颜色: 橄榄绿
    g.drawRect(x,y,(wi),items.length*lineHeight+5);
    g.setColor(0,0,0);//颜色: 黑色
    g.setFont(Font.getFont(0,0,8));
    for(int i = 0;i<items.length;i++){
      
        g.drawString(items[i],x+5,y+i*lineHeight+6,0);
    }
    g.setColor(154, 154, 154);//颜色: 灰色
    g.fillRect(x+3,y+cu*lineHeight+4,(wi-7),lineHeight-2);
    g.setColor(0,0,0);//颜色: 黑色
    g.drawRect(x+3,y+cu*lineHeight+4,(wi-7),lineHeight-2);
    g.setColor(0,0,0);//颜色: 黑色
    g.drawString(items[cu],x+5,y+cu*lineHeight+6,0);
   
  }
  
 
  public void drawOptions(Graphics g) {
    g.setColor(0);//颜色: 黑色
    g.fillRect(0,0,128,128);
    g.setColor(13815502);//颜色: 浅灰色
    // Three grey boxes sit at y 20, 45 and 70 (20+25*i). The white outline marks the box at 45 or
    // 70 for optionIndex 0 or 1, and anchor 17 (HCENTER|TOP) centres the text on x 64.
    for(int i=0;i<3;i++)
      g.fillRect(28,20+25*i,68,16);
    g.setColor(0);//颜色: 黑色
    
    g.drawString("\u80cc\u666f\u97f3\u4e50",64,22, 17);
    g.drawString("\u6253\u5f00", 64, 47, 17);
    g.drawString("\u5173\u95ed", 64, 72, 17);
    g.setColor(16777215);//颜色: 白色
    if(optionIndex==0){
      
      g.drawRect(28,45,68,16);
      g.drawString("\u6253\u5f00", 64, 47, 17);
    }
    if(optionIndex==1){
     
      g.drawRect(28,70,68,16);
      g.drawString("\u5173\u95ed", 64, 72, 17);
    }
    // Anchors 36 and 40 pin the soft-key labels to the bottom-left and bottom-right corners.
    g.drawString("\u786e\u5b9a", 5, 126, 36);//底部左对齐
    g.drawString("\u8fd4\u56de", 123, 126, 40);//底部右对齐
    menuDrawn = true;
  }
  
 
  public void hideNotify(){
    
    // Stops playback but keeps musicOn, so showNotify can restart the music when the canvas
    // returns.
    if(musicOn)
      this.stopMusic();
  }
  
 
  public void keyPressed(int keyCode) {
   
    // Any key before the intro ends skips straight to the menu, with the music on as the intro's
    // end turns it on.
    if(!started){
      started = true;
      musicOn = true;
      repaint();
      serviceRepaints();
    }else{
      
      int keyOK=this.getGameAction(keyCode);  
      if(keyOK==Canvas.DOWN){
        // Wraps over five items; UP adds 4 instead of subtracting 1, so index 0 goes to 4 rather
        // than -1.
        menuIndex = (menuIndex+1)%5;
      }
      if(keyOK==Canvas.UP){
        menuIndex = (menuIndex+4)%5;
      }
      if(keyOK==Canvas.FIRE){
      
         runMenuAction();
         menuOpen = false;
      }
      // Soft key -6 first opens the menu at item 0, and a second press runs the highlighted item;
      // -7 closes the menu.
      if(keyCode==-6){
        if(!menuOpen){
       
          menuOpen = true;
          menuIndex = 0;
        }else {
         
          runMenuAction();
          menuOpen = false;
        }
      }
      if(keyCode==-7){
       
        menuOpen = false;
      }
      // The options panel uses the same key press after the menu handling above: UP and DOWN
      // choose on or off, -6 applies the choice and closes both panel and menu, and -7 leaves the
      // panel without changing the music.
      if(menuDrawn && subState==optionsState){
        if(keyOK==Canvas.UP)optionIndex = 0;
        if(keyOK==Canvas.DOWN)optionIndex = 1;
       
        
        if(menuDrawn && keyCode==-6){
          
          if(optionIndex==0){
              
            musicOn = true;
            playMusic();
          }
           if(optionIndex==1){
             
            stopMusic();
            musicOn = false;
          }
          subState = 0;
          menuDrawn = false;
          menuOpen = false;
        }
        if(keyCode==-7){
         
          subState = 0;
          menuDrawn = false;
        }
      }
    
      repaint();
      serviceRepaints();
    }
  }
  
 
  public void paint(Graphics g) {
    if(!started){
     
      if(introPhase==0){
        g.setColor(255,255,255);//颜色: 白色
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The logo is loaded again on each intro paint and centred on x 64 by anchor 17.
        g.drawImage(owner.loadImage("/logo.png"), screenWidth/2, 17,17);
      }
    }else{
     
      g.setColor(0,0,0);//颜色: 黑色
      g.fillRect(0, 0, screenWidth, screenHeight);
      // Loaded once; a null result leaves the title undrawn, and the load is tried again on the
      // next paint.
      if(titleImage==null){
        titleImage = owner.loadImage("/title.png");
      }
      if(titleImage!=null){
        
        // Centred on the 128-pixel area, so a 100-pixel-wide image starts at x 14.
        g.drawImage(titleImage,(128-titleImage.getWidth())/2, (128-titleImage.getHeight())/2,20);
      }
      
      g.setColor(192,192,192);//颜色: 灰色
      
      g.setFont(Font.getFont(0,1,8));
      g.setColor(255,255,255);//颜色: 白色
      g.drawString("\u83dc\u5355",2,110,20);//左对齐
      if(memoryShown){
        // The 1024 rows of 10 bytes, 10240 bytes in all, are allocated once and only while
        // memoryShown is true.
        if(memoryBlocks==null)memoryBlocks = new byte[1024][10];
        g.drawString("\u5185\u5b58\u5360\u752810K",88,126,33);//底部居中
      }
     
      // Music starts on the first paint after the intro, and only once through this flag;
      // playMusic itself does nothing while musicOn is false.
      if(showMusicPrompt){
        playMusic();
        showMusicPrompt = false;
      }
      // The menu and options panel are drawn after the title, so they cover it.
      if(menuOpen){
        paintMenu(g);
      }
      if(this.subState == optionsState){
        drawOptions(g);
      }
    }
  }
 
  /**
   * Does nothing when musicOn is false; each call stops the Sound that plays and builds a new
   * one, and any exception is ignored, leaving the game silent.
   */
  public void playMusic() {
    if(!musicOn) return;

    try{
      // Stopping first keeps at most one Sound alive in music.
      stopMusic();
      byte[] melodyNMF ={
        2, 74, 58, 64, 4, 0, -9, 34,
        85, -120, 56, -60, -105, 97, -122, 21,
        98, 14, 49, 37, 88, -125, -116, 73,
        118, 24, 97, 86, 32, -29, 18,
        85, -120, 56, -60, -105, 97, -122, 21,
        98, 14, 49, 37, 88, -125, -116, 73,
        118, 24, 97, 86, 32, -29, 18,
        77, -120, 52, -60, -107, 97, 102, 19,
        98, 13, 49, 36, -40, -125, 76, 73,
        86, 22, 97, 54, 32, -45, 18,
        77, -120, 52, -60, -107, 97, 102, 19,
        98, 13, 49, 36, -40, -125, 76, 73,
        86, 22, 97, 54, 32, -45, 18,
        85, -120, 56, -60, -105, 97, -122, 21,
        98, 14, 49, 37, 88, -125, -116, 73,
        118, 24, 97, 86, 32, -29, 18,
        85, -120, 56, -60, -105, 97, -122, 21,
        98, 14, 49, 37, 88, -125, -116, 73,
        118, 24, 97, 86, 32, -29, 18,
        97, -124, -40, 0
      };
      music = new Sound(melodyNMF,Sound.FORMAT_TONE);
      music.init(melodyNMF,Sound.FORMAT_TONE);
      music.setGain(255);
      music.play(0);
      melodyNMF = null;
    }catch(Exception e){

    }
  }
  
 
  public void showNotify(){
    
    // Resumes the music on return only if it was left on.
    if(musicOn)
      playMusic();
  }
 
  public void stopMusic() {
    try{
      // music is cleared only after stop returns, so a failed stop leaves the old reference in
      // place.
      if(music!=null){
        music.stop();
        music = null;
      }
    }catch(Exception e){
      System.out.println("DDGAudio.stopSound().stop(): "+e);
    }
  }
}
