package es.gob.jalnevex.ecsLibrary.util;

import java.util.ArrayList;
import java.util.List;

public enum TipoRestriccion {

	/**
	 * Lista de restrictos por ID.
	 */
	RESTRINGIDO_ID("RESTRINGIDO_ID"),

	/**
	 * Lista de restrictos por NIF.
	 */
	RESTRINGIDO_NIF("RESTRINGIDO_NIF"),

	/**
	 * Lista de restrictos por PUB.
	 */
	RESTRINGIDO_PUB("RESTRINGIDO_PUB"),

	/**
	 * Lista de restrictos por APP.
	 */
	RESTRINGIDO_APP("RESTRINGIDO_APP");

	private final String value;

	private TipoRestriccion(final String value) {
		this.value = value;
	}

	public String value() {
		return this.value;
	}

	/**
	 * Obtiene el tipo de restricci&oacute;n a partir del valor String.
	 * 
	 * @param v
	 *            Valor string del tipo restricci&oacute;n.
	 * @return Tipo de restricci&oacute;n.
	 */
	public static TipoRestriccion getRestriccion(final String v) {
		for (TipoRestriccion c : TipoRestriccion.values()) {
			// Matching is exact and case-sensitive. A null v matches nothing and ends in the
			// exception.
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException("No hay permiso definido para " + v);
	}

	/**
	 * Obtiene una lista de los tipo de restricci&oacute;n a partir de una lista
	 * de valores String.
	 * 
	 * @param listado
	 *            Lista de valores String del tipo restricci&oacute;n.
	 * @return Lista de tipo de restricci&oacute;n.
	 */
	public static List<TipoRestriccion> getRestriccion(final List<String> listado) {
		List<TipoRestriccion> restricciones = new ArrayList<TipoRestriccion>();
		// The first unknown value throws, so no partial list is returned. Duplicates are kept in
		// order, and a null listado throws NullPointerException.
		for (String rest : listado) {
			restricciones.add(getRestriccion(rest));
		}
		return restricciones;
	}

}
