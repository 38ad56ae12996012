package es.gob.jalnevex.ecsLibrary.util;

public enum TipoFirma {

	/** CSV. */
	TF_01("TF01"),

	/** Firma XAdES internally detached. */
	TF_02("TF02"),

	/** Firma XAdES enveloped. */
	TF_03("TF03"),

	/** Firma CAdES detached/explicit. */
	TF_04("TF04"),

	/** Firma CAdES attached/implicit. */
	TF_05("TF05"),

	/** Firma PAdES. */
	TF_06("TF06"),

	/** Documento sin firmar. */
	SIN_FIRMAR("SIN_FIRMAR");

	private final String value;

	private TipoFirma(final String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static TipoFirma fromValue(final String v) {
		for (TipoFirma c : TipoFirma.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
