/*
 * Declares an empty public final class with no fields or methods.
 */
package com.caucho.hessian.util;

public final class HessianFreeList$$ExternalSyntheticBackportWithForwarding0 {
}
