/*
 * Accepts a new int state through setState.
 */
package control;

public interface StateController {
    void setState(int state);
}
