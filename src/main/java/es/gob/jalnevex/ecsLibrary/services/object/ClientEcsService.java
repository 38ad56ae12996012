package es.gob.jalnevex.ecsLibrary.services.object;

import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadato;
import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadatoENI;
import es.gob.jalnevex.ecsLibrary.ecsPermisos.EcsPermiso;
import es.gob.jalnevex.ecsLibrary.ecsResponse.EcsResponse;
import es.gob.jalnevex.ecsLibrary.ecsSearch.EcsSearch;
import es.gob.jalnevex.ecsLibrary.exception.EcsException;
import es.gob.jalnevex.ecsLibrary.exception.EcsMetadataValidationException;
import es.gob.jalnevex.ecsLibrary.exception.EcsPermisoException;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Interfaz de funcionalidades de ECS EMC. Contiene la declaración de las funcionalidades.
 *
 */
public interface ClientEcsService {


	/**
	 * Método que almacena archivo en EcsEmc, ubicandolo según dir3.
	 *
	 * @param dir3:         para ubicar el objeto en el grupo
	 * @param key:          para nombre del archivo
	 * @param file:         para ubicar de donde obtener el objeto
	 * @param ecsMetadatos: metadatos explicativos del objeto guardado
	 *
	 * @return devuelve la key correspondiente al archivo guardado en ECS EMC.
	 *
	 * @throws EcsMetadataValidationException Excepción Metadatos ecs.
	 * @throws IOException
	 * @throws EcsException
	 *
	 */
	public String saveObject(String dir3, String key, File file, EcsMetadato ecsMetadatos)
			throws EcsMetadataValidationException, IOException, EcsException;


	/**
	 * Método que almacena archivo en EcsEmc, ubicándolo según dir3.
	 *
	 * @param dir3    para ubicar el objeto en el grupo
	 * @param key     para nombre del archivo
	 * @param file    para ubicar de donde obtener el objeto
	 * @param metaENI metadatos de carácter ENI.
	 *
	 * @return devuelve la key correspondiente al archivo guardado en ECS EMC.
	 *
	 * @throws EcsMetadataValidationException Excepción Metadatos ecs.
	 * @throws IOException
	 * @throws EcsException
	 */
	public String saveObject(String dir3, String key, File file, EcsMetadatoENI metaENI)
			throws EcsMetadataValidationException, IOException, EcsException;


	/**
	 * Método para modificar el contenido de un objeto almacenado ubicado en un buvket concreto según dir3.
	 *
	 * @param dir3          dir3 para ubicar el objeto en el grupo correspondiente.
	 * @param key:          identificador del archivo a modificar.
	 * @param file:         archivo en sí.
	 * @param metadatoECS:  metadatos a modificar del objeto.
	 * @param setMetadatos: indica si se quiere lanzar una excepción en caso de no tener
	 *                      metadatos para incluir.
	 *
	 * @throws EcsMetadataValidationException Excepción Metadatos ecs.
	 * @throws IOException
	 * @throws EcsPermisoException
	 * @throws EcsException
	 */
	public void modifyObject(String dir3, String key, File file, EcsMetadato metadatoECS, boolean setMetadatos)
			throws EcsMetadataValidationException, IOException, EcsPermisoException, EcsException;


	/**
	 * Método para modificar el contenido de un objeto almacenado ubicado en un buvket concreto según dir3.
	 *
	 * @param dir3          dir3 para ubicar el objeto en el grupo correspondiente.
	 * @param key:          identificador del archivo a modificar.
	 * @param file:         archivo en sí.
	 * @param metadato:     metadatos a poder del objeto.
	 * @param setMetadatos: indica si se quiere lanzar una excepción en caso de no tener
	 *                      metadatos para incluir.
	 *
	 * @throws EcsMetadataValidationException Excepción Metadatos ecs.
	 * @throws IOException
	 * @throws EcsPermisoException
	 * @throws EcsException
	 */
	public void modifyObject(String dir3, String key, File file, EcsMetadatoENI metadato, boolean setMetadatos)
			throws EcsMetadataValidationException, IOException, EcsPermisoException, EcsException;


	/**
	 * Metodo para modificar el identificador asociado a un objeto.
	 *
	 * @param dir3:         dir3 para ubicar el objeto en el grupo correspondiente
	 * @param sourceKey:    identificador actual del objeto, que se elimina tras el cambio
	 * @param destinationKey: nuevo identificador para el objeto
	 * @param forceDeleteIfExist: para indicar si se reemplaza el objeto que ya exista con el
	 *                      nuevo identificador; si es false y existe, se lanza una excepción
	 *
	 * @throws EcsException
	 * @throws IOException
	 * @throws EcsPermisoException
	 */
	public void renameObject(String dir3, String sourceKey, String destinationKey, boolean forceDeleteIfExist)
			throws EcsException, IOException, EcsMetadataValidationException, EcsPermisoException;

