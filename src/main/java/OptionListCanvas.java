/*
 * Draws a full-screen list of strings with a highlighted cursor row; keys move the cursor with
 * wrap-around, confirm the row or go back. In mode 0 the chosen index goes to Empire.afterSelect
 * as a stage id. The back key returns to the main menu in modes 0 and 1, or to the city map in
 * mode 2.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class OptionListCanvas extends FullCanvas {
    int cursor;
    Empire owner;
    Image backgroundImage;
    Image cursorImage;
    
    int mode;
    String[] items;
    boolean confirmed;
    int scrollOffset;

    public OptionListCanvas(Empire empire, String[] items, int mode) {
       
        owner=empire;
        this.items = items;
        this.mode = mode;
       

        cursor = 0;
        scrollOffset = 0;
        confirmed = false;
    }

    public void confirm(int selectedId) {
       
        // Only mode 0 acts on a confirmed row; other modes ignore it.
        if(mode==0)
            owner.afterSelect(true, selectedId);
    }

    public void drawItems(Graphics g) {
       
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(0, 0, 0);
       
        for(int i=0;i<items.length;i++){
            g.drawString(items[i], 2, 2+20*i, 0);
        }
    }

    public void drawCursor(Graphics g) {
       
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(67, 151, 214);
       
        // Rows are 20 pixels apart starting at y 2, so cursor 3 gives a 19-pixel bar at y 62.
        int yp = 2+20*cursor;
        g.fillRect(2, yp, 200, 19);
        g.setColor(0xffffff);
       
        g.drawString(items[cursor], 2, 2+20*cursor, 0);
    }

    public void keyPressed(int keyCode){
        int keyOK=this.getGameAction(keyCode);
       
        // DOWN on the last row wraps to 0.
        if(keyOK==Canvas.DOWN){
            cursor = cursor+1;
            if(cursor==items.length)cursor = 0;
        }
       
        // UP on row 0 wraps to the last row.
        if(keyOK==Canvas.UP){
            cursor = cursor-1;
            if(cursor==-1)cursor = items.length-1;
        }
        
        // FIRE and soft key -6 both confirm the row under the cursor.
        if(keyOK==Canvas.FIRE||keyCode==-6){
            confirm(cursor);
        }
        if(keyCode==-7){
            if(mode==0||mode==1)
                owner.showMainMenu();
            if(mode==2){
                owner.display.setCurrent(owner.cityMap);
            }
        }
       
        repaint();
        serviceRepaints();
    }

    public void paint(Graphics g) {
               
        g.setColor(255, 255, 255);

       
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        // An empty list draws only a notice, and cursor becomes -1.
        if(items.length>0){
            drawItems(g);
           
            drawCursor(g);
        }else{
            g.drawString("\u65e0\u6570\u636e!", 10, 50, 0);
            cursor = -1;
        }
       
        g.setColor(0, 0, 0);
       
        g.setFont(Font.getFont(0,1, 16));
        // The soft-key labels sit 20 pixels above the bottom edge, with the right one 50 pixels in
        // from the right edge.
        g.drawString("\u786e\u5b9a", 4, this.getHeight()-20, 0);
        g.drawString("\u53d6\u6d88", this.getWidth()-50, this.getHeight()-20, 0);
    }


}
