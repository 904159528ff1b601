import eltero.client.dh;

public class PersonaApplicationClient {
	
	public static void main(String[] args) {
	        new dh(args);
	}
	
}
