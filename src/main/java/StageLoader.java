/*
 * Turns a stage index into a hard-coded tile grid and unit list and passes both to the map canvas.
 * loadStage picks a builder by index. Each builder follows the same order: allocate a
 * height-by-width UnitState array, fill every cell, write group values, and from stage two on give
 * group 14 tiles level 2000. It then marks slot tiles with level 24 and kind 1, builds the unit
 * Vector and calls initMap. The only state kept here is the Empire reference, through which one
 * canvas is reused across every stage load.
 */
import java.util.Vector;

/**
 * Builds the fixed maps for the five stages and hands each one to the canvas held in empire.cityMap.
 * Stages share no state, so each build starts from a fresh grid.
 */
public class StageLoader {
	/**
	 * Supplies the cityMap field that every builder reads and may fill in, so it must not be null
	 * when a stage is built.
	 */
	Empire empire;
	public StageLoader(Empire empire) {
		this.empire = empire;
	}
	
	/**
	 * Indexes run from 0, so stageID 0 builds stage one and 4 builds stage five. Any other value
	 * matches no case, and the method returns without touching the canvas.
	 */
	public void loadStage(int stageID) {
		switch (stageID) {
		case 0:	 buildStageOne();   break;
		case 1:  buildStageTwo();   break;
		case 2:  buildStageThree(); break;
		case 3:  buildStageFour();  break;
		case 4:  buildStageFive();  break;
		}
	}
	
	/**
	 * Stage one is the smallest map, 10 wide by 12 high, and is the only stage with no group 14
	 * tiles, so it skips the level-2000 pass.
	 */
	public void buildStageOne() {
		int width = 10;
		int height = 12;
		// The first index is the row and runs below height. The second is the column and runs
		// below width. Every hard-coded pair below must respect this, e.g. tiles[11][9] is the
		// last valid cell here; tiles[9][11] would throw ArrayIndexOutOfBoundsException.
		UnitState[][] tiles = new UnitState[height][width];		
		// Every cell gets its own UnitState before any field is written. A cell left null would
		// make the field assignments below throw NullPointerException.
		for (int row = 0; row < height; row++)
			for (int col = 0; col < width; col++)
				tiles[row][col] = new UnitState();
		
		// Only group is set in this block. Cells not listed keep whatever group the UnitState
		// constructor gives them.
		tiles[6][0].group = 3;
		tiles[7][0].group = 12;
		tiles[8][0].group = 12;
		tiles[9][0].group = 12;
		tiles[10][0].group = 12;
		tiles[11][0].group = 12;
		tiles[7][1].group = 2;
		tiles[8][1].group = 2;
		tiles[9][1].group = 7;
		tiles[10][1].group = 12;
		tiles[11][1].group = 12;
		
		tiles[10][2].group = 2;
		tiles[11][2].group = 2;
		
		tiles[5][3].group = 11;
		tiles[5][4].group = 11;
		tiles[6][4].group = 11;
		tiles[5][5].group = 11;
		
		tiles[0][7].group = 11;
		tiles[0][8].group = 11;
		tiles[0][9].group = 11;
		tiles[1][9].group = 11;
		
		tiles[5][9].group = 13;
		tiles[6][9].group = 13;
		tiles[7][9].group = 13;
		
		tiles[8][9].group = 11;
		// Slot tiles are written after the groups, and each one also gets level 24 and kind 1.
		// Stage one has one slot 0 tile and two slot 1 tiles.
		tiles[10][5].slot = 0;
		tiles[10][5].level = 24;
		tiles[10][5].kind = 1;
		tiles[10][8].slot = 1;
		tiles[10][8].level = 24;
		tiles[10][8].kind = 1;
		
		tiles[1][8].slot = 1;
		tiles[1][8].level = 24;
		tiles[1][8].kind = 1;
		
		// A raw Vector whose element order is the order of addElement. In every stage the units
		// with 0 as their fourth argument are added before those with 1.
		Vector units = new Vector(); 
		units.addElement(new Unit(1, 0, 1, 0, 1));
		units.addElement(new Unit(1, 1, 1, 0, 1));
		units.addElement(new Unit(2, 2, 1, 0, 1));
		
		units.addElement(new Unit(1, 3, 7, 1, 0));
		units.addElement(new Unit(1, 3, 8, 1, 0));
		units.addElement(new Unit(1, 8, 8, 1, 0));
		units.addElement(new Unit(1, 9, 8, 1, 0));
		
		// The canvas is created only on the first stage load. Later loads call initMap on the same
		// instance, so it must fully reset from these arguments.
		if (empire.cityMap == null) empire.cityMap = new CityMapCanvas(empire);
		// Stage one passes 0 as the fifth argument where the other stages pass 1000. The last
		// argument is always stageID plus one.
		empire.cityMap.initMap(width, height, tiles, units, 0, 1);
	}
	
