class UnitState {
  int level;
  boolean nearBase;
  boolean covered;
  boolean barShown;
  byte kind;
  byte group = 0;
public UnitState() {
  nearBase = false;
  level = 0;
  kind = 0;
  covered = true;
  // Starts at -1. A new tile is covered, not near a base and shows no bar.
  slot = -1;
  barShown = false;
}
  byte slot;
}
