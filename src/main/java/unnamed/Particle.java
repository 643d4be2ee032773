package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A short-lived dot that moves at a heading, wraps across the map and slows each frame.
 */
public class Particle {
    private Trig trig;
    private int piScaled;
    private int color;
    private int x;
    private int y;
    private int angle;
    private int speed;
    private int life;
    private int lifeMax;
    private int width;
    private int height;
    private boolean mirrored;
    private int wrapWidth;
    private int wrapHeight;
    private int clipWidth;
    private int clipHeight;

    public Particle(Trig trig, int wrapWidth, int wrapHeight,
            int clipWidth, int clipHeight) {
        this.trig = trig;
        this.piScaled = trig.getPi();
        this.wrapWidth = wrapWidth;
        this.wrapHeight = wrapHeight;
        this.clipWidth = clipWidth;
        this.clipHeight = clipHeight;
    }//end Particle()

    public void spawn(int x, int y, int width, int height, int angle,
            int speed, int life, int color, boolean mirror) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.angle = angle;
        this.speed = speed;
        this.lifeMax = life;
        this.life = life;
        this.mirrored = mirror;
        this.color = color;
    }//end spawn()

    public boolean isAlive() {
        return (life > 0);
    }//end isAlive()

    /**
    * Ages this particle, moves it and draws it if it is still alive
    * and on screen. Its speed decays as a side effect.
    * @param g the graphics object to draw the particle to
    * @param xOffset current x origin to draw from
    * @param yOffset current y origin to draw from
    */
    public void paint(Graphics g, int xOffset, int yOffset) {

        // Aging happens before the alive check, so a particle spawned with life N is drawn at most
        // N - 1 times.
        this.life--;

        if (this.life <= 0) {
            return;
        }

        // Trig output is at scale 1024, so shifting by 10 gives whole pixels. At heading 0 with
        // speed 20, the particle moves 20 pixels.
        x += (trig.cos(angle) * speed >> 10);
        y -= (trig.sin(angle) * speed >> 10);

        if (this.x < 0) {
            this.x += this.wrapWidth;
        } else if (this.x >= this.wrapWidth) {
            this.x -= this.wrapWidth;
        }
        if (this.y < 0) {
            this.y += this.wrapHeight;
        } else if (this.y >= this.wrapHeight) {
            this.y -= this.wrapHeight;
        }

        int drawX = this.x - xOffset;
        int drawY = this.y - yOffset;

        // Drawn only when its top-left corner is inside the screen area.
        if (drawX >= 0 && drawX < this.clipWidth
                && drawY >= 0 && drawY < this.clipHeight) {
            g.setColor(this.color);
            g.fillRect(drawX, drawY, this.width, this.height);
        }

        // Removes a quarter of the speed each call, for example 20, 15, 12, 9. Because 3 >> 2 is
        // 0, the speed stops falling at 3.
        speed -= (speed >> 2);
        if (this.speed < 2) {
            this.speed = 2;
        }
    }//end paint()
}//Particle