	/**
	 * Stage two is 12 wide by 14 high and is the first builder to use group 14 tiles.
	 */
	public void buildStageTwo() {
		int width = 12;
		int height = 14;
		UnitState[][] tiles = new UnitState[height][width];		
		for (int row = 0; row < height; row++)
			for (int col = 0; col < width; col++)
				tiles[row][col] = new UnitState();
		
		tiles[6][0].group = 3;
		tiles[7][0].group = 12;
		tiles[8][0].group = 1;
		tiles[11][0].group = 11;
		tiles[12][0].group = 11;
		tiles[13][0].group = 11;
		
		tiles[7][1].group = 9;
		tiles[13][1].group = 11;

		tiles[3][2].group = 14;
		tiles[6][2].group = 3;
		tiles[7][2].group = 12;
		tiles[8][2].group = 1;
		tiles[11][2].group = 14;
		tiles[13][2].group = 11;
		
		tiles[0][3].group = 11;
		tiles[1][3].group = 11;
		tiles[6][3].group = 3;
		tiles[7][3].group = 12;
		tiles[8][3].group = 1;
		
		tiles[0][4].group = 11;
		tiles[5][4].group = 4;
		tiles[6][4].group = 3;
		tiles[7][4].group = 12;
		tiles[8][4].group = 1;
		
		tiles[0][5].group = 11;
		tiles[4][5].group = 3;
		tiles[5][5].group = 12;
		tiles[6][5].group = 10;
		tiles[7][5].group = 12;
		tiles[8][5].group = 1;
		
		tiles[0][6].group = 11;
		tiles[4][6].group = 3;
		tiles[5][6].group = 12;
		tiles[6][6].group = 1;
		tiles[7][6].group = 2;
		
		tiles[5][7].group = 9; 
		
		tiles[4][8].group = 3;
		tiles[5][8].group = 12;
		tiles[6][8].group = 1;
		
		tiles[1][9].group = 14;
		tiles[4][9].group = 3;
		tiles[5][9].group = 12;
		tiles[6][9].group = 1;
		tiles[9][9].group = 14;
		
		tiles[5][10].group = 9; 
		tiles[13][10].group = 11;
		
		tiles[4][11].group = 3;
		tiles[5][11].group = 12;
		tiles[6][11].group = 1;
		tiles[9][11].group = 11;
		tiles[10][11].group = 13;
		tiles[11][11].group = 13;
		tiles[12][11].group = 13;
		tiles[13][11].group = 13;
		
		// tiles of group 14 get level 2000
		for (int row = 0; row < height; row++)
			for (int col = 0; col < width; col++)
				if (tiles[row][col].group == 14) tiles[row][col].level = 2000;

		// Slots come after the group 14 pass, so a slot tile that was also group 14 would end with
		// level 24, not 2000. None of this stage's three slot cells, (13,9), (10,7) and (7,9), is
		// in group 14.
		tiles[13][9].slot = 0;
		tiles[13][9].level = 24;
		tiles[13][9].kind = 1;

		tiles[10][7].slot = 1;
		tiles[10][7].level = 24;
		tiles[10][7].kind = 1;
		
		tiles[7][9].slot = 1;
		tiles[7][9].level = 24;
		tiles[7][9].kind = 1;
		
		// Six units: two with fourth argument 0, then four with 1.
		Vector units = new Vector(); 
		units.addElement(new Unit(0, 2, 1, 0, 1));
		units.addElement(new Unit(1, 1, 1, 0, 1));
		units.addElement(new Unit(1, 1, 7, 1, 2));
		units.addElement(new Unit(1, 2, 7, 1, 2));
		units.addElement(new Unit(1, 2, 8, 1, 2));
		units.addElement(new Unit(2, 9, 2, 1, 2));
		if (empire.cityMap == null) empire.cityMap = new CityMapCanvas(empire);
		empire.cityMap.initMap(width, height, tiles, units, 1000, 2);
	}
	
