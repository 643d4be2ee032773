package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds the ship, its attached asteroid cluster, the aiming helper and the thrust particles.
 * Positions use 20 fractional bits, so 1 pixel is 1 << 20.
 */
public class Stage {

    private Trig trig;
    private Sprite shipSprite;
    // list of asteroids
    private HexCell centerAsteroid;
    private HexCell asteroidHead;
    private Targeter aimer;
    // variables used to keep track of asteroid movement and drawing
    private long scrollX;
    private long scrollY;
    private long velocityX;
    private long velocityY;
    // variables used in position calculations
    private long worldWidth;
    private long worldHeight;
    private int screenWidth;
    private int screenHeight;
    private int shipDrawX;
    private int shipDrawY;
    private int originX;
    private int originY;
    private int mapWidth;
    private int mapHeight;
    private int angleCount;
    private int[] angleTable;
    private int angleIndex;
    private int angleStep = 0;
    private int piScaled;
    private int scale;
    private int acceleration;
    // ship energy stuff
    private int energy;
    /**
     * how much energy does firing cost?
     */
    private int energyCost = 16;
    // size of the connected group found by the last hit
    private int lastMineResult;
    // number of asteroids cut loose from the
    // center asteroid by the last hit
    private int chainCount;
    // was the last shot on target?
    private int hitFlag;
    // longest distance from center of screen
    // that will allow attaching an asteroid
    private int reachRadius;
    private Particle[] particles = new Particle[24];
    private static final int[] PARTICLE_COLORS = {
        0xff0000,
        0x00ff00,
        0x0000ff,
        0xff00ff,
        0xffff00,
        0x00ffff,
        0xff5555,
        0x55ff55,
        0x5555ff,
        0xff55ff,
        0xffff55,
        0x55ffff
    };
    // is the ship thrusting?
    // used on next physics update then reset
    private boolean thrusting;
    public static final int SHIP_SIZE = 18;
    public static final int PARTICLES_PER_FRAME = 1;

    public Stage(Trig trig, int mapWidth, int mapHeight, int screenWidth, int screenHeight) {
        this.trig = trig;
        this.piScaled = trig.getPi();
        this.scale = trig.getScale();
        this.aimer = new Targeter(trig, screenWidth, screenHeight,
                mapWidth, mapHeight);
        this.mapWidth = mapWidth;
        this.mapHeight = mapHeight;
        // World size in the same 20-bit fixed point as scrollX and scrollY. For example, a 512
        // pixel map becomes 536870912.
        this.worldWidth = mapWidth << 20;
        this.worldHeight = mapHeight << 20;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // Top-left of the ship sprite when it sits at the screen center. For example, a 240 pixel
        // wide screen gives 120 - 9 = 111.
        this.originX = (this.screenWidth >> 1) - (SHIP_SIZE >> 1);
        this.originY = (this.screenHeight >> 1) - (SHIP_SIZE >> 1);
        // angle table is built once the ship image is set
        this.angleCount = 0;
        for (int particle = 0; particle < particles.length; particle++) {
            this.particles[particle]
                    = new Particle(trig, mapWidth, mapHeight, screenWidth, screenHeight);
        }
        reset();
    }//Stage()

    /**
     * Asteroids form a singly linked list through getParent, headed by asteroidHead. Each node is
     * disposed and released before moving to the next one.
     */
    public void reset() {
        // discard all existing asteroids
        while (asteroidHead != null) {
            // get the next asteroid in list
            HexCell nextAsteroid = asteroidHead.getParent();
            // free the current asteroid's resources
            asteroidHead.dispose();
            asteroidHead.release();
            // drop the reference to the current asteroid
            asteroidHead = null;
            System.gc();
            // reset head asteroid to next in list
            asteroidHead = nextAsteroid;
        }//end while
        //create seed asteroid from which all others will branch
        centerAsteroid = new HexCell(trig, mapWidth, mapHeight,
                screenWidth, screenHeight, true);
        asteroidHead = centerAsteroid;
        // center of map
        scrollX = (mapWidth >> 1) << 20;
        scrollY = (mapHeight >> 1) << 20;
        centerAsteroid.placeAt(mapWidth >> 1, mapHeight >> 1, false);
        if (screenWidth < screenHeight) {
            // Attach distance is half the smaller screen side minus one and a half cells. For
            // example, a 240 pixel side with 20 pixel cells gives 120 - 30 = 90.
            reachRadius
                    = (screenWidth >> 1) - (3 * centerAsteroid.getCellWidth() / 2);
        } else {
            reachRadius
                    = (screenHeight >> 1) - (3 * centerAsteroid.getCellHeight() / 2);
        }
        // center of screen
        shipDrawX = (mapWidth >> 1) - originX;
        shipDrawY = (mapHeight >> 1) - originY;
        hitFlag = 0;
        chainCount = 0;
        lastMineResult = 0;
        acceleration = 0;
        velocityX = 0;
        velocityY = 0;
        // A full reserve is 20480. At the default cost of 16 that is 1280 thrusts.
        energy = 20 * 1024;
        thrusting = false;
        angleIndex = 0;
        aimer.release();
        if (shipSprite != null) {
            shipSprite.setVisible(true);
        }
        //ensure memory availability
        System.gc();
    }//end reset()

