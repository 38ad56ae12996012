package es.gob.jalnevex.ecsLibrary.converter;

import com.amazonaws.services.s3.model.ObjectMetadata;
import com.fasterxml.jackson.databind.ObjectMapper;

import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadato;
import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadatoRestringido;
import es.gob.jalnevex.ecsLibrary.exception.EcsMetadataValidationException;
import es.gob.jalnevex.ecsLibrary.util.TipoPermiso;
import es.gob.jalnevex.ecsLibrary.valide.ValideMetadato;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * <b>File:</b><p>es.gob.jalnevex.ecsLibrary.converter.MetadataConverter.java.</p>
 * <b>Description:</b><p>Clase que permite convertir un listado de metadatos propios de ECS. de un formato a otro.</p>
 *
 */
public class MetadataConverter {

	/**
	 * Constructor de la clase.
	 */
	private MetadataConverter() {
	}

	/**
	 * Constante para gestionar las trazas de esta clase.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(MetadataConverter.class);

	/** ---------------------- Metadatos de ECS --------------------- **/
	/** Metadato de la versión de la libreria.*/
	private static final String VERSION_ECS = "gobes-versionecs";
	/** Metadato del nombre de la libreria.*/
	private static final String LIBRERIA_ECS = "gobes-libreriaecs";

	/** ---------------------- Metadatos de permisos --------------------- **/
	/** Metadato del tipo de permiso.*/
	private static final String METADATO_PERMISO = "gobes-ecspermiso";
	/** Metadato de las restricciones de permisos restringido.*/
	private static final String METADATO_RESTRICCIONES  = "gobes-ecspermisorestringido";

    /**
	 * Metodo para convertir los metadatos de ECS a S3.
	 *
	 * @param key Clave o identificador del objeto S3.
	 * @param ecsMetadato Objeto que contiene el listado metadado.
	 * @return Objeto con los metadatos en formato de S3.
	 * @throws EcsMetadataValidationException Si no se cumple alguna condición con los metadatos.
	 * @throws IOException Si sucede algún error.
	 */
    public static ObjectMetadata convertMetadataToEcs(String key, EcsMetadato ecsMetadato) throws EcsMetadataValidationException, IOException {
    	// Validation runs before anything is put, so rejected input leaves the caller's metadatos
    	// map untouched. Otherwise the library, version and permission keys are added to that same
    	// map and stay in it after the call.
    	LOG.debug("[INI] convertMetadataToEcs");

    	// Validamos los metadatos mínimos
    	ValideMetadato.validaMetadatos(key, ecsMetadato);

    	// Añadimos metadato informativo sobre la versión de la librería
    	anadeVersionAndLibrary(ecsMetadato.getMetadatos());

    	// Añadimos los metadatos relacionados con el permiso
    	if(ecsMetadato.getPermiso() != null && StringUtils.isNotEmpty(ecsMetadato.getPermiso().value())) {
    		// Añadimos el metadato de permiso
    		ecsMetadato.getMetadatos().put(METADATO_PERMISO, ecsMetadato.getPermiso().value());

    		// Si es restringido, anadimos el metadato adicional
    		if(ecsMetadato.getPermiso() == TipoPermiso.RESTRINGIDO) {
    			// Validamos primero los metadatos
    			ValideMetadato.validaPermisoRestringido(ecsMetadato);

    			// Copiamos los metadatos al objeto restringido y convertimos en json.
    			EcsMetadatoRestringido ecsMetadatoRestringido = new EcsMetadatoRestringido();
    			// copyProperties copies only properties whose names and types match on both
    			// classes, so the JSON holds just what EcsMetadatoRestringido declares. Validation
    			// runs first, so incomplete restrictions are never serialized.
    			BeanUtils.copyProperties(ecsMetadato, ecsMetadatoRestringido);
    			// Convertimos a JSON
    			ecsMetadato.getMetadatos().put(METADATO_RESTRICCIONES, new ObjectMapper().writeValueAsString(ecsMetadatoRestringido) );
    		}
    	}

    	// Construimos el objeto y cargamos sus atributos.
        ObjectMetadata objectMetadata = new ObjectMetadata();
        // The permission and restriction entries were put into this same map above, so they are
        // stored as user metadata next to the caller's own keys.
        objectMetadata.setUserMetadata(ecsMetadato.getMetadatos());
        objectMetadata.setContentLength(ecsMetadato.getLongitud());
        objectMetadata.setContentType(ecsMetadato.getType());

        LOG.debug("[FIN] convertMetadataToEcs");
        return  objectMetadata;
    }

