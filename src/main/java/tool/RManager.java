/*
 * A lazily created singleton; because getInstance is synchronized, two threads never create two
 * instances.
 */
package tool;

/**
 * The app's one shared tool object.
 */
public class RManager {
	private static RManager instance;

	private RManager() {
	}

	public static synchronized RManager getInstance() {
		if (instance == null) {
			instance = new RManager();
		}
		return instance;
	}
}
