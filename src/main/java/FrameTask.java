/*
 * Timer task for the menu intro: after 14 ticks in phase 0 it turns on music and phase 1, which
 * then marks the canvas started and repaints it on every tick.
 */
import java.util.TimerTask;

class FrameTask extends TimerTask {  
  int count = 0;
  MenuCanvas canvas;
  public FrameTask( MenuCanvas c)  
  {
    canvas = c;
  }  
  public void run()  {  
    if(canvas.introPhase==0){
      count++;
      if(count==14){
        canvas.introPhase = 1;
        canvas.musicOn = true;
        canvas.repaint();
        canvas.serviceRepaints();
        count = 0;
      }
    }
    if(canvas.introPhase==1){
      canvas.started = true;
   
      canvas.repaint();
      canvas.serviceRepaints();
    }
   
  } 
}
