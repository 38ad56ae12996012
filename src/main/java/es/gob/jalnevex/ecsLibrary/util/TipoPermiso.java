/*
 * Lists the permission levels, each coded by its own name; fromValue matches codes exactly and
 * throws IllegalArgumentException for unknown or null input.
 */
package es.gob.jalnevex.ecsLibrary.util;

public enum TipoPermiso {

	PUBLICO("PUBLICO"),

	PRIVADO("PRIVADO"),

	RESTRINGIDO("RESTRINGIDO");

	private final String value;

	private TipoPermiso(final String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static TipoPermiso fromValue(final String v) {
		for (TipoPermiso c : TipoPermiso.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
