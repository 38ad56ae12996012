package es.gob.jalnevex.ecsLibrary.valide;

import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadato;
import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadatoENI;
import es.gob.jalnevex.ecsLibrary.exception.EcsMetadataValidationException;
import es.gob.jalnevex.ecsLibrary.util.EstadoElaboracion;
import es.gob.jalnevex.ecsLibrary.util.TipoRestriccion;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static checks that stop at the first broken rule. Each failure is logged at error level before
 * the exception is thrown.
 */
public class ValideMetadato {

	/**
	 * Constructor de la clase ValideMetadato
	 * 
	 */
	private ValideMetadato() {
		// Evita la instanciavion de la clase.
	}

	/**
	 * Instancia del objeto Log.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(ValideMetadato.class);

	/**
	 * El tama&ntilde;o m&aacute;ximo permitido por el NTI del
	 * identificador(limite convenido)
	 */
	private static final int TAMANIO_CSV = 300;

	/**
	 * El tama&ntilde;o m&aacute;ximo permitido por el ENI(Documento E).
	 */
	private static final int TAMANIO_ENI = 52;

	/**
	 * Expresion regular que ha de cumplir el identificador del documento ENI
	 */
	private static final String EXPRESION_REGULAR_ENI_ID = "ES_[A-Z]{1}[A-Z0-9]{1}[0-9]{7}_[0-9]{4}_.*";

	/**
	 * Realiza la validaci&oacute;n de los metadatos <i>genericos</i>. No
	 * realiza la validaci&oacute;n de los metadatos ENI.
	 * 
	 * @param key
	 *            El identificador
	 * @param ecsMetadato
	 *            El objeto con los metadatos.
	 * @throws EcsMetadataValidationException
	 *             Se lanza en caso de que se produzca alg&uacute;n error.
	 */
	public static void validaMetadatos(final String key, final EcsMetadato ecsMetadato)
			throws EcsMetadataValidationException {

		LOG.debug("[INI] validaMetadatos");

		// Comprobamos si es un objeto EcsMetadato(genérico) o
		// EcsMetadatoENI(documento E).
		boolean validaMetadatosENI = false;
		// Null is rejected before the type test, because every later check dereferences the
		// object.
		if (ecsMetadato == null) {
			LOG.error("Debe añadir los metadatos obligatorios Permiso, Type y Longitud");
			throw new EcsMetadataValidationException(
					"Debe añadir los metadatos obligatorios Permiso, Type y Longitud.");
		} else {
			if (ecsMetadato instanceof EcsMetadatoENI) {
				validaMetadatosENI = true;
			}
		}

		// Validamos los campos comunes a EcsMetadato y EcsMetadatosENI.
		if (validaMetadatosENI) {
			// ENI metadata use the stricter identifier rule: at most 52 characters and the ENI
			// pattern, instead of the 300-character limit.
			validaIdentificadorENI(key);
		} else {
			if (StringUtils.isEmpty(key) || key.length() > TAMANIO_CSV) {
				LOG.error("El identificador (key) no puede estar vacío y debe tener máximo "
						+ TAMANIO_CSV + " caracteres");
				throw new EcsMetadataValidationException(
						"El identificador (key) no puede estar vacío y debe tener máximo "
								+ TAMANIO_CSV + " caracteres");
			}
		}

		if (StringUtils.isEmpty(ecsMetadato.getType())) {
			LOG.error("El metadato Type es obligatorio");
			throw new EcsMetadataValidationException("El metadato Type es obligatorio.");
		}
		// A length of zero counts as missing, just as null does.
		if (ecsMetadato.getLongitud() == null || ecsMetadato.getLongitud() == 0l) {
			LOG.error("El metadato Longitud es obligatorio");
			throw new EcsMetadataValidationException("El metadato Longitud es obligatorio.");
		}

		LOG.debug("[FIN] validaMetadatos");
	}

	/**
	 * Realiza la validaci&oacute;n de los metadatos <i>ENI</i>.
	 * 
	 * @param identificador
	 *            El identificador
	 * @param ecsMetadatoENI
	 *            El objeto con los metadatos ENI.
	 * @throws EcsMetadataValidationException
	 *             Se lanza en caso de que se produzca alg&uacute;n error.
	 */
	public static void validaMetadatosENI(final String identificador, final EcsMetadatoENI ecsMetadatoENI)
			throws EcsMetadataValidationException {

		LOG.debug("[INI] validaMetadatosENI");
		// Order matters here. The generic checks run first and guarantee a non-empty key, which
		// compruebaMetadatosENI then dereferences without its own null test.
		if (ecsMetadatoENI != null) {
			// Realizamos la validaci&oacute;n de los metadatos
			// gen&eacute;ricos.
			validaMetadatos(identificador, ecsMetadatoENI);

			// Validamos los metadatos obligatorios del documento ENI.
			compruebaMetadatosENI(identificador, ecsMetadatoENI);

			// Validamos la firma.
			compruebaFirmaENI(ecsMetadatoENI);

			LOG.debug("[FIN] validaMetadatosENI");
		} else {

			LOG.error("Debe añadir los metadatos obligatorios Permiso, Type, Longitud y los propios del documento ENI");
			throw new EcsMetadataValidationException(
					"Debe añadir los metadatos obligatorios Type, Longitud y los propios del documento ENI.");
		}
	}

