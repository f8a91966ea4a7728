/*
 * Declares one callback, getway, taking an int way value.
 */
package business;

public interface Igetwaymap {
	void getway(int way);
}
