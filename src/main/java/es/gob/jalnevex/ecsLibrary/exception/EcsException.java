package es.gob.jalnevex.ecsLibrary.exception;

/**
 * Clase de EcsException.
 *
 */
public class EcsException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Código del error (código HTTP devuelto por ECS, si lo hay).
   */
  private final int code;

  /**
   * Constructor de la clase.
   *
   * @param mensaje Mensaje de error.
   */
  public EcsException(String mensaje) {
    this(0, mensaje);
  }

  /**
   * Constructor de la clase.
   *
   * @param code Código del error.
   * @param mensaje Mensaje de error.
   */
  public EcsException(int code, String mensaje) {
    super(mensaje);
    this.code = code;
  }

  public int getCode() {
    return code;
  }

}