    /**
     * Metodo para convertir los metadatos de S3 a ECS.
     *
     * @param objectMetadata Objeto de S3 que contiene el listado de metadatos.
     * @return Objeto con los metadatos en formato de ECS.
     * @throws IOException Si sucede algún error.
     */
    public static EcsMetadato convertMetadataToEcs(ObjectMetadata objectMetadata) throws IOException {
    	// A null objectMetadata yields an empty EcsMetadato rather than an exception.
    	LOG.debug("[INI] convertMetadataToEcs");

    	// Creamos el objeto a devolver.
    	EcsMetadato ecsMetadato = new EcsMetadato();

    	// Si no es nulo el objeto, conviertes sus datos.
        if (objectMetadata != null) {
        	// Establecemos los datos principales.
        	ecsMetadato.setLongitud(objectMetadata.getContentLength());
        	ecsMetadato.setType(objectMetadata.getContentType());

        	// Establecemos el tipo de permiso y restricciones.
        	// Extremos el tipo de permiso.
        	String permiso = objectMetadata.getUserMetadata().get(METADATO_PERMISO);
        	// Validamos que no este vacio
        	if(StringUtils.isNotEmpty(permiso)) {
        		// Si el permiso es restringido, extremos el borrador restringido.
        		if(permiso.equals(TipoPermiso.RESTRINGIDO.toString())) {
        			// Restrictions are copied in before setPermiso runs, so the permission read
        			// from its own key wins over any permiso value copied from the JSON. This path
        			// needs the restrictions key to be present; without it the JSON parse throws.
        			anadeRestricciones(ecsMetadato, objectMetadata);
        		}

        		// Convertimos el permiso a ECS
        		ecsMetadato.setPermiso( TipoPermiso.fromValue(permiso) );
        	}

        	// Copiamos todos los metadatos.
        	Map<String, String> metadataUser = objectMetadata.getUserMetadata();
        	//Eliminamos los metadatos propios de la libreria.
	        metadataUser.remove(METADATO_PERMISO);
	        // Only the library's own keys are removed. All other keys, including the ENI ones that
	        // MetadataConverterENI reads afterwards, remain in the map passed to setMetadatos.
	        metadataUser.remove(METADATO_RESTRICCIONES);
	        metadataUser.remove(VERSION_ECS);
	        metadataUser.remove(LIBRERIA_ECS);
        	ecsMetadato.setMetadatos(metadataUser);
        }

        LOG.debug("[FIN] convertMetadataToEcs");
        return ecsMetadato;
    }

    /**
     * Metodo para extraer los metadatos de restricciones de S3.
     *
     * @param ecsMetadato Metadato donde crear las restricciones.
     * @param objectMetadata Objeto de S3 desde el que extraer las restricciones.
     * @throws IOException Si sucede algún erro.
     */
    private static void anadeRestricciones(EcsMetadato ecsMetadato, ObjectMetadata objectMetadata) throws IOException {
    	// Extraemos el json.
    	String listadoJson = objectMetadata.getUserMetadata().get(METADATO_RESTRICCIONES);

    	// Mapeamos el json al borrador de restringido.
    	EcsMetadatoRestringido ecsMetadatoRestringido = new ObjectMapper().readValue(listadoJson, EcsMetadatoRestringido.class);

    	// Copiamos los metadatos al objeto general
    	BeanUtils.copyProperties(ecsMetadatoRestringido, ecsMetadato);
    }

    /**
     * Metodo para anadir los metadatos propios de la librería.
     *
     * @param metadatos Listado metadados donde cargar los metadatos generales.
     */
    private static void anadeVersionAndLibrary(Map<String, String> metadatos) {
    	// With no context class loader nothing is added and no warning is logged.
    	try {
    		// Construimos el objeto properties.
    		Properties properties = new Properties();
    		// Extraemos el loader
    		ClassLoader loader = Thread.currentThread().getContextClassLoader();
    		// Validamos el loader
    		if (loader != null) {
    			 // Extremos el properties
    			properties.load(loader.getResourceAsStream("libreriaEcsVersionJava.properties"));

                // Cargamos datos propios
    			metadatos.put(LIBRERIA_ECS, properties.getProperty("libreria"));
    			// A property missing from the file is stored as a null value under its key.
    			metadatos.put(VERSION_ECS, properties.getProperty("version"));
    		}
    	} catch (IOException e) {
    		// A read failure only logs a warning, and conversion continues without the library and
    		// version keys.
    		LOG.warn("No se ha podido cargar la version ni la libraria en los metadatos: {}", e.getMessage());
		}
    }
}