	/**
	 * Stage three is 12 wide by 16 high, the tallest map. Its rows 14 and 15 hold the only cells
	 * beyond row 13.
	 */
	public void buildStageThree() {
		int width = 12;
		int height = 16;
		UnitState[][] tiles = new UnitState[height][width];		
		for (int row = 0; row < height; row++)
			for (int col = 0; col < width; col++)
				tiles[row][col] = new UnitState();
		
		tiles[5][0].group = 3;
		tiles[6][0].group = 12;
		tiles[7][0].group = 12;
		tiles[8][0].group = 12;
		tiles[9][0].group = 12;
		tiles[10][0].group = 12;
		tiles[11][0].group = 1;
		tiles[6][1].group = 7;
		tiles[7][1].group = 12;
		tiles[8][1].group = 12;
		tiles[9][1].group = 12;
		tiles[10][1].group = 12;
		tiles[11][1].group = 1;
		tiles[13][1].group = 14;
		
		tiles[4][2].group = 14; 
		tiles[7][2].group = 7;
		tiles[8][2].group = 12;
		tiles[9][2].group = 12;
		tiles[10][2].group = 5;
		
		tiles[8][3].group = 2;
		tiles[9][3].group = 2;
		
		tiles[2][4].group = 11;
		tiles[13][4].group = 11;
		
		tiles[2][5].group = 11;
		tiles[3][5].group = 11;
		tiles[13][5].group = 11;
		tiles[14][5].group = 13;
		tiles[15][5].group = 13;
		tiles[2][6].group = 11;
		tiles[3][6].group = 11;
		tiles[14][6].group = 11;
		tiles[15][6].group = 11;
		tiles[3][7].group = 11;
		tiles[15][7].group = 11;
		
		tiles[2][9].group = 14;
		tiles[8][9].group = 11;
		tiles[7][10].group = 11;
		tiles[8][10].group = 11;
		tiles[9][10].group = 11;
		tiles[10][10].group = 13;
		tiles[14][10].group = 14;
		tiles[6][11].group = 11;
		tiles[7][11].group = 11;
		tiles[8][11].group = 11;
		tiles[9][11].group = 11;
		tiles[10][11].group = 13;
		tiles[11][11].group = 11;
		
		// This pass has to follow the last group assignment. A group 14 cell written after it
		// would keep its default level. Here it covers the four cells (13,1), (4,2), (2,9) and
		// (14,10).
		for (int row = 0; row < height; row++)
			for (int col = 0; col < width; col++)
				if (tiles[row][col].group == 14) tiles[row][col].level = 2000;

		// The first three slot cells repeat stage two's positions. This stage adds a slot 2 tile
		// at (0,10), the first use of slot 2.
		tiles[13][9].slot = 0;
		tiles[13][9].level = 24;
		tiles[13][9].kind = 1;

		tiles[10][7].slot = 1;
		tiles[10][7].level = 24;
		tiles[10][7].kind = 1;
		
		tiles[7][9].slot = 1;
		tiles[7][9].level = 24;
		tiles[7][9].kind = 1;
		
		tiles[0][10].slot = 2;
		tiles[0][10].level = 24;
		tiles[0][10].kind = 1;
		
		// Two units with fourth argument 0 followed by four with 1.
		Vector units = new Vector(); 
		units.addElement(new Unit(0, 1, 2, 0, 3));
		units.addElement(new Unit(1, 1, 3, 0, 3));
		units.addElement(new Unit(1, 0, 8, 1, 2));
		units.addElement(new Unit(1, 1, 8, 1, 2));
		units.addElement(new Unit(2, 9, 5, 1, 2));
		units.addElement(new Unit(2, 10, 5, 1, 2));
		if (empire.cityMap == null) empire.cityMap = new CityMapCanvas(empire);
		// The last argument, 3, follows the stageID-plus-one pattern for stageID 2.
		empire.cityMap.initMap(width, height, tiles, units, 1000, 3);
	}
	
