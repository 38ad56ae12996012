package es.gob.jalnevex.ecsLibrary.ecsMetadatos;

import es.gob.jalnevex.ecsLibrary.util.TipoPermiso;

import java.util.HashMap;
import java.util.Map;

/**
 * Clase para almacenamiento del valor de los metadatos.
 *
 */

public class EcsMetadato extends EcsMetadatoRestringido {

  /**
   * Starts empty so lookups work before any setter is called; setMetadatos stores the given map
   * itself, not a copy.
   */
  private Map<String, String> metadatos = new HashMap<>();
  private Long longitud;
  private String type;


  private TipoPermiso permiso;

  public Map<String, String> getMetadatos() {
    return metadatos;
  }

  /**
   * @param metadatos asigna el valor para metadatos
   */
  public void setMetadatos(Map<String, String> metadatos) {
    this.metadatos = metadatos;
  }


  public Long getLongitud() {
    return longitud;
  }

  public void setLongitud(Long longitud) {
    this.longitud = longitud;
  }


  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public TipoPermiso getPermiso() {
    return permiso;
  }

  public void setPermiso(TipoPermiso permiso) {
    this.permiso = permiso;
  }


  /**
   * Metodo para obtener el valor de un determinado metadato
   *
   * @param metadato identificador del metadato a buscar
   *
   * @return devuelve el valor del metadato
   */
  public String getEcsMetadatosOf(String metadato) {
    // A null map, possible through setMetadatos(null), yields null here instead of throwing; a
    // missing key also yields null.
    return metadatos == null ? null : metadatos.get(metadato);
  }

  @Override
  public String toString() {
    // Only the map values are printed, without their keys.
    return "EcsMetadato [metadatos=" + metadatos.values() + ", permiso=" + permiso + ", longitud="
        + longitud + ", type=" + type + "]";
  }



}