	/**
	 * Validamos los permisos si son RESTRINGIDOS.
	 * 
	 * @param ecsMetadato
	 *            El objeto con los metadatos.
	 * @throws EcsMetadataValidationException
	 *             Se lanza en caso de que se produzca alg&uacute;n error.
	 */
	public static void validaPermisoRestringido(final EcsMetadato ecsMetadato) throws EcsMetadataValidationException {

		List<TipoRestriccion> listadoRestricciones = ecsMetadato.getRestricciones();
		// A null or empty restriction list fails.
		if (CollectionUtils.isEmpty(listadoRestricciones)) {
			LOG.error("Debe de tener al menos una restricción.");
			throw new EcsMetadataValidationException("Debe de tener al menos una restricción.");
		}

		// Each restriction type present requires its own non-empty list. RESTRINGIDO_PUB has no
		// list check here, and repeated types only repeat the same check.
		for (TipoRestriccion tipoRestriccion : listadoRestricciones) {

			if (tipoRestriccion.equals(TipoRestriccion.RESTRINGIDO_APP)
					&& CollectionUtils.isEmpty(ecsMetadato.getListadoApp())) {
				LOG.error("Debe de tener al menos una Aplicación.");
				throw new EcsMetadataValidationException("Debe de tener al menos una Aplicación.");
			}

			if (tipoRestriccion.equals(TipoRestriccion.RESTRINGIDO_NIF)
					&& CollectionUtils.isEmpty(ecsMetadato.getListadoNif())) {
				LOG.error("Debe de tener al menos un NIF.");
				throw new EcsMetadataValidationException("Debe de tener al menos un NIF.");
			}

			if (tipoRestriccion.equals(TipoRestriccion.RESTRINGIDO_ID)
					&& CollectionUtils.isEmpty(ecsMetadato.getListadoId())) {
				LOG.error("Debe de tener al menos un ID.");
				throw new EcsMetadataValidationException("Debe de tener al menos un ID.");
			}
		}
	}

	/**
	 * Validamos que el identificador cumple con el ENI.
	 * 
	 * @param key
	 *            El identificador
	 * @throws EcsMetadataValidationException
	 *             Se lanza en caso de que se produzca alg&uacute;n error.
	 */
	private static void validaIdentificadorENI(final String key) throws EcsMetadataValidationException {
		// Length is checked before the pattern, so an over-long key fails with the length message
		// even if it would match.
		if (StringUtils.isEmpty(key) || key.length() > TAMANIO_ENI) {
			LOG.error("El identificador (key) no puede estar vacío y debe tener maximo " + TAMANIO_ENI + " caracteres.");
			throw new EcsMetadataValidationException(
					"El identificador (key) no puede estar vacío y debe tener maximo " + TAMANIO_ENI
							+ " caracteres.");
		}

		// The whole key must match: "ES_", a letter, a letter or digit, seven digits, "_", four
		// digits, "_", then anything. Example: "ES_AB1234567_0001_doc", 21 characters.
		Pattern pattern = Pattern.compile(EXPRESION_REGULAR_ENI_ID);
		Matcher matcher = pattern.matcher(key);
		if (!matcher.matches()) {
			LOG.error("El identificador no cumple con la expresión regular '{}'", EXPRESION_REGULAR_ENI_ID);
			throw new EcsMetadataValidationException("El identificador no cumple con la expresión regular "
					+ "'" + EXPRESION_REGULAR_ENI_ID + "'");
		}

	}