    /**
     * The image is a vertical strip of square SHIP_SIZE frames, one per heading. Frame i is drawn
     * for angleTable[i].
     */
    public void setShipImage(Image shipImage) {
        shipSprite = new Sprite(shipImage, Stage.SHIP_SIZE, Stage.SHIP_SIZE);
        // The image must be at least SHIP_SIZE tall. Otherwise angleCount is 0 and the next line
        // throws ArithmeticException.
        angleCount = shipImage.getHeight() / Stage.SHIP_SIZE;
        // One full turn, 2π in scaled units, split evenly across the frames. With scale 1024, π is
        // 3217, so 16 frames give a step of 6434 / 16 = 402.
        angleStep = (this.piScaled << 1) / angleCount;
        angleTable = new int[angleCount];
        for (int i = 0; i < angleCount; i++) {
            angleTable[i] = angleStep * i;
        }
    }//end setShipImage()

    public Sprite getSprite() {
        return shipSprite;
    }//end getSprite()

    public int getSpriteWidth() {
        return SHIP_SIZE;
    }//end getSpriteWidth()

    public int getSpriteHeight() {
        return SHIP_SIZE;
    }//end getSpriteHeight()

    public int getScrollX() {
        return (int) (scrollX >> 20);
    }//end getScrollX()

    public int getScrollY() {
        return (int) (scrollY >> 20);
    }//end getScrollY()

    public int getShipDrawX() {
        return shipDrawX;
    }//end getShipDrawX()

    public int getShipDrawY() {
        return shipDrawY;
    }//end getShipDrawY()

    public int getOriginX() {
        return originX;
    }//end getOriginX()

    public int getOriginY() {
        return originY;
    }//end getOriginY()

    public int getEnergy() {
        return energy;
    }//end getEnergy()

    public void setEnergy(int energy) {
        // can't exceed total energy reserve
        if (energy > 20 * 1024) {
            this.energy = 20 * 1024;
        } else {
            this.energy = energy;
        }
    }//end setEnergy()

    public void setEnergyCost(int energyCost) {
        // can't exceed max cost
        if (energyCost < 60) {
            this.energyCost = energyCost;
        } else {
            this.energyCost = 60;
        }
    }//end setEnergyCost

    public int getEnergyCost() {
        return energyCost;
    }//end getEnergyCost()

    public HexCell getCenterAsteroid() {
        return centerAsteroid;
    }//end getCenterAsteroid()

    public void thrustForward() {
        // Thrusting needs strictly more energy than the cost. Otherwise the reserve is drained to
        // zero and nothing happens.
        if (energy > energyCost) {
            energy -= energyCost;
            thrusting = true;
            // Forward thrust raises acceleration by 32 per call and backward thrust lowers it. Both
            // stop at a magnitude of 992.
            if (acceleration < 31 * 32) {
                acceleration += 32;
            }
            // particle stream points opposite to the ship's heading
            int particleAngle = angleTable[angleIndex];
            // Adds half a turn so the stream leaves from the rear of the ship.
            particleAngle += this.piScaled;
            if (particleAngle > (this.piScaled << 1)) {
                particleAngle -= (this.piScaled << 1);
            }
            this.spawnParticle(particleAngle);
        } else {
            energy = 0;
        }
    }//end thrustForward()

