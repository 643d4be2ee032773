package unnamed;

public class FrameTimer {
    private long frameCount;
    private long sleepTotal;
    private long frameStart;
    private long frameEnd;
    private long frameElapsed;
    private long sleepTime;
    /**
    * The current FPS.
    */
    public long fps;
    private int frameRate;
    private int frameInterval;

    /**
     * Paces a loop to a target rate by sleeping away whatever is left of each frame.
     */
    public FrameTimer(int fps) {
        // default frame rate to 40
        if (fps <= 0) {
            this.frameRate = 40;
        } else {
            this.frameRate = fps;
        }
        // find out how many milliseconds each frame represents
        this.frameInterval = (1000 / this.frameRate);
        this.sleepTime = 5;
        this.frameCount = 1;
        this.sleepTotal = 1;
    }//end FrameTimer()

    /**
    * Call this to start a new frame.
    * @return the time that this frame began, in milliseconds.
    */
    public long startFrame() {
        // increment frame counter
        this.frameCount++;
        // store current time
        this.frameStart = System.currentTimeMillis();
        return this.frameStart;
    }//end startFrame()

    /**
    * Call this to indicate the completion of the current frame.
    */
    public void endFrame() {
        this.frameEnd = System.currentTimeMillis();
        // get elapsed time of frame, in milliseconds
        this.frameElapsed = this.frameEnd - this.frameStart;
        // determine how much of the frame interval is left
        this.sleepTime = (this.frameInterval - this.frameElapsed);

        if (this.sleepTime <= 0) {
            // let other threads run
            Thread.yield();
            // update end time
            this.frameEnd = System.currentTimeMillis();
            // get new elapsed time of frame, in milliseconds
            this.frameElapsed = this.frameEnd - this.frameStart;
            // prevent sleep time from showing negative value
            this.sleepTime = 0;
        } else {
            try {
                // sleep for the rest of the frame
                Thread.sleep(this.sleepTime);
            } catch (InterruptedException ex) {
                // make note of interruption
                System.out.println(ex);
            }
        }

        // The rate assumes the sleep lasted exactly sleepTime, even if it was interrupted or
        // overslept.
        this.fps = (1000 / (this.sleepTime + this.frameElapsed));
        this.sleepTotal += this.sleepTime;
    }//end endFrame
}//FrameTimer
