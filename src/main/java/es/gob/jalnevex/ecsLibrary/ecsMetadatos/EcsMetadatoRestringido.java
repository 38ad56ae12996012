/*
 * Holds the access-restriction data shared by metadata and permission objects: a list of
 * restriction types plus three lists of identifiers, application names and NIF strings, which
 * Jackson writes in that order. Getters hand back the live lists and setters replace them whole,
 * so a setter can put null back.
 */
package es.gob.jalnevex.ecsLibrary.ecsMetadatos;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import es.gob.jalnevex.ecsLibrary.util.IdentificationType;
import es.gob.jalnevex.ecsLibrary.util.TipoRestriccion;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase para la gestión de los distintos tipos de metadatos de acceso a los objetos almacenados en
 * ECS EMC.
 *
 */

@JsonPropertyOrder({"restricciones", "listadoId", "listadoApp", "listadoNif"})
public class EcsMetadatoRestringido {

  // Unlike the three lists below, this one has no initializer and stays null until set.
  private List<TipoRestriccion> restricciones;
  private List<IdentificationType> listadoId = new ArrayList<>();
  private List<String> listadoApp = new ArrayList<>();
  private List<String> listadoNif = new ArrayList<>();

  public List<TipoRestriccion> getRestricciones() {
    return restricciones;
  }

  public void setRestricciones(List<TipoRestriccion> restricciones) {
    this.restricciones = restricciones;
  }

  public List<IdentificationType> getListadoId() {
    return listadoId;
  }

  public void setListadoId(List<IdentificationType> listadoId) {
    this.listadoId = listadoId;
  }

  public List<String> getListadoApp() {
    return listadoApp;
  }

  public void setListadoApp(List<String> listadoApp) {
    this.listadoApp = listadoApp;
  }

  public List<String> getListadoNif() {
    return listadoNif;
  }

  public void setListadoNif(List<String> listadoNif) {
    this.listadoNif = listadoNif;
  }


}
