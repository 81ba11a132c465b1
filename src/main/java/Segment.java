/**
 * Holds a start point and an end point as public integer fields, which the constructor sets from
 * its arguments in start-then-end order.
 */
class Segment {
    public int endX;
    public int endY;
    public int startY;
    public int startX;
    public Segment(int startX, int startY, int endX, int endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
}
