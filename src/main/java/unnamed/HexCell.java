/*
 * Models one cell of a hexagonal bubble board: six neighbor links form a graph, a parent link
 * forms a separate chain, and each cell has a color, a 16x16 sprite and a pool of destruction
 * particles. Position layout, same-color flood fills and connectivity checks all walk the neighbor
 * graph recursively, using the visited flag to stop on cycles, so callers must reset visited on
 * every cell before each walk. Screen drawing converts world coordinates into camera-relative ones
 * that wrap at the world edges. Once marked for destruction, paint runs a three-phase particle
 * burst and then sets state 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class HexCell {
  // connected cells in the hexagonal board. Shape on screen:
  //     1
  //  2     0
  //  3     5
  //     4
  private HexCell[] neighbors = new HexCell[6];
  /**
   * Link in a chain walked through getParent by tryAttach; it is independent of the neighbor
   * graph.
   */
  private HexCell parent;
  private Trig trig;
  private Sprite sprite;
  private int particleCount = 15;
  
  /**
   * Offsets per direction use y pointing up; rotatedOffsetY negates y, so direction 1 (0,16) lands
   * 16 pixels above the cell on screen.
   */
  private static final int hexOffsetX[] = {16, 0, -16, -16, 0, 16};
  private static final int hexOffsetY[] = {8, 16, 8, -8, -16, -8};

  /**
   * cellState takes 2 (drawn normally), 4 (being destroyed) or 0 (removed); destroyPhase steps 1,
   * 2, 3 while the cell is being destroyed.
   */
  private int x, y, colorIndex, frame, frameStep, cellState, destroyPhase;
  private boolean visited, fixedColor;
  private int worldWidth, worldHeight, viewWidth, viewHeight;
  private Particle[] destroyParticles;
  private static final int[] cellColors = {0xFFFF, 0xF63820, 0x52FF52, 0xFF55FF, 0xFFFF00, 0xDEDEE7};

  public HexCell(Trig trig, int worldWidth, int worldHeight, int viewWidth, int viewHeight, boolean fixedColor) {
    this.trig = trig;
    this.worldWidth = worldWidth;
    this.worldHeight = worldHeight;
    this.viewWidth = viewWidth;
    this.viewHeight = viewHeight;
    cellState = 2;
    destroyPhase = 1;
    this.fixedColor = fixedColor;
    frameStep = 1;
    
    if (fixedColor) {
      // Fixed color: use the last color and double particles
      colorIndex = 5;
      // Fixed-color cells take the last entry of cellColors and get 30 particles instead of 15.
      particleCount <<= 1;
    } else {
      colorIndex = trig.nextBounded(5);
    }

    // The particles are all built here, so destruction only respawns existing objects.
    destroyParticles = new Particle[particleCount];
    for(int i = 0; i < particleCount; i++) {
      destroyParticles[i] = new Particle(trig, worldWidth, worldHeight, viewWidth, viewHeight);
    }
  }
  
  // Release all resources
  public void release() {
    cellState = 0;
    y = -1000;
    x = -1000;
    
    if (sprite != null) {
      sprite.setVisible(false);
      sprite.setPosition(-1000, -1000);
      sprite = null;
    }
    destroyParticles = null;
    neighbors = null;
    trig = null;
  }

  // Drop the parent link; neighbors are left to release
  public void dispose() {
    parent = null;
  }

  public HexCell getParent() {
    return parent;
  }

  public void setParent(HexCell parent) {
    this.parent = parent;
  }

  public Sprite getSprite() {
    return sprite;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getCellWidth() {
    return 16;
  }

  public int getCellHeight() {
    return 16;
  }

  public int getState() {
    return cellState;
  }

  public void setState(int state) {
    cellState = state;
  }

  public void setVisited(boolean visited) {
    this.visited = visited;
  }
  
  // Recursively visit all connected cells
  public void visitAll() {
    // A cell already visited stops the recursion, which keeps cycles in the hex graph from looping
    // forever.
    if (visited) return;
    visited = true;
    for (int i = 0; i < 6; i++) {
      if (neighbors[i] != null) {
        neighbors[i].visitAll();
      }
    }
  }

  public boolean isVisited() {
    return visited;
  }

  public int getColorIndex() {
    return colorIndex;
  }

  public int getColor() {
    return cellColors[colorIndex];
  }

  public void placeAt(int cx, int cy, boolean inBounds) {
    placeRotated(cx, cy, 0, inBounds);
  }

  public void markConnected(HexCell source) {
    if (visited) return;
    visited = true;

    // A cell of another color stays marked visited but keeps its state and does not spread the
    // walk.
    if (source.getColorIndex() == colorIndex) {
      cellState = 2;

      for(int i = 0; i < 6; i++) {
        if(neighbors[i] != null) {
          neighbors[i].markConnected(this);
        }
      }
      return;
    }
  }
  
  // Count connected cells with same color and mark them for destruction
  public int countConnected(HexCell source) {
    if (visited) return 0;
    visited = true;

    // Example: three same-colored cells in a row return 3 and all enter state 4. Each comparison
    // is against the calling cell, and only matching cells recurse, so the run keeps the first
    // cell's color.
    if (source.getColorIndex() == colorIndex) {
      int count = 1;
      cellState = 4;  // mark for destruction

      for(int i = 0; i < 6; i++) {
        if(neighbors[i] != null) {
          count += neighbors[i].countConnected(this);
        }
      }
      return count;
    }
    return 0;
  }

  public void placeRotated(int cx, int cy, int rotation, boolean inBounds) {
    // With inBounds false the cell only stores its position and clears visited, and its neighbors
    // are not moved.
    if (inBounds && visited) return;

    x = cx;
    y = cy;
    visited = inBounds;

    if (inBounds) {
      // Calculate positions of neighboring cells
      for (int i = 0; i < 6; i++) {
        if (neighbors[i] != null) {
          // Apply rotation to offset
          int offX = rotatedOffsetX(rotation, i);
          int offY = rotatedOffsetY(rotation, i);

          int newX = cx + offX;
          int newY = cy + offY;

          // Wrap around world boundaries
          if (newX < 0) {
            // One add or subtract brings the position back into range only while the offset is
            // smaller than the world size.
            newX += worldWidth;
          } else if (newX >= worldWidth) {
            newX -= worldWidth;
          }
          if (newY < 0) {
            newY += worldHeight;
          } else if (newY >= worldHeight) {
            newY -= worldHeight;
          }

          neighbors[i].placeRotated(newX, newY, rotation, true);
        }
      }
    }
  }
  
  private int rotatedOffsetX(int rotation, int i) {
    if (rotation > 0) {
      // The rotated offset is a fixed-point product, and shifting right by 10 divides it by 1024.
      // Rotation 0 or below uses the unrotated table.
      return (hexOffsetX[i] * trig.cos(rotation) - hexOffsetY[i] * trig.sin(rotation)) >> 10;
    }
    return hexOffsetX[i];
  }
  
  private int rotatedOffsetY(int rotation, int i) {
    if (rotation > 0) {
      // The sign flip turns the y-up offset into screen y-down.
      return -((hexOffsetX[i] * trig.sin(rotation) + hexOffsetY[i] * trig.cos(rotation)) >> 10);
    }
    return -hexOffsetY[i];
  }

  public void setImage(Image img) {
    sprite = new Sprite(img, 16, 16);
  }

  // Calculate X distance with world wrapping
  public int wrappedDeltaX(int camX) {
    // Example with worldWidth 320 and viewWidth 176: at camX 200 a cell at x 10 gives -190, then
    // 130 after the add, so it draws right of the camera across the seam.
    int d = x - camX;
    if (camX < 0 && d > worldWidth) {
      d -= worldWidth;
    } else if (camX > worldWidth - viewWidth && d < 0) {
      d += worldWidth;
    }
    return d;
  }

  // Calculate Y distance with world wrapping
  public int wrappedDeltaY(int camY) {
    int d = y - camY;
    if (camY < 0 && d > worldHeight) {
      d -= worldHeight;
    } else if (camY > worldHeight - viewHeight && d < 0) {
      d += worldHeight;
    }
    return d;
  }

  // Check if position is in viewport
  public boolean isInView(int screenX, int screenY) {
    // The -16 limit keeps a 16-pixel sprite that is partly off the left or top edge visible.
    if (screenX >= -16 && screenX < viewWidth && screenY >= -16 && screenY < viewHeight) {
      return true;
    }
    return false;
  }

  public void paint(Graphics g, int camX, int camY) {
    switch (cellState) {
      case 2:  // normal
        if (sprite != null) {
          // Wrapping rendering
          int screenX = wrappedDeltaX(camX);
          int screenY = wrappedDeltaY(camY);

          // Don't render if outside viewport
          if (!isInView(screenX, screenY)) {
            return;
          }

          // Frames bounce 1..6, 5..0, 1..: reaching 7 resets to 5 going down, and reaching -1
          // resets to 1 going up.
          frame += frameStep;
          if (frame == 7) {
            frame = 5;
            frameStep = -1;
          } else if (frame == -1) {
            frame = 1;
            frameStep = 1;
          }
          sprite.setPosition(screenX, screenY);
          sprite.setFrame(frame);
          sprite.paint(g);
        }
        break;
      case 4:  // destroying
        switch (destroyPhase) {
          case 1:
            if (sprite != null) {
              sprite.setVisible(false);
            }
            // Spreads the particles evenly over a full turn, for example 2π/15 apart for 15
            // particles.
            int angleStep = (trig.getPi() << 1) / particleCount;

            // Particle creation
            this.x += 8;
            this.y += 8;
            for(int i = 0; i < particleCount; i++) {
              destroyParticles[i].spawn(
                this.x,
                this.y,
                3, 3,
                angleStep * i,
                trig.nextBounded(48),
                20,
                cellColors[colorIndex],
                true
              );
            }
            destroyPhase = 2;
            break;
          case 2:
            boolean hasActiveParticles = false;
            for(int j = 0; j < particleCount; j++) {
              if (destroyParticles[j].isAlive()) {
                hasActiveParticles = true;
                destroyParticles[j].paint(g, camX, camY);
              }
            }

            // The burst ends only when no particle is alive; the next paint then sets state 0.
            if (!hasActiveParticles) {
              destroyPhase = 3;
            }
            break;
          case 3:
            cellState = 0;  // remove hexagon
            break;
        }
        break;
    }
  }
  
  // Detect neighbor direction
  public int getDirectionTo(HexCell other, int rotation, int camX, int camY) {
    // -1 means no adjacent direction: the other cell is missing, being destroyed, off screen, or
    // more than 16 pixels away on either axis.
    if (other == null || other.getState() == 4) return -1;

    int nx = other.wrappedDeltaX(camX);
    int ny = other.wrappedDeltaY(camY);

    if (!other.isInView(nx, ny)) return -1;

    // Calculate distance in wrapped coordinate space
    int dx = nx - wrappedDeltaX(camX);
    // Negated so dy uses the same y-up convention as the offset tables.
    int dy = -(ny - wrappedDeltaY(camY));

    if (Math.abs(dx) > 16 || Math.abs(dy) > 16) return -1;

    // Undo rotation
    int theta = trig.getPi() << 1;
    if (rotation > 0) {
      // Rotating by 2π minus rotation undoes the board rotation, so the standard direction table
      // applies.
      int ndx = (dx * trig.cos(theta - rotation) - dy * trig.sin(theta - rotation)) >> 10;
      int ndy = (dx * trig.sin(theta - rotation) + dy * trig.cos(theta - rotation)) >> 10;
      dx = ndx;
      dy = ndy;
    }

    // Determine direction (6 directions)
    int threshold = 8;

    // Example: dx 16, dy 8 gives 0; dx -16, dy -8 gives 3; dx 0, dy 16 gives 1.
    if (Math.abs(dx) >= threshold) {
      if (dy >= 0) {
        return dx >= 0 ? 0 : 2;
      } else {
        return dx >= 0 ? 5 : 3;
      }
    } else {
      return dy >= 0 ? 1 : 4;
    }
  }
  
  // Attach this cell to every cell in the chain whose neighbor slot lies at this cell's position
  public boolean tryAttach(HexCell chain, int rotation, int camX, int camY) {
    boolean attached = false;

    int px = wrappedDeltaX(camX);
    int py = wrappedDeltaY(camY);

    // Traverse the chain of cells
    HexCell current = chain;

    while (current != null) {
      if (current != this) {
        for (int i = 0; i < 6; i++) {
          int ex = current.neighborOffsetX(camX, rotation, i);
          int ey = current.neighborOffsetY(camY, rotation, i);

          // A match within 4 pixels on both axes means this cell sits in slot i of current.
          if (Math.abs(ex - px) < 4 && Math.abs(ey - py) < 4) {
            // Only current gains the link. This cell's own neighbor array is not updated here, and
            // one cell may fill several slots along the chain.
            current.setNeighbor(this, i);
            attached = true;
          }
        }
      }

      current = current.getParent();
    }
    return attached;
  }
  
  // Remove this cell from all neighbors' links (opposite direction)
  public void unlinkAll() {
    for (int i = 0; i < 6; i++) {
      if (neighbors[i] != null) {
        // Clears the back-link in the opposite direction, so i and i±3 pair up: 1 (up) pairs with
        // 4 (down) and 0 with 3. This cell's own array is left unchanged.
        neighbors[i].setNeighbor(null, i > 2 ? i - 3 : i + 3);
      }
    }
  }

  // Clear all neighbors
  public void clearNeighbors() {
    for (int i = 0; i < 6; i++) {
      neighbors[i] = null;
    }
  }

  public void setNeighbor(HexCell n, int dir) {
    neighbors[dir] = n;
  }

  public int neighborOffsetX(int camX, int rotation, int i) {
    return wrappedDeltaX(camX) + rotatedOffsetX(rotation, i);
  }

  public int neighborOffsetY(int camY, int rotation, int i) {
    return wrappedDeltaY(camY) + rotatedOffsetY(rotation, i);
  }
}
