/*
 * Carries the result of reading a stored object: its key, a content stream, ordinary metadata, ENI
 * metadata and a separate stream for the ENI signature. Each field is a plain mutable property set
 * one at a time by whoever builds the response, and any of them may stay null.
 */
package es.gob.jalnevex.ecsLibrary.ecsResponse;

import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadato;
import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadatoENI;

import java.io.InputStream;

/**
 * Clase para devolver los datos correspondientes a un objeto en el bucket.<br/>
 * key: identificación del objeto. <br/>
 * contenido: objeto en si. <br/>
 * metadatos: metadatos del objeto.
 *
 */
public class EcsResponse {

  private String key;
  /**
   * The getter returns this same stream instance, so once a caller has read it, a later call to
   * the getter gives only what is left of it.
   */
  private InputStream contenido;
  private EcsMetadato ecsMetadato;
  private EcsMetadatoENI ecsMetadatoENI;
  private InputStream contenidoFirmaENI;

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public InputStream getContenido() {
    return contenido;
  }

  public void setContenido(InputStream contenido) {
    this.contenido = contenido;
  }

  public EcsMetadato getEcsMetadato() {
    return ecsMetadato;
  }

  public void setEcsMetadato(EcsMetadato ecsMetadato) {
    this.ecsMetadato = ecsMetadato;
  }

  public EcsMetadatoENI getEcsMetadatoENI() {
    return ecsMetadatoENI;
  }

  public void setEcsMetadatoENI(EcsMetadatoENI ecsMetadatoENI) {
    this.ecsMetadatoENI = ecsMetadatoENI;
  }



  public InputStream getContenidoFirmaENI() {
    return contenidoFirmaENI;
  }

  public void setContenidoFirmaENI(InputStream contenidoFirmaENI) {
    this.contenidoFirmaENI = contenidoFirmaENI;
  }

  @Override
  public String toString() {
    // Both streams are left out, so printing a response never touches their content; the two
    // metadata objects print through their own toString.
    return "EcsResponse [key=" + key + ", metadatos=" + ecsMetadato + ", metadatosENI="
        + ecsMetadatoENI + "]";
  }

}
