package online.landenia;

/**
 * Data binding resource ids. No binding variables are declared, so only {@code _all} exists.
 */
public class BR {
  /**
   * Zero is the data binding id that signals a change to every bound property.
   */
  public static final int _all = 0;
}
