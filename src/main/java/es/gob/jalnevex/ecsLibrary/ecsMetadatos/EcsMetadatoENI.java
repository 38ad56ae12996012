/*
 * Holds the metadata of an ENI document as mutable fields with getter and setter pairs, added to
 * what EcsMetadato carries. No method validates, copies or derives anything: each setter stores
 * its argument as given, null included, and the matching getter returns that same value. Coded
 * fields use the enums EstadoElaboracion, TipoDocumental, TipoFirma and VersionNTI rather than raw
 * strings.
 */
package es.gob.jalnevex.ecsLibrary.ecsMetadatos;

import es.gob.jalnevex.ecsLibrary.util.EstadoElaboracion;
import es.gob.jalnevex.ecsLibrary.util.TipoDocumental;
import es.gob.jalnevex.ecsLibrary.util.TipoFirma;
import es.gob.jalnevex.ecsLibrary.util.VersionNTI;

import java.util.HashMap;
import java.util.List;

/**
 * Clase para almacenamiento de los metadatos de un documento ENI.
 *
 */

public class EcsMetadatoENI extends EcsMetadato {

  private String nombreFormato;
  private String identificadorDocumento;
  private VersionNTI versionNTI;
  /**
   * The list reference is kept, not copied, so later changes the caller makes to it show through
   * getOrgano.
   */
  private List<String> organo;
  /**
   * Free text; no date format is parsed or checked here.
   */
  private String fechaCaptura;
  private EstadoElaboracion estadoElaboracion;
  private TipoDocumental tipoDocumental;
  /**
   * Primitive, so it reads false until set and, unlike the object fields, can never be null.
   */
  private boolean origenCiudadanoAdministracion;
  /**
   * Typed as HashMap rather than Map, so callers must pass that concrete class; the reference is
   * kept as given.
   */
  private HashMap<String, String> metadatosAdicionales;

  /**
   * Also false by default; nothing in this class sets it from the other fields.
   */
  private boolean eni;
  /**
   * SIN_FIRMAR marks an unsigned document, whereas null only means no type was set.
   */
  private TipoFirma tipoFirma;
  private String idFirma;
  private String csv;
  /**
   * Set separately from csv and tipoFirma; changing one never updates the others.
   */
  private String regulacionCsv;

  public String getNombreFormato() {
    return nombreFormato;
  }

  public void setNombreFormato(String nombreFormato) {
    this.nombreFormato = nombreFormato;
  }

  public String getIdentificadorDocumento() {
    return identificadorDocumento;
  }

  public void setIdentificadorDocumento(String identificadorDocumento) {
    this.identificadorDocumento = identificadorDocumento;
  }

  public VersionNTI getVersionNTI() {
    return versionNTI;
  }

  public void setVersionNTI(VersionNTI versionNTI) {
    this.versionNTI = versionNTI;
  }

  public List<String> getOrgano() {
    return organo;
  }

  public void setOrgano(List<String> organo) {
    this.organo = organo;
  }

  public String getFechaCaptura() {
    return fechaCaptura;
  }

  public void setFechaCaptura(String fechaCaptura) {
    this.fechaCaptura = fechaCaptura;
  }

  public EstadoElaboracion getEstadoElaboracion() {
    return estadoElaboracion;
  }

  public void setEstadoElaboracion(EstadoElaboracion estadoElaboracion) {
    this.estadoElaboracion = estadoElaboracion;
  }

  public TipoDocumental getTipoDocumental() {
    return tipoDocumental;
  }

  public void setTipoDocumental(TipoDocumental tipoDocumental) {
    this.tipoDocumental = tipoDocumental;
  }

  public boolean isOrigenCiudadanoAdministracion() {
    return origenCiudadanoAdministracion;
  }

  public void setOrigenCiudadanoAdministracion(boolean origenCiudadanoAdministracion) {
    this.origenCiudadanoAdministracion = origenCiudadanoAdministracion;
  }

  public HashMap<String, String> getMetadatosAdicionales() {
    return metadatosAdicionales;
  }

  public void setMetadatosAdicionales(HashMap<String, String> metadatosAdicionales) {
    this.metadatosAdicionales = metadatosAdicionales;
  }

  public boolean isEni() {
    return eni;
  }

  public void setEni(boolean eni) {
    this.eni = eni;
  }

  public TipoFirma getTipoFirma() {
    return tipoFirma;
  }

  public void setTipoFirma(TipoFirma tipoFirma) {
    this.tipoFirma = tipoFirma;
  }

  public String getIdFirma() {
    return idFirma;
  }

  public void setIdFirma(String idFirma) {
    this.idFirma = idFirma;
  }

  public String getCsv() {
    return csv;
  }

  public void setCsv(String csv) {
    this.csv = csv;
  }

  public String getRegulacionCsv() {
    return regulacionCsv;
  }

  public void setRegulacionCsv(String regulacionCsv) {
    this.regulacionCsv = regulacionCsv;
  }

}
