/*
 * Turns raw error messages into EcsException instances whose Spanish text names the bucket, key or
 * dir3 involved. The five-argument form matches known substrings to choose a rewording and keeps
 * the status code; the two-argument form only appends the dir3 when present. Both return the
 * exception rather than throwing it.
 */
package es.gob.jalnevex.ecsLibrary.exception;

import org.apache.commons.lang.StringUtils;

/**
 * Utilidad para la gestión de excepciones.
 *
 */
public class UtilExceptionEcs {


  private UtilExceptionEcs() {}

  public static EcsException parseaMensaje(String dir3, String bucket, String key, int code,
      String mensaje) {
    EcsException ecs;

    if (StringUtils.isNotEmpty(mensaje)) {
      // This test runs first, so a message holding both "key does not exist" and "bucket does not
      // exist" is reported as a missing key.
      if (mensaje.contains("key does not exist") || mensaje.contains("Not Found")) {

        if (StringUtils.isNotEmpty(dir3)) {
          ecs = new EcsException(code,
              "El key: " + key + " no existe en el bucket: " + bucket + " para el dir3: "
                  + dir3);
        } else {
          ecs = new EcsException(code, "El key: " + key + " no existe en el bucket.");
        }

      } else if (mensaje.contains("bucket does not exist")) {
        ecs = new EcsException(code, "El bucket: " + bucket + " no existe.");
      } else if (mensaje.contains("Access Denied")) {
        ecs = new EcsException(code, "Acceso denegado al bucket: " + bucket + " o al objeto: " + key);
      } else {
        ecs = new EcsException(code, mensaje);
      }

    } else {
      ecs = new EcsException(code, mensaje);
    }

    return ecs;
  }

  public static EcsException parseaMensaje(String dir3, String mensaje) {
    EcsException ecs;

    if (StringUtils.isNotEmpty(mensaje)) {
      if (StringUtils.isNotEmpty(dir3)) {
        ecs = new EcsException(mensaje + " para el dir3: " + dir3);
      } else {
        ecs = new EcsException(mensaje);
      }

    } else {
      // A null or empty message is passed on unchanged, with no dir3 suffix.
      ecs = new EcsException(mensaje);
    }

    return ecs;
  }

}
