/*
 * Program entry point that constructs a PersoftClient with the command-line arguments.
 */
import eltero.client.PersoftClient;

public class PersonaApplicationClient {
	
	public static void main(String[] args) {
	        new PersoftClient(args);
	}
	
}