    public void thrustBackward() {
        if (energy > energyCost) {
            energy -= energyCost;
            thrusting = true;
            if (acceleration > -31 * 32) {
                acceleration -= 32;
            }
            // stream of particles in direction of the ship's heading
            this.spawnParticle(angleTable[angleIndex]);
        } else {
            energy = 0;
        }
    }//end thrustBackward()

    /**
     * Uses at most PARTICLES_PER_FRAME free slots, taking them in array order. If all 24 particles
     * are still alive, nothing is spawned.
     */
    private void spawnParticle(int theAngle) {
        int spawned = 0;
        int particleX = this.getScrollX() + (Stage.SHIP_SIZE >> 1);
        int particleY = this.getScrollY() + (Stage.SHIP_SIZE >> 1);
        // The jitter spans π/4 and starts π/8 below the heading, so the spread is ±π/8. With π =
        // 3217 that is -402 to +401.
        int deviationLimit = (this.piScaled >> 3);
        int deviationSteps = (this.piScaled >> 2);
        int angleWrap = (this.piScaled << 1);
        int particleAngle;
        for (int particle = 0; particle < particles.length; particle++) {
            if (!particles[particle].isAlive()) {
                // inserts random jitter to spread the stream
                particleAngle = theAngle - deviationLimit;
                particleAngle += trig.nextBounded(deviationSteps);
                // wrap the jittered angle
                if (particleAngle < 0) {
                    particleAngle += angleWrap;
                } else if (particleAngle >= angleWrap) {
                    particleAngle -= angleWrap;
                }
                // Particles start at the sprite center, with speed 4 to 23, life 10 to 29 and a
                // random palette color.
                particles[particle].spawn(particleX, particleY, 3, 3,
                        particleAngle, 4 + trig.nextBounded(20),
                        10 + trig.nextBounded(20),
                        PARTICLE_COLORS[trig.nextBounded(
                        PARTICLE_COLORS.length)], false);
                // keep track of number of particles spawned
                spawned++;
                if (spawned == PARTICLES_PER_FRAME) {
                    // if needed number has been spawned, break loop
                    break;
                }
            }
        }
    }//end spawnParticle()

    public void nextAngle() {
        angleIndex++;
        // ensure that angle index does not exceed number of angles
        if (angleIndex == angleCount) {
            angleIndex = 0;
        }
    }//end nextAngle()

    public void previousAngle() {
        angleIndex--;
        // ensure that angle index does not go below zero
        if (angleIndex < 0) {
            // Wraps -1 to the last frame.
            angleIndex += angleCount;
        }
    }//end previousAngle()

    public int getAngle() {
        return angleTable[angleIndex];
    }//end getAngle()

    public boolean acquireTarget(HexCell asteroid) {
        return aimer.tryAcquire(this, asteroid);
    }//end acquireTarget()

    public void releaseTarget() {
        aimer.release();
    }//end releaseTarget()

    public void updateTarget() {
        aimer.track(this);
    }//end updateTarget()

    public boolean hasTarget() {
        return aimer.isLocked();
    }//end hasTarget()

    /**
     * The thrust flag is used once per update and then cleared. Without thrust, acceleration
     * resets and velocity decays by 1/32 per call, for example 3200000 to 3100000.
     */
    public void updatePhysics() {
        int angle;
        if (thrusting) {
            angle = angleTable[angleIndex];
            // calculates X velocity from the cosine of the heading
            velocityX += trig.cos(angle) * acceleration;
            // calculates Y velocity from the sine of the heading
            velocityY += trig.sin(angle) * acceleration;
            // 768 << 15 equals 24 << 20, so speed is capped at 24 pixels per update on each axis.
            if (velocityX < (-768 << 15)) {
                velocityX = (-768 << 15);
            } else if (velocityX > (768 << 15)) {
                velocityX = (768 << 15);
            }
            if (velocityY < (-768 << 15)) {
                velocityY = (-768 << 15);
            } else if (velocityY > (768 << 15)) {
                velocityY = (768 << 15);
            }
            thrusting = false;
        } else {
            // reset acceleration
            acceleration = 0;
            // make current velocity decay
            velocityX -= velocityX >> 5;
            velocityY -= velocityY >> 5;
        }
        // update scroll location
        scrollX += velocityX;
        // subtract y velocity
        // because asteroids drawn from top of screen
        scrollY -= velocityY;
        // wrap current scroll location if needed
        if (scrollX < 0) {
            scrollX += worldWidth;
        } else if (scrollX >= worldWidth) {
            scrollX -= worldWidth;
        }
        if (scrollY < 0) {
            scrollY += worldHeight;
        } else if (scrollY >= worldHeight) {
            scrollY -= worldHeight;
        }
        int scrollXNow = getScrollX();
        int scrollYNow = getScrollY();
        // keep the seed asteroid under the ship
        centerAsteroid.placeRotated(scrollXNow, scrollYNow,
                getAngle(), true);
        clearAsteroidFlags();
        shipDrawX = scrollXNow - originX;
        shipDrawY = scrollYNow - originY;
    }//end updatePhysics()

