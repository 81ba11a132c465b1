/*
 * Acts as the MIDlet entry point and the hub for screen changes: startApp shows the menu canvas,
 * and the menu and list canvases call back here to show the help, mission or new-game forms, the
 * stage list, the city map or an alert. One integer of progress, savedValue, is kept in the record
 * store "empiredb" as a decimal string in record 1. loadRecord must run before showStageList so
 * that the list length reflects the stored value. Helpers load images, return bounded random
 * numbers and end the application.
 */
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Empire extends MIDlet {
    public Display display;
    public StageLoader stageLoader;
    public MenuCanvas menuScreen;
    public boolean fogOfWar;
    public boolean saving;
    /**
     * Progress count written by saveRecord. showStageList offers stages 0 through savedValue, and
     * a new game resets it to 0.
     */
    public int savedValue;
    public CityMapCanvas cityMap;
    Image image;
    RecordStore recordStore;
    Random random = new Random();
    String[] titles;
    public Empire() {
   
        this.display = Display.getDisplay(this);
        menuScreen = new MenuCanvas(this);

        ensureStageLoader();
        fogOfWar = true;

        // One title per stage; showStageList lists the first savedValue+1 of them.
        titles = new String[5];
        
        titles[0] = "\u70fd\u706b\u8fb9\u5173";
        titles[1] = "\u6b66\u5e1d\u7684\u51b3\u5fc3";
        titles[2] = "\u9f99\u57ce\u98de\u5c06";
        titles[3] = "\u701a\u6d77\u5c9a\u98ce";
        titles[4] = "\u5343\u79cb\u4e00\u6218";
    }

    public void exitGame() {
 
        this.exit();
    }

    public void ensureStageLoader() {
       
        // Creates the loader only on the first call, so later calls keep the same instance.
        if(this.stageLoader==null)this.stageLoader = new StageLoader(this);
    }
       
   
    /**
     * Returns null instead of throwing when the resource can't be read, so callers must check the
     * result, as MenuCanvas.paint does for the title image.
     */
    public Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            System.out.println("No pic");
            e.printStackTrace();
        }
        return null;
    }
    public void loadRecord() {
     
        try {
           
            // The true flag creates the store on first use, so an empty store reads as progress 0.
            recordStore = RecordStore.openRecordStore("empiredb", true);
           
            if(recordStore.getNumRecords()==0) {
               
                savedValue = 0;
            }
            else {
                
                byte[] data = recordStore.getRecord(1);
                // Record 1 holds the digits written by saveRecord, so the bytes of "3" give
                // savedValue 3. On any exception savedValue keeps its previous value.
                savedValue = Integer.parseInt(new String(data, 0, data.length));
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
           
            System.out.println("\u52a0\u8f7d\u6570\u636e\u5e93\u9519\u8bef\uff01");
        }
    }

    public void saveRecord() {
      
        try {
          
            recordStore = RecordStore.openRecordStore("empiredb", true);
          
            byte[] data = Integer.toString(savedValue).getBytes();
           
            // On an empty store the first record is added, and in a new store it gets id 1. After
            // that, record 1 is overwritten, so the store keeps a single record.
            if(recordStore.getNumRecords()==0) {
              
                recordStore.addRecord(data, 0, data.length);
            }
            else {
             
                recordStore.setRecord(1, data, 0, data.length);
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
          
            System.out.println("\u4fdd\u5b58\u6570\u636e\u5e93\u9519\u8bef\uff01");
            // A failed write skips the close above, so the store is closed here.
            try {
                recordStore.closeRecordStore();
            } catch (Exception closed) {
            }
        }
    }
    public void destroyApp(boolean unconditional) {
    }

    public void exit() {
      
        // destroyApp runs first because notifyDestroyed does not call it itself.
        destroyApp(true);
        notifyDestroyed();
    }
    public int randomInt(int x){
     
        if(x==0)return 0;
        else {
          
            // The unsigned shift clears the sign bit, so the remainder is never negative; x 6
            // gives a value in 0..5. The zero check avoids a division by zero.
            return (random.nextInt()>>>1)%x;
        }
    }

    public void showHelp() {
      
        display.setCurrent(new InfoForm(this, 1));
    }

    public void showMission() {
     
        display.setCurrent(new InfoForm(this, 3));
    }

    public void showNewGame() {
        display.setCurrent(new InfoForm(this, 0));
    }

 

    public void pauseApp() {
    }


   
    

    public void afterSelect(boolean isloaded, int stageId) {
     
        // Loads the stage by id, then switches to cityMap only when it is non-null; otherwise the
        // current screen stays.
        stageLoader.loadStage(stageId);
    
        if(cityMap!=null) {
          
            display.setCurrent(cityMap);
        }
    }

  
   
    public void showMainMenu() {
       
        display.setCurrent(menuScreen);
    }
   

 

    /**
     * cityMap must already be set, since it is hidden here; the alert has no timeout and stays until
     * dismissed.
     */
    public void showMessage(String msg) {
     
        cityMap.hidden = true;
        Alert alt = new Alert("\u4fe1\u606f\uff1a", msg, null, AlertType.INFO);
        alt.setTimeout(Alert.FOREVER);
        display.setCurrent(alt);
    }
    public void showStageList(int mID) {
       
        if(mID==0){
           
            // Lists titles 0 through savedValue: savedValue 2 gives max 3 and the first three
            // titles. Only mID 0 builds a list, and mode 0 makes the list hand the chosen index to
            // afterSelect.
            int max = savedValue+1;
          
            String[] s = new String[max];
            for(int i=0;i<max;i++){
              
                s[i] = titles[i];
            }
           
            
            display.setCurrent(new OptionListCanvas(this,s,mID));
           
           
        }
    }
    public void startApp() {
        showMainMenu();
    }
}
