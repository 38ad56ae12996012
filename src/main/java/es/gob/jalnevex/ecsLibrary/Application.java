package es.gob.jalnevex.ecsLibrary;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * <b>File:</b><p>es.gob.jalnevex.ecsLibrary.Application.java.</p>
 * <b>Description:</b><p>Clase principal de la librería de comunicación con ECS.</p>
 *
 */
@SpringBootApplication
public class Application {

	/**
	 *  Metodo principal de la clase.
	 *  @param args Argumentos de entrada.
	 */
	public static void main(String [] args) {
		System.out.println("****** Entramos en Application **********");
        SpringApplication.run(Application.class, args);
        // Reached only after run returns with the context started; if startup fails, run throws
        // and this line is skipped.
        System.out.println("****** Inicializada Application **********");
    }
}