	/**
	 * Modifica el valor de los permisos y los campos relacionados.
	 *
	 * @param dir3   de objeto al que se le quiere modificar los permisos.
	 * @param permiso actualizado.
	 *
	 * @throws EcsMetadataValidationException Excepción Metadatos ecs.
	 * @throws IOException
	 * @throws EcsException
	 */
	public void setPermisoObject(String dir3, EcsPermiso permiso) throws EcsMetadataValidationException, IOException, EcsException;

	/**
	 * Recupera los permisos del objeto.
	 *
	 * @param dir3 del objeto del que se quieren obtener los permisos.
	 * @param keyPermiso identificador del objeto a obtener.
	 *
	 * @throws IOException
	 * @throws EcsException
	 *
	 */
	public EcsPermiso getPermisoObject(String dir3, String keyPermiso) throws IOException, EcsException;

	/**
	 * Metodo que añade al listado de accesos los indicados. En caso de no existir el
	 * identificador en el listado, lo añade.
	 *
	 * @param dir3        de objeto al que se le quiere modificar los permisos.
	 * @param accessKey: clave del objeto
	 * @param accesses:   identificadores a los añadir al listado.
	 *
	 * @throws EcsException
	 */
	public void addAccessObject(String dir3, String accessKey, List<String> accesses) throws EcsException;

	/**
	 * Metodo que devuelve el listado de accesos del objeto.
	 *
	 * @param dir3 del objeto.
	 * @param key: clave del objeto.
	 *
	 * @throws EcsException
	 */
	public List<String> getAccessObject(String dir3, String key) throws EcsException;

	/**
	 * Método para borrar identificadores del objeto.
	 *
	 * @param dir3:    dir3 que contiene el objeto.
	 * @param key:     identificador del objeto a modificar.
	 * @param accesos: identificadores a borrar.
	 *
	 * @throws EcsException
	 */
	public void deleteAccessObject(String dir3, String key, List<String> accesos) throws EcsException;

	/**
	 * Método para borrar todos los identificadores de un objeto.
	 *
	 * @param dir3: dir3 indicativo de dónde se ubica el objeto a modificar.
	 * @param key:  identificador del objeto a modificar.
	 *
	 * @throws EcsException
	 */
	public void deleteAccessObject(String dir3, String key) throws EcsException;

	/**
	 * Elimina uno de los valores a los que tienen acceso.
	 *
	 * @param dir3:   buket al que acceder.
	 * @param key:    clave del objeto.
	 * @param acceso: identificador al acceso.
	 *
	 * @throws EcsException Excepcion general.
	 * @throws EcsMetadataValidationException Excepción Metadatos ecs.
	 *
	 */
	public void deleteAccessObject(String dir3, String key, String acceso)
			throws EcsMetadataValidationException, EcsException;


	/**
	 * Método para recuperar un objeto concreto contenido en el bucket por defecto
	 * según su identificador.
	 *
	 * @param dir3 dir3 que ubica el objeto
	 * @param key: identificador del objeto a recuperar.
	 *
	 * @return devuelve un objeto de la clase EcsResponse, donde se incluyen toda la
	 *         información relativa al objeto.
	 *
	 * @throws IOException
	 * @throws EcsException
	 */
	public EcsResponse readObject(String dir3, String key) throws IOException, EcsException;

	/**
	 * Método para recuperar un objeto concreto según su identificador y la versión.
	 *
	 * @param dir3: identificador para recuperar el objeto concreto.
	 * @param key: identificador del objeto a recuperar.
	 * @param version: versión que se quiere recuperar.
	 *
	 * @return devuelve un objeto de la clase EcsResponse, donde se incluyen toda la información relativa al objeto.
	 *
	 * @throws IOException
	 * @throws EcsException
	 */
	public EcsResponse readObject(String dir3, String key, String version) throws IOException, EcsException;



	/**
	 * Método que devuelve los metadatos de un objeto a partir de su código.
	 *
	 * @param dir3: identificador para ubicar correctamente el objeto.
	 * @param key: identificador del objeto a recuperar.
	 *
	 * @return devuelve un objeto de la clase EcsMetadato con los metadatos del objeto.
	 *
	 * @throws IOException
	 * @throws EcsException
	 */
	public EcsMetadato getMetadatosObject(String dir3, String key) throws IOException, EcsException;


