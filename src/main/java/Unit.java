/**
 * Map unit at a tile, with 24 px tiles; types 0..2 set a step of 3, 4 or 4 pixels and a sight
 * radius of 2, 2 or 3 tiles, and other types keep 0.
 */
class Unit {
  int walkFrame;
  int facing;//方向
  int gatherTicks;//采集计数
  int side;//阵营
  int unitType;//类型
  
  int speed;//每步像素
  int sightRadius;
  int pixelX;//实际位置
  int pixelY;
  int tileX;//目标列
  int tileY;//目标行
  boolean selected;
  
  boolean acting;//是否在行动
  int maxHealth;
  int health;
  boolean moving;
  int tileSize = 24;
  
  Unit(int t,int x,int y,int s,int f) {
    unitType = t;
    side = s;
    // Pixel position from the tile, e.g. tile 5 gives 120.
    pixelX = x*tileSize;
    pixelY = y*tileSize;
    tileX = x;
    tileY = y;
 
    facing = f;
    if(unitType==0){
      speed = 3;
      sightRadius = 2;
    }
    if(unitType==1){
      speed = 4;
      sightRadius = 2;
    }
    if(unitType==2){
      speed = 4;
      sightRadius = 3;
    }
    
    selected = false;
    maxHealth = 100;
    health = maxHealth;
    acting = false;
    moving = false;

    walkFrame = 0;
    gatherTicks = 0;
  }

 
  /**
   * The column it stands on: with facing 0 or 2, pixelX 120 and speed 3 give (120+24-6)/24 = 5.
   * A facing outside 0..3 gives 0.
   */
  int getColumn(){
    
    int tiles = 0;
    if(facing==1||facing==3)
      tiles = pixelX/tileSize;
    if(facing==0||facing==2)
     
      tiles = (pixelX+tileSize-2*speed)/tileSize;
    return tiles;
  }

  int getRow(){
   
    int tiles = 0;
    if(facing==1||facing==3)
      tiles = pixelY/tileSize;
    if(facing==0||facing==2)
      tiles = (pixelY+tileSize-2*speed)/tileSize;
    return tiles;
  }


}
