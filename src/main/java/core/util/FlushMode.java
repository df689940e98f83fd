package core.util;

/**
 * Lists three flush timings: immediate, at a boundary, or at the end.
 */
public enum FlushMode {
    IMMEDIATE,
    BOUNDARY,
    END
}
