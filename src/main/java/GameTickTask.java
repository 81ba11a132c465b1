import java.util.TimerTask;

class GameTickTask extends TimerTask {
        int tickCount;
        int messageTick;
        int highlightTick;
CityMapCanvas canvas;
        public GameTickTask(CityMapCanvas canvas) {
                this.canvas = canvas;
                this.tickCount = 0;
                this.messageTick = 0;
                this.highlightTick = 0;
        }

    public void run() {
            // While halted is set the whole run is skipped, counters included, so game
            // time stands still.
            if(!canvas.halted) {
                // Since the count starts at 0, tick first fires on the 31st run and then every 30
                // runs.
                if(tickCount == 30) {
                        canvas.tick();
                        tickCount = 0;
                }
                tickCount++;
                canvas.updateUnits();
                canvas.clearVisibility();
                canvas.finishTraining();
                if(messageTick == 200) {
                        if(canvas.messages.size() > 0) {
                                canvas.messages.removeElementAt(0);
                        }
                        messageTick = 0;
                }
                messageTick++;
                if(canvas.buildAreaShown) {
                        highlightTick++;
                }
                // Counts only while the build area shows, so it hides after 40 shown runs.
                if(highlightTick == 40) {
                        highlightTick = 0;
                        canvas.buildAreaShown = false;
                }
        /* The screen is explicitly repainted */

        canvas.repaint();
        // Forces the repaint to finish within this run.
        canvas.serviceRepaints();
          }
        }
}
