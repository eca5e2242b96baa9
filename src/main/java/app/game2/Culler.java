package app.game2;

import particles.Particle;

/** Decides whether a particle is near enough to the view to be drawn (GameCamera implements it). */
public interface Culler {
    boolean isVisible(Particle particle);
}
