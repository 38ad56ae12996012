package es.gob.jalnevex.ecsLibrary.converter;

import com.amazonaws.services.s3.model.ObjectMetadata;

import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadato;
import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadatoENI;
import es.gob.jalnevex.ecsLibrary.exception.EcsMetadataValidationException;
import es.gob.jalnevex.ecsLibrary.util.EstadoElaboracion;
import es.gob.jalnevex.ecsLibrary.util.TipoDocumental;
import es.gob.jalnevex.ecsLibrary.util.TipoFirma;
import es.gob.jalnevex.ecsLibrary.util.VersionNTI;
import es.gob.jalnevex.ecsLibrary.valide.ValideMetadato;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * <b>File:</b><p>es.gob.jalnevex.ecsLibrary.converter.MetadataConverterENI.java.</p>
 * <b>Description:</b><p>Clase que permite convertir un listado de metadatos enisobre el formato ECS o S3, de un formato a otro.</p>
 *
 */
public class MetadataConverterENI {

	/**
	 * Constructor de la clase.
	 */
	private MetadataConverterENI() {
	}

	/**
	 * Constante para gestionar las trazas de esta clase.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(MetadataConverterENI.class);

	/** Constante con el caracter usado para separar los elementos de los organos y de los metadatos adicionales. */
	private static final String LIMITADOR = ";";

	/** ---------------------- Metadatos de ENI --------------------- **/
	/** Metadato del nombre d eformato del documento.*/
	private static final String METADATO_ENI_NOMFORMATO = "gobes-formatocont-eni";
	/** Metadato del identificador de documento.*/
	private static final String METADATO_ENI_IDENTIFICADOR = "gobes-identificador-eni";
	/** Metadato de la versión del ENI.*/
	private static final String METADATO_ENI_VERSION_NTI = "gobes-versionnti-eni";
	/** Metadato del listado de organos creadores.*/
	private static final String METADATO_ENI_ORGANO = "gobes-organo-eni";
	/** Metadato de la fecha de captura del documento.*/
	private static final String METADATO_ENI_FECHA = "gobes-fecha-eni";
	/** Metadato del estado de elaboración del documento.*/
	private static final String METADATO_ENI_ELABORACION = "gobes-elaboracion-eni";
	/** Metadato del tipo documental del documento.*/
	private static final String METADATO_ENI_DOCUMENTAL = "gobes-documental-eni";
	/** Metadato del origen del documento.*/
	private static final String METADATO_ENI_CIUDADANO = "gobes-ciudadano-eni";
	/** Metadato de los parametros adicionales propios de la aplicación.*/
	private static final String METADATO_ENI_ADICIONALES = "gobes-adicionales-eni";
	/** Metadato para saber si esta o no indicadora como objeto ENI.*/
	private static final String METADATO_IS_ENI = "gobes-is-eni";
	/** Metadato del tipo de firma ENI.*/
	private static final String METADATO_TIPO_FIRMA_ENI = "gobes-tipo-firma-eni";
	/** Metadato de identificador de firma ENI.*/
	private static final String METADATO_FIRMA_ENI = "gobes-firma-eni";

	/** Metadato firma CSV.*/
	private static final String METADATO_FIRMA_CSV_ENI = "gobes-firma-csv-eni";
	/** Metadato regulación firma CSV.*/
	private static final String METADATO_REGULACION_FIRMA_CSV_ENI = "gobes-regu-firma-csv-eni";