    /**
     * Walks the free list given in attachedList and handles only the first state-2 asteroid that
     * touches any ship asteroid, then returns. The return value is the new head of the free list.
     */
    public HexCell mine(HexCell attachedList) {
        HexCell current = attachedList;
        HexCell previous = null;
        HexCell source;
        HexCell asteroid;
        HexCell nextAsteroid;
        int hitDir;
        HexCell newList = attachedList;
        hitFlag = 0;
        lastMineResult = 0;
        chainCount = 0;
        // search the given objects
        while (current != null) {
            nextAsteroid = current.getParent();
            // skip objects not in state 2
            if (current.getState() == 2) {
                // check collision with the ship's asteroids
                for (asteroid = asteroidHead; asteroid != null;
                        asteroid = asteroid.getParent()) {
                    // get collision direction (if any)
                    hitDir = asteroid.getDirectionTo(current, getAngle(),
                            shipDrawX, shipDrawY);
                    // getDirectionTo returns -1 for no contact and otherwise a side index from 0
                    // to 5.
                    if (hitDir != -1) {
                        hitFlag = 1;
                        // release target if it's the current asteroid
                        if (current == aimer.getTarget()) {
                            aimer.release();
                        }
                        // check if current asteroid is close enough to attach
                        if (Math.abs(current.wrappedDeltaX(shipDrawX)
                                + (current.getCellWidth() >> 1) - (screenWidth >> 1))
                                <= reachRadius
                                && Math.abs(current.wrappedDeltaY(shipDrawY)
                                + (current.getCellHeight() >> 1) - (screenHeight >> 1))
                                <= reachRadius) {
                            // add current asteroid to asteroid list
                            source = asteroidHead;
                            // The asteroid moves from the free list to the front of the ship list.
                            // Its predecessor, or the free list head, is relinked past it.
                            asteroidHead = current;
                            asteroidHead.setParent(source);
                            // unlink current asteroid from the given list
                            if (previous == null) {
                                newList = nextAsteroid;
                            } else {
                                previous.setParent(nextAsteroid);
                            }
                            // mutually add direction links
                            asteroid.setNeighbor(current, hitDir);
                            // Links are made in both directions with the opposite side, (d + 3)
                            // mod 6. For example, side 1 pairs with side 4.
                            current.setNeighbor(asteroid,
                                    (hitDir > 2) ? hitDir - 3 : hitDir + 3);
                            // run collision check, again, to attach all possible new neighbors
                            centerAsteroid.placeRotated(getScrollX(), getScrollY(),
                                    getAngle(), true);
                            clearAsteroidFlags();
                            for (source = asteroidHead; source != null;
                                    source = source.getParent()) {
                                source.tryAttach(asteroidHead, getAngle(),
                                        shipDrawX, shipDrawY);
                            }
                            // see how many asteroids are now connected
                            lastMineResult = current.countConnected(current);
                            // if not enough, reset the visited flags for
                            // all connected asteroids and return
                            if (lastMineResult < 3) {
                                clearAsteroidFlags();
                                current.markConnected(current);
                                lastMineResult = 0;
                            } else {
                                source = collectReleased(newList);
                                newList = chainAsteroids(source);
                            }
                            // ensure no asteroids are still marked visited
                            clearAsteroidFlags();
                            return newList;
                        } else {
                            // out of reach, release the asteroid
                            current.setState(4);
                            return attachedList;
                        }
                    }
                }
            }
            // update objects
            previous = current;
            current = nextAsteroid;
        }
        // nothing attached, just return
        return newList;
    }//end mine()

