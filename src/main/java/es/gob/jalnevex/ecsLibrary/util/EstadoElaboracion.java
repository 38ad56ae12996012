package es.gob.jalnevex.ecsLibrary.util;

public enum EstadoElaboracion {

	/** Original. */
	EE_01("EE01"),

	/** Copia electrónica auténtica con cambio de formato. */
	EE_02("EE02"),

	/** Copia electrónica auténtica de documento papel. */
	EE_03("EE03"),

	/** Copia electrónica parcial auténtica. */
	EE_04("EE04"),

	/** Otros. */
	EE_99("EE99");

	private final String value;

	private EstadoElaboracion(final String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static EstadoElaboracion fromValue(final String v) {
		for (EstadoElaboracion c : EstadoElaboracion.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
