/*
 * Runs one tile-map battle on a 128x128 canvas: initMap installs the tile grid, indexed
 * [column][row], and the shared units Vector, then resets selection, menus, counters and
 * population. keyPressed turns key presses into cursor moves, unit selection, move orders and menu
 * navigation, and handleMenuAction applies confirmed menu choices such as placing a building,
 * starting training, demolishing or pausing. updateUnits, updateUnit and chooseMove advance units
 * toward their tileX/tileY destinations, fighting, gathering and constructing on the way, while
 * spawnUnit adds enemy units and finishTraining delivers trained ones. Side 0 units belong to the
 * player and side 1 to the enemy, and checkBattleEnd ends the battle when the player has no units
 * or the enemy no buildings. paint reads all of this state to draw the view, fog, units and any
 * open menu.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas; paint shifts all drawing 4 pixels right, so the 5x5 view of 24-pixel tiles
 * sits between the two rowImage border strips.
 */
public class CityMapCanvas
        extends FullCanvas
{



    /**
     * Set by the main menu's second entry when the cursor is on one of the player's standing
     * buildings; while true, keyPressed treats -6 or FIRE as confirming demolition of the tile
     * under the cursor, and paint draws the confirmation dialog.
     */
    boolean demolishPending;

    /**
     * Set by checkBattleEnd; once it is nonzero, the next key press leaves the battle and paint
     * adds the end screen.
     */
    int battleResult;//0=playing, -1=win, -2 = lose

    /**
     * True only while the pause toggle of handleMenuAction(5) is on; keyPressed then drops every
     * key except -7, and paint draws the paused box.
     */
    boolean paused;
    /**
     * While true, direction keys scroll viewX/viewY one tile at a time instead of moving the
     * cursor, and paint draws the minimap over the map.
     */
    boolean minimapShown;
    /**
     * Makes paint outline the nearBase buildable tiles through drawBuildAreaTile; it is set when a
     * slot 0 building is finished or selected and cleared only by initMap.
     */
    boolean buildAreaShown;

    boolean hidden;

    /**
     * keyPressed checks these three flags and then demolishPending, in this order; when any is
     * set, key presses go to that menu instead of the map.
     */
    boolean menuOpen;
    boolean buildMenuOpen;
    boolean trainMenuOpen;

    /**
     * Grid of tile states indexed [column][row], the array handed to initMap. slot -1 means no
     * building, kind holds the owning side, group holds the terrain class, and level holds build
     * progress, remaining strength or, on group 14 tiles, what is left to gather.
     */
    public UnitState[][] tiles;
    public int mapCols;
    public int mapRows;

    /**
     * Visible size in whole tiles: 128 / 24 = 5 each way, computed in initMap.
     */
    public int viewCols;
    public int viewRows;
    public int tileSize;
    public int canvasWidth;
    public int canvasHeight;

    /**
     * Tile column and row of the view's top-left corner; centerView and the minimap scroll keep
     * them inside the map.
     */
    public int viewX;
    public int viewY;

    /**
     * Cursor position relative to the view, in tiles, so the map tile under it is (cursorX +
     * viewX, cursorY + viewY).
     */
    public int cursorX;
    public int cursorY;

    /**
     * Index into units of the single selected unit, or -1. Indices shift when a unit dies, so
     * updateUnits adjusts this on each removal.
     */
    public int selectedUnit;
    /**
     * A unitType whose player units are all selected, or -1.
     */
    public int selectedGroup;
    /**
     * slot value of the selected player building, or -1; selecting a building also sets barShown
     * on that tile only.
     */
    public int selectedBuildingType;
    /**
     * True when all player non-worker units are selected together; the '#' key and FIRE on a
     * selected type 2 unit turn it on.
     */
    public boolean multiSelect;

    /**
     * The Vector passed to initMap, holding Unit objects. Removing a dead unit shifts later
     * indices down by one, which is why stored indices are adjusted in updateUnits.
     */
    Vector units;

    /**
     * Names and recruitCosts are indexed by unit type 0..2, the same index as trainCursor and
     * trainingType.
     */
    String[] unitNames;

    int[] recruitCosts;
    /**
     * population counts the player's living and in-training units, and training is refused once it
     * reaches populationCap. Both start at the number of player units in initMap, and each
     * finished slot 1 building adds 2 to the cap.
     */
    int populationCap;
    int population;
    /**
     * Unit type being trained, or -1 when nothing is. The training menu opens only while this is
     * -1, so one training runs at a time.
     */
    int trainingType;
    int buildX;
    int buildY;
    /**
     * finishTraining raises progressCounter by one per call until it reaches trainingTime, then
     * delivers the unit; drawTrainingProgress draws the ratio.
     */
    int trainingTime;
    int progressCounter;

    /**
     * Counts spawnUnit calls; enemies spawn when it is a multiple of the level's interval.
     */
    int tickCount;
    /**
     * Indexed by building slot 0..2, like buildingNames; buildingCounts counts finished buildings
     * per slot.
     */
    int[] buildCosts;
    /**
     * killCount counts dead side 1 units and buildingsDestroyed counts destroyed side 1 buildings;
     * both appear on the end screen.
     */
    int killCount;
    int buildingsDestroyed;
    /**
     * One Segment per dead unit, cleared only by initMap; paint draws ghostImage where startY is 0
     * and graveImage otherwise, at endX/endY in map pixels.
     */
    Vector removedUnits;
    Vector messages = new Vector();
    String[] buildingNames;
    int[] buildingCounts;
    /**
     * Spent on buildings and recruits, refunded by half on demolition, and raised by one each time
     * a worker finishes a gatherInterval on a group 14 tile.
     */
    int gold;
    /**
     * Battle number; level 1 refuses the build menu entry and spawns no enemies, and levels 2 to 5
     * set the spawn interval in spawnUnit.
     */
    public int level;
    /**
     * Number of updateUnit calls a worker must spend next to a group 14 tile to earn 1 gold;
     * initMap sets 3.
     */
    int gatherInterval;
    // Image images
    private Image backdropImage;
    private Image rowImage;
    private Image armyMenuImage;
    /**
     * Drawn by paint for tiles whose group is below 9, under any building.
     */
    Image glassImage;
    /**
     * Sprite sheets for side 1 units, indexed by unitType; entries 1 and 2 are loaded.
     */
    private Image[] flagImages;
    /**
     * Six 24x24 tiles cut from one strip image in loadImages, drawn for groups 9 to 14 as
     * terrainImages[group - 9].
     */
    private Image[] terrainImages;
    /**
     * Indexed [slot][kind]; slot 1 loads the build02 files and slot 2 the build01 files.
     */
    private Image[][] buildingImages;
    /**
     * Sprite sheets for side 0 units, indexed by unitType.
     */
    private Image[] headImages;
    /**
     * Laid over covered tiles under fog and tiled behind the end screen.
     */
    private Image fogImage;
    private Image ghostImage;
    private Image graveImage;

    public CityMapCanvas(Empire empire) {
        paused=false;
        hidden=false;

        // Assigned before loadImages, which loads every picture through game.
        game = empire;

        loadImages();
        // With these sizes initMap fixes the view at 128 / 24 = 5 tiles in each direction.
        tileSize = 24;
        canvasWidth = 128;
        canvasHeight = 128;
        unitNames = new String[3];
        recruitCosts = new int[3];
        unitNames[0] = "民 夫";
        unitNames[1] = "步 卒";
        unitNames[2] = "将 官";
        recruitCosts[0] = 50;
        recruitCosts[1] = 100;
        recruitCosts[2] = 150;
        buildingNames = new String[3];
        buildCosts = new int[3];
        buildingCounts = new int[3];
        buildingNames[0] = "要 塞";
        buildingNames[1] = "帐 篷";
        buildingNames[2] = "兵 营";
        buildCosts[0] = 300;
        buildCosts[1] = 100;
        buildCosts[2] = 300;
        buildingCounts[0] =0;
        buildingCounts[1] =0;
        buildingCounts[2] =0;
        removedUnits = new Vector();
        // The tick timer starts here, before initMap has supplied tiles and units.
        startTimer();
    }

    /**
     * Applies one hit from unit to unit2 and marks both as acting so both use animated frames. A
     * non-worker defender is pushed 8 pixels along the given facing and turned to face the
     * opposite way; it is not pushed when already at the map edge. Workers are never pushed.
     */
    public void hitUnit(int facing, Unit unit, Unit unit2)
    {
        unit.acting= true;
        unit2.acting= true;
        if(unit2.unitType!= 0)
            switch(facing)
            {
                default:
                    break;

                case 0: //上
                    if(unit2.getRow()> 0)
                    {
                        unit2.facing= 1;
                        unit2.pixelY-= 8;
                    }
                    break;

                case 1: //下
                    if(unit2.getRow()< this.mapRows- 1)
                    {
                        unit2.facing= 0;
                        unit2.pixelY+= 8;
                    }
                    break;

                case 2: //左
                    if(unit2.getColumn()> 0)
                    {
                        unit2.facing= 3;
                        unit2.pixelX-= 8;
                    }
                    break;

                case 3: //右
                    if(unit2.getColumn()< this.mapCols- 1)
                    {
                        unit2.facing= 2;
                        unit2.pixelX+= 8;
                    }
                    break;
            }
        // Damage is 6, plus 4 when attacker and defender face the same way after the push above,
        // plus 3 for a type 2 attacker; a type 2 attacker meeting a defender that faces its own
        // direction deals 6 + 4 + 3 = 13.
        int i = 0;
        if(unit.facing== unit2.facing)
            i+= 4;
        if(unit.unitType== 2)
            i+= 3;
        unit2.health-= 6 + i;
    }

    /**
     * Puts tile (i, j) near the middle of a canvas-sized view by working in pixels, clamping to
     * the map edges, then rounding down to whole tiles. For i = 10 on a 12-column map: 10 * 24 -
     * 64 = 176, but 176 + 128 exceeds 288, so k becomes 160 and viewX is 160 / 24 = 6.
     */
    public void centerView(int i, int j)
    {
        int k = i * tileSize - canvasWidth / 2;
        int l = j * tileSize - canvasHeight / 2;
        if(k < 0)
            k = 0;
        if(l < 0)
            l = 0;
        if(k + canvasWidth > mapCols * tileSize)
            k = mapCols * tileSize - canvasWidth;
        if(l + canvasHeight > mapRows * tileSize)
            l = mapRows * tileSize - canvasHeight;
        this.viewX = k / tileSize;
        this.viewY = l / tileSize;
    }

    /**
     * Sets nearBase on every buildable tile whose Manhattan distance from (i, j) is 1..radius. The
     * centre tile itself is never marked. For radius 2 that is up to 12 tiles: 4 at distance 1 and
     * 8 at distance 2. Off-map positions are skipped before tiles is indexed.
     */
    public void markRadius(int i, int j, int radius)
    {
        for(int outerX = 1; outerX <= radius; outerX++)
        {
            // Each pass splits the distance outerX into a horizontal part j1 and a vertical part
            // k1 = outerX - j1, then marks the mirrored tiles around (i, j).
            for(int i1 = 1; i1 <= outerX; i1++)
            {
                int j1 = i1;
                int k1 = outerX - i1;
                if(i + j1 >= 0 && i + j1 < mapCols && j + k1 >= 0 && j + k1 < mapRows && isBuildable(i + j1, j + k1))
                    tiles[i + j1][j + k1].nearBase= true;
                if(i - j1 >= 0 && i - j1 < mapCols && j + k1 >= 0 && j + k1 < mapRows && isBuildable(i - j1, j + k1))
                    tiles[i - j1][j + k1].nearBase= true;
                // When k1 is 0 the mirrored pairs below would repeat the two horizontal tiles, so
                // this branch marks the vertical tiles (i, j - j1) and (i, j + j1) instead. For
                // radius 1 the whole call marks (i+1, j), (i-1, j), (i, j-1) and (i, j+1).
                if(k1 == 0)
                {
                    if(i - k1 >= 0 && i - k1 < mapCols && j - j1 >= 0 && j - j1 < mapRows && isBuildable(i - k1, j - j1))
                        tiles[i - k1][j - j1].nearBase= true;
                    if(i + k1 >= 0 && i + k1 < mapCols && j + j1 >= 0 && j + j1 < mapRows && isBuildable(i + k1, j + j1))
                        tiles[i + k1][j + j1].nearBase= true;
                    continue;
                }
                if(i - j1 >= 0 && i - j1 < mapCols && j - k1 >= 0 && j - k1 < mapRows && isBuildable(i - j1, j - k1))
                    tiles[i - j1][j - k1].nearBase= true;
                if(i + j1 >= 0 && i + j1 < mapCols && j - k1 >= 0 && j - k1 < mapRows && isBuildable(i + j1, j - k1))
                    tiles[i + j1][j - k1].nearBase= true;
            }
        }
    }

    /**
     * Clears every selection flag and selects only units[index], centring the view on it. An index
     * of -1 or past the end leaves nothing selected and the view unmoved.
     */
    public void selectUnit(int index)
    {
        selectedUnit = index; //索引选中
        selectedGroup = -1; //-1未选中
        multiSelect = false;
        selectedBuildingType = -1;
        for(int k = 0; k < units.size(); k++)
        {
            ((Unit)units.elementAt(k)).selected = false; //未选中
            if(k == selectedUnit)
            {
                ((Unit)units.elementAt(k)).selected = true;
                centerView(((Unit)units.elementAt(k)).getColumn(), ((Unit)units.elementAt(k)).getRow());
            }
        }

    }

    /**
     * Selects every player unit whose unitType equals j. The view is centred on each match in
     * turn, so it ends on the last match in the Vector; with no match nothing is selected and the
     * view stays.
     */
    public void selectGroup(int j)
    {
        selectedUnit = -1;
        selectedGroup = j;
        multiSelect = false;
        selectedBuildingType = -1;
        for(int i = 0; i < units.size(); i++)
        {
            ((Unit)units.elementAt(i)).selected = false;
            if(((Unit)units.elementAt(i)).side == 0 && ((Unit)units.elementAt(i)).unitType == selectedGroup)
            {
                ((Unit)units.elementAt(i)).selected = true;
                centerView(((Unit)units.elementAt(i)).getColumn(), ((Unit)units.elementAt(i)).getRow());
            }
        }

    }

    public void attackBuilding(Unit unit, int tile_x, int tile_y)
    {
        // Turns the unit toward the tile when they share a row or column; a diagonal target keeps
        // the old facing.
        if(unit.getColumn() == tile_x && unit.getRow() > tile_y)
            unit.facing= 0;
        else
            if(unit.getColumn() == tile_x && unit.getRow() < tile_y)
                unit.facing= 1;
            else
                if(unit.getRow() == tile_y && unit.getColumn() > tile_x)
                    unit.facing= 2;
                else
                    if(unit.getRow() == tile_y && unit.getColumn() < tile_x)
                        unit.facing= 3;
        // Empty tiles and tiles whose kind equals the unit's side are left alone, so a unit cannot
        // damage its own side's buildings here.
        if(tiles[tile_x][tile_y].slot == -1 || unit.side == tiles[tile_x][tile_y].kind)
            return;
        unit.acting= true;
        // barShown on a tile makes paint draw the level bar over the building, so a building under
        // attack shows its remaining level.
        tiles[tile_x][tile_y].barShown = true;
        // One point per call, so a finished building at level 24 falls after 24 calls.
        tiles[tile_x][tile_y].level--;
        if( tiles[tile_x][tile_y].level<=0)
        {
            // Destroying the player's slot 2 building while it is training cancels the training
            // and frees its population place. The gold already paid is not returned.
            if(tiles[tile_x][tile_y].slot == 2 && tiles[tile_x][tile_y].kind== 0 && trainingType != -1 && buildX == tile_x && buildY == tile_y)
            {
                trainingType = -1;
                population--;
                buildX = -1;
                buildY = -1;
            }
            if(tiles[tile_x][tile_y].slot == 1 && tiles[tile_x][tile_y].kind== 0)
            {
                populationCap -= 2;
                if(populationCap < 0)
                    populationCap = 0;
            }
            // Only enemy (kind 1) buildings count toward the end-screen total.
            if(tiles[tile_x][tile_y].kind== 1)
                buildingsDestroyed++;
            // group 0 turns the tile back into buildable, walkable ground.
            tiles[tile_x][tile_y].group = 0;
            tiles[tile_x][tile_y].slot = -1;
            tiles[tile_x][tile_y].kind= 0;
            tiles[tile_x][tile_y].level= 0;
            // Losing the last enemy building ends the battle with a win.
            checkBattleEnd();
        }
    }


    public void spawnUnit()
    {
        // tickCount grows on every call, including on level 1 and on ticks that spawn nothing.
        tickCount++;
        int i = 0;
        int j = 0;
        if(level == 1)
            return;
        // i is the spawn interval in ticks and j is passed to randomInt to pick the type: level 2
        // spawns every 12th tick, level 3 every 8th, level 4 every 4th and level 5 every 3rd.
        if(level == 2)
        {
            i = 12;
            j = 0;
        }
        if(level == 3)
        {
            i = 8;
            j = 0;
        }
        if(level == 4)
        {
            i = 4;
            j = 1;
        }
        if(level == 5)
        {
            i = 3;
            j = 1;
        }
        // True only when tickCount is a multiple of i; with i = 8, ticks 8, 16 and 24 spawn.
        if(i * (tickCount / i) == tickCount)
        {
            Vector vector = new Vector();
            // Spawn points are enemy slot 1 buildings with no unit on them; when all are occupied
            // or destroyed, nothing spawns this tick.
            collectEmptyTargets(vector);
            if(vector.size() == 0)
                return;
            int k = game.randomInt(vector.size());
            int type = game.randomInt(j) + 1;
            int newX = ((Segment)vector.elementAt(k)).endX;
            int newY = ((Segment)vector.elementAt(k)).endY;
            Unit newUnit = new Unit(type, newX, newY, 1, 2);
            units.addElement(newUnit);
            // The new unit heads for the first player building findPlayerBuilding meets; with none
            // left, the destination from the Unit constructor stays.
            Segment segment = new Segment(-1, -1, -1, -1);
            findPlayerBuilding(segment);
            if(segment.endX != -1 || segment.endY != -1)
            {
                newUnit.tileX= segment.endX;
                newUnit.tileY= segment.endY;
            }
        }
    }

    /**
     * Scans column by column, top to bottom, and writes the first player building tile into
     * segment.endX/endY. The segment is left unchanged when none exists, which is why callers pass
     * one preset to -1.
     */
    public void findPlayerBuilding(Segment segment)
    {
        for(int i= 0; i < mapCols; i++)
        {
            for(int j = 0; j < mapRows; j++)
                if(tiles[i][j].slot != -1 && tiles[i][j].kind== 0)
                {
                    segment.endX = i;
                    segment.endY = j;
                    return;
                }

        }
    }

    public boolean inBounds(int tile_x, int tile_y)
    {
        return tile_x >= 0 && tile_y >= 0 && tile_x < mapCols && tile_y < mapRows;

    }
    public void initMap(int col, int row, UnitState[][] tileArray, Vector vector, int goldAmount, int levelValue)
    {
        // The parameter named col sets mapRows and row sets mapCols, so tileArray must have
        // mapCols columns of mapRows entries each. tiles and units keep the caller's arrays, not
        // copies.
        mapRows = col;
        mapCols = row;
        tiles = tileArray;
        units = vector;
        gold = goldAmount;
        level = levelValue;
        // covered = true marks every tile as covered; revealAround uncovers the tiles around
        // player units.
        for(int i= 0; i < mapCols; i++)
        {
            for(int j= 0; j < mapRows; j++)
                tiles[i][j].covered= true;
        }

        viewCols = canvasWidth / tileSize;
        viewRows = canvasHeight / tileSize;
        viewX = 0;
        viewY = 0;
        cursorX = 2; //光标x坐标
        cursorY = 2;
        selectedUnit = -1;
        selectedGroup = -1;
        selectedBuildingType = -1;
        multiSelect = false;
        removedUnits.removeAllElements();
        // population and populationCap both start at the number of player units, so a first
        // recruit needs spare cap from a finished slot 1 building.
        int k = 0;
        for(int l = 0; l < units.size(); l++)
            if(((Unit)units.elementAt(l)).side == 0)
                k++;

        populationCap = k;
        population = k;
        menuOpen = false;
        menuCursor = 0;
        minimapShown = false;
        buildAreaShown = false;
        demolishPending = false;
        buildMenuOpen = false;
        buildCursor = 0;
        trainMenuOpen = false;
        trainCursor = 0;
        highlightIndex = -1;
        trainingType = -1;
        trainingTime = 0;
        progressCounter = 0;
        battleResult = 0;
        killCount = 0;
        buildingsDestroyed = 0;
        halted=false;
        tickCount = 0;
        gatherInterval = 3;
    }

    /**
     * Appends one Segment per enemy slot 1 building with no unit on its tile, with the tile in
     * endX/endY; v is not cleared first.
     */
    public void collectEmptyTargets(Vector v){
        for(int i = 0; i < mapCols; i++){
            for(int j = 0; j < mapRows; j++)
                if(tiles[i][j].slot == 1 && tiles[i][j].kind== 1 && unitIndexAt(i, j) == -1)
                    v.addElement(new Segment(-1, -1, i, j));
        }
    }

    /**
     * Counts player units and standing enemy buildings. The loss test runs second, so when both
     * counts are zero the result is a loss.
     */
    public void checkBattleEnd()
    {
        int i = 0;
        int j = 0;
        for(int i1 = 0; i1 < units.size(); i1++)
            if(((Unit)units.elementAt(i1)).side== 0)
                i++;
        for(int j1= 0; j1 < mapCols; j1++)
        {
            for(int tile_y = 0; tile_y < mapRows; tile_y++)
                if(tiles[j1][tile_y].slot != -1 && tiles[j1][tile_y].kind== 1)
                    j++;
        }
        if(j == 0)
            battleResult = -1;
        if(i == 0)
            battleResult = -2;
        // Repaints at once so the end screen shows before halted is set.
        if(battleResult != 0)
        {
            repaint();
            serviceRepaints();
            halted=true;
        }
    }

    /**
     * Terrain groups 0 to 8 count as buildable; markRadius and drawBuildAreaTile rely on this, and
     * handleMenuAction rejects groups above 8 with the same bound.
     */
    public boolean isBuildable(int tile_x, int tile_y)
    {
        return tiles[tile_x][tile_y].group >= 0 && tiles[tile_x][tile_y].group < 9;
    }

    /**
     * Squared distance between (i, j) and (k, l); a result of at most 1 means the same tile or an
     * orthogonal neighbour, since a diagonal neighbour gives 2.
     */
    public int distSq(int i, int j, int k, int l)
    {
        int i1 = 0;
        return (i - k) * (i - k) + (j - l) * (j - l);
    }

    public void loadImages()
    {
        terrainImages = new Image[6];
        int j = 24;
        Object obj = null;
        Object obj1 = null;
        Image image = game.loadImage("/dx.png");
        // Each slice draws the strip at x = -24k into a fresh 24x24 image, so slice k holds pixels
        // 24k to 24k + 23 of the strip.
        for(int k = 0; k < 6; k++)
        {
            terrainImages[k] = Image.createImage(j, j);
            terrainImages[k].getGraphics().drawImage(image, -1 * j * k, 0, 0);
        }

        Object obj2 = null;
        Object obj3 = null;
        int l = 25;
        buildingImages = new Image[3][2];
        buildingImages[0][0] = game.loadImage("/building/build00.png");
        buildingImages[1][0] = game.loadImage("/building/build02.png");
        buildingImages[2][0] = game.loadImage("/building/build01.png");
        buildingImages[0][1] = game.loadImage("/building/build10.png");
        buildingImages[1][1] = game.loadImage("/building/build12.png");
        buildingImages[2][1] = game.loadImage("/building/build11.png");
        glassImage = game.loadImage("/glass.png");
        headImages = new Image[3];
        headImages[0] = game.loadImage("/h0.png");
        headImages[1] = game.loadImage("/h1.png");
        headImages[2] = game.loadImage("/h2.png");
        flagImages = new Image[3];
        flagImages[0] = null;
        flagImages[1] = game.loadImage("/r1.png");
        flagImages[2] = game.loadImage("/r2.png");
        fogImage = game.loadImage("/wu.png");
        ghostImage = game.loadImage("/ph.png");
        graveImage = game.loadImage("/pr.png");
        armyMenuImage = game.loadImage("/armymenu.png");
        rowImage = game.loadImage("/row.png");
    }

    /**
     * Uncovers the tiles around every player unit. covered is set back to true only by initMap, so
     * uncovered tiles stay uncovered for the rest of the battle.
     */
    public void clearVisibility()
    {
        for(int i = 0; i < units.size(); i++)
            if(((Unit)units.elementAt(i)).side == 0)
                revealAround((Unit)units.elementAt(i));

    }

    /**
     * Advances one unit by one step. The first branch handles a unit already on its destination;
     * otherwise, in order, it attacks a hostile building next to it, gathers from a group 14 tile,
     * builds up its own side's unfinished building, or picks a direction and moves.
     */
    public void updateUnit(Unit unit)
    {
        if(unit.tileX == unit.getColumn() && unit.tileY == unit.getRow())
        {
            // acting selects the animated sprite column in drawUnitSprite. An idle unit is drawn in
            // its still pose unless an adjacent enemy is found below.
            unit.acting= false;
            // Non-workers at rest check the eight surrounding tiles in the fixed order up, down,
            // left, right, up-left, up-right, down-left, down-right; the first enemy found becomes
            // the destination, so the next call walks or attacks toward it.
            if(unit.unitType != 0)
            {
                int i = -1;
                i = unitIndexAt(unit.getColumn(), unit.getRow() - 1);
                if(i != -1 && ((Unit)units.elementAt(i)).side != unit.side)
                {
                    unit.tileX = unit.getColumn();
                    unit.tileY = unit.getRow() - 1;
                    return;
                }
                i = unitIndexAt(unit.getColumn(), unit.getRow() + 1);
                if(i != -1 && ((Unit)units.elementAt(i)).side != unit.side)
                {
                    unit.tileX = unit.getColumn();
                    unit.tileY = unit.getRow() + 1;
                    return;
                }
                i = unitIndexAt(unit.getColumn() - 1, unit.getRow());
                if(i != -1 && ((Unit)units.elementAt(i)).side != unit.side)
                {
                    unit.tileX = unit.getColumn() - 1;
                    unit.tileY = unit.getRow();
                    return;
                }
                i = unitIndexAt(unit.getColumn() + 1, unit.getRow());
                if(i != -1 && ((Unit)units.elementAt(i)).side != unit.side)
                {
                    unit.tileX = unit.getColumn() + 1;
                    unit.tileY = unit.getRow();
                    return;
                }
                i = unitIndexAt(unit.getColumn() - 1, unit.getRow() - 1);
                if(i != -1 && ((Unit)units.elementAt(i)).side != unit.side)
                {
                    unit.tileX = unit.getColumn() - 1;
                    unit.tileY = unit.getRow() - 1;
                    return;
                }
                i = unitIndexAt(unit.getColumn() + 1, unit.getRow() - 1);
                if(i != -1 && ((Unit)units.elementAt(i)).side != unit.side)
                {
                    unit.tileX = unit.getColumn() + 1;
                    unit.tileY = unit.getRow() - 1;
                    return;
                }
                i = unitIndexAt(unit.getColumn() - 1, unit.getRow() + 1);
                if(i != -1 && ((Unit)units.elementAt(i)).side != unit.side)
                {
                    unit.tileX = unit.getColumn() - 1;
                    unit.tileY = unit.getRow() + 1;
                    return;
                }
                i = unitIndexAt(unit.getColumn() + 1, unit.getRow() + 1);
                if(i != -1 && ((Unit)units.elementAt(i)).side != unit.side)
                {
                    unit.tileX = unit.getColumn() + 1;
                    unit.tileY = unit.getRow() + 1;
                    return;
                }
                unit.acting= false;
            }
            // Only a type 2 unit with no adjacent enemy regains health, 1 point per idle call, up
            // to maxHealth.
            if(unit.unitType == 2 && unit.health< unit.maxHealth)
                unit.health++;
            return;
        }
        // walkFrame flips between 0 and 1 on each call that gets this far. drawUnitSprite uses it as
        // the sprite row, which gives a two-frame cycle.
        if(unit.walkFrame == 0)
            unit.walkFrame = 1;
        else
            unit.walkFrame= 0;
        // A destination holding a building whose kind differs from the unit's side is hit once per
        // call while distSq to it is at most 1.
        if(tiles[unit.tileX][unit.tileY].kind != unit.side && tiles[unit.tileX][unit.tileY].slot != -1 && distSq(unit.tileX, unit.tileY, unit.getColumn(), unit.getRow()) <= 1)
        {
            attackBuilding(unit, unit.tileX, unit.tileY);
            return;
        }
        // Only workers use group 14 tiles. With gatherInterval 3, the worker earns 1 gold and
        // removes 1 level from the tile every third call. When level reaches exactly 0, the tile
        // becomes group 0.
        if(unit.unitType == 0 && tiles[unit.tileX][unit.tileY].group == 14 && distSq(unit.tileX, unit.tileY, unit.getColumn(), unit.getRow()) <= 1)
        {
            unit.gatherTicks++;
            unit.acting= true;
            if(unit.gatherTicks >= gatherInterval)
            {
                gold++;
                unit.gatherTicks = 0;
                tiles[unit.tileX][unit.tileY].level--;
                if(tiles[unit.tileX][unit.tileY].level==0)
                    tiles[unit.tileX][unit.tileY].group = 0;
            }
            return;
        }
        // Reset here so gathering progress restarts whenever the worker does anything else.
        unit.gatherTicks = 0;
        // A worker whose destination is one of its side's buildings below level 24, and which
        // stands within distSq 1 of it, adds 1 level per call, so one worker finishes a new
        // building from level 0 after 24 calls.
        if(unit.unitType == 0 && tiles[unit.tileX][unit.tileY].level < 24 && tiles[unit.tileX][unit.tileY].kind== 0 && tiles[unit.tileX][unit.tileY].slot!= -1 && distSq(unit.tileX, unit.tileY, unit.getColumn(), unit.getRow()) <= 1)
        {
            unit.acting= true;
            tiles[unit.tileX][unit.tileY].level++;
            if(tiles[unit.tileX][unit.tileY].level==24)
            {
                // On completion the bar is hidden, the slot's count rises and the worker's
                // destination becomes its own tile, so it stops there.
                tiles[unit.tileX][unit.tileY].barShown = false;
                buildingCounts[tiles[unit.tileX][unit.tileY].slot]++;
                if(tiles[unit.tileX][unit.tileY].slot == 0)
                {
                    // A finished slot 0 building marks every buildable tile within Manhattan
                    // distance 2 as nearBase. That marking is what allows the other building types to
                    // be placed there.
                    markRadius(unit.tileX, unit.tileY, 2);
                    buildAreaShown = true;
                }
                if(tiles[unit.tileX][unit.tileY].slot == 1)
                {
                    // Each finished slot 1 building adds 2 to the population cap. attackBuilding
                    // and demolition take the same 2 back.
                    populationCap += 2;
                    // checkBattleEnd is re-run here only on level 2.
                    if(level == 2)
                        checkBattleEnd();
                }
                unit.tileX = unit.getColumn();
                unit.tileY = unit.getRow();
            }
            return;
        }
        // ai holds the squared distance to the destination from the tiles up, down, left and right
        // (indices 0 to 3), and ai1 the matching direction. An entry whose edge test fails stays 0
        // and sorts first, but chooseMove rejects that off-map direction itself.
        int ai[] = new int[4];
        int ai1[] = new int[4];
        if(unit.pixelY> 0)
            ai[0] = distSq(unit.tileX, unit.tileY, unit.getColumn(), unit.getRow() - 1);
        if(unit.pixelY < mapRows * tileSize)
            ai[1] = distSq(unit.tileX, unit.tileY, unit.getColumn(), unit.getRow() + 1);
        if(unit.pixelX > 0)
            ai[2] = distSq(unit.tileX, unit.tileY, unit.getColumn() - 1, unit.getRow());
        if(unit.pixelX < mapCols * tileSize)
            ai[3] = distSq(unit.tileX, unit.tileY, unit.getColumn() + 1, unit.getRow());
        for(int i1 = 0; i1 < 4; i1++)
            ai1[i1] = i1;

        int k1 = 0;
        // Bubble sort ascending by distance, swapping only on a strict greater-than, so ties keep
        // the order up, down, left, right. At (5,5) with destination (5,8), distances 16, 4, 10,
        // 10 sort to directions 1, 2, 3, 0: down first, then left, right, up.
        for(int l1 = 3; l1 >= 0; l1--)
        {
            for(int i2 = 0; i2 < l1; i2++)
                if(ai[i2] > ai[i2 + 1])
                {
                    int j1 = ai[i2 + 1];
                    ai[i2 + 1] = ai[i2];
                    ai[i2] = j1;
                    int l2 = ai1[i2 + 1];
                    ai1[i2 + 1] = ai1[i2];
                    ai1[i2] = l2;
                }

        }
        // chooseMove may also deliver a hit; its result becomes the facing either way, and -1
        // leaves the unit where it is.
        int newX = chooseMove(unit, ai1);
        if(newX == -1)
            return;
        unit.facing = newX;
        // The pixel position advances by speed only while moving is false.
        if(!unit.moving)
        {
            switch(unit.facing)
            {
                default:
                    break;

                case 0:
                    unit.pixelY -= unit.speed;
                    break;

                case 1:
                    unit.pixelY += unit.speed;
                    break;

                case 2:
                    unit.pixelX -= unit.speed;
                    break;

                case 3:
                    unit.pixelX += unit.speed;
                    break;
            }
        }
    }

    /**
     * Sleeps for i milliseconds; an interruption or any other exception only cuts the sleep short.
     */
    public void pause(int i)
    {
        try
        {
            Thread.sleep(i);
        }
        catch(Exception _ex)
        {
        }
    }

    public int abs(int i)
    {
        if(i< 0)
            return i * -1;
        else
            return i;
    }

    /**
     * One simulation step: removes units at or below 0 health, lets units pick targets, then calls
     * updateUnit for each remaining unit.
     */
    public void updateUnits()
    {
        for(int i = 0; i < units.size(); i++)
            try
            {
                Unit unit = (Unit)units.elementAt(i);
                if(unit.health<= 0)
                {
                    // A dead unit leaves a Segment for the grave image and is removed before it
                    // can act in this step.
                    removedUnits.addElement(new Segment(unit.unitType, unit.side, unit.pixelX, unit.pixelY));
                    // Keeps selectedUnit on the same unit after removal: with unit 5 selected, the
                    // death of unit 3 leaves selectedUnit at 4; the death of the selected unit
                    // itself drops the selection.
                    if(selectedUnit == i)
                        selectedUnit = -1;
                    if(selectedUnit > i)
                        selectedUnit--;
                    if(selectedUnit < 0)
                        selectedUnit = -1;
                    // A dead player unit frees one population place for training.
                    if(unit.side == 1)
                        killCount++;
                    else
                        population--;
                    units.removeElement(units.elementAt(i));
                    // checkBattleEnd runs after every death, so losing the last player unit ends
                    // the battle at once.
                    checkBattleEnd();
                    // The next unit has moved down into index i.
                    i--;
                    continue;
                }
                // && binds tighter than ||, so this reads as side 1, or a player non-worker
                // standing on its destination: enemies retarget every step, player units only
                // while idle, so a player's move order is not overridden mid-walk.
                if(unit.side == 1 || unit.unitType != 0 && unit.side == 0 && unit.tileX == unit.getColumn() && unit.tileY == unit.getRow())
                {
                    int j = 0;
                    // An enemy on the very same tile is hit at once. Otherwise the radius-sightRadius
                    // scan only sets a new destination.
                    j = findEnemyAt(unit.side, unit.getColumn(), unit.getRow());
                    if(j >= 0 && j < units.size())
                        hitUnit(unit.facing, unit, (Unit)units.elementAt(j));
                    else
                    {
                        // The destination becomes the tile of the last enemy the diamond scan
                        // finds.
                        int k = findEnemyInRange(unit.side, unit.getColumn(), unit.getRow(), unit.sightRadius);
                        if(k >= 0 && k < units.size())
                        {
                            unit.tileX = ((Unit)units.elementAt(k)).getColumn();
                            unit.tileY = ((Unit)units.elementAt(k)).getRow();
                        }
                    }
                }
                // updateUnit also runs after a hit or retarget in the same step; any exception for
                // one unit is swallowed and the loop goes on.
                updateUnit(unit);
            }
            catch(Exception exception) { }

    }

    /**
     * Runs GameTickTask on a background Timer thread every 150 ms, first after 150 ms, using
     * fixed-delay scheduling.
     */
    public void startTimer()
    {
        tickTimer = new Timer();
        tickTimer.schedule(new GameTickTask(this), 150L, 150L);
    }

    /**
     * Tries directions in the order given by ai, closest to the destination first. Non-worker
     * units first look for an enemy in any of those directions; they hit it through hitUnit and
     * return that direction so the unit faces it.
     */
    public int chooseMove(Unit unit, int ai[])
    {
        if(unit.unitType!= 0)
        {
            // Directions are tested in ai's order; the first hostile neighbour found is hit and
            // its direction returned, skipping the movement checks below.
            for(int i = 0; i < 4; i++)
                if(ai[i] == 0)
                {
                    int k = unitIndexAt(unit.getColumn(), unit.getRow() - 1);
                    if(k != -1 && ((Unit)units.elementAt(k)).side != unit.side)
                    {
                        hitUnit(ai[i], unit, (Unit)units.elementAt(k));
                        return 0;
                    }
                }
                else
                    if(ai[i] == 1)
                    {
                        int l = unitIndexAt(unit.getColumn(), unit.getRow() + 1);
                        if(l != -1 && ((Unit)units.elementAt(l)).side != unit.side)
                        {
                            hitUnit(ai[i], unit, (Unit)units.elementAt(l));
                            return 1;
                        }
                    }
                    else
                        if(ai[i] == 2)
                        {
                            int i1 = unitIndexAt(unit.getColumn() - 1, unit.getRow());
                            if(i1 != -1 && ((Unit)units.elementAt(i1)).side != unit.side)
                            {
                                hitUnit(ai[i], unit, (Unit)units.elementAt(i1));
                                return 2;
                            }
                        }
                        else
                            if(ai[i] == 3)
                            {
                                int j1 = unitIndexAt(unit.getColumn() + 1, unit.getRow());
                                if(j1 != -1 && ((Unit)units.elementAt(j1)).side != unit.side)
                                {
                                    hitUnit(ai[i], unit, (Unit)units.elementAt(j1));
                                    return 3;
                                }
                            }

        }
        // Second pass, same order: a direction is skipped when it leaves the map, enters terrain
        // above group 10 or enters a building tile. A free tile returns that direction; a tile
        // held by a same-side unit that is the unit's own destination stops the unit there. Any
        // other occupied tile falls through to the next direction.
        for (int i = 0; i < 4; i++)
        {
            if (ai[i] == 0)
            {
                if (unit.getRow() <= 0
                        || tiles[unit.getColumn()][unit.getRow() - 1].group > 10
                        || tiles[unit.getColumn()][unit.getRow() - 1].slot != -1)
                {
                    // 单元格不可通行，跳过当前移动方向
                    continue;
                }
                int k = unitIndexAt(unit.getColumn(), unit.getRow() - 1);
                if (unit.getRow() > 0 && k == -1)
                {
                    // 向上的单元格无单位占用，设置 acting=false，并返回移动方向
                    unit.acting = false;
                    return 0;
                }
                else if (unit.getRow() > 0
                        && k != -1
                        && unit.getColumn() == unit.tileX
                        && unit.getRow() - 1 == unit.tileY
                        && ((Unit)units.elementAt(k)).side == unit.side)
                {
                    // 目标单元格被己方单位占据，停在当前位置并返回移动方向
                    unit.tileX = unit.getColumn();
                    unit.tileY = unit.getRow();
                    return 0;
                }
            }
            else if (ai[i] == 1)
            {
                if (unit.getRow() >= mapRows - 1
                        || tiles[unit.getColumn()][unit.getRow() + 1].group > 10
                        || tiles[unit.getColumn()][unit.getRow() + 1].slot != -1)
                {
                    // 单元格不可通行，跳过当前移动方向
                    continue;
                }
                int l = unitIndexAt(unit.getColumn(), unit.getRow() + 1);
                if (unit.getRow() < mapRows - 1 && l == -1)
                {
                    // 向下的单元格无单位占用，设置 acting=false，并返回移动方向
                    unit.acting = false;
                    return 1;
                }
                else if (unit.getRow() < mapRows - 1
                        && l != -1
                        && unit.getColumn() == unit.tileX
                        && unit.getRow() + 1 == unit.tileY
                        && ((Unit)units.elementAt(l)).side == unit.side)
                {
                    // 目标单元格被己方单位占据，停在当前位置并返回移动方向
                    unit.tileX = unit.getColumn();
                    unit.tileY = unit.getRow();
                    return 1;
                }
            }
            else if (ai[i] == 2)
            {
                if (unit.getColumn() <= 0
                        || tiles[unit.getColumn() - 1][unit.getRow()].group > 10
                        || tiles[unit.getColumn() - 1][unit.getRow()].slot != -1)
                {
                    // 单元格不可通行，跳过当前移动方向
                    continue;
                }
                int i1 = unitIndexAt(unit.getColumn() - 1, unit.getRow());
                if (unit.getColumn() > 0 && i1 == -1)
                {
                    // 向左的单元格无单位占用，设置 acting=false，并返回移动方向
                    unit.acting = false;
                    return 2;
                }
                else if (unit.getColumn() > 0
                        && i1 != -1
                        && unit.getColumn() - 1 == unit.tileX
                        && unit.getRow() == unit.tileY
                        && ((Unit)units.elementAt(i1)).side == unit.side)
                {
                    // 目标单元格被己方单位占据，停在当前位置并返回移动方向
                    unit.tileX = unit.getColumn();
                    unit.tileY = unit.getRow();
                    return 2;
                }
            }
            else if (ai[i] == 3)
            {
                if (unit.getColumn() >= mapCols - 1
                        || tiles[unit.getColumn() + 1][unit.getRow()].group > 10
                        || tiles[unit.getColumn() + 1][unit.getRow()].slot != -1)
                {
                    // 单元格不可通行，跳过当前移动方向
                    continue;
                }
                int j1 = unitIndexAt(unit.getColumn() + 1, unit.getRow());
                if (unit.getColumn() < mapCols - 1 && j1 == -1)
                {
                    // 向右的单元格无单位占用，设置 acting=false，并返回移动方向
                    unit.acting = false;
                    return 3;
                }
                else if (unit.getColumn() < mapCols - 1
                        && j1 != -1
                        && unit.getColumn() + 1 == unit.tileX
                        && unit.getRow() == unit.tileY
                        && ((Unit)units.elementAt(j1)).side == unit.side)
                {
                    // 目标单元格被己方单位占据，停在当前位置并返回移动方向
                    unit.tileX = unit.getColumn();
                    unit.tileY = unit.getRow();
                    return 3;
                }
            }
        }

        // All four directions blocked, so updateUnit leaves position and facing unchanged.
        return -1;
    }

    /**
     * keyPressed calls this with 1 for the main menu choice at menuCursor, 2 for the build choice
     * at buildCursor, 4 for the training choice at trainCursor, and 5 for the pause toggle on key
     * -7. Each failed check shows a message and clears halted.
     */
    public void handleMenuAction(int i)
    {
        // Cases follow the entries drawn by drawMainMenu: 0 mission, 1 build or demolish, 2
        // minimap, 3 main menu.
        if(i == 1)
            switch(menuCursor)
            {
                default:
                    break;

                case 3: // '\003'
                    halted=true;
                    game.showMainMenu();
                    break;

                case 2: // '\002'
                    minimapShown = !minimapShown;
                    halted=false;
                    break;

                case 1: // '\001'
                    if(level == 1)
                    {
                        game.showMessage("第一关不提供建筑物的建设功能!");
                        halted=false;
                        return;
                    }
                    // With the cursor on a standing player building and no training running, this
                    // entry asks to demolish it, though the slot 0 building is refused. Otherwise
                    // it opens the build menu, which needs exactly one selected worker. halted
                    // stays set until that menu or dialog is confirmed or cancelled.
                    if(tiles[cursorX + viewX][cursorY + viewY].slot != -1 && trainingType == -1 && tiles[cursorX + viewX][cursorY + viewY].kind== 0 && tiles[cursorX + viewX][cursorY + viewY].level > 0)
                    {
                        menuOpen = false;
                        if(tiles[cursorX+viewX][cursorY+viewY].slot ==0)
                        {
                            game.showMessage("主城不能拆除!");
                            halted=false;
                            return;
                        }
                        demolishPending = true;
                    } else
                    {
                        if(selectedUnit == -1 || ((Unit)units.elementAt(selectedUnit)).unitType != 0)
                        {
                            game.showMessage("请您单独选择一个民夫!");
                            halted=false;
                            return;
                        }
                        buildMenuOpen = true;
                        menuOpen = false;
                    }
                    repaint();
                    serviceRepaints();
                    break;

                case 0: // '\0'
                    game.showMission();
                    break;
            }
        if(i == 2)
        {
            // Only slot 0 may be placed outside the nearBase area marked around finished slot 0
            // buildings.
            if(buildCursor != 0 && !tiles[cursorX + viewX][cursorY + viewY].nearBase)
            {
                game.showMessage("请您在基地附近建筑！");
                halted=false;
                return;
            }
            // A group above 8 or an existing building rejects the tile, the same bound isBuildable
            // uses.
            if(tiles[cursorX + viewX][cursorY + viewY].group > 8 || tiles[cursorX + viewX][cursorY + viewY].slot != -1)
            {
                game.showMessage("此地无法修建建筑物！");
                halted=false;
                return;
            }
            if(buildCosts[buildCursor] > gold)
            {
                game.showMessage("金钱不足，无法建造该建筑物！");
                halted=false;
                return;
            }
            // The building starts at level 0 with its bar shown; the selected worker must raise it
            // to 24 in updateUnit before it counts.
            int j= cursorX + viewX;
            int k = cursorY + viewY;
            gold -= buildCosts[buildCursor];
            tiles[j][k].slot = (byte)buildCursor;
            tiles[j][k].kind= 0;
            tiles[j][k].level= 0;
            tiles[j][k].barShown= true;
            // A worker standing on the site first moves to the first free neighbour with group 0
            // to 11, trying down, left, up, right; with none free it stays. Either way its
            // destination becomes the site, so it starts building from beside it.
            if(((Unit)units.elementAt(selectedUnit)).getColumn() == j && ((Unit)units.elementAt(selectedUnit)).getRow() == k)
            {
                Unit unit = (Unit)units.elementAt(selectedUnit);
                try
                {
                    if(k < mapRows - 1 && unitIndexAt(j, k + 1) == -1 && tiles[j][k + 1].group >= 0 && tiles[j][k + 1].group < 12)
                    {
                        unit.pixelX = j * tileSize;
                        unit.pixelY = (k + 1) * tileSize;
                    } else
                        if(j > 0 && unitIndexAt(j - 1, k) == -1 && tiles[j - 1][k].group >= 0 && tiles[j - 1][k].group < 12)
                        {
                            unit.pixelX = (j - 1) * tileSize;
                            unit.pixelY = k * tileSize;
                        } else
                            if(k > 0 && unitIndexAt(j, k - 1) == -1 && tiles[j][k - 1].group >= 0 && tiles[j][k - 1].group < 12)
                            {
                                unit.pixelX = j * tileSize;
                                unit.pixelY = (k - 1) * tileSize;
                            } else
                                if(j < mapCols - 1 && unitIndexAt(j + 1, k) == -1 && tiles[j + 1][k].group >= 0 && tiles[j + 1][k].group < 12)
                                {
                                    unit.pixelX = (j + 1) * tileSize;
                                    unit.pixelY = k * tileSize;
                                }
                }
                catch(Exception _ex) { }
                ((Unit)units.elementAt(selectedUnit)).tileX = j;
                ((Unit)units.elementAt(selectedUnit)).tileY = k;
            } else
            {
                ((Unit)units.elementAt(selectedUnit)).tileX = j;
                ((Unit)units.elementAt(selectedUnit)).tileY = k;
            }
            halted=false;
        }
        if(i == 4)
        {
            // Gold is checked before population, and both are charged when training starts, not
            // when the unit appears.
            if(recruitCosts[trainCursor] > gold)
            {
                game.showMessage("金钱不足，无法招募部队！");
                halted=false;
                return;
            }
            if(population >= populationCap)
            {
                game.showMessage("人口已达到上限,请建造房屋!");
                halted=false;
                return;
            }
            if(trainCursor >= 0 && trainCursor < 3)
            {
                trainingType = trainCursor;
                // finishTraining needs 20 calls before the unit can appear.
                trainingTime = 20;
                progressCounter = 0;

                // buildX/buildY is the building tile where the new unit appears. attackBuilding
                // and demolition compare against it to cancel training at that building.
                buildX = cursorX + viewX;
                buildY = cursorY + viewY;
                gold -= recruitCosts[trainCursor];
                population++;
            }
            halted=false;
        }
        // After a toggle, paused always equals halted.
        if(i == 5)
        {
            halted=!halted;
            paused= halted;
            repaint();
        }
    }

    /**
     * Highlighted entry of each menu; keyPressed resets each to 0 after a confirm or cancel.
     */
    int menuCursor;
    int menuCount;
    int buildCursor;
    int trainCursor;
    int buildCount;
    int trainCount;

    int highlightIndex;
    String pendingText=null;
    /**
     * Raised when the main menu, training menu or pause opens and when the battle ends; cleared by
     * cancels, by failed checks and by most confirms.
     */
    boolean halted;


    /**
     * Each tile is drawn as 4x4 pixels from the top-left corner. The colour comes from the terrain
     * group, and a building overrides it: red for the player, blue for the enemy. Covered tiles
     * are blacked out when game.fogOfWar. Units appear as 2x2 dots, and only on uncovered tiles.
     */
    public void drawMinimap(Graphics g)
    {
        for(int i= 0; i < mapCols; i++)
        {
            for(int j= 0; j < mapRows; j++)
            {
                // Groups 0-9 draw light green, 10-19 blue, 20-21 purple, 22 yellow, 23-26 dark
                // green and 27 black; any other group reuses the previous tile's colour.
                switch(tiles[i][j].group)
                {
                    default:
                        break;

                    case 0: // '\0'
                    case 1: // '\001'
                    case 2: // '\002'
                    case 3: // '\003'
                    case 4: // '\004'
                    case 5: // '\005'
                    case 6: // '\006'
                    case 7: // '\007'
                    case 8: // '\b'
                    case 9: // '\t'
                        g.setColor(128, 255, 128);
                        break;

                    case 10: // '\n'
                    case 11: // '\013'
                    case 12: // '\f'
                    case 13: // '\r'
                    case 14: // '\016'
                    case 15: // '\017'
                    case 16: // '\020'
                    case 17: // '\021'
                    case 18: // '\022'
                    case 19: // '\023'
                        g.setColor(0, 141, 217);
                        break;

                    case 20: // '\024'
                    case 21: // '\025'
                        g.setColor(215, 0, 217);
                        break;

                    case 22: // '\026'
                        g.setColor(255, 255, 0);
                        break;

                    case 23: // '\027'
                    case 24: // '\030'
                    case 25: // '\031'
                    case 26: // '\032'
                        g.setColor(0, 128, 0);
                        break;

                    case 27: // '\033'
                        g.setColor(0, 0, 0);
                        break;
                }
                if(tiles[i][j].slot != -1 && tiles[i][j].kind == 0)
                    g.setColor(255, 0, 0);
                if(tiles[i][j].slot != -1 && tiles[i][j].kind == 1)
                    g.setColor(0, 0, 255);
                g.fillRect(i * 4, j * 4, 4, 4);
                if(tiles[i][j].covered && game.fogOfWar)
                {
                    g.setColor(0, 0, 0);
                    g.fillRect(i * 4, j * 4, 4, 4);
                }
            }

        }

        for(int k = 0; k < units.size(); k++)
        {
            if(((Unit)units.elementAt(k)).side == 0)
                g.setColor(255, 0, 0);
            if(((Unit)units.elementAt(k)).side == 1)
                g.setColor(0, 0, 225);
            if(!tiles[((Unit)units.elementAt(k)).getColumn()][((Unit)units.elementAt(k)).getRow()].covered)
                g.fillRect(((Unit)units.elementAt(k)).getColumn() * 4, ((Unit)units.elementAt(k)).getRow() * 4, 2, 2);
        }

        g.setColor(255, 255, 0);
        g.drawRect(0, 0, mapCols * 4, mapRows * 4);
        g.setColor(255, 0, 0);
        // The red frame marks the view: (128 + 1) / 24 * 4 = 20 pixels wide and 128 / 24 * 4 = 20
        // high, starting at the view's top-left tile.
        g.drawRect(viewX * 4, viewY * 4, (canvasWidth + 1) / tileSize * 4, canvasHeight / tileSize * 4);
    }

    /**
     * trainCount must be set here because keyPressed wraps trainCursor with it.
     */
    public void drawTrainingMenu(Graphics g)
    {
        trainCount = 3;
        drawPanel(g, trainCount, trainCursor, 1);
    }

    public void drawEndScreen(Graphics g)
    {
        // The loops run to viewCols + 1 and viewRows + 1 so the fog also covers the partial column
        // and row beyond the 5x5 view.
        for(int i = 0; i < viewCols + 1; i++)
        {
            for(int j = 0; j < viewRows + 1; j++)
                g.drawImage(fogImage, i * tileSize, j * tileSize, 4 | 16);

        }

        g.setColor(0, 0, 0);
        g.fillRect(20, 20, 80, 70);
        g.setColor(255, 255, 255);
        g.drawRect(20, 20, 80, 70);
        // The result line, then the kill and building totals gathered during the battle.
        if(battleResult == -1)
            g.drawString("战役胜利!", 24, 25, 0);
        if(battleResult == -2)
            g.drawString("战斗失败!", 24, 25, 0);
        g.drawString((new StringBuffer()).append("杀敌人数:").append(killCount).toString(), 24, 40, 0);
        g.drawString((new StringBuffer()).append("摧毁建筑物:").append(buildingsDestroyed).toString(), 24, 55, 0);
        g.drawString("按任意键继续", 24, 70, 0);
    }

    /**
     * Fixed layout for the 128-pixel screen: a title strip, the question line and two blue buttons
     * in the bottom corners.
     */
    public void drawDemolishDialog(Graphics g)
    {
        int i = 0;
        int j = 70;
        int k = 128;
        int l = 80;
        g.setColor(196, 142, 84);
        g.fillRect(i, j, k, l);
        g.setColor(0, 0, 255);
        g.fillRect(i, j, k, 15);
        g.setColor(0, 0, 0);
        g.drawRect(i, j, k, l);
        g.setColor(255, 255, 255); //白色

        g.setFont(Font.getFont(0, 0, 8));
        g.drawString("注意！！", i + 2, j + 1, 0);
        g.setColor(0, 0, 0); //黑色
        g.drawString("你确认拆除此建筑物?", 2, 90, 0);
        g.setColor(0, 0, 255); //蓝色
        g.fillRect(i + 3, j + l - 17, 34, 15);
        g.fillRect(i + 93, j + l - 17, 34, 15);
        g.setColor(255, 255, 255); //白色
        g.drawString("确定", i + 5, 112, 0);
        g.drawString("取消", i + 95, 112, 0);
    }

    public void drawOverlay(Graphics g, int mode)
    {
    }

    /**
     * menuCount is set from this list, so the entries here and the cases of handleMenuAction(1)
     * must stay in the same order.
     */
    public void drawMainMenu(Graphics g)
    {
        String[] menu = new String[4];
        menu[0]="游戏任务";
        menu[1]="建设拆除";
        menu[2]="地图显示";
        menu[3]="回主菜单";
        menuCount=menu.length;
        drawMenu(g, menu, 50, 2, 56, 15, menuCursor);
    }

    /**
     * Draws the items at y, dh pixels apart, then redraws item s in black over a cyan band to mark
     * it; s must be a valid index of menu.
     */
    public void drawMenu(Graphics g, String[] menu, int y, int x, int w, int dh, int s)
    {
        g.setColor(129, 84, 41);
        g.fillRect(x, y, w, menu.length * dh + 5);
        g.setColor(255, 255, 255); //白色
        g.drawRect(x, y, w, menu.length * dh + 5);
        g.setFont(Font.getFont(0, 0, 8));
        for (int i = 0; i < menu.length; i++)
            g.drawString(menu[i], x + 5, i * dh + y + 4, 0);
        g.setColor(104, 252, 252);
        g.fillRect(x + 3, s * dh + y + 4, w - 5, dh - 2);
        g.setColor(0, 0, 0);
        g.drawString(menu[s], x + 5, s * dh + y + 4, 0);


    }

    /**
     * Draws a column of count 25-pixel cells with a grey shadow, building icons for kind 0 or
     * armyMenuImage for kind 1, a red frame on cell s, and a box at (80, 80) with the name and
     * cost of entry s.
     */
    public void drawPanel(Graphics g, int count, int s, int kind)
    {
        highlightIndex = -1;
        int x=0;
        int y=0;
        int w=25;
        int h=25;
        g.setColor(198, 198, 198);
        g.fillRect(8, 4, w, count * h);
        g.setColor(255, 255, 255);
        g.fillRect(4, 0, w, count * h);
        g.setColor(0, 0, 0);
        g.drawRect(4, 0, w, count * h);
        int i=0;
        int j=0;
        if(kind ==0){
            for(i=0; i < 3; i++)
            {
                g.drawImage(buildingImages[i][0], 6, 2 + j * h, 4 | 16);
                g.setColor(0, 0, 0);
                g.drawRect(6, 2 + j++ * h, 25, 25);
            }
        }
        if(kind ==1)
            g.drawImage(armyMenuImage, 6, 2, 4 | 16);
        g.setColor(255, 0, 0);
        g.drawRect(5, s * h, w, h);
        g.setColor(255, 255, 255);
        g.fillRect(80, 80, 40, 30);
        g.setColor(0, 0, 0);
        g.drawRect(80, 80, 40, 30);
        if(kind ==0)
        {
            g.drawString(buildingNames[s], 82, 82, 0);
            g.drawString((new StringBuffer()).append("$").append(buildCosts[s]).toString(), 83, 100, 0);
        }
        if(kind ==1)
        {
            g.drawString(unitNames[s], 82, 82, 0);
            g.drawString((new StringBuffer()).append("$").append(recruitCosts[s]).toString(), 83, 100, 0);
        }
    }

    /**
     * Two black boxes with the pause text; paint calls this after all other layers, so it sits on
     * top.
     */
    public void drawPausedScreen(Graphics g)
    {
        g.setColor(0);
        g.fillRect(34, 48, 52, 16);
        g.fillRect(34, 64, 52, 16);
        g.setColor(16777215);
        g.drawString("--暂停--", 40, 50, 0);
        g.drawString("右键取消", 36, 66, 0);
        drawOverlay(g, 0);
    }

    /**
     * i and j are view-relative tiles. Only tiles that are both nearBase and buildable get the
     * outline.
     */
    public void drawBuildAreaTile(Graphics g, int i, int j)
    {
        g.setColor(0, 128, 0);
        if(tiles[viewX + i][viewY + j].nearBase && isBuildable(viewX+i, viewY+j))
            g.drawRect(i * tileSize + 1, j * tileSize + 1, tileSize - 2, tileSize - 2);
    }

    /**
     * Draws one 20x20 cell of a sprite sheet by clipping to the cell and shifting the sheet:
     * column l3, row l (walkFrame). When not animated, the column is the facing k. Animated frames use
     * k + 4 for types other than 0 and column 4 for type 0. Side 0 uses headImages and side 1 uses
     * flagImages. The clip is reset to the full canvas afterwards.
     */
    public void drawUnitSprite(Graphics g, int i, int j, int k, boolean flag, int l,
                               int i1, int j1, int k1, int l1, boolean flag1)
    {
        int i2 = 20;
        int j2 = 20;
        int k2 = 0;
        int l2 = 0;
        int i3 = 0;
        int j3 = getHeight();
        int k3 = getWidth();
        int l3 = 0;
        if(!flag)
            l3 = k;
        else
        if(i != 0)
            l3 = k+4;
        else
            l3 = 4;
        g.setClip(i1 - 3, j1 - 3, i2, j2);
        // The sheet is shifted so cell (l3, l) lands in the clip: with l3 = 2 and l = 1 it is
        // drawn at (i1 - 43, j1 - 23), putting sheet pixels 40..59 by 20..39 under the clip.
        if(j == 0)
            g.drawImage(headImages[i], (i1 - i2 * l3) - 3, (j1 - j2 * l) - 3, 20);
        if(j == 1)
            g.drawImage(flagImages[i], (i1 - i2 * l3) - 3, (j1 - j2 * l) - 3, 20);
        g.setClip(k2, l2, k3, j3);
        if(flag && i != 0 || flag1)
        {
            if(j == 0)
                g.setColor(255, 0, 0);
            else
                g.setColor(0, 0, 255);
            // Health bar width is 20 * health / maxHealth, drawn only for an acting non-worker or
            // a selected unit; 15 of 30 health gives 10 pixels, red for side 0 and blue otherwise.
            g.fillRect(i1 - 3, j1 - 5, 20 * k1 / l1, 2);
            g.setColor(0, 0, 0);
            g.drawRect(i1 - 3, j1 - 5, 20, 2);
        }
    }

    /**
     * An 11-pixel strip along the bottom edge showing the menu label, gold, and population against
     * the cap.
     */
    public void drawStatusBar(Graphics g)
    {
        g.setColor(196, 142, 84);
        g.fillRect(0, canvasHeight - 11, canvasWidth, 11);
        g.setColor(0, 0, 0);
        g.drawRect(0, canvasHeight - 11, canvasWidth, 11);
        g.setFont(Font.getFont(0, 0, 8));
        g.drawString("菜单", 2, canvasHeight - 11, 0);
        g.drawString((new StringBuffer()).append("钱").append(gold).toString(), 40, canvasHeight - 11, 0);
        g.drawString((new StringBuffer()).append("人").append(population).append("/").append(populationCap).toString(), 80, canvasHeight - 11, 0);

    }



    /**
     * buildCount is set here for the same reason trainCount is set in drawTrainingMenu.
     */
    public void drawBuildMenu(Graphics g)
    {
        buildCount = 3;
        drawPanel(g, buildCount, buildCursor,0);
    }

    /**
     * Each call is one spawnUnit tick for enemy spawning.
     */
    public void tick()
    {
        spawnUnit();
    }



    /**
     * Returns the index of the first unit on tile (j, k) whose side differs from i, or -1 when the
     * tile is off the map or holds none.
     */
    public int findEnemyAt(int i, int j, int k)
    {
        if(j < 0 || j >= mapCols || k < 0 || k >= mapRows)
            return -1;
        for(int l = 0; l < units.size(); l++)
        {
            Unit unit = (Unit)units.elementAt(l);
            if(unit.getColumn() == j && unit.getRow() == k && i != unit.side)
                return l;
        }

        return -1;
    }

    public int findEnemyInRange(int i, int j, int k, int l)
    {
        int i1 = -1;
        // j1 = 2l² + 2l + 1 is the number of tiles within Manhattan distance l, 13 for l = 2. The
        // walk runs column by column from dx = -l to l, moving dy from -(l - |dx|) up to l - |dx|
        // before stepping right; for l = 1 it visits (-1,0), (0,-1), (0,0), (0,1), (1,0).
        int j1 = l * (4 + (l - 1) * 2) + 1;
        int k1 = -l;
        int dy = 0;
        // 按菱形范围逐格扫描
        for(int l1 = 0; l1 < j1; l1++)
        {
            int i2 = findEnemyAt(i, j + k1, k + dy);
            // Each hit overwrites i1, so the enemy returned is the last one in scan order, not the
            // nearest.
            if(i2 != -1)
                i1 = i2;
            if(abs(k1) + abs(dy) == l && dy >= 0)
            {
                k1++;
                dy = abs(k1) - l;
            } else
            {
                dy++;
            }
        }

        return i1;
    }

    /**
     * Index of the first unit on tile (i, j), of any side, or -1 off the map or when empty;
     * placement and movement code use it as the occupancy test.
     */
    public int unitIndexAt(int i, int j)
    {
        if(i < 0 || i >= mapCols || j < 0 || j >= mapRows)
            return -1;
        for(int k = 0; k < units.size(); k++)
        {
            Unit unit = (Unit)units.elementAt(k); //单位按顺序依次获取
            if(unit.getColumn() == i && unit.getRow() == j)
                return k;
        }

        return -1;
    }

    Timer tickTimer;

    /**
     * Hiding the canvas while not paused replays key -7: with no menu, dialog or minimap open that
     * pauses the game, with one open it only closes it, and after the battle has ended it leaves
     * the battle. Playing music is stopped and the prompt flag set.
     */
    public void hideNotify()
    {
        if(!paused && !hidden)
            keyPressed(-7);
        if(game.menuScreen.musicOn)
        {
            game.menuScreen.stopMusic();
            game.menuScreen.showMusicPrompt=true;
        }
    }

    /**
     * Handles one key. Outside menus it moves the cursor or view and manages selection and orders;
     * with a menu or dialog open, UP/DOWN move its cursor, -6 or FIRE confirm through
     * handleMenuAction, and -7 cancels.
     */
    public void keyPressed(int act)
    {
        if(paused && act != -7)
            return;
        // Once the battle has ended, any key leaves it. Winning level n while savedValue is n-1
        // raises it to n and saves, up to a maximum of 4, the last stage. For example, winning
        // level 3 with savedValue 2 stores 3; replaying an earlier level changes nothing.
        if(battleResult != 0)
        {
            if(battleResult == -1 && game.savedValue < 4  && game.savedValue + 1 == level)
            {
                game.savedValue++;
                game.saveRecord();
            }
            game.showStageList(0);
            return;
        }
        int i = 0;
        // -6 and -7 skip getGameAction and leave i at 0, so they never count as a direction or
        // FIRE. For other keys i holds the game action: 1 UP, 2 LEFT, 5 RIGHT, 6 DOWN, 8 FIRE.
        if(act != -6 && act != -7)
            i = getGameAction(act);
        if(!menuOpen && !buildMenuOpen && !trainMenuOpen && !demolishPending)
        {
            if(minimapShown)
            {
                // Scrolling stops once the view's last column or row reaches the map edge: viewX
                // at most mapCols - viewCols.
                if(i == 2 && viewX > 0)
                    viewX--;
                if(i == 5 && viewX < mapCols - viewCols)
                    viewX++;
                if(i == 1 && viewY > 0)
                    viewY--;
                if(i == 6 && viewY < mapRows - viewRows)
                    viewY++;
                if(i == 8 || act == -6 || act == -7)
                    minimapShown = false;
            } else
            {
                // 42 is the '*' key: select the next player unit after selectedUnit, wrapping past
                // the end. With units [player, enemy, player] and unit 0 selected, the loop skips
                // index 1 and selects 2; from 2 it wraps and selects 0. Coming back round to the
                // start index ends the search there.
                if(act == 42)
                {
                    int j = selectedUnit;
                    try
                    {
                        while(++j < 0 || j >= units.size() || ((Unit)units.elementAt(j)).side !=0)
                        {
                            if(j >= units.size() - 1)
                                j = -1;
                            if(j == selectedUnit)
                                break;
                        }
                        selectUnit(j);
                    }
                    catch(Exception _ex)
                    {
                        return;
                    }
                    return;
                }
                // 35 is '#': the first press selects all player non-workers, the next clears every
                // selection; a selected building is dropped either way.
                if(act == 35)
                {
                    if(selectedBuildingType != -1)
                    {
                        for(int k = 0; k < mapCols; k++)
                        {
                            for(int outerY = 0; outerY < mapRows; outerY++)
                                tiles[k][outerY].barShown = false;

                        }

                        selectedBuildingType = -1;
                    }
                    if(!multiSelect)
                    {
                        multiSelect = true;
                        for(int l = 0; l < units.size(); l++)
                            if(((Unit)units.elementAt(l)).side == 0 && ((Unit)units.elementAt(l)).unitType!= 0)
                                ((Unit)units.elementAt(l)).selected= true;

                    } else
                    {
                        selectedUnit = -1;
                        selectedGroup = -1;
                        multiSelect = false;
                        for(int i1 = 0; i1 < units.size(); i1++)
                            ((Unit)units.elementAt(i1)).selected = false;

                    }
                    return;
                }
                // The '1' and '3' keys (49, 51) select the type 1 and type 2 groups.
                if(act == 49)
                {
                    selectGroup(1);
                    return;
                }
                if(act == 51)
                {
                    selectGroup(2);
                    return;
                }
                // -6 opens the main menu and halts; the paint is forced at once so the menu shows
                // before the next key.
                if(act == -6)
                {
                    menuOpen = true;
                    halted=true;
                    repaint();
                    serviceRepaints();
                    return;
                }
                // -7 clears the selection and the bars in view, then toggles the pause; control
                // falls through to the later -7 block, which clears bars across the whole map.
                if(act == -7)
                {
                    for(int j1 = 0; j1 < units.size(); j1++)
                        ((Unit)units.elementAt(j1)).selected = false;
                    selectedUnit = -1;
                    selectedGroup = -1;
                    selectedBuildingType = -1;
                    multiSelect = false;
                    for(int k1 = 0; k1 < viewCols; k1++)
                    {
                        for(int i2 = 0; i2 < viewRows; i2++)
                            tiles[viewX + k1][viewY + i2].barShown = false;

                    }

                    handleMenuAction(5);
                }
                // The cursor moves inside the view and scrolls the view once it is at an edge:
                // moving right with viewCols 5 and cursorX 4 raises viewX instead. Right and down
                // stop at the map's last column and row.
                if(i == 2 || i == 5 || i == 1 || i == 6)
                {
                    if(i == 2)
                    {
                        if(cursorX > 0)
                            cursorX--;
                        else
                            if(viewX > 0)
                                viewX--;
                    }
                    if(i == 5 && cursorX + viewX < mapCols - 1)
                    {
                        if(cursorX < viewCols - 1)
                            cursorX++;
                        else
                            if(viewX < mapCols)
                                viewX++;
                    }
                    if(i == 1)
                    {
                        if(cursorY > 0)
                            cursorY--;
                        else
                            if(viewY > 0)
                                viewY--;
                    }
                    if(i == 6 && cursorY + viewY < mapRows - 1)
                    {
                        if(cursorY < viewRows - 1)
                            cursorY++;
                        else
                            if(viewY < mapRows)
                                viewY++;
                    }
                    repaint();
                    serviceRepaints();
                    return;
                }
                // FIRE acts on the tile under the cursor; the cases below are tried in order, and
                // most return once one applies.
                if(i == 8)
                {
                    try
                    {
                        int l1 = -1;
                        l1 = unitIndexAt(cursorX + viewX, cursorY + viewY);//光标 + 当前视图偏移
                        // While everything is selected: FIRE on a player type 2 unit selects it
                        // alone, on a player building selects the building, and anywhere else
                        // sends all player non-workers to the cursor tile.
                        if(multiSelect)
                        {
                            if(l1 >= 0 && l1 < units.size() && ((Unit)units.elementAt(l1)).side == 0 && ((Unit)units.elementAt(l1)).unitType == 2)
                            {
                                selectedUnit = -1;
                                selectedGroup = -1;
                                multiSelect = false;
                                for(int l2 = 0; l2 < units.size(); l2++)
                                    ((Unit)units.elementAt(l2)).selected = false;

                                selectedUnit = l1;
                                ((Unit)units.elementAt(l1)).selected = true;
                                return;
                            }
                            if(tiles[viewX + cursorX][viewY + cursorY].slot != -1 && tiles[viewX + cursorX][viewY + cursorY].kind== 0)
                            {
                                selectedUnit = -1;
                                selectedGroup = -1;
                                multiSelect = false;
                                for(int i3 = 0; i3 < units.size(); i3++)
                                    ((Unit)units.elementAt(i3)).selected = false;

                                selectedBuildingType = tiles[viewX + cursorX][viewY + cursorY].slot;
                                for(int j3 = 0; j3 < mapCols; j3++)
                                {
                                    for(int j2 = 0; j2 < mapRows; j2++)
                                        tiles[j3][j2].barShown = false;

                                }

                                tiles[viewX + cursorX][viewY + cursorY].barShown = true;
                                // A slot 2 building above level 12 opens the training menu when
                                // nothing is in training.
                                if(selectedBuildingType == 2 && tiles[viewX + cursorX][viewY + cursorY].level > 12 && trainingType == -1)
                                {
                                    trainMenuOpen = true;
                                    halted=true;
                                    repaint();
                                    serviceRepaints();
                                }
                                return;
                            }
                            for(int k3 = 0; k3 < units.size(); k3++)
                                if(((Unit)units.elementAt(k3)).side == 0 && ((Unit)units.elementAt(k3)).unitType!= 0)
                                {
                                    ((Unit)units.elementAt(k3)).tileX = cursorX + viewX;
                                    ((Unit)units.elementAt(k3)).tileY = cursorY + viewY;
                                }

                            return;
                        }
                        // FIRE on an empty tile with a player building selects the building; slot
                        // 2 may open training as above, and a standing slot 0 building shows the
                        // build area. No return follows, so the checks below still run.
                        if(l1 == -1 && inBounds(viewX + cursorX, viewY + cursorY) && tiles[viewX + cursorX][viewY + cursorY].slot != -1 && tiles[viewX + cursorX][viewY + cursorY].kind== 0)
                        {
                            if(selectedUnit != -1)
                            {
                                for(int l3 = 0; l3 < units.size(); l3++)
                                    ((Unit)units.elementAt(l3)).selected = false;

                                selectedUnit = -1;
                                selectedGroup = -1;
                                multiSelect =false;
                            }
                            selectedBuildingType = tiles[viewX + cursorX][viewY + cursorY].slot;
                            for(int i4 = 0; i4 < mapCols; i4++)
                            {
                                for(int k2 = 0; k2 < mapRows; k2++)
                                    tiles[i4][k2].barShown = false;

                            }

                            tiles[viewX + cursorX][viewY + cursorY].barShown = true;
                            if(selectedBuildingType == 2 && tiles[viewX + cursorX][viewY + cursorY].level > 12 && trainingType == -1)
                            {
                                trainMenuOpen = true;
                                halted=true;
                                repaint();
                                serviceRepaints();
                            }
                            if(selectedBuildingType == 0 && tiles[viewX + cursorX][viewY + cursorY].level > 0)
                            {
                                buildAreaShown = true;
                                repaint();
                                serviceRepaints();
                            }
                        }
                        // With nothing selected, FIRE on a player unit selects it and drops any
                        // building selection.
                        if(selectedUnit == -1 && selectedGroup == -1 && l1 != -1)
                            //如果当前没有被选中
                            //没有单位被选中
                            //当前单位不为 -1
                            if(((Unit)units.elementAt(l1)).side == 0)
                                //当前单位属于玩家方
                            {
                                if(selectedBuildingType != -1)
                                {
                                    for(int j4 = 0; j4 < mapCols; j4++)
                                    {
                                        for(int l2 = 0; l2 < mapRows; l2++)
                                            tiles[j4][l2].barShown = false;
                                    }
                                    selectedBuildingType = -1;
                                }
                                if(units.size() == 0 || l1 < 0 || l1 >= units.size())
                                    return;
                                selectedUnit = l1;//光标位置上的单位，被选中
                                ((Unit)units.elementAt(l1)).selected = true;
                                return;
                            }
                        // With one unit selected and the cursor elsewhere: an enemy's tile becomes
                        // its destination, another player unit takes over the selection, and an
                        // empty tile becomes its destination.
                        if(selectedUnit != -1 && selectedGroup == -1 && selectedUnit != l1)
                        {
                            if(l1 != -1)
                            {
                                if(units.size() != 0 && l1 >= 0 && l1 < units.size() && ((Unit)units.elementAt(l1)).side == 1)
                                {
                                    ((Unit)units.elementAt(selectedUnit)).tileX = cursorX + viewX;
                                    ((Unit)units.elementAt(selectedUnit)).tileY = cursorY + viewY;
                                    return;
                                }
                                if(((Unit)units.elementAt(l1)).side == 0)
                                {
                                    if(selectedUnit < 0 || selectedUnit >= units.size())
                                    {
                                        for(int k4 = 0; k4 < units.size(); k4++)
                                            ((Unit)units.elementAt(k4)).selected = false;
                                        selectedGroup = -1;
                                        l1 = unitIndexAt(cursorX + viewX, cursorY + viewY);
                                    } else
                                    {
                                        ((Unit)units.elementAt(selectedUnit)).selected = false;
                                    }
                                    selectedUnit = l1;
                                    multiSelect =false;
                                    if(selectedUnit >= 0 && selectedUnit < units.size())
                                        ((Unit)units.elementAt(selectedUnit)).selected = true;
                                }
                            } else
                            {
                                if(units.size() == 0 || selectedUnit < 0 || selectedUnit >= units.size())
                                    return;
                                ((Unit)units.elementAt(selectedUnit)).tileX = cursorX + viewX;
                                ((Unit)units.elementAt(selectedUnit)).tileY = cursorY + viewY;
                            }
                            return;
                        }
                        // FIRE on the selected unit itself: a type 1 unit widens to its whole type
                        // group, a worker opens the build menu, and a type 2 unit selects all
                        // player non-workers.
                        if(selectedUnit != -1 && selectedGroup == -1 && selectedUnit == l1)
                        {
                            if(l1 < 0 || l1 >= units.size())
                                return;
                            if(((Unit)units.elementAt(l1)).side == 0 && ((Unit)units.elementAt(l1)).unitType!= 2)
                            {
                                if(((Unit)units.elementAt(l1)).unitType!= 0)
                                {
                                    if(((Unit)units.elementAt(l1)).side == 0)
                                    {
                                        selectedGroup = ((Unit)units.elementAt(l1)).unitType;
                                        for(int l4 = 0; l4 < units.size(); l4++)
                                            if(((Unit)units.elementAt(l4)).unitType== selectedGroup && ((Unit)units.elementAt(l4)).side == 0)
                                                ((Unit)units.elementAt(l4)).selected = true;

                                    }
                                    selectedUnit = -1;
                                    return;
                                } else
                                {
                                    buildMenuOpen = true;
                                    return;
                                }
                            }
                            if(selectedBuildingType != -1)
                            {
                                for(int i5 = 0; i5 < mapCols; i5++)
                                {
                                    for(int l5 = 0; l5 < mapRows; l5++)
                                        tiles[i5][l5].barShown = false;

                                }

                                selectedBuildingType = -1;
                            }
                            multiSelect = true;
                            for(int j5 = 0; j5 < units.size(); j5++)
                                if(((Unit)units.elementAt(j5)).side == 0 && ((Unit)units.elementAt(j5)).unitType!= 0)
                                    ((Unit)units.elementAt(j5)).selected = true;

                            selectedGroup = -1;
                            return;
                        }
                        // With a group selected: an enemy's tile or an empty tile becomes the
                        // destination of every player unit of that type, while another unit under
                        // the cursor is selected alone.
                        if(selectedGroup != -1)
                            if(l1 != -1)
                            {
                                if(((Unit)units.elementAt(l1)).side == 1)
                                {
                                    for(int k5 = 0; k5 < units.size(); k5++)
                                        if(((Unit)units.elementAt(k5)).side == 0 && ((Unit)units.elementAt(k5)).unitType == selectedGroup)
                                        {
                                            ((Unit)units.elementAt(k5)).tileX = cursorX + viewX;
                                            ((Unit)units.elementAt(k5)).tileY = cursorY + viewY;
                                        }

                                    return;
                                }
                                if(units.size() == 0 || l1 < 0 || l1 >= units.size() || l1 == -1 || selectedGroup == -1)
                                    return;
                                for(int i6 = 0; i6 < units.size(); i6++)
                                    if(((Unit)units.elementAt(i6)).unitType== selectedGroup)
                                        ((Unit)units.elementAt(i6)).selected = false;

                                selectedUnit = l1;
                                ((Unit)units.elementAt(selectedUnit)).selected = true;
                                selectedGroup = -1;
                                return;
                            } else
                            {
                                for(int j6 = 0; j6 < units.size(); j6++)
                                    if(((Unit)units.elementAt(j6)).side == 0 && ((Unit)units.elementAt(j6)).unitType == selectedGroup)
                                    {
                                        ((Unit)units.elementAt(j6)).tileX = cursorX + viewX;
                                        ((Unit)units.elementAt(j6)).tileY = cursorY + viewY;
                                    }

                                return;
                            }
                    }
                    catch(Exception _ex)
                    {
                        // Any exception while handling FIRE falls back to clearing every selection
                        // and every bar.
                        System.out.println("error");
                        for(int i7 = 0; i7 < units.size(); i7++)
                            ((Unit)units.elementAt(i7)).selected = false;
                        selectedUnit = -1;
                        selectedGroup = -1;
                        selectedBuildingType= -1;
                        multiSelect= false;
                        for(int j7 = 0; j7 < mapCols; j7++)
                        {
                            for(int k6 = 0; k6 < mapRows; k6++)
                                tiles[j7][k6].barShown = false;
                        }
                        return;
                    }
                }
                if(act == -6)
                {
                    menuOpen = true;
                    halted=true;
                    repaint();
                    serviceRepaints();
                    return;
                }
                if(act == -7)
                {
                    for(int l6 = 0; l6 < units.size(); l6++)
                        ((Unit)units.elementAt(l6)).selected = false;

                    selectedUnit = -1;
                    selectedGroup = -1;
                    selectedBuildingType = -1;
                    multiSelect = false;
                    for(int i8 = 0; i8 < mapCols; i8++)
                    {
                        for(int i1 = 0; i1 < mapRows; i1++)
                            tiles[i8][i1].barShown = false;
                    }
                }
            }
        } else
        {
            // The menu cursors wrap at menuCount, buildCount and trainCount. Those counts are
            // set when the matching menu is drawn, so each list must have been painted before it
            // is navigated.
            if(menuOpen)
            {
                if(i == 1)
                {
                    menuCursor--;
                    if(menuCursor == -1)
                        menuCursor = menuCount-1;
                    // Only the menu area is repainted.
                    repaint(0, 20, 100, 210);
                    serviceRepaints();
                    return;
                }
                if(i == 6)
                {
                    menuCursor++;
                    if(menuCursor == menuCount)
                        menuCursor = 0;
                    repaint(0, 20, 100, 210);
                    serviceRepaints();
                    return;
                }
                // handleMenuAction reads menuCursor, so it runs before the cursor is reset; it may
                // open the build menu or the demolish dialog, which take over once menuOpen is
                // cleared.
                if(act == -6 || i == 8)
                {
                    handleMenuAction(1);
                    menuCursor = 0;
                    menuOpen = false;
                }
            } else
            if(buildMenuOpen)
            {
                if(i == 1)
                {
                    buildCursor--;
                    if(buildCursor == -1)
                        buildCursor = buildCount-1;
                    repaint(0, 0, 40, 210);
                    repaint(110, 160, 70, 40);
                    serviceRepaints();
                    return;
                }
                if(i == 6)
                {
                    buildCursor++;
                    if(buildCursor == buildCount)
                        buildCursor = 0;
                    repaint(0, 0, 40, 210);
                    repaint(110, 160, 70, 40);
                    serviceRepaints();
                    return;
                }
                if(act == -6 || i == 8)
                {
                    // Same order as the main menu: handleMenuAction(2) reads buildCursor before it
                    // is reset.
                    handleMenuAction(2);
                    buildCursor = 0;
                    buildMenuOpen = false;
                }
            } else
            if(trainMenuOpen)
            {
                if(i == 1)
                {
                    trainCursor--;
                    if(trainCursor == -1)
                        trainCursor = trainCount-1;
                    repaint(0, 0, 40, 210);
                    repaint(110, 160, 70, 40);
                    serviceRepaints();
                    return;
                }
                if(i == 6)
                {
                    trainCursor++;
                    if(trainCursor == trainCount)
                        trainCursor = 0;
                    repaint(0, 0, 40, 210);
                    repaint(110, 160, 70, 40);
                    serviceRepaints();
                    return;
                }
                if(act == -6 || i == 8)
                {
                    // handleMenuAction(4) reads trainCursor before it is reset.
                    handleMenuAction(4);
                    trainCursor = 0;
                    trainMenuOpen = false;
                }
            } else
            if(demolishPending && (act == -6 || i == 8))
            {

                // Demolition refunds half the build cost, rounded down: slot 1 at 100 returns 50,
                // slot 2 at 300 returns 150. It also cancels training tied to this tile, freeing
                // its population place, and takes back the 2 population cap of a slot 1
                // building. kind is left unchanged.
                if(tiles[viewX + cursorX][viewY + cursorY].slot == 2 && tiles[viewX + cursorX][viewY + cursorY].kind== 0 && trainingType != -1 && buildX == viewX + cursorX && buildY == viewY + cursorY)
                {
                    trainingType = -1;
                    population--;
                    buildX = -1;
                    buildY = -1;
                }
                if(tiles[viewX + cursorX][viewY + cursorY].slot == 1 && tiles[viewX + cursorX][viewY + cursorY].kind== 0)
                {
                    populationCap -= 2;
                    if(populationCap < 0)
                        populationCap = 0;
                }
                // Direction keys are not handled while the dialog is open, so the cursor still
                // names the tile chosen in handleMenuAction; slot is read for the refund before it
                // is cleared.
                gold += buildCosts[tiles[viewX + cursorX][viewY + cursorY].slot] / 2;
                tiles[viewX + cursorX][viewY + cursorY].slot = -1;
                tiles[viewX + cursorX][viewY + cursorY].level= 0;
                demolishPending = false;
                halted=false;
            }
            // -7 closes whichever menu or dialog is open without applying it.
            if(act == -7)
            {
                halted = false;
                menuCursor = 0;
                menuOpen = false;
                buildCursor = 0;
                buildMenuOpen = false;
                trainCursor = 0;
                trainMenuOpen = false;
                demolishPending = false;
            }
        }
    }

    /**
     * Draws back to front: terrain, buildings with bars, fog and build-area outlines for the 5x5
     * view, then training progress, graves, units, the cursor, status bar and side strips, and
     * last any menu, minimap, dialog, end screen and pause box. The 4-pixel shift is undone at the
     * end.
     */
    public void paint(Graphics g)
    {
        g.translate(4,0);

        for(int i = 0; i < viewCols; i++)
        {
            for(int j = 0; j < viewRows; j++)
            {
                // Groups 9 to 14 draw terrainImages[group - 9] and groups below 9 draw glassImage;
                // groups 15 and up get no terrain image.
                if(tiles[viewX + i][viewY + j].group- 9 >= 0 && tiles[viewX + i][viewY + j].group < 15)
                    g.drawImage(terrainImages[tiles[viewX + i][viewY + j].group- 9], i * tileSize, j * tileSize, 4 | 16);
                else
                    if(tiles[viewX + i][viewY + j].group - 9 < 0)
                        g.drawImage(glassImage, i * tileSize, j * tileSize, 4 | 16);
                // Building images are indexed [slot][kind]. For a tile with barShown set, the bar
                // shows level pixels out of 24.
                if(tiles[viewX + i][viewY + j].slot != -1)
                {
                    g.drawImage(buildingImages[tiles[viewX + i][viewY + j].slot][tiles[viewX + i][viewY + j].kind],
                            i * tileSize, j * tileSize, 0);
                    //显示进度条
                    if(tiles[viewX + i][viewY + j].barShown)
                    {
                        g.setColor(255, 255, 255);
                        g.fillRect(i * tileSize, j * tileSize + 15, 24, 5);
                        g.setColor(0, 255, 0);
                        // The green fill is level pixels wide inside the 24-pixel frame, so a
                        // building at level 12 shows a half bar.
                        g.fillRect(i * tileSize, j * tileSize + 15 + 1, tiles[viewX + i][viewY + j].level ,3);
                        g.setColor(0, 0, 0);
                        g.drawRect(i * tileSize, j * tileSize + 15, 24, 4);
                    }
                }
                // Fog is drawn only when game.fogOfWar, and only over covered tiles that are not
                // nearBase.
                if(game.fogOfWar && viewX + i < mapCols && viewY + j < mapRows && tiles[i+viewX][j+viewY].covered && !tiles[i+viewX][j+viewY].nearBase)
                    g.drawImage(fogImage, i * tileSize, j * tileSize, 4 | 16);
                if(buildAreaShown)
                    drawBuildAreaTile(g, i, j);
            }

        }

        if(trainingType != -1)
            drawTrainingProgress(g);
        // Graves stay for the whole battle, since removedUnits is cleared only by initMap.
        for(int k = 0; k < removedUnits.size(); k++)
        {
            Segment seg = (Segment)removedUnits.elementAt(k);
            if(seg.startY == 0)
                g.drawImage(ghostImage, seg.endX - viewX * tileSize, seg.endY - viewY * tileSize, 4 | 16);
            else
                g.drawImage(graveImage, seg.endX - viewX * tileSize, seg.endY - viewY * tileSize, 4 | 16);
        }

        for(int l = 0; l < units.size(); l++)
        {
            Unit unit = (Unit)units.elementAt(l);
            // Player units are always drawn; enemies only when game.fogOfWar is false or their tile
            // is uncovered. Units whose pixel position falls outside the view are skipped.
            if((unit.side == 0 || unit.side == 1 && (!game.fogOfWar || !tiles[unit.getColumn()][unit.getRow()].covered)) && (unit.pixelX >= viewX * tileSize && unit.pixelX <= viewX * tileSize + canvasWidth && unit.pixelY>= viewY * tileSize&& unit.pixelY<= viewY * tileSize + canvasHeight))
                drawUnitSprite(g, unit.unitType, unit.side, unit.facing, unit.acting, unit.walkFrame, unit.pixelX - viewX * tileSize, unit.pixelY - viewY * tileSize, unit.health, unit.maxHealth, unit.selected);
        }


        g.setColor(255, 219, 0);
        int i1 = 10;
        // Draws the cursor arrow: horizontal lines on rows 10 down to 5 of the cell, row 10
        // spanning x 0 to 10 and each higher row one pixel narrower on both sides, ending in a
        // point at (5, 5); the rectangle below is its 5x10 stem.
        for(int k1 = 0; k1 <= i1;k1++,i1--)
            g.drawLine(k1 + (cursorX * tileSize + 2), (cursorY * tileSize + 4) + i1, (cursorX * tileSize + 2) + i1, (cursorY * tileSize + 4 ) + i1);
        g.fillRect(cursorX * tileSize + 2 + 3, cursorY * tileSize + 4 + 10, 5, 10);
        // This clip covers the whole 128x128 screen in shifted coordinates, since drawUnitSprite
        // leaves it starting at the shifted origin.
        g.setClip(-4, 0,128,128);
        drawStatusBar(g);
        // rowImage strips at x 120 and -8 cover the borders right and left of the 120-pixel tile
        // area.
        for(int l1 = 0; l1 <= viewRows; l1++)
        {
            g.drawImage(rowImage, 120, l1 * tileSize, 4 | 16);
            g.drawImage(rowImage,-8, l1 * tileSize, 4 | 16);
        }

        if(menuOpen)
            drawMainMenu(g);
        if(minimapShown)
            drawMinimap(g);
        if(buildMenuOpen)
            drawBuildMenu(g);
        if(trainMenuOpen)
            drawTrainingMenu(g);
        if(demolishPending)
            drawDemolishDialog(g);
        if(battleResult != 0)
            drawEndScreen(g);
        if(paused)
            drawPausedScreen(g);
        if(minimapShown == false && menuOpen == false && buildMenuOpen == false && trainMenuOpen == false && demolishPending == false && paused == false)
            drawOverlay(g, 1);
        g.translate(-4, 0);
    }



    /**
     * Blue fill width is level * progressCounter / trainingTime: at level 24 and 10 of 20 it is 12
     * pixels. The bar disappears once progressCounter reaches trainingTime, while the unit may
     * still wait for a free building tile.
     */
    public void drawTrainingProgress(Graphics g)
    {
        if(progressCounter < trainingTime)
        {
            g.setColor(255, 255, 255);
            g.fillRect((buildX - viewX) * tileSize, (buildY - viewY) * tileSize, 24, 5);
            g.setColor(0, 0, 255);
            g.fillRect((buildX - viewX) * tileSize, (buildY - viewY) * tileSize + 1, tiles[buildX][buildY].level* progressCounter / trainingTime, 3);
            g.setColor(0, 0, 0);
            g.drawRect((buildX - viewX) * tileSize, (buildY - viewY) * tileSize, 24, 4);
        }
    }

    /**
     * Clears hidden and resumes music; a pause set through hideNotify stays until -7 is pressed.
     */
    public void showNotify()
    {
        if(hidden)
            hidden=false;
        if(game.menuScreen.musicOn)
            game.menuScreen.playMusic();
    }

    Empire game;

    /**
     * Walks the same diamond as findEnemyInRange with radius sightRadius. It clears covered, the flag
     * shown as fog in paint and black in drawMinimap, on each on-map tile.
     */
    public void revealAround(Unit unit)
    {
        int i = unit.sightRadius;
        // Same tile count as findEnemyInRange: 5 tiles for radius 1, 13 for radius 2.
        int j = i * (4 + (i - 1) * 2) + 1;
        int k = -i;
        int dy = 0;
        for(int l = 0; l < j; l++)
        {
            int k3 = unit.getColumn() + k;
            int l3 = unit.getRow() + dy;
            if(inBounds(k3, l3))
                tiles[k3][l3].covered=false;
            if(abs(k) + abs(dy) == i && dy >= 0)
            {
                k++;
                dy = abs(k) - i;
            } else
            {
                dy++;
            }
        }

    }

    /**
     * Each call before completion advances progressCounter by one; a call after it reaches
     * trainingTime delivers the unit.
     */
    public void finishTraining(){
        if(trainingType == -1)
            return;
        if(trainingTime > progressCounter){
            progressCounter++;
            return;
        }
        // The new unit appears on the building's own tile, so delivery waits for that tile to be
        // empty; while it is occupied the call returns with trainingType unchanged and retries
        // next time.
        if(unitIndexAt(buildX, buildY) == -1)
        {
            Unit unit = new Unit(trainingType, buildX, buildY, 0, 1);
            units.addElement(unit);
            // It is then sent to the first free neighbour with group 0 to 11, trying down, left,
            // up, right, the same order used when a worker steps off a building site.
            if(buildY < mapRows - 1 && unitIndexAt(buildX, buildY + 1) == -1 && tiles[buildX][buildY + 1].group >= 0 && tiles[buildX][buildY + 1].group < 12)
            {
                unit.tileX = buildX;
                unit.tileY = buildY + 1;
            } else if(buildX > 0 && unitIndexAt(buildX - 1, buildY) == -1 && tiles[buildX - 1][buildY].group >= 0 && tiles[buildX - 1][buildY].group < 12)
            {
                unit.tileX = buildX - 1;
                unit.tileY = buildY;
            } else if(buildY > 0 && unitIndexAt(buildX, buildY - 1) == -1 && tiles[buildX][buildY - 1].group >= 0 && tiles[buildX][buildY - 1].group < 12)
            {
                unit.tileX = buildX;
                unit.tileY = buildY - 1;
            } else if(buildX < mapCols - 1 && unitIndexAt(buildX + 1, buildY) == -1 && tiles[buildX + 1][buildY].group >= 0 && tiles[buildX + 1][buildY].group < 12)
            {
                unit.tileX = buildX + 1;
                unit.tileY = buildY;
            }
            trainingType = -1;
        }

    }



}