    /**
     * Must run before any visit-based traversal, because visitAll and countConnected rely on the
     * flags being false.
     */
    public void clearAsteroidFlags() {
        HexCell asteroid = asteroidHead;
        // set visit flag to false for all of the ship's asteroids
        while (asteroid != null) {
            asteroid.setVisited(false);
            asteroid = asteroid.getParent();
        }
    }//end clearAsteroidFlags()

    /**
     * Marks the whole cluster, the center included, with state 4. The asteroids stay in the ship
     * list until collectReleased moves them.
     */
    public void releaseAllAsteroids() {
        HexCell asteroid = asteroidHead;
        shipSprite.setVisible(false);
        while (asteroid != null) {
            asteroid.setState(4);
            asteroid = asteroid.getParent();
        }
    }//end releaseAllAsteroids()

    public int getLastMineResult() {
        return lastMineResult;
    }//end getLastMineResult()

    public int getChainCount() {
        return chainCount;
    }//end getChainCount()

    public int getHitFlag() {
        return hitFlag;
    }//end getHitFlag()

    /**
     * Moves every state-4 asteroid from the ship list to the front of attachedList, dropping its
     * neighbor links. Moved asteroids end up in reverse order.
     */
    public HexCell collectReleased(HexCell attachedList) {
        HexCell asteroid = asteroidHead;
        HexCell lastAsteroid = null;
        HexCell nextAsteroid;
        while (asteroid != null) {
            nextAsteroid = asteroid.getParent();
            if (asteroid.getState() == 4) {
                if (lastAsteroid != null) {
                    lastAsteroid.setParent(nextAsteroid);
                } else {
                    asteroidHead = nextAsteroid;
                }
                asteroid.unlinkAll();
                asteroid.setParent(attachedList);
                attachedList = asteroid;
            } else {
                lastAsteroid = asteroid;
            }
            asteroid = nextAsteroid;
        }
        return attachedList;
    }//end collectReleased()

    /**
     * After visitAll from the center, any state-2 asteroid left unvisited is cut loose. It is
     * moved to the returned list and counted in chainCount.
     */
    public HexCell chainAsteroids(HexCell attachedList) {
        HexCell asteroid = asteroidHead;
        HexCell lastAsteroid = null;
        HexCell nextAsteroid;
        HexCell returnList = attachedList;
        clearAsteroidFlags();
        centerAsteroid.visitAll();
        chainCount = 0;
        while (asteroid != null) {
            nextAsteroid = asteroid.getParent();
            // move asteroids no longer reachable from the center asteroid
            if (asteroid.getState() == 2
                    && !asteroid.isVisited()) {
                asteroid.clearNeighbors();
                if (lastAsteroid != null) {
                    lastAsteroid.setParent(nextAsteroid);
                } else {
                    asteroidHead = nextAsteroid;
                }
                asteroid.setParent(returnList);
                returnList = asteroid;
                chainCount++;
            } else {
                lastAsteroid = asteroid;
            }
            asteroid = nextAsteroid;
        }
        return returnList;
    }//end chainAsteroids()

    public void paintShip(Graphics g) {
        shipSprite.setFrame(angleIndex);
        shipSprite.paint(g);
    }//end paintShip()

    public void paintAsteroids(Graphics g) {
        HexCell nextAsteroid = asteroidHead;
        while (nextAsteroid != null) {
            nextAsteroid.paint(g, shipDrawX, shipDrawY);
            nextAsteroid = nextAsteroid.getParent();
        }
    }//end paintAsteroids()

    /**
     * Particle.paint also ages and moves each particle, so particles advance only while they are
     * painted.
     */
    public void paintParticles(Graphics g) {
        for (int particle = 0; particle < particles.length; particle++) {
            if (particles[particle].isAlive()) {
                particles[particle].paint(g, shipDrawX, shipDrawY);
            }
        }
    }//end paintParticles()

    public void paintTarget(Graphics g) {
        aimer.paint(g, this);
    }//end paintTarget()
}//Stage
