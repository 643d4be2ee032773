/*
 * Picks one asteroid as a target and pulls it toward the ship. tryAcquire scans a parent-linked
 * list for the nearest state-2 cell within half a screen of the ship. track re-measures that cell
 * on each call and either drops it or moves it closer. paint draws a dotted line from screen
 * centre along the last stored offset. The chosen cell, its colour and its offset are shared
 * state, so track and paint act only after a successful tryAcquire.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Targeter {

    private Trig trig;
    private HexCell target;
    private int color;
    private int width;
    private int height;
    private int halfWidth;
    private int halfHeight;
    private int mapWidth;
    private int mapHeight;
    private int deltaX;
    private int deltaY;

    public Targeter(Trig trig, int screenWidth, int screenHeight,
            int mapWidth, int mapHeight) {
        this.trig = trig;
        this.width = screenWidth;
        this.height = screenHeight;
        this.halfWidth = screenWidth >> 1;
        this.halfHeight = screenHeight >> 1;
        this.mapWidth = mapWidth;
        this.mapHeight = mapHeight;
        this.target = null;
    }//end Targeter()

    public boolean tryAcquire(Stage stage, HexCell asteroidList) {
        // asteroid list to search
        HexCell candidate = asteroidList;
        int shipX = stage.getShipDrawX();
        int shipY = stage.getShipDrawY();
        int originX = stage.getOriginX();
        int originY = stage.getOriginY();
        int nearestX;
        int nearestY;
        // Clearing first means a failed search leaves nothing locked. The best offset starts at
        // the full screen size, so any in-range candidate wins its first comparison, because its
        // |x|+|y| is below halfWidth+halfHeight.
        target = null;
        // the closest offset found so far is kept for drawing
        deltaX = width;
        deltaY = height;
        while (candidate != null) {
            // skip objects not in state 2
            if (candidate.getState() == 2) {
                // get offset of current asteroid from the ship
                nearestX = candidate.wrappedDeltaX(shipX) - originX;
                nearestY = candidate.wrappedDeltaY(shipY) - originY;
                // get absolute distance from screen center to asteroid
                int absoluteX = Math.abs(nearestX);
                int absoluteY = Math.abs(nearestY);
                // The comparison is strict, so on a tie the earlier candidate in the list is kept.
                if (absoluteX < halfWidth && absoluteY < halfHeight
                        && absoluteX + absoluteY
                        < Math.abs(deltaX) + Math.abs(deltaY)) {
                    deltaX = nearestX;
                    deltaY = nearestY;
                    target = candidate;
                }
            }//end if(candidate.getState() == 2)
            candidate = candidate.getParent();
        }//end while (candidate != null)
        if (target != null) {
            // set line color to asteroid color
            color = target.getColor();
            return true;
        } else {
            return false;
        }
    }//end tryAcquire()

    /**
     * This only forgets the cell; its state and position are left as they are.
     */
    public void release() {
        target = null;
    }//end release()

    public void track(Stage stage) {
        if (target == null) {
            return;
        }
        deltaX = target.wrappedDeltaX(stage.getShipDrawX())
                - stage.getOriginX();
        deltaY = target.wrappedDeltaY(stage.getShipDrawY())
                - stage.getOriginY();
        // An offset beyond half the screen on either axis drops the lock, so the pull stops once
        // the target drifts off screen.
        if (Math.abs(deltaX) > halfWidth || Math.abs(deltaY) > halfHeight) {
            this.release();
        } else {
            // Each call pulls the target 15% nearer, truncating toward zero: an offset of 40
            // becomes 34, then 28. The shrunken offset is also what paint draws.
            deltaX = 85 * deltaX / 100;
            deltaY = 85 * deltaY / 100;
            target.placeAt(deltaX + stage.getScrollX(),
                    deltaY + stage.getScrollY(), true);
        }
    }//end track()

    public boolean isLocked() {
        return (target != null);
    }//end isLocked()

    public HexCell getTarget() {
        return target;
    }//end getTarget()

    public void paint(Graphics g, Stage stage) {
        if (target == null) {
            return;
        }
        g.setColor(color);
        g.setStrokeStyle(Graphics.DOTTED);
        g.drawLine(halfWidth, halfHeight, halfWidth + deltaX, halfHeight + deltaY);
    }//end paint()

}//end Targeter
