package galtafen.vivo_if.vivo_if.galtafen.vivo_try;

@SuppressWarnings("ALL")
public class SpringConfig {

  /**
   * Shared by every ReboundSpring at construction. Its fields are public and mutable, so editing
   * them affects all springs still using it.
   */
  public static SpringConfig DEFAULT = new SpringConfig(176.0, 26.0);

  /**
   * Tension of 0 removes the pull toward the end and turns off snapping and overshoot detection.
   * Friction damps in proportion to velocity.
   */
  public double tension;
  public double friction;

  /**
   * Create a SpringConfig with the provided key values for tension and friction.
   *
   * @param tension - a double representing the tension
   * @param friction -a double representing the friction
   */
  public SpringConfig(double tension, double friction) {
    this.tension = tension;
    this.friction = friction;
  }

}
