class UnitState {
  int level;
  boolean ready;
  boolean enabled;
  boolean paused;
  byte kind;
  byte group = 0;
public UnitState() {
  ready = false;
  level = 0;
  kind = 0;
  enabled = true;
  // Starts at -1. A new unit is enabled, not ready and not paused.
  slot = -1;
  paused = false;
}
  byte slot;
}
