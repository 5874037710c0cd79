// Part of the stand-in for the app's REST backend, which can't be had here: a refused input.
package cgu.backend;

/** Thrown by a handler for a wrong input; the router answers HTTP 200 {"status":false,"msg":...}. */
final class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;

    Fail(String msg) { super(msg, null, false, false); }
}
