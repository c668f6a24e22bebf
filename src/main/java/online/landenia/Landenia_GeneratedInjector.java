package online.landenia;

public interface Landenia_GeneratedInjector {
  /**
   * Implementers decide what gets injected into the given Landenia application instance.
   */
  public void injectLandenia(Landenia application);
}
