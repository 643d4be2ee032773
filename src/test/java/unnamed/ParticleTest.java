package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ParticleTest {
    private final Trig trig = new Trig();

    /** A particle far from the view is moved and aged but never drawn, so no Graphics is needed. */
    private void paint(Particle particle) {
        particle.paint(null, -10000, -10000);
    }

    @Test
    public void aParticleLivesOneFrameLessThanItsLife() {
        Particle particle = new Particle(trig, 640, 640, 176, 220);
        assertFalse(particle.isAlive());
        particle.spawn(100, 100, 3, 3, 0, 4, 3, 0, false);
        paint(particle);
        paint(particle);
        assertTrue(particle.isAlive());
        paint(particle);
        assertFalse(particle.isAlive());
    }

    @Test
    public void itSlowsByAQuarterAndWrapsAcrossTheMap() throws Exception {
        Particle particle = new Particle(trig, 640, 640, 176, 220);
        // heading half a turn: toward -x, from x 30 at speed 20
        particle.spawn(30, 100, 3, 3, trig.getPi(), 20, 30, 0, false);
        paint(particle);
        assertEquals(10, Phone.get(particle, "x"));
        assertEquals(15, Phone.get(particle, "speed"));
        paint(particle);
        assertEquals(10 - 15 + 640, Phone.get(particle, "x"));
        assertEquals(100, Phone.get(particle, "y"));
        for (int i = 0; i < 10; i++) {
            paint(particle);
        }
        assertEquals(3, Phone.get(particle, "speed"));
    }
}
