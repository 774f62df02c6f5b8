/*
 * Stand-in for Google Play services' connection result, handed to a failed connection's callback.
 */
package D;

public class a_2 {
}
