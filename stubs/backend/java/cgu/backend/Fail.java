// Part of the stand-in for the app's REST backend, which can't be had here: a refused input.
package cgu.backend;

/** Thrown by a handler for a wrong input; the router answers {"status":false,"msg":...} with its code (200 by default). */
final class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /** The HTTP code of the refusal; 200 unless the endpoint's caller reads only the code. */
    final int code;

    Fail(String msg) { this(msg, 200); }

    Fail(String msg, int code) { super(msg, null, false, false); this.code = code; }
}
