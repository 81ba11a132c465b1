/**
 * Map unit at a tile, with 24 px tiles; types 0..2 set a box of 3x2, 4x2 or 4x3, and other types
 * keep 0x0.
 */
class Unit {
  int gridX;
  int facing;//方向
  int frame;//帧
  int side;//阵营
  int unitType;//类型
  
  int sizeX;//包围盒大小
  int sizeY;
  int pixelWidth;//实际位置
  int pixelHeight;
  int tileX;//列
  int tileY;//行
  boolean selected;
  
  boolean alive;//是否存活
  int maxHealth;
  int health;
  boolean moving;
  int tileSize = 24;
  
  Unit(int t,int x,int y,int s,int f) {
    unitType = t;
    side = s;
    // Pixel position from the tile, e.g. tile 5 gives 120.
    pixelWidth = x*tileSize;
    pixelHeight = y*tileSize;
    tileX = x;
    tileY = y;
 
    facing = f;
    if(unitType==0){
      sizeX = 3;
      sizeY = 2;
    }
    if(unitType==1){
      sizeX = 4;
      sizeY = 2;
    }
    if(unitType==2){
      sizeX = 4;
      sizeY = 3;
    }
    
    selected = false;
    maxHealth = 100;
    health = maxHealth;
    alive = false;
    moving = false;

    gridX = 0;
    frame = 0;
  }

 
  /**
   * For facing 0 or 2, pixelWidth 120 with sizeX 3 gives (120+24-6)/24 = 5. A facing outside 0..3
   * gives 0.
   */
  int getWidthTiles(){
    
    int tiles = 0;
    if(facing==1||facing==3)
      tiles = pixelWidth/tileSize;
    if(facing==0||facing==2)
     
      tiles = (pixelWidth+tileSize-2*sizeX)/tileSize;
    return tiles;
  }

  int getHeightTiles(){
   
    int tiles = 0;
    if(facing==1||facing==3)
      tiles = pixelHeight/tileSize;
    if(facing==0||facing==2)
      tiles = (pixelHeight+tileSize-2*sizeX)/tileSize;
    return tiles;
  }


}