	/**
	 * Metodo para convertir los metadatos de estandar ENI en un documento ECS o S3.
	 *
	 * @param identificador Identificador o clave del documento.
	 * @param ecsMetadatoENI Metadatos primarios ENI.
	 * @return Objeto con los metadatos en formato de S3.
	 * @throws EcsMetadataValidationException Si no se cumple alguna condición con los metadatos.
	 * @throws IOException Si sucede algún error.
	 */
    public static ObjectMetadata convertMetadataToEcs(String identificador, EcsMetadatoENI ecsMetadatoENI) throws EcsMetadataValidationException, IOException {
    	// The ENI checks run before the generic conversion, which validates again and adds the
    	// library and permission keys. The ENI keys are then added to the user metadata map taken
    	// from that result.
    	LOG.debug("[INI] convertMetadataToEcs");

    	// Validamos los metadatos ENI mínimos
    	ValideMetadato.validaMetadatosENI(identificador, ecsMetadatoENI);

    	// Convertimos los metadatos genericos.
    	ObjectMetadata objectMetadata = MetadataConverter.convertMetadataToEcs(identificador, ecsMetadatoENI);

    	// Extraemos los metadatos
    	Map<String, String> metadataUser = objectMetadata.getUserMetadata();

    	// Anadimos los metadatos de ENI config
    	metadataUser.put(METADATO_ENI_NOMFORMATO, ecsMetadatoENI.getNombreFormato());
    	metadataUser.put(METADATO_ENI_IDENTIFICADOR, ecsMetadatoENI.getIdentificadorDocumento());
    	// versionNTI, estadoElaboracion and tipoDocumental are dereferenced without a null check,
    	// so they must be set by this point; only tipoFirma is optional.
    	metadataUser.put(METADATO_ENI_VERSION_NTI, ecsMetadatoENI.getVersionNTI().value());
    	metadataUser.put(METADATO_ENI_FECHA, ecsMetadatoENI.getFechaCaptura());
    	metadataUser.put(METADATO_ENI_ELABORACION, ecsMetadatoENI.getEstadoElaboracion().value());
    	metadataUser.put(METADATO_ENI_DOCUMENTAL, ecsMetadatoENI.getTipoDocumental().value());
    	// Stored as "true" or "false". The reader turns a missing or unrecognised value back into
    	// false.
    	metadataUser.put(METADATO_ENI_CIUDADANO, BooleanUtils.toStringTrueFalse(ecsMetadatoENI.isOrigenCiudadanoAdministracion()));

    	// Generamos el listado de organos a partir de la lista
    	String attr = CollectionUtils.isEmpty(ecsMetadatoENI.getOrgano()) ? null : StringUtils.join(ecsMetadatoENI.getOrgano(), LIMITADOR);
    	// A null or empty list is stored as null, not as an empty string. Names are joined
    	// unescaped, so [A, B] gives "A;B", and a name containing ';' comes back split in two.
    	metadataUser.put(METADATO_ENI_ORGANO, attr);

    	// Generamos los metadatos adicionales (solo si tiene información)
    	String adicionales = null;
    	HashMap<String, String> metAdicionales = ecsMetadatoENI.getMetadatosAdicionales();
    	if(MapUtils.isNotEmpty(metAdicionales)) {
	    	// Creamos el StringBuilder
	    	StringBuilder builder = new StringBuilder();
	    	// Recorremos y formamos la cadena.
	    	for(String key : metAdicionales.keySet()) {
	    		// The key is escaped too, so it may contain ';', but it may not contain '=',
	    		// because the reader splits at the first '='. Escaping '%' first stops a literal
	    		// "%3B" from decoding to ';', since it is stored as "%253B". Example: key a with
	    		// value x;y% gives "a=x%3By%25".
	    		String s = key + "=" + metAdicionales.get(key);
	    		// Escapamos el "%" y el LIMITADOR para que un valor con LIMITADOR no se parta al leerlo.
	    		builder.append(LIMITADOR).append(s.replace("%", "%25").replace(LIMITADOR, "%3B"));
	    	}
	    	adicionales = builder.toString();
	    	// replaceFirst takes a regex, and ';' is literal there. Example: {a=1, b=2} builds
	    	// ";a=1;b=2" and leaves "a=1;b=2". Entry order follows HashMap iteration, not
	    	// insertion order.
	    	adicionales = adicionales.replaceFirst(LIMITADOR, ""); //Quitamos el primer LIMITADOR
    	}
    	metadataUser.put(METADATO_ENI_ADICIONALES, adicionales);

    	// Metadatos ENI
    	metadataUser.put(METADATO_IS_ENI, BooleanUtils.toStringTrueFalse(ecsMetadatoENI.isEni()));
    	// Without a signature type the key is left out. The reader then leaves tipoFirma unset,
    	// and getIdFirmaENI returns null even if an id is stored.
    	if(ecsMetadatoENI.getTipoFirma() != null) {
    		metadataUser.put(METADATO_TIPO_FIRMA_ENI, ecsMetadatoENI.getTipoFirma().value());
    	}
    	metadataUser.put(METADATO_FIRMA_ENI, ecsMetadatoENI.getIdFirma());
    	metadataUser.put(METADATO_FIRMA_CSV_ENI, ecsMetadatoENI.getCsv());
    	metadataUser.put(METADATO_REGULACION_FIRMA_CSV_ENI, ecsMetadatoENI.getRegulacionCsv());

    	// Reconstruimos el listado de metadata
    	objectMetadata.setUserMetadata(metadataUser);

        LOG.debug("[FIN] convertMetadataToEcs");
        return  objectMetadata;
    }

