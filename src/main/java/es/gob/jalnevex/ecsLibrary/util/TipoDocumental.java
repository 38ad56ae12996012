package es.gob.jalnevex.ecsLibrary.util;

public enum TipoDocumental {

	/** Resolución. */
	TD_01("TD01"),

	/** Acuerdo. */
	TD_02("TD02"),

	/** Contrato. */
	TD_03("TD03"),

	/** Convenio. */
	TD_04("TD04"),

	/** Declaración. */
	TD_05("TD05"),

	/** Comunicación. */
	TD_06("TD06"),

	/** Notificación. */
	TD_07("TD07"),

	/** Publicación. */
	TD_08("TD08"),

	/** Acuse de recibo. */
	TD_09("TD09"),

	/** Acta. */
	TD_10("TD10"),

	/** Certificado. */
	TD_11("TD11"),

	/** Diligencia. */
	TD_12("TD12"),

	/** Informe. */
	TD_13("TD13"),

	/** Solicitud. */
	TD_14("TD14"),

	/** Denuncia. */
	TD_15("TD15"),

	/** Alegación. */
	TD_16("TD16"),

	/** Recursos. */
	TD_17("TD17"),

	/** Comunicación ciudadano. */
	TD_18("TD18"),

	/** Factura. */
	TD_19("TD19"),

	/** Otros incautados. */
	TD_20("TD20"),

	/** Otros. */
	TD_99("TD99");

	private final String value;

	private TipoDocumental(final String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static TipoDocumental fromValue(final String v) {
		for (TipoDocumental c : TipoDocumental.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
