package es.gob.jalnevex.ecsLibrary.util;

import es.gob.jalnevex.ecsLibrary.exception.EcsException;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

public class SaveEcsUtil {

	/**
	 * El separador de la clave
	 */
	private static final String SEPARADOR = "/";

	/**
	 * Constructor de la clase SaveEcsUtil
	 * 
	 */
	private SaveEcsUtil() {
		// Evitamos que se pueda instanciar la clase.
	}

	/**
	 * Permite obtener la clave a partir del dir3 y la key.
	 * 
	 * @param dir3
	 *            El dir3.
	 * @param key
	 *            La clave.
	 * @param requiredDir3
	 *            True si el dir3 es obligatorio, False en cualquier otro
	 *            caso.
	 * @return La Clave.
	 * @throws EcsException
	 *             Se lanza si ocurre alg&uacute;n error.
	 */
	public static String createKeySaveECS(final String dir3, final String key, final boolean requiredDir3)
			throws EcsException {
		// An empty or null dir3 is rejected only when it is required. Otherwise the key is used
		// without a prefix.
		if (StringUtils.isEmpty(dir3) && requiredDir3) {
			throw new EcsException("El dir3 no puede estar vacío ni ser nulo.");
		}

		// Example: dir3 "A1" and key "doc" give "A1/doc". With an empty dir3 the key comes back
		// unchanged, even if it is null.
		return StringUtils.isEmpty(dir3) ? key : dir3 + SEPARADOR + key;

	}
	
	/**
	 * Permite obtener la key a partir de la key s3 y dir3.
	 * 
	 * @param dir3
	 *            El dir3.
	 * @param key
	 *            La clave.
	 * @return La key.
	 */
	public static String deleteDir3FromKey(final String dir3, final String key) {
		if (StringUtils.isEmpty(dir3)) {
			return key;
		}
		
		// The first segment is removed as it stands and is not compared with dir3, so "A1/x/doc"
		// becomes "x/doc".
		final String[] partes = key.split(SEPARADOR);
		if (partes.length >= 2) {
			// Se quita el dir3 de la key para obtener la key antes de guardarlo en S3.
			return key.replaceFirst(partes[0] + SEPARADOR, "");
		} else {
			// A key with no slash, or with only a trailing one such as "doc/", is returned
			// unchanged.
			return key;
		}
		
	}

	/**
	 * Permite formar el dir3 para la b&uacute;squeda.
	 * 
	 * @param dir3
	 *            El dir3.
	 * @return El dir3 para la b&uacute;squeda.
	 * @throws EcsException
	 *             Se lanza si ocurre alg&uacute;n error.
	 */
	public static String formaDir3Search(final String dir3) throws EcsException {
		if (StringUtils.isEmpty(dir3)) {
			throw new EcsException("El dir3 no puede estar vacío ni ser nulo.");
		}

		// The trailing slash keeps a prefix search inside this dir3, so "A1/" does not match
		// "A10/doc".
		return dir3 + SEPARADOR;
	}

	/**
	 * Permite determinar si est&aacute; parametrizado el dir3 en el properties.
	 * 
	 * @param scapeDir3
	 *            Si est&aacute; parametrizado el dir3 en el properties.
	 * @return True si el dir3 es obligatorio, False en cualquier otro caso.
	 */
	public static boolean requiereDir3Save(final boolean scapeDir3) {
		return BooleanUtils.isTrue(scapeDir3);
	}

}
