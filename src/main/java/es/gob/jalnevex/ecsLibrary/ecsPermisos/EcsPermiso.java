package es.gob.jalnevex.ecsLibrary.ecsPermisos;

import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadatoRestringido;
import es.gob.jalnevex.ecsLibrary.util.TipoPermiso;

/**
 * Clase para la gestión de los permisos de acceso a los objetos almacenados en
 * ECS EMC.
 *
 */
public class EcsPermiso extends EcsMetadatoRestringido {

  /**
   * setPermisoObject takes no separate key, so this field is what names the target object.
   */
  private String key;
  private TipoPermiso permiso;

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public TipoPermiso getPermiso() {
    return permiso;
  }

  public void setPermiso(TipoPermiso permiso) {
    this.permiso = permiso;
  }

}
