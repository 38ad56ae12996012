package es.gob.jalnevex.ecsLibrary.exception;

/**
 * Clase de EcsPermisoException.
 *
 */
public class EcsPermisoException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Constructor de la clase.
   *
   * @param mensaje Mensaje de error.
   */
  public EcsPermisoException(String mensaje) {
    // Checked; modifyObject, renameObject and deleteObject declare it, so their callers must
    // handle it.
    super(mensaje);
  }

}