	/**
	 * Stage four is a 14 by 14 square. Most of its group writes fill a solid block of group 12 in
	 * rows 5 to 13, edged by other groups.
	 */
	public void buildStageFour() {
		int width = 14;
		int height = 14;
		UnitState[][] tiles = new UnitState[height][width];		
		for (int row = 0; row < height; row++)
			for (int col = 0; col < width; col++)
				tiles[row][col] = new UnitState();
		
		tiles[12][0].group = 11;
		tiles[13][0].group = 11;
		tiles[2][2].group = 14;
		tiles[11][2].group = 14;
		tiles[6][4].group = 4;
		tiles[7][4].group = 4;
		tiles[5][5].group = 8;
		tiles[6][5].group = 12;
		tiles[7][5].group = 12;
		tiles[8][5].group = 6;
		tiles[4][6].group = 8;
		tiles[5][6].group = 12;
		tiles[6][6].group = 12;
		tiles[7][6].group = 12;
		tiles[8][6].group = 12;
		tiles[9][6].group = 6;
		tiles[3][7].group = 3;
		tiles[4][7].group = 12;
		tiles[5][7].group = 12;
		tiles[6][7].group = 12;
		tiles[7][7].group = 12;
		tiles[8][7].group = 12;
		tiles[9][7].group = 12;
		tiles[10][7].group = 1;
		tiles[3][8].group = 3;
		tiles[4][8].group = 12;
		tiles[5][8].group = 12;
		tiles[6][8].group = 12;
		tiles[7][8].group = 12;
		tiles[8][8].group = 12;
		tiles[9][8].group = 12;
		tiles[10][8].group = 1;
		tiles[3][9].group = 3;
		tiles[4][9].group = 12;
		tiles[5][9].group = 12;
		tiles[6][9].group = 12;
		tiles[7][9].group = 12;
		tiles[8][9].group = 12;
		tiles[9][9].group = 12;
		tiles[10][9].group = 1;
		tiles[1][10].group = 14;
		tiles[3][10].group = 3;
		tiles[4][10].group = 12;
		tiles[5][10].group = 12;
		tiles[6][10].group = 12;
		tiles[7][10].group = 12;
		tiles[8][10].group = 12;
		tiles[9][10].group = 5;
		tiles[12][10].group = 13;
		tiles[13][10].group = 13;
		tiles[4][11].group = 7;
		tiles[5][11].group = 12;
		tiles[6][11].group = 12;
		tiles[7][11].group = 12;
		tiles[8][11].group = 5;
		tiles[12][11].group = 13;
		tiles[4][12].group = 3;
		tiles[5][12].group = 12;
		tiles[6][12].group = 12;
		tiles[7][12].group = 5;
		tiles[5][13].group = 7;
		tiles[6][13].group = 12;
		tiles[7][13].group = 1;

		
		// Group 14 cells here are (2,2), (11,2) and (1,10), and each ends with level 2000.
		for (int row = 0; row < height; row++)
			for (int col = 0; col < width; col++)
				if (tiles[row][col].group == 14) tiles[row][col].level = 2000;

		// Four slot tiles: one slot 0, two slot 1 and one slot 2, all on cells outside group 14.
		tiles[13][12].slot = 0;
		tiles[13][12].level = 24;
		tiles[13][12].kind = 1;

		tiles[13][3].slot = 1;
		tiles[13][3].level = 24;
		tiles[13][3].kind = 1;
		
		tiles[1][12].slot = 1;
		tiles[1][12].level = 24;
		tiles[1][12].kind = 1;
		
		tiles[13][8].slot = 2;
		tiles[13][8].level = 24;
		tiles[13][8].kind = 1;
		
		// Six units, the first two with fourth argument 0.
		Vector units = new Vector(); 
		units.addElement(new Unit(0, 1, 2, 0, 3));
		units.addElement(new Unit(1, 0, 2, 0, 3));
		units.addElement(new Unit(1, 1, 12, 1, 2));
		units.addElement(new Unit(2, 2, 12, 1, 2));
		units.addElement(new Unit(2, 8, 1, 1, 2));
		units.addElement(new Unit(2, 9, 2, 1, 2));
		if (empire.cityMap == null) empire.cityMap = new CityMapCanvas(empire);
		empire.cityMap.initMap(width, height, tiles, units, 1000, 4);
	}
	