    /**
     * Metodo para convertir los metadatos de ECS o S3 a ENI.
     *
     * @param objectMetadata Objeto de S3 o con el formato ECS que contiene el listado de metadatos.
     * @return Objeto con los metadatos en formato de ENI.
     * @throws IOException Si sucede algún error.
     */
    public static EcsMetadatoENI convertMetadataToEcs(ObjectMetadata objectMetadata) throws IOException {
    	// Unlike the generic converter, a null objectMetadata fails here at the first
    	// user-metadata read. The generic step removes only library keys, so the ENI keys are
    	// still present for the reads below.
    	LOG.debug("[INI] convertMetadataToEcs");

    	// Creamos el objeto a devolver.
    	EcsMetadatoENI ecsMetadatoENI = new EcsMetadatoENI();

    	// Extraemos los metadatos genericos
    	EcsMetadato ecsMetadato = MetadataConverter.convertMetadataToEcs(objectMetadata);

    	// Copiamos los datos al objeto principal
    	BeanUtils.copyProperties(ecsMetadato, ecsMetadatoENI);

    	// Extraemos los datos basicos
    	ecsMetadatoENI.setNombreFormato( objectMetadata.getUserMetadata().get(METADATO_ENI_NOMFORMATO) );
    	ecsMetadatoENI.setIdentificadorDocumento( objectMetadata.getUserMetadata().get(METADATO_ENI_IDENTIFICADOR) );
    	ecsMetadatoENI.setVersionNTI( VersionNTI.fromValue(objectMetadata.getUserMetadata().get(METADATO_ENI_VERSION_NTI)) );
    	ecsMetadatoENI.setEstadoElaboracion( EstadoElaboracion.fromValue(objectMetadata.getUserMetadata().get(METADATO_ENI_ELABORACION)) );
    	ecsMetadatoENI.setTipoDocumental( TipoDocumental.fromValue(objectMetadata.getUserMetadata().get(METADATO_ENI_DOCUMENTAL)) );
    	ecsMetadatoENI.setFechaCaptura( objectMetadata.getUserMetadata().get(METADATO_ENI_FECHA) );
    	// BooleanUtils.toBoolean gives false for a missing key.
    	ecsMetadatoENI.setOrigenCiudadanoAdministracion( BooleanUtils.toBoolean(objectMetadata.getUserMetadata().get(METADATO_ENI_CIUDADANO)) );

    	// Extraemos el listado de valores y lo convertimos a lista
    	String organos = objectMetadata.getUserMetadata().get(METADATO_ENI_ORGANO);
    	// Wrapped in an ArrayList because Arrays.asList is fixed-size; this way the list can grow.
    	// Example: "A;B" gives [A, B].
    	List<String> listadoConver = StringUtils.isEmpty(organos) ? null : new ArrayList<>(Arrays.asList(organos.split(LIMITADOR)));
    	ecsMetadatoENI.setOrgano(listadoConver);

		// Extraemos y generamos el mapa que contiene los valores adicionale sde metadatos.
		String adicionales = objectMetadata.getUserMetadata().get(METADATO_ENI_ADICIONALES);
		// When the key is absent or empty, metadatosAdicionales is not set here.
		if (StringUtils.isNotEmpty(adicionales)) {

			// Construimos una lista de elementos separado por el separador definido.
			HashMap<String, String> metAdicionales = new HashMap<>();
			// Recorremos todos los elementos.
			for (String s : adicionales.split(LIMITADOR)) {
				// Deshacemos el escapado; solo el primer "=" separa la clave del valor.
				String[] split = s.replace("%3B", LIMITADOR).replace("%25", "%").split("=", 2);
				// Each entry is decoded after splitting on ';', with "%3B" first and then "%25".
				// An entry without '=' makes split[1] throw, and a key seen twice aborts the whole
				// conversion.
				if (metAdicionales.put(split[0], split[1]) != null) {
					throw new IllegalStateException("Duplicate key");
				}
			}
			ecsMetadatoENI.setMetadatosAdicionales(metAdicionales);
		}

		// Metadatos ENI
    	ecsMetadatoENI.setEni( BooleanUtils.toBoolean(objectMetadata.getUserMetadata().get(METADATO_IS_ENI)) );
    	// The signature type is optional; an empty value leaves tipoFirma unset.
    	String firma = objectMetadata.getUserMetadata().get(METADATO_TIPO_FIRMA_ENI);
    	if(StringUtils.isNotEmpty(firma)) {
	    	ecsMetadatoENI.setTipoFirma(TipoFirma.fromValue(firma));
    	}
    	ecsMetadatoENI.setIdFirma(  objectMetadata.getUserMetadata().get(METADATO_FIRMA_ENI) );
    	ecsMetadatoENI.setCsv(  objectMetadata.getUserMetadata().get(METADATO_FIRMA_CSV_ENI) );
    	ecsMetadatoENI.setRegulacionCsv(  objectMetadata.getUserMetadata().get(METADATO_REGULACION_FIRMA_CSV_ENI) );

    	// Extraemos todos los metadatos.
    	Map<String, String> metadataUser = objectMetadata.getUserMetadata();
        //Eliminamos los metadatos.
    	metadataUser.remove(METADATO_ENI_NOMFORMATO);
    	// With the library keys already gone, removing the ENI keys leaves only the caller's own
    	// entries in metadatos.
    	metadataUser.remove(METADATO_ENI_IDENTIFICADOR);
    	metadataUser.remove(METADATO_ENI_VERSION_NTI);
    	metadataUser.remove(METADATO_ENI_ORGANO);
    	metadataUser.remove(METADATO_ENI_FECHA);
    	metadataUser.remove(METADATO_ENI_ELABORACION);
    	metadataUser.remove(METADATO_ENI_DOCUMENTAL);
    	metadataUser.remove(METADATO_ENI_CIUDADANO);
    	metadataUser.remove(METADATO_ENI_ADICIONALES);
    	metadataUser.remove(METADATO_IS_ENI);
    	metadataUser.remove(METADATO_TIPO_FIRMA_ENI);
    	metadataUser.remove(METADATO_FIRMA_ENI);
    	metadataUser.remove(METADATO_FIRMA_CSV_ENI);
    	metadataUser.remove(METADATO_REGULACION_FIRMA_CSV_ENI);
    	ecsMetadatoENI.setMetadatos(metadataUser);

        LOG.debug("[FIN] convertMetadataToEcs");
        return ecsMetadatoENI;
    }