	/**
	 * Método que devuelve los metadatos del formato ENI de un objeto a partir de su código.
	 *
	 * @param dir3: identificador para ubicar correctamente el objeto.
	 * @param key: identificador del objeto a recuperar.
	 *
	 * @return devuelve un objeto de la clase EcsMetadatoENI con los metadatos ENI del objeto.
	 *
	 * @throws IOException
	 * @throws EcsException
	 */
	public EcsMetadatoENI getMetadatosObjectENI(String dir3, String key) throws IOException, EcsException;

	/**
	 * Método de borrado de un objeto.
	 *
	 * @param dir3: identificador para ubicar correctamente el objeto.
	 * @param key: identificador del objeto a borrar.
	 * @param comprobacionPermisos: indica si debe validar los permisos.
	 *
	 * @throws EcsException
	 * @throws IOException
	 * @throws EcsPermisoException
	 */
	public void deleteObject(String dir3, String key, boolean comprobacionPermisos)
			throws EcsPermisoException, IOException, EcsException;

	/**
	 * Método que copia un objeto de un punto a otro.
	 *
	 * @param dir3: identificador del dir3 dónde se encuentra y dónde se copiará.
	 * @param sourceKey: identificador del objeto a copiar.
	 * @param destinationKey: identificador del objeto con el que se copiará.
	 * @param newKeyFirma: identificador con el que se copiará la firma de un objeto ENI
	 *                     que la tenga.
	 *
	 * @throws EcsException
	 * @throws IOException
	 * @throws EcsMetadataValidationException Excepción Metadatos ecs.
	 *
	 */
	public void copyObject(String dir3, String sourceKey, String destinationKey, String newKeyFirma)
			throws EcsException, IOException, EcsMetadataValidationException;



	/**
	 * Método que comprueba la existencia de un objeto dentro del bucket.
	 *
	 * @param dir3:       identificador de la localización del objeto.
	 * @param keyToCheck: indica el objeto a comprobar.
	 *
	 * @return devuelve true si el objeto existe y false si no.
	 *
	 * @throws EcsException
	 */
	public boolean existsObject(String dir3, String keyToCheck) throws EcsException;

	/**
	 * Lista los objetos contenidos en S3 para el dir3 indicado.
	 *
	 * @param dir3 indica el identificador del dir3 a consultar.
	 *
	 * @return  objetos contenidos en el bucket.
	 *
	 * @throws EcsException
	 */
	public List<String> listarObjects(String dir3) throws EcsException;


	/**
	 * Lista objetos contenidos en S3 para el dir3 indicado.
	 *
	 * @param dir3 indica el identificador del dir3 a consultar.
	 * @param maxKeys número maximo de objetos por ejecución.
	 *
	 * @return  objetos contenidos en el dir3.
	 *
	 * @throws EcsException
	 */
	public List<String> listarObjects(String dir3, int maxKeys) throws EcsException;


	/**
	 * Lista los objetos contenidos en S3 que cumplen el sufijo indicado.
	 *
	 * @param dir3 indica el identificador del dir3 a consultar.
	 * @param sufijo: indica lo requerido para los nombres de listados devueltos.
	 *
	 * @return  objetos contenidos en el dir3 que cumplen el sufijo indicado.
	 *
	 * @throws EcsException
	 */
	public List<String> listarObjects(String dir3, String sufijo) throws EcsException;

	/**
	 * Obtiene el tamaño total en disco de todos los objetos del bucket pertenecientes al dir3 indicado
	 * sin tener en cuenta la fecha de últimas modificaciones.
	 *
	 * @param dir3: indica el identificador del dir3 a consultar.
	 *
	 * @return número de objetos y tamaño total en disco de todos los objetos
	 *
	 * @throws EcsException
	 */
	public EcsSearch getSizeByDir3(String dir3) throws EcsException;




	/**
	 * Obtiene el tamaño total en disco de todos los objetos del bucket pertenecientes al dir3 indicado
	 * que se hayan modificado a partir de la fecha indicada.
	 *
	 * @param dir3: indica el identificador del dir3 a consultar.
	 * @param fecha a partir de la cuál comprobar el tamaño.
	 *
	 * @return número de objetos y tamaño total en disco de aquellos objetos modificados a partir de la fecha
	 *
	 * @throws EcsException
	 */
	public EcsSearch getSizeByDir3ByDate(String dir3, Date fecha) throws EcsException;



}
