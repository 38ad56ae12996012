package es.gob.jalnevex.ecsLibrary.exception;

/**
 * Clase de EcsMetadataValidationException.
 *
 */
public class EcsMetadataValidationException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Constructor de la clase.
   *
   * @param mensaje Mensaje de error.
   */
  public EcsMetadataValidationException(String mensaje) {
    // Checked exception, so callers of the save, modify, rename and copy methods must catch or
    // declare it.
    super(mensaje);
  }

}