    /**
     * Metodo que indicar si es un objeto ENI o no.
     *
     * @param objectMetadata Metadatos asociados al objeto.
     * @return {@code true} si es ENI; {@code false} en caso contrario.
     */
    public static boolean isObjectENI(ObjectMetadata objectMetadata) {
    	// The document identifier decides this, not the is-eni flag. An object with an empty
    	// identifier counts as non-ENI even when that flag is true.
    	return StringUtils.isNotEmpty(objectMetadata.getUserMetadata().get(METADATO_ENI_IDENTIFICADOR));
    }

    /**
     * Metodo para obtener el identificador de la firma si tiene tipo de firma ENI.
     *
     * @param objectMetadata Metadatos del objeto a consultar.
     * @return Identificador de la firma; {@code null} si no tiene tipo de firma ENI.
     */
    public static String getIdFirmaENI(ObjectMetadata objectMetadata) {
    	// Extremos el tipo de firma ENI.
    	String tipoFirma = objectMetadata.getUserMetadata().get(METADATO_TIPO_FIRMA_ENI);
    	TipoFirma firmaENI = null;
    	if(StringUtils.isNotEmpty(tipoFirma)) {
    		// The id is returned only when the stored signature type decodes to a non-null value;
    		// a stored id without a type yields null.
    		firmaENI = TipoFirma.fromValue(tipoFirma);
    	}

    	// Devolvemos el identificador de firma.
    	return firmaENI != null ?  objectMetadata.getUserMetadata().get(METADATO_FIRMA_ENI) : null;
    }
}