	/**
	 * Validamos los obligatorios del DocumentoENI.
	 * 
	 * @param key
	 *            El identificador
	 * @param ecsMetadatoENI
	 *            El objeto con los metadatos ENI.
	 * @throws EcsMetadataValidationException
	 *             Se lanza en caso de que se produzca alg&uacute;n error.
	 */
	private static void compruebaMetadatosENI(final String key, final EcsMetadatoENI ecsMetadatoENI)
			throws EcsMetadataValidationException {
		if (StringUtils.isEmpty(ecsMetadatoENI.getNombreFormato())) {
			LOG.error("El nombre formato del DocumentoENI es obligatorio.");
			throw new EcsMetadataValidationException("El nombre formato del DocumentoENI es obligatorio.");
		}

		// The comparison is exact and case-sensitive. A null identifier in the metadata never
		// matches, because key is known to be non-empty.
		if (!key.equals(ecsMetadatoENI.getIdentificadorDocumento())) {
			LOG.error(
					"El identificador (key) y el identificador del DocumentoENI deben coincidir.");
			throw new EcsMetadataValidationException(
					"El identificador (key) y el identificador del DocumentoENI deben coincidir.");
		}

		if (ecsMetadatoENI.getVersionNTI() == null) {
			LOG.error("La versionNTI del DocumentoENI es obligatorio");
			throw new EcsMetadataValidationException("La versionNTI del DocumentoENI es obligatorio.");
		}

		if (CollectionUtils.isEmpty(ecsMetadatoENI.getOrgano())) {
			LOG.error("El organo del DocumentoENI es obligatorio");
			throw new EcsMetadataValidationException("El organo del DocumentoENI es obligatorio.");
		}

		if (StringUtils.isEmpty(ecsMetadatoENI.getFechaCaptura())) {
			LOG.error("La Fecha Captura del DocumentoENI es obligatorio");
			throw new EcsMetadataValidationException("La Fecha Captura del DocumentoENI es obligatorio.");
		}

		if (ecsMetadatoENI.getEstadoElaboracion() == null) {
			LOG.error("El Estado de Elaboracion del DocumentoENI es obligatorio");
			throw new EcsMetadataValidationException(
					"El Estado de Elaboracion del DocumentoENI es obligatorio.");
		}

		if (ecsMetadatoENI.getTipoDocumental() == null) {
			LOG.error("El Tipo Documental del DocumentoENI es obligatorio");
			throw new EcsMetadataValidationException("El Tipo Documental del DocumentoENI es obligatorio.");
		}
	}

	/**
	 * Validamos los metadatos ENI con firma.
	 * 
	 * @param ecsMetadatoENI
	 *            El objeto con los metadatos ENI.
	 * @throws EcsMetadataValidationException
	 *             Se lanza en caso de que se produzca alg&uacute;n error.
	 */
	private static void compruebaFirmaENI(final EcsMetadatoENI ecsMetadatoENI) throws EcsMetadataValidationException {
		/* solo se valida la firma si no es un documento ENI */
		if (BooleanUtils.isFalse(ecsMetadatoENI.isEni())) {

			// Signature rules apply only when isEni() is false. This null check must stay ahead of
			// the switch, which throws NullPointerException on a null enum.
			if (ecsMetadatoENI.getTipoFirma() == null) {
				LOG.error("El Tipo Firma del DocumentoENI es obligatorio");
				throw new EcsMetadataValidationException("El Tipo Firma del DocumentoENI es obligatorio.");
			}

			switch (ecsMetadatoENI.getTipoFirma()) {
			case SIN_FIRMAR:
				// An unsigned document is accepted only in elaboration state EE_99.
				if (ecsMetadatoENI.getEstadoElaboracion() != EstadoElaboracion.EE_99) {
					LOG.error("Debe elegir el Estado Elaboración Otros (" + EstadoElaboracion.EE_99
							+ ") para guardar un documento sin Firmar");
					throw new EcsMetadataValidationException("Debe elegir el Estado Elaboración Otros ("
							+ EstadoElaboracion.EE_99 + ") para guardar un documento sin Firmar");
				}
				break;
			case TF_01:

				// El CSV y RegulaciónCVS deberá indicarse en el EcsMetadatoENI.
				if (StringUtils.isEmpty(ecsMetadatoENI.getCsv())
						|| StringUtils.isEmpty(ecsMetadatoENI.getRegulacionCsv())) {
					LOG.error("El CSV y RegulaciónCVS del DocumentoENI es obligatorio.");
					throw new EcsMetadataValidationException(
							"El CSV y RegulaciónCVS del DocumentoENI es obligatorio.");
				}
				break;
			case TF_06:
				// el IdFirma será nulo
				if (StringUtils.isNotEmpty(ecsMetadatoENI.getIdFirma())) {
					LOG.error("El identificador de la firma del DocumentoENI debe de estar vacío, el contenido del PDF ya debería de estar firmado.");
					throw new EcsMetadataValidationException("El identificador de la firma del DocumentoENI debe de estar vacío, el contenido del PDF ya debería de estar firmado.");
				}
				break;
			default:
				// Every other signature type needs a non-empty signature identifier.
				if (StringUtils.isEmpty(ecsMetadatoENI.getIdFirma())) {
					LOG.error("El identificador de la firma del DocumentoENI debe ser obligatorio");
					throw new EcsMetadataValidationException("El identificador de la firma del DocumentoENI debe ser obligatorio");
				}
				break;
			}
		}
	}
}
