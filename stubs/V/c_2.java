/*
 * Stand-in for Google Play services' success listener of a task.
 */
package V;

public interface c_2<T> {
	void a(T result);
}
