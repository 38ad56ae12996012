package es.gob.jalnevex.ecsLibrary.util;

/**
 * Identificador (tipo y valor) de un interesado con acceso a un objeto restringido por ID.
 *
 */
public class IdentificationType {

	private String type;
	private String value;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
