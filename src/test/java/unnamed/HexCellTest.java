/*
 * Checks HexCell geometry in a 640 by 640 world with a 176 by 220 screen. A neighbour follows its
 * centre when the centre is placed with a rotation, and positions wrap at the world's edges.
 * getDirectionTo maps an offset back to a side from 0 to 5, or to -1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexCellTest {
    private final Trig trig = new Trig();

    private HexCell cell(int x, int y) {
        HexCell cell = new HexCell(trig, 640, 640, 176, 220, false);
        cell.placeAt(x, y, false);
        return cell;
    }

    @Test
    public void neighboursArePlacedWithTheRotationAndWrapAcrossTheWorld() {
        HexCell centre = cell(0, 0);
        HexCell side0 = cell(0, 0);
        centre.setNeighbor(side0, 0);
        // a quarter turn takes side 0, up and to the right, to up and to the left
        centre.placeRotated(100, 100, trig.getPi() / 2, true);
        // Side 0 sits 16 right and 8 up of the centre, and a quarter turn moves it to 8 left and
        // 16 up, giving 100 - 8 and 100 - 16.
        assertEquals(92, side0.getX());
        assertEquals(84, side0.getY());
        centre.setVisited(false);
        side0.setVisited(false);
        // At 635, 3 with no turn, side 0 lands at 651, -5, which wraps to 11 and 635.
        centre.placeRotated(635, 3, 0, true);
        assertEquals(651 - 640, side0.getX());
        assertEquals(-5 + 640, side0.getY());
    }

    @Test
    public void directionToEachSideUndoesTheRotationAndSkipsFarOrBurstingCells() {
        int[][] sides = {{16, -8}, {0, -16}, {-16, -8}, {-16, 8}, {0, 16}, {16, 8}};
        HexCell centre = cell(100, 100);
        for (int side = 0; side < 6; side++) {
            assertEquals(side, centre.getDirectionTo(cell(100 + sides[side][0], 100 + sides[side][1]), 0, 50, 50));
        }
        HexCell turned = cell(92, 84);
        assertEquals(2, centre.getDirectionTo(turned, 0, 50, 50));
        assertEquals(0, centre.getDirectionTo(turned, trig.getPi() / 2, 50, 50));
        // An offset of 0, 17 matches no side and gives -1.
        assertEquals(-1, centre.getDirectionTo(cell(100, 117), 0, 50, 50));
        // State 4 makes the same cell give -1, even at the rotation that matched it just before.
        turned.setState(4);
        assertEquals(-1, centre.getDirectionTo(turned, trig.getPi() / 2, 50, 50));
    }
}
