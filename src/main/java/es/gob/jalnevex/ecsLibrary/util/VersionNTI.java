/*
 * Maps the one supported NTI version to its namespace string and back; fromValue rejects any
 * string that matches no constant.
 */
package es.gob.jalnevex.ecsLibrary.util;

public enum VersionNTI {

	VERSION_1("http://administracionelectronica.gob.es/ENI/XSD/v1.0/documento-e");

	private final String value;

	private VersionNTI(final String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static VersionNTI fromValue(final String v) {
		for (VersionNTI c : VersionNTI.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		// Null or unmatched input ends here, with that input as the exception message.
		throw new IllegalArgumentException(v);
	}

}