	/**
	 * Stage five is also 14 by 14 but has the most slot tiles: six, against four in stage four.
	 */
	public void buildStageFive() {
		int width = 14;
		int height = 14;
		UnitState[][] tiles = new UnitState[height][width];		
		for (int row = 0; row < height; row++)
			for (int col = 0; col < width; col++)
				tiles[row][col] = new UnitState();
		
		tiles[0][0].group = 11;
		tiles[1][0].group = 11;
		tiles[2][0].group = 11;
		tiles[3][0].group = 11;
		tiles[4][0].group = 11;
		tiles[5][0].group = 11;
		tiles[11][0].group = 3;
		tiles[12][0].group = 12;
		tiles[13][0].group = 1;
		tiles[0][1].group = 11;
		tiles[1][1].group = 11;
		tiles[11][1].group = 4;
		tiles[12][1].group = 9;
		tiles[0][2].group = 11;
		tiles[10][2].group = 3;
		tiles[11][2].group = 12;
		tiles[12][2].group = 12;
		tiles[13][2].group = 1;
		tiles[2][3].group = 14;
		tiles[5][3].group = 4;
		tiles[6][3].group = 4;
		tiles[8][3].group = 4;
		tiles[9][3].group = 4;
		tiles[10][3].group = 3;
		tiles[11][3].group = 12;
		tiles[12][3].group = 5;
		tiles[4][4].group = 3;
		tiles[5][4].group = 12;
		tiles[6][4].group = 12;
		tiles[7][4].group = 10;
		tiles[8][4].group = 12;
		tiles[9][4].group = 12;
		tiles[10][4].group = 10;
		tiles[11][4].group = 12;
		tiles[12][4].group = 1;
		tiles[4][5].group = 3;
		tiles[5][5].group = 12;
		tiles[6][5].group = 5;
		tiles[8][5].group = 2;
		tiles[9][5].group = 2;
		tiles[11][5].group = 2;
		tiles[5][6].group = 9;
		tiles[7][6].group = 14;
		tiles[0][7].group = 11;
		tiles[4][7].group = 3;
		tiles[5][7].group = 12;
		tiles[6][7].group = 1;
		tiles[11][7].group = 11;
		tiles[12][7].group = 11;
		tiles[0][8].group = 11;
		tiles[1][8].group = 11;
		tiles[4][8].group = 3;
		tiles[5][8].group = 12;
		tiles[6][8].group = 1;
		tiles[9][8].group = 11;
		tiles[10][8].group = 11;
		tiles[11][8].group = 11;
		tiles[12][8].group = 11;
		tiles[13][8].group = 11;
		tiles[0][9].group = 11;
		tiles[5][9].group = 9;
		tiles[4][10].group = 3;
		tiles[5][10].group = 12;
		tiles[6][10].group = 1;
		tiles[7][10].group = 4;
		tiles[8][10].group = 4;
		tiles[4][11].group = 3;
		tiles[5][11].group = 12;
		tiles[6][11].group = 10;
		tiles[7][11].group = 12;
		tiles[8][11].group = 12;
		tiles[9][11].group = 1;
		tiles[12][11].group = 14;
		tiles[5][12].group = 2;
		tiles[7][12].group = 7;
		tiles[8][12].group = 12;
		tiles[9][12].group = 1;
		tiles[2][13].group = 14;
		tiles[8][13].group = 9;

		
		// Covers the four group 14 cells (2,3), (7,6), (12,11) and (2,13).
		for (int row = 0; row < height; row++)
			for (int col = 0; col < width; col++)
				if (tiles[row][col].group == 14) tiles[row][col].level = 2000;

		// One slot 0, four slot 1 and one slot 2 tile. The slot 2 tile sits at (13,13), the last
		// cell of the grid.
		tiles[2][10].slot = 0;
		tiles[2][10].level = 24;
		tiles[2][10].kind = 1;

		tiles[3][13].slot = 1;
		tiles[3][13].level = 24;
		tiles[3][13].kind = 1;
		
		tiles[9][6].slot = 1;
		tiles[9][6].level = 24;
		tiles[9][6].kind = 1;
		
		tiles[9][9].slot = 1;
		tiles[9][9].level = 24;
		tiles[9][9].kind = 1;
		
		tiles[12][12].slot = 1;
		tiles[12][12].level = 24;
		tiles[12][12].kind = 1;
		
		tiles[13][13].slot = 2;
		tiles[13][13].level = 24;
		tiles[13][13].kind = 1;
		
		// Only four units, the fewest of any stage: one with fourth argument 0, then three with 1.
		Vector units = new Vector(); 
		units.addElement(new Unit(0, 2, 2, 0, 3));
		units.addElement(new Unit(1, 1, 11, 1, 2));
		units.addElement(new Unit(2, 2, 10, 1, 2));
		units.addElement(new Unit(2, 4, 13, 1, 2));
		if (empire.cityMap == null) empire.cityMap = new CityMapCanvas(empire);
		// Passes 1000 and 5, matching stageID 4 plus one.
		empire.cityMap.initMap(width, height, tiles, units, 1000, 5);
	}
	
}
